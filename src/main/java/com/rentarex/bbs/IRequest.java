/*
 * Base for board requests. Each instance owns its own HttpRequester, and the constructor fills in
 * the shared user number and, when asked, the session id. A subclass then adds its own pairs and
 * names its URL through getRequestURL. The static session id, user number and time offset are
 * shared by all requests, so the values set last are what later requests send. JSType holds the
 * short parameter keys and the numeric result codes.
 */
package com.rentarex.bbs;

import com.melrabex.common.PlugIn;
import com.renlevik.messageboard.UserInfo;

import common.utils.Log;

public abstract class IRequest {
	protected static final String TAG = "IRequest";
	/**
	 * Last known session id. setSessionId sets it, and any constructor that finds a non-empty id
	 * in PlugIn refreshes it. It is the fallback when PlugIn has none.
	 */
	public static String sSessionId;
	/**
	 * The signed-in user's number, taken from UserInfo.hino by every constructor.
	 */
	public static String sHiNo;
	/**
	 * Set together with the session id by setSessionIdAndTimeStamp, and with it UserInfo.tsOffset.
	 */
	public static long sTSOffset;
	/**
	 * Initialized before the constructor body runs, so the session pair added there comes first,
	 * e.g. s=abc&gt=ep once a subclass adds gt.
	 */
	protected final HttpRequester request = new HttpRequester();
	/**
	 * Records the addSessionId argument given to the constructor.
	 */
	protected final boolean mAddSessionId;
	
	/**
	 * Each subclass supplies the endpoint the pairs are sent to.
	 */
	protected abstract String getRequestURL();

	protected IRequest(boolean addSessionId) {
		mAddSessionId = addSessionId;
		// Overwritten on every construction, so a request sees the user current at that moment, or
		// null when UserInfo.hino is null.
		sHiNo = UserInfo.hino;
		if (addSessionId) {
			String sessionId = null;
			// PlugIn may have no instance, and then only the cached id can be used.
			if (PlugIn.getInstance()!=null) {
				sessionId = PlugIn.getInstance().getSessionId();
			}
			
			// A non-empty PlugIn id wins and is cached; a null or empty one falls back to the
			// cached id. If PlugIn gives "" and sSessionId is "abc", s=abc is sent.
			if(sessionId == null || sessionId.length()==0){
				sessionId = sSessionId;
			}else{
				sSessionId = sessionId;
			}
			
			// With neither id available, no session pair is added; the error is only logged and
			// the request is still built.
			if(sessionId != null)
				request.add(JSType.SESSION_ID, sessionId);
			else
				Log.e(TAG, "ERROR!!! sessionId shouldn't be null here!!!!!!!!!!!");
		}
	}
	
	/**
	 * Any later constructor that finds a non-empty PlugIn id replaces the id set here.
	 */
	public static void setSessionIdAndTimeStamp(String sid, long ts) {
		setSessionId(sid);
		sTSOffset = UserInfo.tsOffset = ts;
	}

	public static void setSessionId(String sid) {
		Log.i(TAG, "set sessionId!!!!!! sessionId:" + sid);
		// Accepts null, and later constructors then depend on PlugIn for an id.
		sSessionId = sid;
	}

	/**
	 * Gives the raw reply text that the requester could not parse as JSON, or null.
	 */
	public String getResponseString() {
		return request.getResponseString();
	}

	/**
	 * Short parameter keys used with HttpRequester.add, plus int result codes. Keys are sent
	 * exactly as written, so changing one changes what goes over the wire.
	 */
	public static class JSType {
		public static final String TYPE = "gt";
		public static final String DATA = "d";

