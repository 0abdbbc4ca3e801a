// Stand-in for the preview renderer's adapter: the document whose pages a PagedView shows.
package com.wink.preview;

import android.content.Context;

import com.wink.mag.Magazine;

public class PageAdapter {
    final Magazine magazine;

    public PageAdapter(Context context, Magazine magazine) {
        this.magazine = magazine;
    }
}
