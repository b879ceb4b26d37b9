/*
 * Loads the about page from WebServiceUrl.ABOUT_US into a JavaScript-enabled WebView inside a
 * fragment. A spinner shows while a followed link loads and hides when onPageFinished fires. The
 * WebView is made visible three seconds after the view is created, whether or not the page has
 * finished loading.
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

public class AboutUs extends  Fragment  {

	Context context;
	Cursor cur, pCur;
	String phone, name, id, contact_name;
	ListView listView;
	private WebView webView;
	String link=WebServiceUrl.ABOUT_US;
	ProgressBar progressBar;
	TextView textDetail;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		context = getActivity();
		View rootView = inflater.inflate(R.layout.about_us, container, false);
		progressBar=(ProgressBar)rootView.findViewById(R.id.progressBar1);
		setHasOptionsMenu(false);
		
	
		webView=(WebView)rootView.findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(link);
        
        // The Handler is created on the UI thread, so the delayed Runnable runs there, 3000 ms
        // after view creation.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

               webView.setVisibility(View.VISIBLE);

            }
        }, 3000);


       webView.setWebViewClient(new WebViewClient(){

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
