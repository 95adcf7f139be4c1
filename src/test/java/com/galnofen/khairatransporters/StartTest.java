/*
 * Covers start-up and the home screen. The splash run opens the home screen and stores banners in
 * the database. A city list saved straight into the database is read back by the source-city
 * field. The menu button toggles a sliding panel. Animations are stepped by advancing the main
 * looper's clock by hand.
 */
package com.galnofen.khairatransporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.model.CityItem;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

public class StartTest extends AppTestBase {

	@Test
	public void splashStoresTheBannersAndOpensTheHomeScreen() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		// next() expects the home screen to be the activity the splash screen started.
		SelectJourneyActivity home = next(SelectJourneyActivity.class);

		assertNotNull(home.findViewById(R.id.actv_SourceCity));
		assertNotNull(home.findViewById(R.id.btn_FindBuses));
		TransportDatabaseHelper database = new TransportDatabaseHelper(home);
		assertFalse(database.getType1Banners().isEmpty());
		assertFalse(database.getType4Banners().isEmpty());
	}

	/** A saved city list holding an entry with no id; the home screen lists the stored names. */
	@Test
	public void aCityListEntryWithoutAnIdIsNotStored() {
		CityItem pune = new CityItem();
		pune.cityId = 2;
		pune.cityName = "Pune";
		new TransportDatabaseHelper(RuntimeEnvironment.getApplication())
				.saveSourceCities(Arrays.asList(pune, new CityItem()));

		SelectJourneyActivity home = open(SelectJourneyActivity.class, null);
		AutoCompleteTextView from = (AutoCompleteTextView) home.findViewById(R.id.actv_SourceCity);
		// A count of 2 with Pune at index 1 shows that the entry without an id added nothing.
		assertEquals(2, from.getAdapter().getCount());
		assertEquals("Pune", from.getAdapter().getItem(1));
	}

	@Test
	public void theMenuButtonOpensAndClosesTheMenu() {
		SelectJourneyActivity home = open(SelectJourneyActivity.class, null);
		SlidingUpPanelLayout panel = (SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout);
		// The panel starts expanded, so the first tap is expected to collapse it.
		assertEquals(PanelState.EXPANDED, panel.getPanelState());

		click(home, R.id.ib_menuButton);
		assertEquals(PanelState.COLLAPSED, settle(panel));
		click(home, R.id.ib_menuButton);
		assertEquals(PanelState.EXPANDED, settle(panel));
	}

	/** Lets the panel's slide run to its end, frame by frame. */
	private static PanelState settle(SlidingUpPanelLayout panel) {
		PanelState start = panel.getPanelState();
		// The loop stops once the state has left its starting value and is not DRAGGING, or after
		// 100 frames of 20 ms (2 s of clock time); either way it returns the state at that point.
		for (int frame = 0; frame < 100 && (panel.getPanelState() == start
				|| panel.getPanelState() == PanelState.DRAGGING); frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Each frame calls computeScroll by hand after advancing the clock, so the slide moves
			// forward one step.
			panel.computeScroll();
		}
		return panel.getPanelState();
	}
}
