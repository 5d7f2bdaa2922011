/*
 * Turns a cursor of short message rows into list items, reading columns by position: 0 is the
 * message id, 1 the title, 2 the unread count, 3 the time and 4 the favourite flag (1 means
 * favourite). Row views come from ViewHelper.bindShortItem, not from SimpleCursorAdapter's own
 * from/to binding.
 */
package com.renlevik.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.melrabex.viewhelper.ViewHelper;
import com.rentarex.structs.QueryListBuddy;
import com.renlevik.messageboard.R;

public class RecentCursorAdapter extends SimpleCursorAdapter {

	private static final String TAG="MyCursorAdapter";
	private final Activity mContext;
	private LayoutInflater mInflater;

	public RecentCursorAdapter(Activity context, Cursor cursor, String[] from) {
		super(context, R.layout.short_msg_item, cursor, from, new int[]{android.R.id.text1, android.R.id.text2}, FLAG_REGISTER_CONTENT_OBSERVER);
		this.mContext=context;
		mInflater=mContext.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor=getCursor();
		// Every method here moves the one shared cursor, so none of them keeps a position between
		// calls.
		cursor.moveToPosition(position);
		long msgId=cursor.getLong(0);
		String title=cursor.getString(1);
		short unread=cursor.getShort(2);
		long time = cursor.getLong(3);
		boolean isFavourite=cursor.getShort(4) == 1;
		return ViewHelper.bindShortItem(convertView, mInflater, msgId,title,unread,time,isFavourite);
	}

	@Override
	public QueryListBuddy getItem(int position) {
		Cursor cursor=getCursor();
		// An empty cursor gives null instead of a cursor move that cannot land on a row.
		if(cursor.getCount()<=0)
			return null;
		cursor.moveToPosition(position);
		long msgId=cursor.getLong(0);
		String title=cursor.getString(1);
		long time = cursor.getLong(3);
		// The unread count and favourite flag are not carried over, and both booleans are passed
		// as false.
		return new QueryListBuddy(String.valueOf(msgId),title,time,false,false);
	}

	@Override
	public long getItemId(int position) {
		Cursor cursor=getCursor();
		cursor.moveToPosition(position);
		return cursor.getLong(0);
	}

	/**
	 * Returns column 3, the row's time, for the given position.
	 */
	public long getTS(int position){
		Cursor cursor=getCursor();
		cursor.moveToPosition(position);
		return cursor.getLong(3);
	}
}
