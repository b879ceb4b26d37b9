/*
 * Shows the details of one service appointment. onCreate reads the user and appointment ids from
 * LoginPrefs and posts them to the appointment details service in a background task. The reply
 * fills the text views, the tags grid, the repair thumbnails and the charge notes, and sets the
 * fields the buttons read, such as invoice_name, mobile and the coordinates. The bill and each
 * repair image are fetched by their own tasks and saved as JPEG files under /sdcard/GarageHub, and
 * a stored bill turns the bill button into a viewer. Without a connection, a dialog ends the app
 * instead.
 */
package com.beltelix.garagehub;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class MyHistoryDetails extends ActivityManagePermission {

    /**
     * Name of the preferences file that supplies USER_ID, history_id, feedback and
     * feedback_succes, and that receives feedback_succes and img_path.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    String user_id, history_id, UID, scity, addr;

    TextView ctxt_service_address1, ctxt_service_distance1, ctxt_customer_name, ctxt_customer_id, ctxt_customer_date, ctxt_customer_model,
     ctxt_customer_vno, ctxt_service_price,curntstatus,atxt_service_type,Cost_heading,fast_track_chargesTextView,service_24_7chargesTextView,AMC_TextView,textView_note,textView_note_sp;
    TextView toolbar_title;
    Toolbar toolbar;
    Button feedback,call;
    RelativeLayout statuslayout,getdirection,bike,car1;

    String fast_track_flag,fast_track_charge;
    String status,msg,sname,stn_addrs,img_path,notetext;
    String CurrentStatus,vehicle_type;
    EditText note;
    private String UserLatitude, UserLongitude;
    private String UniqId, position_ap;
    LinearLayout date_and_time,statusbar,layout_repair_img,fast_tracklayout,service_24_7_layout,AMC_layout,MakePayment,work_bay,work_started,work_completed,work_delivered,buttons_end;
    String internal_staus ="",external_status="",polic_status="";
    String invoice_name,invoice_url,AppntmentTime,AppntmentDate,feedbackstatus;
    View.OnClickListener mOnClickListener;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    String price,Onsite_status="";
    String service_type_id,mobile,lati="",longi="",exterior_detailing="";
    LinearLayout notelayout,notesplayout,gridViewlayout;
    String distance;
    GridViewScrollable gridView;
    private Tracker mTracker;
    /**
     * Labels for the numeric status in the details reply, looked up by index: status "0" shows
     * Pending and "2" shows Rejected, so the reply's status must be a whole number from 0 to 8.
     */
    private String Status[] = {"Pending", "Accepted", "Rejected", "Resceduled", "Started", "Completed", "Delivered", "Not Accepted","Estimation Received"};
    String[] stat_array;
    File[] listFile;
    ImageLoader imageLoader;
    ProgressDialog progressDialog;
    ArrayList<String> f = new ArrayList<String>();
    ImageView imageView1 ,imageView2,imageView3,imageView4,imageView5;
    /**
     * Full URLs of the repair images in reply order; rimg_name holds the matching file name at the
     * same index, and the pair drives the downloads into the Repair folder, while the whole URL
     * list goes to the gallery.
     */
    ArrayList<String> rimg_path = new ArrayList<String>();
    ArrayList<String> rimg_name = new ArrayList<String>();
    /**
     * Labels shown in the tags grid. They are appended while the reply is parsed and never
     * cleared, so CustomGrid's row count follows whatever has been added so far.
     */
    ArrayList<String> s_tags = new ArrayList<String>();
    String service_name,service_txt,registration_no,model_name,partner_id,appointment_date,appointment_time,unique_id;
    /**
     * Bound by ButterKnife to the window's content root, and used only as the anchor view for the
     * permission Snackbars.
     */
    @Bind(android.R.id.content)
    ViewGroup rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myhistorydetails);
        ButterKnife.bind(this);

        // The cast needs the application object to be GoogleAnalyticsApplication; its default
        // tracker logs a screen view in onResume.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Appointment History");
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ctxt_service_address1 = (TextView) findViewById(R.id.ctxt_service_address1);
        ctxt_service_distance1 = (TextView) findViewById(R.id.ctxt_service_distance1);
        ctxt_customer_name = (TextView) findViewById(R.id.ctxt_customer_name);
        ctxt_customer_id = (TextView) findViewById(R.id.ctxt_customer_id);
        ctxt_customer_date = (TextView) findViewById(R.id.ctxt_customer_date);
        ctxt_customer_model = (TextView) findViewById(R.id.ctxt_customer_model);
        ctxt_customer_vno = (TextView) findViewById(R.id.ctxt_customer_vno);
        ctxt_service_price = (TextView) findViewById(R.id.ctxt_service_price);
        curntstatus = (TextView) findViewById(R.id.curntstatus);
        atxt_service_type = (TextView) findViewById(R.id.atxt_service_type);
        Cost_heading = (TextView) findViewById(R.id.Cost_heading);
        fast_track_chargesTextView = (TextView) findViewById(R.id.fast_track_chargesTextView);
        service_24_7chargesTextView = (TextView) findViewById(R.id.service_24_7chargesTextView);
        AMC_TextView = (TextView) findViewById(R.id.AMC_TextView);
        textView_note = (TextView) findViewById(R.id.textView_note);
        textView_note_sp = (TextView) findViewById(R.id.textView_note_sp);

        date_and_time = (LinearLayout) findViewById(R.id.layout_date_time);
        statusbar = (LinearLayout) findViewById(R.id.statusbar);
        statuslayout = (RelativeLayout) findViewById(R.id.statuslayout);
        getdirection = (RelativeLayout) findViewById(R.id.getdirection);
        MakePayment = (LinearLayout) findViewById(R.id.MakePayment);
        work_bay = (LinearLayout) findViewById(R.id.work_bay);
        work_started = (LinearLayout) findViewById(R.id.work_started);
        work_completed = (LinearLayout) findViewById(R.id.work_completed);
        work_delivered = (LinearLayout) findViewById(R.id.work_delivered);
        buttons_end = (LinearLayout) findViewById(R.id.buttons_end);
        layout_repair_img = (LinearLayout) findViewById(R.id.layout_repair_img);
        fast_tracklayout = (LinearLayout) findViewById(R.id.fast_tracklayout);
        service_24_7_layout = (LinearLayout) findViewById(R.id.service_24_7_layout);
        AMC_layout = (LinearLayout) findViewById(R.id.AMC_layout);
        notelayout = (LinearLayout) findViewById(R.id.notelayout);
        notesplayout = (LinearLayout) findViewById(R.id.notesplayout);
        gridViewlayout = (LinearLayout) findViewById(R.id.gridViewlayout);
        gridView = (GridViewScrollable) findViewById(R.id.gridView);
        viewinvoice = (Button) findViewById(R.id.viewinvoice);
        feedback = (Button) findViewById(R.id.feedback);
        call = (Button) findViewById(R.id.call);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView5 = (ImageView) findViewById(R.id.imageView5);
        // Built on the application context; only the repair branch of the reply uses it, to put
        // images into the five thumbnails.
        imageLoader = new ImageLoader(getApplicationContext());

        // Font path
        String fontPath = "Candara.ttf";
        // Loading Font Face
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        // Mode 0 is MODE_PRIVATE. Everything inside the branch below, including every click
        // listener, is set up only when a connection is available.
        settings = getSharedPreferences(PREFS_NAME, 0);
        editor = settings.edit();
        if (CheckNetwork.isInternetAvailable(MyHistoryDetails.this)) {
            user_id = settings.getString("USER_ID","");
            history_id = settings.getString("history_id","");
            feedbackstatus = settings.getString("feedback","");
            // The details request starts before the listeners below are wired. Its reply arrives
            // later on the main thread and fills invoice_name, mobile, lati, longi and the image
            // lists that those listeners read.
            new appointmentDetails().execute(user_id, history_id);
            // feedback_succes is reset to "0" each time this screen is created online, so onResume
            // hides the feedback button only after a later write sets it to "1".
            editor.putString("feedback_succes","0");
            editor.commit();

            // When storage permission is granted, the bill button's label is chosen by looking in
            // the Bill folder for a file whose name equals invoice_name, ignoring case.
            askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    // Look for an already downloaded bill to label the button
                    String fname = "";
                    File yourDir = new File ("/sdcard/GarageHub/Bill/");
                    // listFiles returns null when the folder does not exist or cannot be read; the
                    // loop is then skipped, fname stays empty and the label becomes Download Bill.
                    if(yourDir.listFiles()!=null) {
                        // fname is reset after each file that does not match, so it ends non-empty
                        // only on a match. Example: files a.jpg and INV7.JPG with invoice_name
                        // inv7.jpg break with fname INV7.JPG, giving View Bill; with only a.jpg it
                        // ends empty. A null invoice_name never matches, because equalsIgnoreCase
                        // returns false for null.
                        for (File f : yourDir.listFiles()) {
                            if (f.isFile()) {
                                fname = f.getName();
                                if (fname.equalsIgnoreCase(invoice_name)) {
                                    fname = f.getName();
                                    break;
                                } else {
                                    fname = "";
                                }
                            }
                        }
                    }
                    if(fname.equalsIgnoreCase("")){
                        viewinvoice.setText("Download Bill");
                    }else{
                        viewinvoice.setText("View Bill");
                    }
                }

                @Override
                public void permissionNotGranted() {
                    // The Settings action uses the shared mOnClickListener, which opens the system
                    // screen of application settings.
                    Snackbar snackbar = Snackbar.make(rootView, "Required STORAGE permission", Snackbar.LENGTH_LONG)

                            .setAction("Settings", mOnClickListener);
                    snackbar.setActionTextColor(Color.RED);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.DKGRAY);
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();
                }
            });
            // The settings opener that every permission Snackbar on this screen uses as its
            // action.
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS));
                }
            };

            // A stored feedback value of "1" hides the feedback button from the start.
            if (feedbackstatus.equals("1")){
                feedback.setVisibility(View.GONE);
            }

            // Every thumbnail opens the gallery with the full list of repair image URLs, not only
            // the tapped image; the list stays empty until the reply has been parsed.
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MyHistoryDetails.this,ImageGallery.class);
                    i.putStringArrayListExtra("img_list",rimg_path);
                    startActivity(i);
                }
            });
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MyHistoryDetails.this,ImageGallery.class);
                    i.putStringArrayListExtra("img_list",rimg_path);
                    startActivity(i);
                }
            });
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MyHistoryDetails.this,ImageGallery.class);
                    i.putStringArrayListExtra("img_list",rimg_path);
                    startActivity(i);
                }
            });
            imageView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MyHistoryDetails.this,ImageGallery.class);
                    i.putStringArrayListExtra("img_list",rimg_path);
                    startActivity(i);
                }
            });
            imageView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MyHistoryDetails.this,ImageGallery.class);
                    i.putStringArrayListExtra("img_list",rimg_path);
                    startActivity(i);
                }
            });

            // The Bill folder is searched again on each tap, because a download may have finished
            // after onCreate. No matching file leads to a confirm dialog and a download; a match
            // opens the gallery.
            viewinvoice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            // Download the bill if it is not stored yet, otherwise show it
                            String fname = "";
                            File yourDir = new File ("/sdcard/GarageHub/Bill/");
                            if(yourDir.listFiles()!=null) {
                                for (File f : yourDir.listFiles()) {
                                    if (f.isFile()) {
                                        fname = f.getName();
                                        if (fname.equalsIgnoreCase(invoice_name)) {
                                            fname = f.getName();
                                            break;
                                        } else {
                                            fname = "";
                                        }
                                    }
                                }
                            }
                            if(fname.equalsIgnoreCase("")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyHistoryDetails.this);

                            builder.setTitle("Download Bill");
                            builder.setMessage("Do you want to Download the Bill?");
                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // DownloadImageTask fetches invoice_url, saves it under
                                    // invoice_name in the Bill folder, and relabels the button to
                                    // View Bill.
                                    new DownloadImageTask().execute(invoice_url,invoice_name);
                                }
                            });

                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();
                            }else{
                                // The gallery receives the remote invoice URL and the
                                // appointment's unique_id, not the path of the stored file.
                                ArrayList<String> f = new ArrayList<String>();
                                f.add(invoice_url);
                                Intent i = new Intent(MyHistoryDetails.this,ImageGallery.class);
                                i.putStringArrayListExtra("img_list",f);
                                i.putExtra("uid", unique_id);
                                startActivity(i);
                            }
                        }

                        @Override
                        public void permissionNotGranted() {
                            Snackbar snackbar = Snackbar.make(rootView, "Required Phone permission", Snackbar.LENGTH_LONG)

                                    .setAction("Settings", mOnClickListener);
                            snackbar.setActionTextColor(Color.RED);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(Color.DKGRAY);
                            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.YELLOW);
                            snackbar.show();
                        }
                    });
                }
            });

            // Feedback_Service_Proveder is started with no extras, so this intent passes nothing
            // about the appointment.
            feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyHistoryDetails.this.getApplicationContext(), Feedback_Service_Proveder.class);
                    startActivity(intent);
                }
            });


            call.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        askCompactPermission(Manifest.permission.CALL_PHONE, new PermissionResult() {
                            @Override
                            public void permissionGranted() {
                                // ACTION_DIAL only opens the dialer with tel: followed by the
                                // mobile number from the details reply; the user still presses
                                // call there.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + mobile));
                                startActivity(intent);
                            }

                            @Override
                            public void permissionNotGranted() {
                                Snackbar snackbar = Snackbar.make(rootView, "Required PHONE permission", Snackbar.LENGTH_LONG)

                                        .setAction("Settings", mOnClickListener);
                                snackbar.setActionTextColor(Color.RED);
                                View snackbarView = snackbar.getView();
                                snackbarView.setBackgroundColor(Color.DKGRAY);
                                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(Color.YELLOW);
                                snackbar.show();
                            }
                        });
                        // mOnClickListener is set again to the same settings opener, so any later
                        // Snackbar has it.
                        mOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS));
                            }
                        };
                    }

            });
            // Opens a map directions URL with the provider's coordinates from the reply as
            // destination, for example daddr=12.9,77.6. Before the reply, lati and longi are empty
            // strings.
            getdirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?&daddr=" + lati + "," + longi));
                    startActivity(intent);
                }
            });





        } else {
            // Offline, the dialog cannot be cancelled. OK finishes the activity and System.exit(0)
            // ends the whole process, so none of the listeners above is ever set.
            new AlertDialog.Builder(MyHistoryDetails.this)
                    .setTitle("NO Internet")
                    .setCancelable(false)
                    .setMessage("Network connection unavailable.Please check that you have a data connection and try again.")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    MyHistoryDetails.this.finish();
                                    System.exit(0);
                                }

                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
        // Runs in both branches; here only the toolbar title gets the asset font.
        setGroupFont(tf, toolbar_title);

        // setStatusBarColor exists only from Lollipop on, and it takes effect only when the system
        // bar background flag is set and translucent status is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
        }
    }
    /**
     * The bill button, labelled Download Bill or View Bill depending on whether a file named
     * invoice_name is in the Bill folder.
     */
    Button viewinvoice;
    /**
     * Writes a downloaded bill bitmap as a quality-100 JPEG into the Bill folder under fileName,
     * replacing any file of that name, then shows a toast and relabels the button. It is called on
     * the main thread from DownloadImageTask.onPostExecute.
     */
    private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {

        File direct = new File("/sdcard/GarageHub/Bill/");

        // The Bill folder is created when it is absent.
        if(!direct.exists()) {
            File wallpaperDirectory = new File("/sdcard/GarageHub/Bill/");
            // mkdirs also creates any missing parent folders, such as GarageHub.
            wallpaperDirectory.mkdirs();
        }
        File folder = new File("/sdcard/GarageHub/Bill/");
        File file = new File(folder, fileName);
        // A fileName that resolves outside the folder, such as ../Repair/x.jpg, makes the method
        // return without writing anything.
        if (!isInsideFolder(folder, file)) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        // Any failure, including a null bitmap from a failed download, lands in the catch: the
        // trace is printed, and neither the toast nor the relabel happens.
        try {
            FileOutputStream out = new FileOutputStream(file);
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Toast.makeText(getApplicationContext(),"Bill downloaded successfully.",Toast.LENGTH_SHORT).show();
            viewinvoice.setText("View Bill");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same steps as createDirectoryAndSaveFile, but for the Repair folder and with no toast or
     * label change; each repair image download ends here.
     */
    private void createDirectoryAndSaveFileRepair(Bitmap imageToSave, String fileName) {

        File direct = new File("/sdcard/GarageHub/Repair/");

        if(!direct.exists()) {
            File wallpaperDirectory = new File("/sdcard/GarageHub/Repair/");
            wallpaperDirectory.mkdirs();
        }
        File folder = new File("/sdcard/GarageHub/Repair/");
        File file = new File(folder, fileName);
        if (!isInsideFolder(folder, file)) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so . and .. segments and symbolic links are resolved before the
     * check. An IOException while resolving counts as outside the folder.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The appended separator stops a sibling folder with a longer name from passing: for
            // folder /a/Bill, the file /a/BillOld/x.jpg does not start with /a/Bill/.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.onResume();

        // Runs after onCreate on first show and again on every return to this screen, so these
        // checks repeat each time.
        if (CheckNetwork.isInternetAvailable(MyHistoryDetails.this)) {
            user_id = settings.getString("USER_ID","");
            // An empty USER_ID starts SplashScreen and finishes this activity; the tracker and
            // feedback steps below still run in that same pass.
            if (user_id.isEmpty()) {
                Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
                startActivity(intent);
                finish();
            }
            // The screen view is logged under the name Login on every resume.
            mTracker.setScreenName("Login");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Hides the feedback button once feedback_succes has become "1" after this screen
            // reset it.
            if(settings.getString("feedback_succes","").equals("1")){
                feedback.setVisibility(View.GONE);
            }
        }
        else{

            new AlertDialog.Builder(MyHistoryDetails.this)
                    .setTitle("NO Internet")
                    .setCancelable(false)
                    .setMessage("Network connection unavailable.Please check that you have a data connection and try again.")
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which)
                        {
                            MyHistoryDetails.this.finish();
                            System.exit(0);

                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /**
     * Downloads one repair image and hands the bitmap to createDirectoryAndSaveFileRepair.
     */
    private class DownloadImageTaskRepair extends AsyncTask<String, Void, Bitmap> {
        String urldisplay;
        String img_name;

        protected Bitmap doInBackground(String... urls) {
            // urls must hold at least two entries: the image URL, then the file name to use in the
            // Repair folder.
            urldisplay = urls[0];
            img_name = urls[1];
            Bitmap mIcon11 = null;
            try {
                SharedPreferences.Editor editor;
                // img_path is committed before the fetch, so it names the file even when the
                // download fails. Every repair task and the bill task write this same key, and the
                // last commit wins.
                editor = settings.edit();
                String imgpath = "/sdcard/GarageHub/Repair/"+ img_name;
                editor.putString("img_path", imgpath);
                editor.commit();
                InputStream in = new java.net.URL(urldisplay).openConnection().getInputStream();
                // decodeStream gives null for data that is not an image, and any exception leaves
                // mIcon11 null; either way that null reaches onPostExecute.
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }

        /**
         * Runs on the main thread, so the JPEG write happens there.
         */
        protected void onPostExecute(Bitmap result) {
            createDirectoryAndSaveFileRepair(result,img_name);
        }

    }
    /**
     * Posts user_id and appointment_id as a form to the appointment details service, then fills
     * the screen from the JSON reply.
     */
    private class appointmentDetails extends AsyncTask<String, String, String> {
        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog goes into the activity field shared with DownloadImageTask, so a
            // dismissal acts on whichever dialog was created last.
            progressDialog = new ProgressDialog(MyHistoryDetails.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        @Override
        protected String doInBackground(String... args) {
            String finalResult;

            try {
                // args must be the user id, then the appointment id, as passed from onCreate.
                String user_id = args[0];
                String appointment_id = args[1];
                String link = WebServiceUrl.APPOINMENT_DETAILS;

                // Builds a form body such as user_id=12&appointment_id=7. Each name and value is
                // URL-encoded in UTF-8, so a space becomes + and an & inside a value becomes %26.
                String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(user_id, "UTF-8");
                data += "&" + URLEncoder.encode("appointment_id", "UTF-8") + "="
                        + URLEncoder.encode(appointment_id, "UTF-8");

                URL url = new URL(link);


                URLConnection conn = url.openConnection();

                // setDoOutput(true) allows the body to be written; for an HTTP connection it also
                // turns the request into a POST.
                conn.setDoOutput(true);


                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(data);
                wr.flush();


                // Opening the input stream completes the request and blocks until the reply
                // arrives.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                // Every line of the reply is read, so a JSON reply spread over lines still parses.
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);

                }
                reader.close();
                wr.close();
                finalResult = sb.toString();

            } catch (Exception e) {
                // A failure returns text starting with Exception:, which then fails JSON parsing
                // in onPostExecute and leads to the server issue toast.
                finalResult = new String("Exception: " + e.getMessage());
            }
            return finalResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it also closes when parsing fails.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            Log.d("result", result);

            super.onPostExecute(result);
            JSONObject jobj;
            JSONObject gg;
            try {
                // The reply must be an object whose result object holds msg. Only msg "1" fills
                // the screen from arr_services_list; "0" or any other value leaves the layout as
                // it was.
                jobj = new JSONObject(result);
                gg = jobj.getJSONObject("result");
                msg = gg.getString("msg");
                if (msg.equals("0")) {

                } else if (msg.equals("1")) {
                    JSONArray a;
                    JSONArray jarray = gg.getJSONArray("arr_services_list");
                    // Each service entry overwrites the same activity fields and views, so with
                    // several entries the last one stays on screen and is what the buttons use.
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject c = jarray.getJSONObject(i);
                        service_type_id = c.getString("service_type_id");
                        // Standard (1) and repair (3) services take their tag names from tag_list
                        // and append them to s_tags; the tags grid stays hidden for these types.
                        if (service_type_id.equals("3") || service_type_id.equals("1")) {
                            a = c.getJSONArray("tag_list");
                            gridViewlayout.setVisibility(View.GONE);
                            if (a != null) {
                                for (int j = 0; j < a.length(); j++) {
                                    JSONObject ac = a.getJSONObject(j);
                                    s_tags.add(ac.getString("tag_service_name"));
                                }
                                gridView.setAdapter(new CustomGrid(MyHistoryDetails.this));
                            }
                        }

                        // Yes shows the fast track note; a charge of 150 gives * Fast Track
                        // Service Charges 150 ₹ will be exclusive of estimation price.
                        fast_track_flag = c.getString("fast_track_service");
                        if (fast_track_flag.equals("Yes")) {
                            fast_tracklayout.setVisibility(View.VISIBLE);
                            fast_track_charge = c.getString("fast_track_service_charges");
                            fast_track_chargesTextView.setText("* Fast Track Service Charges "+fast_track_charge+" ₹ will be exclusive of estimation price.");
                        }
                        // With Yes, current_amc_num 2 and amc_num_of_service 4 give AMC Service :2
                        // out of 4.
                        String amc_track_flag = c.getString("amc_service_applicable");
                        if (amc_track_flag.equals("Yes")) {
                            AMC_layout.setVisibility(View.VISIBLE);
                            String current_amc_num = c.getString("current_amc_num");
                            String amc_num_of_service = c.getString("amc_num_of_service");
                            AMC_TextView.setText(" AMC Service :"+current_amc_num+" out of "+amc_num_of_service);
                        }

                        // getString throws JSONException for a missing key. That stops the rest of
                        // the parsing and shows the server issue toast, while views already set
                        // keep their values.
                        String appointment_id1 = c.getString("appointment_id");
                        unique_id = c.getString("unique_id");
                        invoice_url = c.getString("invoice_image_with_path");
                        invoice_name = c.getString("invoice_image");
                        String booking_date= c.getString("booking_date");
                        String booking_time= c.getString("booking_time");
                        status= c.getString("status");

                        String globel_partner_id= c.getString("g_partner_id");

                        String sp_name= c.getString("sp_name");
                        sname=sp_name;
                        String sp_address= c.getString("sp_address");
                        addr=sp_address;
                        String station_name= c.getString("station_name");
                        stn_addrs=station_name;

                        // This local vehicle_type, not the field of the same name, is what the
                        // Auto Spa tags below compare with Bike.
                        String vehicle_type= c.getString("vechicle_type");

                        String vehile_id= c.getString("vehile_id");

                        String registration_no= c.getString("registration_no");

                        String model_id= c.getString("model_id");

                        String model_name= c.getString("model_name");

                        String model_image_with_path= c.getString("model_image_with_path");

                        String brand_id= c.getString("brand_id");

                        String brand_name= c.getString("brand_name");

                        String variant_id= c.getString("variant_id");

                        String varient_type= c.getString("varient_type");

                        String noteSent= c.getString("note");
                        String noteSentSp= c.getString("note_from_sp");
                        textView_note.setText(noteSent);
                        // Each note is written first, and its section is hidden when the note is
                        // an empty string.
                        if(noteSent.equals("")){
                            notelayout.setVisibility(View.GONE);
                        }
                        textView_note_sp.setText(noteSentSp);
                        if(noteSentSp.equals("")){
                            notesplayout.setVisibility(View.GONE);
                        }

                        mobile= c.getString("mobile");

                        distance = c.getString("distance");
                        price = c.getString("prise");

                        lati = c.getString("sp_latitude");
                        longi = c.getString("sp_longitude");
                        fast_track_flag = c.getString("fast_track_service");
                        if (fast_track_flag.equals("Yes")) {
                            fast_tracklayout.setVisibility(View.VISIBLE);
                            fast_track_charge = c.getString("fast_track_service_charges");
                            fast_track_chargesTextView.setText("* Fast Track Service Charges "+fast_track_charge+" ₹ will be exclusive of estimation price.");
                        }

                        // The station name is shown bold and followed by a comma, then the
                        // address; for example, Central and 12 Road give <b>Central,</b> 12 Road.
                        String sourceString = "<b>" + stn_addrs + ",</b> " + addr;
                        ctxt_service_address1.setText(Html.fromHtml(sourceString));

                        // A distance of 3.2 is shown as 3.2 Km.
                        distance = distance.concat(" Km");
                        ctxt_service_distance1.setText(distance);
                        ctxt_service_price.setText("\u20B9" + price);
                        ctxt_customer_name.setText(sp_name);
                        ctxt_customer_model.setText(model_name);
                        ctxt_customer_vno.setText( registration_no);

                        // status must be a number from 0 to 8 that indexes Status; "4" shows
                        // Started.
                        CurrentStatus= Status[Integer.parseInt(status)];
                        curntstatus.setText(CurrentStatus);
                        ctxt_customer_id.setText(unique_id);
                        String completetime;
                        // The date and the time go on two lines.
                        completetime = booking_date + "\n";
                        completetime += booking_time;

                        ctxt_customer_date.setText(completetime);


                        // Auto Spa services (2) build their tags from the service flags, and each
                        // flag equal to "1" adds one label chosen by vehicle type. Example: a Bike
                        // with internal_staus 1 and polic_status 1 gets Bike Wash and Bike
                        // Polishing, and any other vehicle type with external_status 1 gets Car
                        // Wash.
                        if (service_type_id.equals("2")) {
                            gridViewlayout.setVisibility(View.GONE);
                            internal_staus = c.getString("internal_staus");
                            external_status = c.getString("external_status");
                            polic_status = c.getString("polic_status");
                            Onsite_status = c.getString("on_site_status");
                            exterior_detailing = c.getString("exterior_detailing_status");

                            if (internal_staus.equals("1")){
                                if(vehicle_type.equalsIgnoreCase("Bike")){
                                    s_tags.add("Bike Wash ");
                                }
                                else {
                                    s_tags.add("Interior Detailing ");
                                }
                            }
                            if (external_status.equals("1")){
                                if(vehicle_type.equalsIgnoreCase("Bike")){
                                    s_tags.add("Teflon Coating ");
                                }
                                else {
                                    s_tags.add("Car Wash ");
                                }
                            }
                            if (polic_status.equals("1")){
                                if(vehicle_type.equalsIgnoreCase("Bike")){
                                    s_tags.add("Bike Polishing ");
                                }
                                else {
                                    s_tags.add("Car Polishing ");
                                }
                            }
                            if (exterior_detailing.equals("1")) {
                                if(vehicle_type.equalsIgnoreCase("Bike")) {
                                    s_tags.add("Exterior Detailing ");
                                } else {
                                    s_tags.add("Exterior Detailing ");
                                }
                            }
                            // on_site_status "1" gives -At SP and any other value gives -At
                            // DoopStep. After the loop the suffix is appended to Auto Spa, for
                            // example Auto Spa-At SP.
                            if (!Onsite_status.equals("1")) {
                                Onsite_status="-At DoopStep";
                            }else{
                                Onsite_status="-At SP";
                            }
                            gridView.setAdapter(new CustomGrid(MyHistoryDetails.this));
                        }
                        // Status 2, Rejected, hides the row of end buttons.
                        if (status.equals("2")) {
                            buttons_end.setVisibility(View.GONE);
                        }
                        // Repair services ask for storage permission and then read
                        // repair_image_list. All URLs and names are kept, the first five also fill
                        // the thumbnails, and each image is downloaded into the Repair folder.
                        if (service_type_id.equals("3")) {

                            askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResult() {
                                @Override
                                public void permissionGranted() {
                                }
                                @Override
                                public void permissionNotGranted() {
                                    Snackbar snackbar = Snackbar.make(rootView, "Required Phone permission", Snackbar.LENGTH_LONG)

                                            .setAction("Settings", mOnClickListener);
                                    snackbar.setActionTextColor(Color.RED);
                                    View snackbarView = snackbar.getView();
                                    snackbarView.setBackgroundColor(Color.DKGRAY);
                                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                                    textView.setTextColor(Color.YELLOW);
                                    snackbar.show();
                                }
                            });
                            JSONArray jarrayimage = c.getJSONArray("repair_image_list");

                            for (int j = 0; j < jarrayimage.length(); j++) {
                                JSONObject b = jarrayimage.getJSONObject(j);
                                String profile_path = b.getString("repair_image_wit_path");
                                // Every backslash character left in the path string is removed
                                // before it is used as the image URL.
                                String img_url = profile_path.replace("\\", "");

                                String repair_image_name = b.getString("repair_image_name");

                                rimg_path.add(img_url);
                                rimg_name.add(repair_image_name);
                                // Only indexes 0 to 4 have a thumbnail. A sixth image or later
                                // still reaches the gallery and the Repair folder, but no
                                // thumbnail.
                                if(j == 0){
                                    imageLoader.DisplayImageD(img_url, imageView1);
                                }
                                else if (j == 1){
                                    imageLoader.DisplayImageD(img_url, imageView2);
                                }
                                else if (j == 2){
                                    imageLoader.DisplayImageD(img_url, imageView3);
                                }
                                else if (j == 3){
                                    imageLoader.DisplayImageD(img_url, imageView4);
                                }
                                else if (j == 4){
                                    imageLoader.DisplayImageD(img_url, imageView5);
                                }
                            }
                            // Walks all of rimg_path. Tasks started with execute run one after
                            // another on AsyncTask's default serial executor, and the bill
                            // download queues behind them.
                            for (int j = 0; j < rimg_path.size(); j++) {
                                new DownloadImageTaskRepair().execute(rimg_path.get(j).toString(), rimg_name.get(j).toString());
                            }


                        }

                    }

                    // Set after the loop, with a space after ₹, and replaces the text set inside
                    // the loop; a price of 500 shows as ₹ 500.
                    ctxt_service_price.setText("₹ " + price);

                    // The type label uses service_type_id from the last entry read: 1 gives
                    // Standard Service, 2 gives Auto Spa plus the site suffix, 3 gives Repair and
                    // shows the image row, and 5 gives 24*7 Service Type. Other ids leave the
                    // label unchanged.
                    if (service_type_id.equals("1")) {
                        atxt_service_type.setText("Standard Service");

                    } else if (service_type_id.equals("2")) {
                        atxt_service_type.setText("Auto Spa"+Onsite_status);

                    } else if (service_type_id.equals("3")) {
                        atxt_service_type.setText("Repair");
                        layout_repair_img.setVisibility(View.VISIBLE);

                    } else if (service_type_id.equals("5")) {
                        atxt_service_type.setText("24*7 Service Type");

                    }

                }

            } catch (JSONException e) {
                // Covers replies that are not JSON, including the Exception: text from
                // doInBackground, as well as missing keys.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"Server issue,please try later.",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Adapter for the tags grid that reads s_tags directly: one row for each entry, each a label
     * with a tick image.
     */
    public class CustomGrid extends BaseAdapter {
        private Context mContext;

        public CustomGrid(Context c) {
            mContext = c;
        }

        @Override

        public int getCount() {
            return s_tags.size();

        }

        /**
         * getItem and getItemId return the same placeholders for every position; only getCount and
         * getView use the data.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when no recycled view is passed in. The font asset is
            // loaded again for each new row, and a recycled row gets this position's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.includes_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_include);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView6);
                String fontPath = "Candara.ttf";
                Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontPath);
                setGroupFont(tf, holder.textView);
                holder.textView.setText(s_tags.get(position));
                holder.imageView.setImageResource(R.drawable.ttick);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.textView.setText(s_tags.get(position));
            }

            return convertView;
        }

        /**
         * Holds the row's two views in the row's tag, so a recycled row needs no findViewById.
         */
        private class ViewHolder {
            TextView textView;
            ImageView imageView;
        }
    }
    /**
     * Downloads the bill image behind a progress dialog that cannot be cancelled. Its arguments
     * are the image URL, then the file name.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        String urldisplay;
        String img_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyHistoryDetails.this);
            progressDialog.setMessage("Downloading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Bitmap doInBackground(String... urls) {
            urldisplay = urls[0];
            img_name = urls[1];
            Bitmap mIcon11 = null;
            try {
                SharedPreferences.Editor editor;
                editor = settings.edit();
                // img_path is committed before the fetch, so it names the bill file even if the
                // download fails.
                String imgpath = "/sdcard/GarageHub/Bill/"+ img_name;
                editor.putString("img_path", imgpath);
                editor.commit();
                InputStream in = new java.net.URL(urldisplay).openConnection().getInputStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }

        /**
         * Runs on the main thread. The bitmap, null on failure, is saved first, and then the
         * shared progress dialog is dismissed.
         */
        protected void onPostExecute(Bitmap result) {
            createDirectoryAndSaveFile(result,img_name);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

    }

    /**
     * Applies one typeface to any number of text views, and does nothing with none. Being static,
     * it serves both onCreate and CustomGrid's rows.
     */
    public static void setGroupFont(Typeface tf, TextView... params) {
        for (TextView tv : params)
            tv.setTypeface(tf);
    }
}
