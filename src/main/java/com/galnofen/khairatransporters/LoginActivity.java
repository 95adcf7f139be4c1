/*
 * Validates the e-mail and password form, sends MyBookingLogin off the main thread and reads the
 * reply into fields before deciding. The login click resets custId, status and statusMessage.
 * LoginTask then calls parseLoginDetails and parseStatus, which fill those shared fields.
 * onPostExecute either stores a successful login in the session and opens the home screen, or
 * shows the server's message. The guest button skips the session entirely and goes straight home
 * through openHome.
 */
package com.galnofen.khairatransporters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.utils.NetworkChecker;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Logs in with e-mail and password through MyBookingLogin, or goes on as a guest; both open the
 * home screen. It is the way to registration and to the forgotten-password screen.
 */
public class LoginActivity extends BaseActivity {

	private EditText emailField, passwordField;
	private ProgressDialog progressDialog;
	private NetworkChecker networkChecker;
	WebServiceClient webServiceClient = new WebServiceClient();
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	SessionManager sessionManager = new SessionManager(this);
	/**
	 * Filled by parseLoginDetails and read by onPostExecute; 0 means no customer id was found.
	 */
	private int custId;
	private String custName, custEmail, custMobile, status, statusMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, "LoginActivity"));
		networkChecker = new NetworkChecker(this);

		emailField = (EditText) findViewById(R.id.et_loginEmail);
		passwordField = (EditText) findViewById(R.id.et_loginPassword);

		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = emailField.getText().toString().trim();
				// The password is not trimmed, so spaces count as input and are sent as typed.
				if (email.length() == 0 || passwordField.getText().toString().length() == 0) {
					DialogUtils.showMessage(LoginActivity.this, getString(R.string.fillDetails));
				} else if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
					DialogUtils.showMessage(LoginActivity.this, getString(R.string.validEmail));
				} else if (!networkChecker.isConnected()) {
					DialogUtils.showMessage(LoginActivity.this, getString(R.string.networkConnection));
				} else {
					// Reset, so a reply without them counts as a failed login.
					custId = 0;
					status = "0";
					statusMessage = "";
					progressDialog = new ProgressDialog(LoginActivity.this);
					progressDialog.setIndeterminate(true);
					progressDialog.setMessage(getString(R.string.LoadingPleaseWait));
					progressDialog.setCancelable(false);
					progressDialog.show();
					// The operation name and the built request become the task's two params.
					new LoginTask().execute("MyBookingLogin", requestBuilder.myBookingLogin(
							sessionManager.getUserId(), email, passwordField.getText().toString()));
				}
			}
		});
		findViewById(R.id.btn_guest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHome();
			}
		});
		// Both screens finish back to this one.
		findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
			}
		});
		findViewById(R.id.tv_forgotPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, Activity_ForgotPassword.class));
			}
		});
	}

	/** The home screen as the root of a new task, so Back cannot come back here. */
	private void openHome() {
		Intent intent = new Intent(LoginActivity.this, SelectJourneyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		try {
			overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		} catch (Exception e) {
		}
	}

	public class LoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return webServiceClient.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				// Any exception from dismiss is ignored, so the reply is still handled.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			// An empty reply means no connection.
			if (response.equals("")) {
				startActivity(new Intent(LoginActivity.this, InternetErrorActivity.class));
				return;
			}
			// Both parsers write to the fields that were reset on click, and they must run before
			// the status check below.
			parseLoginDetails(response, "LoginDetails");
			parseStatus(response, "StatusMessage");
			// Read as the payment screen reads the login it makes after an order.
			if (status.equals("1") && custId > 0) {
				// The id, the profile and the registered flag are written to the session before
				// the screen is left.
				sessionManager.setUserId(custId);
				sessionManager.setLoginSession(true, custName, custMobile, custEmail);
				sessionManager.setRegistrationStatus(true);
				openHome();
			} else {
				// statusMessage is "" when the reply had none, because of the reset on click.
				DialogUtils.showAlert(LoginActivity.this, statusMessage);
			}
		}
	}

	/** Customer id, name, e-mail and mobile from each element named tag. */
	public void parseLoginDetails(String response, String tag) {
		// When several elements match, the last one's values win, since each pass of the loop
		// overwrites the fields.
		NodeList nodeList = webServiceClient.parseXml(response).getElementsByTagName(tag);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element e = (Element) nodeList.item(i);
			// A missing or non-numeric CustID leaves custId as it was, which is 0 after the reset.
			try {
				custId = Integer.parseInt(e.getElementsByTagName("CustID").item(0).getTextContent());
			} catch (Exception ex) {
			}
			// The three strings share one try: if CustName is missing, none of them are set, and
			// if CustEmail is missing, only the name is.
			try {
				custName = e.getElementsByTagName("CustName").item(0).getTextContent();
				custEmail = e.getElementsByTagName("CustEmail").item(0).getTextContent();
				custMobile = e.getElementsByTagName("CustMobile").item(0).getTextContent();
			} catch (Exception ex) {
			}
		}
	}

	/** Status and StatusMessage from each element named tag; a missing child keeps the earlier value. */
	public void parseStatus(String response, String tag) {
		// Searches descendants of each element named tag; when called with "StatusMessage", it
		// reads the nested StatusMessage and Status children, and the last match wins.
		NodeList nodeList = webServiceClient.parseXml(response).getElementsByTagName(tag);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element e = (Element) nodeList.item(i);
			try {
				statusMessage = e.getElementsByTagName("StatusMessage").item(0).getTextContent();
			} catch (Exception ex) {
			}
			try {
				status = e.getElementsByTagName("Status").item(0).getTextContent();
			} catch (Exception ex) {
			}
		}
	}
}
