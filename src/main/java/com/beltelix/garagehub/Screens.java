package com.beltelix.garagehub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * What the screens added to the app share: the toolbar set up in onCreate (Toolbar tool_bar as
 * the action bar, toolbar_title in Candara, the sky blue status bar) and the form-encoded POST
 * their AsyncTasks send, which answers the whole reply.
 */
class Screens {

    /**
     * Makes tool_bar the action bar without its own title; with up, its navigation icon goes
     * back. Returns toolbar_title, set up as {@link #setUpTitle} does.
     */
    static TextView setUpToolbar(final AppCompatActivity activity, String title, boolean up) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (up) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
        return setUpTitle(activity, title);
    }

    /** Shows the title in toolbar_title in Candara, colours the status bar on API 21+ and returns toolbar_title. */
    static TextView setUpTitle(Activity activity, String title) {
        TextView toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        toolbar_title.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Candara.ttf"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.sky_blue_light));
        }
        return toolbar_title;
    }

    /**
     * Posts the names and values, taken in pairs, form-encoded to link and returns the reply's
     * lines joined ("" for none), or "Exception: " and the message when the request fails.
     */
    static String post(String link, String... namesAndValues) {
        try {
            String data = "";
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                data += (i > 0 ? "&" : "") + URLEncoder.encode(namesAndValues[i], "UTF-8") + "="
                        + URLEncoder.encode(namesAndValues[i + 1], "UTF-8");
            }
            URLConnection conn = new URL(link).openConnection();
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) sb.append(line);
            return sb.toString();
        } catch (Exception e) {
            return "Exception: " + e.getMessage();
        }
    }

    /** Acts on the "result" object of the reply to a request sent to link. */
    interface Replies {
        void onReply(String link, JSONObject result) throws JSONException;
    }

    /**
     * Posts the name and value pairs that follow the link in its arguments and hands the reply's
     * "result" to the screen. While it runs, the progress bar shows (a "Please wait..." dialog for
     * a screen that passes none) and the window ignores touches.
     */
    static class Request extends AsyncTask<String, String, String> {
        final Activity activity;
        final ProgressBar progressBar;
        ProgressDialog progressDialog;
        String link;

        Request(Activity activity, ProgressBar progressBar) {
            this.activity = activity;
            this.progressBar = progressBar;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(String... args) {
            link = args[0];
            return post(link, Arrays.copyOfRange(args, 1, args.length));
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            } else if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            try {
                ((Replies) activity).onReply(link, new JSONObject(result).getJSONObject("result"));
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity.getApplicationContext(), "server issue,please try later", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
