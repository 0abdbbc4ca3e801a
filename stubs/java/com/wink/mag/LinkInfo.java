// Stand-in for the page renderer's page link: the area it covers, in PDF page coordinates.
package com.wink.mag;

import android.graphics.RectF;

public abstract class LinkInfo {
    public final RectF rect;

    LinkInfo(RectF rect) {
        this.rect = rect;
    }

    public abstract void acceptVisitor(LinkInfoVisitor visitor);
}
