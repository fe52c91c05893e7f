package com.sb.khutba.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	private DateUtils() {
	}

	/**
	 * Day of the year in the default time zone, from 1 to 366.
	 */
	public static int getCurrentDayOfTheYear() {
		int day = 0;
		Calendar rightNow = Calendar.getInstance();

		int hour = rightNow.get(Calendar.HOUR_OF_DAY); // return the hour in 24
														// hrs format (ranging
														// from 0-23)
		System.out.println("hour: " + hour);

		day = rightNow.get(Calendar.DAY_OF_YEAR);

		System.out.println("day: " + day);

		return day;
	}

	public static String getCurrentWakt() {

		String waqt = null;

		Calendar rightNow = Calendar.getInstance();

		int hour = rightNow.get(Calendar.HOUR_OF_DAY); // return the hour in 24
														// hrs format (ranging
														// from 0-23)
		System.out.println("hour: " + hour);

		// Upper bounds are inclusive, so 5–12 is fajr, 13–16 zuhr, 17–18 asr, 19–20 magrib, and
		// 21–23 or 0–4 isha. HOUR_OF_DAY is 0–23, so the final else is never reached.
		if ((hour > 4) && (hour <= 12)) {
			waqt = "fajr";
		} else if ((hour > 12) && (hour <= 16)) {
			waqt = "zuhr";
		} else if ((hour > 16) && (hour <= 18)) {
			waqt = "asr";
		} else if ((hour > 18) && (hour <= 20)) {
			waqt = "magrib";
		} else if ((hour > 20) && (hour <= 23)) {
			waqt = "isha";
		} else if ((hour >= 0) && (hour <= 4)) {
			waqt = "isha";
		} else {
			// for compilation
			waqt = "zuhr";
		}

		return waqt;
	}

	public static String milliSecondToDateString(long milliseconds) {
		Date date = new Date(milliseconds);
		DateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
		String dateFormatted = formatter.format(date);
		return dateFormatted;

	}
	
	/**
	 * An elapsed time as "mm:ss". It is formatted in UTC, so no zone offset is added, and hours
	 * are dropped: 3,725,000 ms (1 h 2 min 5 s) gives "02:05".
	 */
	public static String getElapsedTime(long milliseconds) {
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(milliseconds));
	}

	/**
	 * Seconds are not zero-padded, for example 125 becomes "2:5".
	 */
	public static String getTimeCount(long countInSecond){
		int minute = (int) countInSecond/60;
		int second = (int) countInSecond%60;
		return String.valueOf(minute)+":"+String.valueOf(second);
	}
}
