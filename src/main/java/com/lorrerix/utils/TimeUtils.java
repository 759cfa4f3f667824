package com.lorrerix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	/** 按 pattern 解析时间, 失败返回 null */
	public static Date getDateFromString(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 按 pattern 解析时间, 返回毫秒 */
	public static long dateToLong(String time, String pattern) {
		return getDateFromString(time, pattern).getTime();
	}

	/** date 之后 days 天, 按 pattern 格式化 */
	public static String getTimeAfter(Date date, int days, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	/** unix 时间 (秒) 按 pattern 格式化 */
	public static String getStringFromInt(Long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/** 剩余时间: end 与 now 均为秒, pattern 如 "dd天HH时mm分ss秒" */
	public static String getDifferenceTime(Long end, long now, String pattern) {
		return getTimeFromMinmis(pattern, (end - now) * 1000);
	}

	/** 时长 (毫秒) 格式化, pattern 中 dd/HH/mm/ss 为天/时/分/秒 */
	public static String getTimeFromMinmis(String pattern, long millis) {
		long s = millis / 1000;
		return pattern.replace("dd", two(s / 86400)).replace("HH", two(s / 3600 % 24))
				.replace("mm", two(s / 60 % 60)).replace("ss", two(s % 60));
	}

	/** create_time 字符串 (unix 秒) 按 pattern 格式化 */
	public static String getTimeFromMinmis(String pattern, String seconds) {
		return getStringFromInt(Long.valueOf(seconds), pattern);
	}

	private static String two(long value) {
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}
}
