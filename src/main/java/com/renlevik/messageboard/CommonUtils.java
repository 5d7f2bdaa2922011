package com.renlevik.messageboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CommonUtils {
	/** null when the file is missing or not a picture. */
	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** A picture name is set. */
	public static boolean isAvailableFile(String name) {
		return name != null && name.length() > 0;
	}

	/** An avatar link of the form dir_name is set. */
	public static boolean isAvailableAvtLink(String link) {
		if (link == null)
			return false;
		int i = link.indexOf('_');
		return i > 0 && i < link.length() - 1;
	}
}
