/*
 * Caches the app's server data in a local SQLite database, through an SQLiteOpenHelper that builds
 * eleven tables: brands, models, notifications, profile, city, settings, repair images, city-wise
 * service flags, and three article lists (tips, reviews, history). Each table has its own insert
 * and read methods, and most also have a delete-all method, so callers usually clear a table,
 * insert fresh rows, then read them back as lists or beans. The methods share no state except the
 * database the helper opens, which each call fetches through getReadableDatabase or
 * getWritableDatabase. Brands must be inserted before models, because insertModel copies the brand
 * image into each model row. The notification read flag is kept in the settings table, which
 * onCreate seeds with one row.
 */
package com.beltelix.garagehub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * The file name handed to SQLiteOpenHelper; a different name opens a different, empty database
	 * file, which runs onCreate instead of onUpgrade.
	 */
	public static final String DATABASE_NAME = "Garagehub.db";
	/**
	 * Every create, drop, delete, select and insert for the city-wise table goes through this
	 * constant, so they stay in step if it changes.
	 */
	public static final String CITYWIZE_MANAGEMENT = "citywize_management";



	public static final String MY_PROFILE = "profile";
	public static final String UNIQ_ID = "uniqid";
	public static final String USER_NAME = "uname";
	public static final String ORDER_STATUS = "status";
	public static final String AMOUNT = "amount";

	public static final String CITY_STATE_TABLE = "city";


	public static final String SETTING_TABLE_NAME = "settings";
	/**
	 * The key column of the settings seed row in onCreate; the repaire table also has an aid
	 * column, but its methods write that name as a literal.
	 */
	public static final String APPT_ID = "aid";
	public static final String MODEL_NAME = "mname";
	public static final String MODEL_IMAGE = "mimage";
	/**
	 * Holds, on each model row, a copy of the owning brand's image, which insertModel looks up at
	 * insert time.
	 */
	public static final String BRAND_MODEL_IMAGE = "bmimage";
	public static final String VEHICLE_IMAGE = "bmimage";
	public static final String REPAIR_IMAGES = "repaire";
	public static final String NOTIFICATIONS = "notifications";
	public static final String VEHCILE_TIPS ="vehicletips";
	public static final String VEHCILE_REVIEWS ="vehicleReviews";
	public static final String History ="history";


	public static final String VEHICLE_NO = "vno";
	public static final String SERVICE_TYPE = "stype";


	public static final String BRANDS_TABLE_NAME = "brands";
	public static final String MODELS_TABLE_NAME = "models";
	public static final String BRAND_NAME = "bname";
	/**
	 * Names the bid column in both brands (integer primary key) and models (text link back to the
	 * brand).
	 */
	public static final String BRAND_ID = "bid";
	public static final String BRAND_IMAGE = "bimage";
	public static final String MODEL_ID = "mid";


	private HashMap hp;

	public DBHelper(Context context) {
		// Version 15 of the schema, the first with the history table. Raising this number runs
		// onUpgrade on existing installs, and that drops every table and rebuilds it, so all cached
		// rows are lost and the settings row goes back to its seeded value.
		super(context, DATABASE_NAME, null, 15);
	}

	private static final String projectCustomProfiles = "CREATE TABLE IF " +
			"NOT EXISTS PROJECT_CUSTOM_PROFILES " + "(PROFILE_IMAGE VARBINARY" +
			"(MAX));";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// bid is the primary key, so inserting a brand whose id already exists fails. The vtype
		// column is what getAllbrands filters on.
		db.execSQL("create table brands"
				+ "(bid integer primary key, bname text, bimage text, vtype text)");
		// mid is the primary key; bid is stored as text and is matched against the brand id both
		// in getAllmodels and in the brand-image lookup in insertModel.
		db.execSQL("create table models"
				+ "(mid integer primary key, bid text, mname text, mimage text, bmimage text, vtype text)");
		// nid is the primary key; checkread holds the per-notification read flag as a string,
		// which updatenotification sets to "0" on every row.
		db.execSQL("create table notifications"
				+ "(nid integer primary key, ntype text, ondate text, nmessage text, vid text, vtype text," +
				" bid text, mid text, mname text, imgpath text, regno text, url text, checkread text)");

		// pid is the user id passed to insertprofile and is the key that updateprofile matches on;
		// getprofile reads whichever row comes last.
		db.execSQL("create table profile"
				+ "(pid integer primary key, name text, number text, email text, pimage text, city text," +
				" state text , address text)");

		// _id aliases the rowid and is filled in automatically because the inserts never set it,
		// so the same article_id can be stored more than once unless the table is cleared first.
		db.execSQL("create table vehicletips"
				+ "(_id INTEGER PRIMARY KEY,article_id integer, article_title text, article_create_date text, article_feature_img text)");

		db.execSQL("create table vehicleReviews"
				+ "(_id INTEGER PRIMARY KEY, article_id integer , article_title text, article_create_date text, article_feature_img text)");

		// Same layout as vehicletips and vehicleReviews, which lets all three be read into the
		// same bean type.
		db.execSQL("create table history"
				+ "(_id INTEGER PRIMARY KEY, article_id integer, article_title text, article_create_date text, article_feature_img text)");


		db.execSQL("create table city"
				+ "(cid integer primary key, cname text, sname text)");

		// No primary key, so repeated inserts of the same image add duplicate rows; reads select
		// rows by both aid and type.
		db.execSQL("create table repaire"
				+ "(aid integer, rimgpath text, type text, imgname text)");

		// key_id is the primary key, and insertCitywizemanagement always writes 0 to it, so the
		// table holds at most one row.
		db.execSQL("create table "+CITYWIZE_MANAGEMENT
				+ "(key_id integer primary key, standard text , autospa text, repair text, rsa "
				+ " text, twt4hrs text , fasttrack text, preowned text, buyinsurance "
				+ " text, purchaseamc " +
				" text, purchasersa  text, "
				+ "bike  text, car  text)");


		db.execSQL("create table settings"
				+ "(aid integer primary key, value text, read text)");

		// Seeds the one row that getreadfromsetting and updatereadfromsetting find by value =
		// "notification", with read starting at "1". Because onUpgrade calls onCreate, every
		// upgrade resets this row to the seed.
		ContentValues contentValues = new ContentValues();
		contentValues.put(APPT_ID, 1);
		contentValues.put("value", "notification");
		contentValues.put("read", "1");
		db.insert(SETTING_TABLE_NAME, null, contentValues);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Ignores oldVersion and newVersion: it drops every table onCreate makes, then rebuilds
		// them. onCreate uses plain "create table", so any table added there needs a matching drop
		// here, or the rebuild throws because that table still exists.
		db.execSQL("DROP TABLE IF EXISTS brands");
		db.execSQL("DROP TABLE IF EXISTS models");
		db.execSQL("DROP TABLE IF EXISTS notifications");
		db.execSQL("DROP TABLE IF EXISTS settings");
		db.execSQL("DROP TABLE IF EXISTS profile");
		db.execSQL("DROP TABLE IF EXISTS city");
		db.execSQL("DROP TABLE IF EXISTS vehicletips");
		db.execSQL("DROP TABLE IF EXISTS vehicleReviews");
		db.execSQL("DROP TABLE IF EXISTS history");
		db.execSQL("DROP TABLE IF EXISTS repaire");
		db.execSQL("DROP TABLE IF EXISTS "+CITYWIZE_MANAGEMENT);
		onCreate(db);
	}

	public boolean insertCity(String cid, String cname,
							  String sname) {
		// cid is the primary key; a duplicate makes insert return -1 without throwing, and that
		// result is not checked, so the method returns true in every case.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("cid", cid);
		contentValues.put("cname", cname);
		contentValues.put("sname", sname);

		db.insert(CITY_STATE_TABLE, null, contentValues);
		return true;
	}

	public void deletecity() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + CITY_STATE_TABLE);
	}

	public ArrayList<String> getcity() {
		ArrayList<String> arrayList_City = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();

		// Returns each row flattened into three consecutive entries, cid, cname and sname.
		// Example: two cities give six strings, and the second city's name sits at index 4.
		Cursor res = db.rawQuery("select * from " + CITY_STATE_TABLE, null);
		res.moveToFirst();

		// An empty cursor reports isAfterLast right away, so no cities gives an empty list.
		while (res.isAfterLast() == false) {

			String CID = res.getString(res.getColumnIndex("cid"));
			String CNAME = res.getString(res.getColumnIndex("cname"));
			String SNAME = res.getString(res.getColumnIndex("sname"));

			arrayList_City.add(CID);
			arrayList_City.add(CNAME);
			arrayList_City.add(SNAME);

			res.moveToNext();
		}

		return arrayList_City;

	}

	public void deleteBrands() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + BRANDS_TABLE_NAME);
	}

	/**
	 * Returns only the brands whose vtype equals the argument. Because String.valueOf turns a null
	 * argument into the text "null", a null vtype matches only rows stored with that literal text.
	 */
	public ArrayList<SelectCarBrandBean> getAllbrands(String vtype) {
		ArrayList<SelectCarBrandBean> arrayList_Brands = new ArrayList<SelectCarBrandBean>();

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor res = db.rawQuery("select " + BRAND_ID + ", " + BRAND_NAME
				+ ", " + BRAND_IMAGE + " from " + BRANDS_TABLE_NAME
				+ " where vtype=?", new String[] { String.valueOf(vtype) });
		res.moveToFirst();

		while (res.isAfterLast() == false) {

			String brand_name = res.getString(res.getColumnIndex(BRAND_NAME));
			String id = res.getString(res.getColumnIndex(BRAND_ID));
			String image_with_path = res.getString(res
					.getColumnIndex(BRAND_IMAGE));

			// The bean takes the name first and then the id, which is the reverse of the column
			// order in the select.
			SelectCarBrandBean selectCarBrandBean = new SelectCarBrandBean(
					brand_name, id, image_with_path);
			arrayList_Brands.add(selectCarBrandBean);

			res.moveToNext();
		}

		return arrayList_Brands;

	}

	public boolean insertBrand(String id, String bname,
							   String bimage, String vtype) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(BRAND_ID, id);
		contentValues.put(BRAND_NAME, bname);
		contentValues.put(BRAND_IMAGE, bimage);
		contentValues.put("vtype", vtype);

		db.insert(BRANDS_TABLE_NAME, null, contentValues);
		return true;
	}

	public ArrayList<ImageBean> getAllmodels(String id, String vtype) {
		ArrayList<ImageBean> arrayList_Models = new ArrayList<ImageBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		// Filters on both brand id and vtype, so a model inserted under a different vehicle type
		// does not show up for the same brand.
		Cursor res = db.rawQuery("select " + MODEL_ID + ", " + MODEL_NAME
				+ ", " + MODEL_IMAGE + ", " + BRAND_MODEL_IMAGE + " from "
				+ MODELS_TABLE_NAME + " where " + BRAND_ID + "=?"
				+ " AND vtype=?", new String[] { String.valueOf(id), String.valueOf(vtype) });
		res.moveToFirst();

		while (res.isAfterLast() == false) {

			String idd = res.getString(res.getColumnIndex(MODEL_ID));
			String model_name = res.getString(res.getColumnIndex(MODEL_NAME));
			String model_image_path = res.getString(res
					.getColumnIndex(MODEL_IMAGE));
			String brand_image_with_path = res.getString(res
					.getColumnIndex(BRAND_MODEL_IMAGE));
			// The fourth value is the brand image copied at insert time, not a live join, so a
			// brand image changed later is not seen here until the models are inserted again.
			ImageBean imageBean = new ImageBean(idd, model_name,
					model_image_path, brand_image_with_path);
			arrayList_Models.add(imageBean);
			res.moveToNext();

		}

		return arrayList_Models;

	}

	public void deleteModels() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + MODELS_TABLE_NAME);
	}

	public boolean insertModel(String mid, String mname, String mimage,
							   String bid, String vtype) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(MODEL_ID, mid);
		contentValues.put(BRAND_ID, bid);
		contentValues.put(MODEL_NAME, mname);
		contentValues.put(MODEL_IMAGE, mimage);
		contentValues.put("vtype", vtype);

		// Looks up the brand's image so it can be stored on the model row; this is why brands must
		// already be inserted when models are.
		Cursor res = db.rawQuery("select bimage from brands" + " where "
				+ BRAND_ID + "=?", new String[] { String.valueOf(bid) });
		String bimage = null;

		// With no matching brand, bimage stays null and the model row is stored with a null
		// bmimage.
		if (res.moveToFirst()) {

			bimage = res.getString(res.getColumnIndex("bimage"));
		}
		res.close();
		contentValues.put(BRAND_MODEL_IMAGE, bimage);
		db.insert(MODELS_TABLE_NAME, null, contentValues);
		return true;
	}

	public boolean updateprofile(String usid, String name, String number,
								 String email, String pimage, String city,
								 String state, String address) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("name", name);
		contentValues.put("number", number);

		contentValues.put("email", email);
		contentValues.put("pimage", pimage);
		contentValues.put("city", city);
		contentValues.put("state", state);
		contentValues.put("address", address);

		// Changes only the row whose pid equals usid; if insertprofile has not created that row,
		// nothing is updated, and the method still returns true.
		db.update(MY_PROFILE, contentValues, "pid=?", new String[] { String.valueOf(usid) });
		return true;
	}

	public void deleteUserInfo() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + MY_PROFILE);

	}

	public ArrayList<String> getprofile() {
		ArrayList<String> arrayList_MyProfile = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor res = db.rawQuery("select * from " + MY_PROFILE, null);
		res.moveToFirst();
		String USER_NAME = "", number = "", email = "", pimage = "",
				city = "", state = "", address = "";

		// Each pass overwrites the seven locals, so with several profile rows only the last row
		// returned by the query survives.
		while (res.isAfterLast() == false) {

			USER_NAME = res.getString(res.getColumnIndex("name"));
			number = res.getString(res.getColumnIndex("number"));
			email = res.getString(res.getColumnIndex("email"));
			pimage = res.getString(res.getColumnIndex("pimage"));
			city = res.getString(res.getColumnIndex("city"));
			state = res.getString(res.getColumnIndex("state"));
			address = res.getString(res.getColumnIndex("address"));

			res.moveToNext();
		}

		// The list always has exactly seven entries in this order: name, number, email, pimage,
		// city, state, address. With no profile row they are all empty strings, and with a row any
		// stored null comes back as null.
		arrayList_MyProfile.add(USER_NAME);
		arrayList_MyProfile.add(number);
		arrayList_MyProfile.add(email);
		arrayList_MyProfile.add(pimage);
		arrayList_MyProfile.add(city);
		arrayList_MyProfile.add(state);
		arrayList_MyProfile.add(address);

		return arrayList_MyProfile;

	}

	public boolean insertprofile(String usid, String name, String number,
								 String email, String pimage, String city,
								 String state, String address) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("pid", usid);
		contentValues.put("name", name);
		contentValues.put("number", number);

		contentValues.put("email", email);
		contentValues.put("pimage", pimage);
		contentValues.put("city", city);
		contentValues.put("state", state);
		contentValues.put("address", address);

		db.insert(MY_PROFILE, null, contentValues);

		return true;
	}

	// Methods for NOTIFICATIONS table

	public ArrayList<String> getAllcheckNoti() {
		// Returns one checkread value per notification, in the order the query returns them, so
		// callers can count unread entries from the list.
		ArrayList<String> arrayList_Checkread = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select " + "checkread" + " from " + NOTIFICATIONS, null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {

			String checkread = null;
			checkread = res.getString(res.getColumnIndex("checkread"));
			arrayList_Checkread.add(checkread);
			res.moveToNext();
		}

		return arrayList_Checkread;

	}


	public boolean updatenotification() {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		ArrayList<String> arrayList_nids = new ArrayList<String>();
		// Collects every nid first, then runs one update per id that sets checkread to "0". With
		// no notifications the loop does nothing, and it still returns true.
		arrayList_nids = getAllnids();
		for (int j = 0; j < arrayList_nids.size(); j++) {
			contentValues.put("checkread", "0");

			db.update(NOTIFICATIONS, contentValues, "nid" + " = ? ",
					new String[] { arrayList_nids.get(j) });
		}
		return true;
	}


	public ArrayList<String> getAllnids() {
		ArrayList<String> arrayList_Nids = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();
		// Ids are read as strings so they can be passed straight in as the selection arguments of
		// the per-row updates in updatenotification.
		Cursor res = db.rawQuery("select " + "nid" + " from " + NOTIFICATIONS, null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {

			String nid = null;
			nid = res.getString(res.getColumnIndex("nid"));
			arrayList_Nids.add(nid);
			res.moveToNext();
		}

		return arrayList_Nids;

	}



	public boolean insertnotification(String nid, String ntype, String ondate,
									  String nmessage, String vid, String vtype, String bid,
									  String mid, String mname, String imgpath, String regno, String url, String
												checkread) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("nid", nid);
		contentValues.put("ntype", ntype);
		contentValues.put("ondate", ondate);
		contentValues.put("nmessage", nmessage);
		contentValues.put("vid", vid);
		contentValues.put("vtype", vtype);
		contentValues.put("bid", bid);
		contentValues.put("mid", mid);
		contentValues.put("mname", mname);
		contentValues.put("imgpath", imgpath);
		contentValues.put("regno", regno);

		contentValues.put("url", url);
		contentValues.put("checkread", checkread);
		// nid is the primary key, so a notification that is already stored is rejected with -1
		// rather than replaced; the method returns true either way.
		db.insert(NOTIFICATIONS, null, contentValues);
		return true;
	}

	public ArrayList<NotificationBean> getVehicle_notification() {
		ArrayList<NotificationBean> arrayList_Notification = new ArrayList<NotificationBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		String notification_msg, date, notification_id, image_with_path, notification_type, vehicle_id,
				url, registration_no, model_name, vehicle_type, brand_id, model_id;

		Cursor res = db.rawQuery("select * from " + NOTIFICATIONS, null);
		// Walks the cursor from the last row back to the first, so the list is the reverse of the
		// query's row order. With no rows, moveToLast fails, isBeforeFirst is true, and the list
		// is empty.
		res.moveToLast();

		// newest notifications first
		while (res.isBeforeFirst() == false) {

			notification_msg = res.getString(res.getColumnIndex("nmessage"));
			date = res.getString(res.getColumnIndex("ondate"));
			notification_id = res.getString(res.getColumnIndex("nid"));
			image_with_path = res.getString(res.getColumnIndex("imgpath"));
			notification_type = res.getString(res.getColumnIndex("ntype"));
			vehicle_id = res.getString(res.getColumnIndex("vid"));
			url = res.getString(res.getColumnIndex("url"));
			registration_no = res.getString(res.getColumnIndex("regno"));
			model_name = res.getString(res.getColumnIndex("mname"));
			vehicle_type = res.getString(res.getColumnIndex("vtype"));
			brand_id = res.getString(res.getColumnIndex("bid"));
			model_id = res.getString(res.getColumnIndex("mid"));

			// The constructor takes the message first and the id third, in an order that differs
			// from the table's columns, so any new field has to be matched by position here.
			NotificationBean notificationBean = new NotificationBean(
					notification_msg, date, notification_id, image_with_path,
					notification_type, vehicle_id, url, registration_no, model_name, vehicle_type, brand_id, model_id);
			arrayList_Notification.add(notificationBean);

			res.moveToPrevious();
		}

		return arrayList_Notification;

	}

	public void deleteNotification() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + NOTIFICATIONS);
	}

	// Methods for SETTINGS table

	public String getreadfromsetting() {

		SQLiteDatabase db = this.getReadableDatabase();

		String m = "notification";
		String read = null;

		// Looks up the seeded settings row by its value column. The loop keeps the last match, and
		// the result is null if that row is missing, for example after it has been deleted.
		Cursor res = db.rawQuery("select read from settings where value ='" + m
				+ "' ", null);
		res.moveToFirst();

		while (res.isAfterLast() == false) {

			read = res.getString(res.getColumnIndex("read"));
			res.moveToNext();
		}
		return read;

	}

	public boolean updatereadfromsetting(String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put("read", status);
		// Updates by value rather than by aid, so it changes the same row that getreadfromsetting
		// reads. If no such row exists, nothing is written, and it still returns true.
		db.update(SETTING_TABLE_NAME, contentValues, "value" + " = ? ",
				new String[] { "notification" });
		return true;
	}

	public void deleteVehicle_tips() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + VEHCILE_TIPS);
	}




	/**
	 * Rows come back in the query's order, and duplicates of an article are returned as separate
	 * beans.
	 */
	public ArrayList<MyVehicleBeanTIps> getVehicle_tips() {
		ArrayList<MyVehicleBeanTIps> arrayList_Review = new ArrayList<MyVehicleBeanTIps>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select * from " + VEHCILE_TIPS, null);
		res.moveToFirst();
		// read every stored tip into the list
		while (res.isAfterLast() == false) {
			String article_id = res.getString(res.getColumnIndex("article_id"));
			String article_feature_img = res.getString(res.getColumnIndex("article_feature_img"));
			String article_title = res.getString(res.getColumnIndex("article_title"));
			String article_create_date = res.getString(res.getColumnIndex("article_create_date"));
			res.getString(res.getColumnIndex("_id"));

			// The bean takes the feature image second, but insertVehicle_tips takes it last, so
			// arguments have to be matched by name and not by position.
			MyVehicleBeanTIps myVehicleBeanTIps = new MyVehicleBeanTIps(article_id, article_feature_img, article_title, article_create_date);
			arrayList_Review.add(myVehicleBeanTIps);
			res.moveToNext();
		}

		return arrayList_Review;
	}

	/**
	 * Always adds a new row with a fresh _id; to refresh the list, deleteVehicle_tips has to run
	 * first or the old articles stay alongside the new ones.
	 */
	public boolean insertVehicle_tips(String article_id, String article_title, String article_create_date, String article_feature_img) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("article_id", article_id);
		contentValues.put("article_title", article_title);
		contentValues.put("article_create_date", article_create_date);
		contentValues.put("article_feature_img", article_feature_img);
		db.insert(VEHCILE_TIPS, null, contentValues);
		return true;
	}

	public void deleteVehicle_reviews() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + VEHCILE_REVIEWS);
	}




	/**
	 * Reads the reviews table into the same bean type as the tips, with the same
	 * column-to-argument mapping.
	 */
	public ArrayList<MyVehicleBeanTIps> getVehicle_reviews() {
		ArrayList<MyVehicleBeanTIps> arrayList_Review = new ArrayList<MyVehicleBeanTIps>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select * from " + VEHCILE_REVIEWS, null);
		res.moveToFirst();
		// read every stored review into the list
		while (res.isAfterLast() == false) {
			String article_id = res.getString(res.getColumnIndex("article_id"));
			String article_feature_img = res.getString(res.getColumnIndex("article_feature_img"));
			String article_title = res.getString(res.getColumnIndex("article_title"));
			String article_create_date = res.getString(res.getColumnIndex("article_create_date"));

			MyVehicleBeanTIps myVehicleBeanTIps = new MyVehicleBeanTIps(article_id, article_feature_img, article_title, article_create_date);
			arrayList_Review.add(myVehicleBeanTIps);
			res.moveToNext();
		}

		return arrayList_Review;
	}

	/**
	 * Like the tips insert, this never replaces an existing article, so the table grows until
	 * deleteVehicle_reviews clears it.
	 */
	public boolean insertVehicle_reviews(String article_id, String article_title, String article_create_date, String article_feature_img) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("article_id", article_id);
		contentValues.put("article_title", article_title);
		contentValues.put("article_create_date", article_create_date);
		contentValues.put("article_feature_img", article_feature_img);
		db.insert(VEHCILE_REVIEWS, null, contentValues);
		return true;
	}

	public void deleteHistory() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + History);
	}



	/**
	 * Reads the history table with the same mapping as the tips and reviews; an empty table gives
	 * an empty list.
	 */
	public ArrayList<MyVehicleBeanTIps> getHistory() {
		ArrayList<MyVehicleBeanTIps> arrayList_Review = new ArrayList<MyVehicleBeanTIps>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select * from " + History, null);
		res.moveToFirst();
		// read every stored history entry into the list
		while (res.isAfterLast() == false) {
			String article_id = res.getString(res.getColumnIndex("article_id"));
			String article_feature_img = res.getString(res.getColumnIndex("article_feature_img"));
			String article_title = res.getString(res.getColumnIndex("article_title"));
			String article_create_date = res.getString(res.getColumnIndex("article_create_date"));

			MyVehicleBeanTIps myVehicleBeanTIps = new MyVehicleBeanTIps(article_id, article_feature_img, article_title, article_create_date);
			arrayList_Review.add(myVehicleBeanTIps);
			res.moveToNext();
		}

		return arrayList_Review;
	}

	/**
	 * Appends a history row with an auto-assigned _id; repeated calls for one article store it
	 * again.
	 */
	public boolean insertHistory(String article_id, String article_title,
								 String article_create_date, String article_feature_img) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("article_id", article_id);
		contentValues.put("article_title", article_title);
		contentValues.put("article_create_date", article_create_date);
		contentValues.put("article_feature_img", article_feature_img);
		db.insert(History, null, contentValues);
		return true;
	}



	/**
	 * No key constraint applies, so every call adds a row, and calling again with the same values
	 * creates a duplicate that both image queries will return.
	 */
	public boolean insertRepair(String aid, String rimgpath, String type, String imgname) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("aid", aid);
		contentValues.put("rimgpath", rimgpath);
		contentValues.put("type", type);
		contentValues.put("imgname", imgname);

		db.insert(REPAIR_IMAGES, null, contentValues);
		return true;
	}


	public ArrayList<String> getAllrimages(String type, String aid) {
		ArrayList<String> array_list = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();
		// Returns image paths for one type and aid. getAllrimagesnames runs a separate query with
		// the same filter and no ORDER BY, so pairing paths with names by index relies on both
		// queries returning rows in the same order.
		Cursor res = db.rawQuery("select rimgpath from repaire where type=? AND aid =?",
				new String[] { String.valueOf(type), String.valueOf(aid) });
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			array_list.add(res.getString(res.getColumnIndex("rimgpath")));
			res.moveToNext();
		}


		return array_list;

	}

	/**
	 * Same filter as getAllrimages, returning the imgname column instead of the path.
	 */
	public ArrayList<String> getAllrimagesnames(String type, String aid) {
		ArrayList<String> array_list = new ArrayList<String>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select imgname from repaire where type=? AND aid =?",
				new String[] { String.valueOf(type), String.valueOf(aid) });
		res.moveToFirst();

		while (res.isAfterLast() == false) {
			array_list.add(res.getString(res.getColumnIndex("imgname")));
			res.moveToNext();
		}


		return array_list;

	}

	public void deleteCITYWIZE() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + CITYWIZE_MANAGEMENT);
	}

	//CITYWIZE SORTING
	public ArrayList<CitywizeSortingBean> getAllCitywizemanagement() {
		// Because the insert always uses key_id 0, this list has at most one bean, and none after
		// deleteCITYWIZE or on a fresh database.
		ArrayList<CitywizeSortingBean> arrayList_citymngmnet = new ArrayList<CitywizeSortingBean>();

		SQLiteDatabase db = this.getReadableDatabase();
		String Standard,Autospa,Repair,RSA,twt4Hrs,FastTrack,Preowned,BuyInsurance
		,PurchaseAMC,PurchaseRSA,Bike,Car;

		Cursor res = db.rawQuery("select * from " + CITYWIZE_MANAGEMENT, null);
		res.moveToFirst();


		while (res.isAfterLast() == false) {
			Standard = res.getString(res.getColumnIndex("standard"));
			Autospa = res.getString(res.getColumnIndex("autospa"));
			Repair = res.getString(res.getColumnIndex("repair"));
			RSA= res.getString(res.getColumnIndex("rsa"));
			twt4Hrs= res.getString(res.getColumnIndex("twt4hrs"));
			FastTrack = res.getString(res.getColumnIndex("fasttrack"));
			Preowned = res.getString(res.getColumnIndex("preowned"));
			BuyInsurance = res.getString(res.getColumnIndex("buyinsurance"));
			PurchaseAMC = res.getString(res.getColumnIndex("purchaseamc"));
			PurchaseRSA = res.getString(res.getColumnIndex("purchasersa"));
			Bike = res.getString(res.getColumnIndex("bike"));
			Car = res.getString(res.getColumnIndex("car"));


			// The twelve flags are passed in the same order as the table columns after key_id.
			CitywizeSortingBean citywizeSortingBean = new CitywizeSortingBean(Standard, Autospa, Repair, RSA,
					twt4Hrs, FastTrack, Preowned, BuyInsurance, PurchaseAMC,
					PurchaseRSA, Bike, Car);
			arrayList_citymngmnet.add(citywizeSortingBean);
			res.moveToNext();
		}

		return arrayList_citymngmnet;

	}

	// methods for CITYWISE

		public boolean insertCitywizemanagement(String Standard,
		String Autospa, String Repair, String RSA,
		String twt4Hrs ,String FastTrack  ,String Preowned ,
		String BuyInsurance  , String PurchaseAMC  ,
		String PurchaseRSA  ,String Bike ,
		String Car) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// A fixed key means a second insert fails on the primary key and keeps the old row, so
		// deleteCITYWIZE must run before new values are stored.
		contentValues.put("key_id", "0");

		contentValues.put("standard", Standard);
		contentValues.put("autospa", Autospa);
		contentValues.put("repair", Repair);
		contentValues.put("rsa", RSA);
		contentValues.put("twt4hrs", twt4Hrs);
		contentValues.put("fasttrack", FastTrack);
		contentValues.put("preowned", Preowned);
		contentValues.put("buyinsurance", BuyInsurance);
		contentValues.put("purchaseamc", PurchaseAMC);
		contentValues.put("purchasersa", PurchaseRSA);
		contentValues.put("bike", Bike);
		contentValues.put("car", Car);

		// A failed insert returns -1, which is not checked here, so the method returns true even
		// when the stored row was not replaced.
		db.insert(CITYWIZE_MANAGEMENT, null, contentValues);
		return true;
	}

}
