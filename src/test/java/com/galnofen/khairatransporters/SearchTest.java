/*
 * Covers the search path from the home screen through the bus list to the seat screen, against the
 * test server. The helpers are package-visible statics, so other tests in the package can call
 * them. homeFrom types a source once the cities load, routes stores a search in the session as the
 * home screen would and opens the bus list, waitForReply waits for the loading dialog to close,
 * and chooseBus taps a row once the list's double-tap guard has passed. Dates come from day(),
 * relative to today, so expected values follow the run date.
 */
package com.galnofen.khairatransporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnofen.khairatransporters.database.OneWayRouteLauncher;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.model.BookingDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SearchTest extends AppTestBase {

	/** The home screen with its cities loaded and the source typed; waits for the destinations. */
	static SelectJourneyActivity homeFrom(String source) {
		SelectJourneyActivity home = open(SelectJourneyActivity.class, null);
		AutoCompleteTextView from = (AutoCompleteTextView) home.findViewById(R.id.actv_SourceCity);
		AutoCompleteTextView to = (AutoCompleteTextView) home.findViewById(R.id.actv_DestiCity);
		// The destination adapter is set only after a source is typed, so each step waits for the
		// adapter it needs.
		waitFor(() -> from.getAdapter() != null);
		from.setText(source);
		waitFor(() -> to.getAdapter() != null);
		return home;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** dd-MM-yyyy of today plus days. */
	static String day(int days) {
		// Uses the default time zone and locale, the same dd-MM-yyyy form the session stores.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(c.getTime());
	}

	/** Opens the bus list for a search stored as SelectJourneyActivity stores it; waits for the reply. */
	static AvailableRoutesActivity routes(int from, String fromName, int to, String toName, String date, int type) {
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.setSourceCity(from, fromName);
		session.setDestinationCity(to, toName);
		session.setOnwardDate(date, "");
		// A one-way search gets an empty return date; any other type returns two days ahead.
		session.setReturnDate(type == 0 ? "" : day(2), "");
		session.setJourneyType(type);
		AvailableRoutesActivity list = open(AvailableRoutesActivity.class, null);
		waitForReply();
		return list;
	}

	static void waitForReply() {
		// Assumes the newest dialog is the loading dialog; with no dialog shown at all,
		// getLatestDialog is null and this throws.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.li_AvailableRoots);
	}

	/** Taps a row of the bus list, past the list's two-second guard against double taps. */
	static void chooseBus(AvailableRoutesActivity routes, int row) {
		// Advances the main looper three seconds, beyond the two-second guard, so the tap is not
		// ignored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ListView list = list(routes);
		// getView builds a fresh row view for the tap; the position and id passed are both the row
		// index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void searchBetweenTwoCitiesListsThatDaysServicesAndKeepsTheSearch() {
		SelectJourneyActivity home = homeFrom("Mumbai");
		((TextView) home.findViewById(R.id.actv_DestiCity)).setText("Pune");
		click(home, R.id.btn_FindBuses);

		AvailableRoutesActivity routes = next(AvailableRoutesActivity.class);
		waitForReply();
		// The server has two Mumbai to Pune buses today. The first row's title is "Mumbai - Pune",
		// and the no-route notice stays hidden.
		assertEquals(2, list(routes).getAdapter().getCount());
		assertEquals("Mumbai - Pune", list(routes).getAdapter().getItem(0));
		assertEquals(View.GONE, routes.findViewById(R.id.tv_noRoute).getVisibility());
		// The header shows today's date in the long weekday form.
		assertEquals(new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault()).format(new Date()),
				text(routes, R.id.txtViewDate));
		TransportDatabaseHelper database = new TransportDatabaseHelper(routes);
		BookingDetails recent = database.getRecentSearches().get(0);
		// The search is stored both as a recent search with ids, names and date, and as the last
		// searched pair.
		assertEquals("1 Mumbai 2 Pune " + day(0), recent.fromCityId + " " + recent.fromCityName + " "
				+ recent.toCityId + " " + recent.toCityName + " " + recent.date);
		assertEquals("Pune", database.getLastSearchCities().get(0).getToCityName());

		// The next search starts from the last one.
		SelectJourneyActivity again = open(SelectJourneyActivity.class, null);
		assertEquals("Mumbai", text(again, R.id.actv_SourceCity));
		assertEquals("Pune", text(again, R.id.actv_DestiCity));
		// Another destination picked there is the one searched.
		AutoCompleteTextView to = (AutoCompleteTextView) again.findViewById(R.id.actv_DestiCity);
		// Waits until the destination list has reloaded with its placeholder as item 0, so
		// "Nashik" is matched against the new list.
		waitFor(() -> "Select Destination City".equals(to.getAdapter().getItem(0)));
		to.setText("Nashik");
		click(again, R.id.btn_FindBuses);
		SessionManager session = new SessionManager(again);
		// The session now holds Nashik's id 3, not the prefilled Pune.
		assertEquals("3 Nashik", session.getToCityId() + " " + session.getToCityName());
	}

	@Test
	public void theNoticesTheDiscountDialogAndTheBannersShowAtStart() {
		new SessionManager(RuntimeEnvironment.getApplication()).setUpdateInfo(1, "New: sleeper buses", 0, "", "0");
		Robolectric.buildActivity(SplashScreen.class).setup();
		SelectJourneyActivity home = next(SelectJourneyActivity.class);
		// The notice stored in the session shows as an AlertDialog on the home screen reached from
		// the splash screen.
		assertEquals("New: sleeper buses", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The discount dialog is the first dialog shown, ahead of the notice.
		Dialog discount = ShadowDialog.getShownDialogs().get(0);
		assertTrue(discount.isShowing());
		ImageView bottom = (ImageView) home.findViewById(R.id.imgBottomBanner);
		ImageView offer = (ImageView) discount.findViewById(R.id.btnimgdis);
		// The banners load in the background; each poll moves the looper 100 ms on until both
		// images have a drawable.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return bottom.getDrawable() != null && offer.getDrawable() != null;
		});

		// The cities load once the dialog is closed, and it does not show again.
		discount.findViewById(R.id.btnClose).performClick();
		waitFor(() -> ((AutoCompleteTextView) home.findViewById(R.id.actv_SourceCity)).getAdapter() != null);
		// Closing the dialog loads the cities and marks the discount as shown. The start-up has
		// also stored the seat layout colours.
		assertTrue(new SessionManager(home).isDiscountShown());
		assertEquals("#4CAF50", new TransportDatabaseHelper(home).getSeatLayouts().get(0).availableColor);
	}

	@Test
	public void theDiscountDialogOverStoredCitiesStopsWithTheScreenAndLeavesTheirSuggestions() {
		// Runs first so the cities are already stored when the splash screen and discount dialog
		// come up.
		homeFrom("Mumbai");
		Robolectric.buildActivity(SplashScreen.class).setup();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		// Left while the dialog shows: its banners no longer turn.
		ActivityController<SelectJourneyActivity> left = Robolectric.buildActivity(SelectJourneyActivity.class).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// After destroy, nothing is left scheduled on the main looper, so the banner rotation
		// stopped with the screen.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		SelectJourneyActivity home = Robolectric.buildActivity(SelectJourneyActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
		// On a new home screen, closing the dialog fills both suggestion lists at once from the
		// stored cities, with no wait.
		assertTrue(((AutoCompleteTextView) home.findViewById(R.id.actv_SourceCity)).getAdapter() != null);
		assertTrue(((AutoCompleteTextView) home.findViewById(R.id.actv_DestiCity)).getAdapter() != null);
	}

	@Test
	public void theNextDayArrowSearchesTheFollowingDay() {
		AvailableRoutesActivity routes = routes(1, "Mumbai", 2, "Pune", day(0), 0);
		click(routes, R.id.imgNextDate);
		waitForReply();

		assertEquals(day(1), new SessionManager(routes).getOnwardDate());
		assertEquals(2, list(routes).getAdapter().getCount());
		// After moving past today, the previous-day arrow shows.
		assertEquals(View.VISIBLE, routes.findViewById(R.id.imgPrevDate).getVisibility());
	}

	@Test
	public void aDatePickedSearchesThatDayAndTheOnwardDayStopsAtTheReturnDay() {
		AvailableRoutesActivity routes = routes(1, "Mumbai", 2, "Pune", day(0), 1);
		// A round trip (type 1) returning in two days leaves room for the next-day arrow.
		assertEquals(View.VISIBLE, routes.findViewById(R.id.imgNextDate).getVisibility());
		click(routes, R.id.txtViewDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar returnDay = Calendar.getInstance();
		returnDay.add(Calendar.DAY_OF_YEAR, 2);
		// Picking the return day itself makes the onward date equal the return date, so the
		// next-day arrow becomes invisible.
		picker.updateDate(returnDay.get(Calendar.YEAR), returnDay.get(Calendar.MONTH),
				returnDay.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForReply();

		assertEquals(day(2), new SessionManager(routes).getOnwardDate());
		assertEquals(2, list(routes).getAdapter().getCount());
		assertEquals(View.INVISIBLE, routes.findViewById(R.id.imgNextDate).getVisibility());
	}

	@Test
	public void swapTurnsTheSearchAroundAndTomorrowSearchesAtOnce() {
		SelectJourneyActivity home = homeFrom("Mumbai");
		((TextView) home.findViewById(R.id.actv_DestiCity)).setText("Pune");
		click(home, R.id.ib_swap);
		// The swap updates the destination asynchronously, so the test waits for it before
		// checking the source.
		waitFor(() -> text(home, R.id.actv_DestiCity).equals("Mumbai"));
		assertEquals("Pune", text(home, R.id.actv_SourceCity));

		click(home, R.id.btnSelectJorneyTomorrow);
		SessionManager session = new SessionManager(home);
		// The tomorrow button saves the swapped cities with day(1) and opens the bus list at once.
		assertEquals("2 Pune 1 Mumbai " + day(1), session.getFromCityId() + " " + session.getFromCityName() + " "
				+ session.getToCityId() + " " + session.getToCityName() + " " + session.getOnwardDate());
		next(AvailableRoutesActivity.class);
	}

	@Test
	public void aRecentSearchChosenFillsTheSearch() {
		// With nothing stored, the list screen finishes right away and shows a toast.
		assertTrue(open(Activity_RecentSearchList.class, null).isFinishing());
		assertEquals("No recent searches.", ShadowToast.getTextOfLatestToast());

		TransportDatabaseHelper database = new TransportDatabaseHelper(RuntimeEnvironment.getApplication());
		database.saveRecentSearch(search("1", "Mumbai", "2", "Pune"));
		database.saveRecentSearch(search("2", "Pune", "4", "Aurangabad"));
		// The last search is set to Pune and Aurangabad, so Mumbai and Pune on the home screen
		// must come from the chosen row. Row 1 is the earlier-saved search, which puts the newest
		// search first.
		database.saveLastSearchCity("Pune", "Aurangabad", "2", "4");
		Activity_RecentSearchList recent = open(Activity_RecentSearchList.class, null);
		ListView list = (ListView) recent.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).performClick();

		SelectJourneyActivity home = next(SelectJourneyActivity.class);
		assertEquals("Mumbai", text(home, R.id.actv_SourceCity));
		assertEquals("Pune", text(home, R.id.actv_DestiCity));
	}

	private static BookingDetails search(String fromId, String from, String toId, String to) {
		BookingDetails b = new BookingDetails();
		b.fromCityId = fromId;
		b.fromCityName = from;
		b.toCityId = toId;
		b.toCityName = to;
		// Every search built here is dated tomorrow.
		b.date = day(1);
		return b;
	}

	@Test
	public void choosingABusStoresItAndOpensItsSeats() {
		AvailableRoutesActivity routes = routes(1, "Mumbai", 2, "Pune", day(1), 0);
		chooseBus(routes, 1);

		SeatArrangementActivity seats = next(SeatArrangementActivity.class);
		// Tapping row 1, the second bus, passes its BUSTYPE 1 to the seat screen and stores that
		// bus as the onward route.
		assertEquals(1, seats.getIntent().getIntExtra("BUSTYPE", 0));
		OneWayRouteLauncher onward = new OneWayRouteLauncher(seats);
		assertEquals("Mumbai - Pune 10:30 PM", onward.getRouteName() + " " + onward.getDepartureTime());
		assertEquals("Mumbai To Pune", text(seats, R.id.tv_FromTo));
	}

	@Test
	public void theSameCityOnBothSidesIsRefused() {
		SelectJourneyActivity home = homeFrom("Mumbai");
		// The source changes to Pune; before its destinations arrive, Pune is typed as destination.
		((TextView) home.findViewById(R.id.actv_SourceCity)).setText("Pune");
		((TextView) home.findViewById(R.id.actv_DestiCity)).setText("Pune");

		// Typing the source's own city as destination is refused with a toast, and the destination
		// is cleared.
		assertEquals("From city and to city cannot be the same.", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(home, R.id.actv_DestiCity));
	}

	@Test
	public void aDayWithoutServiceShowsNoRoute() {
		Calendar tuesday = Calendar.getInstance();
		int days = 1;
		// Counts the days to the next Tuesday, from 1 to 7. If today is Sunday, Monday gives days
		// 1 and Tuesday gives 2; if today is Tuesday, the count reaches 7.
		for (tuesday.add(Calendar.DAY_OF_YEAR, 1); tuesday.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY; days++) {
			tuesday.add(Calendar.DAY_OF_YEAR, 1);
		}
		AvailableRoutesActivity routes = routes(1, "Mumbai", 3, "Nashik", day(days), 0);

		assertEquals(View.VISIBLE, routes.findViewById(R.id.tv_noRoute).getVisibility());
		// With no buses, the list gets no adapter and the search is not saved as a recent search.
		assertNull(list(routes).getAdapter());
		assertTrue(new TransportDatabaseHelper(routes).getRecentSearches().isEmpty());
	}
}
