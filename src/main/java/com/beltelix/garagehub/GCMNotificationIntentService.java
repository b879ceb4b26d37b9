/*
 * Receives push messages delivered through Google Cloud Messaging on an IntentService worker
 * thread. It picks a handler by the push_msg_type extra and posts a system notification. Tapping
 * the notification opens a two-activity stack, with Home underneath a screen chosen for that type.
 * onHandleIntent copies payload extras into instance fields and the send methods read them from
 * there, so each field must be assigned before the matching send call. Most types also start
 * background tasks that refetch the notification, review or tips list from the server and rewrite
 * local DBHelper tables, and every intent ends by releasing the receiver's wake lock.
 */
package com.beltelix.garagehub;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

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

/**
 * IntentService queues intents and handles them one at a time on a single worker thread. The
 * fields below persist between intents handled by the same instance, so a later message that does
 * not overwrite a field still sees the value an earlier message left.
 */
public class GCMNotificationIntentService extends IntentService {
	/**
	 * Static, so ids keep growing across service instances in the same process. The text
	 * notifications pre-increment it, so the first one posted uses 9002 and later ones never
	 * replace earlier ones; the two image variants use a fixed id instead.
	 */
	public static int notifyID = 9001;
	/**
	 * Name of the private preferences file read for USER_ID and written by the re-service path.
	 */
	public static final String PREFS_NAME = "LoginPrefs";
	NotificationCompat.Builder builder;
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	DBHelper dbHelper, db;
	/**
	 * Payload values copied by onHandleIntent for the send methods to read; aid and status become
	 * extras of the activity the notification opens.
	 */
	String aid, user_id, status, push_msg_type;
	
