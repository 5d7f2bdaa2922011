/*
 * Collects public int message codes and string keys for passing board data between components. The
 * failure codes are negative (-1, -2, -3) and the rest are positive. The string keys are a
 * separate set from the request keys, e.g. HINO here is "hn" while requests send "h".
 */
package com.rentarex.bbs;

public class TagConfig {
	public final static int CLIENT_CONNECT = 1;
	public final static int CLIENT_LEAVE = 2;
	public final static int GET_LIST = 3;
	public final static int GET_LIST_FAILED = -2;
	public final static int GET_UNREAD = 4;
	public final static int GET_MORE = 5;
	public final static int GET_NEWEST = 6;
	public final static int PUBLISH = 7;
	public final static int LOGIN = 8;
	public final static int LOGIN_FAILED = -1;
	public final static int REPORT = 9;
	public final static int COMMENT = 10;
	/**
	 * REPLY_COMMENT and CLIENT_BOARD both equal 11, so a single switch cannot use both as case
	 * labels and a receiver cannot tell them apart by value.
	 */
	public final static int REPLY_COMMENT = 11;
	public final static int CLIENT_BOARD = 11;
	/**
	 * The CLIENT_ screen codes step by 11: 11, 22, 33, 44.
	 */
	public final static int CLIENT_MESSAGE_LIST = 22;
	public final static int CLIENT_MESSAGE_DETAIL = 33;
	public final static int CLIENT_EDIT = 44;
	public final static int UPLOAD_PIC = 12;
	public final static int GET_RESULT = 13;
	public final static int UPLOAD_PIC_FAILED = -3;
	public final static int GET_MESSAGE_MORE = 15;
	public final static int GET_COMMENT_MORE = 16;
	/**
	 * Some string keys from here on reuse request parameter names, e.g. OFFSET "of" and CONTENT
	 * "ctt".
	 */
	public static final String AVATAR = "avt";
	public static final String CLIENT_INDEX = "ci";
	public static final String BOARD_TYPE = "type";
	public static final String ORDER_MODE = "order";
	public static final String MESSAGE_ID = "mid";
	public static final String COMMENT_ID = "cid";
	public static final String COMMENT_TYPE = "cot";
	public static final String CONTENT = "ctt";
	public static final String REPLIES = "rly";
	public static final String LAST_REPLY = "lry";
	public static final String NAME = "name";
	public static final String DATE_PUBLISH = "dp";
	public static final String DATE_EDIT = "de";
	public static final String DATE_REPLY = "dr";
	public static final String COUNT = "ct";
	public static final String REPORT_REASON = "rsn";
	public static final String PIC = "pic";
	public static final String TITLE = "ttl";
	public static final String LOCATION = "lc";
	public static final String LOCATION_EW = "lew";
	public static final String LOCATION_SN = "lsn";
	public static final String GENDER = "gen";
	public static final String DATE_BIRTH = "db";
	public static final String TOHINO = "thn";
	public static final String TONAME = "tname";
	public static final String OFFSET = "of";
	public static final String HINO = "hn";
}
