package com.drabetro.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 类描述：判断字符串是否为指定格式的日期
 */
public class JudgeDate {

    /**
     * @param date 日期文本，如 "1990-03-05"
     * @param pattern SimpleDateFormat 格式，如 "yyyy-MM-dd"
     * @return true when the whole text is a real date in the pattern ("1990-02-30" is not)
     */
    public static boolean isDate(String date, String pattern) {
        if (date == null || pattern == null || date.trim().length() == 0) {
            return false;
        }
        // Locale.US makes parsing independent of the device locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient parsing rejects out-of-range fields instead of rolling them over.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // Parsing stops at the first character it cannot use. The index check rejects trailing
        // text such as "1990-03-05x".
        return format.parse(date, position) != null && position.getIndex() == date.length();
    }
}
