/*
 * Crash screen that receives a report through intent extras, sends it once to the server in the
 * background and offers a way back into the app. onCreate reads the report and adds the device's
 * IPv4 address, the user name and the Android ID. It starts SendExceptionTask only when extras are
 * present and the network is up. When the task's reply is not empty, it goes to parseResponse.
 * Both the retry button and the back key restart from SplashScreen in a cleared task.
 */
package com.galnofen.khairatransporters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;
import com.galnofen.khairatransporters.utils.NetworkChecker;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Activity shown after an uncaught exception. It sends the exception report to the server and lets the user restart the application.
 */

public class ExceptionHandlerActivity extends Activity 
{
	private ImageButton retryButton;
	NetworkChecker networkChecker;
	TextView errorMessageView;
	Bundle extras;
	/**
	 * Filled from the DNT_REPORT, STACKTRACE_REPORT, DEVICEINFO_REPORT, ACTIVITY_NAME and
	 * VERSIONNAME_REPORT extras; a missing key leaves its field null.
	 */
	private String dntReport, stackTraceReport, deviceInfoReport, activityName, versionName;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webServiceClient = new WebServiceClient();
	private String userName;
	private SessionManager sessionManager;
	private String ipAddress;
	private String androidId;

	/**
	 * Returns the text form of the first IPv4 address that is not loopback, scanning interfaces
	 * and their addresses in the order the system lists them. IPv6 addresses are skipped, and an
	 * empty string comes back when nothing fits or the interfaces cannot be read.
	 */
	public static String getLocalIpAddress() 
	{
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) 
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) 
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) 
					{
						if (inetAddress instanceof Inet4Address) 
						{
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {
		}
		return "";
	}

	/**
	 * Posts one report on a background thread; params[0] is the service method and params[1] the
	 * SOAP body, handed to sendExceptionRequest in that order.
	 */
	public class SendExceptionTask extends AsyncTask<String, Void, String>
	{
		String action;

		public SendExceptionTask(String action)
		{
			this.action = action;
		}
		
		/*
		 * This function handles background task of service request and response.
		 */
		@Override
		protected String doInBackground(String... params) 
		{
		
			return webServiceClient.sendExceptionRequest(params[0], params[1]);
		}

		/* 
		 * Parses the response when it is not empty.
		 */
		@Override
		protected void onPostExecute(String response)
		{

			// An empty reply is ignored; the report is not sent again and the screen stays as it
			// is.
			if(!response.equals(""))
			{
				if( this.action.equals("insertException"))
				{
							try
							{
								parseResponse(response,"return");	
								
							}
							catch(Exception ex)
							{
								
							}
					}
			}
						
		}
	}

	/**
	 * Walks each element named elementName and reads the text of its first response child, passing
	 * over an element that lacks one. The instanceof test also skips the null that item returns
	 * when the index equals the length.
	 */
	public void parseResponse(String responseResult,String elementName)
	{
		
		NodeList nodeList = null;
		Element e = null;

	nodeList = this.webServiceClient.parseXml(
				responseResult).getElementsByTagName(elementName);
		
		for (int i = 0; i <= nodeList.getLength(); i++) 
		{
			Node node = nodeList.item(i);
			if (node instanceof Element)
			{
				e = (Element) node;

				try {
					e.getElementsByTagName("response").item(0).getTextContent();
				 } catch (Exception ex) {
				 }
			}
		}
	
	
	}

	/**
	 * Overriding the built in back button event
	 */
	@Override
	public void onBackPressed()
	{
		/*
		 * Clears all the activities from the stack and restart the application
		 */
		final Intent i = new Intent(ExceptionHandlerActivity.this,SplashScreen.class);
		// CLEAR_TASK with NEW_TASK removes every activity in the task, including the one that
		// crashed, so SplashScreen starts fresh.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}
	
	/**
	 * First function that will be called when the activity is started
	 */
	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internet_error);

		errorMessageView = (TextView) findViewById(R.id.tv_ErrorMsg);
		retryButton = (ImageButton) findViewById(R.id.btn_Retry);

		sessionManager = new SessionManager(this);
		this.networkChecker = new NetworkChecker(this);
		
		// reading the exception report details from the extras
		extras = getIntent().getExtras();
	
		
		if (extras != null)
		{
			// This message is set only when a report arrived; without extras nothing is sent and
			// the layout's own text stays.
			errorMessageView.setText("Please try again");
			dntReport=extras.getString("DNT_REPORT");
			stackTraceReport=extras.getString("STACKTRACE_REPORT");
			deviceInfoReport=extras.getString("DEVICEINFO_REPORT");
			activityName = extras.getString("ACTIVITY_NAME");
			versionName = extras.getString("VERSIONNAME_REPORT");

			ipAddress = getLocalIpAddress();
			// "Guest" is sent in place of a name when no one is logged in, and the Android ID is
			// left empty on systems older than Gingerbread.
			userName = sessionManager.isLoggedIn() ? sessionManager.getUserName() : "Guest";
			androidId = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? "" : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			// The report is sent only when a connection exists at this moment; without one it is
			// dropped, since this screen does not keep it for later.
			if (networkChecker.isConnected() == true)
			{
				try
				{
					SendExceptionTask task = new SendExceptionTask("insertException");
					// The values go as they are: buildExceptionLogRequest escapes each one for the SOAP XML.
					task.execute("insertException",requestBuilder.buildExceptionLogRequest("exampleagency", versionName,dntReport,ipAddress,androidId,activityName,userName,stackTraceReport,deviceInfoReport));
				}
				catch(Exception ex)
				{
				}

			}
			
		}
		
		retryButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Same restart as the back key.
				final Intent i = new Intent(ExceptionHandlerActivity.this,SplashScreen.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			}
		});
	}
	
}
