// Stand-in for the page renderer's adapter of one page: holds that page's view.
package com.wink.mag;

import android.content.Context;

public class MagazinePageAdapter {
    public MagazinePageView pageView;

    public MagazinePageAdapter(Context context, Magazine magazine, int page) {
        pageView = new MagazinePageView(context, magazine, page);
    }
}
