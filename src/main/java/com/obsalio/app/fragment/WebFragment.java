/*
 * Shows a single web page whose address arrives in the fragment arguments. initData reads the
 * address first, and createContentView later builds the view, wires the back button and the title,
 * then either loads the page or closes the hosting activity when there is no address. onDestroy
 * releases the WebView before the base class tears down.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.util.Logger;
import com.obsalio.util.R;

/**
 * Web page screen (SDKActivity position 10): shows the URL passed under KEY_FMT_EXTRAS, such as the
 * license or the user agreement.
 */
public final class WebFragment extends BaseFragment {

    private final Logger logger = Logger.getInstance();

    private WebView webView;
    private String url;

    @Override
    protected final void initData() {
        // Without arguments url stays null, so the emptiness check in createContentView finishes
        // the activity instead of loading a page.
        Bundle args = getArguments();
        if (args == null) {
            logger.warn("getArguments() is null");
        } else {
            url = args.getString("KEY_FMT_EXTRAS");
        }
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // rootView survives view recreation, so inflating, wiring and loading run only on the
        // first call, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_web, parent, false);

            leftButton = (ImageView) findView(R.id.title_left);
            leftButton.setOnClickListener(this);
            leftButton.setVisibility(View.VISIBLE);

            titleView = (TextView) findView(R.id.title_text);

            webView = (WebView) findView(R.id.webview);
            // Links open inside this page, and the page title becomes the screen title.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    titleView.setText(title);
                }
            });
            if (TextUtils.isEmpty(url)) {
                finishActivity();
            } else {
                webView.loadUrl(url);
            }
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Null when no content view was ever created, so there is nothing to release.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
