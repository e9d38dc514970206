/*
 * Turns an epoch timestamp into a coarse relative phrase, choosing the largest whole unit among
 * minutes, hours and days.
 */
package com.telnefen.bravolor.util;

public class TimeUtil {

	/**
	 * 相对时间文字，如 "刚刚"、"3分钟前"、"2小时前"、"5天前"。
	 * t 为纪元秒；大于 1e11 的值按毫秒处理。晚于当前的时间显示为 "刚刚"。
	 */
	public static String getTimes(long t) {
		if (t > 100000000000L) {
			t = t / 1000;
		}
		long diff = System.currentTimeMillis() / 1000 - t;
		if (diff < 60) {
			return "刚刚";
		}
		if (diff < 60 * 60) {
			// Division truncates: a diff of 3599 seconds gives 59 minutes, while 3600 falls to the
			// hour branch and gives 1.
			return diff / 60 + "分钟前";
		}
		if (diff < 24 * 60 * 60) {
			return diff / (60 * 60) + "小时前";
		}
		return diff / (24 * 60 * 60) + "天前";
	}
}
