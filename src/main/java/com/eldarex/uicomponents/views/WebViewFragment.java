/*
 * Shows a web page or an embedded video inside the reader activity, with a title bar, a close
 * button and a progress bar. The address comes from the host's link URI, or from saved state when
 * one is passed, and onSaveInstanceState writes it back. A url that contains the "+-+-+" separator
 * is turned into an inline player page; any other non-empty url is loaded directly. The reader
 * header stays hidden while this view exists. The instance is retained across configuration
 * changes, and onAttach rebuilds its helpers against each new activity.
 */
package com.eldarex.uicomponents.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.eldarex.callbacks.ReaderControls;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FontLoader;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.screens.ReaderActivity;
import com.wts.voicedata.R;

import java.util.regex.Pattern;

public final class WebViewFragment extends Fragment {
    ReaderControls host;

    IssueManager storage;

    FragmentNavigator router;

    AppPreferences prefs;

    ProgressDialogs progressHelper;

    private View rootView;

    WebView webView;
    ProgressBar progressBar;

    /**
     * Empty means nothing is loaded into the web view.
     */
    String url = "";

    Button closeButton;

    TextView titleView;

    public EasyTracker tracker;

    @Override
    public final void onAttach(final Activity activity) {
        prefs = new AppPreferences(activity);
        storage = new IssueManager();
        router = new FragmentNavigator();
        tracker = EasyTracker.getInstance(activity);
        host = (ReaderControls) activity;
        progressHelper = new ProgressDialogs();
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(final Bundle saveState) {
        super.onCreate(saveState);
        // Retained, so the fields, url included, survive rotation, while the view is still
        // inflated again.
        this.setRetainInstance(true);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        if (ReaderActivity.shelfHeader != null) {
            ReaderActivity.shelfHeader.setVisibility(View.GONE);
        }

        // The host's link is the default; a saved url read next takes precedence.
        if (host != null && host.getLinkUri() != null) {
            url = host.getLinkUri().toString();
        }

        try {
            // On first creation savedInstanceState is null; the exception is caught and the host's
            // url stays.
            url = savedInstanceState.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        if (host != null) {
            // Hides the reader header while the web page shows; onDestroyView shows it again.
            host.setHeaderVisibility(View.INVISIBLE);
        }

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_webview);
        webView = (WebView) rootView.findViewById(R.id.webView);
        progressBar.setProgress(0);

        if (!url.isEmpty()) {
            // A url holding the "+-+-+" separator is a video link that gets embedded in a player page
            String[] videoParts = url.split(Pattern.quote("+-+-+"));
            String video_html = "";

            // "abc+-+-+xyz" splits into two parts, so the player page uses "abc" as its iframe
            // source. A url without the separator gives one part and is loaded as it stands.
            if (videoParts.length > 1) {
                video_html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>Page_1</title><!-- <link href=\"css/basic_styles.css\" rel=\"stylesheet\" type=\"text/css\"> --></head><style type=\"text/css\">\t*{margin: 0; padding: 0;}</style><body bgcolor=\"#2d2828\">    <div class=\"video_bg\" style=\"width: 100%; height:100%;\">    \t<iframe width=\"100%\" height=\"60%;\" style=\"margin-top:20%;\" src=\"WINK_YOUTUBE_URL\" frameborder=\"0\" allowfullscreen></iframe>    </div></body></html>"
                        .replace("WINK_YOUTUBE_URL", videoParts[0]);
            }

            if (!video_html.isEmpty()) {
                // With a base URL the page is read as given, so the '#' of its colour does not cut it.
                webView.loadDataWithBaseURL(null, video_html, "text/html", "UTF-8", null);
            } else {
                webView.loadUrl(url);
            }
        }

        // Zoom starts far out, and overview mode with a wide viewport fits wide pages to the
        // screen width.
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // Feeds load progress to the bar reset to 0 above.
        webView.setWebChromeClient(new ProgressChromeClient(this));

        closeButton = (Button) rootView.findViewById(R.id.b_webview_button_close);
        titleView = (TextView) rootView.findViewById(R.id.tv_webview);
        // The title is always the app name, whatever page is shown.
        titleView.setText(getActivity().getResources().getString(R.string.app_name));
        titleView.setTypeface(FontLoader.loadTypeface(getActivity(), AppConstants.titleFont));

        closeButton.setOnClickListener(new CloseClickListener(this));

        // Google Analytics Data

        tracker.set("&cd", "ABOUT US SCREEN");
        // The app view hit goes out under the fixed screen name set just above, the same for every
        // page.
        tracker.send(MapBuilder.createAppView().build());

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        if (host != null) {
            // Undoes setHeaderVisibility(View.INVISIBLE) from onCreateView.
            host.setHeaderVisibility(View.VISIBLE);
        }
        // Only the root reference is dropped; webView and progressBar keep the old views until the
        // next onCreateView.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public final void onPause() {

        super.onPause();

        if (webView != null) {
            // Pauses what the WebView can pause, such as animations, while the fragment is not in
            // front.
            webView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Undoes the pause from onPause.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {

        // The url in use is stored so that a rebuilt view takes it over the host's link.
        outState.putString("url", url);

        super.onSaveInstanceState(outState);
    }

}
