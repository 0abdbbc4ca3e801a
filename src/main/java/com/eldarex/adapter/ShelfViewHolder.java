package com.eldarex.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * This is a 'typical' wrapper for the view that represents a display item in the shelf grid.
 */
final class ShelfViewHolder {
	/**
	 * Key of coverView in coverViews. It equals the position, except that position 0 uses zero or
	 * a negative key.
	 */
	int coverKey;

	public TextView titleView;
	
	public ImageView coverView;

	public ImageView deleteView;

	public Button footerButton;
	public RelativeLayout imageFrame;
	
}
