/*
 * Holds one message as shown in message lists: author, content, reply count, location, board
 * section and optional activity details, parsed from JSON by createFromJSON. Title, content, image
 * link, reply count and the activity flag can change after construction; all other fields are
 * final. Each of the three timestamps is stored as a server value, with one getter that adds
 * UserInfo.tsOffset and a *Server getter that returns the value unchanged.
 */
package com.rentarex.structs;

import com.renlevik.messageboard.UserInfo;

import common.utils.Log;

import org.json.JSONObject;

/**
 * 带回复数及最后一次回复时间的信息列表
 */
public class MsgListBuddy {
	private static final String TAG="MessageListBuddy";
	/**
	 * Compared with mGender, and with UserInfo.gender in RecyclerViewSimpleCursorAdapter.
	 */
	public static final int GENDER_MALE=0;
	public static final int GENDER_FEMALE=1;

	public final String mHiNo;
	public final String mName;
	public final String mAvtLink;
	public final int mGender;
	public final long mBirth;
	public String mTitle;
	public String mContent;
	public String mImgLink;
	public final String mMessageId;
	public int mReply;
	private final long mMessageTime;
	private final long mEditTime;
	private final long mLastReply;
	public final int tag;
	/**
	 * Holds as many values as the JSON "loc" array, which can be any length, including zero.
	 */
	public final float[] mLocation;
	public final int mBoardSection;
	public boolean isActivityMessage;
	public final int mActiveNum;
	public final String mAddr;
	public final long mStart;
	public final long mFinish;


	public MsgListBuddy(
			String hiNo,
			String name,
			String headPic, int gender, long birth, String title,
			String content, String imgLink, String messageId, int reply, long messageTime,
			long editTime, long lastReply,
			float[] location, int boardSection,
			boolean isActivityMessage, int tag, int activeNum,
			String addr, long start, long finish
	) {
		mHiNo = hiNo;
		mName = name;
		mAvtLink = headPic;
		mGender = gender;
		mBirth = birth;
		mTitle = title;
		mContent = content;
		mImgLink = imgLink;
		mMessageId= messageId;
		mReply = reply;
		mMessageTime=messageTime;
		mEditTime = editTime;
		mLastReply =lastReply;
		mLocation =location;
		mBoardSection=boardSection;
		this.isActivityMessage=isActivityMessage;
		this.tag=tag;
		mActiveNum = activeNum;
		mAddr = addr;
		mStart = start;
		mFinish = finish;
	}

	public String getHiNo(){
		return mHiNo;
	}

	public String getName() {
		return mName;
	}
	public String getImgLink() {
		return mImgLink;
	}
	public int getGender() {
		return mGender;
	}

	/**
	 * The keys h, n, g, ttl, ctt, ph, _id, num, pt, lrt, loc and bs are required; any failure
	 * inside the try block is logged, and the method returns null.
	 */
	public static MsgListBuddy createFromJSON(JSONObject msgJSON) throws Exception {
		try {
			String hiNo = msgJSON.getString("h");
			String name = msgJSON.getString("n");
			// A missing "avt" gives an empty string.
			String headPic = msgJSON.has("avt") ? msgJSON.getString("avt") : "";
			int gender = msgJSON.getInt("g");
			// optLong gives 0 when "bth" is absent, and likewise for "et" below.
			long birth = msgJSON.optLong("bth");
			String title = msgJSON.getString("ttl");
			String content = msgJSON.getString("ctt");
			String imgLink = msgJSON.getString("ph");
			final String messageId = msgJSON.getString("_id");
			int replyNo=msgJSON.getInt("num");
			long messageTime = msgJSON.getLong("pt");
			long editTime = msgJSON.optLong("et");
			long lastReplyTime=msgJSON.getLong("lrt");
			float[] location = new float[msgJSON.getJSONArray("loc").length()];
			for(int i= 0;i<location.length;i++){
				// optDouble gives NaN for an element that is not a number, which becomes NaN as a
				// float; the JSON array is looked up again on every pass.
				location[i]=(float) msgJSON.getJSONArray("loc").optDouble(i);
			}

			int boardNo=msgJSON.getInt("bs");
			// Whenever the "tag" key is present, the message counts as an activity, whatever its
			// value; an absent tag gives 0.
			boolean isActivity=msgJSON.has("tag");
			int tag = msgJSON.has("tag") ? msgJSON.getInt("tag") : 0;
			// Absent activity fields fall back to 0 or an empty string.
			int activeNum = msgJSON.has("anum") ? msgJSON.getInt("anum") : 0;
			String addr = msgJSON.has("addr") ? msgJSON.getString("addr") : "";
			long start = msgJSON.has("st") ? msgJSON.getLong("st") : 0;
			long finish = msgJSON.has("ft") ? msgJSON.getLong("ft") : 0;
			return new MsgListBuddy(hiNo, name, headPic, gender, birth, title, content, imgLink, messageId, replyNo, messageTime, editTime, lastReplyTime, location, boardNo, isActivity, tag, activeNum, addr, start, finish);
		} catch (Exception e) {
			Log.e(TAG, "ERROR in createFromJSON"+e.getMessage());
		}
		return null;
	}

	public long getMessageTime(){
		return mMessageTime+ UserInfo.tsOffset;
	}

	public long getMessageTimeServer(){
		return mMessageTime;
	}

	public long getEditTime() {
		return mEditTime + UserInfo.tsOffset;
	}

	public long getEditTimeServer() {
		return mEditTime;
	}

	public long getLastReply(){
		return mLastReply + UserInfo.tsOffset;
	}

	public long getLastReplyServer(){
		return mLastReply;
	}
}
