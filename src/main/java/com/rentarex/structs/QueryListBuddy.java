/*
 * Describes one entry in a query list, with a message id read from "poid", a title and a time,
 * parsed from JSON; isReComment always equals isMsg. The time is stored as a server value, and
 * getTime adds UserInfo.tsOffset to it.
 */
package com.rentarex.structs;

import com.renlevik.messageboard.UserInfo;

import common.utils.Log;

import org.json.JSONObject;

public class QueryListBuddy{
	public final String mMessageId;
	public final String mTitle;
	private final long mTime;
	public final boolean isReComment;
	public final boolean isUnread;
	public final boolean isMsg;

	public QueryListBuddy(String messageId, String title, long timestamp, boolean isUnread, boolean isMsg) {
		mMessageId= messageId;
		mTitle=title;
		mTime= timestamp;
		this.isUnread=isUnread;
		this.isMsg=isMsg;
		// isReComment copies isMsg and has no value of its own.
		isReComment=isMsg;
	}

	public static QueryListBuddy createFromJSON(JSONObject msgJSON, boolean isUnread, boolean isMsg) throws Exception {
		try {
			String messageId = msgJSON.getString("poid");
			String title = msgJSON.getString("ttl");
			long messageTime;
			if (isUnread){
				// for unread items, isMsg is taken from whether a comment time is present
				isMsg = msgJSON.has("ct");
				// Without "ct", the stored time is the current time minus tsOffset, so getTime
				// returns about now; for example, now = 10000 and tsOffset = 500 store 9500, and
				// getTime gives back 10000.
				messageTime = isMsg ? msgJSON.getLong("ct") : System.currentTimeMillis()-UserInfo.tsOffset;
			}else {
				// Outside the unread path, isMsg true reads "pt" and false reads "ct".
				messageTime = isMsg?msgJSON.getLong("pt"):msgJSON.getLong("ct");
			}
			return new QueryListBuddy(messageId, title, messageTime, isUnread, isMsg);
		} catch (Exception e) {
			// Any missing key is logged, and the method returns null.
			Log.e("ccc", "ERROR in createFromJSON"+e.getMessage());
		}
		return null;
	}

	public long getTime(){
		return mTime+ UserInfo.tsOffset;
	}

	public long getTimeServer(){
		return mTime;
	}
}
