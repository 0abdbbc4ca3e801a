// Stand-in for the page renderer's link to a page of the same document; this stand-in makes none.
package com.wink.mag;

public class LinkInfoInternal {
}
