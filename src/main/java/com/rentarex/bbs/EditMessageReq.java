/*
 * Builds an "ep" request that edits a post. Only the title and content are URL-encoded, and a
 * photo link is added only when it is non-empty.
 */
package com.rentarex.bbs;

import com.renlevik.messageboard.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditMessageReq extends IRequestLine {
	public EditMessageReq(String postId, String title, String content, String photoLink){
		super(true, true);
		try {
			request.add(JSType.TYPE, "ep");
			request.add("poid", postId);
			// This sHiNo was just refreshed from UserInfo.hino by the base constructor.
			request.add(JSType.HI_NO, IRequest.sHiNo);
			request.add("ttl", URLEncoder.encode(title,"UTF-8"));
			request.add("ctt", URLEncoder.encode(content,"UTF-8"));
			if(photoLink != null && photoLink.length()>0)
				request.add("ph", photoLink);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	protected String getRequestURL() {
		return Config.URL + "bbs";
	}
}
