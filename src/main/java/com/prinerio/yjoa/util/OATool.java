/*
 * Static helpers for pickers, dates and layout. They build string arrays of days, zero-padded
 * hours or minutes and years, and map a chosen string back to its index. They format Date values
 * or the current time plus one hour, count the days in a month, and convert between dp and px
 * using a density cached on first use. getDateCha turns a start/end time pair into countdown or
 * status text and hands it to MeetText, which picks colour and size spans by the words the text
 * contains. The density cache is the only shared state.
 */
package com.prinerio.yjoa.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OATool {

    /**
     * Builds 1-based day labels, e.g. day=3 gives {"1","2","3"}; a negative count throws
     * NegativeArraySizeException from the array allocation.
     */
    public static String[] getDayArray(int day) {
        String[] dayArr = new String[day];
        for (int i = 0; i < day; i++) {
            dayArr[i] = (i + 1) + "";
        }
        return dayArr;
    }

    /**
     * Labels start at 0, not 1, and values below 10 get a leading zero so they read as clock
     * fields, e.g. day=12 gives "00".."09","10","11".
     */
    public static String[] getHMArray(int day) {
        String[] dayArr = new String[day];
        for (int i = 0; i < day; i++) {
            if (i < 10) {
                dayArr[i] = "0" + i;
            } else {
                dayArr[i] = i + "";
            }
        }
        return dayArr;
    }

    /**
     * Gives step consecutive numbers beginning at start, e.g. (10, 3) gives {"10","11","12"}.
     */
    public static String[] getYEARArray(int start, int step) {
        String[] dayArr = new String[step];
        for (int i = 0; i < step; i++) {
            dayArr[i] = (start + i) + "";
        }
        return dayArr;
    }

    /**
     * Linear search for the first equal entry; it returns 0 when nothing matches, so a miss looks
     * the same as a match at index 0. s must be non-null whenever Array has entries.
     */
    public static int getNumData(String s, String[] Array) {
        int num = 0;
        for (int i = 0; i < Array.length; i++) {
            if (s.equals(Array[i])) {
                num = i;
                break;
            }
        }
        return num;
    }

    /**
     * A fresh SimpleDateFormat per call, using the default locale and time zone, keeps this class
     * from sharing one formatter across threads, which SimpleDateFormat does not support.
     */
    public static String getTime() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Milliseconds since the epoch, the same value as System.currentTimeMillis().
     */
    public static long getTimeLong() {
        Date date = new Date();
        return date.getTime();
    }

    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * timeStyle is a SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException.
     */
    public static String getTime(Date date, String timeStyle) {
        SimpleDateFormat format = new SimpleDateFormat(timeStyle);
        return format.format(date);
    }

    public static String getHour(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * February follows the Gregorian rule: a century year is leap only when divisible by 400, any
     * other year when divisible by 4, so a year divisible by 100 but not 400 gets 28. A month
     * outside 1–12 matches no case and yields 0.
     */
    private static int calculationDaysOfMonth(int year, int month) {
        int day = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
            case 2:
                if (year % 100 == 0) {
                    if (year % 400 == 0) {
                        day = 29;
                    } else {
                        day = 28;
                    }
                } else {
                    if (year % 4 == 0) {
                        day = 29;
                    } else {
                        day = 28;
                    }
                }
                break;
        }
        return day;
    }

    /**
     * Same leap rule as calculationDaysOfMonth folded into one test, but any month that is not 2
     * and not a 31-day month returns 30, including out-of-range values such as 0 or 13.
     */
    public static int getDay(int year, int month) {
        int day;
        if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
            if ((month == 1) || (month == 3) || (month == 5) || (month == 7)
                    || (month == 8) || (month == 10) || (month == 12)) {
                day = 31;
            } else if (month == 2) {
                day = 29;
            } else {
                day = 30;
            }

        } else if ((month == 1) || (month == 3) || (month == 5) || (month == 7)
                || (month == 8) || (month == 10) || (month == 12)) {
            day = 31;
        } else if (month == 2) {
            day = 28;
        } else {
            day = 30;
        }
        return day;
    }

    // 屏幕密度，首次使用时读取
    private static float scale = 0;

    /**
     * Rounds to nearest by adding 0.5 before truncating: density 1.5 and 15dp gives 22.5+0.5 →
     * 23px. scale is loaded only while it is 0, so the density of the first Context passed is kept
     * for the whole process.
     */
    public static int dip2px(Context context, float dpValue) {
        if (scale == 0) {
            scale = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same cached density and rounding: 45px at density 1.5 gives
     * 30+0.5 → 30dp.
     */
    public static int px2dip(Context context, float pxValue) {
        if (scale == 0) {
            scale = context.getResources().getDisplayMetrics().density;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Adds one hour by setting HOUR_OF_DAY to hour+1; the default lenient Calendar carries an
     * overflow such as 23+1 into 00 of the next day, so the date part can change too.
     */
    public static String getOneHoursAgoTime() {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1);

        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime());
    }

    /**
     * Same one-hour-ahead time as getOneHoursAgoTime, formatted as hours and minutes only.
     */
    public static String getOneHoursTimStr() {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1);

        return new SimpleDateFormat("HH:mm").format(cal.getTime());
    }

    /**
     * Produces the same string as getOneHoursAgoTime.
     */
    public static String getOneHoursDateStr() {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1);

        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime());
    }

    /**
     * Shifts the given date by one hour instead of the current time; date must be non-null for
     * setTime.
     */
    public static String getOneHoursDateStr(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1);
        Date newdate = cal.getTime();

        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(newdate);
    }

    /**
     * 根据开始、结束时间生成距开始的时间或当前状态文字
     *
     * @param startTimeStr
     * @param endTimeStr
     */
    public static Spannable getDateCha(String startTimeStr, String endTimeStr) {
        Spannable spannable = null;
        // Null or empty input skips all work and returns null. The hyphen-only format is chosen
        // only if both strings have their last '-' past index 10: text in "yyyy-MM-dd-HH-mm" has
        // its last hyphen at index 13, text in "yyyy-MM-dd HH:mm" at index 7. A mixed pair falls
        // to the space format, the hyphen-only string then fails to parse, and null is returned.
        if (startTimeStr != null && endTimeStr != null && startTimeStr.length() != 0 && endTimeStr.length() != 0) {
            SimpleDateFormat dfs;
            if (startTimeStr.lastIndexOf("-") > 10 && endTimeStr.lastIndexOf("-") > 10) {
                dfs = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
            } else {
                dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            }
            Date begin = null;
            Date startTime = null;
            Date endTime = null;
            // A parse failure prints the trace and returns null, so callers must handle a null
            // label.
            try {
                begin = new Date();
                startTime = dfs.parse(startTimeStr);
                endTime = dfs.parse(endTimeStr);
            } catch (ParseException e) {
                e.printStackTrace();
                return spannable;
            }

            // Seconds from now to the start, negative once the start has passed; long division
            // truncates toward zero, so for a past start the day, hour and minute parts are zero
            // or negative. A start 5400 s ahead gives day1=0, hour1=1, minute1=30.
            long between = (startTime.getTime() - begin.getTime()) / 1000;

            long day1 = between / (24 * 3600);
            long hour1 = between % (24 * 3600) / 3600;
            long minute1 = between % 3600 / 60;
            long second1 = between % 60 / 60;

            // Same breakdown for the end time, used only to tell an ended event from one in
            // progress.
            long endween = (endTime.getTime() - begin.getTime()) / 1000;
            long endDay = endween / (24 * 3600);
            long endHour = endween % (24 * 3600) / 3600;
            long endMinute = endween % 3600 / 60;
            long endSecond = endween % 60 / 60;

            // Branches are tried in order: 90000 s ahead gives day1=1 → "1天后开始", 5400 s gives
            // "1小时30分后开始", 1800 s gives "30分后开始". Once the start is under a minute away or has
            // passed, minute1 is 0 or negative and the end fields decide. An end 1800 s ago makes
            // every end field ≤ 0 → "已结束"; an end still ahead → "进行中".
            if (day1 > 0) {
                spannable = MeetText(Long.toString(day1) + "天后开始");
            } else if (hour1 > 0 && minute1 >= 0) {
                spannable = MeetText(Long.toString(hour1) + "小时" + Long.toString(minute1) + "分后开始");
            } else if (hour1 <= 0 && minute1 > 0) {
                spannable = MeetText(Long.toString(minute1) + "分后开始");
            } else if (minute1 <= 0 && endHour <= 0 && endMinute <= 0 && endSecond <= 0) {
                spannable = MeetText("已结束");
            } else {
                spannable = MeetText("进行中");
            }
        }
        return spannable;
    }

    /**
     * 为状态文字设置颜色和字号
     *
     * @param text
     * @return
     */
    private static Spannable MeetText(String text) {
        // Empty text returns null. The hour label also contains "分", so the "小时" branch must stay
        // ahead of the plain minute branch or it would be styled as a minute label.
        Spannable spanText = null;
        if (text.length() == 0) {
            return spanText;
        } else {
            spanText = new SpannableString(text);

            if (text.contains("天")) {
                // Only the number before "天" gets the highlight colour and the 1.5× size.
                int start = text.indexOf("天");

                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#eeaa01")), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new RelativeSizeSpan((float) 1.5), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (text.contains("小时")) {
                // Two number runs are styled: from 0 to the index of "小时", and from start+2 (just
                // past the two characters of "小时") to the index of "分后开始". For "1小时30分后开始",
                // start=1 and startend=5, giving spans [0,1) and [3,5).
                int start = text.indexOf("小时");
                int startend = text.indexOf("分后开始");

                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#eeaa01")), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new RelativeSizeSpan((float) 1.5), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#eeaa01")), start + 2, startend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new RelativeSizeSpan((float) 1.5), start + 2, startend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (text.contains("分")) {
                // For "30分后开始" the span covers [0,2), the minute digits.
                int start = text.indexOf("分");
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#eeaa01")), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new RelativeSizeSpan((float) 1.5), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (text.contains("已结束")) {
                // Status words take their own colour over the whole text and a fixed size of 15 in
                // dip (the second AbsoluteSizeSpan argument is true), not the relative enlargement
                // used for numbers; the "进行中" branch does the same with another colour.
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new AbsoluteSizeSpan(15, true), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (text.contains("进行中")) {
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#5ab134")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new AbsoluteSizeSpan(15, true), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanText;
    }
}
