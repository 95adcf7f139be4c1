/*
 * Collects a source city, a destination city, an onward date and an optional return date, then
 * stores them in session preferences and opens AvailableRoutesActivity. Source names come from the
 * local database, or from a SOAP call when the cache is empty. Matching a typed source starts a
 * destination request, and WebServiceTask.onPostExecute sends each reply, by operation name, to a
 * parser that fills shared fields. The swap button and that reply work together through
 * swapPending and swappedSourceName. Two date picker fragments write straight into this activity's
 * views by id, and the find-buses handler reads the dates back from that text, while
 * Handler-driven runnables rotate banner images.
 */
package com.galnofen.khairatransporters;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;
import com.galnofen.khairatransporters.model.Banner;
import com.galnofen.khairatransporters.model.BookingDetails;
import com.galnofen.khairatransporters.model.CityItem;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.bean.LastSearchCity;
import com.galnofen.khairatransporters.bean.SeatLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The city ids sourceCityId and destinationCityId are the real selection state: an id of 0 means
 * no valid choice, and the find-buses handler checks the ids, not the visible text.
 */
public class SelectJourneyActivity extends BaseActivity {
	TextView recentSearchButton;

	List<CityItem> cities;
	SessionManager preferences;
	TransportDatabaseHelper cityDatabase;
	private ProgressDialog progressDialog;
	private RelativeLayout returnCalendarLayout;
	private LinearLayout onwardCalendarLayout;
	private ImageButton onwardCalendarButton;
	private ImageButton returnCalendarButton;
	/**
	 * Built by splitting the stored feature string on commas. Indexes 4 and 10 are read, so the
	 * string must hold at least eleven values or onCreate and the find-buses click throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] featureFlags;
	private ArrayAdapter<String> sourceAdapter;
	private ArrayAdapter<String> destinationAdapter;

	private TextView onwardDayText, onwardDateText, onwardMonthText,
			onwardYearText, returnDayText, returnDateText, returnMonthText,
			returnYearText, onwardDateDisplay, returnDateDisplay;
	TextView returnCalendarLabel;
	private Spinner destinationSpinner;
	private Calendar calendar;
	private SimpleDateFormat dayOfWeekFormat, dayOfMonthFormat, monthFormat,
			yearFormat, fullDateFormat;
	private String dayOfWeek, dayOfMonth, monthName, yearText, onwardDate,
			returnDate, returnDayOfWeek;
	private AutoCompleteTextView sourceCityInput;
	private AutoCompleteTextView destinationCityInput;
	/**
	 * Zero means nothing selected. The text watchers, the spinner listener, the swap handler and
	 * the intent or last-search restore all write these ids.
	 */
	private int sourceCityId, destinationCityId, clientId;
	private String sourceCityName, destinationCityName;
	/**
	 * Source names read from the database. The source watcher matches typed text against them
	 * exactly, and the destination input also uses them until destinations for a source arrive.
	 */
	private String[] cityNames;
	String crashReportTag = "SelectJourney Activity";
	/**
	 * Filled by parseDestinations, with slot 0 holding the placeholder prompt and the fetched
	 * cities from slot 1. It is null until the first destinations reply, and until then the
	 * destination watcher changes nothing.
	 */
	private String[] destinationNames;
	private int[] destinationIds;
	/**
	 * swapPending is 1 from a swap until the destination watcher matches the restored destination,
	 * or until the new source's destinations arrive without it.
	 */
	private int selectedDestinationIndex, swapPending = 0;
	/**
	 * The source name from before a swap, which onPostExecute writes into the destination field if
	 * the new source's destinations include it.
	 */
	private String swappedSourceName = "";

	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	private TransportDatabaseHelper localDatabase;
	/**
	 * Created only in showDiscountDialog, so it stays null when the discount dialog never shows.
	 * The try blocks around its use absorb that case.
	 */
	private Handler topBannerHandler;
	private ImageView bottomBannerImage;
	private List<Banner> dialogBanners;
	private List<Banner> extraBanners;
	private List<Banner> bottomBanners;
	private Runnable topBannerRunnable,bottomBannerRunnable;	
	private ImageView swapButton;
	/**
	 * A value of 1 in either flag asks for its notice message to be shown at startup.
	 */
	private int firstNoticeFlag;
	private int secondNoticeFlag;
	private String firstNoticeMessage;
	private String secondNoticeMessage;
	private Dialog exitDialog;
	/**
	 * For each rotation the index wraps to 0 when it reaches the count, and the delay is in
	 * milliseconds.
	 */
	private int topBannerCount = 0;
	private int bottomBannerCount = 0; 
	private int topBannerIndex = 0;
	private int bottomBannerIndex = 0;
	private int topBannerDelay = 0;
	private int bottomBannerDelay = 0;
	/**
	 * A separate BaseActivity object used only to hold this screen's title view and sliding panel
	 * in its fields.
	 */
	BaseActivity base = new BaseActivity();
	private Handler bottomBannerHandler;
	/**
	 * Seat colour settings loaded from the database, and filled by parseSeatStatuses when the
	 * database has none.
	 */
	private List<SeatLayout> seatStatuses;
	/**
	 * Fixed when onCreate runs. setTodayDate and setTomorrowDate count from this moment, not from
	 * the current clock.
	 */
	private Date today;
	Banner firstBanner;
	Button todayButton;
	Button tomorrowButton;
	ScrollView journeyScrollView;

