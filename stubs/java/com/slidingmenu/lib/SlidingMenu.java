package com.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small replacement for the sliding-menu library, which no registry serves: it wraps the
 * activity's window content, holds a menu view behind it on the left, slides the content aside to
 * open the menu and back to close it, runs the canvas transformer over the menu while it is open
 * and tells the closed listener when it has closed.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int SLIDING_WINDOW = 0;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View mMenu, mContent;
	private Drawable mShadow;
	private int mShadowWidth, mBehindOffset;
	private boolean mFadeEnabled = true;
	private float mPercentOpen;
	private ValueAnimator mAnimator;
	private CanvasTransformer mTransformer;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Only a menu on the left is made. */
	public void setMode(int mode) {
	}

	public void setShadowDrawable(int resId) {
		mShadow = getContext().getResources().getDrawable(resId, getContext().getTheme());
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		if (mMenu != null)
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
	}

	/** The menu opens by toggle alone; no swipe opens it in any mode. */
	public void setTouchModeAbove(int mode) {
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	/**
	 * Moves the window's views (SLIDING_WINDOW, the only style made) into this menu, which takes
	 * their place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
		FrameLayout content = new FrameLayout(getContext());
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		mContent = content;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = mBehindOffset;
		addView(mMenu, 0, lp);
		mMenu.setVisibility(View.INVISIBLE);
	}

	public View getMenu() {
		return mMenu;
	}

	public View getContent() {
		return mContent;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	private boolean isMenuShowing() {
		return mPercentOpen > 0;
	}

	public void toggle() {
		toggle(true);
	}

	/** Opens a closed menu or closes an open one, sliding when animate is set. */
	public void toggle(boolean animate) {
		float target = isMenuShowing() ? 0 : 1;
		if (mAnimator != null)
			mAnimator.cancel();
		if (!animate) {
			setPercentOpen(target);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mPercentOpen, target);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPercentOpen((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setPercentOpen(target);
			}
		});
		mAnimator.start();
	}

	private void setPercentOpen(float percent) {
		boolean closing = percent == 0 && mPercentOpen > 0;
		mPercentOpen = percent;
		mMenu.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
		if (mFadeEnabled)
			mMenu.setAlpha(percent);
		mContent.setTranslationX(percent * mMenu.getWidth());
		invalidate();
		if (closing && mClosedListener != null)
			mClosedListener.onClosed();
	}

	/** While open, a touch on the slid-aside content closes the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isMenuShowing() && ev.getX() >= mContent.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isMenuShowing() && ev.getAction() == MotionEvent.ACTION_UP)
			toggle(true);
		return isMenuShowing();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mMenu || !isMenuShowing())
			return super.drawChild(canvas, child, drawingTime);
		int save = canvas.save();
		if (mTransformer != null)
			mTransformer.transformCanvas(canvas, mPercentOpen);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(save);
		return more;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadow != null && isMenuShowing()) {
			int left = (int) mContent.getTranslationX();
			mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadow.draw(canvas);
		}
	}
}
