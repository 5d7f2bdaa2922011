/*
 * Fetches the comments of a post with action "gcl", starting at the given offset, and turns each
 * element of "d" into a CommentBuddy. The session flag makes the request return
 * RESULT_ERROR_NOT_CONNECTED when no session id is set.
 */
package com.rentarex.bbs;

import com.rentarex.structs.CommentBuddy;
import com.renlevik.messageboard.Config;

import org.json.JSONObject;

public class MessageDetailReq extends IRequestIter<CommentBuddy> {
	public MessageDetailReq(String postId, long offset) {
		super(true);
		request.add("gt", "gcl");
		request.add("poid", postId);
		request.add("of", offset);
	}
	@Override
	protected CommentBuddy getItem(JSONObject json) throws Exception {
		return CommentBuddy.createFromJSON(json);
	}
	@Override
	protected String getRequestURL() {
		return Config.URL + "bbs";
	}
	
}
