/*
 * Shows the ticket page from the URL stored in the session inside a JavaScript-enabled WebView,
 * and watches each page load to decide what to do next. The WebViewClient keeps baseUrl set to the
 * last non-blank page, so a retry after a load error reloads where the user was rather than the
 * starting page. When a page finishes and the tracked URL mentions a ticket, the login session is
 * refreshed. Error, index, news, status or cancel pages are blanked and replaced by a dialog. The
 * back key, the toolbar button and the dialog buttons that leave this screen all restart
 * SelectJourneyActivity as the only activity in a fresh task.
 */
package com.galnofen.khairatransporters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.NetworkChecker;

import java.util.HashMap;
import java.util.Map;

public class TicketPrintActivity extends BaseActivity 
{
	WebView webView1;
	/**
	 * Holds the last non-blank URL seen by onPageStarted or onPageFinished; the retry button
	 * reloads it.
	 */
	String baseUrl;
	String startUrl;
	SessionManager sessionManager;
	NetworkChecker conn;
	/**
	 * Holds whichever error dialog was created last; each new error replaces the reference, so the
	 * button handlers cancel the latest one.
	 */
	Dialog alrtDialog;
	
	
	@Override
    public void onBackPressed() 
	{
		
		// NEW_TASK with CLEAR_TASK removes this screen and everything below it, so pressing back
		// on the journey screen cannot return to a finished ticket page.
		Intent journey_intent = new Intent(TicketPrintActivity.this,SelectJourneyActivity.class);
        journey_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(journey_intent);
        finish();
        try
        {
	        // The transition call is guarded so that a failure there cannot interrupt navigation
	        // that has already started.
	        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        }
        catch (Exception e){}
	
	}
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_print);
		// Replaces the process-wide default handler, so uncaught exceptions on any thread are
		// reported with this screen's name until another handler is set.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this,"TicketPrintActivity"));
		ImageButton btnBack = (ImageButton) findViewById(R.id.ib_menuButton);
		btnBack.setImageResource(R.drawable.ic_action_back);
		TextView txtTitle_Base = (TextView) findViewById(R.id.txtTitle_Base);
		
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent journey_intent = new Intent(TicketPrintActivity.this,SelectJourneyActivity.class);
	            journey_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            startActivity(journey_intent);
	            finish();
		        
		        try
		        {
			        overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		        }
		        catch (Exception e){}
			}
		});
		
		txtTitle_Base.setText("Ticket Print");
		
		Bundle bundle = getIntent().getExtras();
         
	     sessionManager = new SessionManager(TicketPrintActivity.this);
	     conn = new NetworkChecker(TicketPrintActivity.this);
	     
		
		webView1 = (WebView) findViewById(R.id.web_ticket);
		
		baseUrl = sessionManager.getTicketUrl();
		
		// Shown at once and reused: onPageStarted shows it again, and onPageFinished or a load
		// error dismisses it. It is final so that the anonymous client can reach it.
		final ProgressDialog progDailog = ProgressDialog.show(TicketPrintActivity.this, "", "loading, please wait...", true);
		
		// The same empty header map is passed to both the first load and the retry load, so both
		// send the same request.
		final Map<String, String> extraHeaders = new HashMap<String, String>();
		
		webView1.getSettings().setJavaScriptEnabled(true);
		
		webView1.setWebChromeClient(new WebChromeClient());
		
		
		startUrl = baseUrl;
		webView1.getSettings();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
        	// From Lollipop on, HTTP resources inside an HTTPS page are blocked.
        	webView1.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	    } 
 
		webView1.loadUrl(startUrl,extraHeaders);
		
		
		webView1.setWebViewClient(new WebViewClient()
		{	
		  	@Override
			public void onReceivedError(WebView view1, int errorCode, String description, String failingUrl) 
		  	{
		  		try 
		  		{
		  			// Stopping and blanking the view clears the browser's own error page before
		  			// the dialog covers it.
		  			view1.stopLoading();
		  			view1.loadUrl("about:blank");
				
		  		}
		  		catch (Exception e) {
			}
				
		  		try
		  		{
		  			if(progDailog != null)
		  			{
		  				progDailog.dismiss();
		  			}
				}
		  		catch (Exception e) {
			}
		  		
		  			
		  		// The dialog is not cancelable, so the user must either retry or leave.
		  		alrtDialog = new Dialog(TicketPrintActivity.this);
				alrtDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alrtDialog.setContentView(R.layout.exitdialog);
				alrtDialog.setCancelable(false);
				TextView txtTitle  = (TextView) alrtDialog.findViewById(R.id.txtTitle);
				
				txtTitle.setText(getResources().getString(R.string.nointernetconnection));
				Button btnPositive = (Button) alrtDialog.findViewById(R.id.btnPositive);
				btnPositive.setText(getResources().getString(R.string.tryagain));
				Button btnNeutral = (Button) alrtDialog.findViewById(R.id.btnNegative);
				
				
				btnPositive.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						alrtDialog.cancel();

						// Retry reloads baseUrl, the last real page reached, which is not
						// necessarily the session's ticket URL.
						webView1.loadUrl(baseUrl,extraHeaders);
						
					}
				});
				
				btnNeutral.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						alrtDialog.cancel();
				        Intent journey_intent = new Intent(TicketPrintActivity.this,SelectJourneyActivity.class);
				        journey_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				        startActivity(journey_intent);
				        finish();
					}
				});
				
				
				alrtDialog.show();

		  		
		  		
		  	}
		  
		  	@Override
			public void onPageStarted(WebView view1, String url,
					Bitmap favicon) 
			{
				super.onPageStarted(view1, url, favicon);
				try 
				{
                    // about:blank is never stored, so the blanking done on errors cannot overwrite
                    // the page to retry.
                    if(!url.contains("about:blank"))
                    {
                    	baseUrl=url;
                    }
				}
				catch (Exception e)
				{
				}
				try {
					progDailog.show();
				} catch (Exception e) {
				}
			}
		  
		  @Override
			public void onPageFinished(WebView view1, String url) 
			{
				try
				{
					progDailog.dismiss();
				}
				catch (Exception e){
				}
				
				try 
				{
					 if(!url.contains("about:blank"))
                     {
                     	baseUrl=url;
                     }
					
				}
				catch (Exception e)
				{
				}
				
				 // This is checked on baseUrl before the error list. So a URL such as
				 // .../TicketCancel.aspx takes this branch and not the cancel one. Because baseUrl
				 // skips about:blank, a blank page finishing after a ticket page also lands here.
				 if(baseUrl.contains("Ticket")||baseUrl.contains("ticket"))
				 {
				
                 // Stores the user's existing name, mobile number and email again, with the login
                 // flag set to true.
                 sessionManager.setLoginSession(true,sessionManager.getUserName(),sessionManager.getUserMobile(),sessionManager.getUserEmail());
				 conn.isConnected();
				 }
				 
				 else if(url.contains("Error.aspx") || url.contains("error.aspx") || url.contains("LatestNews.aspx") || 
						 url.contains("Index.aspx") || url.contains("transtatus.aspx") || url.contains("index.aspx")
						 || url.contains("Cancel_txn.jsp") || url.contains("cancel_txn.jsp") || url.contains("Cancel") || url.contains("cancel"))
				 {
					 // Any of these pages ends the flow: the view is blanked, and a dialog with a
					 // single OK button leads back to journey selection.
					 webView1.loadUrl("about:blank");
				 	
					 alrtDialog = new Dialog(TicketPrintActivity.this);
					 alrtDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					 alrtDialog.setContentView(R.layout.exitdialog);
					 alrtDialog.setCancelable(false);
					 TextView txtTitle  = (TextView) alrtDialog.findViewById(R.id.txtTitle);
						
					 txtTitle.setText(getResources().getString(R.string.cancelerror));	
					 Button btnPositive = (Button) alrtDialog.findViewById(R.id.btnPositive);
					 btnPositive.setText(getResources().getString(R.string.ok));
					 Button btnNegative = (Button) alrtDialog.findViewById(R.id.btnNegative);
					 // The negative button is hidden, so OK is the only way out of the dialog.
					 btnNegative.setVisibility(View.GONE);
						
					
						
						btnPositive.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) 
							{
								alrtDialog.cancel();
						         Intent journey_intent = new Intent(TicketPrintActivity.this,SelectJourneyActivity.class);
						         journey_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						         startActivity(journey_intent);
						         finish();
							}
						});
						
						
						alrtDialog.show();
				 }
				
			}

		  @Override
			public void onReceivedSslError(WebView view1, SslErrorHandler handler, SslError error) 
			{
				// The default handling cancels the load when the certificate cannot be verified
				super.onReceivedSslError(view1, handler, error);
			}

		})	;
		
	}	
	
}
