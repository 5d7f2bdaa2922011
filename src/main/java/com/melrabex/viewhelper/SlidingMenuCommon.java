/*
 * Creates a left sliding menu for an activity and fades the menu behind the content from grey to
 * full colour as it opens. bind() configures the menu and installs a canvas transformer. On each
 * transform, the transformer puts both panes on hardware layers while the menu is partly open, and
 * sets a saturation matrix from the open fraction into the shared Paint. It then applies that
 * Paint as the menu's layer paint. The static reflection fields, filled once by prepareLayerHack,
 * serve updatePaint's display-list rebuild path.
 */
package com.melrabex.viewhelper;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.renlevik.messageboard.R;
import com.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SlidingMenuCommon {
    /**
     * Shared across frames: updateColorFilter replaces its filter and updatePaint hands it to the
     * menu's layer.
     */
    private final Paint paint = new Paint();
    private final ColorMatrix matrix = new ColorMatrix();
    private final SlidingMenu menu;
    private final Activity mContext;
    /**
     * Set once prepareLayerHack has run, whether the lookups succeeded or not.
     */
    private static boolean sHackReady;
    /**
     * True only when both hidden View members were found.
     */
    private static boolean sHackAvailable;
    private static Method sGetDisplayList;
    private static Field sRecreateDisplayList;

    public SlidingMenuCommon(Activity ctx) {
        mContext = ctx;
        menu = new SlidingMenu(mContext);
    }

    /**
     * Attaches the menu to the activity given to the constructor and returns it, so it is meant to
     * run once per instance.
     */
    public SlidingMenu bind() {
        menu.setMode(SlidingMenu.LEFT);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setTouchModeAbove(1);
        menu.attachToActivity(mContext, 0);
        menu.setFadeEnabled(false);
        menu.setMenu(R.layout.main_menu);
        menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Layers are set before the paint is applied, so while the menu is partly open the
                // new paint lands on a hardware layer.
                manageLayers(percentOpen);
                updateColorFilter(percentOpen);
                updatePaint(true, false);
            }
        });
        return menu;
    }

    /**
     * With useCachePaint true, the paint is set on the menu's layer and nothing else runs.
     * Otherwise the menu's bounds within its parent are invalidated, after first forcing a redraw
     * when forceLayersInvalidation is set.
     */
    private void updatePaint(boolean useCachePaint, boolean forceLayersInvalidation) {
        View view = menu.getMenu();
        if (useCachePaint) {
            Log.i("SlidingMenuCommon", "updatePaint: ");
            view.setLayerPaint(paint);

        } else {

            if (forceLayersInvalidation) {
                if (sHackAvailable) {
                    // Force the display list to be rebuilt through hidden View members
                    try {
                        sRecreateDisplayList.setBoolean(view, true);
                        sGetDisplayList.invoke(view, (Object[]) null);
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e) {
                    } catch (InvocationTargetException e) {
                    }
                } else {
                    menu.getMenu().invalidate();
                }
            }

            ((View) view.getParent()).postInvalidate(
                    view.getLeft(),
                    view.getTop(),
                    view.getRight(),
                    view.getBottom()
            );
        }
    }

    private void updateColorFilter(float percentOpen) {
        // Saturation equals the open fraction: 0.0 gives grey, 0.5 half colour, and 1.0 the
        // original colours.
        matrix.setSaturation(percentOpen);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private void manageLayers(float percentOpen) {
        // Layers apply only strictly between 0 and 1, e.g. 0.4 gives hardware while 0.0 and 1.0
        // give none.
        boolean layer = percentOpen > 0.0f && percentOpen < 1.0f;
        int layerType = layer ? View.LAYER_TYPE_HARDWARE :
                View.LAYER_TYPE_NONE;

        // Only the content's type is compared, and both views are set together, so they stay in
        // step and setLayerType runs only on a change.
        if (layerType != menu.getContent().getLayerType()) {
            menu.getContent().setLayerType(layerType, null);
            menu.getMenu().setLayerType(layerType, null);
        }
    }

    /**
     * The lookups run once; sHackReady is set even when they fail, so later calls skip them and
     * sHackAvailable stays false.
     */
    private static void prepareLayerHack() {
        if (!sHackReady) {
            try {
                sRecreateDisplayList = View.class
                        .getDeclaredField("mRecreateDisplayList");
                sRecreateDisplayList.setAccessible(true);

                sGetDisplayList = View.class
                        .getDeclaredMethod("getDisplayList", (Class<?>) null);
                sGetDisplayList.setAccessible(true);

                sHackAvailable = true;
            } catch (NoSuchFieldException e) {
            } catch (NoSuchMethodException e) {
            }
            sHackReady = true;
        }
    }
}
