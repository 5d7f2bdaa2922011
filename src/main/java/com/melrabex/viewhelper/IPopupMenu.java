/*
 * Chooses a popup for the current activity and shows it. The static handle methods build a
 * concrete subclass and call its _handle. With metadata, the message-detail menu is always used.
 * Without it, the choice rests on the activity's class, and an activity of none of the three
 * listed classes gets no popup.
 */
package com.melrabex.viewhelper;

import android.app.Activity;
import android.view.View;

import com.renlevik.messageboard.MainActivity;
import com.renlevik.messageboard.MessageDetailActivity;
import com.renlevik.messageboard.QueryListActivity;

public abstract class IPopupMenu {
    abstract void _handle(Activity activity, View anchor);

    public static void handle(Activity activity, View v, PopupMetaData meta) {
        // Declared as the concrete type because the three-argument _handle exists only on
        // PopupMenuMessageDetail, not on IPopupMenu.
        PopupMenuMessageDetail instance = new PopupMenuMessageDetail();
        instance._handle(activity, v, meta);
    }

    public static void handle(Activity activity, View v) {
        if (activity instanceof MessageDetailActivity) {
            IPopupMenu instance = new PopupMenuMessageDetail();
            instance._handle(activity, v);
        } else if (activity instanceof QueryListActivity) {
            IPopupMenu instance = new PopupMenuMessageNewPost();
            instance._handle(activity, v);
        } else if (activity instanceof MainActivity) {
            IPopupMenu instance = new PopupMenuMessageNewPost();
            instance._handle(activity, v);
        }
    }
}
