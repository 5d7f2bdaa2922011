package com.renlevik.bbs.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The device's own store of posts: favourites (note 1), read marks and unread comment counts
 * (myself), one row per post id.
 */
public class AimPad extends ContentProvider {
	public static final String AUTHORITY = "com.renlevik.bbs.provider.AimPad";
	private static final String TABLE = "notes";

	public static final class Notes {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	}

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "aimpad.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, title TEXT,"
						+ " myself INTEGER NOT NULL DEFAULT 0, created INTEGER, note INTEGER NOT NULL DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		changed(uri);
		return Uri.withAppendedPath(Notes.CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return changed(uri, mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return changed(uri, mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs));
	}

	private int changed(Uri uri, int count) {
		if (count > 0)
			changed(uri);
		return count;
	}

	private void changed(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.renlevik.note";
	}
}
