/*
 * Shows a cursor of messages in a RecyclerView and opens MessageDetailActivity with a row's id
 * when that row is tapped. Binding reads fixed column positions 0 to 4 (id, title, unread count,
 * time, favourite flag); mFrom and mTo are only checked for null. With autoRequery on, a
 * ContentObserver on the current cursor calls notifyDataSetChanged whenever the cursor reports a
 * change. changeCursor moves that observer to the new cursor, refreshes the list and closes the
 * replaced cursor, so the adapter owns every cursor handed to it.
 */
package com.renlevik.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarex.structs.MsgListBuddy;
import com.renlevik.messageboard.MessageDetailActivity;
import com.renlevik.messageboard.R;
import com.renlevik.messageboard.UserInfo;

import common.utils.Util;

public class RecyclerViewSimpleCursorAdapter extends RecyclerView.Adapter<RecyclerViewSimpleCursorAdapter.ViewHolder> {

    private final String TAG="RecyclerView";

    private final Activity activity;
    private int mLayout;
    private Cursor mCursor;
    private String[] mFrom;
    private int[] mTo;
    private ContentObserver mContentObserver;
    private boolean mAutoRequery;

    /**
     * With autoRequery true the cursor must not be null, because initializeContentObserver
     * registers on it without a check.
     */
    public RecyclerViewSimpleCursorAdapter(Activity activity, int mLayout, Cursor mCursor, String[] from, int[] to, boolean autoRequery) {
        this.mLayout = mLayout;
        this.mCursor = mCursor;
        this.mFrom = from;
        this.mTo = to;
        this.mAutoRequery = autoRequery;
        this.activity = activity;
        if(autoRequery) initializeContentObserver();
        Log.i(TAG, "RecyclerViewSimpleCursorAdapter: construct called");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.hView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because the holder is reused for other rows.
                // It is unknown between a data change and the next layout, and then nothing opens.
                int position = holder.getAdapterPosition();
                Log.i(TAG, "onCreateViewHolder: position is " + position);
                if (position == RecyclerView.NO_POSITION) return;
                // The id is column 0 of the cursor row at that position, read through getItemId.
                long currentId = RecyclerViewSimpleCursorAdapter.this.getItemId(position);
                Log.i(TAG, "onClick: " + currentId);
                Intent intent = new Intent();
                // The detail screen gets the id as a string under "mid", along with the "nfmm"
                // flag set to true.
                intent.putExtra("mid", String.valueOf(currentId));
                intent.putExtra("nfmm", true);
                intent.setClass(activity, MessageDetailActivity.class);
                activity.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursor();
        // The result of moveToPosition is ignored, so an out-of-range position reads from wherever
        // the cursor lands.
        cursor.moveToPosition(position);
        return cursor.getLong(0);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The cursor is moved before the mFrom/mTo check; when either array is null, the holder
        // keeps whatever a recycled row last showed.
        mCursor.moveToPosition(position);
        if (mFrom == null || mTo == null) return;
        Cursor cursor = mCursor;
        long msgId=cursor.getLong(0);
        String title=cursor.getString(1);
        short unread=cursor.getShort(2);
        long time = cursor.getLong(3);
        boolean isFavourite=cursor.getShort(4) == 1;
        holder.short_msg_title.setText(title);
        final TextView short_msg_unread = holder.short_msg_unread;
        if(unread>0){
            // Example: an unread count of 150 shows "..." and 7 shows "7"; a count of zero or less
            // hides the badge with GONE, so it takes no space. The badge colour follows
            // UserInfo.gender.
            short_msg_unread.setText(unread>99?"...":String.valueOf(unread));
            short_msg_unread.setBackgroundResource(UserInfo.gender==MsgListBuddy.GENDER_MALE?R.drawable.profile_gender_corner_male:R.drawable.profile_gender_corner_female);
            short_msg_unread.setVisibility(View.VISIBLE);
        }else
            short_msg_unread.setVisibility(View.GONE);
        holder.short_msg_time.setText(Util.parseTime(time,System.currentTimeMillis()));
        long group = Util.getGroupType(msgId);
        // The group value indexes MenuAdapter.recycler_IMG for the left icon; the favourite star
        // goes on the right, and 0 clears that slot.
        holder.short_msg_title.setCompoundDrawablesWithIntrinsicBounds(MenuAdapter.recycler_IMG[(int) group],0,isFavourite?R.drawable.favourite_small:0,0);
    }

    @Override
    public int getItemCount() {
        // A null cursor shows an empty list.
        return mCursor != null ? mCursor.getCount() : 0;
    }

    /**
     * 注册数据观察者，这样在调用cursor.requery()时，RecyclerView也会发出通知
     */
     private void initializeContentObserver() {
        // new Handler() binds to the looper of the thread that builds the adapter, so onChange
        // runs there; deliverSelfNotifications returning true lets changes the cursor raises
        // itself reach the list too.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }

            @Override
            public void onChange(boolean selfChange) {
                notifyDataSetChanged();
            }
        };

        mCursor.registerContentObserver(mContentObserver);
    }

    /**
     * 替换cursor：自动重查时将观察者转到新cursor，刷新列表，并关闭与新cursor不同的原cursor
     */
    public void changeCursor(Cursor cursor){
        // The old cursor is kept so its observer can be unregistered and the cursor closed after
        // the swap.
        Cursor oldCursor = this.mCursor;
        if(mAutoRequery){
            if(oldCursor != null){
                oldCursor.unregisterContentObserver(mContentObserver);
            }
            // Each swap creates a new observer and registers it only on the new cursor, so the old
            // cursor no longer triggers refreshes.
            mContentObserver = new ContentObserver(new Handler()) {
                @Override
                public boolean deliverSelfNotifications() {
                    return true;
                }

                @Override
                public void onChange(boolean selfChange) {
                    notifyDataSetChanged();
                }
            };
            this.mCursor = cursor;
            if(this.mCursor != null){
                this.mCursor.registerContentObserver(mContentObserver);   //给新数据的cursor注册Observer
            }
        } else {
            this.mCursor = cursor;
        }
        // The list is notified before the old cursor is closed, and from then on it binds from the
        // new cursor.
        notifyDataSetChanged();
        // Passing the cursor already held does not close it.
        if(oldCursor != null && oldCursor != mCursor) oldCursor.close();  //关闭原cursor
    }

    /**
     * The columns are set before changeCursor so the refresh it triggers already sees the new
     * arrays.
     */
    public void changeCursorAndColumns(Cursor cursor, String[] from, int[] to){
        mFrom = from;
        mTo = to;
        changeCursor(cursor);
    }

    public Cursor getCursor(){
        return mCursor;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * The child views are looked up once per holder and reused for every row it binds.
         */
        TextView short_msg_time,short_msg_title,short_msg_unread;
        View hView;

        ViewHolder(View itemView){
            super(itemView);
            hView = itemView;
            short_msg_time = itemView.findViewById(R.id.short_msg_time);
            short_msg_title = itemView.findViewById(R.id.short_msg_title);
            short_msg_unread = itemView.findViewById(R.id.short_msg_unread);
        }
    }
}
