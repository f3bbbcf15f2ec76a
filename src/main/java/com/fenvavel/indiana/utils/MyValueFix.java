/*
 * Holds shared Universal Image Loader display options, registered by name in a static map, and
 * formats times for display. fix, reached through the instance that getInstance creates on first
 * use, routes a raw value to one of the time formatters by a type string. imageOptions looks up a
 * display style by name.
 */
package com.fenvavel.indiana.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.fenvavel.indiana.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyValueFix {
    static MyValueFix myValueFix;
    /**
     * The static block below fills this map after the three option fields have been built, since
     * static initializers run in text order.
     */
    static Map<String, DisplayImageOptions> imageOptions = new HashMap<String, DisplayImageOptions>();
    /**
     * Caches in memory and on disk and decodes as RGB_565, which takes 2 bytes per pixel instead
     * of 4 for ARGB_8888. It also downsamples by powers of two to cut memory use.
     */
    public static DisplayImageOptions optionsDefault = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .considerExifParams(false)
            .resetViewBeforeLoading(false)
            .build();

    /**
     * Shows the placeholder drawable while loading and when the URI is empty. The waterfall
     * options below are built the same way.
     */
    public static DisplayImageOptions optionsRound = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_bg_layer_list)
            .showStubImage(R.drawable.default_bg_layer_list)
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    public static DisplayImageOptions waterfall = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_bg_layer_list)
            .showStubImage(R.drawable.default_bg_layer_list)
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    static {
        imageOptions.put("default", optionsDefault);//默认的图片展示样式
        imageOptions.put("optionsRound", optionsRound);//圆角的图片展示样式
        imageOptions.put("waterfall", waterfall);//瀑布流图片展示样式
    }

    public static MyValueFix getInstance() {
        if (myValueFix == null) {
            myValueFix = new MyValueFix();
        }
        return myValueFix;
    }

    /**
     * A null value stays null, and an unknown type returns the value unchanged. "time" reads the
     * value as seconds, multiplies by 1000 and formats a date. "neartime" passes the seconds to
     * converTime, which does its own conversion, and "mmhh" reformats a date-time string. A
     * non-numeric value with "time" or "neartime" throws NumberFormatException.
     */
    public Object fix(Object o, String type) {
        if (o == null) {
            o = null;
        } else if ("time".equals(type)) {
            o = getStandardTime(Long.parseLong(o.toString()) * 1000, "yyyy-MM-dd");
        } else if ("neartime".equals(type)) {
            o = converTime(Long.parseLong(o.toString()));
        } else if ("mmhh".equals(type)) {
            o = getStandardTime(o.toString(), "yyyy-MM-dd HH:mm");
        }
        return o;
    }

    /**
     * 时间美化处理（刚刚，*天前，*小时前,*分钟前）
     */
    public static String converTime(long timestamp) {
        String currentTime = null;
        long currentMillis = System.currentTimeMillis();
        // timestamp is in seconds and is scaled to milliseconds before the difference is taken.
        // The gap comes out in whole seconds and is negative for a future time.
        long timeGap = (currentMillis - timestamp * 1000) / 1000;//与现在时间相差秒数
        // The bounds are strict and the divisions truncate. A gap of 90000 s gives 1天前, and
        // exactly 86400 s falls to the hour branch as 24小时前. A gap of 60 s or less, including a
        // negative one, gives 刚刚.
        if (timeGap > 24 * 60 * 60) {//1天以上
            currentTime = timeGap / (24 * 60 * 60) + "天前";
        } else if (timeGap > 60 * 60) {//1小时-24小时
            currentTime = timeGap / (60 * 60) + "小时前";
        } else if (timeGap > 60) {//1分钟-59分钟
            currentTime = timeGap / 60 + "分钟前";
        } else if (true) {
            currentTime = "刚刚";
        }
        return currentTime;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getStandardTime(long timestamp, String pattern) {//"yyyy-MM-dd"
        // timestamp is in milliseconds, and the result is formatted in the device's default time
        // zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(timestamp);
        sdf.format(date);
        return sdf.format(date);
    }

    /**
     * 将时间字符串转换为“M月d日  HH:mm”格式
     */
    public static String getStandardTime(String values, String pattern) {//"yyyy-MM-dd HH:mm"
        String time = "";
        SimpleDateFormat format = new SimpleDateFormat(pattern);//指定时间格式
        // A parse failure is printed and the empty string is returned. The year is dropped, and
        // hour and minute are padded to two digits, so 9:05 becomes 09:05.
        try {
            Date date = format.parse(values);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String minute;
            String hour;
            if (cal.get(Calendar.MINUTE) < 10) {
                minute = "0" + cal.get(Calendar.MINUTE);
            } else {
                minute = "" + cal.get(Calendar.MINUTE);
            }
            if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
                hour = "0" + cal.get(Calendar.HOUR_OF_DAY);
            } else {
                hour = "" + cal.get(Calendar.HOUR_OF_DAY);
            }
            time = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE) + "日" + "  " + hour + ":" + minute;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Only null, which gives the default options, and "optionsRound" are mapped. Any other name,
     * including "waterfall" and "default", returns null.
     */
    public DisplayImageOptions imageOptions(String type) {//optionsRound
        if (type == null) {
            return imageOptions.get("default");
        } else if (type.equals("optionsRound")) {
            return imageOptions.get("optionsRound");
        }
        return null;
    }
}
