/*
 * Holds what the message-detail popup needs: the post, whether it is the user's own, whether it is
 * favourite, and a tag string; the two flags and the tag are final, while msg stays reassignable.
 */
package com.melrabex.viewhelper;

import com.rentarex.structs.MsgListBuddy;

public class PopupMetaData {
    public static final String TAG_POPUP = "popup";
    public final String TAG;
    public final boolean isFavourite;
    public final boolean isMyOwnMsg;
    public MsgListBuddy msg;

    public PopupMetaData(String TAG, boolean isFavourite, boolean isMyOwnMsg, MsgListBuddy msg) {
        this.TAG = TAG;
        this.isFavourite = isFavourite;
        this.isMyOwnMsg = isMyOwnMsg;
        this.msg = msg;
    }
}
