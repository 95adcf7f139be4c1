/*
 * Runs the screen where a newly registered user enters the code sent by SMS, using registration
 * details passed in as intent extras. Submitting sends a verification request, and a resend is
 * allowed only after the user copies a locally generated captcha; that resend repeats the
 * registration request. Both requests run through ServerRequestTask, whose onPostExecute picks a
 * branch by request name and calls a parser. The parser fills the shared status and message
 * fields, and onPostExecute reads them straight after, so each click handler resets those fields
 * before sending. The back key and the menu button both ask for confirmation before going to
 * SelectJourneyActivity.
 */
package com.galnofen.khairatransporters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VerificationActivity extends BaseActivity {

	private TextView smsInfoText;
	private EditText verificationCodeInput;
	private TextView captchaText;
	private EditText captchaInput;
	private Button resendButton;
	private Button submitButton;
	private Button showCaptchaButton;
	private TextView changeMobileText;
	private TextView mobileNumberText;
	private Button editMobileButton;
	private LinearLayout captchaLayout;
	private ProgressDialog progressDialog;
	/**
	 * Registration details copied from the launching intent and reused unchanged by every resend;
	 * phonePrefix and phoneSuffix exist only to format the number for display.
	 */
	String userName, phonePrefix, phoneSuffix, verificationMessage,
			registrationMessage, phoneNumber, email, gender, password;
	/**
	 * Written by the parsers and read by onPostExecute. A nonzero verificationStatus is treated as
	 * success, while registration needs registrationStatus above zero.
	 */
	private int verificationStatus, registrationStatus, registrationRetryCount, applicationId;

	Bundle intentExtras;
	/**
	 * Rebuilt on every back press or menu tap, so this field only refers to the most recent
	 * confirmation dialog.
	 */
	private Dialog exitDialog;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webServiceClient = new WebServiceClient();
	String activityTag = "Verification Activity";

	/**
	 * Replaces the default back behaviour with a confirmation dialog. Because setCancelable(false)
	 * is set, the dialog closes only through its two buttons. Positive opens SelectJourneyActivity
	 * and finishes this screen, and negative only closes the dialog.
	 */
	@Override
	public void onBackPressed() {

		exitDialog = new Dialog(VerificationActivity.this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exitdialog);
		exitDialog.setCancelable(false);

		Button btnPositive = (Button) exitDialog
				.findViewById(R.id.btnPositive);
		Button btnNegative = (Button) exitDialog
				.findViewById(R.id.btnNegative);
		btnPositive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.cancel();
				Intent i = new Intent(VerificationActivity.this,
						SelectJourneyActivity.class);
				startActivity(i);
				finish();

			}
		});
		btnNegative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.cancel();

			}
		});

		exitDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);

		// Installs a process-wide handler for uncaught exceptions on every thread, replaced again
		// each time this activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(
				VerificationActivity.this, activityTag));
		ImageButton menuButton = (ImageButton) findViewById(R.id.ib_menuButton);
		menuButton.setImageResource(R.drawable.ic_action_back);

		smsInfoText = (TextView) findViewById(R.id.tv_sms);

		TextView titleText =(TextView) findViewById(R.id.txtTitle_Base);
		verificationCodeInput = (EditText) findViewById(R.id.et_VarificationCode);

		captchaText = (TextView) findViewById(R.id.tv_captcha);
		captchaInput = (EditText) findViewById(R.id.et_captcha);
		resendButton = (Button) findViewById(R.id.btn_Resend);
		showCaptchaButton = (Button) findViewById(R.id.tv_click);

		mobileNumberText = (TextView) findViewById(R.id.tv_mob_num);
		editMobileButton = (Button) findViewById(R.id.tv_click_mo);
		changeMobileText = (TextView) findViewById(R.id.tv_change_mobile);
		submitButton = (Button) findViewById(R.id.btn_Submit);
		captchaLayout = (LinearLayout) findViewById(R.id.et_ll_captcha);

		titleText = (TextView) findViewById(R.id.txtTitle_Base);
		titleText.setText(R.string.UserVerification);

		intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			userName = intentExtras.getString("REG_NAME");
			phoneNumber = intentExtras.getString("REG_PHONE");
			email = intentExtras.getString("REG_EMAIL");
			gender = intentExtras.getString("REG_GENDER");
			password = intentExtras.getString("REG_PASSWORD");
			// Expects at least five digits, since substring(0, 5) throws on shorter input; for
			// example "9876543210" splits into "98765" and "43210" and is shown as "+91 98765
			// 43210".
			if (phoneNumber != null && phoneNumber.length() > 0) {
				phonePrefix = phoneNumber.substring(0, 5);
				phoneSuffix = phoneNumber.substring(5);
				mobileNumberText.setText("+91 " + phonePrefix + " "
						+ phoneSuffix);
			}
		

		}

		smsInfoText.setText(getString(R.string.vrifymsg1)
				+ getString(R.string.verifymsg));

		// Swaps the edit-number links for the captcha row and resend button, then draws a new
		// captcha. The 32 allowed characters leave out i, l, o and 0, which gives 32^5 =
		// 33,554,432 possible codes.
		showCaptchaButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				captchaText.setVisibility(View.VISIBLE);
				captchaLayout.setVisibility(View.VISIBLE);
				resendButton.setVisibility(View.VISIBLE);
				showCaptchaButton.setVisibility(View.GONE);
				editMobileButton.setVisibility(View.GONE);
				changeMobileText.setVisibility(View.GONE);

				// Five-character captcha without easily confused characters
				final char[] allowchars = "abcdefghjkmnpqrstuvwxyz123456789"
						.toCharArray();
				StringBuilder result = new StringBuilder();
				Random rnd = new Random();
				for (int i = 0; i < 5; i++)
					result.append(allowchars[rnd.nextInt(allowchars.length)]);

				String captcha = result.toString();

				captchaText.setText(captcha);
			}
		});
		// Tapping the captcha itself runs the same reveal and draws a fresh code, which lets the
		// user replace one that is hard to read.
		captchaText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				captchaText.setVisibility(View.VISIBLE);
				captchaLayout.setVisibility(View.VISIBLE);
				resendButton.setVisibility(View.VISIBLE);
				showCaptchaButton.setVisibility(View.GONE);
				editMobileButton.setVisibility(View.GONE);
				changeMobileText.setVisibility(View.GONE);

				final char[] allowchars = "abcdefghjkmnpqrstuvwxyz123456789"
						.toCharArray();
				StringBuilder result = new StringBuilder();
				Random rnd = new Random();
				for (int i = 0; i < 5; i++)
					result.append(allowchars[rnd.nextInt(allowchars.length)]);

				String captcha = result.toString();

				captchaText.setText(captcha);
			}
		});
		// NEW_TASK together with CLEAR_TASK empties the back stack, so back from the registration
		// screen does not return here. The transition call is wrapped so that a failure there
		// cannot undo the navigation that has already started.
		editMobileButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(VerificationActivity.this, RegistrationActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
				try {
					VerificationActivity.this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				} catch(Exception ex) {
					
				}
			}
		});

		// The captcha check is an exact, case-sensitive match against the displayed text. On a
		// match the registration request is sent and the layout goes back to its first state;
		// otherwise an alert is shown and the same captcha stays. In both cases the input is
		// cleared, so every try needs the code typed again.
		resendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				String capText = captchaText.getText().toString();
				String capcode = captchaInput.getText().toString();

				if (capText.equals(capcode)) {

					try {
						progressDialog = new ProgressDialog(
								VerificationActivity.this);
						progressDialog.setIndeterminate(true);
						progressDialog.setMessage(getString(R.string.Sendinguserinfo));
						progressDialog.setCancelable(true);
						progressDialog.show();

					} catch (Exception ex) {

					}
					// Cleared so a response without StatusMessage or Status does not show a message
					// or a status from an earlier attempt.
					registrationMessage = "";
					registrationStatus = 0;
					ServerRequestTask resendTask = new ServerRequestTask(
							"ApplicationRegistration");
					// Params are passed as [service name, SOAP body], the order doInBackground
					// reads them. The activity's progress field now points to this dialog, so the
					// later dismiss targets it.
					resendTask.execute("ApplicationRegistration", requestBuilder.applicationRegistration(applicationId,email.toString(), gender.toString(), 
							phoneNumber.toString(), userName.toString(), password.toString(), phoneNumber.toString()));
					// The layout goes back to its first state at once, without waiting for the
					// reply, so the captcha row is hidden while the request is still running.
					editMobileButton.setVisibility(View.VISIBLE);
					changeMobileText.setVisibility(View.VISIBLE);
					showCaptchaButton.setVisibility(View.VISIBLE);
					captchaText.setVisibility(View.GONE);
					captchaLayout.setVisibility(View.GONE);
					resendButton.setVisibility(View.GONE);
				}else if (!capText.equals(capcode) || capText.equals(null)) { 
					DialogUtils.showAlert(VerificationActivity.this,
							getString(R.string.ValidCaptchacode));
				}

				captchaInput.setText("");
			}
		});

		// A code that is empty or only whitespace is rejected locally. Otherwise the untrimmed
		// text is sent as it was typed.
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (verificationCodeInput.getText().toString().trim().length() <= 0) {
					DialogUtils.showAlert(VerificationActivity.this,
							getString(R.string.VerificationCode));

				} else {

					verificationMessage = "";
					verificationStatus = 0;

					try {
						progressDialog = new ProgressDialog(
								VerificationActivity.this);
						progressDialog.setIndeterminate(true);
						progressDialog.setMessage(getString(R.string.pdverify));
						// Not cancelable, so the user cannot start another action until
						// onPostExecute dismisses it. The resend dialog, by contrast, can be
						// cancelled.
						progressDialog.setCancelable(false);
						progressDialog.show();

					} catch (Exception ex) {

					}

					ServerRequestTask checkVerificationTask = new ServerRequestTask(
							"ApplicationVerifyVerificationCode");
					checkVerificationTask.execute(
							"ApplicationVerifyVerificationCode",
							requestBuilder.verifyVerificationCode(
									applicationId, email,
									phoneNumber,
									verificationCodeInput.getText()
											.toString()));
				}
			}

		});

		// Same confirmation as onBackPressed, except that its positive button also ends the whole
		// process with System.exit after starting SelectJourneyActivity.
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog = new Dialog(VerificationActivity.this);
				exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				exitDialog.setContentView(R.layout.exitdialog);
				exitDialog.setCancelable(false);

				Button btnPositive = (Button) exitDialog
						.findViewById(R.id.btnPositive);
				Button btnNegative = (Button) exitDialog
						.findViewById(R.id.btnNegative);
				btnPositive.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						exitDialog.cancel();
						Intent i = new Intent(VerificationActivity.this,
								SelectJourneyActivity.class);
						startActivity(i);
						finish();
						System.exit(0);
					}
				});
				btnNegative.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						exitDialog.cancel();
					}
				});
				exitDialog.show();
			}

		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * One instance per request. The name given to the constructor, not the service name in params,
	 * decides which branch of onPostExecute handles the reply.
	 */
	public class ServerRequestTask extends AsyncTask<String, Void, String> {

		String requestName;

		public ServerRequestTask(String requestName) {

			this.requestName = requestName;
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs off the UI thread and returns the raw reply text. onPostExecute treats an empty
			// string as a failed connection.
			return webServiceClient.callService(params[0], params[1]);
		}

		@SuppressLint("InlinedApi")
		@Override
		protected void onPostExecute(String response) {

			// An empty reply skips parsing, dismisses the progress dialog and opens
			// InternetErrorActivity. This activity stays underneath it.
			if (response.equals("")) {

				try {
					// Each dismiss is guarded and wrapped in try, so a dialog that is missing or
					// already closed does not stop the reply from being handled.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

				} catch (Exception e) {

				}

				Intent intent = new Intent(VerificationActivity.this,
						InternetErrorActivity.class);
				startActivity(intent);
				return;
			}

			if (requestName.equals("ApplicationVerifyVerificationCode")) {

				try {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

				} catch (Exception e) {

				}

				parseVerificationResponse(response,
						"ApplicationVerifyVerificationCode");

				// For example, Status "1" shows the server message and then opens LoginActivity on
				// a cleared task. A Status of 0, or one that is missing and so still 0 from the
				// submit reset, shows the message and keeps the user here to try again.
				if (verificationStatus != 0) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							VerificationActivity.this);
					builder.setMessage(verificationMessage)
							.setTitle(getString(R.string.alert))
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int id) {
											dialog.cancel();

											Intent intent = new Intent(
													VerificationActivity.this,
													LoginActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
											startActivity(intent);
											finish();
											try {
												VerificationActivity.this.overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
											} catch(Exception ex) {
												
											}
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;

				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							VerificationActivity.this);
					builder.setMessage(verificationMessage)
							.setTitle(getString(R.string.alert))
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				}
			}

			if (requestName.equals("ApplicationRegistration")) {

				try {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

				} catch (Exception e) {

				}

				parseRegistrationResponse(response, "ApplicationRegistration");
				// On success nothing is shown beyond dismissing the progress dialog; the user is
				// expected to wait for the new SMS code.
				if (registrationStatus > 0) {

				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							VerificationActivity.this);
					// Falls back to the empty message set by the resend handler if the reply had
					// no StatusMessage.
					builder
							.setMessage(registrationMessage)
							.setTitle(getString(R.string.Alert))
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
					return;

				}
			}

		}
	}

	/**
	 * Parses the reply into a DOM document and visits each element named responseTag, copying its
	 * StatusMessage text and integer Status into the shared fields. If several elements match, the
	 * last one wins.
	 */
	public void parseVerificationResponse(String result, String responseTag) {

		Document doc = webServiceClient.parseXml(result);
		NodeList nodeList = doc.getElementsByTagName(responseTag);

		if (nodeList.getLength() > 0) {
			// NodeList.item returns null for an index equal to the length, and the null check
			// below skips that slot.
			for (int i = 0; i <= nodeList.getLength(); i++) {
				Element e = (Element) nodeList.item(i);
				if (e != null) {

					
					// Each lookup has its own try, so a missing tag only leaves that field as it
					// was. For example, a reply with StatusMessage but no Status still shows the
					// message and keeps status 0.
					try {
					verificationMessage = e.getElementsByTagName("StatusMessage")
							.item(0).getTextContent();
					}catch(Exception ex){
					}
					
					try {
					// A non-numeric Status such as "abc" throws NumberFormatException, which is
					// swallowed, so the value reset before the request remains.
					verificationStatus = Integer.parseInt(e
							.getElementsByTagName("Status").item(0)
							.getTextContent());
					}catch(Exception ex){
					}

				}
			}
		}
	}

	/**
	 * Same layout as the verification parser, with an extra Verification tag. registrationStatus
	 * is reset by the resend button, not here, so a reply without Status counts as a failure.
	 */
	public void parseRegistrationResponse(String result, String responseTag) {

		Document doc = webServiceClient.parseXml(result);
		NodeList nodeList = doc.getElementsByTagName(responseTag);

		// If no element named responseTag exists, both registration fields keep the values set
		// before the request.
		if (nodeList.getLength() > 0) {
			for (int i = 0; i <= nodeList.getLength(); i++) {
				Element e = (Element) nodeList.item(i);
				if (e != null) {

					try {

					registrationMessage = e.getElementsByTagName("StatusMessage")
							.item(0).getTextContent();
					}catch(Exception ex){
					}

					// The parsed value is not kept
					try {
					// A missing or non-numeric Verification tag fails inside its own try and does
					// not affect the two fields on either side.
					Integer.parseInt(e.getElementsByTagName("Verification")
							.item(0).getTextContent());
					}catch(Exception ex){
					}

					try {
					// Parsed last, so a Status that is present replaces the resend reset even if
					// the other tags failed.
					registrationStatus = Integer.parseInt(e
							.getElementsByTagName("Status").item(0)
							.getTextContent());
					}catch(Exception ex){
					}

				}
			}
		}
	}
}
