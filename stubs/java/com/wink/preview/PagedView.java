// Stand-in for the preview renderer's pager: shows one page (drawn by the Magazine), goToPage moves to a page, a touch ending goes to onSingleTapUp.
package com.wink.preview;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PagedView extends ImageView {
    private PageAdapter adapter;
    private int currentPage;

    public PagedView(Context context) {
        super(context);
    }

    public void setAdapter(PageAdapter adapter) {
        this.adapter = adapter;
        loadPage(currentPage);
    }

    public void goToPage(int page) {
        currentPage = page;
        if (adapter != null) {
            loadPage(page);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    protected void loadPage(int page) {
        PointF size = adapter.magazine.getPageSize(page);
        setImageBitmap(adapter.magazine.renderPage(page, (int) size.x, (int) size.y, 0, 0, (int) size.x, (int) size.y));
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return e.getAction() != MotionEvent.ACTION_UP || onSingleTapUp(e);
    }
}
