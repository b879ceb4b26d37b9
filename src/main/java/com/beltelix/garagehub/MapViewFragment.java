/*
 * Shows nearby service providers as map markers and opens a booking screen for the one whose info
 * window is tapped. When the view is made, it reads the user's position and vehicle and service
 * choices from the login preferences, starts the MapView and asks for its map, empties the
 * per-provider lists, and starts one of four background tasks chosen by service_type_id. Each task
 * posts form-encoded parameters to its endpoint and parses the JSON reply on the main thread. It
 * then appends each provider to the same index of the shared lists and adds a marker stored under
 * that index. The info-window listener maps a tapped marker back to that index and reads the lists
 * there to fill the Book intent.
 */
package com.beltelix.garagehub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because MapView is embedded in a plain Fragment, the map only works if the fragment forwards
 * lifecycle calls to it; onCreate is forwarded in onCreateView, and onResume, onDestroy and
 * onLowMemory are forwarded below.
 */
@SuppressWarnings("deprecation")
public class MapViewFragment extends Fragment {
	/**
	 * These lists run in parallel: index i in each of them describes the i-th provider of the
	 * latest reply and matches marker key Integer.toString(i). The info-window handler reads every
	 * list at one index, so they must be appended in step, one entry per provider.
	 */
	ArrayList<String> srp_name = new ArrayList<String>();
	ArrayList<String> st_name = new ArrayList<String>();
	ArrayList<String> addr = new ArrayList<String>();
	ArrayList<String> srcity = new ArrayList<String>();
	ArrayList<String> img_path = new ArrayList<String>();
	ArrayList<String> distance = new ArrayList<String>();
	ArrayList<String> price = new ArrayList<String>();
	ArrayList<String> partner_id_array = new ArrayList<String>();
	ArrayList<String> mobile_array = new ArrayList<String>();
	ArrayList<String> rating_array = new ArrayList<String>();
	ArrayList<String> lat = new ArrayList<String>();
	ArrayList<String> longi = new ArrayList<String>();

	/**
	 * Only the basic task fills the two fast-track lists, and only the 24/7 task fills
	 * ser_24_7_charges_charges. The Book bundle reads them only when service_type_id is "1" or "5"
	 * respectively.
	 */
	ArrayList<String> fast_track_provide = new ArrayList<String>();
	ArrayList<String> fast_track_provide_charges = new ArrayList<String>();
	ArrayList<String> ser_24_7_charges_charges = new ArrayList<String>();

	private static final LatLng Loca = new LatLng(18.5289, 73.8743);
	private static final LatLng Loca1 = new LatLng(21.1500, 79.0900);
	private static final LatLng Loca2 = new LatLng(19.0800, 73.0100);
	private static final LatLng Loca3 = new LatLng(18.5333, 73.8514);

