/*
 * Provides a shared Android screen shell: it inflates a base layout with a title bar, a content
 * frame and a sliding-up menu panel, and routes every menu click through one onClick dispatcher.
 * User details and comma-separated feature flags are read from SessionManager once in onCreate,
 * and the flags decide whether a gated menu entry opens its screen or DisabledActivity. The Update
 * entry starts VersionCheckTask, which calls the web service off the main thread, parses the reply
 * into fields through parseVersionInfo, saves them to the session and picks a dialog by comparing
 * the installed version code with the server's. Logout, login and Home clear the task before
 * starting their screen, and Exit ends the process.
 */
package com.galnofen.khairatransporters.activitybase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.khairatransporters.AboutUsActivity;
import com.galnofen.khairatransporters.Activity_ContactUs;
import com.galnofen.khairatransporters.CancellationActivity;
import com.galnofen.khairatransporters.DisabledActivity;
import com.galnofen.khairatransporters.FeedbackActivity;
import com.galnofen.khairatransporters.GalleryActivity;
import com.galnofen.khairatransporters.LoginActivity;
import com.galnofen.khairatransporters.MyBookingActivity;
import com.galnofen.khairatransporters.R;
import com.galnofen.khairatransporters.SelectJourneyActivity;
import com.galnofen.khairatransporters.TermsConditionActivity;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;
import com.galnofen.khairatransporters.database.SessionManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base activity for screens that share the menu panel; it registers itself as the click listener,
 * so every menu row and button reaches the single onClick below.
 */
public class BaseActivity extends Activity implements OnClickListener {

	/**
	 * Public view fields, bound in onCreate to views of activity_base.
	 */
	public TextView titleView;
	public ImageButton menuButton;

	public SlidingUpPanelLayout slidingPanel;
	public FrameLayout contentFrame;

	/**
	 * Installed version code from PackageManager, compared with latestVersionCode once a version
	 * check reply arrives.
	 */
	private int versionCode;
	private SessionManager session;
	private String userName, mobile, email;
	// Version check
	private int latestVersionCode = 0, updateType = 0, surcharge = 0;
	/**
	 * These version-check fields are filled by parseVersionInfo; a tag that is missing or not
	 * numeric leaves the previous value, so a reply without VersionCode keeps latestVersionCode at
	 * 0.
	 */
	private String whatsNew;
	private int displayFlag, uploadingFlag;
	private String uploadingMessage;
	/**
	 * Split feature flags; indexes 0, 2, 3, 14, 15 and 16 gate Home, My Bookings, Cancellation,
	 * About Us, Feedback and Contact Us.
	 */
	private String[] menuPermissions;
	private ProgressDialog progressDialog;
	/**
	 * Shared by the logout, exit and version dialogs; each new dialog replaces the reference, and
	 * the button listeners cancel whatever dialog this field holds when they run.
	 */
	private Dialog dialog;
	private TextView userNameView, mobileView, emailView;
	private LinearLayout homeLayout, myBookingsLayout, cancellationLayout,
			galleryLayout, feedbackLayout, aboutUsLayout, contactUsLayout,
			termsLayout, privacyPolicyLayout,shareAppLayout;
	private Button updateButton, logoutButton, exitButton;
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webService = new WebServiceClient();
	/**
	 * Cached from the session in onCreate and sent with the version check request.
	 */
	private int userId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity_base must contain every id looked up below; findViewById returns null for a
		// missing one and the setOnClickListener calls would then throw.
		setContentView(R.layout.activity_base);

		titleView = (TextView) findViewById(R.id.txtTitle_Base);

		ImageButton imgLogo = (ImageButton) findViewById(R.id.imgLogo);


