/*
 * Requests unread messages for the current user with action "gum", sending sHiNo URL-encoded, and
 * parses each record with QueryListBuddy.createFromJSON(json, true, false), the flag pair
 * MessageByHiNoReq passes in reverse. A session id is required.
 */
package com.rentarex.bbs;

import com.rentarex.structs.QueryListBuddy;
import com.renlevik.messageboard.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UnreadReq extends IRequestIter<QueryListBuddy> {
	public UnreadReq() {
		super(true);
		try {
			request.add("gt", "gum");
			request.add("h", URLEncoder.encode(sHiNo, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			}
		
	}
	@Override
	protected String getRequestURL() {
		return Config.URL + "bbs";
	}
	@Override
	protected QueryListBuddy getItem(JSONObject json) throws Exception {
		return QueryListBuddy.createFromJSON(json,true, false);
	}
}
