/*
 * Pairs a message id ("poid") and a title with a post time ("pt"), parsed from JSON into final
 * fields. mMessageTime stays the raw parsed value, with no tsOffset added.
 */
package com.rentarex.structs;

import common.utils.Log;

import org.json.JSONObject;

public class ShortMsgListBuddy {
    public static final String TAG="NewCommentBuddy";
    public final String mMessageId;
    public final String mTitle;
    public final long mMessageTime;

    public ShortMsgListBuddy(String messageId,String title,long time) {
        mMessageId = messageId;
        mTitle = title;
        mMessageTime = time;
    }

    /**
     * If "poid", "ttl" or "pt" is missing or wrongly typed, the error is logged and null comes
     * back.
     */
    public static ShortMsgListBuddy createFromJSON(JSONObject msgJSON) throws Exception {
        try {
            String messageId = msgJSON.getString("poid");
            String title = msgJSON.getString("ttl");
            long time = msgJSON.getLong("pt");
            return new ShortMsgListBuddy(messageId, title, time);
        } catch (Exception e) {
            Log.e(TAG, "ERROR in createFromJSON"+e.getMessage());
        }
        return null;
    }
}
