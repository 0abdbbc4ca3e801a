// Stand-in for the page renderer's page view: load() draws the page (white, its /MediaBox size) and getLinkAt finds the link under a point.
package com.wink.mag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.widget.ImageView;

public class MagazinePageView extends ImageView {
    private final Magazine magazine;
    private final int page;
    private volatile boolean loaded;

    public MagazinePageView(Context context, Magazine magazine, int page) {
        super(context);
        this.magazine = magazine;
        this.page = page;
        setScaleType(ScaleType.FIT_XY);
    }

    public boolean needsLoading() {
        return !loaded;
    }

    /** Draws the page; may run off the main thread (the bitmap is set on it). */
    public void load() {
        loaded = true;
        PointF size = magazine.getPageSize(page);
        Bitmap bitmap = magazine.drawPage(page, (int) size.x, (int) size.y, 0, 0, (int) size.x, (int) size.y);
        post(() -> setImageBitmap(bitmap));
    }

    public void setPaused(boolean paused) {
    }

    public boolean handleTap(float x, float y) {
        return false;
    }

    /** The link whose /Rect holds the point (view pixels, the page stretched over the view), or null. */
    public LinkInfo getLinkAt(float x, float y) {
        PointF size = magazine.getPageSize(page);
        float pageX = getWidth() > 0 ? x * size.x / getWidth() : x;
        float pageY = size.y - (getHeight() > 0 ? y * size.y / getHeight() : y);
        for (LinkInfo link : magazine.links) {
            if (link.rect.contains(pageX, pageY)) {
                return link;
            }
        }
        return null;
    }
}
