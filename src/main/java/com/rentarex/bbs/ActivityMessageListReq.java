/*
 * Builds a "fmma" board request for four coordinates and an optional device id, and turns each
 * JSON item of the reply into a MsgListBuddy.
 */
package com.rentarex.bbs;

import com.rentarex.structs.MsgListBuddy;
import com.renlevik.messageboard.Config;

import org.json.JSONObject;

public class ActivityMessageListReq extends IRequestIter<MsgListBuddy>{
	public ActivityMessageListReq(String deviceId, double lat1, double lng1, double lat2, double lng2) {
		super(true);
		request.add(JSType.TYPE, "fmma");
		// The doubles are joined as text, so 1.5, 2, 3, 4 gives lc=1.5,2.0,3.0,4.0.
		request.add(JSType.LOCATION, lat1+","+lng1+","+lat2+","+lng2);
		if(deviceId!=null)
			request.add("DATA", deviceId);
	}
	
	@Override
	protected MsgListBuddy getItem(JSONObject jo) throws Exception {
		return MsgListBuddy.createFromJSON(jo);
	}

	@Override
	protected String getRequestURL() {
		return Config.URL + "bbs";
	}
}
