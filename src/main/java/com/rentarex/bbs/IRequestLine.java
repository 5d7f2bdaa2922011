/*
 * Runs a request whose reply is one JSON object, kept in response for subclasses to read after
 * getJSONResult. The constructor's get flag is passed to request.getJSON along with the URL from
 * getRequestURL.
 */
package com.rentarex.bbs;

import common.utils.Log;

import org.json.JSONObject;

public abstract class IRequestLine extends IRequest {
	protected JSONObject response;
	private final boolean mIsGet;
	
	public IRequestLine( boolean addSessionId,boolean get){
		super(addSessionId);
		mIsGet=get;
	}
	protected JSONObject getJSON(){
		return request.getJSON(getRequestURL(), mIsGet);
	}
	public int getJSONResult(){
		try {
			if(mAddSessionId&&sSessionId==null)return JSType.RESULT_ERROR_NOT_CONNECTED;
			response=getJSON();
			if(response==null)
				return JSType.RESULT_ERROR_NULL_OBJECT;//no response
			// A reply without "r" counts as success.
			if(response.has("r"))
				return response.getInt("r");
			else return JSType.RESULT_CODE_OK;
		} catch (Exception e) {
			Log.e(getClass ()  , "ERROR in getJSONResult()", e);
			return JSType.RESULT_CODE_UNKNOWN_ERROR;
		}
	}
	/**
	 * Reads "pts" from the last reply, giving -1 when nothing was fetched yet or the field is
	 * missing.
	 */
	public int getPointsLeft(){
		try {
			return response.getInt("pts");
		} catch (Exception e) {
			return -1;
		}
	}
}