		menuButton = (ImageButton) findViewById(R.id.ib_menuButton);
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);

		imgLogo = (ImageButton) findViewById(R.id.ib_menuandback);

		// -------------Sliding up panel
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

		// Comma-separated flags; "0" disables the matching menu entry
		session = new SessionManager(this);
		// The string must split into at least 17 entries, because onClick reads index 16 for
		// Contact Us; for example "1,1,0,1" would block My Bookings but throw
		// ArrayIndexOutOfBoundsException when Feedback is tapped.
		menuPermissions = session.getFeatureFlags().split(",");

		userNameView = (TextView) findViewById(R.id.tv_userName);
		mobileView = (TextView) findViewById(R.id.tv_mobile);
		emailView = (TextView) findViewById(R.id.tv_email);

		homeLayout = (LinearLayout) findViewById(R.id.linearHome);
		myBookingsLayout = (LinearLayout) findViewById(R.id.linearMyBookings);
		cancellationLayout = (LinearLayout) findViewById(R.id.linearCancellation);
		galleryLayout = (LinearLayout) findViewById(R.id.linearGallery);
		feedbackLayout = (LinearLayout) findViewById(R.id.linearFeedback);
		aboutUsLayout = (LinearLayout) findViewById(R.id.linearAboutUs);
		contactUsLayout = (LinearLayout) findViewById(R.id.linearContactUs);
		shareAppLayout = (LinearLayout) findViewById(R.id.linearShareApp);
		termsLayout = (LinearLayout) findViewById(R.id.linearTermsAndCondition);
		privacyPolicyLayout = (LinearLayout) findViewById(R.id.linearPrivacyPolicy);

		updateButton = (Button) findViewById(R.id.ivMenuUpdate);
		logoutButton = (Button) findViewById(R.id.ivMenuLogout);
		exitButton = (Button) findViewById(R.id.ivMenuExit);

		// -------------Click Listeners
		menuButton.setOnClickListener(this);
		// Every row and button reports to this activity's onClick, which tells them apart by view
		// id or by reference.
		homeLayout.setOnClickListener(this);
		myBookingsLayout.setOnClickListener(this);
		cancellationLayout.setOnClickListener(this);
		galleryLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		contactUsLayout.setOnClickListener(this);
		termsLayout.setOnClickListener(this);
		privacyPolicyLayout.setOnClickListener(this);

		updateButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		shareAppLayout.setOnClickListener(this);

		// getPackageInfo with flags 0 returns this installed package's metadata, whose versionCode
		// is the value compared against the server's.
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionCode = info.versionCode;

		// Session values are read once here; the logout confirmation later writes these cached
		// copies back to the session.
		userId = session.getUserId();
		userName = session.getUserName();
		mobile = session.getUserMobile();
		email = session.getUserEmail();

		// Guests see Login on the logout button; its click handler branches on the same isLoggedIn
		// check.
		if (!session.isLoggedIn()) {
			logoutButton.setText("Login");
			mobileView.setText("Hi Guest");
		} else {
			userNameView.setText(userName);
			mobileView.setText(mobile);
			emailView.setText(email);
			logoutButton.setText("Logout");
		}
	}
	/**
	 * Clears the selected state of seven menu rows and then selects the given one; in this class
	 * it is called only for Home, while the other handlers just deselect their own row.
	 */
	private void selectMenuItem(LinearLayout linear) {

		homeLayout.setSelected(false);
		myBookingsLayout.setSelected(false);
		cancellationLayout.setSelected(false);
		feedbackLayout.setSelected(false);
		aboutUsLayout.setSelected(false);
		contactUsLayout.setSelected(false);
		galleryLayout.setSelected(false);
		linear.setSelected(true);

	}
	/**
	 * Parses the reply a second time and reads Status and StatusMessage from each element named by
	 * tag; a missing child makes item(0) null, and the resulting exception is caught so the loop
	 * goes on.
	 */
	public void checkStatus(String xml, String tag) {
		Document doc = null;
		doc = webService.parseXml(xml);
		NodeList nl = doc.getElementsByTagName(tag);
		if (nl.getLength() > 0) {
			// item(i) returns null for any index with no node, and the null check below skips such
			// an index.
			for (int i = 0; i <= nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				if (e != null) {
					try {
						@SuppressWarnings("unused")
						String statusObj = e.getElementsByTagName("Status")
								.item(0).getTextContent();
					} catch (Exception e1) {
					}
					try {
						@SuppressWarnings("unused")
						String messageObj = e
								.getElementsByTagName("StatusMessage").item(0)
								.getTextContent();
					} catch (Exception e1) {
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null; 
		// Menu items are matched by view id. Terms and privacy policy are matched by view reference
		// instead; both show the terms, as the server has no other policy text.
		if (v.getId() == R.id.ib_menuButton) {
			toggleMenuPanel();
		} else if (v.getId() == R.id.linearHome) {
			selectMenuItem(homeLayout);

			// Flag "0" at index 0 opens DisabledActivity over the current screen; otherwise the
			// task is cleared so SelectJourneyActivity becomes the only activity and Back cannot
			// return here.
			if (menuPermissions[0].equals("0")) {
				intent = new Intent(getApplicationContext(),
						DisabledActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(BaseActivity.this, SelectJourneyActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();

				// overridePendingTransition has to follow startActivity or finish to apply the
				// slide animation to that switch.
				try {
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
				} catch (Exception e) {
				}
			}
		} else if (v.getId() == R.id.linearMyBookings) {
			myBookingsLayout.setSelected(false);
			// Example: flags "1,1,0,..." give "0" at index 2, so My Bookings shows
			// DisabledActivity instead.
			if (menuPermissions[2].equals("0")) {
				intent = new Intent(getApplicationContext(),
						DisabledActivity.class);
				startActivity(intent);
			} else {

				intent = new Intent(BaseActivity.this, MyBookingActivity.class);
				startActivity(intent);

				try {
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
				} catch (Exception e) {
				}
			}

		} else if (v.getId() == R.id.linearGallery) {
			// Gallery is not gated by any feature flag.
			galleryLayout.setSelected(false);
			intent = new Intent(BaseActivity.this, GalleryActivity.class);

			// Hides the soft keyboard first when a view holds focus; with nothing focused this
			// step is skipped.
			try {
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
			} catch (Exception e) {
			}
			startActivity(intent);

			try {
				overridePendingTransition(R.anim.slide_right,
						R.anim.slide_left);
			} catch (Exception e) {
			}
		}
		else if (v.getId() == R.id.linearShareApp) 
		{
			try {
				// Builds a plain-text share with a subject and a store link and offers it through
				// a chooser; any failure to start it is swallowed.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "northwindcoaches");
				String shareText = "\nOfficial Android App Of The "
						+ "Northwind Coaches" + "\n";
				shareText += "https://play.google.com/store/apps/details?id="
						+ "com.example.northwindcoaches" + "\n";
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(shareIntent, "Choose one"));
			} catch (Exception e) {
			}
		}
		else if (v.getId() == R.id.linearCancellation) {
			cancellationLayout.setSelected(false);
			if (menuPermissions[3].equals("0")) {
				intent = new Intent(getApplicationContext(),
						DisabledActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(BaseActivity.this, CancellationActivity.class);
				startActivity(intent);

				try {
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
				} catch (Exception e) {
				}
			}

		}
		else if (v.getId() == R.id.linearFeedback) {

			// Unlike the entries above, this row is only deselected when its feature is enabled.
			if (menuPermissions[15].equals("0")) {
				intent = new Intent(getApplicationContext(),
						DisabledActivity.class);
				startActivity(intent);
			} else {
				feedbackLayout.setSelected(false);
				intent = new Intent(BaseActivity.this, FeedbackActivity.class);
				startActivity(intent);

				try {
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
				} catch (Exception e) {
				}
			}

		}
		else if (v.getId() == R.id.linearContactUs) {

			if (menuPermissions[16].equals("0")) {
				intent = new Intent(getApplicationContext(),
						DisabledActivity.class);
				startActivity(intent);
			} else {
				contactUsLayout.setSelected(false);
				intent = new Intent(BaseActivity.this, Activity_ContactUs.class);
				startActivity(intent);

				try {
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
				} catch (Exception e) {
				}
			}

		} else if (v.getId() == R.id.linearAboutUs) {

			if (menuPermissions[14].equals("0")) {
				intent = new Intent(getApplicationContext(),
						DisabledActivity.class);
				startActivity(intent);
			} else {
				aboutUsLayout.setSelected(false);
				intent = new Intent(BaseActivity.this, AboutUsActivity.class);
				startActivity(intent);

				try {
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
				} catch (Exception e) {
				}
			}

		}  else if (v.getId() == R.id.ivMenuUpdate) {
			// The progress dialog cannot be cancelled by the user; VersionCheckTask.onPostExecute
			// dismisses it on both the empty-reply and the success paths.
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
			String parameter = requestBuilder.applicationVersionCheck(userId);
			VersionCheckTask versionCheckTask = new VersionCheckTask(
					"ApplicationVersionCheck");
			// The first string is the service method name and the second the request body;
			// doInBackground passes them to callService in that order.
			versionCheckTask.execute(new String[] { "ApplicationVersionCheck",
					parameter });

		} else if (v.getId() == R.id.ivMenuLogout) {
			// Logged-in users confirm first; Yes marks the session logged out, resets the user id
			// to 0 and opens LoginActivity in a fresh task.
			if (session.isLoggedIn()){
				dialog = new Dialog(this);
				dialog.setTitle(getResources().getString(R.string.alert));
				dialog.setContentView(R.layout.exitdialog);
				dialog.setCancelable(false);

				TextView text = (TextView) dialog.findViewById(R.id.txtTitle);
				text.setText(getResources().getString(R.string.aresurelogout));

				Button yesbtn = (Button) dialog.findViewById(R.id.btnPositive);
				Button nobtn = (Button) dialog.findViewById(R.id.btnNegative);
				yesbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						// The cached name, mobile and email are stored back along with the
						// logged-out flag.
						session.setLoginSession(false, userName, mobile, email);
						session.setUserId(0);
						Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
						try {
							overridePendingTransition(R.anim.slide_right,
									R.anim.slide_left);
						} catch (Exception e) {
						}
					}
				});
				nobtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.show();
			}
			else{
				// Guest path with no confirmation: login, registration and stored user details are
				// reset before LoginActivity starts in a fresh task.
				session.setUserId(0);
				session.setLoginStatus(false);
				session.setLoginSession(false,"","","");
				session.setRegistrationStatus(false);
				intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();

				try {
					overridePendingTransition(R.anim.slide_right,
							R.anim.slide_left);
				} catch (Exception e) {
				}
			}
		} else if (v.getId() == R.id.ivMenuExit) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.exitdialog);
			dialog.setCancelable(false);

			Button yesbtn = (Button) dialog.findViewById(R.id.btnPositive);
			Button nobtn = (Button) dialog.findViewById(R.id.btnNegative);
			yesbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					// finish followed by System.exit(0) ends the whole process, not just this
					// screen.
					finish();
					System.exit(0);
				}
			});
			nobtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();

		} else if (v == termsLayout || v == privacyPolicyLayout) {
			intent = new Intent(BaseActivity.this, TermsConditionActivity.class);
			startActivity(intent);

			try {
				overridePendingTransition(R.anim.slide_right,
						R.anim.slide_left);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Parses the application version details from the response.
	 * 
	 * @param xml
	 * @param tagName
	 */
	public void parseVersionInfo(String xml, String tagName) {
		// Each field is read in its own try, so one missing or non-numeric tag leaves only that
		// field unchanged; for example a VersionCode text of "14" sets latestVersionCode to 14,
		// while "" keeps the earlier value.
		Document doc = null;
		doc = webService.parseXml(xml);
		NodeList nl = doc.getElementsByTagName(tagName);
		if (nl.getLength() > 0) {
			for (int i = 0; i <= nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				if (e != null) {
					String appName = "", versionName = "";
					try {
						appName = e.getElementsByTagName("AppName").item(0)
								.getTextContent();
					} catch (Exception e1) {
					}
					try {
						versionName = e.getElementsByTagName("VersionName")
								.item(0).getTextContent();
					} catch (Exception e1) {
					}
					try {
						latestVersionCode = Integer.parseInt(e
								.getElementsByTagName("VersionCode").item(0)
								.getTextContent());
					} catch (Exception e1) {
					}
					try {
						updateType = Integer.parseInt(e
								.getElementsByTagName("AppDownloadType").item(0)
								.getTextContent());
					} catch (Exception e1) {
					}
					try {
						whatsNew = e.getElementsByTagName("WhatsNew").item(0)
								.getTextContent();
					} catch (Exception e1) {
					}
					try {
						displayFlag = Integer.parseInt(e
								.getElementsByTagName("IsDisplayDisplay")
								.item(0).getTextContent());
					} catch (Exception e1) {
					}
					try {
						uploadingFlag = Integer.parseInt(e
								.getElementsByTagName("IsApplicationUploading")
								.item(0).getTextContent());
					} catch (Exception e1) {
					}
					try {
						uploadingMessage = e
								.getElementsByTagName("UploadingMessage")
								.item(0).getTextContent();
					} catch (Exception e1) {
					}
					try {
						surcharge = Integer.parseInt(e
								.getElementsByTagName("IsSurcharge").item(0)
								.getTextContent());
					} catch (Exception e1) {
					}
				}
			}
		}

	}

	/**
	 * Runs the SOAP call on a background thread and handles the reply in onPostExecute on the UI
	 * thread, where it builds dialogs and writes the session.
	 */
	public class VersionCheckTask extends AsyncTask<String, Void, String> {

		/**
		 * Selects the reply handling in onPostExecute; only "ApplicationVersionCheck" has a
		 * branch.
		 */
		String requestName;

		public VersionCheckTask(String requestName) {
			this.requestName = requestName;
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns the raw reply text; onPostExecute treats an empty string as no connection.
			return webService.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply is reported as no active network, and the alert's only button
			// finishes this screen and exits the process.
			if (result.equals("")) {
				progressDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						BaseActivity.this);
				builder.setMessage(
						"You are not connected to Active Network Connection.")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
										finish();
										System.exit(0);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			} else {
				if (requestName.equals("ApplicationVersionCheck")) {
					parseVersionInfo(result, "ApplicationVersion");
					checkStatus(result, "StatusMessage");
					try {
						// Dismissed after parsing and before any result dialog is built.
						progressDialog.dismiss();
					} catch (Exception e2) {
					}

					// Store the version check results
					session.setVersionInfo(latestVersionCode, updateType, surcharge);
					session.setUpdateInfo(displayFlag, whatsNew, uploadingFlag,
							uploadingMessage, String.valueOf(surcharge));

					// Example with installed 12 and server 14: type 0 shows an OK-only notice at
					// once and then leaves through the final else; type 1 builds an Update now /
					// Not now dialog and type 2 an update-only one, both shown at the end; any
					// other type returns with no dialog.
					if (versionCode < latestVersionCode) {
						if (versionCode < latestVersionCode && updateType == 0) {
							dialog = new Dialog(BaseActivity.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.exitdialog);
							dialog.setCancelable(false);

							TextView text = (TextView) dialog.findViewById(R.id.txtTitle);
							text.setText(getResources().getString(R.string.newversionavailable));

							Button okbtn = (Button) dialog.findViewById(R.id.btnPositive);
							okbtn.setText(getResources().getString(R.string.ok));
							Button nobtn = (Button) dialog.findViewById(R.id.btnNegative);
							nobtn.setVisibility(View.GONE);

							okbtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
							dialog.show();
						}

						if (versionCode < latestVersionCode && updateType == 1) {
							dialog = new Dialog(BaseActivity.this);
							dialog.setTitle(getResources().getString(R.string.newupdateavilable));
							dialog.setContentView(R.layout.exitdialog);
							dialog.setCancelable(false);

							TextView text = (TextView) dialog
									.findViewById(R.id.txtTitle);
							text.setText(getResources().getString(R.string.newversionavailable));

							Button yesbtn = (Button) dialog
									.findViewById(R.id.btnPositive);
							yesbtn.setText(getResources().getString(R.string.updatenow));
							Button nobtn = (Button) dialog
									.findViewById(R.id.btnNegative);
							nobtn.setText(getResources().getString(R.string.notnow));

							yesbtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
									final String appPackageName = "com.example.northwindcoaches";
									// Opens the store app through the market scheme; if no
									// activity handles it, the web store page opens instead, and
									// this screen finishes either way.
									try {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id="
														+ appPackageName)));
										finish();
									} catch (android.content.ActivityNotFoundException anfe) {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("http://play.google.com/store/apps/details?id="
														+ appPackageName)));
										finish();
									}
								}
							});
							nobtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
						}

						else if (versionCode < latestVersionCode
								&& updateType == 2) {
							dialog = new Dialog(BaseActivity.this);
							dialog.setTitle(getResources().getString(R.string.newupdateavilable));
							dialog.setContentView(R.layout.exitdialog);
							dialog.setCancelable(false);

							TextView text = (TextView) dialog
									.findViewById(R.id.txtTitle);
							text.setText(getResources().getString(R.string.newversionavailable));

							Button yesbtn = (Button) dialog
									.findViewById(R.id.btnPositive);
							yesbtn.setText(getResources().getString(R.string.updatenow));
							Button nobtn = (Button) dialog
									.findViewById(R.id.btnNegative);
							// With the negative button hidden and the dialog not cancelable,
							// Update now is the only way to close this dialog.
							nobtn.setVisibility(View.GONE);

							yesbtn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
									final String appPackageName = "com.example.northwindcoaches";
									try {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id="
														+ appPackageName)));
										finish();
									} catch (android.content.ActivityNotFoundException anfe) {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("http://play.google.com/store/apps/details?id="
														+ appPackageName)));
										finish();
									}
								}
							});

						}

						else {
							// Type 0 also reaches this return after its own show, so its notice is
							// shown only once.
							return;
						}

					}

					else {
						// Installed code equal to or above the server's, including the case where
						// no VersionCode was parsed and latestVersionCode is still 0.
						dialog = new Dialog(BaseActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.exitdialog);
						dialog.setCancelable(false);

						TextView text = (TextView) dialog
								.findViewById(R.id.txtTitle);
						text.setText(getResources().getString(R.string.youusinglatestversion));

						Button okbtn = (Button) dialog.findViewById(R.id.btnPositive);
						okbtn.setText(getResources().getString(R.string.ok));
						Button nobtn = (Button) dialog
								.findViewById(R.id.btnNegative);
						nobtn.setVisibility(View.GONE);

						okbtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});

					}
					// Shows the type 1, type 2 or latest-version dialog built above.
					dialog.show();

				}
			}
		}

	}

	/**
	 * When no view has focus, getCurrentFocus returns null and the exception is swallowed, so the
	 * call does nothing.
	 */
	public void hideKeyboard() {

		try {
			InputMethodManager imgr = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}

	}

	/**
	 * A COLLAPSED panel expands; any other state, such as EXPANDED, hides the keyboard and then
	 * collapses the panel.
	 */
	public void toggleMenuPanel() {

		if (slidingPanel.getPanelState() == PanelState.COLLAPSED) {
			slidingPanel.setPanelState(PanelState.EXPANDED);
		} else {
			hideKeyboard();
			slidingPanel.setPanelState(PanelState.COLLAPSED);
		}
	}

}
