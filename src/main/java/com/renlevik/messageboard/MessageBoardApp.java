package com.renlevik.messageboard;

import android.app.Application;

/**
 * Puts the picture folders of Config in the app's own storage before any screen starts.
 */
public class MessageBoardApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Config.FILE_DIR = getFilesDir() + "/bbs";
		Config.AVATAR_DIR = Config.FILE_DIR + "/avatar";
		Config.CACHE_DIR = Config.FILE_DIR + "/cache";
		Config.PIC_DIR = Config.FILE_DIR + "/pic";
	}
}
