/*
 * Fetches a block of HTML from the web service and shows it in a WebView, with a modal progress
 * dialog covering the wait. onCreate builds the screen, shows the dialog, then starts AboutUsTask
 * with the results of the overridable getOperation and getRequest. The task's onPostExecute
 * dismisses the dialog and then either leaves for the error screen or renders the element that
 * getTextElement names. A subclass changes the title, operation, request and reply element only by
 * overriding these protected getters, which onCreate and the task call.
 */
package com.galnofen.khairatransporters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import org.w3c.dom.NodeList;

/**
 * Asks GetCompanyAboutus for the company's text (HTML) and shows it. An empty reply opens the
 * internet error screen. TermsConditionActivity shows the terms the same way.
 */
public class AboutUsActivity extends BaseActivity {

	WebView aboutWebView;
	ProgressDialog progressDialog;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient xmlClient = new WebServiceClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// The crash handler's label is built from getTitleText, so a subclass's override also
		// names its crash reports.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, getTitleText() + " Activity"));

		ImageButton backButton = (ImageButton) findViewById(R.id.ib_menuButton);
		backButton.setImageResource(R.drawable.ic_action_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.txtTitle_Base)).setText(getTitleText());
		aboutWebView = (WebView) findViewById(R.id.wv_aboutUs);

		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(false);
		// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
		progressDialog.show();
		// The session's user id goes into the request body; the operation and the body become
		// params[0] and params[1] of the task.
		new AboutUsTask().execute(getOperation(), getRequest(new SessionManager(this).getUserId()));
	}

	protected String getTitleText() {
		return "About Us";
	}

	protected String getOperation() {
		return "GetCompanyAboutus";
	}

	protected String getRequest(int userId) {
		return requestBuilder.getCompanyAboutus(userId);
	}

	/** The reply element that holds the text. */
	protected String getTextElement() {
		return "AboutUs";
	}

	@Override
	public void onBackPressed() {
		finish();
		try {
			overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		} catch (Exception e) {
		}
	}

	/** params[0] is the method name and params[1] the request body. */
	public class AboutUsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; the reply string is handed to onPostExecute.
			return xmlClient.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (result.equals("")) {
				startActivity(new Intent(AboutUsActivity.this, InternetErrorActivity.class));
				// finish closes this screen, so Back from the error screen does not return to an
				// empty page.
				finish();
				return;
			}
			NodeList text = xmlClient.parseXml(result).getElementsByTagName(getTextElement());
			// When the reply holds no such element, the WebView stays blank; only the first match
			// is ever shown.
			if (text.getLength() > 0) {
				// With null base and history URLs, the text is rendered as HTML decoded as UTF-8.
				aboutWebView.loadDataWithBaseURL(null, text.item(0).getTextContent(), "text/html", "utf-8", null);
			}
		}
	}
}