		public static final String HI_NO = "h";
		public static final String DURATION = "du";
		public static final String EVENT = "e";
		public static final String TIME_STAMP = "ts";
		public static final String DISPLAY_NAME = "n";
		public static final String GENDER = "g";
		public static final String COUNTRY = "c";
		public static final String LANGUAGE = "lan";
		public static final String ADMIN_AREA = "a";
		public static final String LOCALITY = "i";
		public static final String INTERESTED_IN = "ii";
		public static final String DEVICE_TYPE = "type";
		public static final String LOGIN_TYPE = "lt";
		public static final String EMAIL = "em";
		public static final String PROFILE_JOB = "job";
		public static final String PROFILE_BLOOD = "blo";
		public static final String PROFILE_HOBBY = "hob";
		public static final String PROFILE_HEIGHT = "hei";
		public static final String PROFILE_BODY = "bod";
		public static final String PROFILE_FASHION = "fas";
		public static final String PROFILE_ASTRO = "ast";
		public static final String PROFILE_CHARACTER = "cha";
		public static final String PROFILE_BIRTHDAY = "bir";
		public static final String PROFILE_DESCRIPTION = "des";
		public static final String PACKAGE_LINK = "pl";
		public static final String LAST_SEEN = "ls";
		public static final String PWD = "pwd";
		public static final String NEAR_NOTI = "nn";
		public static final String VERSION = "vn";
		public static final String PHOTO_LINK = "plk";
		public static final String KEY = "k";
		public static final String SESSION_ID = "s";
		public static final String FROM = "f";
		public static final String TO = "t";
		public static final String MSG_ID = "m";
		public static final String LOCATION = "lc";
		public static final String STATUS_MSG = "sm";
		public static final String FEVER = "v";
		public static final String USER_TYPE = "ut";
		public static final String OFFSET="of";
		public static final String RETURN_LOCATION="rl";
		public static final String RETURN_BUDDY_LIST="rb";
		public static final String FETCH_URL = "l";
		public static final String GIFT_RECEIVED = "gr";
		public static final String NUMBER_GIFT_RECEIVED = "ngr";
		public static final String SIGNATURE = "u";
		public static final String POINTS = "pts";
		public static final String IMG_LINK = "img";
		public static final int ERROR_VIP_EXPIRED = 406;
		
		public static final String RESULT = "r";
		public static final int RESULT_CODE_OK = 0;
		public static final int RESULT_DEAD_PID= 44;
		public static final int RESULT_ERROR_ACCOUNT_SUSPENDED = 405;
		public static final int RESULT_ERROR_NEED_UPDATE = 404;
		
		public static final int RESULT_ERROR_EXCEPTION = 159;
		public static final int RESULT_ERROR_NO_USER_FOR_HINO = 102;
		public static final int RESULT_CODE_ITERATOR_NULL = 886;
		public static final int RESULT_CODE_UNKNOWN_ERROR = 888;
		public static final int RESULT_ERROR_NOT_CONNECTED = 103;		
		public static final int RESULT_ERROR_NO_USER_FOR_PID = 101;
		public static final int RESULT_ERROR_ACTION_TOO_FAST = 192;
		public static final int RESULT_ERROR_ACTION_FAILED=195;
		public static final int RESULT_ERROR_MOXI_TIMEOUT=202;
		public static final int RESULT_ERROR_REGISTER_VERIFICATION_FAILED = 191;
		
		public static final int RESULT_ERROR_SEND_TO_FEVER = 98;
		public static final int RESULT_ERROR_FIND_NO_MORE= 99;
		public static final int RESULT_ERROR_NO_GIFT_FOR_TYPE = 151;
		public static final int RESULT_ERROR_WRONG_FETCHING_URL = 129;
		public static final int RESULT_ERROR_WRONG_OFFSET = 152;
		public static final int RESULT_ERROR_VERIFY_ALREADY_VERIFIED = 156;
		public static final int RESULT_ERROR_VERIFICATION_FAILED=193;
		public static final int RESULT_ERROR_VERIFY_HINO_NOT_MATCH=157;
		public static final int RESULT_ERROR_VERIFY_DB_ERROR=158;
		public static final int RESULT_ERROR_NULL_OBJECT=128;

		public static final int RESULT_ERROR_LOGIN_VERIFICATION_FAILED=119;
		public static final int RESULT_ERROR_NOT_ENOUGH_POINTS=120;
		public static final int RESULT_ERROR_ALREADY_IN_LIST=121;
		public static final int RESULT_ERROR_SIZE_EXCEED=122;
		public static final int RESULT_ERROR_OFFLINE_MSG_SEND_FAILED=124;
		public static final int RESULT_ERROR_OFFLINE_GIFT_SEND_FAILED=125;
		public static final int RESULT_ERROR_BUY_POINTS_FAILED=127;
		
		public static final int RESULT_ERROR_LOGIN_DIFF_HINO_BY_DEVICE=126;
		public static final int RESULT_ERROR_DEAD_COUNTRY = 153;
	}
}
