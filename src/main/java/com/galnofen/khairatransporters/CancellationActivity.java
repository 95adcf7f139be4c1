/*
 * Collects a booking's e-mail, PNR, source and destination cities and journey date, sends them to
 * the CancellationDetails service and hands the reply to openConfirmCancel. The submit handler
 * checks every field, turns both city names into ids through the local store, shows a progress
 * dialog and runs DetailsTask. The task's onPostExecute dismisses the dialog and then either goes
 * to the error screen or calls openConfirmCancel. openConfirmCancel and text are static, so
 * another screen can pass its own CancellationDetails reply through the same path. journeyDate is
 * shared between the date picker and the submit check.
 */
package com.galnofen.khairatransporters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.Calendar;
import java.util.Locale;

/**
 * Finds a booking by e-mail, PNR, cities and journey date (CancellationDetails) and opens
 * ConfirmCancelActivity with its legs and refunds.
 */
public class CancellationActivity extends BaseActivity {

	EditText emailText, pnrText;
	Spinner sourceSpinner, destinationSpinner;
	TextView journeyDateText;
	/** yyyy-MM-dd, as ConfirmCancelActivity reads it; "" until a date is picked. */
	String journeyDate = "";
	SessionManager session;
	ProgressDialog progressDialog;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient xmlClient = new WebServiceClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancellation);
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, "CancellationActivity"));

		ImageButton back = (ImageButton) findViewById(R.id.ib_menuButton);
		back.setImageResource(R.drawable.ic_action_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.txtTitle_Base)).setText(R.string.cancellationTitle);

		session = new SessionManager(this);
		emailText = (EditText) findViewById(R.id.et_email);
		pnrText = (EditText) findViewById(R.id.et_Pay_PNR);
		// Prefills the session's e-mail, which the user can still edit.
		emailText.setText(session.getUserEmail());

		// The cities are the source cities the home screen stored.
		TransportDatabaseHelper db = new TransportDatabaseHelper(this);
		String[] cityNames = db.getSourceCityNames();
		db.close();
		sourceSpinner = (Spinner) findViewById(R.id.sp_SourceCity);
		destinationSpinner = (Spinner) findViewById(R.id.sp_DestinationCity);
		sourceSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, cityNames));
		// The copy lets the first entry be replaced without touching the source picker's array.
		// Position 0 of both pickers is a prompt rather than a city, and the submit check rejects
		// it.
		String[] destinationNames = cityNames.clone();
		destinationNames[0] = getString(R.string.SelectDestinationCity);
		destinationSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, destinationNames));

		journeyDateText = (TextView) findViewById(R.id.tv_journeyDate);
		journeyDateText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker opens on today's date.
				Calendar today = Calendar.getInstance();
				new DatePickerDialog(CancellationActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months count from 0, hence month + 1; month 0, for example,
						// is written as 01. The stored value is year-first, and the shown value is
						// day-first.
						journeyDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
						journeyDateText.setText(String.format(Locale.US, "%02d-%02d-%04d", day, month + 1, year));
					}
				}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = emailText.getText().toString().trim();
				String pnr = pnrText.getText().toString().trim();
				// A position of 0 or less covers both the prompt entry and a spinner with no
				// selection (-1).
				if (email.length() == 0 || pnr.length() == 0 || journeyDate.length() == 0
						|| sourceSpinner.getSelectedItemPosition() <= 0
						|| destinationSpinner.getSelectedItemPosition() <= 0) {
					DialogUtils.showAlert(CancellationActivity.this, getString(R.string.FillDetails));
					return;
				}
				TransportDatabaseHelper db = new TransportDatabaseHelper(CancellationActivity.this);
				// Both ids come from the source city table, because the destination picker lists
				// the same names.
				int fromId = db.getSourceCityId(sourceSpinner.getSelectedItem().toString());
				int toId = db.getSourceCityId(destinationSpinner.getSelectedItem().toString());
				db.close();
				// The dialog is indeterminate and cannot be cancelled; DetailsTask dismisses it.
				progressDialog = ProgressDialog.show(CancellationActivity.this, "",
						getString(R.string.Pleasewaitfetchticketdetails), true, false);
				// The request carries the session user id along with the form values; the e-mail
				// also travels in the task so it can be passed to the next screen.
				new DetailsTask(email).execute(requestBuilder.cancellationDetails(session.getUserId(),
						email, fromId, journeyDate, pnr, toId));
			}
		});
	}

	class DetailsTask extends AsyncTask<String, Void, String> {
		String email;

		DetailsTask(String email) {
			this.email = email;
		}

		@Override
		protected String doInBackground(String... request) {
			// The request body is the only param; the operation name is fixed here.
			return xmlClient.callService("CancellationDetails", request[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (result.equals("")) {
				startActivity(new Intent(CancellationActivity.this, InternetErrorActivity.class));
			} else {
				openConfirmCancel(CancellationActivity.this, result, "CancellationActivity", email);
			}
		}
	}

	/**
	 * Opens ConfirmCancelActivity with the legs of a CancellationDetails reply (the first is the
	 * onward leg), or shows the server's message when it found no booking.
	 */
	static void openConfirmCancel(Activity activity, String reply, String fromActivity, String email) {
		Document doc = new WebServiceClient().parseXml(reply);
		NodeList legs = doc.getElementsByTagName("CancellationDetails");
		// This is null when the reply has no StatusMessage element.
		Element status = (Element) doc.getElementsByTagName("StatusMessage").item(0);
		if (legs.getLength() == 0) {
			// Without a StatusMessage element, the app's own ticketnotcancel string is shown
			// instead.
			DialogUtils.showAlert(activity, status == null ? activity.getString(R.string.ticketnotcancel)
					: text(status, "StatusMessage"));
			return;
		}
		// At most two legs are passed on, and any further elements are ignored; for example, three
		// legs give a count of 2.
		int count = Math.min(legs.getLength(), 2);
		Element first = (Element) legs.item(0);
		Intent intent = new Intent(activity, ConfirmCancelActivity.class);
		intent.putExtra("NojourneyType", count);
		intent.putExtra("FromActivity", fromActivity);
		intent.putExtra("et_email", email);
		intent.putExtra("et_Pay_PNR", text(first, "PNRNo"));
		intent.putExtra("CustName", text(first, "CustName"));
		intent.putExtra("CustMobile", text(first, "CustMobile"));
		// The customer and refund-charge extras come from the first leg only. A missing numeric
		// field makes text return "", on which parseDouble and parseInt throw.
		intent.putExtra("RefundCharges", Double.parseDouble(text(first, "RefundCharges")));
		for (int i = 0; i < count; i++) {
			Element leg = (Element) legs.item(i);
			// Leg 0 uses the plain keys and leg 1 uses the same keys with "r_" in front, for
			// example OrderAmount and r_OrderAmount.
			String keyPrefix = i == 0 ? "" : "r_";
			intent.putExtra(keyPrefix + "sel_SourceCityID", Integer.parseInt(text(leg, "FromCityID")));
			intent.putExtra(keyPrefix + "sel_DestinationCityID", Integer.parseInt(text(leg, "ToCityID")));
			intent.putExtra(keyPrefix + "OrderAmount", Double.parseDouble(text(leg, "OrderAmount")));
			intent.putExtra(keyPrefix + "RefundAmount", Double.parseDouble(text(leg, "RefundAmount")));
			intent.putExtra(keyPrefix + "SeatNames", text(leg, "SeatNames"));
			intent.putExtra(keyPrefix + "journeyDate", text(leg, "JourneyDate"));
			intent.putExtra(keyPrefix + "subRoute", text(leg, "SubRoute"));
			intent.putExtra(keyPrefix + "PNRNo", Integer.parseInt(text(leg, "PNRNo")));
			intent.putExtra(keyPrefix + "RefundPer", text(leg, "RefundPer"));
			intent.putExtra(keyPrefix + "OrderDetailID", text(leg, "OrderDetailID"));
			intent.putExtra(keyPrefix + "OrderID", text(leg, "OrderID"));
			intent.putExtra(keyPrefix + "TotalPax", Integer.parseInt(text(leg, "TotalPax")));
			// PNRAmount is keyed by suffix rather than by prefix: PNRAmount for leg 0 and
			// PNRAmount1 for leg 1.
			intent.putExtra(i == 0 ? "PNRAmount" : "PNRAmount1", text(leg, "PNRAmount"));
			// One leg: ITS_SeatString11; two legs: ITS_SeatString0 and ITS_SeatString1.
			intent.putExtra("ITS_SeatString" + (count == 1 ? "11" : String.valueOf(i)), text(leg, "ITS_SeatString"));
		}
		activity.startActivity(intent);
	}

	/**
	 * Returns the text of the first descendant named tag, or "" when there is none;
	 * getElementsByTagName searches the whole subtree, not just direct children.
	 */
	static String text(Element element, String tag) {
		NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}
