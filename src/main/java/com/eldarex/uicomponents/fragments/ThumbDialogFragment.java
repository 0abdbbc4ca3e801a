package com.eldarex.uicomponents.fragments;

import android.support.v4.app.DialogFragment;

/**
 * Named by FragmentNavigator's dialog branches; no screen of the app opens it.
 */
public final class ThumbDialogFragment extends DialogFragment {
}
