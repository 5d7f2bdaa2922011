/*
 * Sends a report with action "rp" about a post, or about one of its comments when commentId is
 * given. Free text is URL-encoded as UTF-8 before it is added.
 */
package com.rentarex.bbs;

import android.util.Log;

import com.renlevik.messageboard.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MessageReportReq extends IRequestLine {

	public MessageReportReq(String postId,String commentId,String content, String repHino, String reportReason) {
		super(true, true);
		try {
			request.add("gt", "rp");
			request.add("h", sHiNo);
			request.add("poid", postId);
			// Content is sent only together with a comment id, so for a post report it is not read
			// and may be null.
			if (commentId != null){
				request.add("coid", commentId);
				request.add("ctt", URLEncoder.encode(content, "UTF-8"));
			}
			request.add("rh", repHino);
			request.add("rsn", URLEncoder.encode(reportReason, "UTF-8"));
			
		} catch (UnsupportedEncodingException e) {
			Log.i("error", "error:" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	protected String getRequestURL() {
		return Config.URL + "bbs";
	}
}
