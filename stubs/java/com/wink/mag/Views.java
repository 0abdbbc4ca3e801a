// Stand-in for the page renderer's page viewer: shows its adapter's page view; a touch ending in place of a swipe goes to onSingleTapUp.
package com.wink.mag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class Views extends FrameLayout {
    public static float currentScale = 1.0f;
    private MagazinePageAdapter adapter;

    public Views(Context context) {
        super(context);
    }

    public void setAdapter(MagazinePageAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        addView(adapter.pageView);
    }

    public MagazinePageAdapter getAdapter() {
        return adapter;
    }

    public View getDisplayedView() {
        return getChildAt(0);
    }

    /** No zoom here: the page always fills the view. */
    public void applyDefaultScale() {
    }

    public void resetScale() {
        currentScale = 1.0f;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return e.getAction() != MotionEvent.ACTION_UP || onSingleTapUp(e);
    }
}
