/*
 * Shows a popup of post groups over an anchor view and, when one is picked, opens the message
 * editor in write-new mode for that group. _handle stores the activity in a field that
 * onMenuItemClick later uses to start the editor and retitle the activity, so _handle must run on
 * an instance before any click. The one instance is the click listener for every item it looks up.
 */
package com.melrabex.viewhelper;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.renlevik.messageboard.MessageEditorActivity;
import com.renlevik.messageboard.R;

public class PopupMenuMessageNewPost extends IPopupMenu implements
        MenuItem.OnMenuItemClickListener {
    /**
     * Null until _handle sets it.
     */
    Activity activity;

    @Override
    public void _handle(Activity activity, View anchor) {
        this.activity = activity;
        // A popup over the anchor, with the seven group items of the new_post menu.
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.inflate(R.menu.new_post);
        Menu menu = popup.getMenu();
        MenuItem findGoodChat = menu
                .findItem(R.id.find_chat_friend);
        MenuItem findMrRight = menu
                .findItem(R.id.find_friend_lover);
        MenuItem findSameHobby = menu
                .findItem(R.id.find_hobby_friend);
        MenuItem findCoolPlay = menu.findItem(R.id.play);
        MenuItem findNiceMeet = menu.findItem(R.id.meet);
        MenuItem moreAboutMe = menu.findItem(R.id.about_me);
        MenuItem moreAboutLove = menu.findItem(R.id.about_love);
        // Menu.findItem returns null for an id absent from the inflated menu, which would throw
        // here.
        findGoodChat.setOnMenuItemClickListener(this);
        findMrRight.setOnMenuItemClickListener(this);
        findSameHobby.setOnMenuItemClickListener(this);
        findCoolPlay.setOnMenuItemClickListener(this);
        findNiceMeet.setOnMenuItemClickListener(this);
        moreAboutLove.setOnMenuItemClickListener(this);
        moreAboutMe.setOnMenuItemClickListener(this);
        popup.show();
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The item's order (its board, 0-6) becomes the editor's "type" extra. Request code 1
        // routes the result back to this activity's onActivityResult. Returning true marks the
        // click as handled.
        int groupType = menuItem.getOrder();
        Intent intent = new Intent();
        intent.putExtra("type", groupType);
        intent.putExtra("isWriteNew", true);
        intent.setClass(activity, MessageEditorActivity.class);
        activity.startActivityForResult(intent, 1);
        // The calling activity is retitled as soon as the editor starts, not when it returns.
        activity.setTitle(R.string.menu_my_posts);
        return true;
    }
}