	/**
	 * Performs the SOAP calls for WebServiceTask and parses their XML replies for the three parse
	 * methods.
	 */
	WebServiceClient webServiceClient = new WebServiceClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The screen layout is attached to the contentFrame inherited from BaseActivity, not set
		// with setContentView.
		inflater.inflate(R.layout.activity_select_journey, contentFrame, true);
		// Replaces the default uncaught exception handler for every thread in the process, not
		// just this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this,
				crashReportTag));
		recentSearchButton=(TextView)findViewById(R.id.btn_recent);
		recentSearchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectJourneyActivity.this,
						Activity_RecentSearchList.class);
				startActivity(intent);
			}
		});
		base.titleView = (TextView) findViewById(R.id.txtTitle_Base);
		base.titleView.setText(R.string.searchBusesTitle);
		base.slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		journeyScrollView = (ScrollView) findViewById(R.id.svSelectJorney);
		base.slidingPanel.setScrollableView(journeyScrollView);
		todayButton=(Button)findViewById(R.id.btnSelectJorneyToday);
		tomorrowButton=(Button)findViewById(R.id.btnSelectJorneyTomorrow);
		
		todayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTodayDate();
			}
		});
		
		tomorrowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTomorrowDate();
			}
		});

		sourceCityInput = (AutoCompleteTextView) findViewById(R.id.actv_SourceCity);
		destinationCityInput = (AutoCompleteTextView) findViewById(R.id.actv_DestiCity);
		cities = new ArrayList<CityItem>();
		preferences = new SessionManager(this);
		cityDatabase = new TransportDatabaseHelper(this);
		// Any screen opened from here starts with journey type 0. Only the find-buses click
		// changes it, to 1 when a return date is present.
		featureFlags = preferences.getFeatureFlags().split(",");
		preferences.setJourneyType(0);
		clientId = preferences.getUserId();
		returnCalendarLayout = (RelativeLayout) findViewById(R.id.rl_calender_r);
		onwardCalendarLayout = (LinearLayout) findViewById(R.id.rl_calender);
		onwardDayText = (TextView) findViewById(R.id.tv_day);

		onwardDateText = (TextView) findViewById(R.id.tv_date);
		onwardMonthText = (TextView) findViewById(R.id.tv_month);
		onwardYearText = (TextView) findViewById(R.id.tv_year);
		onwardCalendarButton = (ImageButton) findViewById(R.id.ib_Calender);
		returnDayText = (TextView) findViewById(R.id.tv_day_r);
		returnDateText = (TextView) findViewById(R.id.tv_date_r);
		returnMonthText = (TextView) findViewById(R.id.tv_month_r);
		returnYearText = (TextView) findViewById(R.id.tv_year_r);
		returnCalendarButton = (ImageButton) findViewById(R.id.ib_Calender_r);
		Spinner sourceSpinner = (Spinner) findViewById(R.id.sp_SourceCity);
		destinationSpinner = (Spinner) findViewById(R.id.sp_DestiCity);
		onwardDateDisplay = (TextView) findViewById(R.id.txtSelJourneyDate);
		returnDateDisplay = (TextView) findViewById(R.id.txtSelJourneyDate_r);
		returnCalendarLabel = (TextView) findViewById(R.id.rcaltext);
		swapButton = (ImageView) findViewById(R.id.ib_swap);
		bottomBannerImage = (ImageView) findViewById(R.id.imgBottomBanner);
		firstNoticeFlag = preferences.getFirstNoticeFlag();
		secondNoticeFlag = preferences.getSecondNoticeFlag();
		firstNoticeMessage = preferences.getFirstNoticeMessage();
		secondNoticeMessage = preferences.getSecondNoticeMessage();
		localDatabase = new TransportDatabaseHelper(this);
		dialogBanners = new ArrayList<Banner>();
		bottomBanners = new ArrayList<Banner>();
		// Type-1 banners feed the discount dialog and type-2 banners feed the bottom banner
		// rotation.
		dialogBanners = localDatabase.getType1Banners();
		bottomBanners = localDatabase.getType2Banners();
		// With no type-1 banners, a blank Banner with an empty imageUrl is used, so the length
		// test below fails and the dialog is skipped.
		firstBanner=new Banner();
		if(dialogBanners.size()>0){
			firstBanner=dialogBanners.get(0);
		}else{
			
			firstBanner.imageUrl="";
		}
		// The discount dialog shows only until preferences record it as shown. While it shows,
		// loading the source list is left to its close button instead of this branch.
		if(firstBanner.imageUrl.length()>0&&firstBanner.imageUrl!=null&&!preferences.isDiscountShown()){
			showDiscountDialog();
		}else{
			cityNames = cityDatabase.getSourceCityNames();
			// A cached list of at most one name counts as not loaded, so sources are fetched. The
			// progress dialog opened here is dismissed in onPostExecute on success or on an empty
			// reply.
			if ((cityNames != null) && (cityNames.length <= 1)) {
				try {
					progressDialog = new ProgressDialog(this);
					progressDialog.setIndeterminate(true);
					progressDialog.setMessage(getString(R.string.pdLoadingCity));
					progressDialog.setCancelable(false);
					progressDialog.show();
				} catch (Exception e) {

				}
				// execute() runs on AsyncTask's serial executor, while the destination requests
				// below use THREAD_POOL_EXECUTOR so they do not wait behind this task.
				new WebServiceTask("GetSources_B2CV2")
						.execute("GetSources_B2CV2",
								requestBuilder.getSourcesB2cV2(clientId));
			} else {
				// Both inputs first offer the full source list. The destination adapter is
				// replaced once destinations for a chosen source arrive.
				sourceAdapter = new ArrayAdapter<String>(
						getApplicationContext(),
						R.layout.autocomplete_items, cityNames);
				sourceCityInput.setAdapter(sourceAdapter);
				destinationAdapter = new ArrayAdapter<String>(
						getApplicationContext(),
						R.layout.autocomplete_items, cityNames);
				destinationCityInput.setAdapter(destinationAdapter);
			}
		}
		seatStatuses=new ArrayList<SeatLayout>();
		seatStatuses=localDatabase.getSeatLayouts();
		// Seat colours are requested only when none are stored. The reply is parsed and inserted
		// into the database in onPostExecute.
		if(seatStatuses.size()<=0){
			new WebServiceTask("GetApplicationExtraSettings")
			.execute("GetApplicationExtraSettings",
					requestBuilder.getApplicationExtraSettings(clientId));
		}
		// if disabled return journey date dialog
		if (featureFlags[10].equals("0")) {
			returnCalendarLayout.setVisibility(View.GONE);
			returnCalendarLabel.setVisibility(View.GONE);
			returnCalendarButton.setVisibility(View.GONE);
		} else {
			returnCalendarLayout.setVisibility(View.VISIBLE);
			returnCalendarLabel.setVisibility(View.VISIBLE);
			returnCalendarButton.setVisibility(View.VISIBLE);
		}
		// Prefills the cities from a BookingDetails extra. Its ids are strings parsed with
		// Integer.parseInt, so a non-numeric id throws here.
		if (getIntent().hasExtra("data")) {
			if (getIntent().getExtras().getSerializable("data") != null) {
				BookingDetails bookingDetails = (BookingDetails) getIntent()
						.getExtras().getSerializable("data");
				if (bookingDetails.fromCityName != null
						&& bookingDetails.fromCityName.length() > 0) {
					sourceCityInput.setText(bookingDetails.fromCityName);
					sourceCityInput.setSelection(bookingDetails.fromCityName
							.length());
					sourceCityName = bookingDetails.fromCityName;
					sourceCityId = Integer
							.parseInt(bookingDetails.fromCityId);
					try{
						sourceCityInput.dismissDropDown();
					}catch(Exception ex){
						
					}
				}

				if (bookingDetails.toCityName != null
						&& bookingDetails.toCityName.length() > 0) {
					destinationCityInput
							.setText(bookingDetails.toCityName);
					destinationCityInput
							.setSelection(bookingDetails.toCityName
									.length());
					destinationCityName = bookingDetails.toCityName;
					destinationCityId = Integer
							.parseInt(bookingDetails.toCityId);
				}
			}
		}
		// Both flags set shows one combined dialog, but only if both messages are non-empty. With
		// both flags at 1 and an empty second message, no dialog appears at all, because the
		// else-if branches are skipped.
		if (firstNoticeFlag == 1 && secondNoticeFlag == 1) {
			if (firstNoticeMessage != null && !firstNoticeMessage.equals("")
					&& firstNoticeMessage.length() > 0) {
				if (secondNoticeMessage != null
						&& !secondNoticeMessage.equals("")
						&& secondNoticeMessage.length() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(
							firstNoticeMessage + "\n" + secondNoticeMessage)
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();

					alert.show();
				}
			}
		} else if (firstNoticeFlag == 1) {
			if (firstNoticeMessage != null && !firstNoticeMessage.equals("")
					&& firstNoticeMessage.length() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(firstNoticeMessage)
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();

									}
								});

				AlertDialog alert = builder.create();

				alert.show();
			}

		} else if (secondNoticeFlag == 1) {
			if (secondNoticeMessage != null
					&& !secondNoticeMessage.equals("")
					&& secondNoticeMessage.length() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(secondNoticeMessage)
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

				AlertDialog alert = builder.create();

				alert.show();
			}

		}

		// The onward date defaults to today. The return fields get only hints, so their text stays
		// empty, and returnDate "" means no return journey until a return date is picked.
		calendar = Calendar.getInstance();
		today = new Date();
		// To hold day of week name
		dayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
		// To hold numeric representation of day of month
		dayOfMonthFormat = new SimpleDateFormat("dd", Locale.getDefault());
		// To hold month name
		monthFormat = new SimpleDateFormat("MMMM", Locale.getDefault());
		// To hold Year
		yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
		// To hold full date
		fullDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		// Format date
		dayOfWeek = dayOfWeekFormat.format(calendar.getTime());
		dayOfMonth = dayOfMonthFormat.format(calendar.getTime());
		monthName = monthFormat.format(calendar.getTime());
		yearText = yearFormat.format(calendar.getTime());
		onwardDate = fullDateFormat.format(calendar.getTime());
		returnDate = "";
		onwardDayText.setText(dayOfWeek);
		onwardDateText.setText(dayOfMonth);
		onwardMonthText.setText(monthName);
		onwardYearText.setText(yearText);
		returnDayText.setHint(dayOfWeek);
		returnDateText.setHint(dayOfMonth);
		returnMonthText.setHint(monthName);
		returnYearText.setHint(yearText);
		 String todayDate ="";
		 todayDate = fullDateFormat.format(today);
		 String toDay = fullDateFormat.format(today);

		onwardDateDisplay.setText(onwardDate);
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = fullDateFormat.parse(todayDate);
			date2 = fullDateFormat.parse(toDay);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Runs after the intent extra, so when both exist the last search's names and ids replace
		// the prefill from the extra.
		List<LastSearchCity> lastSearchCityList = new ArrayList<LastSearchCity>();
		lastSearchCityList = cityDatabase.getLastSearchCities();
		if (lastSearchCityList != null && lastSearchCityList.size() > 0) {
			sourceCityInput.setText((lastSearchCityList.get(0))
					.getFromCityName());
			destinationCityInput.setText((lastSearchCityList.get(0))
					.getToCityName());
			sourceCityId = Integer.parseInt((lastSearchCityList.get(0))
					.getFromCityId());
			destinationCityId = Integer.parseInt((lastSearchCityList.get(0))
					.getToCityId());
			sourceCityName=(lastSearchCityList.get(0)).getFromCityName();
			destinationCityName=(lastSearchCityList.get(0)).getToCityName();
		}
		// A restored source gets its destinations too, so a destination picked later is matched
		// against them.
		if (sourceCityId > 0) {
			new WebServiceTask("GetDestinationsBasedOnSource")
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"GetDestinationsBasedOnSource",
							requestBuilder.getDestinationsBasedOnSource(clientId,
									sourceCityId));
		}
		sourceCityInput
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Picking a suggestion rebuilds the source adapter from the full cityNames
						// list, so the next dropdown is not limited to the last filter.
						sourceAdapter = new ArrayAdapter<String>(getApplicationContext(),
								R.layout.autocomplete_items, cityNames);
						sourceCityInput.setAdapter(sourceAdapter);
					}
				});
		// The watchers are registered after the intent extra and the last search have filled the
		// fields. Those restored names therefore keep their stored ids; the request above fetches
		// the restored source's destinations.
		sourceCityInput.addTextChangedListener(new TextWatcher() {
			// Compares the whole text with each source name. Every non-matching entry checked
			// before a match resets the name and id, so typed text that matches no name, such as a
			// partial word, ends with sourceCityId 0 and find-buses reports an invalid source.
			public void afterTextChanged(Editable s) {
				if ((cityNames != null) && cityNames.length > 0) {
					for (int i = 0; i < cityNames.length; i++) {
						if (cityNames[i].equals(s.toString())) {
							sourceCityName = cityNames[i];
							// The id comes from a database lookup by name, not from the index into
							// cityNames.
							sourceCityId = cityDatabase
									.getSourceCityId(sourceCityName);
							try{
								sourceCityInput.dismissDropDown();
								}catch(Exception ex){
									
								}
							// Shows a progress dialog while destinations for the matched source
							// load. onPostExecute dismisses it.
							try {
								progressDialog = new ProgressDialog(
										SelectJourneyActivity.this);
								progressDialog.setIndeterminate(true);
								progressDialog
										.setMessage(getString(R.string.Loadingdestination));
								progressDialog.setCancelable(false);
								progressDialog.show();
							} catch (Exception e) {
							}
							new WebServiceTask("GetDestinationsBasedOnSource")
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											"GetDestinationsBasedOnSource",
											requestBuilder
													.getDestinationsBasedOnSource(
															clientId,
															sourceCityId));
							// Stops the loop so later non-matching names cannot reset the values
							// just set.
							break;
						} else {
							sourceCityName = "";
							sourceCityId = 0;
						}
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		destinationCityInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Matches typed text only against the loaded destination names. A name equal to
				// the source text triggers a message and clearing the field, which runs this
				// watcher again with empty text and leaves destinationCityId at 0.
				if ((destinationNames != null) && destinationNames.length > 0) {
					for (int i = 0; i < destinationNames.length; i++) {
						if (destinationNames[i].equals(s.toString())) {

							if (sourceCityInput
									.getText()
									.toString()
									.equals(s
											.toString())) {
								DialogUtils
										.showMessage(
												SelectJourneyActivity.this,
												getString(R.string.FromcityTocitycannotbesame));
								destinationCityInput.setText("");

							} else {
								destinationCityName = destinationNames[i];
								destinationCityId = cityDatabase
										.getSourceCityId(destinationCityName);
								destinationCityInput
										.setSelection(destinationCityInput
												.getText().length());
								destinationCityInput.dismissDropDown();
								// After a normal pick the onward date picker opens at once. When
								// the text was written by the swap completion in onPostExecute,
								// swapPending is cleared instead, so no picker opens.
								if (swapPending == 0) {
									onwardCalendarLayout.performClick();
								} else {
									swapPending = 0;
								}
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										destinationCityInput.getWindowToken(),
										0);
							}

							break;
						} else {
						
							destinationCityId = 0;
							destinationCityName = "";
						}
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		OnItemSelectedListener destinationItemSelectedListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder prompt, so it clears the selection instead of
				// looking it up.
				if (position > 0) {
					destinationCityName = destinationSpinner.getSelectedItem()
							.toString();
					destinationCityId = cityDatabase
							.getSourceCityId(destinationCityName);
					selectedDestinationIndex = position;
				} else {
					destinationCityName = "";
					destinationCityId = 0;
					selectedDestinationIndex = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};

		destinationSpinner
				.setOnItemSelectedListener(destinationItemSelectedListener);
		swapButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sourceCityInput.getText().toString().length() > 0) {
					if (destinationCityInput.getText().toString().length() > 0) {
						// Swapping needs both fields filled and both ids above 0. setText runs the
						// source watcher at once, and if the destination name is a known source,
						// that watcher starts the destination request. Its reply is handled later
						// on the main thread, after swapPending has been set to 1 here. If the
						// name is not in cityNames, no request starts and swapPending stays 1.
						if (sourceCityId > 0 && destinationCityId > 0) {
							String srcCity=sourceCityName;

							sourceCityInput.setText(destinationCityName);
							swapPending=1;
							swappedSourceName=srcCity;

							// The name and id are set again from the database after the watcher
							// has run. The destination field still shows the old destination until
							// onPostExecute replaces or clears it.
							sourceCityName = sourceCityInput.getText()
									.toString();                             
							sourceCityId = cityDatabase
									.getSourceCityId(sourceCityName);
							// Resets the source dropdown to all source names after the text change
							// filtered it.
							sourceAdapter = new ArrayAdapter<String>(getApplicationContext(),
									R.layout.autocomplete_items, cityNames);
							sourceCityInput.setAdapter(sourceAdapter);

						} else if (sourceCityId <= 0) {
							DialogUtils
									.showMessage(
											SelectJourneyActivity.this,
											getString(R.string.selectyourSourceCity));

						} else if (destinationCityId <= 0) {
							DialogUtils
									.showMessage(
											SelectJourneyActivity.this,
											getString(R.string.selectyourDestinationCity));
						}
					} else {
						DialogUtils
								.showMessage(
										SelectJourneyActivity.this,
										getString(R.string.PleaseselectyourDestinationCity));
					}
				} else {
					DialogUtils.showMessage(SelectJourneyActivity.this,
							getString(R.string.PleaseselectyourSourceCity));
				}
			}
		});
		// The date layout and the calendar icon both open the same picker. Each fragment writes
		// its result into this activity's views by id.
		onwardCalendarLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DepartureDatePickerFragment();
				newFragment.show(getFragmentManager(), "Date Picker");
			}
		});

		onwardCalendarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DepartureDatePickerFragment();
				newFragment.show(getFragmentManager(), "Date Picker");
			}
		});

		returnCalendarLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new ReturnDatePickerFragment();
				newFragment.show(getFragmentManager(), "Date Picker");
			}
		});

		returnCalendarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new ReturnDatePickerFragment();
				newFragment.show(getFragmentManager(), "Date Picker");
			}
		});

		// The dates are taken from the display TextViews, which the picker fragments and the
		// today/tomorrow buttons write. The presence of return text alone decides journey type 1
		// or 0.
		findViewById(R.id.btn_FindBuses).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// FOR FEATURE DISABLED
						if (featureFlags[4].equals("0")) {
							Intent intent = new Intent(getApplicationContext(),
									DisabledActivity.class);
							startActivity(intent);
						} else {

							onwardDate = onwardDateDisplay.getText().toString();
							if (returnDateDisplay.getText().toString().length() > 0) {
								returnDate = returnDateDisplay.getText()
										.toString();
								preferences.setJourneyType(1);
							} else {
								returnDate = "";
								preferences.setJourneyType(0);
							}
							String message = "";
							if (sourceCityId > 0) {

								if (destinationCityId > 0) {
									// Validation order is source id, then destination id, then
									// different ids, and only the first failing check shows a
									// message.
									if (sourceCityId != destinationCityId) {
										try {
											// The weekday name is computed again from the shown
											// onward date. If parsing fails, the previous
											// dayOfWeek is kept.
											Date date = fullDateFormat
													.parse(onwardDate);
											dayOfWeek = dayOfWeekFormat
													.format(date);
										} catch (Exception e) {

										}

										try {
											// returnDayOfWeek is computed only when a return
											// date is set. With none, returnDate is empty and the
											// previous day name is passed along.
											if (returnDate != null
													&& returnDate.length() > 0) {
												Date rdate = fullDateFormat
														.parse(returnDate);
												returnDayOfWeek = dayOfWeekFormat
														.format(rdate);
											}
										} catch (Exception ex) {

										}

										// These preference values are how the chosen cities and
										// dates reach AvailableRoutesActivity, since the intent
										// carries no extras.
										preferences.setSourceCity(sourceCityId,
												sourceCityName);
										preferences.setDestinationCity(
												destinationCityId,
												destinationCityName);
										preferences.setOnwardDate(onwardDate,
												dayOfWeek);
										preferences.setReturnDate(returnDate,
												returnDayOfWeek);

										Intent intent = new Intent(
												getApplicationContext(),
												AvailableRoutesActivity.class);

										startActivity(intent);
										try {
											overridePendingTransition(
													R.anim.slide_right,
													R.anim.slide_left);
										} catch (Exception ex) {
										}

									} else {
										message = getString(R.string.SorandDestcantSame);
										DialogUtils.showMessage(
												SelectJourneyActivity.this,
												message);
									}
								} else {
									message = getString(R.string.validDestinationCity);
									DialogUtils.showMessage(
											SelectJourneyActivity.this,
											message);
								}
							} else {
								message = getString(R.string.validSourcecity);
								DialogUtils.showMessage(
										SelectJourneyActivity.this, message);
							}

						}
					}
				});

		// Each run shows the current bottom banner, advances the index and posts itself again
		// after that banner's delay. For example, displaySeconds "5" gives 5000 ms, and a missing
		// value gives 15000 ms. With three banners the index goes 0, 1, 2, 0.
		if (bottomBanners != null && bottomBanners.size() > 0) {
			try {
				bottomBannerCount = bottomBanners.size();
				bottomBannerIndex = 0;
				bottomBannerHandler = new Handler();
				bottomBannerRunnable = new Runnable() {

					public void run() {
						bottomBannerDelay = 0;
						if (bottomBanners.get(bottomBannerIndex).displaySeconds != null
								&& bottomBanners.get(bottomBannerIndex).displaySeconds
										.length() > 0) {
							// A non-numeric displaySeconds throws here. Only on the first, direct
							// run is that caught by the try below.
							bottomBannerDelay = Integer
									.parseInt(bottomBanners
											.get(bottomBannerIndex).displaySeconds) * 1000;
						} else {
							bottomBannerDelay = 15000;
						}						 
						Glide.with(SelectJourneyActivity.this)
								.load(bottomBanners.get(bottomBannerIndex).imageUrl)
								.into(bottomBannerImage);

						bottomBannerIndex++;
						if (bottomBannerCount == bottomBannerIndex) {
							bottomBannerIndex = 0;
						}

						bottomBannerHandler.postDelayed(this,
								bottomBannerDelay);
					}
				};
				// The first banner shows right away. onResume then removes the post queued by this
				// run and posts again with the last delay.
				bottomBannerRunnable.run();
			} catch (Exception ex) {

			}
		}		
		sourceCityInput.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false lets the normal touch handling (focus, cursor placement) go on
				// after the dropdown opens.
				sourceCityInput.showDropDown();
				return false;
			}
		});
		destinationCityInput.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				destinationCityInput.showDropDown();
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// localDatabase is closed here, while cityDatabase is a separate helper object.
		try {
			localDatabase.close();
		} catch (Exception e) {

		}
		try {
			// Stops the discount dialog's rotation when the screen goes while the dialog shows.
			topBannerHandler.removeCallbacks(topBannerRunnable);
		} catch (Exception ex) {

		}
	}

	/**
	 * A static fragment that reaches the activity's views by id through getActivity() and shares
	 * no fields with it. The picker opens on today and blocks earlier days.
	 */
	public static class DepartureDatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {
		Calendar c = null;
		int y = 0;
		int m = 0;
		int d = 0;
		DatePickerDialog dialog = null;

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			y = c.get(Calendar.YEAR);
			m = c.get(Calendar.MONTH);
			d = c.get(Calendar.DAY_OF_MONTH);

			try {
				dialog = new DatePickerDialog(getActivity(),
						R.style.DateDialogTheme, this, y, m, d);
				dialog.getDatePicker().setMinDate(System.currentTimeMillis());
			} catch (Exception ex) {

			}

			return dialog;
		}

		/**
		 * Rejects a day earlier than today only inside the current month and year. For example, if
		 * today is the 10th, the 8th of this month shows invalid_date. Earlier months are already
		 * blocked by the picker's minimum date.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {

			c = Calendar.getInstance();
			y = c.get(Calendar.YEAR);
			m = c.get(Calendar.MONTH);
			d = c.get(Calendar.DAY_OF_MONTH);

			if (year == y && month + 1 == m + 1 && day < d) {
				DialogUtils
						.showMessage(getActivity(), ""
								+ getString(R.string.invalid_date));
			} else {

				TextView dayText = (TextView) getActivity().findViewById(
						R.id.tv_day);
				TextView dateText = (TextView) getActivity().findViewById(
						R.id.tv_date);
				TextView monthText = (TextView) getActivity().findViewById(
						R.id.tv_month);
				TextView yearText = (TextView) getActivity().findViewById(
						R.id.tv_year);
				TextView onwardDateDisplay = (TextView) getActivity()
						.findViewById(R.id.txtSelJourneyDate);

				TextView returnDayText = (TextView) getActivity().findViewById(
						R.id.tv_day_r);
				TextView returnDateText = (TextView) getActivity()
						.findViewById(R.id.tv_date_r);
				TextView returnMonthText = (TextView) getActivity()
						.findViewById(R.id.tv_month_r);
				TextView returnYearText = (TextView) getActivity()
						.findViewById(R.id.tv_year_r);
				TextView returnDateDisplay = (TextView) getActivity()
						.findViewById(R.id.txtSelJourneyDate_r);

				// Builds the date without zero padding, so day 5 with month index 2 gives 5-3
				// followed by the year. SimpleDateFormat still parses this with the dd-MM-yyyy
				// pattern, and formatting it again gives 05-03.
				StringBuilder pickedDate = new StringBuilder().append(day)
						.append("-").append(month + 1).append("-").append(year);
				SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEEE",
						Locale.getDefault());
				SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd",
						Locale.getDefault());
				SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM",
						Locale.getDefault());
				SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",
						Locale.getDefault());
				SimpleDateFormat fullDateFormat = new SimpleDateFormat(
						"dd-MM-yyyy", Locale.getDefault());
				Date date = null;
				try {
					date = fullDateFormat.parse(pickedDate.toString());
				} catch (Exception ex) {

				}
				dayText.setText(dayOfWeekFormat.format(date));
				dateText.setText(dayOfMonthFormat.format(date));
				monthText.setText(monthFormat.format(date));
				yearText.setText(yearFormat.format(date));
				onwardDateDisplay.setText(fullDateFormat.format(date));

				// Reads the onward and return display text back to compare them. An empty return
				// display leaves returnJourneyDate null and skips the check.
				Date onwardJourneyDate = null;
				Date returnJourneyDate = null;
				try {
					if (onwardDateDisplay.getText().toString().length() > 0)
						onwardJourneyDate = fullDateFormat.parse(onwardDateDisplay.getText()
								.toString());
					if (returnDateDisplay.getText().toString().length() > 0) {
						returnJourneyDate = fullDateFormat.parse(returnDateDisplay
								.getText().toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (returnJourneyDate != null) {
					// A return date earlier than the new onward date is cleared and its fields get
					// today's values as hints again. Find-buses then sees empty return text and
					// sets journey type 0.
					if (returnJourneyDate.before(onwardJourneyDate) && returnDateText.getText().length() > 0) {
						DialogUtils
								.showMessage(
										getActivity(),
										""
												+ getString(R.string.OnwardJourneyDateshouldbelessthanReturnJourneyDate));
						returnDayText.setText("");
						returnDateText.setText("");
						returnMonthText.setText("");
						returnYearText.setText("");
						returnDateDisplay.setText("");
						final Date today = new Date();

						returnDayText.setHint(dayOfWeekFormat.format(today));
						returnDateText.setHint(dayOfMonthFormat.format(today));
						returnMonthText.setHint(monthFormat.format(today));
						returnYearText.setHint(yearFormat.format(today));

					}
				}
			}
		}
	}

	/**
	 * Opens on today but with a minimum of the shown onward date. It falls back to the current
	 * time when that text cannot be parsed.
	 */
	public static class ReturnDatePickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {
		Calendar c = null;
		int y = 0;
		int m = 0;
		int d = 0;
		DatePickerDialog dialog = null;

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			y = c.get(Calendar.YEAR);
			m = c.get(Calendar.MONTH);
			d = c.get(Calendar.DAY_OF_MONTH);

			try {
				dialog = new DatePickerDialog(getActivity(),
						R.style.DateDialogTheme, this, y, m, d);
				SimpleDateFormat fullDateFormat = new SimpleDateFormat(
						"dd-MM-yyyy", Locale.getDefault());
				TextView onwardDateDisplay = (TextView) getActivity()
						.findViewById(R.id.txtSelJourneyDate);
				Date onwardDate = null;
				try {
					onwardDate = fullDateFormat.parse(onwardDateDisplay
							.getText().toString());
				} catch (Exception e) {

				}
				if (null != onwardDate) {
					dialog.getDatePicker().setMinDate(onwardDate.getTime());
				} else {
					dialog.getDatePicker()
							.setMinDate(System.currentTimeMillis());
				}
			} catch (Exception ex) {

			}
			return dialog;
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {

			c = Calendar.getInstance();
			y = c.get(Calendar.YEAR);
			m = c.get(Calendar.MONTH);
			d = c.get(Calendar.DAY_OF_MONTH);
			if (year == y && month + 1 == m + 1 && day < d) {
				DialogUtils
						.showMessage(getActivity(), ""
								+ getString(R.string.invalid_date));
			} else {

				view.setMinDate(System.currentTimeMillis());

				TextView dayText = (TextView) getActivity().findViewById(
						R.id.tv_day_r);
				TextView dateText = (TextView) getActivity().findViewById(
						R.id.tv_date_r);
				TextView monthText = (TextView) getActivity().findViewById(
						R.id.tv_month_r);
				TextView yearText = (TextView) getActivity().findViewById(
						R.id.tv_year_r);
				TextView returnDateDisplay = (TextView) getActivity()
						.findViewById(R.id.txtSelJourneyDate_r);
				TextView onwardDateDisplay = (TextView) getActivity()
						.findViewById(R.id.txtSelJourneyDate);

				StringBuilder pickedDate = new StringBuilder().append(day)
						.append("-").append(month + 1).append("-").append(year);

				SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEEE",
						Locale.getDefault());
				SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd",
						Locale.getDefault());
				SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM",
						Locale.getDefault());
				SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",
						Locale.getDefault());
				SimpleDateFormat fullDateFormat = new SimpleDateFormat(
						"dd-MM-yyyy", Locale.getDefault());
				Date date = null;
				try {
					date = fullDateFormat.parse(pickedDate.toString());
				} catch (Exception ex) {

				}
				// Writes the picked date into the return views first. The comparison below may
				// clear them again.
				dayText.setText(dayOfWeekFormat.format(date));
				dateText.setText(dayOfMonthFormat.format(date));
				monthText.setText(monthFormat.format(date));
				yearText.setText(yearFormat.format(date));
				returnDateDisplay.setText(fullDateFormat.format(date));
				Date onwardJourneyDate = null;
				Date returnJourneyDate = null;
				try {
					if (onwardDateDisplay.getText().toString().length() > 0) {
						onwardJourneyDate = fullDateFormat.parse(onwardDateDisplay
								.getText().toString());

					}
					if (returnDateDisplay.getText().toString().length() > 0)
						returnJourneyDate = fullDateFormat.parse(returnDateDisplay
								.getText().toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (returnJourneyDate != null) {
					// Clears the return fields just written when they come before the onward date,
					// and puts today's hints back.
					if (returnJourneyDate.before(onwardJourneyDate) && dateText.getText().length() > 0) {
						DialogUtils
								.showMessage(
										getActivity(),
										""
												+ getString(R.string.OnwardJourneyDateshouldbelessthanReturnJourneyDate));
						dayText.setText("");
						dateText.setText("");
						monthText.setText("");
						yearText.setText("");
						returnDateDisplay.setText("");
						final Date today = new Date();

						dayText.setHint(dayOfWeekFormat.format(today));
						dateText.setHint(dayOfMonthFormat.format(today));
						monthText.setHint(monthFormat.format(today));
						yearText.setHint(yearFormat.format(today));

					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A collapsed sliding panel is expanded on back instead of leaving. Only when it is not
		// collapsed does the exit confirmation appear.
		if (base.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
			base.slidingPanel
					.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		} else {
			// Kept in a field so the button listeners can cancel it. The positive button finishes
			// the activity and then ends the whole process with System.exit(0).
			exitDialog = new Dialog(this);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.exitdialog);
			exitDialog.setCancelable(false);
			Button negativeButton = (Button) exitDialog
					.findViewById(R.id.btnNegative);
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exitDialog.cancel();
				}
			});
			Button positiveButton = (Button) exitDialog
					.findViewById(R.id.btnPositive);
			positiveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exitDialog.cancel();
					finish();
					System.exit(0);
				}
			});
			exitDialog.show();
		}
	}

	// ****************************** WEB SERVICE TASK *********************
	public class WebServiceTask extends AsyncTask<String, Void, String> {
		/**
		 * The operation name picks which parser onPostExecute uses. doInBackground overwrites it
		 * with params[0], so the first execute argument decides, and each caller passes the same
		 * name in both places.
		 */
		String operation;

		public WebServiceTask(String operation) {
			this.operation = operation;
		}

		@Override
		protected String doInBackground(String... params) {
			operation = params[0];
			// The second argument is the SOAP request built by requestBuilder. onPostExecute
			// treats an empty reply as a failed call.
			return webServiceClient.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// On an empty reply any progress dialog is dismissed and InternetErrorActivity opens,
			// with a caller extra naming this screen.
			if (result.equals("")) {
				try {

					if (null != progressDialog && progressDialog.isShowing())
						progressDialog.dismiss();

				} catch (Exception e) {
				}

				Intent intent = new Intent(SelectJourneyActivity.this,
						InternetErrorActivity.class);
				intent.putExtra("caller", "SelectJourneyActivity");
				startActivity(intent);

			} else {

				if (operation.equals("GetSources_B2CV2")) {

					try {
						if (null != progressDialog
								&& progressDialog.isShowing())
							progressDialog.dismiss();
					} catch (Exception e) {
					}
					try {
						// Parsed cities are appended to the cities field and saved, and the names
						// are read back from the database for the source adapter. The destination
						// input keeps its adapter.
						parseCities(result, "ITSSources");
						cityDatabase.saveSourceCities(cities);
						cityNames = cityDatabase.getSourceCityNames();
						 sourceAdapter = new ArrayAdapter<String>(getApplicationContext(),
		     					R.layout.spinner_item, cityNames);
						sourceCityInput.setAdapter(sourceAdapter);
						} catch (Exception e) {
					}
				} else if (operation.equals("GetDestinationsBasedOnSource")) {
					try {

						if (null != progressDialog
								&& progressDialog.isShowing())
							progressDialog.dismiss();

					} catch (Exception e) {
					}
					try {
						// Replaces destinationNames, placeholder first, and points the destination
						// input at them, so the destination watcher can now match.
						parseDestinations(result, "ITSDestinations");
						destinationAdapter = new ArrayAdapter<String>(getApplicationContext(),
		     					R.layout.spinner_item, destinationNames);
						destinationCityInput.setAdapter(destinationAdapter);
						destinationCityInput.requestFocus();
						// Finishes a swap. If the old source is a destination of the new source,
						// it is written into the destination field, whose watcher then resets
						// swapPending to 0 without opening a picker. Otherwise the destination is
						// cleared and the swap ends. Replies with no swap pending, such as the
						// restored-source request, change nothing.
						if(swapPending==1&&Arrays.asList(destinationNames).contains(swappedSourceName)){
							destinationCityInput.setText(swappedSourceName);							
							destinationCityName = destinationCityInput.getText()
									.toString();                             
							destinationCityId = cityDatabase
									.getSourceCityId(destinationCityName);
							
						}else if(swapPending==1){
							swapPending=0;
							destinationCityInput.setText("");							
							destinationCityName="";                             
							destinationCityId=0;
						}else{
							return;
						}						
					} catch (Exception e) {
					}
				} else if (operation.equals("GetApplicationExtraSettings")) {
					// This branch has no try block, so a parse or insert failure here is not
					// caught as it is in the other branches.
					parseSeatStatuses(result,"IB2C_SeatLayoutColor");
					localDatabase.insertSeatLayouts(seatStatuses);
				}
			}
		}
	}

	/**
	 * Each element named tagName becomes a CityItem with CM_CityID, CM_CityName and CM_OrderBy,
	 * each read in its own try, so a missing field keeps its default. Only items with an id above
	 * 0 and a non-empty name are appended. The cities list is appended to, never cleared.
	 */
	public void parseCities(String xml, String tagName) {
		CityItem city;
		Document doc = webServiceClient.parseXml(xml);
		NodeList nl = doc.getElementsByTagName(tagName);
		if (nl.getLength() > 0) {
			// NodeList.item returns null for an index equal to getLength, so the last pass is
			// skipped by the null check.
			for (int i = 0; i <= nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				city = new CityItem();
				if (e != null) {
					try {
						city.cityId = Integer.parseInt(e.getElementsByTagName("CM_CityID")
								.item(0).getTextContent());
					} catch (Exception ex) {

					}
					try {

						city.cityName = e.getElementsByTagName("CM_CityName")
								.item(0).getTextContent();

					} catch (Exception ex) {

					}
					try {
						city.orderBy = Integer.parseInt(e
								.getElementsByTagName("CM_OrderBy").item(0)
								.getTextContent());
					} catch (Exception ex) {

					}
					try {
						if (city.cityId > 0 && city.cityName != null
								&& city.cityName.length() > 0) {
							cities.add(city);
						}
					} catch (Exception exc) {

					}
				}
			}
		}
	}
	
	/**
	 * Each non-null element becomes one SeatLayout appended to seatStatuses. This holds even when
	 * its id or colour tags are missing, in which case those fields keep their defaults.
	 */
	public void parseSeatStatuses(String xml, String tagName) {
		SeatLayout seatLayout;
		Document doc = webServiceClient.parseXml(xml);
		NodeList nl = doc.getElementsByTagName(tagName);
		if (nl.getLength() > 0) {
			for (int i = 0; i <= nl.getLength(); i++) {
				Element e = (Element) nl.item(i);				
				if (e != null) {
					seatLayout = new SeatLayout();		
					try {
						seatLayout.seatId = Integer.parseInt(e.getElementsByTagName("id").item(0).getTextContent());
					} catch (Exception ex) {

					}
					try {
						seatLayout.availableColor = e.getElementsByTagName("Available").item(0).getTextContent();
					} catch (Exception ex) {

					}
					try {
						seatLayout.bookedColor = e.getElementsByTagName("Booked").item(0).getTextContent();
					} catch (Exception ex) {

					}
					try {
						seatLayout.ladiesColor = e.getElementsByTagName("Ladies").item(0).getTextContent();
					} catch (Exception ex) {

					}
					try {
						seatLayout.selectedColor = e.getElementsByTagName("Selected").item(0).getTextContent();
					}catch (Exception ex) {

					}
					seatStatuses.add(seatLayout);
				}
			}
		}
	}

	/**
	 * Fills parallel arrays one longer than the element count, with slot 0 holding the placeholder
	 * and id 0, and element i going into slot i + 1. Three elements give arrays of four, and an
	 * empty reply leaves only the placeholder. A missing name leaves a null slot.
	 */
	public void parseDestinations(String xml, String tagName) {
		CityItem city;
		Document doc = webServiceClient.parseXml(xml);
		NodeList nl = doc.getElementsByTagName(tagName);
		destinationIds = new int[nl.getLength() + 1];
		destinationNames = new String[nl.getLength() + 1];
		destinationIds[0] = 0;
		destinationNames[0] = getString(R.string.SelectDestinationCity);
		if (nl.getLength() > 0) {
			for (int i = 0; i <= nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				city = new CityItem();
				if (e != null) {
					try {
						destinationIds[i + 1] = Integer.parseInt(e
								.getElementsByTagName("CM_CityID").item(0)
								.getTextContent());

					} catch (Exception ex) {

					}
					try {

						destinationNames[i + 1] = e
								.getElementsByTagName("CM_CityName").item(0)
								.getTextContent();
					} catch (Exception ex) {

					}
					try {
						if (city.cityId > 0 && city.cityName != null
								&& city.cityName.length() > 0) {
							cities.add(city);
						}
					} catch (Exception exc) {

					}
				}
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// With no bottom banners the handler is null, and the exception is absorbed.
			bottomBannerHandler.removeCallbacks(bottomBannerRunnable);
		} catch (Exception ex) {

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			bottomBannerHandler.removeCallbacks(bottomBannerRunnable);
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Starts the rotation again after onPause or onStop. The post of the first run in
			// onCreate is replaced, so only one rotation goes on.
			bottomBannerHandler.removeCallbacks(bottomBannerRunnable);
			// bottomBannerDelay holds the delay of the banner shown last, so the first change
			// after resuming waits that long.
			bottomBannerHandler.postDelayed(bottomBannerRunnable, bottomBannerDelay);
		} catch (Exception ex) {

		}
	}
	/**
	 * Shows type-1 banners in a dialog that cannot be cancelled and has a transparent background,
	 * so only its close button dismisses it. The rotation works like the bottom one, using the top
	 * fields.
	 */
	private void showDiscountDialog(){
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activit_discount);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final ImageView topBannerImage = (ImageView) dialog.findViewById(R.id.btnimgdis);
		ImageButton button=(ImageButton)dialog.findViewById(R.id.btnClose);
		dialogBanners = new ArrayList<Banner>();
		extraBanners = new ArrayList<Banner>();
		// The banners are read from the database again instead of reusing the list loaded in
		// onCreate.
		dialogBanners = localDatabase.getType1Banners();
		extraBanners = localDatabase.getType1Banners();
		if (dialogBanners != null && dialogBanners.size() > 0) {
			try {
				topBannerCount = dialogBanners.size();
				topBannerIndex = 0;
				topBannerHandler = new Handler();
				topBannerRunnable = new Runnable() {

					public void run() {
						topBannerDelay = 0;
						if (dialogBanners.get(topBannerIndex).displaySeconds != null
								&& dialogBanners.get(topBannerIndex).displaySeconds
										.length() > 0) {
							topBannerDelay = Integer
									.parseInt(dialogBanners
											.get(topBannerIndex).displaySeconds) * 1000;
						} else {
							topBannerDelay = 15000;
						}
						Glide.with(SelectJourneyActivity.this)
								.load(dialogBanners.get(topBannerIndex).imageUrl)
								.into(topBannerImage);
						topBannerIndex++;
						if (topBannerCount == topBannerIndex) {
							topBannerIndex = 0;
						}
						topBannerHandler.postDelayed(this, topBannerDelay);
					}
				};
				topBannerRunnable.run();
			} catch (Exception ex) {

			}
}
		// Closing stops the rotation, records the dialog as shown so later launches skip it, and
		// runs the source-list loading that onCreate skipped while the dialog was up.
		button.setOnClickListener(new View.OnClickListener() {
           
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					topBannerHandler.removeCallbacks(topBannerRunnable);
				} catch (Exception ex) {

				}
				preferences.setDiscountShown(true);
				 cityNames = cityDatabase.getSourceCityNames();
					if ((cityNames != null) && (cityNames.length <= 1)) {
						try {
							progressDialog = new ProgressDialog(SelectJourneyActivity.this);  
							progressDialog.setIndeterminate(true);
							progressDialog.setMessage(getString(R.string.pdLoadingCity));
							progressDialog.setCancelable(false);
							progressDialog.show();
						} catch (Exception e) {

						}
						new WebServiceTask("GetSources_B2CV2")
								.execute("GetSources_B2CV2",
										requestBuilder.getSourcesB2cV2(clientId));
					} else {
						sourceAdapter = new ArrayAdapter<String>(
								getApplicationContext(),
								R.layout.autocomplete_items, cityNames);
						sourceCityInput.setAdapter(sourceAdapter);
						destinationAdapter = new ArrayAdapter<String>(
								getApplicationContext(),
								R.layout.autocomplete_items, cityNames);
						destinationCityInput.setAdapter(destinationAdapter);
					}
			}
		});
		dialog.show();		
		
	}
	/**
	 * Sets the onward date to the day captured in onCreate, then clicks find-buses so the search
	 * runs at once with the currently selected cities.
	 */
	public void setTodayDate(){
		calendar.setTime(today);
		dayOfWeek = dayOfWeekFormat.format(calendar.getTime());
		dayOfMonth = dayOfMonthFormat.format(calendar.getTime());
		monthName = monthFormat.format(calendar.getTime());
		yearText = yearFormat.format(calendar.getTime());
		onwardDate = fullDateFormat.format(calendar.getTime());
		onwardDayText.setText(dayOfWeek);
		onwardDateText.setText(dayOfMonth);
		onwardMonthText.setText(monthName);
		onwardYearText.setText(yearText);
		onwardDateDisplay.setText(onwardDate);
		findViewById(R.id.btn_FindBuses).performClick();
	}
	/**
	 * Calendar.add rolls over months and years, so the last day of a month gives the first of the
	 * next. The shared calendar field keeps this shifted time until it is set again.
	 */
	public void setTomorrowDate(){
		calendar.setTime(today);
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		dayOfWeek = dayOfWeekFormat.format(calendar.getTime());
		dayOfMonth = dayOfMonthFormat.format(calendar.getTime());
		monthName = monthFormat.format(calendar.getTime());
		yearText = yearFormat.format(calendar.getTime());
		onwardDate = fullDateFormat.format(calendar.getTime());
		onwardDayText.setText(dayOfWeek);
		onwardDateText.setText(dayOfMonth);
		onwardMonthText.setText(monthName);
		onwardYearText.setText(yearText);
		onwardDateDisplay.setText(onwardDate);
		findViewById(R.id.btn_FindBuses).performClick();
	}	
}
