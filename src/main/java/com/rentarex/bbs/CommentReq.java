/*
 * Builds a board request of type "co", or "rco" when isComment is false, and sends every text
 * field URL-encoded as UTF-8.
 */
package com.rentarex.bbs;

import com.renlevik.messageboard.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommentReq extends IRequestLine{
	public CommentReq(boolean isComment, String hiNo, String name, String postId, String title, String thumb, String thumbName, String content) {
		super(true, true);
		try {
			if(isComment)
				request.add(JSType.TYPE, "co");
			else
				request.add(JSType.TYPE, "rco");
			
			// Every argument must be non-null, because URLEncoder.encode throws
			// NullPointerException on null and the catch below does not handle it.
			request.add(JSType.HI_NO, URLEncoder.encode(hiNo,"UTF-8"));
			request.add(JSType.DISPLAY_NAME, URLEncoder.encode(name,"UTF-8"));
			request.add("poid", URLEncoder.encode(postId,"UTF-8"));
			request.add("ttl", URLEncoder.encode(title,"UTF-8"));
			request.add("th", URLEncoder.encode(thumb,"UTF-8"));
			request.add("tn", URLEncoder.encode(thumbName,"UTF-8"));
			request.add("ctt", URLEncoder.encode(content,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this catch is not reached in practice; if
			// it were, the pairs after the failing one would be missing.
			e.printStackTrace();
		}
	}

	@Override
	protected String getRequestURL() {
		return Config.URL + "bbs";
	}
	
}
