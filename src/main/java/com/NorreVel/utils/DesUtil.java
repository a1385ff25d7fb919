/*
 * Encrypts and decrypts strings with DES in CBC mode, passing ciphertext around as Base64 text,
 * and can also generate random hex key strings. The DES key is not the key string itself:
 * getRawKey seeds a SHA1PRNG with that string and draws a 64-bit key from it. encode and decode
 * therefore agree only when the seeded generator produces the same bytes for the same string. Both
 * methods swallow errors and return null.
 */
package com.NorreVel.utils;

import android.os.Build;
import android.util.Base64;

import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
    private static final String ALGORITHM = "DES";
    private static final String HEX = "0123456789ABCDEF";
    private static final String SHA1PRNG = "SHA1PRNG";
    /**
     * Must stay 8 bytes, the DES block size, or cipher initialisation fails.
     */
    private static final String IVPARAMETERSPEC = "01020304";//8位,iv为密匙向量，在加密块时为了防止同样的字符串加密的数一样设置的密

    public static String generateKey() {
        try {
            SecureRandom localSecureRandom = SecureRandom.getInstance(SHA1PRNG);
            // 20 random bytes become a 40-character hex string.
            byte[] bytes_key = new byte[20];
            localSecureRandom.nextBytes(bytes_key);
            String str_key = toHex(bytes_key);
            return str_key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            appendHex(stringBuffer, bytes[i]);
        }
        return stringBuffer.toString();
    }

    private static void appendHex(StringBuffer stringBuffer, byte b) {
        // The shift and mask take the high nibble and then the low one, so 0xAB becomes "AB". The
        // mask keeps negative bytes within 0 to 15.
        stringBuffer.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    private static Key getRawKey(String key) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
        SecureRandom localSecureRandom;
        // Above API 23 the inner CryptoProvider is used. From API 17 to 23 the provider named
        // "Crypto" is looked up, and older releases use the default.
        if (android.os.Build.VERSION.SDK_INT > 23) {
            localSecureRandom = SecureRandom.getInstance(SHA1PRNG, new CryptoProvider());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            localSecureRandom = SecureRandom.getInstance(SHA1PRNG, "Crypto");
        } else {
            localSecureRandom = SecureRandom.getInstance(SHA1PRNG);
        }
        localSecureRandom.setSeed(key.getBytes());
        keyGenerator.init(64, localSecureRandom);
        byte[] bytes = keyGenerator.generateKey().getEncoded();
        SecretKey secretKey = new SecretKeySpec(bytes, ALGORITHM);
        return secretKey;
    }

    public static String encode(String key, String value) {
        return encode(key, value.getBytes());

    }

    private static String encode(String key, byte[] value) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(IVPARAMETERSPEC.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, getRawKey(key),
                    iv);
            // Base64.DEFAULT breaks long output into lines; decode reads it back with the same
            // flag.
            String encryptedValue = Base64.encodeToString(
                    cipher.doFinal(value), Base64.DEFAULT);
            return encryptedValue;
        } catch (Exception e) {
        }
        return null;
    }

    public static String decode(String key, String value) {
        return decode(key, Base64.decode(value, Base64.DEFAULT));

    }

    public static String decode(String key, byte[] value) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(IVPARAMETERSPEC.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, getRawKey(key),
                    iv);
            byte[] decryValue = cipher.doFinal(value);
            // The decrypted bytes are turned into text with the platform default charset, the same
            // charset value.getBytes() uses in encode.
            return new String(decryValue);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * This is a compile-time constant, so using it above its declaration compiles.
     */
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * Registers a provider named "Crypto" that maps SecureRandom.SHA1PRNG to an implementation
     * class by name, so getRawKey can request that algorithm explicitly.
     */
    public static class CryptoProvider extends Provider {
        /**
         * 构造成器
         */
        public CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG",
                    "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }
}
