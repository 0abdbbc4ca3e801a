package com.eldarex.uicomponents.views;

import android.support.v4.app.Fragment;

/**
 * Content fragment named by the shelf tag; no screen of the app opens it.
 */
public final class ShelfFragment extends Fragment {
}
