/*
 * Exercises bookings and cancellations end to end. Seats are booked by sending the same SOAP
 * requests the app's payment path would, straight through WebServiceClient and SoapRequestBuilder,
 * and the order is then marked paid on the stub. The screens under test read those bookings back
 * and act on them. Refund amounts and seat availability in the assertions rest on the stub's fares
 * and its 90 percent rate, e.g. 850.5 for two seats and half that for one.
 */
package com.galnofen.khairatransporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookingsTest extends AppTestBase {

	/**
	 * One e-mail and mobile identify the customer in the orders, the session and the My Bookings
	 * request, so every lookup finds the same bookings.
	 */
	static final String EMAIL = "asha@example.com", MOBILE = "9876500001";
	/**
	 * Five days ahead keeps the journey in the future whatever day the test runs; book and
	 * seatsFree use the same offset.
	 */
	final LocalDate day = LocalDate.now().plusDays(5);
	final SoapRequestBuilder requests = new SoapRequestBuilder();
	final WebServiceClient client = new WebServiceClient();

	@Test
	public void aPaidBookingIsListedAndItsBusTracked() {
		// book returns the PNR of the first My Bookings row, here the only booking.
		String pnr = book(2);
		MyBookingActivity screen = myBookings();
		ListView list = (ListView) screen.findViewById(R.id.lv_bookings);
		// The adapter is set when the background fetch returns; populateItems then builds the row
		// views so getChildAt finds them.
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		assertEquals(pnr, ((TextView) list.getChildAt(0).findViewById(R.id.tv_PNR)).getText().toString());
		assertEquals("Confirmed", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());

		// Tapping a booking opens a choice dialog: its positive button leads to tracking, and its
		// negative one to cancelling, as confirmFromMyBookings uses.
		shadowOf(list).performItemClick(0);
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TrackMyBusActivity track = next(TrackMyBusActivity.class);
		WebView web = (WebView) track.findViewById(R.id.wvTrackMyBus);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// Only the page and parameter name are checked, not the order number itself.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("BusTracking.aspx?order="));
	}

	@Test
	public void trackingAnUnknownBookingShowsTheServerMessage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackMyBusActivity.class)
				.putExtra("orderNo", 1).putExtra("pnrNo", 1);
		open(TrackMyBusActivity.class, intent);
		assertEquals("No booking found", shadowOf(alert()).getMessage().toString());
	}

	@Test
	public void cancellingFromMyBookingsFreesTheSeatsAndShowsTheRefund() {
		String pnr = book(2);
		ConfirmCancelActivity screen = confirmFromMyBookings();
		assertEquals(pnr, text(screen, R.id.tv_PNR));
		// The rate is shown in brackets after the amount; refunding one of the two seats further
		// down gives half, 425.25.
		assertEquals("850.5 ( 90% )", text(screen, R.id.tv_refundAmount));

		// The onward leg must be ticked and the terms accepted before confirming, as the
		// validation test shows.
		click(screen, R.id.chk_onward_trip);
		click(screen, R.id.chk_Pay_AcceptTerms_Confirm);
		click(screen, R.id.btn_confirmCancel);
		// The confirmation is a custom dialog, so its button is found through the btnPositive
		// view.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
		waitFor(() -> screen.findViewById(R.id.tv_Message).getVisibility() == View.VISIBLE);
		assertTrue(text(screen, R.id.tv_Message).contains("Refund of 850.5 initiated"));
		// Availability is read back from the server, showing that both seats are free again.
		assertEquals("[Y, Y]", seatsFree("L1", "L2"));

		// Back after a cancellation starts the home screen rather than returning to the previous
		// one.
		screen.onBackPressed();
		assertEquals(SelectJourneyActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancellingOneOfTwoSeatsKeepsTheOtherAndLeadsToTheTicket() {
		book(2);
		ConfirmCancelActivity screen = confirmFromMyBookings();
		click(screen, R.id.chk_Partial_Cancel);
		LinearLayout seats = (LinearLayout) screen.findViewById(R.id.llHorizontalul);
		// Partial cancel shows one row per booked seat, each holding a CheckBox as its first
		// child.
		assertEquals(2, seats.getChildCount());
		((CheckBox) ((LinearLayout) seats.getChildAt(0)).getChildAt(0)).setChecked(true);
		click(screen, R.id.btnload);
		// btnload recalculates for the ticked seats; note there is no space before the bracket
		// here, unlike the full refund.
		waitFor(() -> text(screen, R.id.tv_refundAmount).equals("425.25( 90% )"));

		click(screen, R.id.chk_Pay_AcceptTerms_Confirm);
		click(screen, R.id.btn_confirmCancel);
		// The dialog can appear only after background work, so the test waits for its button.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
		// The second dialog carries the refund in its title, and its OK leads to the ticket
		// screen.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle) instanceof TextView
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText()
				.toString().contains("Refund Amount :425.25"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
		next(TicketPrintActivity.class);
		// Only the ticked first seat is free again; the second stays booked.
		assertEquals("[Y, N]", seatsFree("L1", "L2"));
	}

	@Test
	public void cancellingTheOnwardLegOfARoundTripKeepsTheReturnLeg() {
		// bookRoundTrip returns the onward PNR, listed first, which is the row
		// confirmFromMyBookings opens.
		String onward = bookRoundTrip();
		ConfirmCancelActivity screen = confirmFromMyBookings();
		assertEquals(onward, text(screen, R.id.tv_PNR));
		// The return leg appears on the same screen in the r_ views.
		assertEquals("Pune To Mumbai", text(screen, R.id.r_tv_subRoute));
		click(screen, R.id.chk_onward_trip);
		click(screen, R.id.chk_Pay_AcceptTerms_Confirm);
		click(screen, R.id.btn_confirmCancel);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
		waitFor(() -> screen.findViewById(R.id.tv_Message).getVisibility() == View.VISIBLE);
		assertTrue(text(screen, R.id.tv_Message).contains("PNR " + onward + " cancelled"));
		// The legs are fetched straight from the server: the first, onward, is cancelled and the
		// second, return, stays confirmed.
		List<Map<String, String>> legs = rows("Fetch_MyBookings", requests.fetchMyBookings(0, EMAIL, MOBILE), "MyBookings");
		assertEquals("Cancelled", legs.get(0).get("Status"));
		assertEquals("Confirmed", legs.get(1).get("Status"));
	}

	@Test
	public void theCancellationScreenFindsABookingByItsPnr() {
		String pnr = book(1);
		CancellationActivity screen = cancellationScreen();
		click(screen, R.id.btn_submit);
		// Submitting with nothing filled in gives the fill-details alert.
		assertEquals(screen.getString(R.string.FillDetails), shadowOf(alert()).getMessage().toString());

		((EditText) screen.findViewById(R.id.et_Pay_PNR)).setText("999");
		((Spinner) screen.findViewById(R.id.sp_SourceCity)).setSelection(1);
		((Spinner) screen.findViewById(R.id.sp_DestinationCity)).setSelection(2);
		// The date is set through the picker dialog, which writes it back as dd-MM-yyyy.
		click(screen, R.id.tv_journeyDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so the month value is lowered by one.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(screen, R.id.tv_journeyDate).equals(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))));
		click(screen, R.id.btn_submit);
		// A PNR that matches no booking gets the server's refusal as an alert.
		assertEquals("No booking found for this PNR and e-mail", shadowOf(alert()).getMessage().toString());

		((EditText) screen.findViewById(R.id.et_Pay_PNR)).setText(pnr);
		click(screen, R.id.btn_submit);
		ConfirmCancelActivity confirm = next(ConfirmCancelActivity.class);
		assertEquals("Mumbai To Pune", text(confirm, R.id.tv_subRoute));
		// A one-seat booking hides the partial cancel option.
		assertEquals(View.GONE, confirm.findViewById(R.id.chk_Partial_Cancel).getVisibility());
		confirm.onBackPressed();
		// Back here only finishes the screen; unlike after a cancellation, no new screen is
		// started.
		assertEquals(null, shadowOf(confirm).getNextStartedActivity());
	}

	@Test
	public void confirmingNeedsTheTermsAndALegAndTheTermsAreALinkAway() {
		// The hand-built extras give a one-way, one-seat booking without any order on the server.
		ConfirmCancelActivity screen = open(ConfirmCancelActivity.class, handMadeBooking());
		click(screen, R.id.btn_confirmCancel);
		// The checks run in order: terms first, then a ticked leg.
		assertEquals(screen.getString(R.string.agreeTandC), shadowOf(alert()).getMessage().toString());
		click(screen, R.id.chk_Pay_AcceptTerms_Confirm);
		click(screen, R.id.btn_confirmCancel);
		assertEquals(screen.getString(R.string.validTrip), shadowOf(alert()).getMessage().toString());
		click(screen, R.id.btn_Pay_Terms_Confirm);
		assertEquals(TermsConditionActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRoundTripWhoseReplyHasNoReturnPercentShowsTheAmountAndTogglesPartialCancel() {
		// CancellationActivity passes "" when a leg of the reply has no RefundPer.
		ConfirmCancelActivity screen = open(ConfirmCancelActivity.class, handMadeBooking().putExtra("NojourneyType", 2)
				.putExtra("ITS_SeatString0", "L1,L2").putExtra("ITS_SeatString1", "L3").putExtra("TotalPax", 2)
				.putExtra("r_TotalPax", 1).putExtra("r_journeyDate", day.toString()).putExtra("r_RefundAmount", 80.5)
				.putExtra("r_RefundPer", ""));
		// With an empty percentage only the amount is shown, without a bracketed rate, and
		// toggling partial cancel twice leaves it unchanged.
		assertEquals("80.5", text(screen, R.id.r_tv_refundAmount));
		click(screen, R.id.chk_Partial_Cancel);
		click(screen, R.id.chk_Partial_Cancel);
		assertEquals("80.5", text(screen, R.id.r_tv_refundAmount));
	}

	@Test
	public void thePolicyOpensInTheScreen() {
		ConfirmCancelActivity screen = open(ConfirmCancelActivity.class, handMadeBooking());
		click(screen, R.id.btn_policy);
		WebView web = (WebView) ((LinearLayout) screen.findViewById(R.id.bTextconfirm)).getChildAt(0);
		// The policy is loaded as HTML data into a WebView that is the first child of
		// bTextconfirm; the wait ends once its table holds the 90% cell.
		waitFor(() -> shadowOf(web).getLastLoadData().data.contains("<td>90%</td>"));
	}

	// ---- helpers ----

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The latest alert (not a progress dialog), once it shows. */
	private static AlertDialog alert() {
		// ProgressDialog is an AlertDialog subclass, so it is skipped in order to wait for the
		// real message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Extras for a one-way booking of one seat in five days with a 90 percent rate.
	 */
	private Intent handMadeBooking() {
		return new Intent(RuntimeEnvironment.getApplication(), ConfirmCancelActivity.class)
				.putExtra("NojourneyType", 1).putExtra("journeyDate", day.toString())
				.putExtra("ITS_SeatString11", "L1").putExtra("TotalPax", 1).putExtra("RefundPer", "90");
	}

	private MyBookingActivity myBookings() {
		// Logs in through the session alone, with the same e-mail and mobile the orders used, so
		// My Bookings lists them.
		new SessionManager(RuntimeEnvironment.getApplication()).setLoginSession(true, "Asha Patil", MOBILE, EMAIL);
		return open(MyBookingActivity.class, null);
	}

	/** My bookings, the first booking's details, Cancel Ticket. */
	private ConfirmCancelActivity confirmFromMyBookings() {
		MyBookingActivity screen = myBookings();
		ListView list = (ListView) screen.findViewById(R.id.lv_bookings);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		// The negative button of the booking's dialog is Cancel Ticket.
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		return next(ConfirmCancelActivity.class);
	}

	/** Home (which stores the cities), then the menu's Cancellation. */
	private CancellationActivity cancellationScreen() {
		new SessionManager(RuntimeEnvironment.getApplication()).setLoginSession(true, "Asha Patil", MOBILE, EMAIL);
		SelectJourneyActivity home = open(SelectJourneyActivity.class, null);
		// Home fills the local city table in the background; the wait needs more than one source
		// name before the cancellation screen's spinners are used.
		waitFor(() -> new TransportDatabaseHelper(home).getSourceCityNames().length > 1);
		click(home, R.id.linearCancellation);
		return next(CancellationActivity.class);
	}

	private List<Map<String, String>> rows(String operation, String request, String tag) {
		// Reuses the screen's own row parser, so the test reads replies the same way the app does.
		return MyBookingActivity.rows(client.parseXml(client.callService(operation, request)), tag);
	}

	/** The first bus from one city to another in some days, with free seats picked from the stub's replies. */
	private final class Leg {
		/**
		 * Constructing a Leg makes real requests: the route list, the seat map and, for a positive
		 * count, a BlockSeatV2 that holds the chosen seats.
		 */
		final LocalDate date;
		final Map<String, String> r;
		final String ref, names;
		final int count, from, to;
		double base, total;

		Leg(int from, int to, int days, int count) {
			this.from = from;
			this.to = to;
			this.count = count;
			date = LocalDate.now().plusDays(days);
			// Takes the first route of the day, so the order of the stub's reply decides which bus
			// is used.
			r = rows("GetAvailableRoutes_STax", requests.getAvailableRoutesRequest(0, from, to,
					date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))), "AllRouteBusLists").get(0);
			ref = r.get("ReferenceNumber");
			List<String> seats = new ArrayList<>();
			for (Map<String, String> s : rows("GetSeatArrangementDetails_STax",
					requests.getSeatArrangementDetailsStax(0, ref), "ITSSeatDetails")) {
				// Picks the first count seats that are free and not ladies' seats and sums their
				// fares, e.g. two seats at 400 base and 450 total give base 800 and total 900.
				if (seats.size() < count && s.get("Available").equals("Y") && s.get("IsLadiesSeat").equals("N")) {
					seats.add(s.get("SeatNo"));
					base += Double.parseDouble(s.get("BaseFare"));
					total += Double.parseDouble(s.get("TotalFare"));
				}
			}
			// Seat numbers are joined with commas, e.g. L1,L2, the form the block and order
			// requests take.
			names = String.join(",", seats);
			// A count of 0 only looks the bus up, as seatsFree does; the id passed is from * 100 +
			// 1, e.g. 101 for city 1, the same value the order gets.
			if (count > 0) client.callService("BlockSeatV2", requests.blockSeatV2(0, ref, "Asha Patil", "0", names, EMAIL, MOBILE,
					from * 100 + 1, total, count));
		}

		int num(String key) {
			return Integer.parseInt(r.get(key));
		}
	}

	/** Books seats on the first Mumbai - Pune bus in five days the way the payment screen sends it. */
	private String book(int count) {
		// Cities 1 and 2, five days ahead; many arguments repeat: total for the amounts, names for
		// the seat lists, total minus base for the fare difference and count for the passenger
		// numbers.
		Leg l = new Leg(1, 2, 5, count);
		return order(requests.insertOrder(0, "", 0, EMAIL, MOBILE, "Asha Patil", l.total, 0, MOBILE, "0",
				"", l.num("ArrangementID"), l.r.get("ArrangementName"), l.base, "", l.num("BusType"), l.r.get("BusTypeName"),
				l.r.get("CityTime"), 0, "", l.to * 100 + 1, "", "", l.from, "", l.names, 0, l.date.toString(),
				l.r.get("RouteName"), l.total, l.total, "Asha Patil", l.from * 100 + 1, "", l.r.get("CityTime"), l.ref, "",
				l.num("RouteID"), l.r.get("RouteTime"), l.num("RouteTimeID"), l.total - l.base, 0, "", "", l.names,
				l.names, l.total - l.base, "", "5", "1", l.r.get("RouteName"), "", l.to, "", l.count, l.total, l.count, 0,
				0, 0, 0));
	}

	/** Books a seat to Pune in five days and back in seven, in one order (insertOrderTwoOrders). */
	private String bookRoundTrip() {
		// Onward from city 1 to 2 in five days and back in seven, one seat each; the second half
		// of the arguments repeats the first with m.
		Leg l = new Leg(1, 2, 5, 1), m = new Leg(2, 1, 7, 1);
		return order(requests.insertOrderTwoOrders(0, "", 0, EMAIL, MOBILE, "Asha Patil", l.total + m.total,
				0, MOBILE, "0", "", l.num("ArrangementID"), l.r.get("ArrangementName"), l.base, "", l.num("BusType"),
				l.r.get("BusTypeName"), l.r.get("CityTime"), 0, "", l.to * 100 + 1, "", "", l.from, "", l.names, 0,
				l.date.toString(), l.r.get("RouteName"), l.total, l.total, "Asha Patil", l.from * 100 + 1, "",
				l.r.get("CityTime"), l.ref, "", l.num("RouteID"), l.r.get("RouteTime"), l.num("RouteTimeID"),
				l.total - l.base, 0, "", "", l.names, l.names, l.total - l.base, "", "5", "1", l.r.get("RouteName"), "",
				l.to, "", 1, l.total, 1, 0, 0, 0, 0,
				"", m.num("ArrangementID"), m.r.get("ArrangementName"), m.base, "", m.num("BusType"),
				m.r.get("BusTypeName"), m.r.get("CityTime"), 0, "", m.to * 100 + 1, "", "", m.from, "", m.names, 0,
				m.date.toString(), m.r.get("RouteName"), m.total, m.total, "Asha Patil", m.from * 100 + 1, "",
				m.r.get("CityTime"), m.ref, "", m.num("RouteID"), m.r.get("RouteTime"), m.num("RouteTimeID"),
				m.total - m.base, 0, "", "", m.names, m.names, m.total - m.base, "", "5", "1", m.r.get("RouteName"), "",
				m.to, "", 1, m.total, 1, 0, 0, 0, 0));
	}

	/** Sends the order, pays it (the stub's markPaid) and returns its first PNR. */
	private String order(String request) {
		// The OrderNo from the Insert_Order reply is marked paid on the stub, so its bookings list
		// as confirmed; the PNR returned comes from the first My Bookings row.
		server.markPaid(rows("Insert_Order", request, "Insert_Order").get(0).get("OrderNo"));
		return rows("Fetch_MyBookings", requests.fetchMyBookings(0, EMAIL, MOBILE), "MyBookings").get(0).get("PNRNo");
	}

	/** Whether these seats of the booked bus show as available. */
	private String seatsFree(String... labels) {
		// A Leg with count 0 fetches the same first bus five days ahead, which gives its reference
		// without blocking seats.
		String ref = new Leg(1, 2, 5, 0).ref;
		List<String> free = new ArrayList<>();
		for (String label : labels) {
			// The seat map is fetched once per label, and each matching row's Available flag is
			// collected in label order, e.g. [Y, N].
			for (Map<String, String> s : rows("GetSeatArrangementDetails_STax",
					requests.getSeatArrangementDetailsStax(0, ref), "ITSSeatDetails")) {
				if (s.get("SeatNo").equals(label)) {
					free.add(s.get("Available"));
				}
			}
		}
		return free.toString();
	}
}
