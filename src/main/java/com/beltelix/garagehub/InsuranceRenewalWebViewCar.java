/*
 * Shows an insurance page in a WebView: onCreate takes the toolbar text from title() and the
 * address from link(), so a subclass changes only those two methods and keeps the same setup. The
 * progress bar stays visible until a page finishes loading.
 */
package com.beltelix.garagehub;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * The car insurance renewal page (INSURANCE_CAR) in a WebView with JavaScript on; links load
 * inside it. InsuranceRenewalWebViewBike shows the bike page the same way.
 */
public class InsuranceRenewalWebViewCar extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_web_view);
        Screens.setUpToolbar(this, title(), true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        webView = (WebView) findViewById(R.id.webView1);
        // JavaScript is turned on before loadUrl, so the page's scripts run from the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Nothing in this class shows the bar again, so pages loaded after the first one
                // finish with no progress shown.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(link());
    }

    /**
     * Read once in onCreate; the bike screen overrides this method and link().
     */
    String title() {
        return "Car Insurance";
    }

    String link() {
        return WebServiceUrl.INSURANCE_CAR;
    }
}
