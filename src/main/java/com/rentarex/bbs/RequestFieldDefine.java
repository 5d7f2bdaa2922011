/*
 * Holds the short parameter keys and action codes that requests send. Their values match the
 * literals the request classes here write directly, e.g. GET_POST_BY_HINO is "gpbh" as sent by
 * MessageByHiNoReq. The constants are package-private.
 */
package com.rentarex.bbs;

public class RequestFieldDefine {
	final static String PASSWORD = "pwd";



	final static String TOHINO = "th";
	final static String TONAME = "tn";
	final static String AVATAR = "avt";
	final static String NAME = "n";



	/**
	 * Action codes from here to REPORT; POST is the "gt" value PublishReq sends.
	 */
	static final String RE_COMMENT = "rco";
	static final String POST = "po";
	static final String EDIT_MY_POST = "ep";
	static final String COMMENT="co";
	final static String BOARD_SECTION = "bs";
	final static String GET_POST_LIST_BY_RE_TIME = "gplr";
	final static String GET_POST = "gp";
	final static String GET_COMMENT_LIST = "gcl";
	final static String REPORT = "rp";
	
	/**
	 * Parameter names; POST_ID, COMMENT_ID, CONTENT, REPORT_HINO and REPORT_REASON are the keys
	 * MessageReportReq sends.
	 */
	final static String POST_ID="poid";
	final static String COMMENT_ID="coid";
	final static String CONTENT="ctt";
	final static String REPORT_HINO="rh";
	final static String REPORT_REASON="rsn";
	final static String TITLE="ttl";
	final static String PHOTO = "ph";
	final static String PHOTO_SMALL = "phs";
	final static String GET_UNREAD_MSG="gum";
	final static String ADMIN_DELETE_POST="adp";
	final static String ADMIN_DELETE_COMMENT="adc";
	final static String ADMIN_EDIT_POST="aep";
	final static String ADMIN_CHECK_REPORT="acr";
	final static String GET_POST_BY_HINO="gpbh";
	final static String CHECKED_HINO="ch";
	final static String BIRTH="bth";
}
