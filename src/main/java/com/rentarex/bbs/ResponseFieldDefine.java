/*
 * Holds the JSON keys read from reply records, such as "_id", "ctt" and "pt". The constants are
 * package-private, and some share values with request keys, e.g. CONTENT is "ctt" on both sides.
 */
package com.rentarex.bbs;

public class ResponseFieldDefine {
	static final String ID = "_id";
	static final String NAME="n";
	static final String GENDER="g";
	static final String AVATAR = "avt";
	static final String PHOTO = "ph";
	static final String TITLE = "ttl";
	static final String EDIT_TIME = "et";
	static final String REPLY = "num";
	static final String CONTENT = "ctt";
	static final String TOHINO = "th";
	static final String TONAME = "tn";
	static final String HINO = "h";
	static final String BIRTH = "bth";
	static final String POST_TIME = "pt";
	static final String LAST_RECENT_TIME = "lrt";

}
