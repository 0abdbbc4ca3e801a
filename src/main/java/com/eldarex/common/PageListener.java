/*
 * Callback told the number of a page once its bitmap has loaded.
 */
package com.eldarex.common;

public interface PageListener {
    void onPageLoaded(int pageCount);
}
