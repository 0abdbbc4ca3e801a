package com.eldarex.uicomponents.views;

/**
 * A fragment of the purchase screen that may take the back press; false lets the screen return
 * to the shelf.
 */
public interface BackPressHandler {

	boolean handleBackPress();
}
