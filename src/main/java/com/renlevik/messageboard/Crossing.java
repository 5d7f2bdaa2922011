package com.renlevik.messageboard;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.melrabex.viewhelper.ViewHelper;
import com.rentarex.structs.MsgListBuddy;
import com.renlevik.bbs.provider.AimPad;

/**
 * Steps that cross screens: the device's store of favourites and read marks, the editor, the
 * host's profile screen.
 */
public class Crossing {
	/** The host app's profile screen, which takes the user's number under "hino". */
	static final String ACTION_VIEW_PROFILE = "com.melrabex.action.VIEW_PROFILE";

	public static boolean isMessageFavourite(ContentResolver cr, String messageId) {
		Cursor c = cr.query(AimPad.Notes.CONTENT_URI, ViewHelper.PROJECTION, "_id=? AND note=1",
				new String[] { messageId }, null);
		boolean favourite = c != null && c.getCount() > 0;
		if (c != null)
			c.close();
		return favourite;
	}

	/** Keeps the post's id, title and time, marked as a favourite; its unread count stays. */
	public static void updateContentProviderForAddFavourite(ContentResolver cr, String messageId,
			String title, long time) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("created", time);
		values.put("note", 1);
		if (cr.update(AimPad.Notes.CONTENT_URI, values, "_id=?", new String[] { messageId }) == 0) {
			values.put("_id", Long.parseLong(messageId));
			cr.insert(AimPad.Notes.CONTENT_URI, values);
		}
	}

	/** Drops the favourite mark, and the row too when it has no unread comments. */
	public static void updateContentProviderForRemoveFavourite(ContentResolver cr, String messageId) {
		String[] args = { messageId };
		if (cr.delete(AimPad.Notes.CONTENT_URI, "_id=? AND myself=0", args) == 0) {
			ContentValues values = new ContentValues();
			values.put("note", 0);
			cr.update(AimPad.Notes.CONTENT_URI, values, "_id=?", args);
		}
	}

	/** The post has been read: its unread count goes back to 0. */
	public static void updateContentProviderForReadPost(ContentResolver cr, String messageId) {
		ContentValues values = new ContentValues();
		values.put("myself", 0);
		cr.update(AimPad.Notes.CONTENT_URI, values, "_id=? AND myself>0", new String[] { messageId });
	}

	public static void finish(Activity activity) {
		activity.finish();
	}

	/** Opens the editor on the user's own post; the result comes back with request code 1. */
	public static void editMsg(Activity activity, MsgListBuddy msg) {
		Intent intent = new Intent(activity, MessageEditorActivity.class);
		intent.putExtra("isWriteNew", false);
		intent.putExtra("type", msg.mBoardSection);
		intent.putExtra("mid", msg.mMessageId);
		intent.putExtra("ttl", msg.mTitle);
		intent.putExtra("ctt", msg.mContent);
		intent.putExtra("pic", msg.mImgLink);
		activity.startActivityForResult(intent, 1);
	}

	/** The profile screen is the host app's: it gets the number by an Intent. */
	public static void startViewProfileActivity(Activity activity, String hino) {
		Intent intent = new Intent(ACTION_VIEW_PROFILE);
		intent.putExtra("hino", hino);
		activity.startActivity(intent);
	}
}
