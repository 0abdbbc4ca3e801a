// Stand-in for the page renderer's link to another document; this stand-in makes none.
package com.wink.mag;

public class LinkInfoRemote {
}
