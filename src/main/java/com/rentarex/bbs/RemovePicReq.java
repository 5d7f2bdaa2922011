/*
 * Asks the server to delete an uploaded photo through a path URL built from Config.JAVA_URL,
 * "dbp", UserInfo.hino, the session id and the file name, with no query parameters.
 */
package com.rentarex.bbs;

import com.renlevik.messageboard.Config;
import com.renlevik.messageboard.UserInfo;

public class RemovePicReq extends IRequestLine {
	private String fileName;
	public RemovePicReq(String photoName) {
		super(false,true);
		fileName=photoName;
	}

	@Override
	protected String getRequestURL() {
		return Config.JAVA_URL + "dbp/" + UserInfo.hino + "/" + sSessionId+ "/"+ fileName;
	}

}
