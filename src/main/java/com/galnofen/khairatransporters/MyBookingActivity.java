/*
 * Lists the session user's bookings and uses one ServiceCallTask class for every request the
 * screen makes. call shows a progress dialog and starts a task with an operation name and a
 * request. onPostExecute branches on that name to fill the list, show a booking's details dialog,
 * or pass a cancellation reply to CancellationActivity.openConfirmCancel. rows turns any repeated
 * element into maps keyed by child tag. bookings holds the current list, so a tapped position maps
 * back to its OrderID and PNRNo. Requests therefore follow the order list, then details, then
 * tracking or cancellation.
 */
package com.galnofen.khairatransporters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bookings of the session's e-mail and mobile (Fetch_MyBookings). A booking's details come
 * from GetPassengerJourneyDetail; from them the user tracks the bus or cancels the booking.
 */
public class MyBookingActivity extends BaseActivity {

	ListView bookingList;
	TextView messageText;
	SessionManager session;
	ProgressDialog progressDialog;
	/**
	 * Replaced wholesale on each Fetch_MyBookings reply; the list's adapter is built from the same
	 * object, so click positions match its entries.
	 */
	List<Map<String, String>> bookings = new ArrayList<Map<String, String>>();
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient xmlClient = new WebServiceClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybooking);
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, "MyBookingActivity"));

		ImageButton back = (ImageButton) findViewById(R.id.ib_menuButton);
		back.setImageResource(R.drawable.ic_action_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.txtTitle_Base)).setText(R.string.myBookingsTitle);

		session = new SessionManager(this);
		messageText = (TextView) findViewById(R.id.tv_noBooking);
		bookingList = (ListView) findViewById(R.id.lv_bookings);
		bookingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> booking = bookings.get(position);
				// OrderID and PNRNo are parsed as ints; a missing key gives null, on which
				// parseInt throws.
				call("GetPassengerJourneyDetail", requestBuilder.getPassengerJourneyDetail(session.getUserId(),
						Integer.parseInt(booking.get("OrderID")), Integer.parseInt(booking.get("PNRNo"))));
			}
		});
		call("Fetch_MyBookings", requestBuilder.fetchMyBookings(session.getUserId(),
				session.getUserEmail(), session.getUserMobile()));
	}

	void call(String operation, String request) {
		// A new dialog that cannot be cancelled is shown for each call, and onPostExecute
		// dismisses it.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);
		new ServiceCallTask().execute(operation, request);
	}

	/** Each element with this tag as a map of its children's texts. */
	static List<Map<String, String>> rows(Document doc, String tag) {
		// Only direct element children count: text nodes between them are skipped, and a repeated
		// child tag keeps its last value. An element with no children gives an empty map.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		NodeList elements = doc.getElementsByTagName(tag);
		for (int i = 0; i < elements.getLength(); i++) {
			Map<String, String> row = new HashMap<String, String>();
			for (Node n = elements.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					// getTextContent joins all nested text, so a child that has its own
					// sub-elements yields their text run together.
					row.put(n.getNodeName(), n.getTextContent());
				}
			}
			rows.add(row);
		}
		return rows;
	}

	void showDetails(final Map<String, String> journeyDetail) {
		// A missing key prints as "null", because concatenating a null map value gives that text.
		String details = "PNR No: " + journeyDetail.get("PNRNo") + "\n" + journeyDetail.get("SubRoute") + "\n"
				+ journeyDetail.get("JourneyDate") + " " + journeyDetail.get("JourneyTime") + "\nSeats: " + journeyDetail.get("SeatList")
				+ "\nPickup: " + journeyDetail.get("PickupName") + " " + journeyDetail.get("PickupTime")
				+ "\nDrop: " + journeyDetail.get("DropName") + " " + journeyDetail.get("DropTime")
				+ "\nPassenger: " + journeyDetail.get("CustName") + " - " + journeyDetail.get("CustMobile")
				+ "\nAmount: " + journeyDetail.get("PNRAmount") + "\nStatus: " + journeyDetail.get("Status");
		// journeyDetail is final, so the button listeners can read it after this method returns.
		new AlertDialog.Builder(this).setTitle(R.string.myBookingsTitle).setMessage(details)
				.setPositiveButton("Track Bus", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MyBookingActivity.this, TrackMyBusActivity.class);
						intent.putExtra("custName", journeyDetail.get("CustName"));
						// orderNo and pnrNo are sent as ints and the other extras as strings; the
						// Status value travels under the key "stauts".
						intent.putExtra("orderNo", Integer.parseInt(journeyDetail.get("OrderID")));
						intent.putExtra("journeyDate", journeyDetail.get("JourneyDate"));
						intent.putExtra("journeyTime", journeyDetail.get("JourneyTime"));
						intent.putExtra("subRoute", journeyDetail.get("SubRoute"));
						intent.putExtra("seatList", journeyDetail.get("SeatList"));
						intent.putExtra("stauts", journeyDetail.get("Status"));
						intent.putExtra("pickupName", journeyDetail.get("PickupName"));
						intent.putExtra("pnrNo", Integer.parseInt(journeyDetail.get("PNRNo")));
						startActivity(intent);
					}
				})
				.setNegativeButton("Cancel Ticket", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The request is built from this booking's cities, date and PNR together
						// with the session e-mail, and the reply comes back through
						// ServiceCallTask's CancellationDetails branch.
						call("CancellationDetails", requestBuilder.cancellationDetails(session.getUserId(),
								session.getUserEmail(), Integer.parseInt(journeyDetail.get("FromCityID")), journeyDetail.get("JourneyDate"),
								journeyDetail.get("PNRNo"), Integer.parseInt(journeyDetail.get("ToCityID"))));
					}
				})
				.setNeutralButton(R.string.ok, null).show();
	}

	class ServiceCallTask extends AsyncTask<String, Void, String> {
		String action;

		@Override
		protected String doInBackground(String... request) {
			// The name is stored here so that onPostExecute, which runs later on the same task
			// object, knows which reply it is handling; each task object carries exactly one call.
			action = request[0];
			return xmlClient.callService(request[0], request[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (result.equals("")) {
				startActivity(new Intent(MyBookingActivity.this, InternetErrorActivity.class));
				return;
			}
			Document doc = xmlClient.parseXml(result);
			// The status is an empty map when the reply has none, so get returns null rather than
			// throwing.
			Map<String, String> status = rows(doc, "StatusMessage").isEmpty() ? new HashMap<String, String>()
					: rows(doc, "StatusMessage").get(0);
			if (action.equals("Fetch_MyBookings")) {
				bookings = rows(doc, "MyBookings");
				bookingList.setAdapter(new SimpleAdapter(MyBookingActivity.this, bookings, R.layout.item_my_booking,
						new String[] {"SubRoute", "JourneyDate", "PNRNo", "SeatList", "Status"},
						new int[] {R.id.tv_subRoute, R.id.tv_journeyDate, R.id.tv_PNR, R.id.tv_seatNames, R.id.tv_status}));
				messageText.setText(status.get("StatusMessage"));
				// The message shows only when the list is empty; when there are bookings it is
				// hidden even if it was set.
				messageText.setVisibility(bookings.isEmpty() ? View.VISIBLE : View.GONE);
			} else if (action.equals("GetPassengerJourneyDetail")) {
				List<Map<String, String>> details = rows(doc, "PassengerJourneyDetail");
				if (details.isEmpty()) {
					DialogUtils.showAlert(MyBookingActivity.this, status.get("StatusMessage"));
				} else {
					showDetails(details.get(0));
				}
			} else if (action.equals("CancellationDetails")) {
				// "CancellationActivityAuto" is sent as FromActivity in place of the form's
				// "CancellationActivity", and the session e-mail stands in for a typed one.
				CancellationActivity.openConfirmCancel(MyBookingActivity.this, result,
						"CancellationActivityAuto", session.getUserEmail());
			}
		}
	}
}
