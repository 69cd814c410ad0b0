/*
 * Turns timestamps into display strings: relative labels (just now, minutes, hours) for up to six
 * hours back and fixed date patterns beyond that. It also returns current date fields and weekday
 * names for day offsets. friendlyTime takes seconds and friendlyTimelong takes milliseconds, and
 * both end in fmtShortEnu for older times.
 */
package com.drabetro.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * 获取更新时间哪些时间差
	 */
	public static String friendlyTimelong(long time) throws Exception {
		long now = System.currentTimeMillis();
		long targetTime = time ;
		// Elapsed seconds come from integer division, so Math.ceil gets an already truncated
		// value: 119 999 ms gives 119 s, which reads as 1分钟. A time in the future gives a negative
		// count and also yields 刚刚.
		int tm = (int) Math.ceil((now - targetTime) / 1000L);
		if (tm < 60) {
			return "刚刚";
		}
		if (tm < 3600) {
			return new StringBuilder().append((int) Math.ceil(tm / 60)).append("分钟").toString();
		}
		// The hour label includes exactly six hours: 21600 s gives 6小时, and 21601 s falls through
		// to the date format.
		if (tm <= 6 * 3600) {
			return new StringBuilder().append((int) Math.ceil(tm / 3600)).append("小时").toString();
		}
		// time 已是毫秒时间戳
		return fmtShortEnu(new Date(time));

	}
	/**
	 * 获取更新时间哪些时间差
	 */
	public static String friendlyTime(int time) throws Exception {
		long now = System.currentTimeMillis();
		// Seconds are widened to long before the multiplication by 1000; int arithmetic would
		// overflow for current epoch-second values.
		long targetTime = ((long) time) * 1000;
		int tm = (int) Math.ceil((now - targetTime) / 1000L);
		if (tm < 60) {
			return "刚刚";
		}
		if (tm < 3600) {
			return new StringBuilder().append((int) Math.ceil(tm / 60)).append("分钟").toString();
		}
		if (tm <= 6 * 3600) {
			return new StringBuilder().append((int) Math.ceil(tm / 3600)).append("小时").toString();
		}
		// Older times go back through the string form, where appending "000" performs the same
		// ×1000 conversion.
		return GetServiceTime(String.valueOf(time));

	}

	/**
	 * 将服务器时间戳转换成想要的格式
	 */
	public static String GetServiceTime(String time) {
		// Appending three zeros multiplies the seconds by 1000; input that is not a number makes
		// Long.parseLong throw NumberFormatException.
		return fmtShortEnu(new Date(Long.parseLong(time + "000"))); // 13位时间戳
	}

	/**
	 * 日期转换为字串,格式: MM/dd   HH:mm
	 * 
	 * @param myDate
	 *            日期对象
	 */
	public static String mShortEnu(Date myDate) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads; output uses the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd   HH:mm");
		String strDate = formatter.format(myDate);
		return strDate;
	}

	/**
	 * 日期转换为字串,格式: MM/dd HH:mm:ss
	 * 
	 * @param myDate
	 *            日期对象
	 */
	public static String fmtShortEnu(Date myDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm:ss");
		String strDate = formatter.format(myDate);
		return strDate;
	}

	/**
	 * 转成年月日的时间
	 * 
	 * @param myDate
	 *            日期对象
	 */
	public static String fmtLongEnu(Date myDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String strDate = formatter.format(myDate);
		return strDate;
	}

	/**
	 * 转成月日的时间
	 * 
	 * @param myDate
	 *            日期对象
	 */
	public static String fmtLongEnu1(Date myDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		String strDate = formatter.format(myDate);
		return strDate;
	}

	public static int getCurrentDay() {
		Calendar pcTime = Calendar.getInstance();
		pcTime.setTime(new Date());
		return pcTime.get(Calendar.DAY_OF_MONTH);
	}

	public static int getCurrentMonth() {
		Calendar pcTime = Calendar.getInstance();
		pcTime.setTime(new Date());
		// Calendar.MONTH counts from 0, so 1 is added to return 1 to 12.
		return pcTime.get(Calendar.MONTH) + 1;
	}

	public static int getCurrentYear() {
		Calendar pcTime = Calendar.getInstance();
		pcTime.setTime(new Date());
		return pcTime.get(Calendar.YEAR);
	}

	/**
	 * 返回距当前时间 in 天的星期
	 */
	public static String getWeek(int in) {
		String[] dayNames = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar calendar = Calendar.getInstance();
		// The day offset is multiplied in long arithmetic, so large offsets do not overflow
		// before the addition.
		Date date = new Date(System.currentTimeMillis() + in * 24L * 60 * 60 * 1000);
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes dayNames,
		// which starts at Sunday; offset 1 on a Friday gives 7 - 1 = 6, which is 周六.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek < 0) {
			dayOfWeek = 0;
		}
		return dayNames[dayOfWeek];
	}

	/**
	 * 返回距某时间 in 天的星期
	 */
	public static String getWeekByLongData(int in, long longdata) {
		String[] dayNames = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar calendar = Calendar.getInstance();
		// The day offset is added to the given millisecond timestamp instead of the current time,
		// and a negative offset looks back.
		Date date = new Date(in * 24L * 60 * 60 * 1000 + longdata);
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek < 0) {
			dayOfWeek = 0;
		}
		return dayNames[dayOfWeek];
	}

	/**
	 * 格式化下拉刷新时间
	 */
	public static String formatFreshDateTime(long time) {
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		// A time of 0 is treated as never refreshed and gives an empty string.
		return 0 == time ? "" : mDateFormat.format(new Date(time));
	}

}
