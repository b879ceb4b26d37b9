/*
 * Shows a user's vehicles as list rows and deletes one on the server when asked. getView fills
 * each row from a MyVehicleBean and reads the stored vehicle ids from the LoginPrefs preferences.
 * The delete button asks for confirmation, shows a blocking progress dialog and starts
 * DeleteCarItem with the id stored at that row's position and the stored user id. DeleteCarItem
 * posts both off the UI thread; on a reply with msg "1" it removes the matching row, rewrites the
 * stored ids and refreshes the list. The fields car_id, progressDialog and editor carry state from
 * the click to that callback.
 */
package com.beltelix.garagehub;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVehicleAdapterEdit extends BaseAdapter {
    /**
     * Rows shown by the adapter. The caller's list is held by reference, so the removal in
     * onPostExecute also changes the caller's list.
     */
    ArrayList<MyVehicleBean>arrayList;
    RelativeLayout Sell_layout;
    MyVehicleBean myVehicleBean;
    Context context;
    ImageLoaderOne imageLoader;
    private SliderLayout mDemoSlider;
    LinearLayout linearLayout;
    LayoutInflater inflater;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    /**
     * Name of the preferences file. getView reads the keys size, val0 to valN, IsMenu and USER_ID
     * from it, and a delete rewrites it.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    String[] imgarry;
    JSONArray jarray;
    String msg;
    /**
     * Reset to 0 when a delete is confirmed, and set to 1 by onPostExecute once the server reports
     * msg "1".
     */
    int flag_delete=0;
    String user_id;

    String userId ;
    /**
     * Id of the vehicle being deleted. The confirm handler sets it and onPostExecute reads it to
     * find the row to drop. One field serves the whole adapter, so it holds only the most recently
     * confirmed id.
     */
    String car_id;
    /**
     * Created and shown when a delete is confirmed, and dismissed by onPostExecute.
     */
    ProgressDialog progressDialog;


    public MyVehicleAdapterEdit (Context context,ArrayList<MyVehicleBean> arrayList,int home_list_item) {
        this.context=context;
        this.arrayList=arrayList;
        imageLoader = new ImageLoaderOne(context.getApplicationContext());

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so every row after a removed one gets an id one
        // lower.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        // Each call inflates a fresh row view rather than reusing convertView, and re-reads the
        // preferences, so the stored ids are current after notifyDataSetChanged.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.my_vehicles_item, parent, false);

        settings = context.getSharedPreferences(PREFS_NAME,context.MODE_PRIVATE);
        editor = settings.edit();
        final ArrayList<String> MyvehicleArraList = new ArrayList<String>();
        // Stored ids are read back in index order; for example, size 3 gives val0, val1 and val2.
        // Entry j must match row j, because the delete handler looks up its id by position. With
        // size 0 the list stays empty.
        int size = settings.getInt("size", 0);
        for (int j=0; j<size;j++)
        {
            MyvehicleArraList.add(settings.getString("val"+j, null));
        }

        String IsMenu =settings.getString("IsMenu", "");
        // Stored in the field on every row render; the delete task receives it as its second
        // argument.
        user_id =settings.getString("USER_ID", "").toString();

        ImageView img = (ImageView) rootView.findViewById(R.id.img);
        ImageView edit = (ImageView) rootView.findViewById(R.id.edit_car);
        ImageView delete = (ImageView) rootView.findViewById(R.id.delete_car);


        if (IsMenu.equals("yes"))
        {

        }

        edit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

            }
        });

        delete.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete vehicle?");
                builder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // The id comes from the stored list at this row's position, not
                                // from the row's bean.
                                car_id = MyvehicleArraList.get(position);
                                flag_delete =0;
                                progressDialog = new ProgressDialog(context);
                                progressDialog.setMessage("Please wait...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                DeleteCarItem deletecaritem = new DeleteCarItem();
                                // execute returns at once and the request runs in the background,
                                // so the outcome is handled in onPostExecute.
                                deletecaritem.execute(car_id,user_id);
                                if (flag_delete==1)
                                {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    Toast.makeText(context.getApplicationContext(), "Vehicle deleted", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });


        final TextView car_name = (TextView) rootView.findViewById(R.id.car_name);
        final TextView registraionnumber = (TextView) rootView.findViewById(R.id.Registration_Number_display);
        final TextView item_id = (TextView) rootView.findViewById(R.id.item_id);
        final TextView brandname = (TextView) rootView.findViewById(R.id.brandName);
        final TextView varient = (TextView) rootView.findViewById(R.id.varientname);
        // The field is reassigned on each render. item_id shows list_item, which is the value
        // onPostExecute compares against car_id.
        myVehicleBean = arrayList.get(position);
        item_id.setText(myVehicleBean.getList_item());
        car_name.setText(myVehicleBean.getImage_name());

        registraionnumber.setText(myVehicleBean.getRegistrationnember());
        brandname.setText(myVehicleBean.getBrandname());
        varient.setText(myVehicleBean.getVarient());

        String img_string = myVehicleBean.getModel_image();
        imageLoader.DisplayImage(img_string,img);

        return rootView;
    }

    /**
     * Sends a delete request for one vehicle. It expects args[0] to be the vehicle id and args[1]
     * the user id.
     */
    private class DeleteCarItem extends AsyncTask<String, String, String>
    {
        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String result = "";
            try {

                String carid = args[0];
                String user_id = args[1];

                String link = "https://backend.example/JB070/web-app/ws-vehcile/ws-delete-vechicle-details.php";
                // Builds a form body vehicle_id=...&user_id=..., with each key and value
                // URL-encoded as UTF-8, so an id such as "12 A" is sent as 12+A.
                String data = URLEncoder.encode("vehicle_id", "UTF-8")
                        + "=" + URLEncoder.encode(carid, "UTF-8");
                data += "&" + URLEncoder.encode("user_id", "UTF-8") + "="
                        + URLEncoder.encode(user_id, "UTF-8");

                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                // Enabling output makes the HTTP connection send the body as a POST request.
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String output;

                // Reply lines are joined without separators into one string for JSON parsing.
                while ((output = reader.readLine()) != null) {
                    sb.append(output);
                }
                wr.close();
                reader.close();


                result = sb.toString();
            } catch(Exception ex) {
                // Any failure becomes an "Exception: ..." text. That text is not JSON, so
                // onPostExecute only prints the parse error and changes nothing.
                result = new String("Exception: " + ex.getMessage());
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            Log.d("result",result);

            // The request has finished, so the blocking progress dialog can go
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                // Expects an object whose "result" object holds "msg" and, on success,
                // "arr_item_list". A missing key throws JSONException, which is only printed.
                JSONObject json = new JSONObject(result);
                JSONObject gg = json.getJSONObject("result");
                msg = gg.getString("msg");
                if(msg.equals("1"))
                {
                    // getJSONArray throws if the array is absent, so a success reply without it
                    // skips the removal below.
                    JSONArray carinfo = gg.getJSONArray("arr_item_list");
                    flag_delete =1;
                    Toast.makeText(MyVehicleAdapterEdit.this.context.getApplicationContext(), "Vehicle deleted", Toast.LENGTH_SHORT).show();
                    // The deleted vehicle leaves the rows and the stored ids, kept in the rows' order.
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getList_item().equals(car_id)) arrayList.remove(i);
                    }
                    // Rewrites val0 up to the new size, then the size itself. For example, going
                    // from 3 rows to 2 rewrites val0 and val1 and sets size to 2, leaving val2
                    // stored but past the range getView reads.
                    for (int i = 0; i < arrayList.size(); i++) editor.putString("val" + i, arrayList.get(i).getList_item());
                    editor.putInt("size", arrayList.size()).commit();
                    // Refreshing makes getView run again and read back the rewritten ids.
                    notifyDataSetChanged();

                    if(carinfo != null) {
                        for (int i = 0; i < carinfo.length(); i++) {
                            JSONObject c = carinfo.getJSONObject(i);

                        }
                    }
                }else {
                    // Any msg other than "1" shows this centred failure message and leaves the
                    // rows unchanged.
                    Toast toast = Toast.makeText(MyVehicleAdapterEdit.this.context.getApplicationContext(), "Unable To delete.Please Try Again", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
