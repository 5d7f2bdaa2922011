/*
 * Publishes a post with action "po" and records the id the server returns, which callers read
 * later through the static getLastPublishMsgId. Text fields are URL-encoded as UTF-8.
 */
package com.rentarex.bbs;

import com.renlevik.messageboard.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PublishReq extends IRequestLine {
	/**
	 * Shared across instances; it keeps the previous id, or the empty string, when a publish fails
	 * or the reply lacks "poid".
	 */
	private static String sLastPublishMsgId="";

	public PublishReq(int boardType, String title,String content,String photoName,long birth) {
		super(true, true);
		try {
			request.add("gt", "po");
			request.add("h", URLEncoder.encode(sHiNo, "UTF-8"));
			request.add("bs", boardType);
			request.add("ttl", URLEncoder.encode(title, "UTF-8"));
			request.add("ctt", URLEncoder.encode(content, "UTF-8"));
			// The photo is sent only when a non-empty name is given.
			if(photoName!=null && photoName.length() >0)
				request.add("ph", URLEncoder.encode(photoName, "UTF-8"));
			// Both 0 and -1 mean no birth value, so "bth" is omitted for them.
			if(birth!=0&&birth!=-1)
				request.add("bth", birth);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			}	
	}
	@Override
	protected String getRequestURL() {
		return Config.URL + "bbs";
	}
	@Override
	public int getJSONResult(){
		final int r;
		r=super.getJSONResult();
	  	// The id is read only on success; otherwise the earlier value stays.
	  	if(r==JSType.RESULT_CODE_OK){
	  		try {
				sLastPublishMsgId=response.getString("poid");
			} catch (Exception e) {
			}
		}
	  	return r;
	}
	public static String getLastPublishMsgId(){
		return sLastPublishMsgId;
	}
}
