package com.eldarex.uicomponents.dialog;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one thumbnail row.
 */
final class ThumbViewHolder {
    ImageView thumbImage;

    TextView footerText;
}
