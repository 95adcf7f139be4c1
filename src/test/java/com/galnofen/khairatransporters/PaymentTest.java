/*
 * Books seats on PaymentSelectionActivityV2 from start to end against the test server. openPayment
 * writes the session and each leg's route and seat store directly, built from the server's own
 * route and seat replies, so the payment screen opens as if the search and seat screens had run.
 * Each test fills in the passengers and the contact, whose last phone digit fetches the default
 * coupon and prices the trip. It then accepts the terms, presses Pay and confirms the summary
 * dialog to reach the ticket screen, and replays the gateway's redirect into that screen's
 * WebViewClient. Whether the gateway ends paid or cancelled depends on whether the test called
 * server.markPaid for the order.
 */
package com.galnofen.khairatransporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.khairatransporters.database.OneWayRouteLauncher;
import com.galnofen.khairatransporters.database.PaymentHelper;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class PaymentTest extends AppTestBase {

	/**
	 * Every session date and service request in this file uses dd-MM-yyyy.
	 */
	private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	/**
	 * The client and request builder are used by fillLeg to call the server directly, outside the
	 * app's screens.
	 */
	private final WebServiceClient client = new WebServiceClient();
	private final SoapRequestBuilder builder = new SoapRequestBuilder();

	/**
	 * Reaches the payment screen as the app does: the session as the home screen sets it, each
	 * leg's store as the bus list (first bus of the stub's reply) and the seat screen (these seats,
	 * from the stub's seat reply; the second boarding and dropping points) fill it.
	 */
	private PaymentSelectionActivityV2 openPayment(boolean roundTrip, String... seats) {
		Context context = RuntimeEnvironment.getApplication();
		SessionManager session = new SessionManager(context);
		// The onward day is two days ahead; a round trip returns one day later.
		LocalDate day = LocalDate.now().plusDays(2);
		session.setSourceCity(1, "Mumbai");
		session.setDestinationCity(2, "Pune");
		session.setOnwardDate(day.format(DMY), "");
		session.setReturnDate(roundTrip ? day.plusDays(1).format(DMY) : "", "");
		// Journey type 2 marks a round trip and 0 a one-way trip; a one-way trip also gets an
		// empty return date.
		session.setJourneyType(roundTrip ? 2 : 0);
		fillLeg(new OneWayRouteLauncher(context), 1, 2, day, seats);
		if (roundTrip) {
			// The return leg reverses the cities and uses a PaymentHelper. fillLeg takes a
			// OneWayRouteLauncher, so this compiles only because PaymentHelper is one.
			fillLeg(new PaymentHelper(context), 2, 1, day.plusDays(1), seats);
		}
		return open(PaymentSelectionActivityV2.class, null);
	}

	private void fillLeg(OneWayRouteLauncher leg, int from, int to, LocalDate day, String[] seats) {
		// Always takes the first bus of the route reply; a reply without any AllRouteBusLists row
		// makes get(0) throw.
		Element r = rows(client.callService("GetAvailableRoutes_STax",
				builder.getAvailableRoutesRequest(0, from, to, day.format(DMY))), "AllRouteBusLists").get(0);
		// Arguments go in saveSelectedRoute's parameter order. Numeric fields pass through n() and
		// text fields through t(), each read from the route row by tag name.
		leg.saveSelectedRoute(n(r, "CompanyID"), t(r, "CompanyName"), n(r, "FromCityId"), t(r, "FromCityName"),
				n(r, "ToCityId"), t(r, "ToCityName"), n(r, "RouteID"), n(r, "RouteTimeID"), t(r, "RouteName"),
				t(r, "RouteTime"), t(r, "CityTime"), t(r, "ArrivalTime"), n(r, "BusType"), t(r, "BusTypeName"),
				t(r, "BookingDate"), n(r, "ArrangementID"), t(r, "ArrangementName"), t(r, "AcSeatRate"),
				t(r, "AcSleeperRate"), t(r, "AcSlumberRate"), t(r, "NonAcSeatRate"), t(r, "NonAcSleeperRate"),
				t(r, "NonAcSlumberRate"), t(r, "BoardingPoints"), t(r, "DroppingPoints"), n(r, "EmptySeats"),
				t(r, "ReferenceNumber"), t(r, "AcSeatServiceTax"), t(r, "AcSlpServiceTax"), t(r, "AcSlmbServiceTax"),
				t(r, "NonAcSeatServiceTax"), t(r, "NonAcSlpServiceTax"), t(r, "NonAcSlmbServiceTax"),
				t(r, "BaseAcSeat"), t(r, "BaseAcSlp"), t(r, "BaseAcSlmb"), t(r, "BaseNonAcSeat"), t(r, "BaseNonAcSlp"),
				t(r, "BaseNonAcSlmb"), n(r, "BusSeatType"), t(r, "ServiceTax"), t(r, "ServiceTaxRoundUp"),
				n(r, "IsIncludeTax"));
		// The seat reply is requested with the chosen bus's ReferenceNumber.
		java.util.List<Element> all = rows(client.callService("GetSeatArrangementDetails_STax",
				builder.getSeatArrangementDetailsStax(0, t(r, "ReferenceNumber"))), "ITSSeatDetails");
		// What the seat screen saves for the chosen seats (gender left empty in its mode 1: "F").
		String names = "", list = "", genders = "", fares = "", extras = "", amounts = "", summary = "";
		// The totals add up TotalFare, ServiceTax and BaseFare over the chosen seats. catFare and
		// catCount split the fares and seat counts by SeatCategory 0, 1 and 2.
		double fare = 0, extra = 0, amount = 0;
		double[] catFare = new double[3];
		int[] catCount = new int[3];
		for (Element s : all) {
			// Seats not asked for are skipped. The seat count passed to saveBooking is
			// seats.length, not the number of seats matched here.
			if (!java.util.Arrays.asList(seats).contains(t(s, "SeatNo"))) continue;
			// For seats L1 and L2 the strings end as follows. names is "L1,L2", list is
			// "L1,F|L2,F" and genders is "F,F". extras and amounts become ",x1,x2" and ",a1,a2",
			// with a comma before every value. summary is "L1,F,a1,x1,f1#L2,F,a2,x2,f2".
			String sep = names.isEmpty() ? "" : ",";
			double f = Double.parseDouble(t(s, "TotalFare")), x = Double.parseDouble(t(s, "ServiceTax")),
					a = Double.parseDouble(t(s, "BaseFare"));
			names += sep + t(s, "SeatNo");
			list += (list.isEmpty() ? "" : "|") + t(s, "SeatNo") + ",F";
			genders += sep + "F";
			fares += sep + f;
			extras += "," + x;
			amounts += "," + a;
			summary += (summary.isEmpty() ? "" : "#") + t(s, "SeatNo") + ",F," + a + "," + x + "," + f;
			// SeatCategory indexes arrays of length 3, so any category outside 0 to 2 throws.
			catCount[n(s, "SeatCategory")]++;
			catFare[n(s, "SeatCategory")] += f;
			fare += f;
			extra += x;
			amount += a;
		}
		// The point lists are split on "#" and index 1 is taken, which is the second point. Its
		// "|" fields are used as [0], an int id, and [1] and [2], which are also joined with a
		// space as the display text. The split fails unless there are at least two points with
		// three fields each.
		String[] board = t(r, "BoardingPoints").split("#")[1].split("\\|");
		String[] drop = t(r, "DroppingPoints").split("#")[1].split("\\|");
		leg.saveBooking(seats.length, names, String.valueOf(fare), String.valueOf(extra), String.valueOf(amount),
				board[1] + " " + board[2], drop[1] + " " + drop[2], Integer.parseInt(board[0]), board[1], board[2],
				Integer.parseInt(drop[0]), drop[1], drop[2], list, catCount[0], catCount[1], catCount[2],
				String.valueOf(catFare[0]), String.valueOf(catFare[1]), String.valueOf(catFare[2]), fares, genders,
				extras, amounts, "", summary, "0.0");
	}

	/**
	 * Collects every element with the tag anywhere in the parsed reply, in document order.
	 */
	private static java.util.List<Element> rows(String xml, String tag) {
		NodeList nodes = new WebServiceClient().parseXml(xml).getElementsByTagName(tag);
		java.util.List<Element> out = new java.util.ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) out.add((Element) nodes.item(i));
		return out;
	}

	/**
	 * Text of the first descendant with that tag. A missing tag makes item(0) null and throws.
	 */
	private static String t(Element e, String tag) {
		return e.getElementsByTagName(tag).item(0).getTextContent();
	}

	/**
	 * Parses through double so a value such as "2.0" is accepted. The cast truncates toward zero,
	 * so "3.7" gives 3.
	 */
	private static int n(Element e, String tag) {
		return (int) Double.parseDouble(t(e, tag));
	}

	/** Types each passenger's name and age in the rows the screen made for the seats. */
	private static void fillPassengers(PaymentSelectionActivityV2 pay, int containerId, String... names) {
		// The screen builds one row per seat. Child 0 of each row takes the name and child 1 the
		// age, so the first two passengers get ages 30 and 31.
		LinearLayout rows = pay.findViewById(containerId);
		for (int i = 0; i < names.length; i++) {
			LinearLayout row = (LinearLayout) rows.getChildAt(i);
			((EditText) row.getChildAt(0)).setText(names[i]);
			((EditText) row.getChildAt(1)).setText("3" + i);
		}
	}

	/** Types the contact; its 10th digit fetches the default coupon and prices the trip. */
	private static void contact(PaymentSelectionActivityV2 pay) {
		((EditText) pay.findViewById(R.id.et_Pay_EmailID)).setText("asha@example.com");
		((EditText) pay.findViewById(R.id.et_Pay_PhoneNo)).setText("9876500001");
		// The Pay button becomes enabled once the coupon and price have arrived, so it serves as
		// the sign that pricing is done.
		waitFor(() -> pay.findViewById(R.id.btn_Pay_Paynow).isEnabled());
	}

	private static String text(PaymentSelectionActivityV2 pay, int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}

	/** Accepts the terms, presses Pay and "Pay Now" in the summary; returns the ticket screen. */
	private static TicketPrintActivity pay(PaymentSelectionActivityV2 pay) {
		((android.widget.CheckBox) pay.findViewById(R.id.chk_Pay_AcceptTerms)).setChecked(true);
		// Pressing Pay opens the booking summary; waitFor polls summary() until its "Pay Now"
		// button shows.
		click(pay, R.id.btn_Pay_Paynow);
		waitFor(() -> summary() != null);
		summary().performClick();
		// The payment hand-off screen has to start before the ticket screen.
		next(PayCCAvenueActivity.class);
		return next(TicketPrintActivity.class);
	}

	/** The "Pay Now" button of the booking summary, once it shows. */
	private static Button summary() {
		// Returns null unless the newest AlertDialog is showing with a positive button titled "Pay
		// Now". The terms or validation alerts therefore never count as the summary.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Button b = d == null || !d.isShowing() ? null : d.getButton(AlertDialog.BUTTON_POSITIVE);
		return b != null && "Pay Now".contentEquals(b.getText()) ? b : null;
	}

	/** The gateway as the user's browser sees it: its redirect, then the page it leads to. */
	private static void gateway(TicketPrintActivity ticket) throws Exception {
		// Redirects are not followed, so the Location header, read after getHeaderField connects,
		// is the page the gateway sends the browser to.
		String paymentUrl = new SessionManager(ticket).getTicketUrl();
		HttpURLConnection c = (HttpURLConnection) new URL(paymentUrl).openConnection();
		c.setInstanceFollowRedirects(false);
		String landing = c.getHeaderField("Location");
		c.disconnect();
		WebView web = ticket.findViewById(R.id.web_ticket);
		WebViewClient browser = shadowOf(web).getWebViewClient();
		// Reports what a browser following the redirect would report: the payment URL starting,
		// then the landing page starting and finishing.
		browser.onPageStarted(web, paymentUrl, null);
		browser.onPageStarted(web, landing, null);
		browser.onPageFinished(web, landing);
		// Runs the work the client posted to the main thread, such as showing the result dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void payOneWayCreatesTheOrderAndUnpaidShowsTheCancelMessage() throws Exception {
		PaymentSelectionActivityV2 pay = openPayment(false, "L1", "L2");
		fillPassengers(pay, R.id.ll_passenger_detail, "Asha Patil", "Ravi Patil");
		contact(pay);
		TicketPrintActivity ticket = pay(pay);
		String url = new SessionManager(ticket).getTicketUrl();
		// The ticket URL carries the created order as its order query parameter.
		assertTrue(url, url.contains("PaymentGateway.aspx?order="));

		gateway(ticket);
		// An unpaid order ends in the custom dialog with R.string.cancelerror; confirming it
		// returns to the home screen.
		Dialog cancelled = ShadowDialog.getLatestDialog();
		assertEquals(ticket.getString(R.string.cancelerror),
				((TextView) cancelled.findViewById(R.id.txtTitle)).getText().toString());
		cancelled.findViewById(R.id.btnPositive).performClick();
		next(SelectJourneyActivity.class);
	}

	@Test
	public void paidRoundTripShowsTheTicketAndLogsTheUserIn() throws Exception {
		PaymentSelectionActivityV2 pay = openPayment(true, "L1", "L2");
		fillPassengers(pay, R.id.ll_passenger_detail, "Asha Patil", "Ravi Patil");
		fillPassengers(pay, R.id.ll_passenger_detail_r, "Asha Patil", "Ravi Patil");
		contact(pay);
		TicketPrintActivity ticket = pay(pay);
		String url = new SessionManager(ticket).getTicketUrl();
		// The order id is everything after "order=", which is six characters long.
		server.markPaid(url.substring(url.indexOf("order=") + 6));

		gateway(ticket);
		assertTrue(new SessionManager(ticket).isLoggedIn());
		// The ticket page lives at the same address with "Ticket" in place of "PaymentGateway". It
		// shows the amount paid for both legs, 1513.0 for two seats each way, with each leg's
		// boarding and dropping points swapped on the return.
		String page = new String(new URL(url.replace("PaymentGateway", "Ticket")).openStream().readAllBytes());
		assertTrue(page, page.contains("paid 1513.0") && page.contains("Mumbai to Pune") && page.contains("Pune to Mumbai"));
		assertTrue(page, page.contains("Boarding</td><td>Sion Circle</td></tr><tr><td>Dropping</td><td>Shivajinagar")
				&& page.contains("Boarding</td><td>Shivajinagar</td></tr><tr><td>Dropping</td><td>Sion Circle"));
	}

	@Test
	public void aCouponTypedInChangesTheAmountsAndAnUnknownOneIsRefused() {
		PaymentSelectionActivityV2 pay = openPayment(false, "L1", "L2");
		fillPassengers(pay, R.id.ll_passenger_detail, "Asha Patil", "Ravi Patil");
		contact(pay);
		// With the default coupon, two seats cost 900.0 in tickets with a 90.0 discount, leaving
		// 851.0 to pay.
		assertEquals("90.0", text(pay, R.id.tv_discount_amount_rs));
		assertEquals("900.0", text(pay, R.id.tv_ticket_amount_rs));
		assertEquals("851.0", text(pay, R.id.tv_Pay_Amount));

		click(pay, R.id.btn_redeem);
		((EditText) pay.findViewById(R.id.et_coupon_code)).setText("FLAT75");
		click(pay, R.id.btn_redeem_code);
		// FLAT75 replaces the default coupon: the discount becomes 75.0, the ticket amount stays
		// 900.0 and the payable rises to 867.0.
		waitFor(() -> text(pay, R.id.tv_discount_amount_rs).equals("75.0"));
		assertEquals("900.0", text(pay, R.id.tv_ticket_amount_rs));
		assertEquals("867.0", text(pay, R.id.tv_Pay_Amount));
		((android.widget.CheckBox) pay.findViewById(R.id.chk_Pay_AcceptTerms)).setChecked(true);
		click(pay, R.id.btn_Pay_Paynow);
		waitFor(() -> summary() != null);
		String summary = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(summary, summary.contains("Base Fare: \t900.0") && summary.contains("Discount Amount: \t75.0"));
		// The negative button closes the summary without paying, so the coupon field can be
		// reused.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		((EditText) pay.findViewById(R.id.et_coupon_code)).setText("NOSUCH");
		click(pay, R.id.btn_redeem_code);
		// An unknown code is refused in the custom dialog, which names the code in its title.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle) != null);
		assertEquals("Invalid coupon code NOSUCH",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
	}

	@Test
	public void bookingByPassNeedsTheOtpTheServerSent() throws Exception {
		PaymentSelectionActivityV2 pay = openPayment(false, "L1", "L2");
		fillPassengers(pay, R.id.ll_passenger_detail, "Asha Patil", "Ravi Patil");
		contact(pay);
		// The payable is kept so the ticket page can later be checked for exactly this amount.
		String payable = text(pay, R.id.tv_Pay_Amount);
		((android.widget.CheckBox) pay.findViewById(R.id.chk_Pay_AcceptTerms)).setChecked(true);
		click(pay, R.id.btnReedemCard);
		((EditText) pay.findViewById(R.id.txtCardNo)).setText("4000100020003000");
		click(pay, R.id.btnGenerateOtp);
		Button otpButton = pay.findViewById(R.id.btnGenerateOtp);
		// The button text turning into resend_otp marks the first send as finished. server.outbox
		// holds the messages sent, in order.
		waitFor(() -> pay.getString(R.string.resend_otp).contentEquals(otpButton.getText()));
		String sent = server.outbox().get(0);
		assertTrue(otpButton.isEnabled());
		click(pay, R.id.btnGenerateOtp);
		waitFor(() -> "OTP sent again to 9876500001".equals(ShadowToast.getTextOfLatestToast()));
		// A resend delivers the same message, so the first OTP stays valid.
		assertEquals(sent, server.outbox().get(1));

		EditText otp = pay.findViewById(R.id.txtOtp);
		otp.setText("000000");
		click(pay, R.id.btnBookCard);
		// A wrong OTP only sets an error on the field; no screen starts.
		assertEquals(pay.getString(R.string.validOTPno), otp.getError().toString());
		// Pulls the digit run that follows "OTP " out of the sent message.
		otp.setText(sent.replaceAll(".*OTP (\\d+).*", "$1"));
		click(pay, R.id.btnBookCard);
		next(PayCCAvenueActivity.class);
		TicketPrintActivity ticket = next(TicketPrintActivity.class);
		gateway(ticket);
		assertTrue(new SessionManager(ticket).isLoggedIn());
		String url = new SessionManager(ticket).getTicketUrl().replace("PaymentGateway", "Ticket");
		String page = new String(new URL(url).openStream().readAllBytes());
		assertTrue(page, page.contains("paid " + payable));
	}

	@Test
	public void payChecksThePassengersAndTheTerms() {
		PaymentSelectionActivityV2 pay = openPayment(false, "L1", "L2");
		fillPassengers(pay, R.id.ll_passenger_detail, "Asha Patil", "Ravi Patil");
		contact(pay);
		click(pay, R.id.btn_Pay_Paynow);
		// Valid passengers with the terms unchecked give the agreeTandC alert.
		assertEquals(pay.getString(R.string.agreeTandC),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Refilling blanks the second passenger's name, so with the terms accepted the validName
		// alert shows.
		fillPassengers(pay, R.id.ll_passenger_detail, "Asha Patil", "");
		((android.widget.CheckBox) pay.findViewById(R.id.chk_Pay_AcceptTerms)).setChecked(true);
		click(pay, R.id.btn_Pay_Paynow);
		assertEquals(pay.getString(R.string.validName),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void roundTripShowsItsJourneysOffersTheTermsAndCanDropTheReturnLeg() {
		PaymentSelectionActivityV2 pay = openPayment(true, "L1");
		// A single seat each way totals 840.0; after the return leg is dropped, the one-way total
		// is 472.5.
		assertEquals("840.0", text(pay, R.id.tv_Pay_Amount));
		click(pay, R.id.btn_Pay_ViewInfo);
		String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The journey info lists both legs and the chosen seat.
		assertTrue(info, info.contains("Mumbai To Pune") && info.contains("Pune To Mumbai") && info.contains("Seat List: \tL1"));
		click(pay, R.id.btn_Pay_Terms);
		next(TermsConditionActivity.class);

		// Dropping the return leg asks for confirmation, then starts a new
		// PaymentSelectionActivityV2 that has no return passenger rows.
		click(pay, R.id.btn_discardReturnTrip);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
		PaymentSelectionActivityV2 oneWay = next(PaymentSelectionActivityV2.class);
		assertEquals("472.5", text(oneWay, R.id.tv_Pay_Amount));
		assertEquals(0, ((LinearLayout) oneWay.findViewById(R.id.ll_passenger_detail_r)).getChildCount());
	}
}
