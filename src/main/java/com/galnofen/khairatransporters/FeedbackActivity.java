/*
 * Collects a feedback form (name, phone, email, a type and a subject chosen from two spinners, and
 * a comment), checks it, and sends it to a web service off the UI thread. onCreate fills the
 * contact fields from the stored session and turns each spinner choice into a numeric index. On
 * submit it builds a message body that carries the device ID and app version. SendFeedbackTask
 * sends the request built by requestBuilder through webServiceClient. Its onPostExecute closes the
 * shared progress dialog, then either opens the internet error screen or shows the server's
 * StatusMessage in a one-button dialog that closes this screen.
 */
package com.galnofen.khairatransporters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Silences the lint warning caused by the comment field's touch listener, which never calls
 * performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class FeedbackActivity extends BaseActivity {

	EditText nameField, phoneField, emailField, commentField;
	Button submitButton;
	Spinner subjectSpinner, feedbackTypeSpinner;
	String selectedType, selectedSubject;

	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webServiceClient = new WebServiceClient();
	SessionManager preferences;
	ProgressDialog progressDialog;
	/**
	 * statusMessage is set to "" before each send and filled by readStatusMessage. If the response
	 * has no matching tag it stays "", and the result dialog shows empty text.
	 */
	String statusMessage, comment, versionName, versionCode, appVersion,messageBody;
	TextView versionView;

	/**
	 * The order and spelling of these entries must match the equalsIgnoreCase chain in the type
	 * listener, which maps "Suggestions" to 1 through "Compliments" to 4.
	 */
	public String[] feedbackTypes = { "Suggestions",
			"Complaints", "Inquiry", "Compliments" };

	ArrayAdapter<String> typeAdapter;
	String androidId = "";

	/**
	 * The subject listener maps these entries by text, "Bus Service" to 1 through "Android
	 * Application" to 5, so renaming one here means editing that chain too.
	 */
	public String[] subjects = { "Bus Service", "Web Site", "Schedule",
			"Mobile Site", "Android Application" };
	ArrayAdapter<String> subjectAdapter;

	private Dialog resultDialog;

	/**
	 * An index of 0 means the selected text matched none of the known labels. customerId comes
	 * from the session and is sent with every request.
	 */
	private int subjectIndex = 0,typeIndex = 0, customerId;
	ImageView typeArrow, subjectArrow;
	String screenName = "Feedback Activity";

	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		// The screen finishes before the slide animation is set, and any failure while setting the
		// animation is ignored.
		finish();
		try {
			overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		// Replaces the default uncaught-exception handler for every thread in the process, tagging
		// reports with screenName.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(getApplicationContext(),
				screenName));

		ImageButton btnBack = (ImageButton) findViewById(R.id.ib_menuButton);
		btnBack.setImageResource(R.drawable.ic_action_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("InlinedApi")
			public void onClick(View view) {
				finish();
				try {
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
				} catch (Exception e) {

				}
			}
		});

		preferences = new SessionManager(this);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle_Base);
		txtTitle.setText(R.string.feedbackTitle);

		subjectArrow = (ImageView)findViewById(R.id.ivSubSpinner);
		subjectArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the arrow image opens the spinner's drop-down, as if the spinner itself
				// had been tapped.
				subjectSpinner.performClick();
				
			}
		});
		
		typeArrow = (ImageView)findViewById(R.id.ivTypeSpinner);
		typeArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				feedbackTypeSpinner.performClick();
				
			}
		});
		
		String allEmails = preferences.getEmails();
		String[] mails = allEmails.split(",");

		// Copies the static ID from SplashScreen, falling back to "" so the message body never
		// contains the text "null".
		if (SplashScreen.androidId != null) {
			androidId = SplashScreen.androidId;
		} else {
			androidId = "";
		}

		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		customerId = preferences.getUserId();
		versionName = pInfo.versionName;
		versionCode = pInfo.versionCode + "";
		// For example, versionName "1.2" and versionCode 7 give "1.2(7)", which is shown on screen
		// and added to every message body.
		appVersion = versionName + "(" + versionCode + ")";
		versionView = (TextView) findViewById(R.id.tv_currentVersion);
		feedbackTypeSpinner = (Spinner) findViewById(R.id.sp_feedbackType);
		subjectSpinner = (Spinner) findViewById(R.id.sp_subject);
		nameField = (EditText) findViewById(R.id.fb_et_name);
		phoneField = (EditText) findViewById(R.id.fb_et_phone);
		emailField = (EditText) findViewById(R.id.fb_et_email);
		commentField = (EditText) findViewById(R.id.fb_et_comment);
		submitButton = (Button) findViewById(R.id.btn_submit_Feedback);

		versionView.setText(appVersion);
		phoneField.setText(preferences.getUserMobile());
		nameField.setText(preferences.getUserName());
		emailField.setText(preferences.getUserEmail());

		typeAdapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.feedback_item, feedbackTypes);
		typeAdapter
				.setDropDownViewResource(R.layout.autocomplete_items);
		feedbackTypeSpinner.setAdapter(typeAdapter);
		feedbackTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// The position is read back through the adapter, so the index follows the
						// displayed text. Picking "Complaints" at position 1 gives typeIndex 2.
						selectedType = typeAdapter.getItem(arg2);

						if (selectedType
								.equalsIgnoreCase("Suggestions")) {
							typeIndex = 1;
						} else if (selectedType
								.equalsIgnoreCase("Complaints")) {
							typeIndex = 2;
						} else if (selectedType
								.equalsIgnoreCase("Inquiry")) {
							typeIndex = 3;
						} else if (selectedType
								.equalsIgnoreCase("Compliments")) {
							typeIndex = 4;
						} else {
							typeIndex = 0;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		subjectAdapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.feedback_item, subjects);
		subjectAdapter
				.setDropDownViewResource(R.layout.autocomplete_items);
		subjectSpinner.setAdapter(subjectAdapter);
		subjectSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Picking "Android Application" at position 4 gives subjectIndex 5. The
						// else branch runs only if the array holds a label not listed here.
						selectedSubject = subjectAdapter.getItem(arg2);
						if (selectedSubject.equalsIgnoreCase("Bus Service")) {
							subjectIndex = 1;
						} else if (selectedSubject
								.equalsIgnoreCase("Web Site")) {
							subjectIndex = 2;
						} else if (selectedSubject
								.equalsIgnoreCase("Schedule")) {
							subjectIndex = 3;
						} else if (selectedSubject
								.equalsIgnoreCase("Mobile Site")) {
							subjectIndex = 4;
						} else if (selectedSubject
								.equalsIgnoreCase("Android Application")) {
							subjectIndex = 5;
						} else {
							subjectIndex = 0;
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		commentField.setOnTouchListener(new View.OnTouchListener() {
			// Keeps the parent from intercepting touches on the comment
			// field until the finger is lifted
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.fb_et_comment) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					// Masking with ACTION_MASK strips the pointer-index bits, so ACTION_UP still
					// matches during multi-touch. The parent may intercept again only after the
					// finger lifts.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}

				// Returning false lets the EditText handle the touch itself, so cursor placement
				// and scrolling still work.
				return false;
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checks run in a fixed order: all three contact fields filled, phone exactly
				// 10 digits, email pattern, then comment present. The first failure shows its own
				// message and nothing is sent.
				if (nameField.getText().toString().length() > 0
						&& phoneField.getText().toString().length() > 0
						&& emailField.getText().toString().length() > 0) {
					// Only ten plain digits pass. "98765 43210" fails because of the space, and
					// "+919876543210" fails because of the plus sign and length.
					if (phoneField.getText().toString()
							.matches("^[0-9]{10}$")) {
						if (emailField
								.getText()
								.toString()
								.matches(
										"[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
							if (commentField.getText().toString().length() > 0) {
								comment = commentField.getText().toString();
								// The server gets one text block with three labelled lines: device
								// ID, version such as "1.2(7)", and the user's comment.
								messageBody = "Android ID: " + androidId
										+ "\nApplication Version: "
										+ appVersion + "\nComment: " + comment;
								statusMessage = "";

								// The dialog is made non-cancelable so the user cannot act again
								// while the request runs. onPostExecute dismisses it on both the
								// error path and the success path.
								try {
									progressDialog = new ProgressDialog(
											FeedbackActivity.this);
									progressDialog.setIndeterminate(true);
									progressDialog
											.setMessage(getString(R.string.Sendinginfo));
									progressDialog.setCancelable(false);
									progressDialog.show();
								} catch (Exception e) {

								}
								// params[0] names the service call and params[1] carries the
								// request built by SoapRequestBuilder. The constructor argument,
								// not params[0], decides how onPostExecute handles the reply.
								new SendFeedbackTask("Send_Feedback")
										.execute("Send_Feedback",
												requestBuilder
														.sendFeedback(
																customerId,
																emailField
																		.getText()
																		.toString(),
																phoneField
																		.getText()
																		.toString(),
																nameField
																		.getText()
																		.toString(),
																messageBody,
																subjectIndex,
																typeIndex));

							} else {
								DialogUtils.showMessage(FeedbackActivity.this,
										getString(R.string.addCmt));
							}
						} else {
							DialogUtils.showMessage(FeedbackActivity.this,
									getString(R.string.ValidMail));
						}
					} else {
						DialogUtils.showMessage(FeedbackActivity.this,
								getString(R.string.validMobileNo));
					}
				} else {
					DialogUtils.showMessage(FeedbackActivity.this,
							getString(R.string.FillDetails));
				}
			}
		});
	}

	/**
	 * Parses the response and looks in each element named tag for the text of its first
	 * StatusMessage child. Null items are skipped, a later match overwrites an earlier one, and
	 * any failure leaves statusMessage unchanged.
	 */
	public void readStatusMessage(String response, String tag) {
		Element rootElement = webServiceClient.parseXml(response).getDocumentElement();
		NodeList nodelist = rootElement.getElementsByTagName(tag);
		if (nodelist.getLength() > 0) {
			for (int j = 0; j <= nodelist.getLength(); j++) {
				Element element = (Element) nodelist.item(j);
				if (element != null) {
					try {
						NodeList statusNodes = element
								.getElementsByTagName("StatusMessage");
						statusMessage = statusNodes.item(0).getTextContent();
					} catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * Runs the web-service call on a background thread and handles the reply on the UI thread. It
	 * reads and writes this activity's progressDialog, statusMessage and resultDialog.
	 */
	public class SendFeedbackTask extends AsyncTask<String, Void, String> {

		String action;

		public SendFeedbackTask(String action) {
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			// webServiceClient.callService runs here, off the UI thread, so the network call does
			// not block the screen.
			return webServiceClient.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String response) {
			// An empty reply is treated as a failed connection: the progress dialog is closed and
			// the internet error screen opens, while this activity stays open with its form
			// intact.
			if (response.equals("")) {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {

				}

				Intent intent = new Intent(FeedbackActivity.this,
						InternetErrorActivity.class);
				startActivity(intent);
			} else {
				// A result dialog is shown only for the "Send_Feedback" action.
				if (action.equals("Send_Feedback")) {
					try {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					} catch (Exception e) {

					}

					// The status is read before the dialog is built, so the dialog text holds this
					// reply's message.
					readStatusMessage(response, "SendFeedBack");

					// Reuses the exit dialog layout with the negative button hidden. OK closes
					// both the dialog and this screen with the same slide animation as the back
					// button.
					resultDialog = new Dialog(FeedbackActivity.this);
					resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					resultDialog.setContentView(R.layout.exitdialog);
					resultDialog.setCancelable(false);

					TextView txtMessage = (TextView) resultDialog
							.findViewById(R.id.txtTitle);
					txtMessage.setText(statusMessage);

					Button btnNegative = (Button) resultDialog
							.findViewById(R.id.btnNegative);
					btnNegative.setVisibility(View.GONE);

					Button btnPositive = (Button) resultDialog
							.findViewById(R.id.btnPositive);
					btnPositive.setText("OK");
					btnPositive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							resultDialog.cancel();
							finish();
							try {
								overridePendingTransition(R.anim.slide_right,
										R.anim.slide_left);
							} catch (Exception e) {

							}

						}
					});

					resultDialog.show();

				}
			}
		}
	}

}
