package com.eldarex.uicomponents.views;

import android.support.v4.app.DialogFragment;

/**
 * Dialog named by the grid tag; no screen of the app opens it.
 */
public final class IssueGridFragment extends DialogFragment {
}
