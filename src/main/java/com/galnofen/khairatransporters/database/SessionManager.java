/*
 * Keeps session-wide values as one key per setting in a private preferences file. Its getters
 * return an empty string, 0 or false when nothing was saved. Every setter applies its own edit, so
 * a two-value setter such as setSourceCity makes two separate writes. Each value can be read at
 * once from memory.
 */
package com.galnofen.khairatransporters.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store, kept in SharedPreferences. The preferences are fetched on first use,
 * because some screens build this object before they have a base context.
 */
public class SessionManager {

	private static final String PREFS = "khaira_session";
	// Every feature flag enabled; the readers index up to 16.
	private static final String ALL_ENABLED = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1";

	private final Context context;
	private SharedPreferences prefs;

	public SessionManager(Context context) {
		this.context = context;
	}

	private SharedPreferences prefs() {
		if (prefs == null) {
			prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		}
		return prefs;
	}

	private String str(String key) {
		return prefs().getString(key, "");
	}

	private int num(String key) {
		return prefs().getInt(key, 0);
	}

	/**
	 * A null string is stored as an empty string, so getters never return null for keys written
	 * here.
	 */
	private void put(String key, String value) {
		prefs().edit().putString(key, value == null ? "" : value).apply();
	}

	private void put(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	private void put(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	// Journey type: 0 one-way, 1 round trip on its onward leg, 2 its return leg.
	public void setJourneyType(int type) { put("journeyType", type); }
	/**
	 * Reads 0, which is one-way, when the type was never set.
	 */
	public int getJourneyType() { return num("journeyType"); }

	// The searched cities.
	public void setSourceCity(int id, String name) { put("fromCityId", id); put("fromCityName", name); }
	public void setDestinationCity(int id, String name) { put("toCityId", id); put("toCityName", name); }
	public int getFromCityId() { return num("fromCityId"); }
	public String getFromCityName() { return str("fromCityName"); }
	public int getToCityId() { return num("toCityId"); }
	public String getToCityName() { return str("toCityName"); }

	// Dates as dd-MM-yyyy, each with its day name; the return date is "" when there is none.
	public void setOnwardDate(String date, String day) { put("onwardDate", date); put("onwardDay", day); }
	public String getOnwardDate() { return str("onwardDate"); }
	public String getOnwardDay() { return str("onwardDay"); }
	public void setReturnDate(String date, String day) { put("returnDate", date); put("returnDay", day); }
	public String getReturnDate() { return str("returnDate"); }
	public String getReturnDay() { return str("returnDay"); }

	public void setDiscountShown(boolean shown) { put("discountShown", shown); }
	/**
	 * Booleans read through getBoolean with false as the default, as num and str use 0 and an
	 * empty string.
	 */
	public boolean isDiscountShown() { return prefs().getBoolean("discountShown", false); }

	// The user id sent in every request (0 for a guest).
	public void setUserId(int id) { put("userId", id); }
	/**
	 * Reads 0 until setUserId is called, which is the same as the guest value.
	 */
	public int getUserId() { return num("userId"); }
	public int getUserTypeId() { return num("userTypeId"); }

	// The login flag and the contact (name, mobile, e-mail) of the user or last passenger.
	public void setLoginStatus(boolean loggedIn) { put("loggedIn", loggedIn); }
	public boolean isLoggedIn() { return prefs().getBoolean("loggedIn", false); }
	/**
	 * The four values are written by four separate applies, in this order.
	 */
	public void setLoginSession(boolean loggedIn, String name, String mobile, String email) {
		setLoginStatus(loggedIn);
		put("name", name);
		put("mobile", mobile);
		put("email", email);
	}
	/** Keeps the passenger's contact; a logged-in user stays logged in. */
	public void savePassengerDetails(boolean loggedIn, String name, String mobile, String email) {
		// Combines the passed flag with the stored one using or. Passing false while true is
		// stored keeps true, and only passing true can turn the flag on. Name, mobile and email
		// are always overwritten.
		setLoginSession(loggedIn || isLoggedIn(), name, mobile, email);
	}
	public void setLoginPassword(String password) { put("password", password); }
	public String getUserName() { return str("name"); }
	public String getUserMobile() { return str("mobile"); }
	public String getUserEmail() { return str("email"); }
	public void setRegistrationStatus(boolean registered) { put("registered", registered); }
	public boolean isRegistered() { return prefs().getBoolean("registered", false); }
	public String getEmails() { return str("emails"); }

	// One comma-separated flag string; "0" at an index switches that feature off.
	public String getFeatureFlags() { return prefs().getString("flags", ALL_ENABLED); }

	// The version check's reply: the surcharge flag and the two start-up notices.
	public void setVersionInfo(int latestVersionCode, int updateType, int surcharge) {
		put("latestVersionCode", latestVersionCode);
		put("updateType", updateType);
		// setVersionInfo and setUpdateInfo both write the surcharge key as a string, so whichever
		// runs last decides what getSurchargeFlag returns.
		put("surcharge", String.valueOf(surcharge));
	}
	public void setUpdateInfo(int displayFlag, String whatsNew, int uploadingFlag, String uploadingMessage, String surcharge) {
		put("firstNoticeFlag", displayFlag);
		put("firstNoticeMessage", whatsNew);
		put("secondNoticeFlag", uploadingFlag);
		put("secondNoticeMessage", uploadingMessage);
		put("surcharge", surcharge);
	}
	/**
	 * Defaults to "0" rather than an empty string when no surcharge was ever saved.
	 */
	public String getSurchargeFlag() { return prefs().getString("surcharge", "0"); }
	public int getFirstNoticeFlag() { return num("firstNoticeFlag"); }
	public String getFirstNoticeMessage() { return str("firstNoticeMessage"); }
	public int getSecondNoticeFlag() { return num("secondNoticeFlag"); }
	public String getSecondNoticeMessage() { return str("secondNoticeMessage"); }

	/**
	 * A null URL is stored as an empty string by put.
	 */
	public void setTicketPrint(String url) { put("ticketUrl", url); }
	public String getTicketUrl() { return str("ticketUrl"); }

	/**
	 * Only fetches and caches the preferences. No value is read or written.
	 */
	public void loadPreferences() { prefs(); }
}
