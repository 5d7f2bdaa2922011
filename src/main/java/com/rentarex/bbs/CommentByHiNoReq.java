package com.rentarex.bbs;

import com.rentarex.structs.QueryListBuddy;
import com.renlevik.messageboard.Config;

import org.json.JSONObject;

public class CommentByHiNoReq extends IRequestIter<QueryListBuddy>{
	/**
	 * Reads the static IRequest.sHiNo, which the base constructor takes from UserInfo.hino. With no
	 * one signed in, the text "null" is sent.
	 */
	public CommentByHiNoReq(long offset) {
		super(true);
		request.add(JSType.TYPE, "grbh");
		request.add(JSType.HI_NO, IRequest.sHiNo);
		request.add(JSType.OFFSET, offset);
	}
	
	@Override
	protected QueryListBuddy getItem(JSONObject jo) throws Exception {
		return QueryListBuddy.createFromJSON(jo, false, false);
	}

	@Override
	protected String getRequestURL() {
		return Config.URL + "bbs";
	}
}
