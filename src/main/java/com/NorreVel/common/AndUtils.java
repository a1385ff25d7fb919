package com.NorreVel.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AndUtils {

    /**
     * "yyyy-MM-dd HH:mm" → milliseconds since the epoch, as a string (the meeting endpoints store
     * stime in ms and hand it back so). "" when the text is not in that pattern.
     */
    public static String dataOne(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            return String.valueOf(sdf.parse(time).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
