/*
 * Binds a list of MyVehicleBean entries to my_vehicles_item rows, showing each vehicle's name,
 * registration number, brand, variant and item id, and handing the model image URL to imageLoader.
 * getView also reads a stored vehicle list and the user id from the same LoginPrefs file
 * MyNotification uses. A nested AsyncTask posts a vehicle id and user id as form data to a delete
 * endpoint and checks result.msg in the reply, setting flag_delete on "1" and showing a toast
 * otherwise.
 */
package com.beltelix.garagehub;

import android.app.ProgressDialog;
import android.content.Context;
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

public class MyVehicleAdapter extends BaseAdapter {

    Context context;
    /**
     * The list is held by reference, so changes the caller makes to it show once
     * notifyDataSetChanged is called.
     */
    ArrayList<MyVehicleBean> arrayList;
    LayoutInflater inflater;
    ImageLoaderOne imageLoader;
    MyVehicleBean myVehicleBean;
    RelativeLayout Sell_layout;
    /**
     * MyNotification uses the same file name, so USER_ID read here is the same value.
     */
    static public final String PREFS_NAME ="LoginPrefs";
    String msg;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;
    int flag_delete;
    String user_id;
    private SliderLayout mDemoSlider;
    LinearLayout linearLayout;
    String car_id;
    String userId;
    String imgarry[];
    JSONArray jarray;

    public MyVehicleAdapter(Context context,ArrayList<MyVehicleBean> arrayList,int home_list_item) {
        super();
        this.context = context;
        this.arrayList = arrayList;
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
        return position;
    }

    /**
     * Each call inflates a new row, reads LoginPrefs, then fills the row from the bean at this
     * position.
     */
    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {

        View rootView = null;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.my_vehicles_item, parent, false);


        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();


        ArrayList<String> MyvehicleArraList = new ArrayList<String>();
        // The stored list is read as "size" plus keys val0 to val(size-1), so a size of 3 reads
        // val0, val1 and val2. A missing key adds null, and a size of 0 reads nothing.
        int  size = settings.getInt("size", 0);

        for(int i=0;i<size;i++)
        {
              String carlist=(settings.getString("val" + i, null));

              MyvehicleArraList.add(carlist);

        }
        String IsMenu = settings.getString("IsMenu", "");
        user_id = settings.getString("USER_ID", "").toString();

        ImageView img = (ImageView) rootView.findViewById(R.id.img);

        if(IsMenu.equals("yes"))
        {
        }


        TextView car_name = (TextView) rootView.findViewById(R.id.car_name);
        TextView registraionnumber = (TextView) rootView.findViewById(R.id.Registration_Number_display);
        TextView item_id = (TextView) rootView.findViewById(R.id.item_id);
        TextView brandname=(TextView)rootView.findViewById(R.id.brandName);
        TextView varient=(TextView)rootView.findViewById(R.id.varientname);
        // Text fields are filled straight from the bean; car_name shows the bean's image name.
        myVehicleBean = arrayList.get(position);
        item_id.setText(myVehicleBean.getList_item());
        car_name.setText(myVehicleBean.getImage_name());
        registraionnumber.setText(myVehicleBean.getRegistrationnember());
        brandname.setText(myVehicleBean.getBrandname());
        varient.setText(myVehicleBean.getVarient());

        String img_string = myVehicleBean.getModel_image();

        imageLoader.DisplayImage(img_string, img);




        return rootView;
    }


    /**
     * Must be run as execute(vehicleId, userId), because args[0] and args[1] are read in that
     * order.
     */
    private class DeleteCarItem extends AsyncTask<String, String, String> {


        Context context;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            String result;


            try {
                String vehicle_id= args[0];
                String user_id = args[1];

                String link="https://backend.example/JB070/web-app/ws-vehcile/ws-delete-vechicle-details.php";

                // Both values are url-encoded into one form body, such as vehicle_id=7&user_id=42,
                // and written to the connection's output.
                String data = URLEncoder.encode("vehicle_id", "UTF-8") + "="
                        + URLEncoder.encode(vehicle_id, "UTF-8");

                data+= "&" + URLEncoder.encode("user_id", "UTF-8") + "="
                        + URLEncoder.encode(user_id, "UTF-8");

                URL url = new URL(link);
                URLConnection conn = url.openConnection();

                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(
                        conn.getOutputStream());

                wr.write(data);
                wr.flush();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                // Every line of the reply is read, so a JSON reply spread over lines still parses.
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                result = sb.toString();

            } catch (Exception e) {

                // A failure comes back as text starting "Exception: ", which is not JSON, so
                // onPostExecute ends in its JSONException catch without showing a toast.
                result = new String("Exception: " + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("result", result);

            try {

                JSONObject jobj = new JSONObject(result);
                JSONObject gg = jobj.getJSONObject("result");
                msg = gg.getString("msg");

                // Only msg "1" counts as success and sets flag_delete to 1; any other msg shows
                // the failure toast. A reply that is not JSON or lacks result.msg is only logged
                // through printStackTrace.
                if (msg.equals("1")) {

                    JSONArray carinfo = gg.getJSONArray("arr_item_list");

                    flag_delete=1;

                    if (carinfo != null) {

                        for (int i = 0; i < carinfo.length(); i++) {
                            JSONObject c = carinfo.getJSONObject(i);

                        }
                    }
                }
                else {
                    Toast toast = Toast.makeText(context.getApplicationContext(),
                            "Unable To delete.Please Try Again", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }



}
