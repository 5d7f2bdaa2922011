package com.renlevik.messageboard;

/**
 * Where the board's server and the app's picture folders are. The server is one setting, the
 * system property "bbs.server" (by default the stub server on this machine, port 8080).
 */
public class Config {
	public static final String URL = System.getProperty("bbs.server", "http://localhost:8080/");
	public static final String JAVA_URL = URL;
	/** Small and large post pictures, and avatars, by name. */
	public static final String Url_Pic_S = URL + "pic/s/";
	public static final String Url_Pic_L = URL + "pic/l/";
	public static final String Url_Avatar = URL + "avt/";
	/** Set from the app's storage when the app starts (MessageBoardApp). */
	public static String FILE_DIR, AVATAR_DIR, CACHE_DIR, PIC_DIR;
	public static boolean isInstsntapp = false;
}
