package common.utils;

/**
 * The app's log calls, passed on to android.util.Log.
 */
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}

	public static void e(Class<?> cls, String msg, Throwable tr) {
		android.util.Log.e(cls.getSimpleName(), msg, tr);
	}
}
