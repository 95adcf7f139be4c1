/*
 * Records the device's ANDROID_ID in static fields and builds the banner request on the main
 * thread. The request carries the user, today's date and the display size. Only the call to
 * ApplicationSplashScreenList runs in doInBackground. onPostExecute either opens the error screen
 * or replaces the stored banners and moves on, and it finishes this screen in both cases.
 */
package com.galnofen.khairatransporters;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.helper.AppConfig;
import com.galnofen.khairatransporters.model.Banner;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's first screen. It reads the device id, fetches the banners for today and this screen
 * size, stores them, and opens the search screen.
 */
public class SplashScreen extends Activity {

	/**
	 * These fields are static so that any screen can read them without a context. onCreate sets
	 * both of them, and AppConfig.deviceId, to the same value.
	 */
	public static String androidId;
	public static String deviceId;

	private final SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	private final WebServiceClient webServiceClient = new WebServiceClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null id becomes an empty string, so none of the three copies is set to null here.
		if (androidId == null) {
			androidId = "";
		}
		deviceId = androidId;
		AppConfig.deviceId = androidId;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
		// Sends the stored user id, the date as dd-MM-yyyy, and the display's height and then
		// width in pixels.
		new SplashTask().execute(requestBuilder.splashScreenList(new SessionManager(this).getUserId(),
				today, metrics.heightPixels, metrics.widthPixels));
	}

	/** Reads the banners of the reply: one SplashScreen element each. */
	List<Banner> parseBanners(String xml) {
		List<Banner> banners = new ArrayList<Banner>();
		NodeList nodes = webServiceClient.parseXml(xml).getElementsByTagName("SplashScreen");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			Banner banner = new Banner();
			banner.id = text(e, "IM_ID");
			banner.type = text(e, "IM_Type");
			banner.imageUrl = text(e, "IM_Message");
			banner.fromDate = text(e, "IM_FromDate");
			banner.toDate = text(e, "IM_ToDate");
			banner.displaySeconds = text(e, "IM_Duration");
			banners.add(banner);
		}
		return banners;
	}

	/**
	 * getElementsByTagName searches all descendants, so a nested element with the same tag also
	 * matches. Only the first match is read, and a missing tag gives an empty string.
	 */
	private static String text(Element e, String tag) {
		NodeList nodes = e.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}

	private class SplashTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return webServiceClient.callService("ApplicationSplashScreenList", params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply is treated as a failed call. The error screen is told which screen
			// called it, and this screen finishes without touching the stored banners.
			if (result.equals("")) {
				Intent intent = new Intent(SplashScreen.this, InternetErrorActivity.class);
				intent.putExtra("caller", "SplashScreen");
				startActivity(intent);
				finish();
				return;
			}
			TransportDatabaseHelper database = new TransportDatabaseHelper(SplashScreen.this);
			// The old banners are cleared before the new list is saved, so a reply with no banners
			// leaves the store empty.
			database.clearBanners();
			database.saveBanners(parseBanners(result));
			database.close();
			startActivity(new Intent(SplashScreen.this, SelectJourneyActivity.class));
			finish();
		}
	}
}
