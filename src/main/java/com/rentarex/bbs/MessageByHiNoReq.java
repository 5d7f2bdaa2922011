/*
 * Asks the bbs endpoint with action "gpbh" for one user's posts, paged by offset, and parses each
 * record with QueryListBuddy.createFromJSON(json, false, true). A null checkedHiNo falls back to
 * sHiNo, which requests the current user's own posts.
 */
package com.rentarex.bbs;

import com.rentarex.structs.QueryListBuddy;
import com.renlevik.messageboard.Config;

import org.json.JSONObject;

public class MessageByHiNoReq extends IRequestIter<QueryListBuddy> {
	public MessageByHiNoReq(String checkedHiNo, long offset) {
		// true makes getJSONResult return RESULT_ERROR_NOT_CONNECTED while no session id is set.
		super(true);
		request.add("gt", "gpbh");
		request.add("h", sHiNo);
		if(checkedHiNo==null)
			request.add("ch", sHiNo);
		else 
			request.add("ch", checkedHiNo);
		request.add("of", offset);
	}

	@Override
	protected QueryListBuddy getItem(JSONObject json) throws Exception {
		return QueryListBuddy.createFromJSON(json,false, true);
	}

	@Override
	protected String getRequestURL() {
		return Config.URL + "bbs";
	}	
}
