// Stand-in for the page renderer's tap margins.
package com.wink.mag;

public class PageMargins {
    public static int tapMargin = 40;
}
