/*
 * Holds one comment on a message, parsed from a JSON object with short keys. Every field is final.
 * The time is stored as the server value: getTime adds UserInfo.tsOffset to it and getTimeServer
 * returns it unchanged.
 */
package com.rentarex.structs;

import com.renlevik.messageboard.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentBuddy {
	public final String mCommentId;
	public final String mHiNo;
	public final String mName;
	public final String mAvtLink;
	public final String mContent;
	private final long mCommentTime;
	public final String toName;
	public final String toNo;

	public CommentBuddy(String commentId,String hiNo,String name,String headPic,String content,long time,final String toName,final String toNo){
		mCommentId=commentId;
		mHiNo=hiNo;
		mName=name;
		mAvtLink=headPic;
		mContent=content;
		mCommentTime=time;
		this.toName=toName;
		this.toNo=toNo;
	}

	/**
	 * All eight keys are required; a missing or wrongly typed key raises JSONException, which is
	 * printed, and the method then returns null, so callers must check for null.
	 */
	public static CommentBuddy createFromJSON(JSONObject commentJSON){
		try {
			String commentId=commentJSON.getString("_id");
			String hiNo=commentJSON.getString("h");
			String name=commentJSON.getString("n");
			String headPic=commentJSON.getString("avt");
			String content=commentJSON.getString("ctt");
			long time=commentJSON.getLong("ct");
			final String toName=commentJSON.getString("tn");
			final String toNo = commentJSON.getString("th");
			return new CommentBuddy(commentId, hiNo, name, headPic, content, time, toName, toNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Example: a server time of 1000 with a tsOffset of 200 returns 1200.
	 */
	public long getTime(){
		return mCommentTime+ UserInfo.tsOffset;
	}
	public long getTimeServer() {
		return mCommentTime;
	}
}
