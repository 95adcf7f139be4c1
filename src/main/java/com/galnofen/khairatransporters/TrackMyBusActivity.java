/*
 * Fetches the location of one booked bus from a SOAP web service and shows it. setupView reads the
 * order and PNR numbers from the launching intent and builds the GetBusLocation request with the
 * user id from the session. It then runs BusLocationTask off the main thread behind a progress
 * dialog. The result is parsed into busUrl, busStatus and busMessage, where an empty string means
 * the value was not received. A URL is loaded into the WebView; otherwise a message dialog is
 * shown whose OK closes the screen. An empty service response sends the user to
 * InternetErrorActivity instead.
 */
package com.galnofen.khairatransporters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TrackMyBusActivity extends BaseActivity {

	SessionManager sessionHelper;
	int sessionId;
	ImageButton backButton;
	TextView titleText;
	WebView trackWebView;
	/**
	 * Both numbers come from the intent and are 0 when the extra is missing; that 0 is still sent
	 * in the request.
	 */
	int pnrNo, orderNo;
	
	/**
	 * Shared by the background call in doInBackground and by parseBusLocation on the main thread.
	 */
	WebServiceClient xmlClient = new WebServiceClient();
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    
    
    /**
     * An empty string means the response did not supply the value; onPostExecute chooses its
     * action from these three fields.
     */
    String busUrl = "";
    String busStatus = "";
    String busMessage = "";
    
    private ProgressDialog progressDialog;
    
	@Override
	public void onBackPressed() {
		finish();
		try
        {
	        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        }
        catch (Exception e){}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_my_bus);		
		
		setupView();
	}
	
	public void setupView()
	{
		
		Intent in = getIntent();
		String custName = in.getStringExtra("custName");
		orderNo = in.getIntExtra("orderNo", 0);
		String journeyDate = in.getStringExtra("journeyDate");
		String journeyTime = in.getStringExtra("journeyTime");
		String subRoute = in.getStringExtra("subRoute");
		String seatList = in.getStringExtra("seatList");
		String status = in.getStringExtra("stauts");
		String pickupName = in.getStringExtra("pickupName");
		pnrNo = in.getIntExtra("pnrNo", 0);
		
	    backButton=(ImageButton)findViewById(R.id.ib_menuButton);
	    titleText=(TextView)findViewById(R.id.txtTitle_Base);
		backButton.setImageResource(R.drawable.ic_action_back);
		sessionHelper = new SessionManager(TrackMyBusActivity.this);
		sessionId = sessionHelper.getUserId();
		
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				try
		        {
			        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		        }
		        catch (Exception e){}
			}
		});
		
		trackWebView=(WebView)findViewById(R.id.wvTrackMyBus);
		trackWebView.getSettings().setJavaScriptEnabled(true);
		titleText.setText(R.string.track_my_bus);
		
		
		

		  try
		  {
		  progressDialog = new ProgressDialog(TrackMyBusActivity.this);
		  progressDialog.setIndeterminate(true);
		  progressDialog.setMessage(getString(R.string.loading));
		  progressDialog.setCancelable(false);
		  }
		  catch (Exception e){}
		 		  
		  // The dialog stays up until onPostExecute dismisses it, whichever branch it takes.
		  progressDialog.show();
		  BusLocationTask task = new BusLocationTask("GetBusLocation");
		  // params[0] names the SOAP method and params[1] carries the request body built from the
		  // user, order and PNR numbers.
		  task.execute(new String[]{"GetBusLocation",requestBuilder.getBusLocation(sessionId, orderNo, pnrNo)});


		
		
	}
	
	public void showMessageDialog(String message)
	{
		final AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

	       public void onClick(DialogInterface dialog, int id) {
	           dialog.cancel();
	           // onBackPressed finishes the activity, so acknowledging any message leaves the
	           // tracking screen.
	           onBackPressed();
	       }
	      });
       AlertDialog alrtDialog = alertBox.create();
       // The animation style is set on the window before show, so it applies when the dialog
       // opens.
       alrtDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
       alrtDialog.show();
	}
	
	/**
     * *Fetch and parse bus location for tracking
     * */
    public void parseBusLocation(String respString,String tagName)
    {

				// Reads URL, STATUS and Message from each tagName element. A later element
				// overwrites the values of an earlier one. A missing child leaves only its own
				// field as it was.
				Document doc=xmlClient.parseXml(respString);
				NodeList tagList=doc.getElementsByTagName(tagName);

				if(tagList.getLength()>0){
				    for (int i=0; i<=tagList.getLength();i++)
					{
						Element tagElement=(Element)tagList.item(i);

						// NodeList.item returns null for an index outside the list, and this check
						// skips such entries.
						if(tagElement!=null)
						{
	
							try
							{
	
								busUrl=tagElement.getElementsByTagName("URL").item(0).getTextContent();
							}
							catch (Exception e){}
							try
							{
								busStatus=tagElement.getElementsByTagName("STATUS").item(0).getTextContent();
							}
							catch (Exception e){}
							try
							{
								busMessage=tagElement.getElementsByTagName("Message").item(0).getTextContent();
	
							}
							catch (Exception e){}
	
						}
					}

				}

     }
		
		/**
	     * *Webservice call to fetch BusLocation
	     * 
	     * */
	    public class BusLocationTask extends AsyncTask<String, Void, String> {
	    	
	    	String requestType = "";

			public BusLocationTask(String requestType)
			{
				this.requestType = requestType;
			}
			
			@Override
			protected String doInBackground(String... params) {
				
				// The first parameter replaces the constructor's value, so onPostExecute branches
				// on the method that was actually called.
				requestType = params[0];
					
				return xmlClient.callService(params[0], params[1]);
			}
			
			@SuppressLint("InlinedApi") @Override
			protected void onPostExecute(String result) {
				// An empty response is treated as no connection. The progress dialog is dismissed,
				// InternetErrorActivity opens with a caller tag naming this screen, and this
				// activity finishes.
				if(result.equals(""))
				{
					
				    if(progressDialog!=null)
					{
					    if(progressDialog.isShowing())
				        {
						    try
							{
						        progressDialog.dismiss();
							}
						    catch (Exception e){}
				       }
				    }
					
					
					Intent intent = new Intent(TrackMyBusActivity.this , InternetErrorActivity.class);
	                intent.putExtra("caller" , "TrackMyBusActivity");
	                startActivity(intent);
	                finish();
				}
				else
				{
					if(requestType.equals("GetBusLocation"))
					{
						
						if(progressDialog!=null)
						{
							if(progressDialog.isShowing())
							{
								try
								{
									progressDialog.dismiss();
								}
								catch (Exception e){}
							}
						}
						
						
						parseBusLocation(result, "BusLocation");
						// Worked cases: if only Message is parsed, busUrl stays empty and that
						// message is shown. If URL is set, the page loads and no dialog appears.
						// If nothing is parsed, the fixed "No data found" text appears.
						if(busUrl.equals("") && busMessage.equals("") && busStatus.equals(""))
						{
							showMessageDialog("No data found");
						}
						else if(busUrl.equals("") ) 
						{
							showMessageDialog(busMessage);
						}
						// Separate from the chain above; it runs only when a URL was parsed, and
						// in that case neither dialog was shown.
						if(!busUrl.equals(""))
						{
							trackWebView.loadUrl(busUrl);
						}
						
						
						
					}
				}
			}
										

			

		}
		
	
		
}
