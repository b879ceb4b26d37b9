/*
 * Shows the terms of use page from the web service URL in a WebView inside a fragment. Loading
 * starts as soon as the view is created, and the WebView is made visible after a fixed 3 second
 * delay. A progress bar is shown while a followed link loads and hidden when any page finishes.
 */
package com.beltelix.garagehub;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TermsOfUse extends Fragment {

    TextView textDetail;
    String name, contact_name, phone;
    Cursor cur;
    Cursor pCur;
    Context context;
    ListView listView;
    String id;
    String link = WebServiceUrl.TERM_OF_USE;
    private WebView webView;
    ProgressBar progressBar;

    /**
     * A fragment needs a public no-argument constructor so the system can recreate it.
     */
    public TermsOfUse() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.about_us, container, false);
        setHasOptionsMenu(false);
        webView = (WebView) rootView.findViewById(R.id.webView1);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        // JavaScript is enabled so scripts on the loaded page run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(link);
        Handler handler = new Handler();
        // The handler is created on the UI thread, so the task runs there 3000 ms later and shows
        // the WebView whether or not loading has finished.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
            }
        }, 3000);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);

            }
        });
        return rootView;
    }
}
