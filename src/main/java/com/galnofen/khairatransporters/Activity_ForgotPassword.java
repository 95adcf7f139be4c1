/*
 * Lets a user ask for a password reset by entering an email address and a mobile number. The
 * submit handler checks the network and both inputs, then shows a blocking progress dialog. It
 * then starts ForgetPasswordTask with a SOAP body built from the stored user id and the two
 * inputs. The task sends the call off the main thread and closes the progress dialog. On an empty
 * reply it opens the internet error screen; otherwise parseStatus fills status and statusMessage,
 * and the task shows them in a dialog. The click handler resets status, and the task reads it
 * after parsing.
 */
package com.galnofen.khairatransporters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.utils.NetworkChecker;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Activity_ForgotPassword extends BaseActivity {
	private EditText emailField;
	private EditText mobileField;
	private Button submitButton;
	WebServiceClient webServiceClient = new WebServiceClient();
	/**
	 * Created during field initialisation, so it receives the activity before onCreate has run;
	 * the user id is read from it once in onCreate and reused for every request from this screen.
	 */
	SessionManager sessionManager = new SessionManager(this);
	int userId;	
	private ProgressDialog progressDialog;
	private NetworkChecker networkChecker;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	private String logTag = "Activity_ForgotPassword";
	private String statusMessage;
	/**
	 * Reset to "0" before each request, because parseStatus keeps the old value when the reply has
	 * no Status element.
	 */
	String status;

	@Override
	public void onBackPressed() {
		this.finish();
		try {
			// finish has already been requested, so a failure while setting the slide animation is
			// swallowed and cannot keep the screen open.
			overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpassword);

		emailField = (EditText) findViewById(R.id.et_EmailAddress);
		mobileField = (EditText) findViewById(R.id.et_MobileNo);
		submitButton = (Button) findViewById(R.id.btn_submit);
		TextView tv_title = (TextView) findViewById(R.id.txtTitle_Base);
		tv_title.setText(R.string.Forgot_Password);
		ImageButton back = (ImageButton) findViewById(R.id.ib_menuButton);
		back.setImageResource(R.drawable.ic_action_back);

		this.userId = sessionManager.getUserId();
		this.networkChecker = new NetworkChecker(this);
		/*
		 * Handles uncaught exceptions of this screen.
		 */
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this,
				logTag));

		// The base layout's menu button is turned into a back arrow that closes the screen with
		// the same slide as the hardware back key.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				try {
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
				} catch (Exception e) {

				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, each with its own message:
				// connection, empty email, email pattern, then mobile length.
				if (networkChecker.isConnected() == true) {
					if (emailField.getText().toString().length() <= 0
							|| emailField.getText().toString() == null) {
						DialogUtils.showMessage(
								Activity_ForgotPassword.this,
								getString(R.string.validEmail));
					} else {
						 // String.matches needs the whole text to fit: letters, digits, dots,
						 // underscores or hyphens, then an @, then a domain word of letters and
						 // digits only, one or more dots, then letters, digits or dots. A
						 // hyphenated domain word before the first dot fails, and so does text
						 // with no dot after the @.
						 if (!emailField.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) 
						{
							DialogUtils.showMessage(
									Activity_ForgotPassword.this,
									getString(R.string.EnterValidEmailAddress));
						} else if (mobileField.getText().toString().length() < 10) {
							DialogUtils.showMessage(
									Activity_ForgotPassword.this,
									getString(R.string.validPhone));
						} else 
						{
							// Only the length of the mobile text is checked, so any ten or more
							// characters pass.
							status ="0";
							try {
								progressDialog = new ProgressDialog(
										Activity_ForgotPassword.this);
								progressDialog.setIndeterminate(true);
								progressDialog
										.setMessage(getString(R.string.VerifyEmail));
								// Not cancelable, so the user cannot submit again while a request
								// is running; onPostExecute is the only place that dismisses it.
								progressDialog.setCancelable(false);
								progressDialog.show();

								ForgetPasswordTask task = new ForgetPasswordTask(
										"ForgetPassword");
								// The first argument is the service method name and the second the
								// SOAP body; doInBackground passes them to callService in that
								// order.
								task.execute(
										"ForgetPassword",
										requestBuilder.forgetPassword(userId, emailField
														.getText().toString(), mobileField
														.getText().toString()));
							}
							 catch (Exception ex) {
							}
						}
					}
				} else {
					DialogUtils.showMessage(
							Activity_ForgotPassword.this,
							getString(R.string.networkConnection));
				}
			}
		});
	}

	/**
	 * Runs one web service call on a background thread and handles its reply on the main thread,
	 * where the dialogs can be shown; only the "ForgetPassword" action has reply handling.
	 */
	public class ForgetPasswordTask extends AsyncTask<String, Void, String> {

		String action;

		public ForgetPasswordTask(String action) {
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			return webServiceClient.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String response) {
			// An empty string is the only reply treated as a network failure; the error screen
			// opens on top and this screen stays beneath it.
			if (response.equals("")) {
				try {
					progressDialog.dismiss();
				} catch (Exception ex) {
				}
				Intent i = new Intent(Activity_ForgotPassword.this,
						InternetErrorActivity.class);
				startActivity(i);
			} else {
				if (action.equals("ForgetPassword")) {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception ex) {
					}

					// Reads the fields from SendFeedBack elements of the reply. If none match,
					// status stays "0" and statusMessage keeps its earlier value.
					parseStatus(response, "SendFeedBack");
					AlertDialog.Builder builder;
					// Status "1", in any letter case, counts as success, and its OK button also
					// closes this screen. Any other value shows the message and leaves the form
					// open for another try.
					if(status.equalsIgnoreCase("1"))
					{
						 builder = new AlertDialog.Builder(Activity_ForgotPassword.this);
							builder.setMessage(statusMessage)
									.setTitle(getString(R.string.alert))
									.setCancelable(false)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
													finish();
													try {
														overridePendingTransition(
																R.anim.slide_right,
																R.anim.slide_left);
													} catch (Exception e) {

													}
												}
											});
					}else
					{
					
					  builder = new AlertDialog.Builder(
								Activity_ForgotPassword.this);
						
						builder.setMessage(statusMessage)
								.setTitle(getString(R.string.alert))
								.setCancelable(false)
								.setPositiveButton(
										getString(R.string.ok),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});

						
					}
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
	}
	/**
	 * Copies StatusMessage and Status from each element named tag into fields. A missing child
	 * keeps the earlier value, and with several matches the last one wins.
	 */
	public void parseStatus(String xmlString, String tag) {
		NodeList nodeList = null;
		Element e = null;

		nodeList = this.webServiceClient.parseXml(
				xmlString).getElementsByTagName(tag);

		if (nodeList.getLength() > 0) {
			for (int i = 0; i <= nodeList.getLength(); i++) {
				e = (Element) nodeList.item(i);

				if (e != null) {
					
					
						// Each child is read in its own try, so a missing StatusMessage does not
						// stop Status from being read.
						try{
						statusMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
					}catch (Exception e2) {

					}
					
						try{
						status = e.getElementsByTagName("Status").item(0).getTextContent();
					}catch (Exception e2) {

					}
					
				
				}
			}
		}
	}

}
