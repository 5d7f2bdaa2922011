package common.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

public class Util {
	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	/**
	 * A short time relative to now: "just now", "5 min", "3 h", "2 d", or the date a week on.
	 */
	public static String parseTime(long time, long now) {
		long passed = now - time;
		if (passed < MINUTE)
			return "just now";
		if (passed < HOUR)
			return passed / MINUTE + " min";
		if (passed < DAY)
			return passed / HOUR + " h";
		if (passed < 7 * DAY)
			return passed / DAY + " d";
		return DateFormat.format("yyyy-MM-dd", time).toString();
	}

	/**
	 * Date and time in the user's formats.
	 */
	public static String parseTime(Context context, long time) {
		Date date = new Date(time);
		return DateFormat.getDateFormat(context).format(date) + " "
				+ DateFormat.getTimeFormat(context).format(date);
	}

	/**
	 * The board 0-6 of a post: the server gives each post an id whose last digit is its board.
	 */
	public static int getGroupType(long id) {
		return (int) (id % 10);
	}

	public static int getGroupType(String id) {
		return getGroupType(Long.parseLong(id));
	}

	/**
	 * Full years since birth (ms); -1 when the birth is unknown (0 or less).
	 */
	public static int getAge(long birth) {
		if (birth <= 0)
			return -1;
		Calendar born = Calendar.getInstance(), now = Calendar.getInstance();
		born.setTimeInMillis(birth);
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))
			age--;
		return age;
	}
}
