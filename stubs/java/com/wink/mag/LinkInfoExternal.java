// Stand-in for the page renderer's web link (a PDF /URI annotation).
package com.wink.mag;

import android.graphics.RectF;

public class LinkInfoExternal extends LinkInfo {
    public final String url;

    LinkInfoExternal(RectF rect, String url) {
        super(rect);
        this.url = url;
    }

    @Override
    public void acceptVisitor(LinkInfoVisitor visitor) {
        visitor.visitExternal(this);
    }
}
