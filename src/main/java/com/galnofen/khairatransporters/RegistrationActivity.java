/*
 * Collects a new user's name, phone, email, gender and password, checks them locally, and sends
 * them as a SOAP registration request off the main thread. onCreate wires the views; when the
 * session manager reports a logged-in user it skips the form and opens SelectJourneyActivity
 * instead. A valid submit shows a progress dialog and runs RegistrationTask, whose onPostExecute
 * dismisses it and calls parseStatusResponse to fill the shared statusMessage and responseStatus
 * fields. A status of 1 forwards the entered details to VerificationActivity, any other status
 * shows the server's message, and an empty response opens InternetErrorActivity.
 */
package com.galnofen.khairatransporters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.utils.NetworkChecker;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RegistrationActivity extends BaseActivity{
	
	private RadioGroup genderGroup;
	private RadioButton selectedGender;
	String deviceId;
	private CheckBox showPasswordCheck;
	private Button registerButton;
	private EditText nameEdit,phoneEdit,emailEdit,passwordEdit,confirmPasswordEdit;
	private Dialog exitDialog;
	TextView loginText;
	private int registrationType;
	String genderText;

	/**
	 * One client serves both the background call in RegistrationTask and the XML parsing in
	 * parseStatusResponse.
	 */
	WebServiceClient soapClient = new WebServiceClient();
	private ProgressDialog progressDialog;
	/**
	 * statusMessage and responseStatus are written by parseStatusResponse and read right after in
	 * onPostExecute, both on the main thread.
	 */
	private String statusMessage;
	private int statusCode, responseStatus;
	SessionManager  sessionManager = new SessionManager (this);
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	private NetworkChecker networkChecker;
	
	@Override
	public void onBackPressed() 
	{
		// A fresh dialog is built on every back press, replacing the one held in the field.
		exitDialog = new Dialog(RegistrationActivity.this);

		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exitdialog);		
		// Not cancelable, so the user must pick one of the two buttons to close it.
		exitDialog.setCancelable(false);			
		Button btnCancel = (Button)exitDialog.findViewById(R.id.btnNegative);
		btnCancel.setOnClickListener( new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				exitDialog.cancel();
			}		

		});	

		Button btnExit = (Button)exitDialog.findViewById(R.id.btnPositive);
				
		btnExit.setOnClickListener( new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{				
				exitDialog.cancel();												              
				Intent goHome = new Intent(RegistrationActivity.this, SelectJourneyActivity.class);
				// Clearing the task makes SelectJourneyActivity the only activity left, so back
				// from there cannot return to this form.
				goHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(goHome);
				finish();						                						
				// A failed transition animation is ignored; the navigation has already happened.
				try
				{overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
				}
				catch(Exception e){}
			}		
		});		
		exitDialog.show();	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_registration);

        // Replaces the default handler for every thread in the process, tagging reports with this
        // screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, "RegistrationActivity"));
	    
	    networkChecker  = new NetworkChecker(this);	    
	   
		TextView title = (TextView) findViewById(R.id.txtTitle_Base);        
        
        ImageButton ib_back = (ImageButton) findViewById(R.id.ib_menuButton);
        ib_back.setImageResource(R.drawable.ic_action_back); 
        ib_back.setOnClickListener(new View.OnClickListener() 
	         {
	                @Override
	                @SuppressLint("InlinedApi")
					public void onClick(View v) {
	                	// Closing returns to whatever activity sits below this one in the back
	                	// stack.
	                	finish();
			                  
				                try
				                {overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				                }catch(Exception e){}	                        
	               
	         }
	    });
		
		title.setText(R.string.userRegtitle);
		
		genderGroup =(RadioGroup)findViewById(R.id.rg_gender);
		
		
		registerButton = (Button)findViewById(R.id.btn_Registration);
		
		nameEdit=(EditText)findViewById(R.id.txtName);
		phoneEdit=(EditText)findViewById(R.id.txtPhone);
		emailEdit=(EditText)findViewById(R.id.txtEmail);
		passwordEdit =(EditText)findViewById(R.id.rg_et_password);
		confirmPasswordEdit =(EditText)findViewById(R.id.rg_et_confirmpassword);
		
		showPasswordCheck =(CheckBox)findViewById(R.id.Chk_ShowPassword);
	    this.showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
	    {	        
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	        {	        	
	            // Checked shows the password as plain text, unchecked masks it; only the password
	            // field changes, the confirm field stays masked.
	            passwordEdit.setTransformationMethod (!isChecked ? PasswordTransformationMethod.getInstance() :HideReturnsTransformationMethod.getInstance() );
	        }	
	    });

		loginText=(TextView) (findViewById(R.id.txt_login));
		
		
	    String android_id = "";
	    // Before Gingerbread a random 16-character ID is built from the 36 letters and digits,
	    // e.g. one index per character from 0 to 35; later versions use the system's ANDROID_ID.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) 
		{
	        final String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
	        final int N = alphabet.length();

	        String result = "";
	        Random r = new Random();
	        for (int i = 0; i < 16; i++) {
	            result += (alphabet.charAt(r.nextInt(N)));
	        }

	        android_id=result;
	    }
	    else
	    {
	    	android_id =Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
	    }
	    deviceId= android_id;
	    
	    // Copied into a static field so other screens can read the same ID.
	    SplashScreen.deviceId=deviceId;
	    
	    PackageInfo pInfo=null;		
        try {
			pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        String version = pInfo.versionName;
        int verCode = pInfo.versionCode;	        

	    
		String APPLICATION_ID=getApplicationContext().getPackageName();


	   	  
	     final String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
	     final int N = alphabet.length();

	     String result = "";
	     Random r = new Random();
	     for (int i = 0; i < 10; i++) {
	        result += (alphabet.charAt(r.nextInt(N)));
	     }

	     String device_id=result;	     
	     
		// A user who is already logged in never sees the form; the task is cleared and this
		// activity finishes.
		if(sessionManager.isLoggedIn())
		{
			Intent goHome = new Intent(getApplicationContext(), SelectJourneyActivity.class);
			goHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(goHome);
			finish();	    		    	      
			try
			{overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			}
			catch(Exception e){}
			
		}
		else
		{

			loginText.setOnClickListener(new View.OnClickListener() 
             {
                    @Override
                    public void onClick(View v) {
                    	// The login link only finishes this screen, going back to the previous
                    	// activity.
                    	finish();
				                  
					                try
					                {overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
					                }catch(Exception e){}	                        
                   
             }
			   });		          
			        

			registerButton.setOnClickListener(new View.OnClickListener() 
			{					
				@Override
				public void onClick(View v) 
				{ 	   
				    // get selected radio button from radioGroup
					
				    int selectedId = genderGroup.getCheckedRadioButtonId();
				    
				     //find the radiobutton by returned id
				     selectedGender = (RadioButton) findViewById(selectedId);
				     
				     // The visible label of the checked radio button is sent as the gender value.
				     genderText= selectedGender.getText().toString();
				    
				    // Name, phone and email must each be non-empty after trimming; the password is
				    // checked separately below.
				    if((nameEdit.getText().toString().trim().length() > 0) && (phoneEdit.getText().toString().trim().length() > 0) && (emailEdit.getText().toString().trim().length() > 0))
				    {
				    	// Exactly ten digits and nothing else: "9876543210" passes, "98765 43210"
				    	// or a leading "+" fails. The pattern is applied to the untrimmed text.
				    	if(!phoneEdit.getText().toString().matches("^[0-9]{10}$"))
				    	{
				    		DialogUtils.showMessage(RegistrationActivity.this,getResources().getString(R.string.Tendegitphoneno));
				    	}
				    	else if (!emailEdit.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+"))
			        	{
				    		DialogUtils.showMessage(RegistrationActivity.this,getResources().getString(R.string.validEmail));
			        	}
				    	else if(passwordEdit.getText().toString()==null || passwordEdit.getText().toString().length() < 6)
						{
				    		// Fewer than six characters is rejected, so "abc12" fails and "abc123"
				    		// passes.
				    		DialogUtils.showMessage(RegistrationActivity.this,getResources().getString(R.string.sixCharPwd));
							 
						}
			        	else if (!passwordEdit.getText().toString().equals(confirmPasswordEdit  .getText().toString()))
			        	{
			        		// The two entries must match exactly, case and spaces included.
			        		DialogUtils.showMessage(RegistrationActivity.this,getResources().getString(R.string.validConfirmPwd));
						}				    						    	
				    	else 
				    	{
				    		if(networkChecker.isConnected())
							{
				                // Status fields are cleared before each request so a previous
				                // message is not shown by mistake.
				                statusCode = 0;
				                statusMessage = "";

				                try 
				                {

				                    progressDialog = new ProgressDialog(RegistrationActivity.this);
				                    progressDialog.setIndeterminate(true);
				                    progressDialog.setMessage(getString(R.string.Sendinguserinfo));
				                    // Cancelling the dialog only hides it; the running task still
				                    // completes and handles the response.
				                    progressDialog.setCancelable(true);
				                    // Showing a dialog on a finishing activity would throw, so it
				                    // is skipped then.
				                    if (!isFinishing())
				                        progressDialog.show();
				                } 
				                catch (Exception e) 
				                {
				                }	
				                
				                // From Honeycomb on, tasks run one at a time by default, so the
				                // thread pool is requested explicitly to let this call run without
				                // waiting on other tasks.
				                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				                {

				                    // The first parameter is the SOAP action name and the second
				                    // the request body; doInBackground passes both to the client
				                    // in that order. The phone text is supplied in two argument
				                    // positions.
				                    new RegistrationTask("ApplicationRegistration").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "ApplicationRegistration", requestBuilder.applicationRegistration(registrationType, emailEdit.getText().toString(), genderText, phoneEdit.getText().toString(), nameEdit.getText().toString(), passwordEdit.getText().toString(), phoneEdit.getText().toString()));
				                } 
				                else 
				                {

				                    new RegistrationTask("ApplicationRegistration").execute("ApplicationRegistration", requestBuilder.applicationRegistration(registrationType, emailEdit.getText().toString(), genderText, phoneEdit.getText().toString(), nameEdit.getText().toString(), passwordEdit.getText().toString(), phoneEdit.getText().toString()));
				                    
				                }				    			
							}
							else
							{									
				                // Without a connection nothing is sent; the user only sees an
				                // alert and the form stays filled in.
				                AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
				                builder.setMessage(getString(R.string.nointernetconnection)).
				                setTitle(getString(R.string.alert)).setCancelable(false).
				                setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog, int whichButton) {                        
				                        dialog.cancel();
				                    }
				                });
				                AlertDialog alert = builder.create();
				                alert.show();							
							}
				    	}
				    
				    }
				    else
				    {
				        DialogUtils.showMessage(RegistrationActivity.this,getResources().getString(R.string.fillDetails));
				    }
		        	
	       }
	   });		
			
		}
	    
	}	
	
	/**
	 * Performs the web service call on a worker thread and reacts to its result on the main
	 * thread; the action string picks which response handling runs.
	 */
	public class RegistrationTask extends AsyncTask<String, Void, String> 
	{
	    String action;

	    public RegistrationTask(String action) 
	    {
	        this.action = action;
	    }

	    @Override
	    protected String doInBackground(String... params) 
	    {
	        // The raw response string is handed unchanged to onPostExecute.
	        return soapClient.callService(params[0], params[1]);
	    }

	    @Override
	    protected void onPostExecute(String response) 
	    {
        // An empty response is treated as a network failure: the progress dialog is closed and the
        // error screen opened, leaving this form underneath.
        if (response.equals(""))
        {
            try {
                if (progressDialog != null)
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

            } catch (Exception ex) {
            }

            Intent intent = new Intent(RegistrationActivity.this, InternetErrorActivity.class);
            startActivity(intent);
        }
        else 
	        {
	            // Only the registration action is handled; any other action leaves the response
	            // unused.
	            if (action.equals("ApplicationRegistration"))
	            {
                try {
                    if (progressDialog != null)
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                } catch (Exception ex) {
                }

                // Fills statusMessage and responseStatus from the XML before they are checked
                // below.
                parseStatusResponse(response, "ApplicationRegistration");


                    // A Status value of 1 means the server accepted the registration.
                    if (responseStatus == 1)//success
                    {
                    	Intent intent = new Intent(RegistrationActivity.this, VerificationActivity.class);
                    	// Name, phone and email are passed trimmed, the password as typed, so the
                    	// next screen gets the same values that were validated.
                    	intent.putExtra("REG_NAME", nameEdit.getText().toString().trim());
                    	intent.putExtra("REG_PHONE", phoneEdit.getText().toString().trim());
                    	intent.putExtra("REG_EMAIL", emailEdit.getText().toString().trim());
                    	intent.putExtra("REG_GENDER", genderText);
                    	intent.putExtra("REG_PASSWORD", passwordEdit.getText().toString());
                    	// Clearing the task removes this form from the back stack once
                    	// verification starts.
                    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    	startActivity(intent);
                    	finish();
                    	try
		                {overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		                }catch(Exception e){}
                    } 
                    else//failed
                    {
    					// Shows the server's StatusMessage text; it is empty if the response
    					// carried none, since the field was cleared before the request.
    					AlertDialog.Builder builder = new AlertDialog.Builder( RegistrationActivity.this);
    			        builder.setMessage(statusMessage).setTitle("Alert!!..").setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
    			            public void onClick(DialogInterface dialog, int whichButton)
    			            {		            
    			                dialog.cancel();		   
    			            }
    			        });
    			        AlertDialog alert = builder.create();
    			        alert.show();
                    }
	            }
	        }

	    }
	}

	/**
	 * Finds every element whose tag equals the action name and reads its StatusMessage,
	 * Verification and Status children into fields.
	 */
	public void parseStatusResponse(String response, String action) {
	    Document doc = soapClient.parseXml(response);
	    NodeList node = doc.getElementsByTagName(action);
	    if (node.getLength() > 0) {
	        // Items the list cannot supply come back null and are skipped by the check below.
	        for (int i = 0; i <= node.getLength(); i++) {
	            Element line = (Element) node.item(i);
	            if (line != null) {
	                // Each child tag is read in its own try block, so a missing or malformed tag
	                // leaves only that value unchanged and does not stop the others.
	                try {
	                	NodeList items = line.getElementsByTagName("StatusMessage");
	            	 statusMessage = items.item(0).getTextContent();
	            	} catch(Exception e) {}
	            	
	            	try {
		            	NodeList pinList = line.getElementsByTagName("Verification");
		            	// The Verification value is parsed into a local only; nothing outside this
		            	// block reads it.
		            	int verification = Integer.parseInt(pinList.item(0).getTextContent());
	            	} catch (Exception ex) { }
	                
	                try {
	                	NodeList statusList = line.getElementsByTagName("Status");
	                	// A missing or non-numeric Status leaves responseStatus at whatever value
	                	// it held before.
	                	responseStatus = Integer.parseInt(statusList.item(0).getTextContent());
	                } catch (Exception ex) { }
	                
	            }
	        }
	    }
	}
	

}
