// Stand-in for the SlidingMenu library's SlidingMenu view (not served by any registry here):
// written from the app's calls only. It does not slide: it is a FrameLayout holding the
// activity's content and, on top of it, the menu, which is shown (VISIBLE) or hidden (GONE).
// The mode, touch mode, fade degree and sliding switch are only stored.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private final FrameLayout contentFrame;
    private final FrameLayout menuFrame;
    private int mode;
    private int touchModeAbove;
    private float fadeDegree;
    private boolean slidingEnabled = true;

    public SlidingMenu(Context context) {
        super(context);
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuFrame = new FrameLayout(context);
        // Taps on the open menu do not reach the content below it.
        menuFrame.setClickable(true);
        menuFrame.setVisibility(GONE);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /** The width in pixels of the content left uncovered at the right of the open menu. */
    public void setBehindOffset(int offset) {
        LayoutParams params = (LayoutParams) menuFrame.getLayoutParams();
        params.rightMargin = offset;
        menuFrame.setLayoutParams(params);
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setSlidingEnabled(boolean enabled) {
        this.slidingEnabled = enabled;
    }

    /**
     * Moves the views of the activity's content (android.R.id.content) into this view and puts
     * this view in their place. The slide style is not used: both styles wrap the content.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // Unlike SlidingMenu, this neither rejects an unknown slide style nor throws
        // IllegalStateException when this view already has a parent.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            contentFrame.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Inflates the layout as the menu, replacing any earlier one; it stays hidden until shown. */
    public void setMenu(int layoutResId) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
    }

    public void showMenu() {
        menuFrame.setVisibility(VISIBLE);
    }

    /** Shows the menu when hidden and hides it when shown; there is no animation either way. */
    public void toggle(boolean animate) {
        menuFrame.setVisibility(isMenuShowing() ? GONE : VISIBLE);
    }

    public boolean isMenuShowing() {
        return menuFrame.getVisibility() == VISIBLE;
    }
}
