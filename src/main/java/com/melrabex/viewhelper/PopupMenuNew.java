/*
 * Shows a checkable filter popup for a message list, with a location scope (same country or same
 * city) and a gender of interest (either, male or female). Check marks come from the activity's
 * same-city flag and the user's stored interest gender, where -1 means either. A pick arrives
 * through MenuPopup as a visible-row index and calls the matching filter method on the activity.
 */
package com.melrabex.viewhelper;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import com.rentarex.structs.MsgListBuddy;
import com.renlevik.messageboard.MessageListActivity;
import com.renlevik.messageboard.R;
import com.renlevik.messageboard.UserInfo;

class PopupMenuNew extends IPopupMenu {
    /**
     * These ids double as row positions. Items are added in id order 0 to 4, all with the same
     * order value, so each keeps its insertion slot and a row index from MenuPopup equals the id
     * the switch matches.
     */
    private static final int ID_MENU_SAME_COUNTRY = 0;
    private static final int ID_MENU_SAME_CITY = 1;
    private static final int ID_GENDER_BOTH = 2;
    private static final int ID_GENDER_MALE = 3;
    private static final int ID_GENDER_FEMALE = 4;
    private final String TAG = "PopupMenuNew";

    @Override
    public void _handle(Activity activity, View anchor) {
        MenuBuilder _menu = new MenuBuilder(activity);
        // Throws ClassCastException for any activity that is not a MessageListActivity.
        final MessageListActivity context = (MessageListActivity) activity;
        // Country is checked exactly when city is not, so one of the two always shows checked.
        _menu.add(0, ID_MENU_SAME_COUNTRY, 0, R.string.same_country).setCheckable(true)
                .setChecked(!context.isSameCity());
        _menu.add(0, ID_MENU_SAME_CITY, 0, R.string.same_city).setCheckable(true).setChecked(
                context.isSameCity());
        // -1 means either gender. A stored value matching neither gender constant nor -1 leaves
        // all three gender rows unchecked.
        int gender = UserInfo.getInterestGender(activity);
        _menu.add(0, ID_GENDER_BOTH, 0, R.string.gender_either).setCheckable(true).setChecked(
                gender == -1);
        _menu.add(0, ID_GENDER_MALE, 0, R.string.gender_male).setCheckable(true).setChecked(
                gender == MsgListBuddy.GENDER_MALE);
        _menu.add(0, ID_GENDER_FEMALE, 0, R.string.gender_female).setCheckable(true).setChecked(
                gender == MsgListBuddy.GENDER_FEMALE);
        MenuPopup _menu_popup = new MenuPopup(activity, _menu, anchor);
        _menu_popup.setOnMenuItemClickListener(new MenuPopup.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int pos) {
                // A position of -1, from an item not found among the visible ones, matches no case
                // and does nothing.
                switch (pos) {
                    case ID_MENU_SAME_COUNTRY:
                        Log.i(TAG, "onMenuItemClick: click same country");
                        context.sameCountry();
                        break;
                    case ID_MENU_SAME_CITY:
                        Log.i(TAG, "onMenuItemClick: click same city");
                        context.sameCity();
                        break;
                    case ID_GENDER_BOTH:
                        Log.i(TAG, "onMenuItemClick: click any gender");
                        // -1 asks for both genders, the same value the check test above uses.
                        context.showGender(-1);
                        break;
                    case ID_GENDER_MALE:
                        Log.i(TAG, "onMenuItemClick: click man");
                        context.showGender(MsgListBuddy.GENDER_MALE);
                        break;
                    case ID_GENDER_FEMALE:
                        Log.i(TAG, "onMenuItemClick: click woman");
                        context.showGender(MsgListBuddy.GENDER_FEMALE);
                        break;
                }
            }
        });
        _menu_popup.show();
    }
}
