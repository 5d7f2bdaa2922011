/*
 * Lists board failure status codes, numbered 1001 to 1012. getJSONResult passes any "r" value
 * other than RESULT_CODE_OK back unchanged, so callers can compare it against these.
 */
package com.rentarex.bbs;

public class ResponseCodeDefine {
	public final static int RESULT_POST_FAILED = 1001;
	public final static int RESULT_COMMENT_FAILED = 1002;
	public final static int RESULT_POST_LIMIT_EXCEED = 1003;
	public final static int RESULT_GET_POSTS_FAILED = 1004;
	public final static int RESULT_GET_COMMENTS_FAILED = 1005;
	public final static int RESULT_POST_NOT_EXIST = 1006;
	public final static int RESULT_GET_UNREAD_MSG_FAILED = 1007;
	public final static int RESULT_DELETE_FAILED = 1008;
	public final static int RESULT_WRONG_PASSWORD = 1009;
	public final static int RESULT_GET_REPORTS_FAILED = 1010;
	public final static int RESULT_REPORT_FAILED = 1011;
	public final static int RESULT_EDIT_POST_FAILED = 1012;
}
