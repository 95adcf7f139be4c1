/*
 * Drives the seat map screen through Robolectric: each test reaches it from a bus list built by
 * the SearchTest helpers, taps seat views by id, picks points and presses Continue. Each test then
 * checks which screen was started and what the booking helpers read back from stored data. The
 * helpers must run in order. A bus must be chosen before next() can return the seat screen, and
 * seats can be tapped only after waitFor sees the deck filled. The assertions show that view ids
 * follow the deck order: id 0 is L1 and id 1 is L2.
 */
package com.galnofen.khairatransporters;

import static com.galnofen.khairatransporters.SearchTest.chooseBus;
import static com.galnofen.khairatransporters.SearchTest.day;
import static com.galnofen.khairatransporters.SearchTest.routes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.galnofen.khairatransporters.database.OneWayRouteLauncher;
import com.galnofen.khairatransporters.database.PaymentHelper;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SeatTest extends AppTestBase {

	/** The seat map of the first bus in the list; waits until its seats are drawn. */
	static SeatArrangementActivity seatsOf(AvailableRoutesActivity routes) {
		chooseBus(routes, 0);
		SeatArrangementActivity seats = next(SeatArrangementActivity.class);
		// The deck fills only after the seat layout has loaded; tapping before then would find no
		// view and throw a NullPointerException in tapSeats.
		waitFor(() -> deck(seats).getChildCount() > 0);
		return seats;
	}

	static ViewGroup deck(Activity seats) {
		return (ViewGroup) seats.findViewById(R.id.li_Arrangement);
	}

	static void tapSeats(SeatArrangementActivity seats, int... indexes) {
		for (int i : indexes) {
			// An index with no view on this deck gives null here, so the click throws rather than
			// being skipped.
			deck(seats).findViewById(i).performClick();
		}
	}

	/** Picks the first boarding and dropping points, then taps Continue. */
	static void pointsAndContinue(SeatArrangementActivity seats) {
		((Spinner) seats.findViewById(R.id.sp_BoardingPoint)).setSelection(1);
		((Spinner) seats.findViewById(R.id.sp_DropingPoint)).setSelection(1);
		// Idling the main looper lets the spinners deliver their selections before Continue checks
		// the chosen points.
		shadowOf(Looper.getMainLooper()).idle();
		click(seats, R.id.btn_Continue);
	}

	/** The next screen started, which must be of this class; it is not opened. */
	static void started(Class<?> type) {
		// Each call takes the intent off the shadow's queue, so a second call looks at the launch
		// after this one.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void twoSeatsOfAOneWayTripReachPaymentWithTheirFare() {
		SeatArrangementActivity seats = seatsOf(routes(1, "Mumbai", 2, "Pune", day(1), 0));
		tapSeats(seats, 0, 1);
		click(seats, R.id.btn_ViewSeatSelection);
		// Each seat shows 472.5, which is its base fare of 450 plus 22.5; the two seats give
		// 945.0.
		assertTrue(message(), message().contains("L1 - LB - 472.5\nL2 - LB - 472.5\n\nTotal Fare : 945.0"));
		pointsAndContinue(seats);

		started(PaymentSelectionActivityV2.class);
		OneWayRouteLauncher onward = new OneWayRouteLauncher(seats);
		assertEquals(2, onward.getSeatCount());
		assertEquals("L1,F|L2,F", onward.getSeatDetails());
		// 945.0 is the base 900.0 (2 × 450.0) plus 45.0 of tax and other charges; the per-seat
		// base list starts with a comma.
		assertEquals("945.0 900.0 ,450.0,450.0", onward.getTotalFare() + " " + onward.getBaseFare() + " "
				+ onward.getSeatBaseFares());
		assertEquals("Dadar TT 07:00 AM", onward.getBoardingPointName() + " " + onward.getBoardingTime());
		// Each passenger's details carry the seat's fare.
		assertEquals("L1,F,472.5,1,0*L2,F,472.5,1,0", seats.getSharedPreferences("onward_leg", 0)
				.getString("passengerDetails", ""));
	}

	@Test
	public void aRoundTripGoesThroughTheReturnBusListToPayment() {
		// The last argument is 1 instead of 0, and with it Continue opens a second bus list for
		// the return instead of payment.
		SeatArrangementActivity seats = seatsOf(routes(1, "Mumbai", 2, "Pune", day(1), 1));
		tapSeats(seats, 0);
		pointsAndContinue(seats);

		AvailableRoutesActivity back = next(AvailableRoutesActivity.class);
		// The return list is read only after the reply has arrived; its first item names the
		// reversed route.
		SearchTest.waitForReply();
		assertEquals("Pune - Mumbai", SearchTest.list(back).getAdapter().getItem(0));
		SeatArrangementActivity returnSeats = seatsOf(back);
		tapSeats(returnSeats, 1);
		// btn_upper switches to the upper deck, whose seats sit in li_UpLower; its view 0 is read
		// back below as U1.
		click(returnSeats, R.id.btn_upper);
		((ViewGroup) returnSeats.findViewById(R.id.li_UpLower)).findViewById(0).performClick();
		pointsAndContinue(returnSeats);

		started(PaymentSelectionActivityV2.class);
		assertEquals(2, new SessionManager(seats).getJourneyType());
		// Both helpers read stored data, so the onward leg still reports L1 while PaymentHelper
		// gives the return leg.
		PaymentHelper returnLeg = new PaymentHelper(seats);
		assertEquals("Pune Mumbai L2,F|U1,F", returnLeg.getFromCityName() + " " + returnLeg.getToCityName() + " "
				+ returnLeg.getSeatDetails());
		assertEquals("L1,F", new OneWayRouteLauncher(seats).getSeatDetails());
	}

	@Test
	public void discardingTheReturnTripGoesToPaymentOneWay() {
		AvailableRoutesActivity back = routes(1, "Mumbai", 2, "Pune", day(1), 2);
		click(back, R.id.btn_discardReturnTripAvail);
		// The list screen's discard goes to payment only after the dialog is confirmed, and it
		// sets journey type 0.
		confirm();
		started(PaymentSelectionActivityV2.class);
		SessionManager session = new SessionManager(back);
		assertEquals(0, session.getJourneyType());

		// Type 2 is restored so that the second half can show the seat screen's own discard
		// resetting it; left at 0, the last assertion would pass without that discard doing
		// anything.
		session.setJourneyType(2);
		SeatArrangementActivity seats = seatsOf(back);
		click(seats, R.id.btn_discardReturnTripSeat);
		confirm();
		started(PaymentSelectionActivityV2.class);
		assertEquals(0, session.getJourneyType());
	}

	@Test
	public void inGenderModeEachTapAsksTheGenderEvenWithoutASurcharge() {
		// Flag 13 "0" asks the gender on each tap; the version check's surcharge flag "1" adds the
		// seat's surcharge, which the server leaves empty, to the fare shown.
		RuntimeEnvironment.getApplication().getSharedPreferences("khaira_session", Context.MODE_PRIVATE).edit()
				.putString("flags", "1,1,1,1,1,1,1,1,1,1,1,1,1,0,1,1,1").commit();
		new SessionManager(RuntimeEnvironment.getApplication()).setUpdateInfo(0, "", 0, "", "1");
		SeatArrangementActivity seats = seatsOf(routes(1, "Mumbai", 2, "Pune", day(1), 0));
		tapSeats(seats, 0);
		// The empty surcharge leaves the total at the base fare of 450.0.
		assertTrue(message(), message().endsWith("Surcharge: \n\t Total Fare: 450.0"));
		// The negative button records F and the positive button records M, as the final seat
		// details L1,F|L2,M show.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		tapSeats(seats, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pointsAndContinue(seats);

		started(PaymentSelectionActivityV2.class);
		assertEquals("L1,F|L2,M", new OneWayRouteLauncher(seats).getSeatDetails());
	}

	@Test
	public void aBusWithoutBoardingPointsStillContinues() {
		AvailableRoutesActivity routes = routes(1, "Mumbai", 2, "Pune", day(1), 0);
		chooseBus(routes, 0);
		// The server named no boarding points for this bus.
		routes.getSharedPreferences("onward_leg", Context.MODE_PRIVATE).edit().putString("boardingPoints", "")
				.commit();
		// The empty list is written after the bus is chosen and before the seat screen is fetched,
		// so that the screen builds its points from it.
		SeatArrangementActivity seats = next(SeatArrangementActivity.class);
		waitFor(() -> deck(seats).getChildCount() > 0);
		tapSeats(seats, 0);
		((Spinner) seats.findViewById(R.id.sp_DropingPoint)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		click(seats, R.id.btn_Continue);

		started(PaymentSelectionActivityV2.class);
		assertEquals(1, new OneWayRouteLauncher(seats).getSeatCount());
	}

	private static void confirm() {
		// The confirmation is a plain Dialog with its own btnPositive, not an AlertDialog, so
		// ShadowAlertDialog would not find it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnPositive).performClick();
		// Idling lets the click's dismissal run before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void bookedSeatsTenSeatsAtMostAndTheChecksOfContinue() {
		// The home screen stores the seat colours.
		TransportDatabaseHelper database = new TransportDatabaseHelper(open(SelectJourneyActivity.class, null));
		// The legend colour checked below comes from the stored seat layouts, so the test waits
		// until the home screen has saved them.
		waitFor(() -> !database.getSeatLayouts().isEmpty());
		AvailableRoutesActivity routes = routes(1, "Mumbai", 2, "Pune", day(1), 0);
		chooseBus(routes, 0);
		// Someone else holds L1 before the map loads.
		new WebServiceClient().callService("BlockSeatV2", new SoapRequestBuilder().blockSeatV2(0,
				new OneWayRouteLauncher(routes).getReferenceNumber(), "Other", "", "L1,M", "other@example.com",
				"9876500001", 101, 450, 1));
		// The block is placed after chooseBus, which supplies the reference number, and before the
		// map loads, so L1 (view 0) comes up disabled.
		SeatArrangementActivity seats = next(SeatArrangementActivity.class);
		waitFor(() -> deck(seats).getChildCount() > 0);
		assertFalse(deck(seats).findViewById(0).isEnabled());
		assertEquals(Color.parseColor("#4CAF50"), ((GradientDrawable) seats.findViewById(R.id.viewAvailable)
				.getBackground()).getColors()[0]);
		assertTrue(deck(seats).findViewById(1).isEnabled());

		click(seats, R.id.btn_Continue);
		assertEquals("Please select at least one seat.", message());

		// L1 is taken, so ids 1 to 10 make ten seats and the eleventh tap, id 11, is refused.
		tapSeats(seats, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
		assertEquals("You cannot select more than ten seats.", message());
		assertFalse(deck(seats).findViewById(11).isSelected());

		// Ten seats pass the count check, but no boarding point was chosen, so a toast appears and
		// no screen starts.
		click(seats, R.id.btn_Continue);
		assertEquals("Please select a boarding point.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static String message() {
		// This reads the latest AlertDialog and fails with a NullPointerException if none has been
		// shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
