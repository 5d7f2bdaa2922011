/*
 * Fetches a single post by id with action "gp" and exposes its "d" object as a MsgListBuddy.
 * getMsgListBuddy must follow getJSONResult; before that, or when "d" is missing, it returns null.
 */
package com.rentarex.bbs;

import com.rentarex.structs.MsgListBuddy;
import com.renlevik.messageboard.Config;

public class MessageByIdReq extends IRequestLine {	
	public MessageByIdReq(String postId) {
		super(true, true);
		request.add("gt", "gp");
		request.add("poid", postId);
	}
	@Override
	protected String getRequestURL() {
		return Config.URL + "bbs";
	}
	public MsgListBuddy getMsgListBuddy() {
		try {
			return MsgListBuddy.createFromJSON(response.getJSONObject("d"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
