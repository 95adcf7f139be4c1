/*
 * Base for the Robolectric tests: before each test it starts a fresh stub booking server, started
 * with 0, and points AppConfig's two URLs at it; after the test it stops the server. The helpers
 * open screens through ActivityController, click views and poll the main looper. Polling is needed
 * because the app's requests finish on background threads, while Robolectric runs main-thread work
 * only when told to.
 */
package com.galnofen.khairatransporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galnofen.khairatransporters.helper.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubserver.BookingServer;

/** Starts the replacement booking server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BookingServer server;

	@Before
	public void startServer() {
		server = BookingServer.start(0);
		// The static fields are overwritten per test, so every request made during the test goes
		// to this server.
		AppConfig.serviceUrl = server.serviceUrl();
		AppConfig.exceptionServiceUrl = server.exceptionServiceUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as requests finish in the background. */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 20 seconds; each round first runs queued main-thread work, then sleeps 20
		// milliseconds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next screen the app started; waits for it, checks its class and opens it. */
	protected static <T extends Activity> T next(Class<T> type) {
		final Intent[] started = new Intent[1];
		// The one-slot array lets the lambda keep the intent it found, since a lambda may capture
		// only effectively final locals.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		// Reusing the started intent gives the new screen the same extras the app passed.
		return open(type, started[0]);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup takes the activity through create, start, resume and visible before it is
		// returned.
		return controller.setup().get();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		// Idling runs what the click posted on the main thread; background work still needs
		// waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
