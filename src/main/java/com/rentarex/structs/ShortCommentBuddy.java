/*
 * Pairs a message id ("poid") and a title with a comment time ("ct"), all parsed from JSON and all
 * final. No tsOffset is applied, so mCommentTime stays the raw parsed value.
 */
package com.rentarex.structs;

import common.utils.Log;

import org.json.JSONObject;

public class ShortCommentBuddy {
    public final String mMessageId;
    public final String mTitle;
    public final long mCommentTime;

    public ShortCommentBuddy(String messageId,String title,long time) {
        mMessageId = messageId;
        mTitle = title;
        mCommentTime = time;
    }

    /**
     * A missing or wrongly typed key is logged and its stack trace printed, and then the method
     * returns null.
     */
    public static ShortCommentBuddy createFromJSON(JSONObject msgJSON) throws Exception {
        try {
            String messageId = msgJSON.getString("poid");
            String title = msgJSON.getString("ttl");
            long time = msgJSON.getLong("ct");
            return new ShortCommentBuddy(messageId, title, time);
        } catch (Exception e) {
            Log.e("error", "ERROR in createFromJSON"+e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
