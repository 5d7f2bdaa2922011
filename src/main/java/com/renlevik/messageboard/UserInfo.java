package com.renlevik.messageboard;

import android.content.Context;

import com.melrabex.chatroulette.structs.MyLocation;

/**
 * The signed-in user, as the host app hands it over, and the user's list filter.
 */
public class UserInfo {
	private static final String PREFS = "bbs", INTEREST_GENDER = "interest_gender";
	public static String hino;
	public static String name;
	public static int gender;
	/** Added to the server's times; set with the session by IRequest.setSessionIdAndTimeStamp. */
	public static long tsOffset;
	public static MyLocation myLocation;

	/** -1 either gender, 0 men, 1 women. */
	public static int getInterestGender(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(INTEREST_GENDER, -1);
	}

	public static void setInterestGender(Context context, int gender) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(INTEREST_GENDER, gender).apply();
	}
}
