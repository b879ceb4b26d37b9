/*
 * Shows the signed-in user's cars or bikes from a web service and lets the user pick one for a
 * maintenance package. onCreate reads USER_ID from the LoginPrefs preferences and the flag intent
 * extra, sets up the toolbar and list, then starts MyVehicleListingWeb. That task POSTs the user
 * id on a worker thread. Its onPostExecute then fills the list adapter and six parallel arrays
 * from the JSON reply. Tapping a row copies that row's entries from the arrays into preferences
 * under keys ending in _amc and opens AmcPackages.
 */
package com.beltelix.garagehub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class AMC_Car_or_Bike_list extends ActionBarActivity {
String Service;
String msg;
MyVehicleAdapter myVehicleAdapter;
ProgressBar progressBar;
MyVehicleBean myVehicleBean;
ListView listview;
ArrayList<MyVehicleBean> arrayList ;
String model_id_array[];
SharedPreferences settings;
SharedPreferences.Editor editor;
String user_id;
RelativeLayout car1,bike;
/**
 * Name of the preferences file that supplies USER_ID and receives the chosen vehicle's details.
 */
public static final String PREFS_NAME = "LoginPrefs";
/**
 * Parallel arrays, each sized to the reply's vehicle count in onPostExecute; index i in every
 * array, and in arrayList, describes the same vehicle, which is how a tapped row position maps
 * back to its ids.
 */
String vehicle_id_array[],registration_no_array[],model_name_array[],vehicle_type_array[];
  String brand_id_array[];	
  ImageView audi_select;	
  Toolbar toolbar;
  TextView toolbar_title;
  /**
   * Picks which list of the reply is shown: "0" selects cars, any other value bikes.
   */
  String flag;
  FloatingActionButton fab;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvehicle_listview);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = settings.edit();	
		fab=(FloatingActionButton)findViewById(R.id.fab);   
		// The shared layout's floating button is hidden; on this screen the only action is picking
		// from the list.
		fab.setVisibility(View.GONE);
		// With no stored USER_ID the empty string is sent, and the reply decides what the screen
		// shows.
		user_id=settings.getString("USER_ID", "");
		SharedPreferences.Editor editor =settings.edit();
		try{
			flag=getIntent().getStringExtra("flag");
			}catch(NullPointerException e){}
		
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		toolbar_title=(TextView)findViewById(R.id.toolbar_title);
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar_title.setText("Select Vehicle");
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
		
		
        // setStatusBarColor exists only from API 21, and it takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent-status flag cleared.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
		       Window window = getWindow();
		       window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		       window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		       
		       window.setStatusBarColor(getResources().getColor(R.color.sky_blue_light));
		        }
		
		progressBar=(ProgressBar)findViewById(R.id.progress_bar);
		arrayList = new ArrayList<MyVehicleBean>();
		Typeface tf = Typeface.createFromAsset(getAssets(), "Candara.ttf");
		setGroupFont(tf, toolbar_title);
		listview=(ListView)findViewById(R.id.myvehicle_listview);
		
		// The task runs once per onCreate against the fresh arrayList made above, so rows are not
		// duplicated within one activity instance.
		new MyVehicleListingWeb().execute(user_id);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
				
				// No rows exist until onPostExecute sets the adapter, so by the time a row can be
				// tapped the arrays are filled; tapping position 2, say, reads element 2 of every
				// array.
				String modelIid=model_id_array[position];
				String vehicle_id=vehicle_id_array[position];
				String registration_no=registration_no_array[position];
				String model_name=model_name_array[position];
				String v_type=vehicle_type_array[position];
				String brand_ID=brand_id_array[position];
				
				editor.putString("model_id_amc", modelIid);
				editor.putString("vehicle_id_amc", vehicle_id);
				editor.putString("registration_no_amc", registration_no);
				editor.putString("model_name_amc", model_name);
				editor.putString("vehicle_type_amc", v_type);
				editor.putString("brand_id_amc", brand_ID);
				// commit() writes synchronously, so all six values are saved before AmcPackages
				// starts.
				editor.commit();

				Intent intent=new Intent(getApplicationContext(),AmcPackages.class);
				startActivity(intent);
				
				}
			});
		
	
	}
	
	/**
	 * Applies one typeface to every TextView passed; with none passed it does nothing.
	 */
	static public void setGroupFont(Typeface tf, TextView... params) { 
		  for (TextView tv : params) { 
		    tv.setTypeface(tf); 
		  } 
		  
		}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu selection returns to Home; FLAG_ACTIVITY_CLEAR_TOP closes the activities above
		// an existing Home in the task instead of stacking another on top.
		Intent intent=new Intent(getApplicationContext(),Home.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Returning true marks the selection as handled.
		return true;
	}
	 //*****************************************MY Vehicle Listing web services start*****************************************************//
    private class MyVehicleListingWeb extends AsyncTask<String, String, String> {

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// The spinner shows and the window ignores touches while the request runs;
    		// onPostExecute undoes both.
    		progressBar.setVisibility(View.VISIBLE) ;
    	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
    	            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    	    
    		
    	}
    	@Override
    	protected String doInBackground(String... args) {
    	    String response ;
    	    try {
    	    	String id = args[0];
    	        String link = WebServiceUrl.MY_VEHICLE_AMC;
    	        // The body is one form-encoded pair, e.g. a user id of "12 3" is sent as
    	        // user_id=12+3.
    	        String data  = URLEncoder.encode("user_id", "UTF-8") + "=" +
    	                URLEncoder.encode(id, "UTF-8");
    	        URL url = new URL(link);
    	        URLConnection conn = url.openConnection();

    	        // Enabling output makes the connection send the body, which for an HTTP URL turns
    	        // the request into a POST.
    	        conn.setDoOutput(true);
    	        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
    	        wr.write(data);
    	        wr.flush();
    	        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
    	        StringBuilder sb = new StringBuilder();

    	        // Every line is read, so a reply spread over several lines parses too.
    	        String line;
    	            while((line = reader.readLine()) != null)
    	            {
    	                sb.append(line);
    	            }
    	        wr.close();
    	        reader.close();
                    response = sb.toString();

    	    	    }
    	    	    catch(Exception e){
    	    	        // Any failure becomes text starting with "Exception:", which is not JSON,
    	    	        // so the parse in onPostExecute throws and the list stays empty.
    	    	        response = new String("Exception: " + e.getMessage());
    	    	    }
        
    	    
    	    return response;
    	}

    	@Override
    	protected void onPostExecute(String result) {
    	    Log.d("result",result);
    		progressBar.setVisibility(View.GONE) ;
    	    // Touches are restored before parsing, so they come back even when the reply cannot be
    	    // parsed.
    	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    	    JSONObject jobj;
			try {
				jobj = new JSONObject(result);
				
    	     
    	        // The reply must look like {"result":{"msg":"1",...}}; a missing result or msg key
    	        // throws into the outer catch.
    	        JSONObject gg=jobj.getJSONObject("result");
    	        msg=gg.getString("msg");
        	    // Only msg equal to "1" counts as success; any other value shows a toast and
        	    // closes the screen.
        	    if(msg.equals("1"))
            	 {
        	    	JSONArray carinfo;
        	    	// flag "0" reads arr_car_vehicle_list, any other flag arr_bike_vehicle_list; a
        	    	// missing key throws JSONException.
        	    	if(flag.equals("0")){
        	    		 carinfo=gg.getJSONArray("arr_car_vehicle_list");	
        	    	}
        	    	else
        	    		{
        	    		 carinfo=gg.getJSONArray("arr_bike_vehicle_list");	
        	    		}
                    
                    if(carinfo!=null)
                    {
                    	vehicle_id_array= new String[carinfo.length()];
                    	model_id_array=new String[carinfo.length()];
                    	registration_no_array=new String[carinfo.length()];
                    	model_name_array=new String[carinfo.length()];
                    	vehicle_type_array=new String[carinfo.length()];
                    	brand_id_array=new String[carinfo.length()];				 
                    	// an empty list closes the screen
                   
                    	try {
							// Reading index 0 throws on an empty array; finish() only schedules
							// the close, so the method goes on and the loop below runs zero times.
							carinfo.getJSONObject(0);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast toast=Toast.makeText(getApplicationContext(), "No Vehicle Found.", Toast.LENGTH_LONG);
        			    	toast.setGravity(Gravity.CENTER, 0, 0);
        			    	toast.show();

        			    	AMC_Car_or_Bike_list.this.finish();
						}
        	    	    for (int i = 0; i < carinfo.length(); i++)
                    	{
            			    	
        	    	 		// getJSONObject and getString throw when an entry or key is missing,
        	    	 		// so a bad vehicle ends the loop there while rows already added stay
        	    	 		// shown.
        	    	 		JSONObject c = carinfo.getJSONObject(i);
        	                // Storing each json item in variable
        	               
	        	    	    String id = c.getString("vehicle_id");
	                        
	                        String model_name=c.getString("model_name");
	                        
	                        String vehicle_type=c.getString("vehicle_type");
	                       
	                        // The row image is taken from the model_image_with_path field.
	                        String brand_image_with_path=c.getString("model_image_with_path");
	                       
	                        // vehicle_id is read a second time: id and this variable hold the same
	                        // value, id going into the bean and this one into the array.
	                        String vehicle_id = c.getString("vehicle_id");
	                        
	                        String registration_jnumber=c.getString("registration_no");
	                       
	                        String brand_name=c.getString("brand_name");
	                        
	                        String varient =c.getString("varient_type");
	                        
	                        String model_id=c.getString("model_id");
	                        
	                        String brand_id=c.getString("brand_id");
	                        
	            
	                        // Each array gets its entry at the same index i as the bean appended
	                        // to arrayList, keeping row positions and array slots aligned.
	                        vehicle_id_array[i]=vehicle_id;
	                        model_id_array[i]=model_id;
	                     
	                        registration_no_array[i]=registration_jnumber;
	                       
	                        model_name_array[i]=model_name;
	                       
	                        vehicle_type_array[i]=vehicle_type;
	                      
	                        brand_id_array[i]=brand_id;
	                        
	                      
	                        
	                       
	                        myVehicleBean=new MyVehicleBean(id, model_name, registration_jnumber, brand_name, varient, brand_image_with_path);
	                        arrayList.add(myVehicleBean);
	                        // A new adapter over the same arrayList is set on each pass, so after
	                        // the last pass the list shows every vehicle; with three vehicles,
	                        // three adapters are built and the last one holds all three rows.
	                        myVehicleAdapter=new MyVehicleAdapter(getApplicationContext(), arrayList, R.layout.my_vehicles_item);
	                        listview.setAdapter(myVehicleAdapter);
	                        myVehicleAdapter.notifyDataSetChanged();
                    	}    
              	
        			}
                    else
                    {
                    	Toast toast=Toast.makeText(getApplicationContext(), "No Vehicle Found..", Toast.LENGTH_LONG);
        		    	toast.setGravity(Gravity.CENTER, 0, 0);
        		    	toast.show();

        		    	AMC_Car_or_Bike_list.this.finish();
                    }

                }
  
        	    else 
        	    {
		    		Toast toast=Toast.makeText(getApplicationContext(), "No Vehicle Found..", Toast.LENGTH_LONG);
			    	toast.setGravity(Gravity.CENTER, 0, 0);
			    	toast.show();

			    	// As in the other failure paths, a centered long toast is followed by closing
			    	// the activity.
			    	AMC_Car_or_Bike_list.this.finish();
		    	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	
    	    
    }
    }

    //*****************************************MY Vehicle Listing web services end***************************************************

}
