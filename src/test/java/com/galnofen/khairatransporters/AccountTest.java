/*
 * Drives the account screens end to end under Robolectric against the stub booking server that
 * AppTestBase starts: registration with code verification, login, forgotten password, logout and
 * guest use, plus the refusal paths. Each test opens a screen, types into its fields and clicks,
 * then either follows the next started activity or waits for an alert with an exact message.
 * Verification codes and mails are read back from the server's outbox, so the assertions depend on
 * the wording the stub produces.
 */
package com.galnofen.khairatransporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galnofen.khairatransporters.database.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AccountTest extends AppTestBase {

	@Test
	public void registerVerifyAndLogInThenTheMenuShowsTheUser() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_register);
		RegistrationActivity registration = next(RegistrationActivity.class);
		fill(registration, "Asha Rao", "9000012345", "asha@example.com", "secret1", "secret1");
		click(registration, R.id.btn_Registration);

		VerificationActivity verification = next(VerificationActivity.class);
		// The number entered as plain digits is shown with a country prefix and a space after the
		// fifth digit.
		assertEquals("+91 90000 12345", text(verification, R.id.tv_mob_num));
		// The code is taken from the newest outbox message, so this must come after the
		// registration request that made the server send it.
		type(verification, R.id.et_VarificationCode, lastCode());
		click(verification, R.id.btn_Submit);
		// ok clicks the button and idles the looper, letting the activity act on the dismissal
		// before next looks for the started screen.
		ok(alertSays("Your account is verified. Please log in"));

		login = next(LoginActivity.class);
		type(login, R.id.et_loginEmail, "asha@example.com");
		type(login, R.id.et_loginPassword, "secret1");
		click(login, R.id.btn_login);
		SelectJourneyActivity home = next(SelectJourneyActivity.class);
		// The menu shows the name, mobile and e-mail the login stored in the session, and its
		// entry switches to Logout.
		assertEquals("Asha Rao", text(home, R.id.tv_userName));
		assertEquals("9000012345", text(home, R.id.tv_mobile));
		assertEquals("asha@example.com", text(home, R.id.tv_email));
		assertEquals("Logout", text(home, R.id.ivMenuLogout));
	}

	@Test
	public void forgotPasswordMailsThePasswordOfAMatchingAccount() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.tv_forgotPassword);
		Activity_ForgotPassword forgot = next(Activity_ForgotPassword.class);
		type(forgot, R.id.et_EmailAddress, "demo@example.com");
		type(forgot, R.id.et_MobileNo, "9999999999");
		click(forgot, R.id.btn_submit);
		// The mobile does not match the account, so the screen stays open for another try.
		ok(alertSays("No account found for this e-mail and mobile number"));
		assertFalse(forgot.isFinishing());

		// Only the mobile changes; the e-mail typed before stays in its field.
		type(forgot, R.id.et_MobileNo, "9876500009");
		click(forgot, R.id.btn_submit);
		ok(alertSays("Your password has been sent to demo@example.com"));
		assertTrue(forgot.isFinishing());
		// The stub keeps the mail in its outbox, so the test can check the recipient and the
		// content exactly.
		assertTrue(server.outbox().contains("Mail to demo@example.com: your password is demo123"));
	}

	@Test
	public void logOutFromTheMenuThenGoOnAsAGuest() {
		// The session is written directly, so the home screen opens as a logged-in user without a
		// login request.
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.setUserId(1);
		session.setLoginSession(true, "Demo Traveller", "9876500009", "demo@example.com");
		SelectJourneyActivity home = open(SelectJourneyActivity.class, null);
		click(home, R.id.ivMenuLogout);
		// Logout confirms in a custom dialog rather than an AlertDialog, so its title and button
		// are found by view id.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.aresurelogout), ((TextView) confirm.findViewById(R.id.txtTitle)).getText().toString());
		confirm.findViewById(R.id.btnPositive).performClick();

		LoginActivity login = next(LoginActivity.class);
		// Confirming clears the login flag and resets the stored user id to 0.
		assertFalse(session.isLoggedIn());
		assertEquals(0, session.getUserId());
		click(login, R.id.btn_guest);
		home = next(SelectJourneyActivity.class);
		// As a guest, the mobile line shows a greeting and the menu entry offers Login instead.
		assertEquals("Hi Guest", text(home, R.id.tv_mobile));
		assertEquals("Login", text(home, R.id.ivMenuLogout));
	}

	@Test
	public void aWrongPasswordOrAnUnknownEmailIsRefused() {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.et_loginEmail, "demo@example.com");
		type(login, R.id.et_loginPassword, "wrong1");
		click(login, R.id.btn_login);
		// A wrong password and an unknown e-mail get the same message, so the two cases look alike
		// on screen.
		ok(alertSays("Invalid e-mail or password"));
		type(login, R.id.et_loginEmail, "nobody@example.com");
		type(login, R.id.et_loginPassword, "demo123");
		click(login, R.id.btn_login);
		// The second alert is only awaited, not dismissed; the test ends while it is showing.
		alertSays("Invalid e-mail or password");
		assertFalse(new SessionManager(login).isLoggedIn());
		// No activity was started, so neither attempt reached the home screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void registrationRefusesPasswordsThatDifferAndShowsTheServersRefusal() {
		RegistrationActivity registration = open(RegistrationActivity.class, null);
		fill(registration, "Demo", "9876500001", "new@example.com", "secret1", "secret2");
		click(registration, R.id.btn_Registration);
		// A mismatch between the two passwords gives a toast rather than an alert.
		assertEquals(registration.getString(R.string.validConfirmPwd), ShadowToast.getTextOfLatestToast());

		fill(registration, "Demo", "9876500001", "demo@example.com", "secret1", "secret1");
		click(registration, R.id.btn_Registration);
		// The server refuses an e-mail that already has an account; no verification screen opens
		// and no message reaches the outbox.
		alertSays("This e-mail is already registered");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(server.outbox().isEmpty());
	}

	@Test
	public void resendNeedsTheCaptchaAndAWrongCodeIsRefused() {
		// Opening the verification screen directly with the registration extras skips the
		// registration request.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
				.putExtra("REG_NAME", "Asha Rao").putExtra("REG_PHONE", "9000012345")
				.putExtra("REG_EMAIL", "asha@example.com").putExtra("REG_GENDER", "Female")
				.putExtra("REG_PASSWORD", "secret1");
		VerificationActivity verification = open(VerificationActivity.class, intent);
		click(verification, R.id.tv_click);
		// The captcha is read back from the screen after the click, so the test need not know how
		// it is made.
		String captcha = text(verification, R.id.tv_captcha);
		// Appending a character guarantees a mismatch whatever the captcha is.
		type(verification, R.id.et_captcha, captcha + "x");
		click(verification, R.id.btn_Resend);
		ok(alertSays(verification.getString(R.string.ValidCaptchacode)));
		type(verification, R.id.et_captcha, text(verification, R.id.tv_captcha));
		click(verification, R.id.btn_Resend);
		// Resending finishes in the background; the wait ends once exactly one message is in the
		// outbox and the latest dialog has closed.
		waitFor(() -> server.outbox().size() == 1 && !ShadowDialog.getLatestDialog().isShowing());

		String code = lastCode();
		// Picks a code that differs from the real one, 0001 when the real code is 0000, so the
		// submission is always wrong.
		type(verification, R.id.et_VarificationCode, code.equals("0000") ? "0001" : "0000");
		click(verification, R.id.btn_Submit);
		alertSays("Wrong verification code");
		assertFalse(verification.isFinishing());
	}

	/**
	 * Fills the five registration fields in form order: name, phone, e-mail, password and
	 * confirmation.
	 */
	private static void fill(Activity a, String name, String phone, String email, String password, String confirm) {
		type(a, R.id.txtName, name);
		type(a, R.id.txtPhone, phone);
		type(a, R.id.txtEmail, email);
		type(a, R.id.rg_et_password, password);
		type(a, R.id.rg_et_confirmpassword, confirm);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for an alert with this message and returns it. */
	private static AlertDialog alertSays(String message) {
		// Polls because replies arrive off the main thread; String.valueOf turns a null message
		// into text, so the comparison cannot throw.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(AlertDialog alert) {
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's listener and anything it posts before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The verification code the server last sent. */
	private String lastCode() {
		List<String> outbox = server.outbox();
		// Fails on an empty outbox, since index -1 is out of range.
		String last = outbox.get(outbox.size() - 1);
		// Returns the text after the phrase, e.g. "your verification code 4821" gives "4821"; if
		// the phrase is missing, indexOf gives -1 and the substring starts 17 characters in.
		return last.substring(last.indexOf("verification code ") + "verification code ".length());
	}
}