	private static final LatLng Loca4 = new LatLng(19.1031, 73.0106);
	/**
	 * Stays null until the fragment's onMapReady callback runs. Each task's onPostExecute checks
	 * it and defers its work until it is set.
	 */
	GoogleMap map;
	MapView mapView;
	/**
	 * The user's coordinates as used by the first camera move, set to 0.0 each when the stored
	 * strings do not parse.
	 */
	double alat, blong;
	/**
	 * Read from SharedPreferences with "" as default, so a missing key gives an empty string
	 * rather than null. An empty service_type_id falls through to the basic-provider branch.
	 */
	String UserLatitude, UserLongitude, model_id, service_type_id, vehicle_id;
	String authorized_value;
	Cursor cur, pCur;
	Context context;
	String id;
	String name;
	LatLng[] latLngArray;
	String sp_name, contact_name, phone, msg;
	String[] sp_name_array, station_name_array;
	/**
	 * Rebuilt for each non-empty reply, with one LatLng per provider in reply order, so entry i is
	 * the position of marker "i".
	 */
	LatLng[] latlongweb;
	String InteriorWash, ExteriorWas, CarPolishing, on_site_status,
			ExteriorDetailing_status;
	public static final String PREFS_NAME = "LoginPrefs";
	SharedPreferences settings;
	/**
	 * The index of the provider whose info window was tapped. If no stored marker position
	 * matches, it keeps whatever value it had before.
	 */
	int pos;
	SharedPreferences.Editor editor;
	/**
	 * Keys are "0", "1", … "n-1", written by the marker loops. The click handler depends on this,
	 * because it walks i from 0 to size()-1 and looks up Integer.toString(i).
	 */
	HashMap<String, MarkerOptions> eventMarkerMap = new HashMap<String, MarkerOptions>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.map_view, container, false);

		context = this.getActivity();

		// Initialising the Maps library here lets CameraUpdateFactory and BitmapDescriptorFactory
		// be used even if a task reply comes before the map is ready.
		MapsInitializer.initialize(this.getActivity());

		// Only a SUCCESS result reads preferences, creates the map and loads providers. Every
		// other status just shows a toast and returns the bare inflated view with mapView left
		// null.
		switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())) {
		case ConnectionResult.SUCCESS:
			context = this.getActivity();

			settings = context.getSharedPreferences(PREFS_NAME,
					Activity.MODE_PRIVATE);
			authorized_value = settings.getString("authorized_value", "");
			UserLatitude = settings.getString("UserLatitude", "");
			UserLongitude = settings.getString("UserLongitude", "");
			service_type_id = settings.getString("service_type_id", "");
			model_id = settings.getString("model_id", "");
			vehicle_id = settings.getString("vehicle_id", "");

			mapView = (MapView) v
					.findViewById(R.id.map);

			// The saved state must reach the MapView before getMapAsync, as MapView needs its own
			// onCreate before it can deliver a map.
			mapView.onCreate(savedInstanceState);

			// The callback runs later on the main thread, after this method has already started
			// the provider task below. That ordering is why each task's onPostExecute can find map
			// still null.
			mapView.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {

					map = googleMap;
					map.getUiSettings().setMyLocationButtonEnabled(true);
					// Showing the device location requires the app to hold a location permission
					// at this point, otherwise the Maps library throws.
					map.setMyLocationEnabled(true);
					map.getUiSettings().setMapToolbarEnabled(false);

					// Updates the location and zoom of the MapView
					try {

						// An empty or malformed stored value throws NumberFormatException, which
						// is caught below so the camera falls back to 0.0, 0.0 instead of
						// crashing.
						alat = Double.parseDouble(UserLatitude);
						blong = Double.parseDouble(UserLongitude);

					} catch (NumberFormatException nfe) {
						alat = 0.00;
						blong = 0.00;
					}

					// Zoom 10 frames the user's area until a task reply moves the camera to the
					// providers.
					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(new LatLng(alat, blong), 10);
					map.animateCamera(cameraUpdate);

					map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(final Marker marker) {
							MarkerOptions m = null;
							// This compares stored MarkerOptions positions with the tapped
							// marker's position. For example, with markers "0", "1" and "2" and a
							// tap on the one at the position of "1", pos becomes 1. If two
							// providers share one position, the lower index wins because the loop
							// breaks on the first match.
							for (int i = 0; i < eventMarkerMap.size(); i++) {
								m = eventMarkerMap.get(Integer.toString(i));
								if (m.getPosition().equals(marker.getPosition())) {
									pos = i;
									break;
								}
							}
							Intent intent = new Intent(context
									.getApplicationContext(), Book.class);
							Bundle b = new Bundle();

							// Every value here is read at pos from lists that all tasks fill in
							// step, so sname, stname and the rest describe the same provider.
							b.putString("sname", srp_name.get(pos).toString());
							b.putString("stname", st_name.get(pos).toString());
							b.putString("addr", addr.get(pos).toString());
							b.putString("city", srcity.get(pos).toString());
							b.putString("img_path", img_path.get(pos)
									.toString());
							b.putString("distance", distance.get(pos)
									.toString());
							b.putString("rating", rating_array.get(pos)
									.toString());

							// For type "5" the list was filled by the 24/7 task. Every other type
							// sends an empty string under the same key.
							if (service_type_id.equals("5"))// 24 by 7
							{
								b.putString("ser_24_7_charges",
										ser_24_7_charges_charges.get(pos)
												.toString());
							} else {
								b.putString("ser_24_7_charges", "");
							}

							// Only type "1" adds the fast_track keys at all, and other types leave
							// them out of the bundle. The charge is sent only when the provider's
							// flag is exactly "Yes".
							if (service_type_id.equals("1"))// basic
							{
								b.putString("fast_track",
										fast_track_provide.get(pos).toString());
								if (fast_track_provide.get(pos).toString()
										.equals("Yes")) {
									b.putString("fast_track_charge",
											fast_track_provide_charges
													.get(pos).toString());
								} else {
									b.putString("fast_track_charge", "");
								}

							}

							// The repair task never appends to price, so type "3" sends an empty
							// price instead of reading that list.
							if (service_type_id.equals("3")){
								b.putString("price", "");
							}else{
								b.putString("price",
										price.get(pos).toString());
							}
							b.putString("partner_id", partner_id_array.get(
									pos).toString());
							b.putString("mobile",
									mobile_array.get(pos).toString());
							b.putString("lat", lat.get(pos)
									.toString());
							b.putString("long", longi.get(pos)
									.toString());

							// Book receives the extras through the intent, and startActivity here
							// uses the fragment's host activity.
							intent.putExtras(b);
							startActivity(intent);
						}
					});

				}
			});

			// A view made again (e.g. back from the back stack) lists anew, so the parallel lists
			// and the marker keys start empty, as the new map does.
			srp_name.clear();
			st_name.clear();
			addr.clear();
			srcity.clear();
			img_path.clear();
			distance.clear();
			price.clear();
			partner_id_array.clear();
			mobile_array.clear();
			rating_array.clear();
			lat.clear();
			longi.clear();
			fast_track_provide.clear();
			fast_track_provide_charges.clear();
			ser_24_7_charges_charges.clear();
			eventMarkerMap.clear();

			// The service type selects the endpoint and the parameter set: "2" goes to the spa
			// task, "3" to the repair task, "5" to the 24/7 task, and anything else to the basic
			// task. The position strings are read again from the same preferences before each
			// call.
			if (service_type_id.equals("2")) {
				UserLatitude = settings.getString("UserLatitude", "");
				UserLongitude = settings.getString("UserLongitude", "");
				InteriorWash = settings.getString("InteriorWash", "");
				ExteriorWas = settings.getString("ExteriorWas", "");
				CarPolishing = settings.getString("CarPolishing", "");
				on_site_status = settings.getString("on_site_status", "");
				ExteriorDetailing_status = settings.getString(
						"ExteriorDetailing_status", "");

				
				// The argument order must match the fixed indices args[0]..args[10] in the spa
				// task's doInBackground. authorized_value arrives there as args[0] and is posted
				// under the name sp_type.
				new googlemaplocationSpa()
						.execute(authorized_value, UserLatitude, UserLongitude,
								model_id, service_type_id, vehicle_id,
								on_site_status, InteriorWash, ExteriorWas,
								CarPolishing, ExteriorDetailing_status);
			} else if (service_type_id.equals("3")) {

				UserLatitude = settings.getString("UserLatitude", "");
				UserLongitude = settings.getString("UserLongitude", "");
				
				// The repair task reads service_type_id as args[1], before the coordinates, unlike
				// the other tasks, so this order is specific to that task.
				new googlemaplocationRepaire().execute(authorized_value,
						service_type_id, UserLatitude, UserLongitude, model_id);
			} else if (service_type_id.equals("5")) {
				// 24X7 service
				UserLatitude = settings.getString("UserLatitude", "");
				UserLongitude = settings.getString("UserLongitude", "");

				// The 24/7 task takes five arguments and posts no service_type_id.
				new googlemaplocation24_7().execute(authorized_value,
						UserLatitude, UserLongitude, model_id, vehicle_id);
			}
			else {

				UserLatitude = settings.getString("UserLatitude", "");
				UserLongitude = settings.getString("UserLongitude", "");
				
				// These six arguments map to args[0]..args[5] of the basic task, and
				// service_type_id is posted as given, so an empty id is sent as an empty value.
				new googlemaplocation().execute(authorized_value, UserLatitude,
						UserLongitude, model_id,service_type_id,vehicle_id);
			}

			break;

		case ConnectionResult.SERVICE_MISSING:
			Toast.makeText(this.getActivity(), "SERVICE MISSING",
					Toast.LENGTH_SHORT).show();
			break;

		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			Toast.makeText(this.getActivity(), "UPDATE REQUIRED",
					Toast.LENGTH_SHORT).show();
			break;

		default:
			// For any other status the toast shows the raw integer returned by a second
			// availability check.
			Toast.makeText(
					this.getActivity(),
					String.valueOf(GooglePlayServicesUtil
							.isGooglePlayServicesAvailable(this.getActivity())),
					Toast.LENGTH_SHORT).show();
		}

		return v;

	}

	@Override
	public void onResume() {

		// mapView is only assigned in the SUCCESS branch, so the null check keeps the forwarding
		// calls from failing when Play services were unavailable.
		if (mapView != null) mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// The MapView is torn down after the fragment's own onDestroy. Any task that is still
		// running will find the map in whatever state it was left.
		if (mapView != null) mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The low-memory signal is passed on so the MapView can release its caches.
		if (mapView != null) mapView.onLowMemory();
	}

	// 24/7 service providers
	private class googlemaplocation24_7 extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Builds an application/x-www-form-urlencoded body from the five arguments, posts it, and
		 * returns the whole reply as one string. Any failure, such as a network error or HTTP
		 * error status, is turned into a string starting with "Exception: ", which then fails JSON
		 * parsing in onPostExecute and leaves the map unchanged.
		 */
		@Override
		protected String doInBackground(String... args) {
			String finalResult = "";
			try {
				String sp_type = args[0];
				String userlat = args[1];
				String userlong = args[2];
				String model_id = args[3];
				String vehicle_id = args[4];

				String serviceUrl = WebServiceUrl.SERVICE_PROVIDER_LISTING_24by7;

				// Each name and value is URL-encoded as UTF-8, so a value such as "18.52" is sent
				// as lat=18.52 and a space inside a value becomes "+".
				String data = URLEncoder.encode("sp_type", "UTF-8") + "="
						+ URLEncoder.encode(sp_type, "UTF-8");
				data += "&" + URLEncoder.encode("lat", "UTF-8") + "="
						+ URLEncoder.encode(userlat, "UTF-8");
				data += "&" + URLEncoder.encode("long", "UTF-8") + "="
						+ URLEncoder.encode(userlong, "UTF-8");
				data += "&" + URLEncoder.encode("model_id", "UTF-8") + "="
						+ URLEncoder.encode(model_id, "UTF-8");
				data += "&" + URLEncoder.encode("vehicle_id", "UTF-8") + "="
						+ URLEncoder.encode(vehicle_id, "UTF-8");

				URL url = new URL(serviceUrl);
				URLConnection conn = url.openConnection();
				// Enabling output makes the HTTP connection send a POST carrying the body written
				// below.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				wr.write(data);
				// Flushing pushes the buffered body out before getInputStream sends the request
				// and waits for the reply.
				wr.flush();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();

				// Every line of the reply is read, so a JSON reply spread over lines still parses.
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				finalResult = sb.toString();
			} catch (Exception e) {
				// The error text goes back as the result instead of being thrown, so onPostExecute
				// always runs with a string.
				finalResult = new String("Exception: " + e.getMessage());
			}
			return finalResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply that comes before onMapReady has set map is shown once the map is ready.
			if (map == null) {
				// The deferred call runs this same method again from a later onMapReady. If map is
				// still null then, it registers again, so the reply is drawn only once map has
				// been assigned.
				mapView.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						onPostExecute(result);
					}
				});
				return;
			}
			Log.d("result", result);

			try {

				// The reply is expected to look like {"result":{"msg":"1","arr_sp_list":[…]}}. Any
				// msg other than "1", or an empty list, only recentres the camera on the user.
				JSONObject jobj = new JSONObject(result);
				JSONObject gg = jobj.getJSONObject("result");
				msg = gg.getString("msg");

				if (msg.equals("1")) {
					JSONArray Mapinfo = gg.getJSONArray("arr_sp_list");
					if (Mapinfo.length() > 0) {

						String Lat, Longi;

						// The marker arrays are sized to this response alone, as the lists above
						// were emptied when the view was made.
						latlongweb = new LatLng[Mapinfo.length()];
						sp_name_array = new String[Mapinfo.length()];
						station_name_array = new String[Mapinfo.length()];
						// Every field is read with getString, which throws JSONException for a
						// missing key. That exception abandons the rest of the reply in the catch
						// below, so no markers from this reply are added.
						for (int i = 0; i < Mapinfo.length(); i++) {
							JSONObject c = Mapinfo.getJSONObject(i);
							Lat = c.getString("latitude");
							lat.add(c.getString("latitude"));
							Longi = c.getString("longitude");

							longi.add(c.getString("longitude"));
							sp_name = c.getString("sp_name");

							// The returned values are discarded. These calls only make a missing
							// id or mobile key throw before the rest of this provider is appended.
							c.getString("id");
							c.getString("mobile");

							srp_name.add(c.getString("sp_name"));
							st_name.add(c.getString("station_name"));
							addr.add(c.getString("address"));
							srcity.add(c.getString("city"));
							img_path.add(c.getString("image_with_path"));
							distance.add(c.getString("distance"));
							price.add(c.getString("basic_servic_charges"));
							partner_id_array.add(c.getString("id"));
							mobile_array.add(c.getString("mobile"));
							rating_array.add(c.getString("rating"));

							String ser_24_7_charges = c
									.getString("support_24_charges");
							ser_24_7_charges_charges.add(ser_24_7_charges);

							// An empty coordinate places the provider at 0.0, 0.0. A non-numeric
							// one throws NumberFormatException, which ends the parse in the catch
							// below.
							if (Lat.equals("") || Longi.equals("")) {
								Double lat = 0.0000;
								Double longi = 0.0000;
								LatLng Loca = new LatLng(lat, longi);
								latlongweb[i] = Loca;
							} else {
								Double lat = Double.valueOf(Lat);
								Double longi = Double.valueOf(Longi);
								LatLng Loca = new LatLng(lat, longi);
								latlongweb[i] = Loca;
							}
							sp_name_array[i] = sp_name;
							station_name_array[i] = c.getString("station_name");

						}

						// Marker i takes the station name as its title and the labour charge as
						// its snippet, for example a price of "350" shows as "Labour charges
						// :₹350". It is stored under key "i" so the click handler can find it
						// again.
						int count = latlongweb.length;
						for (int i = 0; i < count; i++) {
							MarkerOptions m = new MarkerOptions()
									.position(latlongweb[i])
									.title(station_name_array[i])
									.snippet(
											"Labour charges :"
													+ "\u20B9"
													+ price.get(i).toString())
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.mapgarage));
							map.addMarker(m);
							eventMarkerMap.put(Integer.toString(i), m);

						}

						// The camera jumps to the first provider at zoom 15 and then animates out
						// to zoom 12 over 2000 ms.
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(
								latlongweb[0], 15));

						map.animateCamera(CameraUpdateFactory.zoomTo(12), 2000,
								null);
					} else {

						// Unlike onMapReady, this has no 0.0 fallback: an empty stored coordinate
						// throws NumberFormatException here, the catch swallows it, and the camera
						// stays where it was.
						double userLat = Double.parseDouble(UserLatitude);
						double userLong = Double.parseDouble(UserLongitude);

						CameraUpdate cameraUpdate = CameraUpdateFactory
								.newLatLngZoom(new LatLng(userLat, userLong), 10);
						map.animateCamera(cameraUpdate);

					}

				}

				else {
					double userLat = Double.parseDouble(UserLatitude);
					double userLong = Double.parseDouble(UserLongitude);

					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(new LatLng(userLat, userLong), 10);
					map.animateCamera(cameraUpdate);

				}

			} catch (JSONException | NumberFormatException e) {

				// JSON and number errors are only printed, so a bad reply leaves whatever markers
				// and lists were built before the failure.
				e.printStackTrace();
			}
		}
	}

	// repair service providers
	private class googlemaplocationRepaire extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Posts sp_type, service_type_id, lat, long and model_id, taken in that order from
		 * args[0]..args[4], and returns the reply text or an "Exception: " string in the same way
		 * as the other tasks.
		 */
		@Override
		protected String doInBackground(String... args) {
			String finalResult = "";
			try {
				String sp_type = args[0];
				String servtype = args[1];
				String userlat = args[2];
				String userlong = args[3];
				String model_id = args[4];

				String serviceUrl = WebServiceUrl.SERVICE_PROVIDER_LISTING_REPAIR;

				String data = URLEncoder.encode("sp_type", "UTF-8") + "="
						+ URLEncoder.encode(sp_type, "UTF-8");
				data += "&" + URLEncoder.encode("service_type_id", "UTF-8")
						+ "=" + URLEncoder.encode(servtype, "UTF-8");
				data += "&" + URLEncoder.encode("lat", "UTF-8") + "="
						+ URLEncoder.encode(userlat, "UTF-8");
				data += "&" + URLEncoder.encode("long", "UTF-8") + "="
						+ URLEncoder.encode(userlong, "UTF-8");

				data += "&" + URLEncoder.encode("model_id", "UTF-8") + "="
						+ URLEncoder.encode(model_id, "UTF-8");

				URL url = new URL(serviceUrl);
				URLConnection conn = url.openConnection();
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				wr.write(data);
				// The body must be flushed before the reply is read, because getInputStream sends
				// the request.
				wr.flush();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();

				// Every line of the reply is read, so a JSON reply spread over lines still parses.
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				finalResult = sb.toString();
			} catch (Exception e) {
				finalResult = new String("Exception: " + e.getMessage());
			}
			return finalResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply that comes before onMapReady has set map is shown once the map is ready.
			if (map == null) {
				// This waits for the map the same way as the other tasks, re-entering
				// onPostExecute from onMapReady until map is set.
				mapView.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						onPostExecute(result);
					}
				});
				return;
			}
			Log.d("result", result);

			try {

				JSONObject jobj = new JSONObject(result);
				JSONObject gg = jobj.getJSONObject("result");
				msg = gg.getString("msg");
				String Lat, Longi;
				// Repair replies have no price field: price is left untouched here, which is why
				// the click handler sends an empty price for type "3".
				if (msg.equals("1")) {
					JSONArray Mapinfo = gg.getJSONArray("arr_sp_list");
					if (Mapinfo.length() > 0) {
						latlongweb = new LatLng[Mapinfo.length()];
						sp_name_array = new String[Mapinfo.length()];
						station_name_array = new String[Mapinfo.length()];
						for (int i = 0; i < Mapinfo.length(); i++) {
							JSONObject c = Mapinfo.getJSONObject(i);
							Lat = c.getString("latitude");
							lat.add(c.getString("latitude"));
							Longi = c.getString("longitude");
							longi.add(c.getString("longitude"));
							sp_name = c.getString("sp_name");

							c.getString("id");
							c.getString("mobile");

							srp_name.add(c.getString("sp_name"));
							st_name.add(c.getString("station_name"));
							addr.add(c.getString("address"));
							srcity.add(c.getString("city"));
							img_path.add(c.getString("image_with_path"));
							distance.add(c.getString("distance"));
							partner_id_array.add(c.getString("id"));
							mobile_array.add(c.getString("mobile"));
							rating_array.add(c.getString("rating"));

							if (Lat.equals("") || Longi.equals("")) {
								Double lat = 0.0000;
								Double longi = 0.0000;
								LatLng Loca = new LatLng(lat, longi);
								latlongweb[i] = Loca;
							} else {
								Double lat = Double.valueOf(Lat);
								Double longi = Double.valueOf(Longi);
								LatLng Loca = new LatLng(lat, longi);
								latlongweb[i] = Loca;
							}
							sp_name_array[i] = sp_name;
							station_name_array[i] = c.getString("station_name");

						}

						int count = latlongweb.length;

						for (int i = 0; i < count; i++) {

							// Repair markers carry an empty snippet, so the info window shows only
							// the station name.
							MarkerOptions m = new MarkerOptions()
									.position(latlongweb[i])
									.title(station_name_array[i])
									.snippet("")
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.mapgarage));
							map.addMarker(m);
							eventMarkerMap.put(Integer.toString(i), m);

						}

						// Same camera move as the other tasks: jump to the first provider at zoom
						// 15, then animate to zoom 12 over 2000 ms.
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(
								latlongweb[0], 15));
						map.animateCamera(CameraUpdateFactory.zoomTo(12), 2000,
								null);
					} else {

						// no marker
						double userLat = Double.parseDouble(UserLatitude);
						double userLong = Double.parseDouble(UserLongitude);

						CameraUpdate cameraUpdate = CameraUpdateFactory
								.newLatLngZoom(new LatLng(userLat, userLong), 10);
						map.animateCamera(cameraUpdate);

					}

				}

				else {
					// no marker

					double userLat = Double.parseDouble(UserLatitude);
					double userLong = Double.parseDouble(UserLongitude);

					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(new LatLng(userLat, userLong), 10);
					map.animateCamera(cameraUpdate);

				}
			} catch (JSONException | NumberFormatException e) {

				e.printStackTrace();
			}
		}
	}

	// spa service api
	private class googlemaplocationSpa extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Takes eleven arguments in the fixed order passed from onCreateView and posts each of
		 * them under its own field name. It returns the reply text or an "Exception: " string.
		 */
		@Override
		protected String doInBackground(String... args) {
			String finalResult = "";
			try {
				String sp_type = args[0];
				String userlat = args[1];
				String userlong = args[2];
				String model_id = args[3];
				String service_type_id = args[4];
				String vehicle_id = args[5];
				String on_site_status = args[6];
				String internal_washing = args[7];
				String external_washing = args[8];
				String polish = args[9];
				String exterior_detailing = args[10];

				String serviceUrl = WebServiceUrl.SERVICE_PROVIDER_LISTING_SPA;

				String data = URLEncoder.encode("sp_type", "UTF-8") + "="
						+ URLEncoder.encode(sp_type, "UTF-8");
				data += "&" + URLEncoder.encode("lat", "UTF-8") + "="
						+ URLEncoder.encode(userlat, "UTF-8");
				data += "&" + URLEncoder.encode("long", "UTF-8") + "="
						+ URLEncoder.encode(userlong, "UTF-8");
				data += "&" + URLEncoder.encode("model_id", "UTF-8") + "="
						+ URLEncoder.encode(model_id, "UTF-8");
				data += "&" + URLEncoder.encode("service_type_id", "UTF-8")
						+ "=" + URLEncoder.encode(service_type_id, "UTF-8");
				data += "&" + URLEncoder.encode("vehicle_id", "UTF-8") + "="
						+ URLEncoder.encode(vehicle_id, "UTF-8");
				data += "&" + URLEncoder.encode("on_site_status", "UTF-8")
						+ "=" + URLEncoder.encode(on_site_status, "UTF-8");
				data += "&" + URLEncoder.encode("internal_washing", "UTF-8")
						+ "=" + URLEncoder.encode(internal_washing, "UTF-8");
				data += "&" + URLEncoder.encode("external_washing", "UTF-8")
						+ "=" + URLEncoder.encode(external_washing, "UTF-8");
				data += "&" + URLEncoder.encode("polish", "UTF-8") + "="
						+ URLEncoder.encode(polish, "UTF-8");
				// The four wash and detail options from the preferences are sent as given, so
				// options that were never saved go as empty values.
				data += "&" + URLEncoder.encode("exterior_detailing", "UTF-8")
						+ "="
						+ URLEncoder.encode(exterior_detailing, "UTF-8");

				URL url = new URL(serviceUrl);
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
				finalResult = sb.toString();
			} catch (Exception e) {
				finalResult = new String("Exception: " + e.getMessage());
			}
			return finalResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply that comes before onMapReady has set map is shown once the map is ready.
			if (map == null) {
				mapView.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						// The deferred reply is replayed here once the map exists.
						onPostExecute(result);
					}
				});
				return;
			}
			Log.d("result", result);

			try {

				JSONObject jobj = new JSONObject(result);
				JSONObject gg = jobj.getJSONObject("result");
				msg = gg.getString("msg");

				if (msg.equals("1")) {
					JSONArray Mapinfo = gg.getJSONArray("arr_sp_list");
					if (Mapinfo.length() > 0) {

						String Lat, Longi;

						latlongweb = new LatLng[Mapinfo.length()];
						sp_name_array = new String[Mapinfo.length()];
						station_name_array = new String[Mapinfo.length()];
						for (int i = 0; i < Mapinfo.length(); i++) {
							JSONObject c = Mapinfo.getJSONObject(i);
							Lat = c.getString("latitude");
							lat.add(c.getString("latitude"));
							Longi = c.getString("longitude");
							longi.add(c.getString("longitude"));
							sp_name = c.getString("sp_name");

							c.getString("id");

							srp_name.add(c.getString("sp_name"));
							st_name.add(c.getString("station_name"));
							addr.add(c.getString("address"));
							srcity.add(c.getString("city"));
							img_path.add(c.getString("image_with_path"));
							distance.add(c.getString("distance"));
							// Spa replies carry spa_charges in the price slot, so the Book
							// bundle's price for type "2" is the spa charge.
							price.add(c.getString("spa_charges"));
							partner_id_array.add(c.getString("id"));
							c.getString("mobile");
							mobile_array.add(c.getString("mobile"));
							rating_array.add(c.getString("rating"));

							if (Lat.equals("") || Longi.equals("")) {
								Double lat = 0.0000;
								Double longi = 0.0000;
								LatLng Loca = new LatLng(lat, longi);
								latlongweb[i] = Loca;
							} else {
								Double lat = Double.valueOf(Lat);
								Double longi = Double.valueOf(Longi);
								LatLng Loca = new LatLng(lat, longi);
								latlongweb[i] = Loca;
							}
							sp_name_array[i] = sp_name;
							station_name_array[i] = c.getString("station_name");

						}

						int count = latlongweb.length;
						for (int i = 0; i < count; i++) {
							// The snippet shows the spa charge, for example "Charges :₹500" for a
							// spa_charges of "500". Key "i" ties the marker back to list index i.
							MarkerOptions m = new MarkerOptions()
									.position(latlongweb[i])
									.title(station_name_array[i])
									.snippet(
											"Charges :" + "\u20B9"
													+ price.get(i).toString())
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.mapgarage));
							map.addMarker(m);
							eventMarkerMap.put(Integer.toString(i), m);

						}

						map.moveCamera(CameraUpdateFactory.newLatLngZoom(
								latlongweb[0], 15));

						map.animateCamera(CameraUpdateFactory.zoomTo(12), 2000,
								null);
					} else {

						// Without any providers the camera centres on the user at zoom 10. An
						// empty stored coordinate throws and is caught below.
						double userLat = Double.parseDouble(UserLatitude);
						double userLong = Double.parseDouble(UserLongitude);

						CameraUpdate cameraUpdate = CameraUpdateFactory
								.newLatLngZoom(new LatLng(userLat, userLong), 10);
						map.animateCamera(cameraUpdate);
					}
				}

				else {

					double userLat = Double.parseDouble(UserLatitude);
					double userLong = Double.parseDouble(UserLongitude);

					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(new LatLng(userLat, userLong), 10);
					map.animateCamera(cameraUpdate);

				}

			} catch (JSONException | NumberFormatException e) {

				e.printStackTrace();
			}
		}
	}

	// basic service providers
	private class googlemaplocation extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Posts sp_type, lat, long, model_id, service_type_id and vehicle_id from args[0]..args[5]
		 * and returns the reply text or an "Exception: " string.
		 */
		@Override
		protected String doInBackground(String... args) {
			String finalResult = "";
			try {
				String sp_type = args[0];
				String userlat = args[1];
				String userlong = args[2];
				String model_id = args[3];
				String service_type_id = args[4];
				String vehicle_id = args[5];
				String serviceUrl = WebServiceUrl.SERVICE_PROVIDER_LISTING_BASIC;

				String data = URLEncoder.encode("sp_type", "UTF-8") + "="
						+ URLEncoder.encode(sp_type, "UTF-8");
				data += "&" + URLEncoder.encode("lat", "UTF-8") + "="
						+ URLEncoder.encode(userlat, "UTF-8");
				data += "&" + URLEncoder.encode("long", "UTF-8") + "="
						+ URLEncoder.encode(userlong, "UTF-8");
				data += "&" + URLEncoder.encode("model_id", "UTF-8") + "="
						+ URLEncoder.encode(model_id, "UTF-8");
				data += "&" + URLEncoder.encode("service_type_id", "UTF-8")
						+ "=" + URLEncoder.encode(service_type_id, "UTF-8");
				data += "&" + URLEncoder.encode("vehicle_id", "UTF-8") + "="
						+ URLEncoder.encode(vehicle_id, "UTF-8");

				URL url = new URL(serviceUrl);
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
				finalResult = sb.toString();
			} catch (Exception e) {
				finalResult = new String("Exception: " + e.getMessage());
			}
			return finalResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply that comes before onMapReady has set map is shown once the map is ready.
			if (map == null) {
				mapView.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						// The deferred reply is replayed once onMapReady has given the fragment
						// its map.
						onPostExecute(result);
					}
				});
				return;
			}
			Log.d("result", result);

			try {

				JSONObject jobj = new JSONObject(result);
				JSONObject gg = jobj.getJSONObject("result");
				msg = gg.getString("msg");

				if (msg.equals("1")) {
					JSONArray Mapinfo = gg.getJSONArray("arr_sp_list");
					if (Mapinfo.length() > 0) {

						String Lat, Longi;

						latlongweb = new LatLng[Mapinfo.length()];
						sp_name_array = new String[Mapinfo.length()];
						station_name_array = new String[Mapinfo.length()];
						for (int i = 0; i < Mapinfo.length(); i++) {
							JSONObject c = Mapinfo.getJSONObject(i);
							Lat = c.getString("latitude");
							lat.add(c.getString("latitude"));
							Longi = c.getString("longitude");
							longi.add(c.getString("longitude"));
							sp_name = c.getString("sp_name");

							c.getString("id");
							c.getString("mobile");

							srp_name.add(c.getString("sp_name"));
							st_name.add(c.getString("station_name"));
							addr.add(c.getString("address"));
							srcity.add(c.getString("city"));
							img_path.add(c.getString("image_with_path"));
							distance.add(c.getString("distance"));
							// Basic replies supply basic_servic_charges as the price shown in the
							// snippet and sent to Book.
							price.add(c.getString("basic_servic_charges"));
							partner_id_array.add(c.getString("id"));
							mobile_array.add(c.getString("mobile"));
							rating_array.add(c.getString("rating"));

							// The fast-track flag is stored for every provider. Its charge list
							// gets either the charge (when the flag is exactly "Yes") or "", so
							// both lists stay aligned with the others; a "No" provider adds "No"
							// and "" at its index.
							fast_track_provide.add(c
									.getString("fast_track_service"));
							String f_track = c
									.getString("fast_track_service");
							if (f_track.equals("Yes")) {
								String f_track_charges = c
										.getString("fast_track_service_chagres");
								fast_track_provide_charges.add(f_track_charges);
							} else {
								fast_track_provide_charges.add("");
							}

							if (Lat.equals("") || Longi.equals("")) {
								Double lat = 0.0000;
								Double longi = 0.0000;
								LatLng Loca = new LatLng(lat, longi);
								latlongweb[i] = Loca;
							} else {
								Double lat = Double.valueOf(Lat);
								Double longi = Double.valueOf(Longi);
								LatLng Loca = new LatLng(lat, longi);
								latlongweb[i] = Loca;
							}
							sp_name_array[i] = sp_name;
							station_name_array[i] = c.getString("station_name");

						}

						int count = latlongweb.length;
						for (int i = 0; i < count; i++) {
							// The snippet reads price at the same index i that the loop above
							// filled, for example "Labour charges :₹350".
							MarkerOptions m = new MarkerOptions()
									.position(latlongweb[i])
									.title(station_name_array[i])
									.snippet(
											"Labour charges :" + "\u20B9"
													+ price.get(i).toString())
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.mapgarage));
							map.addMarker(m);
							eventMarkerMap.put(Integer.toString(i), m);

						}

						map.moveCamera(CameraUpdateFactory.newLatLngZoom(
								latlongweb[0], 15));

						map.animateCamera(CameraUpdateFactory.zoomTo(12), 2000,
								null);
					} else {

						// With an empty provider list the camera returns to the user's stored
						// position. A missing coordinate makes parseDouble throw, and that is
						// caught below.
						double userLat = Double.parseDouble(UserLatitude);
						double userLong = Double.parseDouble(UserLongitude);

						CameraUpdate cameraUpdate = CameraUpdateFactory
								.newLatLngZoom(new LatLng(userLat, userLong), 10);
						map.animateCamera(cameraUpdate);
					}
				}

				else {

					double userLat = Double.parseDouble(UserLatitude);
					double userLong = Double.parseDouble(UserLongitude);

					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(new LatLng(userLat, userLong), 10);
					map.animateCamera(cameraUpdate);

				}

			} catch (JSONException | NumberFormatException e) {

				e.printStackTrace();
			}
		}
	}

}
