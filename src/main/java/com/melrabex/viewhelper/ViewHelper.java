package com.melrabex.viewhelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentarex.structs.MsgListBuddy;
import com.rentarex.structs.QueryListBuddy;
import com.renlevik.bbs.provider.AimPad;
import com.renlevik.messageboard.R;
import com.renlevik.messageboard.UserInfo;

import common.utils.Util;

/**
 * A wrapper to help with binding data to View
 */
public class ViewHelper {
    /**
     * The cursor reads below use these positions, so reordering the entries changes what
     * getShort(2) and getShort(4) return.
     */
    public static final String[] PROJECTION = {
            "_id", // 0
            "title", // 1
            "myself", // 2
            "created", // 3
            "note", // 4
    };
    // drawable resources for each group, indexed by group type
    // PLEASE DON'T MODIFY THE ORDER OF ITEMS IN THE ARRAY BELOW!!!
    public static final int[] BKG_RES = {
            R.drawable.sm_chat,
            R.drawable.sm_lover,
            R.drawable.sm_hobby,
            R.drawable.sm_play,
            R.drawable.sm_meet,
            R.drawable.sm_adult,
            R.drawable.sm_gay
    };

    /**
     * Bind data to a single item view of a {@link
     * android.widget.ListView}
     *
     * @param reuseView      Reused item view
     * @param inflater       {@link android.view.LayoutInflater}
     * @param groupType      id from which the message group is derived
     * @param title          the message title
     * @param unreadCount    the number of unread messages(notifications)
     * @param messageCreated the time the message was created
     * @param isFavourite    whether the message has been favourite
     * @return the item view data being bound to
     */
    public static View bindShortItem(View reuseView,
                                     LayoutInflater inflater, long groupType,
                                     String title, short unreadCount,
                                     long messageCreated, boolean isFavourite) {
        View itemView = reuseView;
        ViewHolder vh;
        // Inflate and cache child lookups only for new rows. A recycled row must carry a
        // ViewHolder tag set by this method.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.short_msg_item, null);
            vh = new ViewHolder();
            vh.time = itemView.findViewById(R.id.short_msg_time);
            vh.title = itemView.findViewById(R.id.short_msg_title);
            vh.unreadCount = itemView.findViewById(R.id.short_msg_unread);
            itemView.setTag(vh);
        } else {
            vh = (ViewHolder) itemView.getTag();
        }
        vh.title.setText(title);
        // Counts above 99 show "...": 7 shows "7", 100 shows "...". The badge uses the male corner
        // for gender 0 and the female one for any other value.
        if (unreadCount > 0) {
            vh.unreadCount
                    .setText(unreadCount > 99 ? "..." : String.valueOf(unreadCount));
            vh.unreadCount
                    .setBackgroundResource(UserInfo.gender == MsgListBuddy.GENDER_MALE ?
                            R.drawable.profile_gender_corner_male :
                            R.drawable.profile_gender_corner_female);
            vh.unreadCount.setVisibility(View.VISIBLE);
        } else {
            vh.unreadCount.setVisibility(View.GONE);
        }
        vh.time.setText(Util.parseTime(messageCreated,
                System.currentTimeMillis()));

        // The group must index BKG_RES, so 0 through 6; anything else throws. A favourite also
        // gets a small icon on the right.
        long cgroup = Util.getGroupType(groupType);
        vh.title.setCompoundDrawablesWithIntrinsicBounds(BKG_RES[(int) cgroup], 0,
                isFavourite ? R.drawable.favourite_small : 0,
                0);
        return itemView;
    }

    /**
     * Bind data to a single item view of a {@link
     * android.widget.ListView}
     *
     * @param reuseView        Reused item view
     * @param inflater         {@link android.view.LayoutInflater}
     * @param contentResolver  {@link android.content.ContentResolver}
     * @param buddy            {@link QueryListBuddy} instance
     * @param isPersonalReplys whether to prefix the title with "RE: "
     * @return the item view data being bound to
     */
    public static View bindShortItem(View reuseView, LayoutInflater inflater,
                                     ContentResolver contentResolver,
                                     QueryListBuddy buddy, boolean isPersonalReplys) {
        View itemView = reuseView;
        ViewHolder vh;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.short_msg_item, null);
            vh = new ViewHolder();
            vh.time = itemView.findViewById(R.id.short_msg_time);
            vh.title = itemView.findViewById(R.id.short_msg_title);
            vh.unreadCount = itemView.findViewById(R.id.short_msg_unread);
            itemView.setTag(vh);
        } else {
            vh = (ViewHolder) itemView.getTag();
        }

        // Only the first row counts, and with created descending that is the newest. No row or a
        // null cursor leaves the count at 0 and the item not favourite.
        Cursor cursor = contentResolver.query(AimPad.Notes.CONTENT_URI,
                PROJECTION, "_id=" + buddy.mMessageId, null,
                "created DESC");
        short unreadCount = 0;
        boolean isFavourite = false;
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            unreadCount = cursor.getShort(2);
            // The favourite flag is true only for the stored value 1.
            isFavourite = cursor.getShort(4) == 1;
        }
        // Both fields are read before closing, and the cursor is closed on every path that
        // returned one.
        if (cursor != null)
            cursor.close();
        vh.title.setText(isPersonalReplys ? "RE: " + buddy.mTitle : buddy.mTitle);
        if (unreadCount > 0) {
            vh.unreadCount.setText(unreadCount > 99 ? "..." : String.valueOf(unreadCount));
            vh.unreadCount
                    .setBackgroundResource(UserInfo.gender == MsgListBuddy.GENDER_MALE ?
                            R.drawable.profile_gender_corner_male :
                            R.drawable.profile_gender_corner_female);
            vh.unreadCount.setVisibility(View.VISIBLE);
        } else {
            vh.unreadCount.setVisibility(View.GONE);
        }
        vh.time.setText(Util.parseTime(buddy.getTime(),
                System.currentTimeMillis()));

        // Here the group is derived from the message id rather than from a separate group type.
        long cgroup = Util.getGroupType(buddy.mMessageId);
        vh.title.setCompoundDrawablesWithIntrinsicBounds(BKG_RES[(int) cgroup], 0,
                isFavourite ? R.drawable.favourite_small : 0,
                0);
        return itemView;
    }

    static class ViewHolder {
        TextView time;
        TextView title;
        TextView unreadCount;
    }
}
