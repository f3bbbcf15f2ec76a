package com.fenvavel.indiana.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers for the record lists.
 */
public class DateUtils {

    /**
     * The month a record time falls in, as "yyyy年MM月" (the group the record list shows it under).
     * The time is a "yyyy-MM-dd ..." text or epoch seconds / milliseconds; other text comes back as
     * it is.
     */
    public static String getMonth(String time) {
        if (StrUtil.isEmpty(time)) {
            return "";
        }
        String t = time.trim();
        if (t.matches("\\d{9,}")) {
            long value = Long.parseLong(t);
            // Ten digits or fewer are seconds.
            if (t.length() <= 10) {
                value *= 1000;
            }
            return new SimpleDateFormat("yyyy年MM月").format(new Date(value));
        }
        if (t.matches("\\d{4}[-/.]\\d{1,2}([-/.\\s].*)?")) {
            String[] parts = t.split("[-/.\\s]");
            String month = parts[1].length() == 1 ? "0" + parts[1] : parts[1];
            return parts[0] + "年" + month + "月";
        }
        return t;
    }
}
