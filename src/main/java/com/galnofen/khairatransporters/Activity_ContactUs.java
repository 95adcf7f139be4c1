/*
 * Shows contact offices grouped by city from a local store, then refreshes that store from the web
 * service. onCreate fills the spinner through showCities and scans each city's stored modify date
 * to find the newest. It then sends that date with ContactDetailsList. ContactUsTask parses the
 * reply with parseContacts, saves the offices, rebuilds the city list and redraws the chosen city.
 * The cities list is shared state: the spinner's adapter wraps it and the selection listener
 * indexes it, and it is changed only in showCities.
 */
package com.galnofen.khairatransporters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.model.ContactUsInfo;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * The offices by city. The stored offices show at once; ContactDetailsList then brings the ones
 * changed since the latest stored ModifyDate (all of them when none is stored), which are saved and
 * shown. Picking a city shows its offices' address, phone and e-mail.
 */
public class Activity_ContactUs extends BaseActivity {

	Spinner citySpinner;
	TextView detailsView;
	ProgressDialog progressDialog;
	TransportDatabaseHelper contactDatabase;
	List<String> cities = new ArrayList<String>();
	/**
	 * This stays "" when no city has a stored date, which makes the request ask for the full list
	 * and makes onPostExecute clear the store first.
	 */
	String lastModifyDate = "";
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient xmlClient = new WebServiceClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, "Contact Us Activity"));

		ImageButton backButton = (ImageButton) findViewById(R.id.ib_menuButton);
		backButton.setImageResource(R.drawable.ic_action_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.txtTitle_Base)).setText("Contact Us");
		detailsView = (TextView) findViewById(R.id.tv_contactDetails);
		citySpinner = (Spinner) findViewById(R.id.sp_contactCity);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes cities, the same list the adapter holds, so the two stay in
				// step because showCities refills both together.
				showOffices(cities.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		contactDatabase = new TransportDatabaseHelper(this);
		// This must run before the date scan below, which walks the cities that showCities loads.
		showCities();
		// "yyyy-MM-dd HH:mm:ss" sorts as text, so the largest is the latest.
		for (String city : cities) {
			String modifyDate = contactDatabase.getContactModifyDate(city);
			// A null date means that city has none stored and is skipped; "" compares below any
			// non-empty string, so the first real date always replaces it.
			if (modifyDate != null && modifyDate.compareTo(lastModifyDate) > 0) {
				lastModifyDate = modifyDate;
			}
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
		new ContactUsTask().execute("ContactDetailsList", requestBuilder.contactDetailsList(
				new SessionManager(this).getUserId(), lastModifyDate));
	}

	@Override
	public void onBackPressed() {
		finish();
		try {
			overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		} catch (Exception e) {
		}
	}

	/** Fills the city picker from the stored cities; the listener then shows the chosen one. */
	void showCities() {
		// Clearing first keeps a refresh from appending every city a second time.
		cities.clear();
		Cursor cursor = contactDatabase.getContactCities();
		while (cursor.moveToNext()) {
			// Column 0 of each cursor row is read as the city name.
			cities.add(cursor.getString(0));
		}
		cursor.close();
		contactDatabase.close();
		// The adapter is built on the cities list itself, and a new adapter is set on every call,
		// so the picker always reflects the list as just refilled.
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, R.layout.feedback_item, cities);
		cityAdapter.setDropDownViewResource(R.layout.autocomplete_items);
		citySpinner.setAdapter(cityAdapter);
	}

	/**
	 * Walks all stored offices and keeps those whose cityName equals city exactly. Each office
	 * adds an area line, an address with its state, a phone line and an e-mail line, followed by a
	 * blank line.
	 */
	void showOffices(String city) {
		StringBuilder text = new StringBuilder();
		for (ContactUsInfo office : contactDatabase.getContactUsInfos()) {
			if (city.equals(office.cityName)) {
				text.append(office.cityAreaName).append("\n").append(office.address).append(", ")
						.append(office.stateName).append("\nPhone: ").append(office.contactNumber)
						.append("\nE-mail: ").append(office.emailId).append("\n\n");
			}
		}
		// trim drops the trailing blank line; a city with no offices leaves the text empty.
		detailsView.setText(text.toString().trim());
	}

	/** Reads one ContactDetails element per office. */
	List<ContactUsInfo> parseContacts(String response) {
		// One ContactUsInfo is built per ContactDetails element, in reply order; every field is
		// kept as a string.
		List<ContactUsInfo> offices = new ArrayList<ContactUsInfo>();
		NodeList rows = xmlClient.parseXml(response).getElementsByTagName("ContactDetails");
		for (int i = 0; i < rows.getLength(); i++) {
			Element row = (Element) rows.item(i);
			ContactUsInfo office = new ContactUsInfo();
			office.id = value(row, "ID");
			office.cityName = value(row, "CityName");
			office.cityAreaName = value(row, "CityAreaName");
			office.address = value(row, "Address");
			office.stateName = value(row, "StateName");
			office.contactNumber = value(row, "ContactNumber");
			office.emailId = value(row, "EmailID");
			office.isActive = value(row, "IsActive");
			office.createDate = value(row, "CreateDate");
			office.modifyDate = value(row, "ModifyDate");
			office.status = value(row, "Status");
			office.orderBy = value(row, "OrderBy");
			offices.add(office);
		}
		return offices;
	}

	/**
	 * Returns the text of the first descendant with this tag, or "" when the row has none, so a
	 * missing field never leaves a null.
	 */
	private static String value(Element row, String tag) {
		NodeList nodes = row.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}

	/** params[0] is the method name and params[1] the request body. */
	public class ContactUsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return xmlClient.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (result.equals("")) {
				startActivity(new Intent(Activity_ContactUs.this, InternetErrorActivity.class));
				finish();
				return;
			}
			List<ContactUsInfo> offices = parseContacts(result);
			// An empty list leaves the stored offices and the screen as they are.
			if (offices.size() > 0) {
				// A full list replaces whatever is stored.
				if (lastModifyDate.equals("")) {
					contactDatabase.clearContactUs();
				}
				contactDatabase.saveContactUsInfos(offices);
				// This runs after the save and before showCities, which reads the cities back from
				// the store.
				contactDatabase.syncContactCities();
				showCities();
				// getSelectedItem is null when the spinner has no item, so the details are redrawn
				// only when a city is selected.
				if (citySpinner.getSelectedItem() != null) {
					showOffices((String) citySpinner.getSelectedItem());
				}
			}
		}
	}
}
