/*
 * Drives the home screen's menu rows and icons under Robolectric against the test server held by
 * AppTestBase, and checks what each one opens or shows. The helpers fromMenu, page and dialogText
 * cover the common path. They open the home screen, click a row and take the next started screen,
 * then poll with waitFor until a web page or the newest dialog's title is ready. Tests that change
 * global state do so inside the test body: the service URL, the installed version code, the
 * security manager and the session preferences. The default crash handler is cleared after every
 * test.
 */
package com.galnofen.khairatransporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.khairatransporters.helper.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;

/** The menu's jobs: about us, terms, contact us, gallery, feedback, update, share, exit, switched-off rows, no connection, crash report. */
public class MenuTest extends AppTestBase {

	/**
	 * The crash test depends on an opened screen having installed a process-wide default
	 * uncaught-exception handler. Resetting it to null after each test keeps that handler from
	 * carrying over into later tests run in the same JVM.
	 */
	@After
	public void dropCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Opens the home screen with no intent, clicks the given row id and returns the screen that
	 * click started, typed as the expected class.
	 */
	private static <T extends Activity> T fromMenu(int row, Class<T> screen) {
		click(open(SelectJourneyActivity.class, null), row);
		return next(screen);
	}

	/**
	 * The page is loaded asynchronously, so this polls until the WebView's shadow has recorded a
	 * loadDataWithBaseURL call and then returns the HTML passed to it.
	 */
	private static String page(Activity screen, int webView) {
		ShadowWebView web = shadowOf((WebView) screen.findViewById(webView));
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		return web.getLastLoadDataWithBaseURL().data;
	}

	/**
	 * The app's custom dialogs put their message in txtTitle, so this waits until the newest
	 * dialog exists and contains that view before reading its text.
	 */
	private static String dialogText() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void aboutUsShowsTheCompanyText() {
		assertTrue(page(fromMenu(R.id.linearAboutUs, AboutUsActivity.class), R.id.wv_aboutUs).contains("Demo Bus Lines"));
	}

	@Test
	public void termsAndThePrivacyPolicyRowShowTheServerTerms() {
		// Both the terms row and the privacy-policy row open TermsConditionActivity into the same
		// wv_aboutUs view, and both are checked against the same server terms text.
		assertTrue(page(fromMenu(R.id.linearTermsAndCondition, TermsConditionActivity.class), R.id.wv_aboutUs)
				.contains("Carry a photo ID"));
		assertTrue(page(fromMenu(R.id.linearPrivacyPolicy, TermsConditionActivity.class), R.id.wv_aboutUs)
				.contains("Carry a photo ID"));
	}

	@Test
	public void contactUsShowsTheOfficesOfTheChosenCity() {
		Activity_ContactUs contact = fromMenu(R.id.linearContactUs, Activity_ContactUs.class);
		Spinner cities = (Spinner) contact.findViewById(R.id.sp_contactCity);
		TextView details = (TextView) contact.findViewById(R.id.tv_contactDetails);
		// The cities and the details both come from the server. The wait ends once the spinner has
		// its two cities and the details already show the first city, whose two offices are then
		// checked.
		waitFor(() -> cities.getCount() == 2 && details.getText().length() > 0);
		assertTrue(details.getText().toString().contains("12 Station Road, Dadar East"));
		assertTrue(details.getText().toString().contains("Sector 17, Vashi"));

		// Selecting the second city replaces the details instead of adding to them, which is why
		// the first city's Dadar office must be gone.
		cities.setSelection(1);
		waitFor(() -> details.getText().toString().contains("Swargate"));
		assertTrue(details.getText().toString().contains("020-24400000"));
		assertTrue(details.getText().toString().contains("pune@example.com"));
		assertFalse(details.getText().toString().contains("Dadar"));

		// A second visit shows the stored offices and asks only for the ones changed since.
		Activity_ContactUs again = open(Activity_ContactUs.class, null);
		// On the second visit the activity's lastModifyDate already holds the change time stored
		// by the first load, and the spinner is filled from storage.
		assertEquals("2024-03-05 09:30:00", again.lastModifyDate);
		assertEquals(2, ((Spinner) again.findViewById(R.id.sp_contactCity)).getCount());
	}

