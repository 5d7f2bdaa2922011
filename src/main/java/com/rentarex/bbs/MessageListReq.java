/*
 * Builds a board listing request with action "gplg" when latest is true and "gplr" otherwise, plus
 * board, offset and an optional group, and parses each record as a MsgListBuddy. It runs without a
 * session id. The country, and the locality when includeCityLevelLoc is set, come from
 * UserInfo.myLocation or else from PlugIn, whose answer is cached back into UserInfo.
 */
package com.rentarex.bbs;

import android.util.Log;

import com.melrabex.chatroulette.structs.MyLocation;
import com.melrabex.common.PlugIn;
import com.rentarex.structs.MsgListBuddy;
import com.renlevik.messageboard.Config;
import com.renlevik.messageboard.UserInfo;

import org.json.JSONObject;

public class MessageListReq extends IRequestIter<MsgListBuddy> {
	private String TAG="MessageListReq";
	public MessageListReq(int boardType, long offset,boolean latest, boolean includeCityLevelLoc,int group) {
		super(false);
		Log.i(TAG, "MessageListReq: "+ "Instant app send request");
		if(latest)
			request.add("gt", "gplg");
		else
			request.add("gt", "gplr");
		request.add("h", sHiNo);
		request.add("bs", boardType);
		request.add("of", offset);
		request.add("s", "BBS_SECRET_PLACEHOLDER");
		// A group of -1 means no group filter, so "g" is left out.
		if(group!=-1)
			request.add("g", group);
		MyLocation location;
		location=UserInfo.myLocation;
		if(location==null) {
			location = PlugIn.getInstance().getMyLocation();
			if(location!=null)
				UserInfo.myLocation=location;
		}
		// Without a location the constructor stops here, and the request goes out with neither "c"
		// nor "i".
		if (location == null){
				common.utils.Log.e(TAG, "ERROR in getMyLoc:can't find it");
				return;
			}
		request.add("c", location.country);
		if (includeCityLevelLoc)
			request.add("i", location.locality);
	}
	@Override
	protected String getRequestURL() {
		return Config.URL + "bbs";
	}
	@Override
	protected MsgListBuddy getItem(JSONObject json) throws Exception {
		return MsgListBuddy.createFromJSON(json);
	}
	

}