	/**
	 * Vehicle and package details taken from amc_rsa and re-service payloads and passed on as
	 * extras, or in the re-service case as preferences.
	 */
	String package_type;
	String model_id;
	String vechicle_type;
	String vehile_id;
	String model_name;
	String vehicle_brand;
	String brand_id;
	String registration_no;
	String vehicle_id;
	String vehicle_type;
	/**
	 * Article id from a tips or reviews push; it holds an empty string until such a push assigns
	 * it.
	 */
	String Tips_id = "";
	
	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}
	/**
	 * Static request-code counter for PendingIntent.getActivities. A distinct code keeps the
	 * system from matching an earlier pending intent whose intents differ only in extras, so each
	 * notification keeps its own aid, status or vehicle values.
	 */
	static int m = 0;

	/**
	 * For each wakeful intent it reads the message type, loads preferences and the stored user id,
	 * then dispatches only real messages with a non-empty m text by push_msg_type. Send-error and
	 * deleted types post a plain notification of the extras instead. A missing extra that gets
	 * dereferenced, such as m, push_msg_type or package_type, throws NullPointerException, which
	 * the empty catch absorbs, so nothing is shown for that message.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Bundle extras = intent.getExtras();

			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

			String messageType = gcm.getMessageType(intent);

			// Preferences and the editor are reloaded for every intent; the re-service path writes
			// through this editor.
			settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			editor = settings.edit();
			dbHelper = new DBHelper(this);

			// Empty when no user is stored; the value is sent as cust_id to the notification
			// listing.
			user_id = settings.getString("USER_ID", "");

			if (!extras.isEmpty()) // has effect of unparcelling Bundle
			{
				if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
						.equals(messageType)) {
					sendNotification("Send error: " + extras.toString());
				} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
						.equals(messageType)) {
					sendNotification("Deleted messages on server: "
							+ extras.toString());

				} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType)) {

					String s = (String) extras.get("m");
					// For a non-null s both tests reduce to s being non-empty, so a blank m skips
					// the message without any notification.
					if (!s.equalsIgnoreCase("") || !s.isEmpty()) {

						push_msg_type = (String) extras.get("push_msg_type");

						// A push_msg_type that matches none of the branches below posts nothing.
						if (push_msg_type.equals("appointment_status")) {
							aid = (String) extras.get("a_id");
							status = (String) extras.get("status");
							// The leading newline is part of the text that is both broadcast and
							// shown.
							sendNotification("\n" + extras.get("m"));

						} else if (push_msg_type.equals("advt_with_image")) {

							// Sets a read flag to "1" through DBHelper and starts a background
							// refetch of this user's notification list. The same pair precedes
							// several types below. The task is not awaited, so the notification
							// appears before the list is refreshed.
							dbHelper.updatereadfromsetting("1");
							new NotificationWeb().execute(user_id);
							String img = (String) extras.get("push_ntf_image");
							sendNotification1("\n" + extras.get("m"), img);

						} else if (push_msg_type.equals("advt_without_image")) {

							dbHelper.updatereadfromsetting("1");
							new NotificationWeb().execute(user_id);
							aid = (String) extras.get("a_id");
							status = (String) extras.get("status");
							sendNotificationwithoutimg("\n" + extras.get("m"));

						} else if (push_msg_type.equals("feedback")) {

							dbHelper.updatereadfromsetting("1");
							new NotificationWeb().execute(user_id);
							aid = (String) extras.get("a_id");
							sendNotificationfeedback("\n" + extras.get("m"));

						} else if (push_msg_type.equals("puc_insur_expired")) {

							dbHelper.updatereadfromsetting("1");
							new NotificationWeb().execute(user_id);
							sendNotificationwithoutimg("\n" + extras.get("m"));

						} else if (push_msg_type.equals("re-service")) {

							dbHelper.updatereadfromsetting("1");
							new NotificationWeb().execute(user_id);
							vehicle_id = (String) extras.get("vehicle_id");
							vehicle_type = (String) extras.get("vehicle_type");
							model_id = (String) extras.get("vehicle_model_id");
							sendNotificationReservice("\n" + extras.get("m"));

						} else if (push_msg_type.equals("with_img_vehicle_tips_reviews")) {

							// Tips and reviews pushes refresh both article lists whichever kind
							// the article is, and pass only article_id on to the details screen.
							Tips_id = (String) extras.get("article_id");
							String img = (String) extras.get("push_ntf_image");
							new Reviewlisting().execute();
							new Tipslisting().execute();
							sendNotificationvehicle_tips_reviewswithimage("\n" + extras.get("m"), img);

						} 
						else if (push_msg_type.equals("without_img_vehicle_tips_reviews")) {
							
							Tips_id = (String) extras.get("article_id");
							
							new Reviewlisting().execute();
							new Tipslisting().execute();
							sendNotificationvehicle_tips_reviews("\n" + extras.get("m"));

						} else if (push_msg_type.equals("amc_rsa")) {

							dbHelper.updatereadfromsetting("1");
							new NotificationWeb().execute(user_id);
							package_type = (String) extras.get("package_type");
							model_id = (String) extras.get("vehicle_model_id");
							vehicle_id = (String) extras.get("vehicle_id");
							registration_no = (String) extras.get("vehicle_regi_no");
							model_name = (String) extras.get("vehicle_model_name");
							vehicle_type = (String) extras.get("vehicle_type");
							brand_id = (String) extras.get("vehicle_brand_id");
							vehicle_brand = (String) extras.get("vehicle_brand_name");
							// package_type must be present here, because
							// sendNotificationPackageExpire calls equalsIgnoreCase on it.
							sendNotificationPackageExpire("\n" + extras.get("m"));
						}
					}
				}
			}
		} catch (NullPointerException e) {

		} finally {
			// Releases the wake lock taken by the receiver, however handling ended.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}

	}

	/**
	 * Used for advt_without_image and puc_insur_expired: broadcasts the text, then posts a
	 * notification that opens MyNotification above Home. aid and status are read from fields, so
	 * for puc_insur_expired they carry whatever an earlier message assigned.
	 */
	private void sendNotificationwithoutimg(String msg) {
		
		updateMyActivity(getApplicationContext(), msg);
		
		// Home is first in the array, so it sits beneath the target activity and pressing back
		// from the target returns to Home.
		Intent backIntent = new Intent(this, Home.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent resultIntent = new Intent(this, MyNotification.class);

		resultIntent.putExtra("aid", aid);
		resultIntent.putExtra("status", status);

		// m++ gives this pending intent a fresh request code, and FLAG_ONE_SHOT lets it fire only
		// once.
		PendingIntent resultPendingIntent = PendingIntent.getActivities(this,
				m++, new Intent[] { backIntent, resultIntent },
				PendingIntent.FLAG_ONE_SHOT);

		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
				R.mipmap.circular_blue_notification);
		// The placeholder content text is replaced by setContentText(msg) further down.
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				this).setContentTitle("GarageHub")
				.setContentText("You've received new message.")
				.setLargeIcon(largeIcon)
				.setSmallIcon(R.mipmap.garagehub_notification_icon);

		mNotifyBuilder.setContentIntent(resultPendingIntent);
		// Set Vibrate and Light; the sound is set separately
		int defaults = 0;
		defaults = defaults | Notification.DEFAULT_LIGHTS;
		defaults = defaults | Notification.DEFAULT_VIBRATE;
		// The custom sound is a raw resource addressed by an android.resource URI built from the
		// package name and the resource id; DEFAULT_SOUND is left out of the mask so it does not
		// take over.
		mNotifyBuilder
				.setSound(Uri.parse("android.resource://"
						+ getPackageName() + "/" + R.raw.notification_sound));
		mNotifyBuilder.setDefaults(defaults);
		mNotifyBuilder.setContentText(msg);
		mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(msg));

		mNotifyBuilder.setAutoCancel(true);

		// Pre-increment: with notifyID at 9001 this posts under 9002, and each later call gets a
		// new id, so none replaces another.
		mNotificationManager.notify(++notifyID, mNotifyBuilder.build());
	}

	/**
	 * Chooses the tap target from status. 2 or 6 opens History; 1, 3, 4, 5, 7 or 8 opens
	 * MyAppointmentDetails; an empty value opens MyNotification; anything else opens Home on top
	 * of Home. For example, status "7" with aid "15" opens MyAppointmentDetails carrying those two
	 * extras. The method also serves the send-error and deleted paths.
	 */
	private void sendNotification(String msg) {
		
		updateMyActivity(getApplicationContext(), msg);
		
		
		PendingIntent resultPendingIntent;

		// On the send-error and deleted paths status holds whatever an earlier message assigned; a
		// message that set none, like an appointment push without one, opens the notification list.
		if (status == null) status = "";
		if (status.equalsIgnoreCase("2") || (status.equalsIgnoreCase("6"))) {

			Intent backIntent = new Intent(this, Home.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent resultIntent = new Intent(this, History.class);

			resultIntent.putExtra("aid", aid);
			resultIntent.putExtra("status", status);

			resultPendingIntent = PendingIntent.getActivities(this, m++,
					new Intent[] { backIntent, resultIntent },
					PendingIntent.FLAG_ONE_SHOT);

		} else if (status.equalsIgnoreCase("1")
				|| (status.equalsIgnoreCase("3"))
				|| (status.equalsIgnoreCase("4"))
				|| (status.equalsIgnoreCase("5"))
				|| (status.equalsIgnoreCase("8"))
				|| (status.equalsIgnoreCase("7"))) {

			Intent backIntent = new Intent(this, Home.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent resultIntent = new Intent(this, MyAppointmentDetails.class);

			resultIntent.putExtra("aid", aid);
			resultIntent.putExtra("status", status);

			resultPendingIntent = PendingIntent.getActivities(this, m++,
					new Intent[] { backIntent, resultIntent },
					PendingIntent.FLAG_ONE_SHOT);
		}

		else if (status.equalsIgnoreCase("")) {

			Intent backIntent = new Intent(this, Home.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent resultIntent = new Intent(this, MyNotification.class);

			resultIntent.putExtra("aid", aid);
			resultIntent.putExtra("status", status);

			resultPendingIntent = PendingIntent.getActivities(this, m++,
					new Intent[] { backIntent, resultIntent },
					PendingIntent.FLAG_ONE_SHOT);
		}
		
		else 
		{
			// Any other status, such as "9", still gets a pending intent, so the notification can
			// always be tapped.
			Intent backIntent = new Intent(this, Home.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent resultIntent = new Intent(this, Home.class);

			resultIntent.putExtra("aid", aid);
			resultIntent.putExtra("status", status);

			resultPendingIntent = PendingIntent.getActivities(this, m++,
					new Intent[] { backIntent, resultIntent },
					PendingIntent.FLAG_ONE_SHOT);
		}

		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
				R.mipmap.circular_blue_notification);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				this).setContentTitle("GarageHub")
				.setContentText("You've received new message.")
				.setLargeIcon(largeIcon)
				.setSmallIcon(R.mipmap.garagehub_notification_icon);

		mNotifyBuilder.setContentIntent(resultPendingIntent);
		// Set Vibrate and Light; the sound is set separately
		int defaults = 0;
		defaults = defaults | Notification.DEFAULT_LIGHTS;
		defaults = defaults | Notification.DEFAULT_VIBRATE;
		mNotifyBuilder
				.setSound(Uri.parse("android.resource://"
						+ getPackageName() + "/" + R.raw.notification_sound));
		mNotifyBuilder.setDefaults(defaults);
		mNotifyBuilder.setContentText(msg);
		mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(msg));
		mNotifyBuilder.setAutoCancel(true);

		mNotificationManager.notify(++notifyID, mNotifyBuilder.build());
	}

	/**
	 * Opens the feedback screen above Home and passes aid under the key appointment_id, not aid.
	 */
	private void sendNotificationfeedback(String msg) {

		updateMyActivity(getApplicationContext(), msg);
		
		Intent backIntent = new Intent(this, Home.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent resultIntent = new Intent(this,
				Feedback_Service_Proveder_Notification.class);

		resultIntent.putExtra("appointment_id", aid);

		PendingIntent resultPendingIntent = PendingIntent.getActivities(this,
				m++, new Intent[] { backIntent, resultIntent },
				PendingIntent.FLAG_ONE_SHOT);

		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
				R.mipmap.circular_blue_notification);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				this).setContentTitle("GarageHub")
				.setContentText("You've received new message.")
				.setLargeIcon(largeIcon)
				.setSmallIcon(R.mipmap.garagehub_notification_icon);

		mNotifyBuilder.setContentIntent(resultPendingIntent);
		// Set Vibrate and Light; the sound is set separately
		int defaults = 0;
		defaults = defaults | Notification.DEFAULT_LIGHTS;
		defaults = defaults | Notification.DEFAULT_VIBRATE;
		mNotifyBuilder
				.setSound(Uri.parse("android.resource://"
						+ getPackageName() + "/" + R.raw.notification_sound));
		mNotifyBuilder.setDefaults(defaults);
		mNotifyBuilder.setContentText(msg);
		mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(msg));

		mNotifyBuilder.setAutoCancel(true);

		mNotificationManager.notify(++notifyID, mNotifyBuilder.build());

	}

	/**
	 * Hands the vehicle details to the opened screen both as extras and as preferences. The
	 * vehicle type extra key is spelled vechicle_type as written.
	 */
	private void sendNotificationReservice(String msg) {

		updateMyActivity(getApplicationContext(), msg);
		
		Intent backIntent = new Intent(this, Home.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent resultIntent = new Intent(this, AuthUnAuthSPAutoSpa.class);
		resultIntent.putExtra("vechicle_type", vehicle_type);
		resultIntent.putExtra("vehicle_id", vehicle_id);
		resultIntent.putExtra("model_id", model_id);

		// commit writes synchronously before the notification is posted, so the stored values are
		// in place even if the user never taps it, and they replace any vehicle values saved
		// earlier.
		editor.putString("vehicle_id", vehicle_id);
		editor.putString("model_id", model_id);
		editor.putString("vechicle_type", vehicle_type);
		editor.putString("service_type_id", "1");// hardcoded service type id=1
		editor.commit();

		PendingIntent resultPendingIntent = PendingIntent.getActivities(this,
				m++, new Intent[] { backIntent, resultIntent },
				PendingIntent.FLAG_ONE_SHOT);

		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
				R.mipmap.circular_blue_notification);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				this).setContentTitle("GarageHub")
				.setContentText("You've received new message.")
				.setLargeIcon(largeIcon)
				.setSmallIcon(R.mipmap.garagehub_notification_icon);

		mNotifyBuilder.setContentIntent(resultPendingIntent);
		// Set Vibrate and Light; the sound is set separately
		int defaults = 0;
		defaults = defaults | Notification.DEFAULT_LIGHTS;
		defaults = defaults | Notification.DEFAULT_VIBRATE;
		mNotifyBuilder
				.setSound(Uri.parse("android.resource://"
						+ getPackageName() + "/" + R.raw.notification_sound));
		mNotifyBuilder.setDefaults(defaults);
		mNotifyBuilder.setContentText(msg);
		mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(msg));

		mNotifyBuilder.setAutoCancel(true);

		mNotificationManager.notify(++notifyID, mNotifyBuilder.build());
	}

	/**
	 * Opens RSA_Packages_notification when package_type is rsa, or AmcPackages_notification when
	 * it is amc, matched ignoring case. Each gets the vehicle fields under keys with an _rsa or
	 * _amc suffix. Any other value leaves resultPendingIntent null, so the notification is posted
	 * without a content intent.
	 */
	private void sendNotificationPackageExpire(String msg) {

		updateMyActivity(getApplicationContext(), msg);
		PendingIntent resultPendingIntent = null;

		if (package_type.equalsIgnoreCase("rsa")) {

			Intent backIntent = new Intent(this, Home.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent resultIntent = new Intent(this, RSA_Packages_notification.class);
			resultIntent.putExtra("model_id_rsa", model_id);
			resultIntent.putExtra("vehicle_id_rsa", vehicle_id);
			resultIntent.putExtra("registration_no_rsa", registration_no);
			resultIntent.putExtra("model_name_rsa", model_name);
			resultIntent.putExtra("vehicle_type_rsa", vehicle_type);
			resultIntent.putExtra("brand_id_rsa", brand_id);

			resultPendingIntent = PendingIntent.getActivities(this, m++,
					new Intent[] { backIntent, resultIntent },
					PendingIntent.FLAG_ONE_SHOT);
		}
		else if (package_type.equalsIgnoreCase("amc"))
		{
			Intent backIntent = new Intent(this, Home.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent resultIntent = new Intent(this, AmcPackages_notification.class);

			resultIntent.putExtra("model_id_amc", model_id);
			resultIntent.putExtra("vehicle_id_amc", vehicle_id);
			resultIntent.putExtra("registration_no_amc", registration_no);
			resultIntent.putExtra("model_name_amc", model_name);
			resultIntent.putExtra("vehicle_type_amc", vehicle_type);
			resultIntent.putExtra("brand_id_amc", brand_id);

			resultPendingIntent = PendingIntent.getActivities(this, m++,
					new Intent[] { backIntent, resultIntent },
					PendingIntent.FLAG_ONE_SHOT);
		}
		
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
				R.mipmap.circular_blue_notification);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				this).setContentTitle("GarageHub")
				.setContentText("You've received new message.")
				.setLargeIcon(largeIcon)
				.setSmallIcon(R.mipmap.garagehub_notification_icon);

		mNotifyBuilder.setContentIntent(resultPendingIntent);
		// Set Vibrate and Light; the sound is set separately
		int defaults = 0;
		defaults = defaults | Notification.DEFAULT_LIGHTS;
		defaults = defaults | Notification.DEFAULT_VIBRATE;
		mNotifyBuilder
				.setSound(Uri.parse("android.resource://"
						+ getPackageName() + "/" + R.raw.notification_sound));
		mNotifyBuilder.setDefaults(defaults);
		mNotifyBuilder.setContentText(msg);
		mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(msg));

		mNotifyBuilder.setAutoCancel(true);

		mNotificationManager.notify(++notifyID, mNotifyBuilder.build());
		
	}

	/**
	 * Broadcasts the text in every case but posts a notification only when package_type equals rsa
	 * ignoring case, opening MyNotification above Home with no extras. A null package_type throws
	 * before the broadcast.
	 */
	private void sendNotificationPUcInsurence(String msg) {

		updateMyActivity(getApplicationContext(), msg);
		
		if (package_type.equalsIgnoreCase("rsa")) {

			Intent backIntent = new Intent(this, Home.class);
			backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Intent resultIntent = new Intent(this, MyNotification.class);

			PendingIntent resultPendingIntent = PendingIntent.getActivities(this, m++,
					new Intent[] { backIntent, resultIntent },
					PendingIntent.FLAG_ONE_SHOT);

			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
					R.mipmap.circular_blue_notification);
			NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
					this).setContentTitle("GarageHub")
					.setContentText("You've received new message.")
					.setLargeIcon(largeIcon)
					.setSmallIcon(R.mipmap.garagehub_notification_icon);

			mNotifyBuilder.setContentIntent(resultPendingIntent);
			// Set Vibrate and Light; the sound is set separately
			int defaults = 0;
			defaults = defaults | Notification.DEFAULT_LIGHTS;
			defaults = defaults | Notification.DEFAULT_VIBRATE;
			mNotifyBuilder
					.setSound(Uri.parse("android.resource://"
							+ getPackageName() + "/" + R.raw.notification_sound));
			mNotifyBuilder.setDefaults(defaults);
			mNotifyBuilder.setContentText(msg);
			mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(msg));

			mNotifyBuilder.setAutoCancel(true);

			mNotificationManager.notify(++notifyID, mNotifyBuilder.build());
		}
	}
	
	/**
	 * Opens Vehicle_tips_review_details above Home with Tips_id as its only extra.
	 */
	private void sendNotificationvehicle_tips_reviews(String msg) {
		
		updateMyActivity(getApplicationContext(), msg);
		
		Intent backIntent = new Intent(this, Home.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent resultIntent = new Intent(this, Vehicle_tips_review_details.class);
		resultIntent.putExtra("Tips_id", Tips_id);

		PendingIntent resultPendingIntent = PendingIntent.getActivities(this, m++,
				new Intent[] { backIntent, resultIntent },
				PendingIntent.FLAG_ONE_SHOT);

		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
				R.mipmap.circular_blue_notification);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				this).setContentTitle("GarageHub")
				.setContentText("You've received new message.")
				.setLargeIcon(largeIcon)
				.setSmallIcon(R.mipmap.garagehub_notification_icon);

		mNotifyBuilder.setContentIntent(resultPendingIntent);
		// Set Vibrate and Light; the sound is set separately
		int defaults = 0;
		defaults = defaults | Notification.DEFAULT_LIGHTS;
		defaults = defaults | Notification.DEFAULT_VIBRATE;
		mNotifyBuilder.setSound(Uri.parse("android.resource://"
				+ getPackageName() + "/" + R.raw.notification_sound));
		mNotifyBuilder.setDefaults(defaults);
		mNotifyBuilder.setContentText(msg);
		mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(msg));

		mNotifyBuilder.setAutoCancel(true);

		mNotificationManager.notify(++notifyID, mNotifyBuilder.build());
	}
	
	/**
	 * Unlike the text variants, this method does not broadcast the message. It downloads img and
	 * shows it as a big picture under a fixed id of 100, which it shares with sendNotification1,
	 * so a newer image notification replaces one still showing.
	 */
	private void sendNotificationvehicle_tips_reviewswithimage(String msg, String img) {
		
		Intent backIntent =new Intent(this,Home.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent resultIntent =new Intent(this,Vehicle_tips_review_details.class);
		
		resultIntent.putExtra("Tips_id", Tips_id);
		
		PendingIntent resultpendingIntent= PendingIntent.getActivities(this, m++, new Intent[]{backIntent,resultIntent}, PendingIntent.FLAG_ONE_SHOT);
	int defaults = 0;
	
	defaults |= Notification.DEFAULT_LIGHTS;
	defaults |= Notification.DEFAULT_VIBRATE;
	Bitmap mIcon11 = null;
	try {
		// The download runs on the calling worker thread before the notification is built, so a
		// slow server delays it. A null, malformed or unreachable URL only prints the exception
		// and leaves the picture null.
		mIcon11 = BitmapFactory.decodeStream(new URL(img).openConnection().getInputStream());
	} catch (Exception e) {
		e.printStackTrace();
	}
	Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.circular_blue_notification);
	 final NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this)
		.setAutoCancel(true)                   
		.setContentTitle("GarageHub India")
		.setSmallIcon(R.mipmap.garagehub_notification_icon)
		.setLargeIcon(largeIcon)
		.setContentText(msg);
	 final NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
	 bigPicStyle.bigPicture(mIcon11);
	 // The expanded view shows msg as the summary under the picture.
	 bigPicStyle.setSummaryText(msg);
	 bigPicStyle.setBigContentTitle("GarageHub India");
	 mBuilder.setStyle(bigPicStyle);
	 mBuilder.setContentIntent(resultpendingIntent);
	 mBuilder.setDefaults(defaults);
	 mBuilder.setSound(Uri.parse("android.resource://"
				+ getPackageName() + "/" + R.raw.notification_sound));
	 NotificationManager mNotificationManager1=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	 mNotificationManager1.notify(100, mBuilder.build());
	}
	
	/**
	 * Image notification for advt_with_image. Tapping it opens MyNotification above Home with no
	 * extras and, like the tips image variant, it posts under the fixed id 100.
	 */
	private void sendNotification1(String msg, String img) {
		
		// This local m shadows the static counter and starts at 0 on every call, so this pending
		// intent always uses request code 0.
		int m = 0;
		Intent backIntent =new Intent(this,Home.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent resultIntent =new Intent(this,MyNotification.class);
		
		PendingIntent resultpendingIntent= PendingIntent.getActivities(this, m++, new Intent[]{backIntent,resultIntent}, PendingIntent.FLAG_ONE_SHOT);
	int defaults = 0;
	
	defaults |= Notification.DEFAULT_LIGHTS;
	defaults |= Notification.DEFAULT_VIBRATE;
	Bitmap mIcon11 = null;
	try {
		mIcon11 = BitmapFactory.decodeStream(new URL(img).openConnection().getInputStream());
	} catch (Exception e) {
		e.printStackTrace();
	}
	Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.circular_blue_notification);
	 final NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this)
		.setAutoCancel(true)                   
		.setContentTitle("GarageHub India")
		.setSmallIcon(R.mipmap.garagehub_notification_icon)
		.setLargeIcon(largeIcon)
		.setContentText(msg);
	 final NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
	 bigPicStyle.bigPicture(mIcon11);
	 bigPicStyle.setSummaryText(msg);
	 bigPicStyle.setBigContentTitle("GarageHub India");
	 mBuilder.setStyle(bigPicStyle);
	 mBuilder.setContentIntent(resultpendingIntent);
	 mBuilder.setDefaults(defaults);
	 mBuilder.setSound(Uri.parse("android.resource://"+ getPackageName() + "/" + R.raw.notification_sound));
	 NotificationManager mNotificationManager1=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	 mNotificationManager1.notify(100, mBuilder.build());
	}
	
	/**
	 * Sends an implicit broadcast with action unique_name that carries the text under the key
	 * message, so any receiver registered for that action gets each message as it arrives. The
	 * text send methods call this before building their notification.
	 */
	static void updateMyActivity(Context context, String message) 
	{
	    Intent intent = new Intent("unique_name");
	    intent.putExtra("message", message);
	    context.sendBroadcast(intent);
	}

	/**
	 * Fetches the first page of review articles, offset 0 and limit 10, and rewrites the local
	 * review table from the reply.
	 */
	private class Reviewlisting extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			String result;

			try {
				String link = WebServiceUrl.REVIEW_LISTING;
				String data = URLEncoder.encode("offset", "UTF-8") + "="
						+ URLEncoder.encode("0", "UTF-8");

				data += "&" + URLEncoder.encode("limit", "UTF-8") + "="
						+ URLEncoder.encode("10", "UTF-8");

				URL url = new URL(link);
				URLConnection conn = url.openConnection();

				// Setting doOutput makes an HTTP connection send the body below as a POST.
				conn.setDoOutput(true);

				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());

				// The form-encoded body reads offset=0&limit=10.
				wr.write(data);
				wr.flush();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));

				// Read Server Response
				StringBuilder sb = new StringBuilder();

				// Every line of the reply is read, so a JSON reply spread over lines still parses.
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				result = sb.toString();
			} catch (Exception e) {
				// The error text is returned in place of a reply. It is not JSON, so the parse in
				// onPostExecute fails and only logs the error.
				result = new String("Exception: " + e.getMessage());
			}

			return result;
		}

		/**
		 * deleteVehicle_reviews is called before the reply is parsed, so it runs even when the
		 * fetch failed or msg is not 1. Rows are inserted only for msg 1.
		 */
		@Override
		protected void onPostExecute(String result) {

			Log.d("result", result);
			try {
				db = new DBHelper(getApplicationContext());
				db.deleteVehicle_reviews();
				JSONObject jobj = new JSONObject(result);
				JSONObject gg = jobj.getJSONObject("result");
				String msg = gg.getString("msg");

				if (msg.equals("1")) {

					JSONArray jarray = gg.getJSONArray("arrReviewArticle");
					// Each array item becomes one insert. A missing key in any item throws
					// JSONException and ends the loop, keeping the rows inserted up to that point.
					for (int i = 0; i < jarray.length(); i++) {

						JSONObject c = jarray.getJSONObject(i);

						String article_id = c.getString("article_id");
						String article_title = c.getString("article_title");
						String article_create_date = c
								.getString("article_create_date");
						String article_feature_img = c
								.getString("article_feature_img");

						db.insertVehicle_reviews(article_id, article_title,
								article_create_date, article_feature_img);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same request as the review task but against the tips listing, rewriting the local tips
	 * table.
	 */
	private class Tipslisting extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			String result;

			try {
				String link = WebServiceUrl.VEHICLE_TIPS_LISTING;
				String data = URLEncoder.encode("offset", "UTF-8") + "="
						+ URLEncoder.encode("0", "UTF-8");

				data += "&" + URLEncoder.encode("limit", "UTF-8") + "="
						+ URLEncoder.encode("10", "UTF-8");

				URL url = new URL(link);
				URLConnection conn = url.openConnection();

				conn.setDoOutput(true);

				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());

				wr.write(data);
				wr.flush();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));

				// Read Server Response
				StringBuilder sb = new StringBuilder();

				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				result = sb.toString();
			} catch (Exception e) {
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
				String msg = gg.getString("msg");

				// Here result and msg are read before deleteVehicle_tips is called, so a reply
				// that is not JSON or lacks them never reaches the delete, unlike the review task.
				db = new DBHelper(getApplicationContext());
				db.deleteVehicle_tips();

				if (msg.equals("1")) {

					JSONArray jarray = gg.getJSONArray("arrVehicleTipsArticle");
					for (int i = 0; i < jarray.length(); i++) {

						JSONObject c = jarray.getJSONObject(i);

						String article_id = c.getString("article_id");
						String article_title = c.getString("article_title");
						String article_create_date = c
								.getString("article_create_date");
						String article_feature_img = c
								.getString("article_feature_img");

						db.insertVehicle_tips(article_id, article_title,
								article_create_date, article_feature_img);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts cust_id to the notification listing and rebuilds the local notification table,
	 * flagging each item by whether its id was already known.
	 */
	private class NotificationWeb extends AsyncTask<String, String, String> {

		/**
		 * Ids from getAllnids, read after deleteNotification, used to mark items already seen.
		 */
		private ArrayList<String> arrayList_nids;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			String result;

			try {
				// args[0] is the user id from preferences; an empty id is still sent, as cust_id=.
				String id = args[0];

				String link = WebServiceUrl.NOTIFICATION_LISTING;
				String data = URLEncoder.encode("cust_id", "UTF-8") + "="
						+ URLEncoder.encode(id, "UTF-8");

				URL url = new URL(link);
				URLConnection conn = url.openConnection();

				conn.setDoOutput(true);

				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());

				wr.write(data);

				wr.flush();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));

				// Read Server Response
				StringBuilder sb = new StringBuilder();

				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// Append Server Response To Content String
				result = sb.toString();
			} catch (Exception e) {
				result = new String("Exception: " + e.getMessage());
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			Log.d("result", result);

			try {

				// deleteNotification is called before parsing, so it runs even when the fetch
				// failed; a msg of 0 does nothing after it.
				db = new DBHelper(getApplicationContext());
				db.deleteNotification();

				JSONObject jobj = new JSONObject(result);
				JSONObject gg = jobj.getJSONObject("result");
				String msg = gg.getString("msg");

				if (msg.equals("0")) {

				}

				else if (msg.equals("1")) {

					arrayList_nids = db.getAllnids();

					JSONArray profileinfo = gg.getJSONArray("arr_item_list");
					if (profileinfo != null) {
						for (int i = 0; i < profileinfo.length(); i++) {
							JSONObject c = profileinfo.getJSONObject(i);

							String notification_msg = c.getString("notification_msg");
							String date = c.getString("on_date");
							String notification_id = c.getString("id");
							String notification_type = c.getString("notification_type");
							String vehicle_id = c.getString("vehicle_id");
							String url = c.getString("url");
							String image_with_path = c.getString("image_with_path");
							String registration_no = c.getString("registration_no");
							String model_name = c.getString("model_name");
							String vehicle_type = c.getString("vehicle_type");
							String brand_id = c.getString("brand_id");
							String model_id = c.getString("model_id");

							// "0" marks a notification that is already stored locally
							String Navailable = "1";
							// Linear search for each item: with stored ids 12 and 15, an incoming
							// 15 gets Navailable "0" and an incoming 20 keeps "1".
							for (int j = 0; j < arrayList_nids.size(); j++) {
								if (arrayList_nids.get(j).equals(notification_id)) {
									Navailable = "0";
									break;
								}
							}

							// Every item is inserted whether known or not; only the Navailable
							// flag differs.
							db.insertnotification(notification_id,
									notification_type, date, notification_msg,
									vehicle_id, vehicle_type, brand_id, model_id,
									model_name, image_with_path,
									registration_no, url, Navailable);

						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