	@Test
	public void galleryShowsTheStoredPictures() {
		// The run starts from the splash screen instead of opening the home screen directly, so
		// start-up runs before the gallery row is used. The gallery then holds exactly one picture
		// view.
		Robolectric.buildActivity(SplashScreen.class).setup();
		click(next(SelectJourneyActivity.class), R.id.linearGallery);
		GalleryActivity gallery = next(GalleryActivity.class);
		assertEquals(1, ((LinearLayout) gallery.findViewById(R.id.ll_gallery)).getChildCount());
	}

	private static void fill(Activity screen, String name, String phone, String email, String comment) {
		((EditText) screen.findViewById(R.id.fb_et_name)).setText(name);
		((EditText) screen.findViewById(R.id.fb_et_phone)).setText(phone);
		((EditText) screen.findViewById(R.id.fb_et_email)).setText(email);
		((EditText) screen.findViewById(R.id.fb_et_comment)).setText(comment);
		click(screen, R.id.btn_submit_Feedback);
	}

	@Test
	public void feedbackIsSentAndTheServerAnswerShown() {
		FeedbackActivity feedback = fromMenu(R.id.linearFeedback, FeedbackActivity.class);
		fill(feedback, "Asha", "9876543210", "asha@example.com", "Clean buses");
		assertEquals("Thank you for your feedback", dialogText());
		// The server records each feedback as one string: name, email in angle brackets and phone,
		// followed by the comment.
		assertTrue(server.feedbacks().get(0).contains("Asha <asha@example.com> 9876543210"));
		assertTrue(server.feedbacks().get(0).contains("Comment: Clean buses"));
		// Confirming the server's thank-you dialog finishes the feedback screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void feedbackChecksItsFieldsBeforeSending() {
		// Each fill also presses submit, so every step checks one rule by its toast. The steps are
		// an empty name, a five-digit phone, an email without "@" and an empty comment. None of
		// them may reach the server.
		FeedbackActivity feedback = open(FeedbackActivity.class, null);
		fill(feedback, "", "9876543210", "asha@example.com", "Hi");
		assertEquals(feedback.getString(R.string.FillDetails), ShadowToast.getTextOfLatestToast());
		fill(feedback, "Asha", "98765", "asha@example.com", "Hi");
		assertEquals(feedback.getString(R.string.validMobileNo), ShadowToast.getTextOfLatestToast());
		fill(feedback, "Asha", "9876543210", "asha.example.com", "Hi");
		assertEquals(feedback.getString(R.string.ValidMail), ShadowToast.getTextOfLatestToast());
		fill(feedback, "Asha", "9876543210", "asha@example.com", "");
		assertEquals(feedback.getString(R.string.addCmt), ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedbacks().isEmpty());
	}

	/**
	 * Taps the update icon on a fresh home screen and returns the message of the dialog the check
	 * ends with.
	 */
	private static String checkVersion() {
		click(open(SelectJourneyActivity.class, null), R.id.ivMenuUpdate);
		return dialogText();
	}

	@Test
	public void updateOffersTheNewerVersionOrSaysThisIsTheLatest() {
		// The server's latest is version code 2, optional (type 1); this build is 1.
		assertEquals("A new version of the app is available.", checkVersion());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("Not now", ((TextView) offer.findViewById(R.id.btnNegative)).getText().toString());
		// Accepting the offer starts an intent whose data is a market: URI for the app's package
		// id.
		offer.findViewById(R.id.btnPositive).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.example.northwindcoaches", store.getDataString());

		Context app = RuntimeEnvironment.getApplication();
		// Raising the installed versionCode in the package manager's shadow to the server's 2
		// turns the same check into the latest-version message.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		assertEquals("You are using the latest version.", checkVersion());
	}

