package com.elrenex.repairshop.global;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.util.AppAnimation;

/**
 * Shows a web page under a toolbar with the given title. Type URL loads the text as an address.
 */
public class AppWebView extends CompactFragment {

    /**
     * Only this type loads the URL; with any other type the WebView stays empty.
     */
    public static final int URL = 1;
    private String title, url;
    private int type;

    public static Fragment newInstance(String title, String url, int type) {
        AppWebView fragment = new AppWebView();
        AppAnimation.setFadeAnimation(fragment);
        // Kept in the arguments, which the system hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These are read from the arguments on every view creation, so they survive recreation.
        title = getArguments().getString("title");
        url = getArguments().getString("url");
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.app_web_view, container, false);
        initToolBar(getActivity(), view, title);
        WebView webView = (WebView) view.findViewById(R.id.web_view);
        // With a WebViewClient set, links open inside this WebView and not in a browser.
        webView.setWebViewClient(new WebViewClient());
        if (type == URL) {
            webView.loadUrl(url);
        }
        return view;
    }
}
