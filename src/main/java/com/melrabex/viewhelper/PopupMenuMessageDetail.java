/*
 * Shows list dialogs of actions on a message board post. The three-argument _handle takes a
 * PopupMetaData. For the user's own post it offers edit and a favourite toggle; for anyone else's
 * it offers report, the toggle and the poster's profile. In instant-app mode any choice leads to
 * the install prompt instead. The two-argument _handle reads the message from the view's tag
 * instead and offers edit and report, or report alone. It decides which by comparing the poster
 * number with UserInfo.hino.
 */
package com.melrabex.viewhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.melrabex.common.PlugIn;
import com.rentarex.structs.MsgListBuddy;
import com.renlevik.messageboard.Config;
import com.renlevik.messageboard.Crossing;
import com.renlevik.messageboard.R;
import com.renlevik.messageboard.ReportDialog;
import com.renlevik.messageboard.UserInfo;

class PopupMenuMessageDetail extends IPopupMenu {

    void _handle(Activity activity, View v, PopupMetaData meta) {
        // Final copies let the anonymous click listeners below capture the activity and metadata.
        final Activity context = activity;
        final PopupMetaData metaData = meta;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Item order fixes the indexes the switch relies on: 0 is edit, 1 the favourite toggle.
        if (meta.isMyOwnMsg) {
            String[] items;
            // The label names the action a click will take, so a post already in favourites shows
            // the remove label.
            if (meta.isFavourite) {
                items = new String[]{context.getString(R.string.edit),
                        context.getString(R.string.not_favourite)};
            } else {
                items = new String[]{context.getString(R.string.edit),
                        context.getString(R.string.favourite)};
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // In instant-app mode every item leads to the install prompt instead of its
                    // own action.
                    if (Config.isInstsntapp) {
                        PlugIn.gotoInstallBBS(context);
                        return;
                    }
                    switch (which) {
                        case 0:
                            Crossing.editMsg(context, metaData.msg);
                            break;
                        // The stored isFavourite flag, not the tapped label, picks add or remove.
                        // Removal needs only the message id, while adding also stores its title
                        // and time.
                        case 1:
                            if (metaData.isFavourite) {
                                Crossing.updateContentProviderForRemoveFavourite(
                                        context.getContentResolver(),
                                        metaData.msg.mMessageId);
                            } else {
                                Crossing.updateContentProviderForAddFavourite(
                                        context.getContentResolver(),
                                        metaData.msg.mMessageId,
                                        metaData.msg.mTitle,
                                        metaData.msg.getMessageTime());
                            }
                    }
                }
            });
        } else {
            // For other users' posts, index 0 is report, 1 the favourite toggle and 2 the poster's
            // profile.
            String[] items;
            if (meta.isFavourite) {
                items = new String[]{context.getString(R.string.report_title),
                        context.getString(R.string.not_favourite),
                        context.getString(R.string.ctx_profile)};
            } else {
                items = new String[]{context.getString(R.string.report_title),
                        context.getString(R.string.favourite),
                        context.getString(R.string.ctx_profile)};
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (Config.isInstsntapp) {
                        PlugIn.gotoInstallBBS(context);
                        return;
                    }
                    switch (which) {
                        case 0:
                            new ReportDialog(context, metaData.msg.mMessageId,
                                    metaData.msg.mHiNo, null,
                                    metaData.msg.mContent).showDialog();
                            break;
                        case 1:
                            if (metaData.isFavourite) {
                                Crossing.updateContentProviderForRemoveFavourite(
                                        context.getContentResolver(),
                                        metaData.msg.mMessageId);
                            } else {
                                Crossing.updateContentProviderForAddFavourite(
                                        context.getContentResolver(),
                                        metaData.msg.mMessageId,
                                        metaData.msg.mTitle,
                                        metaData.msg.getMessageTime());
                            }
                            break;
                        case 2:
                            // The profile is looked up by the poster number mHiNo.
                            Crossing.startViewProfileActivity(context,
                                    metaData.msg.mHiNo);
                    }
                }
            });
        }
        // Items set through setItems close the dialog when tapped, so each choice runs once per
        // showing.
        builder.show();
    }

    @Override
    public void _handle(final Activity activity, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The row's tag must hold a MsgListBuddy. Any other tag throws ClassCastException here,
        // and a null tag throws NullPointerException on the next line.
        final MsgListBuddy message = (MsgListBuddy) v.getTag();
        // The post counts as the user's own when its poster number equals UserInfo.hino. This
        // branch has no instant-app check.
        if (message.mHiNo.equals(UserInfo.hino)) {
            builder.setItems(new String[]{activity.getString(R.string.edit),
                            activity.getString(R.string.report_title)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    Crossing.editMsg(activity, message);
                                    break;
                                case 1:
                                    new ReportDialog(activity,
                                            message.mMessageId,
                                            message.mHiNo, null,
                                            message.mContent)
                                            .showDialog();
                            }
                        }
                    });
        } else {
            // With a single item, which can only be 0, so it is not inspected.
            builder.setItems(new String[]{activity.getString(R.string.report_title)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new ReportDialog(activity,
                                    message.mMessageId,
                                    message.mHiNo, null,
                                    message.mContent)
                                    .showDialog();
                        }
                    });
        }
        builder.show();
    }
}
