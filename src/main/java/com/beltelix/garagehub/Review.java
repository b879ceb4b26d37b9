/*
 * Fragment that shows the reviews web page in a WebView with JavaScript enabled. It shows a
 * progress bar while links load and hides it when a page finishes. The WebView is made visible
 * three seconds after loading starts. The last finished page's URL is kept in a static field that
 * SendUrl returns, which is null until the first page completes.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Review extends Fragment {
    ProgressBar progressBar;
    WebView webView;
    ListView listView;
    TextView textDetail;
    String link = WebServiceUrl.REVIEWS;
    Context context;
    String contact_name, phone, name, id;
    Cursor pCur, cur;
    static String webUrl;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getActivity();
        View rootView = inflater.inflate(R.layout.about_us, container, false);
        setHasOptionsMenu(false);

        webView = (WebView) rootView.findViewById(R.id.webView1);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        webView.loadUrl(link);
        // Visibility changes after a fixed 3000 ms delay, whether or not the page has finished
        // loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
            }
        }, 3000);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The progress bar is shown on each link tap and hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // Stored statically, so SendUrl can read it without a reference to the fragment.
                webUrl = webView.getUrl();
            }
        });
        return rootView;
    }

    public static void goBack() {
    }

    public static String SendUrl() {
        return webUrl;
    }
}
