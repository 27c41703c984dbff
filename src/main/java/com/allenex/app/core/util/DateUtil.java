/*
 * Formats and converts time values with SimpleDateFormat patterns: millisecond timestamps become
 * strings, strings are re-rendered from one pattern into another, and minute counts become hours.
 * Most helpers fall back to an empty string when parsing fails. The shared static formatters use
 * the default locale and time zone.
 */
package com.allenex.app.core.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("HH:mm");
	
	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date(timeInMillis));
	}
	
	public static String getTime(long timeInMillis) {
		return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
	}
	
	public static String getReplyTime(){
		long currentTimeInLong = getCurrentTimeInLong();
		String time = getTime(currentTimeInLong, DEFAULT_FORMAT);
		// The clock time is always labelled as today, producing text like "今天 09:05".
		return "今天 " + time;
	}
	
	//获取默认格式的时间
	public static String getCurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
	
	/**
	 * Parses date with format1 and renders it with format2; input that does not match format1 is
	 * logged and yields "".
	 */
	public static String format(String date, String format1, String format2) {
		SimpleDateFormat sdf1 = new SimpleDateFormat(format1);
		String dateStr = "";
		try {
			Date d = sdf1.parse(date);
			SimpleDateFormat sdf2 = new SimpleDateFormat(format2);
			dateStr = sdf2.format(d);
		} catch (ParseException e) {
			LogUtils.d("date日期格式不正确");
		}
		
		return dateStr;
	}

	/**
	 * Returns true while currentTime is less than one whole day after timeStr, or earlier than it,
	 * and false once at least a day has passed. Input that cannot be parsed also yields true.
	 */
	public static boolean isCityTimeExpires (String timeStr, String currentTime) {
		Date oldDate = null, currentDate = null;
		boolean result = true;
		try {
			oldDate = DATE_FORMAT_DATE.parse(timeStr);
			currentDate = DATE_FORMAT_DATE.parse(currentTime);
		} catch (Exception e) {
			return result;
		}

		// Integer division counts whole days, so a 36-hour gap gives 1.
		int nDay = (int)((currentDate.getTime() - oldDate.getTime()) / (1000 * 60 * 60 * 24));

		if(nDay >= 1){
			result = false;
		}
		return result;
	}
	
	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}
	
	public static String getCurrentTimeInString() {
		return getTime(getCurrentTimeInLong());
	}
	
	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return getTime(getCurrentTimeInLong(), dateFormat);
	}
	
	/**
	 * 获取新的格式的时间
	 * @param time
	 * @param olfFormat
	 * @param newFormat
	 * @return
	 */
	public static String getNewFormatDate(String time,SimpleDateFormat olfFormat,SimpleDateFormat newFormat){
		try {
			Date parse = olfFormat.parse(time);
			return newFormat.format(parse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only after a parse failure.
		return "";
	}	
	/**
	 * 分钟换算成小时
	 * @param minute 分钟
	 * @return 小时
	 */
	public static double getHourByMinute(double minute){
		// Locale.US fixes '.' as the decimal separator, so parseDouble can read the formatted text
		// back.
		DecimalFormat dfDecimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		double hours = 0;
		if (minute == 0) {
			hours = 0;
		}else if (minute >0 && minute <60) {
			// Rounds to one decimal place: 20 minutes gives 0.333…, formatted "0.3", returned as
			// 0.3.
			hours = Double.parseDouble(dfDecimalFormat.format(minute/60));
		}else if (minute == 60) {
			hours = 1;
		}else {
			// Adds whole hours to the leftover minutes as a one-decimal fraction: 150 minutes
			// gives 2 + 0.5 = 2.5.
			int hour = (int)(minute /60);
			hours = hour + Double.parseDouble(dfDecimalFormat.format((minute - hour *60)/60));
		}
		return hours;
	}
}
