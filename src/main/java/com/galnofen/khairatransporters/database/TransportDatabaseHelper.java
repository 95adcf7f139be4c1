/*
 * Keeps a local SQLite cache for a bus booking app: source cities, contact-us offices and their
 * city names, banners grouped by type, seat colours, recent searches and the last searched city
 * pair. Each public method gets the helper's database with getWritableDatabase, does one read or
 * write, and most then close it. The bulk savers run one compiled INSERT OR REPLACE inside a
 * transaction, so a row whose primary key already exists is overwritten. syncContactCities only
 * has data to copy after saveContactUsInfos has filled ContactUsInfo.
 */
package com.galnofen.khairatransporters.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.galnofen.khairatransporters.model.Banner;
import com.galnofen.khairatransporters.model.BookingDetails;
import com.galnofen.khairatransporters.model.CityItem;
import com.galnofen.khairatransporters.model.ContactUsInfo;
import com.galnofen.khairatransporters.bean.LastSearchCity;
import com.galnofen.khairatransporters.bean.SeatLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper subclass; onCreate runs only when the database file does not exist yet, and
 * onUpgrade runs when the version passed to super is raised above the stored one.
 */
public class TransportDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Keyed by the city id from the input list; SCM_OrderBy sets the order used by
	 * getSourceCityNames.
	 */
	String sourceCityTableSql = "CREATE TABLE  SourceCityMaster"
			+ "(scm_CityID INTEGER PRIMARY KEY ,scm_CityName TEXT ,SCM_OrderBy INTEGER)";

	/**
	 * ID is an INTEGER PRIMARY KEY, so an insert without ID gets a value one above the largest
	 * current ID; saveRecentSearch, trimRecentSearches and getRecentSearches rely on larger IDs
	 * meaning newer searches.
	 */
	String recentSearchTableSql = "CREATE TABLE IF NOT EXISTS RecentSearchBus ( ID INTEGER PRIMARY KEY,FROM_ID TEXT NOT NULL, TO_ID text not null , FROM_CITY text not null , TO_CITY text not null,DATE text not null);";
	/**
	 * Every column is TEXT, including IsActive and OrderBy, so they are stored and compared as
	 * strings.
	 */
	String contactUsInfoTableSql = "CREATE TABLE ContactUsInfo ( ID INTEGER PRIMARY KEY,CityName TEXT , CityAreaName TEXT ,Address TEXT ,StateName TEXT ,ContactNumber TEXT ,EmailID TEXT , IsActive TEXT ,CreateDate TEXT ,ModifyDate TEXT ,Status TEXT,OrderBy TEXT ) ";
	/**
	 * Holds the distinct office city names that syncContactCities copies out of ContactUsInfo.
	 */
	String contactUsCityTableSql = "CREATE TABLE ContactUscity ( City_ID INTEGER PRIMARY KEY AUTOINCREMENT, City_Name TEXT NOT NULL ) ";
	/**
	 * Rebuilt on each getSourceCityNames call; an array returned earlier keeps its old contents.
	 */
	public String cityNames[];

	public TransportDatabaseHelper(Context context) {

		// Version 1 of the "khairatravels" file with the default cursor factory.
		super(context, "khairatravels", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sourceCityTableSql);
		db.execSQL(recentSearchTableSql);
		db.execSQL(contactUsInfoTableSql);
		db.execSQL(contactUsCityTableSql);

		// getType*Banners read these columns by position: 0 id, 1 type, 2 message, 5 duration.
		db.execSQL("CREATE TABLE BannerInfo ( "
				+ "IM_ID INTEGER PRIMARY KEY,"
				+ "IM_Type TEXT NOT NULL, IM_Message text not null , IM_FromDate text not null , IM_ToDate text not null,IM_Duration text not null);");
		db.execSQL("CREATE TABLE SeatLayoutColor ( "
				+ "SEAT_ID INTEGER PRIMARY KEY,"
				+ "SEAT_AVAILABLE TEXT NOT NULL, SEAT_BOOKED text not null , SEAT_LADIES text not null , SEAT_SELECTED text not null);");
		// No primary key, so each saveLastSearchCity call adds another row until
		// clearLastSearchCities empties the table.
		db.execSQL("CREATE TABLE LastSearchCity ( "
						+ "FROM_CITY_NAME TEXT NOT NULL, TO_CITY_NAME text not null , FROM_CITY_ID text not null , TO_CITY_ID text not null);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Every cached table is dropped, so all stored rows are lost and must be saved again after
		// the upgrade.
		db.execSQL("DROP TABLE IF EXISTS SourceCityMaster");
		db.execSQL("DROP TABLE IF EXISTS ContactUsInfo");
		db.execSQL("DROP TABLE IF EXISTS RecentSearchBus");
		db.execSQL("DROP TABLE IF EXISTS ContactUscity");
		db.execSQL("DROP TABLE IF EXISTS BannerInfo");
		db.execSQL("DROP TABLE IF EXISTS SeatLayoutColor");
		db.execSQL("DROP TABLE IF EXISTS LastSearchCity");

		 // Recreates the empty schema with the same statements as a fresh install.
		 onCreate(db);
	}

	/**
	 * Copies each CityName from ContactUsInfo into ContactUscity unless a row with that exact name
	 * is already there. Example: Pune, Pune, Nashik inserts Pune, finds it on the second pass,
	 * then inserts Nashik, leaving two rows.
	 */
	public void syncContactCities() {
		SQLiteDatabase database = getWritableDatabase();
		Cursor cursor = database.rawQuery(
				"SELECT CityName FROM ContactUsInfo", null);
		if (cursor != null) {

			if (cursor.moveToFirst()) {
				do {

					String cityName = cursor.getString(cursor
							.getColumnIndex("CityName"));
					ContentValues contentValues = new ContentValues();
					contentValues.put("City_Name", cityName);
					// getContactCityName uses this same helper connection, so it sees rows
					// inserted earlier in this loop.
					String storedName = getContactCityName(cityName);
					if (storedName != null && storedName.length() > 0) {
						// A name already stored is left as it is and nothing is written.
						if (storedName.equals(cityName)) {

						}
					} else {
						database.insert("ContactUscity", null, contentValues);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();
		}
	}

	/**
	 * Upserts the cities in one transaction; items with cityId of zero or less are skipped, and
	 * any exception rolls back the whole batch with no report to the caller.
	 */
	public void saveSourceCities(List<CityItem> sourceCities) {
		SQLiteDatabase database = getWritableDatabase();
		try {
			database.beginTransaction();
			SQLiteStatement stmt = database
					.compileStatement("INSERT OR REPLACE INTO SourceCityMaster (scm_CityID,scm_CityName,SCM_OrderBy) VALUES (?,?,?)");
			for (int i = 0; i < sourceCities.size(); i++) {

				CityItem sourceCity = sourceCities.get(i);
				if (sourceCity.cityId > 0) {
					stmt.bindLong(1, sourceCity.cityId);
					if (sourceCity.cityName != null && sourceCity.cityName.length() > 0) {
						// A null or empty name is stored as a single space.
						stmt.bindString(2, "" + sourceCity.cityName);
					} else {
						stmt.bindString(2, " ");
					}
					// When orderBy is zero or less, slot 3 stays unbound and SQLite stores NULL;
					// NULLs sort first under ORDER BY, so such a city comes before the ordered
					// ones in getSourceCityNames.
					if (sourceCity.orderBy > 0) {
						stmt.bindLong(3, sourceCity.orderBy);
					}
					stmt.execute();
					// Clears every slot so a value from the previous city, above all its order, is
					// not reused for the next one.
					stmt.clearBindings();
				}
			}
			// Commit is reached only after every row has executed.
			database.setTransactionSuccessful();
			database.endTransaction();
			database.close();
		} catch (Exception exc) {
			// Ending the transaction without setTransactionSuccessful rolls back every row written
			// by this call.
			if (database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
	}

	public void clearSourceCities() {
		SQLiteDatabase database = getWritableDatabase();
		database.execSQL("Delete From SourceCityMaster");
		database.close();
	}

	/**
	 * Upserts banners in one transaction; returns true on commit, false after any exception, when
	 * nothing from this call is kept.
	 */
	public boolean saveBanners(List<Banner> banners) {
		SQLiteDatabase database = getWritableDatabase();

		try {
			database.beginTransaction();
			SQLiteStatement stmt = database
					.compileStatement("INSERT OR REPLACE INTO BannerInfo (IM_ID,IM_Type,IM_Message,IM_FromDate,IM_ToDate,IM_Duration) VALUES (?,?,?,?,?,?)");

			for (int i = 0; i < banners.size(); i++) {
				Banner banner = banners.get(i);
				// Banners without an id are skipped
				if (banner.id != null && banner.id.length() > 0) {
					// A non-numeric id such as "12a" throws NumberFormatException, which aborts
					// the batch and returns false.
					stmt.bindLong(1, Long.valueOf(banner.id));

					if (banner.type != null && banner.type.length() > 0) {
						stmt.bindString(2, banner.type);
					} else {
						// Null or empty values become a single space so the NOT NULL columns
						// accept the row.
						stmt.bindString(2, " ");
					}

					if (banner.imageUrl != null && banner.imageUrl.length() > 0) {
						stmt.bindString(3, banner.imageUrl);
					} else {
						stmt.bindString(3, " ");
					}

					if (banner.fromDate != null && banner.fromDate.length() > 0) {
						stmt.bindString(4, banner.fromDate);
					} else {
						stmt.bindString(4, " ");
					}

					if (banner.toDate != null && banner.toDate.length() > 0) {
						stmt.bindString(5, banner.toDate);
					} else {
						stmt.bindString(5, " ");
					}

					if (banner.displaySeconds != null && banner.displaySeconds.length() > 0) {
						stmt.bindString(6, banner.displaySeconds);
					} else {
						stmt.bindString(6, " ");
					}

					stmt.execute();
					stmt.clearBindings();
				}
			}
			database.setTransactionSuccessful();
			database.endTransaction();
			database.close();
			return true;
		} catch (Exception exc) {
			exc.printStackTrace();
			if (database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
			return false;
		}
	}

	/**
	 * Upserts only entries with a non-empty id and an IsActive exactly "1". A null isActive on an
	 * entry with an id throws NullPointerException, rolling back the batch and returning false.
	 */
	public boolean saveContactUsInfos(List<ContactUsInfo> cityItems) {
		SQLiteDatabase database = getWritableDatabase();

		try {
			database.beginTransaction();
			SQLiteStatement stmt = database
					.compileStatement("INSERT OR REPLACE INTO ContactUsInfo (ID,CityName,"
							+ "CityAreaName,Address,StateName,ContactNumber,EmailID,IsActive,CreateDate,"
							+ "ModifyDate,Status,OrderBy) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");

			for (int i = 0; i < cityItems.size(); i++) {

				ContactUsInfo cityItem = new ContactUsInfo();
				cityItem = cityItems.get(i);
				if (cityItem.id != null && cityItem.id.length() > 0
						&& cityItem.isActive.equals("1")) {
					if (cityItem.id != null && cityItem.id.length() > 0) {
						// Integer.parseInt throws on a non-numeric id or one outside int range,
						// which also rolls back the whole batch.
						stmt.bindLong(1, Integer.parseInt(cityItem.id));
					} else {

					}

					if (cityItem.cityName != null && cityItem.cityName.length() > 0) {
						stmt.bindString(2, cityItem.cityName);
					} else {
						stmt.bindString(2, " ");
					}

					if (cityItem.cityAreaName != null && cityItem.cityAreaName.length() > 0) {
						stmt.bindString(3, cityItem.cityAreaName);
					} else {
						stmt.bindString(3, " ");
					}

					if (cityItem.address != null && cityItem.address.length() > 0) {
						stmt.bindString(4, cityItem.address);
					} else {
						stmt.bindString(4, " ");
					}

					if (cityItem.stateName != null && cityItem.stateName.length() > 0) {
						stmt.bindString(5, cityItem.stateName);
					} else {
						stmt.bindString(5, " ");
					}

					if (cityItem.contactNumber != null && cityItem.contactNumber.length() > 0) {
						stmt.bindString(6, cityItem.contactNumber);
					} else {
						stmt.bindString(6, " ");
					}

					if (cityItem.emailId != null && cityItem.emailId.length() > 0) {
						stmt.bindString(7, cityItem.emailId);
					} else {
						stmt.bindString(7, " ");
					}
					// The outer check already required "1", so this binds "1".
					if (cityItem.isActive != null && cityItem.isActive.length() > 0) {
						stmt.bindString(8, cityItem.isActive);
					} else {
						stmt.bindString(8, " ");
					}
					if (cityItem.createDate != null && cityItem.createDate.length() > 0) {
						stmt.bindString(9, cityItem.createDate);
					} else {
						stmt.bindString(9, " ");
					}
					if (cityItem.modifyDate != null && cityItem.modifyDate.length() > 0) {
						stmt.bindString(10, cityItem.modifyDate);
					} else {
						stmt.bindString(10, " ");
					}
					if (cityItem.status != null && cityItem.status.length() > 0) {
						stmt.bindString(11, cityItem.status);
					} else {
						stmt.bindString(11, " ");
					}
					if (cityItem.orderBy != null && cityItem.orderBy.length() > 0) {
						stmt.bindString(12, cityItem.orderBy);
					} else {
						stmt.bindString(12, " ");
					}

					stmt.execute();
					stmt.clearBindings();
				}

			}
			database.setTransactionSuccessful();
			database.endTransaction();
			database.close();
			return true;
		} catch (Exception exc) {
			exc.printStackTrace();
			if (database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
			return false;
		}
	}

	/**
	 * Returns banners of type 1 with id, type, message and duration; the two date columns are not
	 * read. An exception is swallowed and whatever was collected is returned.
	 */
	public List<Banner> getType1Banners() {
		SQLiteDatabase db = getWritableDatabase();
		List<Banner> banners = new ArrayList<Banner>();

		try {
			// SQLite table names ignore case, so bannerInfo finds BannerInfo; IM_Type has TEXT
			// affinity, so the 1 is compared as the text '1' and a stored " 1" would not match.
			String query = "SELECT * FROM bannerInfo WHERE IM_Type = 1";
			Cursor c = null;
			c = db.rawQuery(query, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					Banner banner = new Banner();
					banner.id = c.getString(0);
					banner.type = c.getString(1);
					banner.imageUrl = c.getString(2);
					banner.displaySeconds = c.getString(5);
					banners.add(banner);
					c.moveToNext();
				}
			}
			c.close();

		} catch (Exception e) {
		}
		db.close();
		return banners;
	}

	/**
	 * Same as getType1Banners for IM_Type 2.
	 */
	public List<Banner> getType2Banners() {
		SQLiteDatabase db = getWritableDatabase();
		List<Banner> banners = new ArrayList<Banner>();

		try {
			String query = "SELECT * FROM bannerInfo WHERE IM_Type = 2";
			Cursor c = null;
			c = db.rawQuery(query, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					Banner banner = new Banner();
					banner.id = c.getString(0);
					banner.type = c.getString(1);
					banner.imageUrl = c.getString(2);
					banner.displaySeconds = c.getString(5);
					banners.add(banner);
					c.moveToNext();
				}
			}
			c.close();

		} catch (Exception e) {
		}
		db.close();
		return banners;
	}

	/**
	 * Same as getType1Banners for IM_Type 4.
	 */
	public List<Banner> getType4Banners() {
		SQLiteDatabase db = getWritableDatabase();
		List<Banner> banners = new ArrayList<Banner>();

		try {
			String query = "SELECT * FROM bannerInfo WHERE IM_Type = 4";
			Cursor c = null;
			c = db.rawQuery(query, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					Banner banner = new Banner();
					banner.id = c.getString(0);
					banner.type = c.getString(1);
					banner.imageUrl = c.getString(2);
					banner.displaySeconds = c.getString(5);
					banners.add(banner);
					c.moveToNext();
				}
			}
			c.close();

		} catch (Exception e) {
		}
		db.close();
		return banners;
	}

	/**
	 * Moves a from/to pair to the newest position: an existing row for the pair is deleted and a
	 * fresh one inserted with a larger ID. Example: A→B at ID 3 with largest ID 7 becomes ID 8 and
	 * is listed first by getRecentSearches. Returns 1, or 0 when an exception was thrown.
	 */
	public int saveRecentSearch(BookingDetails searchItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = null;
		int insert = 1;
		try {
			c = db.query("RecentSearchBus", new String[] { "ID", "FROM_ID",
					"TO_ID", "FROM_CITY", "TO_CITY", "DATE" }, "FROM_ID=? and TO_ID=?",
					new String[] { searchItem.fromCityId,
							searchItem.toCityId }, null, null, null);
			ContentValues values = null;

			if (c.getCount() > 0) {
				c.moveToFirst();
				// Only the first matching row is deleted if several share the pair.
				db.delete("RecentSearchBus", "ID=?", new String[] { c.getString(0) });

				values = new ContentValues();
				values.put("FROM_ID", searchItem.fromCityId);//Source
				values.put("TO_ID", searchItem.toCityId);//Destination
				values.put("FROM_CITY", searchItem.fromCityName);
				values.put("TO_CITY", searchItem.toCityName);
				values.put("DATE", searchItem.date);
			} else {

				values = new ContentValues();
				values.put("FROM_ID", searchItem.fromCityId);//Source
				values.put("TO_ID", searchItem.toCityId);//Destination
				values.put("FROM_CITY", searchItem.fromCityName);
				values.put("TO_CITY", searchItem.toCityName);
				values.put("DATE", searchItem.date);

			}
			c.close();
			// insert reports a failure such as a null DATE against NOT NULL by returning -1 rather
			// than throwing, so the method still returns 1 then.
			db.insert("RecentSearchBus", null, values);

		} catch (Exception exc) {
			insert = 0;
			exc.printStackTrace();
		}
		db.close();
		return insert;
	}

	/**
	 * Deletes the single row with the smallest ID when the table holds more than 10 rows and
	 * returns 1; otherwise returns 0. Example: with 12 rows one call leaves 11, so a second call
	 * is needed to reach 10.
	 */
	public int trimRecentSearches() {
		SQLiteDatabase db = this.getWritableDatabase();

		int deleted = 0;
		try {
			String selectQuery = "SELECT * FROM RecentSearchBus";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.getCount() > 10) {
				String query = " SELECT  MIN(ID) FROM RecentSearchBus";
				Cursor c = db.rawQuery(query, null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					db.delete("RecentSearchBus", "ID=?",
							new String[] { c.getString(0) });
					deleted = 1;
				}
				c.close();

			} else {
				deleted = 0;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return deleted;
	}

	/**
	 * Returns the ten largest IDs first, that is the newest searches.
	 */
	public List<BookingDetails> getRecentSearches() {
		SQLiteDatabase db = getWritableDatabase();
		List<BookingDetails> searchItems = new ArrayList<BookingDetails>();
		String query = "SELECT * FROM RecentSearchBus ORDER BY ID DESC LIMIT 10 ";
		Cursor c = db.rawQuery(query, null);
		if (c.getCount() > 0) {
			c.moveToFirst();

			while (!c.isAfterLast()) {
				BookingDetails item = new BookingDetails();
				// The ID is read but not kept in the result.
				c.getString(0);
				item.fromCityId = c.getString(1);
				item.toCityId = c.getString(2);
				item.fromCityName = c.getString(3);
				item.toCityName = c.getString(4);
				item.date = c.getString(5);

				searchItems.add(item);
				c.moveToNext();
			}
		}
		c.close();
		db.close();
		return searchItems;

	}

	/**
	 * Reads only the first row, so the list holds zero or one item.
	 */
	public List<SeatLayout> getSeatLayouts() {
		SQLiteDatabase db = getWritableDatabase();
		List<SeatLayout> results = new ArrayList<SeatLayout>();
		Cursor c = null;

		// The query runs before the try, so an exception here reaches the caller.
		c = db.rawQuery("SELECT * FROM SeatLayoutColor", null);
		try {
			if (c.getCount() > 0) {
				c.moveToFirst();
				SeatLayout item = new SeatLayout();
				item.seatId = c.getInt(0);
				item.availableColor = c.getString(1);
				item.bookedColor = c.getString(2);
				item.ladiesColor = c.getString(3);
				item.selectedColor = c.getString(4);
				results.add(item);

			}
		} catch (Exception exc) {

		}
		c.close();
		db.close();
		return results;
	}

	public void clearSeatLayouts() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL("Delete From SeatLayoutColor");
			db.close();
		} catch (Exception exc) {

		}
	}

	public void clearLastSearchCities() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL("Delete From LastSearchCity");
			db.close();
		} catch (Exception exc) {

		}
	}

	/**
	 * Inserts one row per item with no transaction; a duplicate SEAT_ID or null colour makes that
	 * insert return -1 and the loop goes on with the rest.
	 */
	public void insertSeatLayouts(List<SeatLayout> items) {
		try {
			SQLiteDatabase db = getWritableDatabase();

			for (int i = 0; i < items.size(); i++) {

				SeatLayout item = items.get(i);
				ContentValues values = new ContentValues();
				values.put("SEAT_ID", item.seatId);
				values.put("SEAT_AVAILABLE", item.availableColor);
				values.put("SEAT_BOOKED", item.bookedColor);
				values.put("SEAT_LADIES", item.ladiesColor);
				values.put("SEAT_SELECTED", item.selectedColor);
				db.insert("SeatLayoutColor", null, values);
			}
			db.close();
		} catch (Exception exc) {

		}
	}

	/**
	 * Appends one row; a null argument fails the NOT NULL check, insert returns -1 and nothing is
	 * stored.
	 */
	public void saveLastSearchCity(String fromCityName, String toCityName, String fromCityId, String toCityId) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("FROM_CITY_NAME", fromCityName);
			values.put("TO_CITY_NAME", toCityName);
			values.put("FROM_CITY_ID", fromCityId);
			values.put("TO_CITY_ID", toCityId);
			db.insert("LastSearchCity", null, values);
			db.close();
		} catch (Exception exc) {

		}
	}

	/**
	 * Builds the spinner-style name list: slot 0 holds the prompt and the cities follow in
	 * SCM_OrderBy order.
	 */
	public String[] getSourceCityNames() {
		SQLiteDatabase db = getWritableDatabase();

		String selectQuery = "SELECT * FROM SourceCityMaster ORDER BY SCM_OrderBy";

		Cursor cursor = db.rawQuery(selectQuery, null);

		int i = 0;
		// One extra slot for the prompt; three cities give an array of length 4.
		cityNames = new String[cursor.getCount() + 1];
		cityNames[i] = "Select Source City";
		i++;
		if (cursor.moveToFirst()) {
			do {

				cityNames[i] = cursor.getString(1).toString();
				i++;
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return cityNames;

	}

	/**
	 * Column positions 0 to 3 follow the creation order: from name, to name, from id, to id.
	 */
	public List<LastSearchCity> getLastSearchCities() {
		SQLiteDatabase db = getWritableDatabase();
		List<LastSearchCity> lists = new ArrayList<LastSearchCity>();
		Cursor mCursor = null;

		try {
			mCursor = db.rawQuery("SELECT * FROM LastSearchCity", null);
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					LastSearchCity detail = new LastSearchCity();
					detail.setFromCityName(mCursor.getString(0));
					detail.setToCityName(mCursor.getString(1));
					detail.setFromCityId(mCursor.getString(2));
					detail.setToCityId(mCursor.getString(3));
					lists.add(detail);
					mCursor.moveToNext();
				}

			}
			mCursor.close();
		} catch (Exception exc) {

		}
		db.close();
		return lists;
	}

	/**
	 * Returns the stored name for an exact match under SQLite's default case-sensitive comparison,
	 * or null when none exists; the database is left open, so syncContactCities can keep using its
	 * connection.
	 */
	public String getContactCityName(String cityName) {
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM ContactUscity  WHERE City_Name=? ", new String[] { cityName });

		if (cursor.getCount() < 1) // No such row exists
		{
			cursor.close();
			return null;
		}

		cursor.moveToFirst();
		String storedName = cursor.getString(cursor.getColumnIndex("City_Name"));
		cursor.close();
		return storedName;
	}

	/**
	 * When several offices share a city, the ModifyDate of whichever row the query returns first
	 * is used.
	 */
	public String getContactModifyDate(String cityName) {
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT ModifyDate FROM ContactUsInfo  WHERE CityName=?",
				new String[] { cityName });

		if (cursor.getCount() < 1) // No such row exists
		{
			cursor.close();
			return null;
		}

		cursor.moveToFirst();
		String modifyDate = cursor.getString(cursor.getColumnIndex("ModifyDate"));
		cursor.close();
		return modifyDate;
	}

	/**
	 * Returns 1 once both tables are emptied, 0 after an exception; if the first delete succeeds
	 * and the second throws, ContactUscity is empty while ContactUsInfo keeps its rows.
	 */
	public int clearContactUs() {
		int cleared = 0;
		try {
			SQLiteDatabase database = getWritableDatabase();
			database.execSQL("Delete From ContactUscity");
			database.execSQL("Delete From ContactUsInfo");
			database.close();
			cleared = 1;

		} catch (Exception e) {

			return cleared;
		}
		return cleared;
	}

	/**
	 * Returns 1 after emptying BannerInfo, 0 if an exception was thrown.
	 */
	public int clearBanners() {
		int cleared = 0;
		try {
			SQLiteDatabase database = getWritableDatabase();
			database.execSQL("Delete From BannerInfo");
			database.close();
			cleared = 1;

		} catch (Exception e) {

			return cleared;
		}
		return cleared;
	}

	/**
	 * Returns an open cursor over the names; the caller must close it, and the database is left
	 * open for it.
	 */
	public Cursor getContactCities() {
		SQLiteDatabase db = getWritableDatabase();
		return db.query("ContactUscity", new String[] { "City_Name" }, null,
				null, null, null, null);
	}

	/**
	 * Returns the rows whose IsActive is "1", with all twelve columns copied by position.
	 */
	public List<ContactUsInfo> getContactUsInfos() {
		SQLiteDatabase db = getWritableDatabase();
		List<ContactUsInfo> cityItems = new ArrayList<ContactUsInfo>();

		try {
			String selectQuery = "SELECT * FROM ContactUsInfo ";
			Cursor c = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (c.getCount() > 0) {
				c.moveToFirst();

				while (!c.isAfterLast()) {
					ContactUsInfo item = new ContactUsInfo();
					item.id = c.getString(0);
					item.cityName = c.getString(1);
					item.cityAreaName = c.getString(2);
					item.address = c.getString(3);
					item.stateName = c.getString(4);
					item.contactNumber = c.getString(5);
					item.emailId = c.getString(6);
					item.isActive = c.getString(7);
					item.createDate = c.getString(8);
					item.modifyDate = c.getString(9);
					item.status = c.getString(10);
					item.orderBy = c.getString(11);
					if (item.isActive != null && item.isActive.length() > 0) {
						// Only rows whose IsActive is "1" (any case) are returned; rows with a
						// null or empty value there are dropped.
						if (item.isActive.equalsIgnoreCase("1")) {
							cityItems.add(item);
						}
					}
					c.moveToNext();
				}
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return cityItems;

	}

	/**
	 * Returns 0 when no city matches; saveSourceCities skips ids of zero or less, so 0 never names
	 * a stored city.
	 */
	public int getSourceCityId(String cityname) {
		int sourceId = 0;
		SQLiteDatabase db = getWritableDatabase();

		String selectQuery = "SELECT scm_CityID FROM SourceCityMaster WHERE scm_CityName = ?";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(cityname) });

		// the last matching row wins
		if (cursor.moveToFirst()) {
			do {
				sourceId = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return sourceId;

	}
}