	@Test
	public void updateWithoutAReplySaysThereIsNoConnection() {
		// Points the service at a loopback address where the request fails, so the update check
		// gets no reply.
		AppConfig.serviceUrl = "http://127.0.0.1:1/Service.asmx";
		click(open(SelectJourneyActivity.class, null), R.id.ivMenuUpdate);
		// A ProgressDialog shows while the request runs. Once the newest dialog is something else,
		// it is the AlertDialog with the no-connection message.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("You are not connected to Active Network Connection.",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void shareAppOpensAChooserWithTheAppLink() {
		click(open(SelectJourneyActivity.class, null), R.id.linearShareApp);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Sharing starts a chooser that wraps an ACTION_SEND intent, whose text carries the store
		// link with the app's package id.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.example.northwindcoaches"));
	}

	@Test
	public void exitAsksFirstThenEndsTheApp() {
		SelectJourneyActivity home = open(SelectJourneyActivity.class, null);
		click(home, R.id.ivMenuExit);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to exit?", dialogText());
		confirm.findViewById(R.id.btnNegative).performClick();
		// Choosing No must close the dialog and leave the home screen running.
		assertFalse(confirm.isShowing() || home.isFinishing());

		click(home, R.id.ivMenuExit);
		// System.exit is refused here, so that it ends this test rather than the test JVM.
		System.setSecurityManager(new SecurityManager() {
			// Permits every other check, so installing and later clearing this manager does not
			// itself fail.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// Turns System.exit into an exception carrying the status, so the test can assert
				// that the app asked for exit code 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Cleared in finally, so a failing assertion does not leave exit blocked for the rest
			// of the run.
			System.setSecurityManager(null);
		}
		// Even with the exit refused, the home screen has already been told to finish.
		assertTrue(home.isFinishing());
	}

	@Test
	public void switchedOffRowsAndFindBusesOpenTheDisabledScreen() {
		// Home 0, my bookings 2, cancellation 3, find buses 4, about us 14, feedback 15, contact us 16.
		RuntimeEnvironment.getApplication().getSharedPreferences("khaira_session", Context.MODE_PRIVATE).edit()
				.putString("flags", "0,1,0,0,0,1,1,1,1,1,1,1,1,1,0,0,0").commit();
		SelectJourneyActivity home = open(SelectJourneyActivity.class, null);
		// All seven controls are disabled by the flags above. Each click must open
		// DisabledActivity, and the same home screen is reused for every click.
		for (int control : new int[] { R.id.linearHome, R.id.linearMyBookings, R.id.linearCancellation,
				R.id.btn_FindBuses, R.id.linearAboutUs, R.id.linearFeedback, R.id.linearContactUs }) {
			click(home, control);
			DisabledActivity disabled = next(DisabledActivity.class);
			// DisabledActivity's notice is the first child of its content view.
			TextView notice = (TextView) ((ViewGroup) disabled.findViewById(android.R.id.content)).getChildAt(0);
			assertTrue(notice.getText().toString().startsWith("This feature is switched off"));
		}
	}

	@Test
	public void anEmptyReplyOpensTheNoConnectionScreenWhoseRetryRestartsTheApp() {
		AppConfig.serviceUrl = "http://127.0.0.1:1/Service.asmx";
		open(AboutUsActivity.class, null);
		// With no reply, opening About us moves on to InternetErrorActivity, whose Retry button is
		// pressed.
		click(next(InternetErrorActivity.class), R.id.btn_Retry);
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK on the restart intent starts the splash screen on a cleared
		// task rather than on top of the error screen.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void aCrashIsReportedToTheServerAndRetryRestartsTheApp() {
		// A device always has an ANDROID_ID; Robolectric's has none until it is given one.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		open(FeedbackActivity.class, null);
		// Calls the installed handler directly, as the runtime would for an uncaught throw. The
		// report must keep the exception class and message as given, ampersand included.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("seats & fares broke"));
		// The handler kills the app's own process; ShadowProcess only records the kill.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ExceptionHandlerActivity report = next(ExceptionHandlerActivity.class);
		// The report is sent asynchronously. It names the screen that was open ("in Feedback
		// Activity") and the exception text.
		waitFor(() -> !server.exceptionReports().isEmpty());
		assertTrue(server.exceptionReports().get(0).contains("in Feedback Activity"));
		assertTrue(server.exceptionReports().get(0).contains("IllegalStateException: seats & fares broke"));

		click(report, R.id.btn_Retry);
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
	}
}
