/*
 * Wraps the AppCompat menu popup helper so callers get a row index on click and a notice on
 * dismiss, through two small listener interfaces. The constructor hooks the menu's callback, which
 * turns a picked item into its position among the visible items and feeds onItemClick; that passes
 * the position on to the click listener. onDismiss forwards to the dismiss listener in the same
 * way. Both listeners are read when the event fires, so they may be set after construction but
 * before show.
 */
package com.melrabex.viewhelper;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

/**
 * A wrapper for {@link MenuPopupHelper}
 */
class MenuPopup extends MenuPopupHelper {
    public MenuPopup(Context context, MenuBuilder menu, View anchorView) {
        super(context, menu, anchorView);
        // The popup hands a picked item to the menu's callback, not to onItemClick; it is passed
        // on from there with its row.
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // indexOf gives the row, e.g. the third visible item yields 2; an item not among
                // the visible ones yields -1, which is passed on unchanged.
                onItemClick(null, null, menu.getVisibleItems().indexOf(item), item.getItemId());
                return true;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
    }

    private OnMenuItemClickListener onMenuItemClickListener;

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /**
     * Only the row index reaches the listener; the adapter view, row view and id are ignored, and
     * with no listener set the click is dropped.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (this.onMenuItemClickListener != null) {
            this.onMenuItemClickListener.onMenuItemClick(i);
        }
    }

    private OnMenuDismissListener onMenuDismissListener;

    public void setOnMenuDismissListener(OnMenuDismissListener listener) {
        this.onMenuDismissListener = listener;
    }

    /**
     * With no dismiss listener set, a dismiss does nothing further here.
     */
    @Override
    public void onDismiss() {
        if (this.onMenuDismissListener != null) {
            this.onMenuDismissListener.onMenuDismiss();
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int pos);
    }

    public interface OnMenuDismissListener {
        void onMenuDismiss();
    }
}
