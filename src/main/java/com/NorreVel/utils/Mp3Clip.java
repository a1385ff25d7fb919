package com.NorreVel.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads MP3 files and cuts them into parts. Lengths come from the MPEG audio frame headers:
 * each frame holds a fixed number of samples at the header's sample rate, so a part is the run of
 * whole frames that start inside its time range.
 */
public class Mp3Clip {

    public interface OnDownMP3CallBack {
        /** The saved file and its length in milliseconds. */
        void onSuccess(String mp3Path, double duration);

        void onError(String s);
    }

    /** Kilobits per second by bitrate index, for MPEG-1 layers I, II, III and MPEG-2/2.5 layer I, II/III. */
    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /** Hertz by sample rate index, for MPEG-1, MPEG-2 and MPEG-2.5. */
    private static final int[][] SAMPLE_RATES = {{44100, 48000, 32000}, {22050, 24000, 16000},
            {11025, 12000, 8000}};

    /**
     * Downloads url to MyDownLoad/name.mp3 on external storage on a worker thread, then reports
     * the file and its length on the main thread.
     */
    public static void downfile(final String name, final String url, final OnDownMP3CallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(60 * 1000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    File dir = new File(Environment.getExternalStorageDirectory(), "MyDownLoad");
                    dir.mkdirs();
                    final File file = new File(dir, name + ".mp3");
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        copy(in, out);
                    }
                    final double duration = frames(read(file)).duration;
                    if (duration <= 0) {
                        throw new IOException("no MPEG audio frames in " + url);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file.getAbsolutePath(), duration);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Writes to out the frames of src that start at or after start and before end
     * (milliseconds). Returns false when that range holds no frame or a file could not be used.
     */
    public static boolean clip(String src, String out, long start, long end) {
        try {
            byte[] data = read(new File(src));
            Frames frames = frames(data);
            boolean any = false;
            File file = new File(out);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream os = new FileOutputStream(file)) {
                for (int i = 0; i < frames.offsets.size(); i++) {
                    double at = frames.starts.get(i);
                    if (at >= start && at < end) {
                        os.write(data, frames.offsets.get(i), frames.lengths.get(i));
                        any = true;
                    }
                }
            }
            if (!any) {
                file.delete();
            }
            return any;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Where each frame lies in the file, when it starts (ms), and the total length (ms). */
    private static final class Frames {
        final List<Integer> offsets = new ArrayList<Integer>();
        final List<Integer> lengths = new ArrayList<Integer>();
        final List<Double> starts = new ArrayList<Double>();
        double duration;
    }

    private static Frames frames(byte[] data) {
        Frames frames = new Frames();
        int pos = 0;
        // An ID3v2 tag: "ID3", version, flags, then a 28-bit size in four 7-bit bytes.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            int size = (data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f);
            pos = 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        while (pos + 4 <= data.length) {
            int[] frame = header(data, pos);
            if (frame == null || pos + frame[0] > data.length) {
                pos++;
                continue;
            }
            frames.offsets.add(pos);
            frames.lengths.add(frame[0]);
            frames.starts.add(frames.duration);
            frames.duration += frame[1] * 1000.0 / frame[2];
            pos += frame[0];
        }
        return frames;
    }

    /**
     * Reads the 4-byte frame header at pos: {frame length in bytes, samples, sample rate}, or
     * null when no valid header starts there.
     */
    private static int[] header(byte[] d, int pos) {
        int b1 = d[pos + 1] & 0xff;
        int b2 = d[pos + 2] & 0xff;
        if ((d[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0) {
            return null;
        }
        int version = (b1 >> 3) & 3;      // 0 MPEG-2.5, 1 reserved, 2 MPEG-2, 3 MPEG-1
        int layer = 4 - ((b1 >> 1) & 3);  // 4 means reserved
        int bitrateIndex = b2 >> 4;
        int rateIndex = (b2 >> 2) & 3;
        if (version == 1 || layer == 4 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return null;
        }
        boolean mpeg1 = version == 3;
        int table = mpeg1 ? layer - 1 : (layer == 1 ? 3 : 4);
        int bitrate = BITRATES[table][bitrateIndex] * 1000;
        int sampleRate = SAMPLE_RATES[mpeg1 ? 0 : version == 2 ? 1 : 2][rateIndex];
        int padding = (b2 >> 1) & 1;
        int samples;
        int length;
        if (layer == 1) {
            samples = 384;
            length = (12 * bitrate / sampleRate + padding) * 4;
        } else {
            samples = layer == 3 && !mpeg1 ? 576 : 1152;
            length = samples / 8 * bitrate / sampleRate + padding;
        }
        return new int[]{length, samples, sampleRate};
    }

    private static byte[] read(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
