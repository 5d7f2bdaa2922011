/*
 * Keeps just a message id ("poid") and a title parsed from JSON, with no time; both fields are
 * final.
 */
package com.rentarex.structs;

import common.utils.Log;

import org.json.JSONObject;

public class UnreadCommentBuddy {
    public static final String TAG="NewCommentBuddy";
    public final String mMessageId;
    public final String mTitle;

    public UnreadCommentBuddy(String messageId,String title) {
        mMessageId = messageId;
        mTitle = title;
    }

    /**
     * Either key missing logs the error and returns null.
     */
    public static UnreadCommentBuddy createFromJSON(JSONObject msgJSON) throws Exception {
        try {
            String messageId = msgJSON.getString("poid");
            String title = msgJSON.getString("ttl");
            return new UnreadCommentBuddy(messageId, title);
        } catch (Exception e) {
            Log.e(TAG, "ERROR in createFromJSON"+e.getMessage());
        }
        return null;
    }
}
