/*
 * Shows the seat map for one bus journey and lets the user pick seats, passenger genders and
 * boarding and dropping points. The chosen data is then stored through a booking helper and the
 * next screen opens. onCreate reads seat colours from the local database and feature flags from
 * the session. It fills the point spinners from '#'-separated, '|'-delimited strings, read from
 * paymentHelper when the session journey type is 2 and from busBooking otherwise, and then starts
 * SeatDetailsTask. When the web service answers, parseSeatXml fills parallel lower and upper deck
 * arrays, and drawLowerBerths and drawUpperBerths turn each entry into a Button whose view id is
 * its array index. onClick serves the back, summary and Continue buttons and every seat button;
 * lowerTabSelected decides which deck's arrays a seat id is read against, so parsing must finish
 * before any seat tap.
 */
package com.galnofen.khairatransporters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;
import com.galnofen.khairatransporters.g.SeatPassenger;
import com.galnofen.khairatransporters.database.OneWayRouteLauncher;
import com.galnofen.khairatransporters.database.PaymentHelper;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.bean.SeatLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements OnClickListener so that one onClick method handles the back button, the summary and
 * Continue buttons, and every seat button created at runtime by the two draw methods.
 */
public class SeatArrangementActivity extends BaseActivity implements OnClickListener {

	/**
	 * Containers that receive the generated seat buttons. drawLowerBerths fills lowerLayout and
	 * drawUpperBerths fills upperLayout, and the two tab buttons switch which one is visible.
	 */
	private RelativeLayout lowerLayout, upperLayout;
	/**
	 * Tapping either icon opens its spinner through boardingSpinnerListener or
	 * droppingSpinnerListener, defined at the end of the class.
	 */
	ImageView boardingIcon, dropIcon;
	LinearLayout  dropLayout;
	/**
	 * continueButton and viewSelectionButton start hidden and appear once a deck has been drawn.
	 * discardReturnButton is made visible only when the session journey type is 2.
	 */
	private Button continueButton, viewSelectionButton,discardReturnButton;
	private TextView fromToText, journeyDateText, routeNameText;
	private ScrollView scrollView;
	private Spinner droppingSpinner, boardingSpinner;
	/**
	 * Raw point lists read from the booking helper. Entries are separated by '#', and each entry
	 * holds an id, a name and a time separated by '|'. A null or empty dropping string keeps the
	 * dropping controls hidden.
	 */
	String droppingPointsRaw,boardingPointsRaw;
	private ArrayAdapter<String> droppingAdapter;
	List<String> droppingDisplayList;
	/**
	 * Each point array is one longer than the split list, and index 0 holds the prompt row. A
	 * spinner position can therefore index these arrays directly, with position 0 meaning nothing
	 * chosen yet.
	 */
	String[] droppingPointsSplit, droppingPointTimes,droppingPointIds, droppingPointNames, boardingPointsSplit,boardingPointIds;
	private String[] droppingDisplays, boardingNames, boardingTimes, boardingDisplays;
	/**
	 * One tokenizer field is reused for every entry of both point lists; each entry gets a fresh
	 * StringTokenizer.
	 */
	StringTokenizer pointTokenizer;
	/**
	 * droppingPointCode and boardingPointCode start at "0", not "". When there are no such points,
	 * Continue passes that check and Integer.parseInt gets 0.
	 */
	String currentPointRaw,droppingPointName="", droppingPointCode="0", droppingPointTime="",boardingPointCode="0",droppingDisplay;
	/**
	 * These are set only by the boarding spinner listener, so they stay null until the spinner
	 * reports a selection.
	 */
	private String boardingDisplay,boardingPointName,boardingTime;
	List<String> boardingDisplayList;
	private ArrayAdapter<String> boardingAdapter;
	/**
	 * seatMode comes from feature flag 13. When the flag is "0", each seat tap asks for the
	 * passenger's gender; any other value selects the seat at once with an empty gender.
	 */
	private int  userId, busType, seatCount, category0Count, category1Count, category2Count,seatMode;
	/**
	 * Recomputed from zero on every Continue tap and handed to saveBooking as strings.
	 */
	private double totalFare, totalExtra, totalAmount, category0Fare, category1Fare, category2Fare,surchargeTotal;
	private Button lowerTab, upperTab;
	/**
	 * Built by the Continue handler from selectedSeats and passed to saveBooking. Each is cleared
	 * before the loop that rebuilds it, so repeated taps do not accumulate.
	 */
	private String seatNames, passengerList, seatFareList, extraList, amountList, genderCodes,passengerDetails, seatSummary,seatCategoryList,journeyKey,journeyDate,journeyDay,couponCode;
	/**
	 * Tracks which deck is showing. Seat button ids are array indexes and repeat across decks, so
	 * this flag chooses whether an id is read against the lower or the upper arrays.
	 */
	private boolean lowerTabSelected = true;
	private View availableLegend, bookedLegend, ladiesLegend, selectedLegend;
	/**
	 * Set from the seat layout colour rows in onCreate and used both for the legend views and for
	 * tinting seat buttons.
	 */
	private int availableColor, bookedColor, ladiesColor, selectedColor;
	/**
	 * configParts is the session feature-flag string split on commas: index 13 sets seatMode, and
	 * index 11 equal to "0" hides the dropping controls after a deck is drawn. The remaining
	 * arrays are per-seat text fields filled by parseSeatXml.
	 */
	private String[] configParts, lowerBerthTypes, lowerAvailable, lowerIsLadies, berthTypes, lowerSurcharges, lowerStrMsgs, upperAvailable, upperIsLadies, upperBerthTypes,upperSurcharges, upperStrMsgs, lowerSeatNos, upperSeatNos;
	/**
	 * Count of seats whose Available value is "Y" on each deck, reset to 0 at the start of every
	 * draw.
	 */
	private int availableLowerCount, availableUpperCount;
	private GradientDrawable availableDrawable, bookedDrawable, ladiesDrawable, selectedDrawable;
	Bundle intentExtras;
	private ProgressDialog loadingDialog;
	/**
	 * Parallel per-seat arrays filled by parseSeatXml. Entry k of every lower array describes the
	 * same lower-deck seat, and k is also that seat's Button id. A field that fails to parse keeps
	 * the array default of 0.
	 */
	private int[] lowerSeatIds, lowerSeatTypes, lowerSeatCategories, lowerSeatRates, lowerRows, lowerColumns, lowerRowSpans, lowerColumnSpans, lowerBlockTypes, lowerLowPrice, upperSeatIds, upperSeatTypes, upperSeatCategories, upperSeatRates, upperRows, upperColumns, upperRowSpans, upperColumnSpans, upperBlockTypes, upperLowPrice;
	/**
	 * Fare fields parsed with Double.parseDouble; a missing or unparsable value stays 0.0.
	 */
	private double[] lowerGst, lowerTotalFares, lowerBaseFares, upperGst, upperTotalFares, upperBaseFares;

	/**
	 * Seats chosen so far, each a SeatPassenger built by addSelectedSeat. A new seat is refused
	 * once the list holds ten entries, so it never grows past ten through seat taps.
	 */
	private List<SeatPassenger> selectedSeats;
	String logTag = "SeatArrangement Activity";
	/**
	 * Colour rows read once from the local database in onCreate.
	 */
	private List<SeatLayout> colorConfigs;
	private TransportDatabaseHelper dbHelper;

	/**
	 * Builds the SOAP body for the seat request. webServiceClient sends it and also parses the XML
	 * reply in parseSeatXml.
	 */
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webServiceClient = new WebServiceClient();
	/**
	 * busBooking holds the onward leg and paymentHelper the return leg. The session journey type
	 * chooses which one is read in onCreate and written on Continue.
	 */
	private OneWayRouteLauncher busBooking;
	private SessionManager session;
	private PaymentHelper paymentHelper;
	/**
	 * Kept as a field so its button listeners can cancel it.
	 */
	private Dialog discardDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seat_arrangement);

		// Registered as the JVM-wide default handler, so an uncaught exception on any thread
		// without its own handler goes to CrashReportHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, logTag));
		final ImageButton menuButton = (ImageButton) findViewById(R.id.ib_menuButton);
		menuButton.setImageResource(R.drawable.ic_action_back);
		menuButton.setOnClickListener(this);

		session = new SessionManager(this);

		selectedSeats = new LinkedList<>();
		busBooking = new OneWayRouteLauncher(this);
		paymentHelper = new PaymentHelper(this);
		dropLayout = (LinearLayout) findViewById(R.id.sp_Linear);
		fromToText = (TextView) findViewById(R.id.tv_FromTo);
		routeNameText = (TextView) findViewById(R.id.tv_RouteNameSeat);
		journeyDateText = (TextView) findViewById(R.id.tv_Seat_JDate);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		lowerLayout = (RelativeLayout) findViewById(R.id.li_Arrangement);
		upperLayout = (RelativeLayout) findViewById(R.id.li_UpLower);
		droppingSpinner = (Spinner) findViewById(R.id.sp_DropingPoint);
		boardingSpinner = (Spinner) findViewById(R.id.sp_BoardingPoint);
		viewSelectionButton = (Button) findViewById(R.id.btn_ViewSeatSelection);
		discardReturnButton=(Button)findViewById(R.id.btn_discardReturnTripSeat);
		continueButton = (Button) findViewById(R.id.btn_Continue);
		lowerTab = (Button) findViewById(R.id.btn_lower);
		boardingIcon = (ImageView) findViewById(R.id.ivBoardingPoint);
		boardingIcon.setOnClickListener(boardingSpinnerListener);
		dropIcon = (ImageView) findViewById(R.id.ivDropPoint);
		dropIcon.setOnClickListener(droppingSpinnerListener);

		// The lower tab starts highlighted to match lowerTabSelected, which starts true.
		lowerTab.setBackgroundResource(R.drawable.tab_selected);

		upperTab = (Button) findViewById(R.id.btn_upper);
		availableLegend =  findViewById(R.id.viewAvailable);
		bookedLegend =  findViewById(R.id.viewBooked);
		ladiesLegend =  findViewById(R.id.viewLadies);
		selectedLegend =  findViewById(R.id.viewSelected);

		// get the configuration for Drawing The seat Arrangements;

		dbHelper = new TransportDatabaseHelper(this);
		// The helper is closed right after reading, so the colours must all be taken from this
		// list.
		colorConfigs = dbHelper.getSeatLayouts();
		dbHelper.close();

		// Each row overwrites the four colours and the legend backgrounds, so with several rows
		// the last one wins. With no rows the colours stay 0, which is fully transparent.
		for (int i = 0; i < colorConfigs.size(); i++) {

			SeatLayout currentColorConfig = colorConfigs.get(i);
			// Color.parseColor throws IllegalArgumentException for a string it cannot read, such
			// as one without a leading '#'.
			availableColor = Color.parseColor(currentColorConfig.availableColor);
			int[] availableColors = { availableColor, availableColor };
			// Two equal gradient stops give a solid fill, and the 2 px stroke uses the same colour
			// so the border does not show.
			availableDrawable = new GradientDrawable( Orientation.LEFT_RIGHT, availableColors);
			availableDrawable.setStroke(2, availableColor);
			availableLegend.setBackgroundDrawable(availableDrawable);

			bookedColor = Color.parseColor(currentColorConfig.bookedColor);
			int[] bookedColors = { bookedColor, bookedColor };
			bookedDrawable = new GradientDrawable( Orientation.LEFT_RIGHT, bookedColors);
			bookedDrawable.setStroke(2, bookedColor);
			bookedLegend.setBackgroundDrawable(bookedDrawable);

			ladiesColor = Color.parseColor(currentColorConfig.ladiesColor);
			int[] ladiesColors = { ladiesColor, ladiesColor };
			ladiesDrawable = new GradientDrawable( Orientation.LEFT_RIGHT, ladiesColors);
			ladiesDrawable.setStroke(2, ladiesColor);
			ladiesLegend.setBackgroundDrawable(ladiesDrawable);

			selectedColor = Color.parseColor(currentColorConfig.selectedColor);
			int[] selectedColors = { selectedColor, selectedColor };
			selectedDrawable = new GradientDrawable( Orientation.LEFT_RIGHT, selectedColors);
			selectedDrawable.setStroke(2, selectedColor);

			selectedLegend.setBackgroundDrawable(selectedDrawable);

		}
		// get the configuration for the seat selection mode..

		session = new SessionManager(this);
		// The flags are positional, so the order of values in the session string decides which
		// index means what.
		configParts = session.getFeatureFlags().split(",");

		// Any value other than exactly "0", including "1" or "2", gives seatMode 1.
		if (configParts[13].equals("0")) {
			seatMode = 0;
		} else {
			seatMode = 1;
		}

		// make visibility
		boardingSpinner.setVisibility(View.GONE);
		// Point spinners, icons and action buttons stay hidden while seats load; the draw methods
		// make them visible again.
		droppingSpinner.setVisibility(View.GONE);
		boardingIcon.setVisibility(View.GONE);
		dropIcon.setVisibility(View.GONE);
		dropLayout.setVisibility(View.GONE);
		continueButton.setVisibility(View.GONE);

		viewSelectionButton.setVisibility(View.GONE);
		continueButton.setOnClickListener(this);

		viewSelectionButton.setOnClickListener(this);

		// Sent with the reference number in the seat request built further down.
		userId = session.getUserId();

		// BUSTYPE is read again inside both journey branches below, and it is later written into
		// each passenger-details entry.
		intentExtras = getIntent().getExtras();
		if (intentExtras != null) {

			busType = intentExtras.getInt("BUSTYPE");
		}

		// Journey type 2 reads the return leg from paymentHelper along with the session's return
		// date and day. journeyKey, the reference number sent to the seat service, is read before
		// reset and restoreReturnState run.
		if(session.getJourneyType() == 2){

			busType = intentExtras.getInt("BUSTYPE");
			journeyKey =paymentHelper.getReferenceNumber();
			journeyDate =session.getReturnDate();
			journeyDay =session.getReturnDay();
			paymentHelper.reset();
			paymentHelper.restoreReturnState();

			// Only this branch shows the discard button, which lets the user drop the return leg.
			discardReturnButton.setVisibility(View.VISIBLE);
			journeyDateText.setText(session.getReturnDay() + " "+ session.getReturnDate() + "  " + paymentHelper.getDepartureTime());
			fromToText.setText(paymentHelper.getFromCityName() + " To "
					+ paymentHelper.getToCityName());
			routeNameText.setText(paymentHelper.getRouteName() + "");



			// code to get the dropping and boarding points..
			droppingPointsRaw = paymentHelper.getDroppingPointsRaw();
			boardingPointsRaw = paymentHelper.getBoardingPointsRaw();

			// the retrieved string will contain # delimiters to split the string

			// Boarding Point Code/Time
			if (boardingPointsRaw != null && boardingPointsRaw.length() > 0) {

				// String.split drops trailing empty strings, so "1|A|0600#" gives one entry, while
				// a leading '#' produces an empty first entry.
				boardingPointsSplit = boardingPointsRaw.split("#");
				// Create the source display adapter here
				boardingDisplayList = new ArrayList<String>();

				// Sized one larger than the number of entries to leave room for the prompt row at
				// index 0.
				boardingPointIds = new String[boardingPointsSplit.length + 1];
				boardingNames = new String[boardingPointsSplit.length + 1];
				boardingTimes = new String[boardingPointsSplit.length + 1];
				boardingDisplays = new String[boardingPointsSplit.length + 1];

				// The prompt row has an empty id, so choosing it sets boardingPointCode to "",
				// which the Continue handler rejects.
				boardingPointIds[0] = "";
				boardingNames[0] = "";
				boardingTimes[0] = "000000";
				boardingDisplays[0] = getString(R.string.selectBoardingPoint);
				boardingDisplayList.add(boardingDisplays[0]);
				// Each entry needs at least three '|' tokens, since nextToken throws
				// NoSuchElementException when there are fewer. StringTokenizer also skips empty
				// tokens, so "5||0600" yields only two. Entry "12|Depot|0630" displays as "0630 @
				// Depot".
				for (int j = 0; j < boardingPointsSplit.length; j++) {
					currentPointRaw = boardingPointsSplit[j];
					pointTokenizer=new StringTokenizer(currentPointRaw,"|");
					boardingPointIds[j + 1] =pointTokenizer.nextToken();
					boardingNames[j + 1] = pointTokenizer.nextToken();
					boardingTimes[j + 1] =pointTokenizer.nextToken();
					boardingDisplays[j + 1] = boardingTimes[j + 1] + " @ "
							+ boardingNames[j + 1];
					boardingDisplayList.add(boardingDisplays[j + 1]);
				}
				// Set Value in the spinner adapter using a display adapter!
				boardingAdapter = new ArrayAdapter<String>(
						getApplicationContext(), R.layout.feedback_item,
						boardingDisplayList);
				// feedback_item lays out the closed spinner and autocomplete_items lays out each
				// drop-down row.
				boardingAdapter
						.setDropDownViewResource(R.layout.autocomplete_items);
				boardingSpinner.setAdapter(boardingAdapter);
				// The listener copies the id, name and time at the chosen position into fields
				// that the Continue handler reads. Position 0 copies the prompt values back, and
				// only a real point scrolls the page to the bottom.
				boardingSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {
								boardingDisplay = boardingAdapter.getItem(position);
								boardingPointCode = boardingPointIds[position];
								boardingPointName = boardingNames[position];
								boardingTime = boardingTimes[position];
								if (position > 0) {
									scrollView
											.fullScroll(ScrollView.FOCUS_DOWN);                                 }

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {

							}
						});

				// With exactly one boarding point, the spinner is set to position 1 so the lone
				// point is preselected instead of the prompt.
				if (boardingPointsSplit.length == 1) {

					boardingSpinner.setSelection(1);
				}

			}



			// Built the same way as the boarding list, except that empty entries are handled
			// separately just below.
			if (droppingPointsRaw != null && droppingPointsRaw.length() > 0) {

				// the retrieved string will contain # delimiters to split the
				// string
				droppingPointsSplit = droppingPointsRaw.split("#");

				// Create the source display adapter here
				droppingDisplayList = new ArrayList<String>();
				// Dropping Point Code/Time
				droppingPointIds = new String[droppingPointsSplit.length + 1];
				droppingPointNames = new String[droppingPointsSplit.length + 1];
				droppingPointTimes = new String[droppingPointsSplit.length + 1];
				droppingDisplays = new String[droppingPointsSplit.length + 1];
				droppingPointIds[0] = "";
				droppingPointNames[0] = "";
				droppingPointTimes[0] = "000000";
				droppingDisplays[0] = getString(R.string.SelectDroppingPoin);
				droppingDisplayList.add(droppingDisplays[0]);
				// An empty entry, such as one produced by a leading "#" or by "##", hides the
				// dropping controls and adds no spinner row. Its array slot stays null.
				for (int j = 0; j < droppingPointsSplit.length; j++) {
					// if dropping point string is blank
					if (droppingPointsSplit[j].equals("")) {
						droppingSpinner.setVisibility(View.GONE);
						dropLayout.setVisibility(View.GONE);
						dropIcon.setVisibility(View.GONE);
					} else {
						currentPointRaw = droppingPointsSplit[j];
						pointTokenizer=new StringTokenizer(currentPointRaw,"|");
						droppingPointIds[j + 1] =pointTokenizer.nextToken();
						droppingPointNames[j + 1] = pointTokenizer.nextToken();
						droppingPointTimes[j + 1] =pointTokenizer.nextToken();
						droppingDisplays[j + 1] = droppingPointTimes[j + 1] + " @ "
								+ droppingPointNames[j + 1];
						droppingDisplayList.add(droppingDisplays[j + 1]);
					}

				}
				// Set Value in the spinner adapter using a display adapter!
				droppingAdapter = new ArrayAdapter<String>(
						getApplicationContext(), R.layout.feedback_item,
						droppingDisplayList);
				droppingAdapter
						.setDropDownViewResource(R.layout.autocomplete_items);
				droppingSpinner.setAdapter(droppingAdapter);
				droppingSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {
								droppingDisplay = droppingAdapter
										.getItem(position);
								droppingPointCode = droppingPointIds[position];
								droppingPointName = droppingPointNames[position];
								droppingPointTime = droppingPointTimes[position];
								if (position > 0) {
									scrollView
											.fullScroll(ScrollView.FOCUS_DOWN);
								}

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {

							}
						});
				// With exactly one dropping point, that point is preselected.
				if (droppingPointsSplit.length == 1) {

					droppingSpinner.setSelection(1);
				}
			} else {

				// With no dropping string at all, the dropping controls stay hidden; the draw
				// methods check the same string again when they decide visibility.
				droppingSpinner.setVisibility(View.GONE);
				dropLayout.setVisibility(View.GONE);
				dropIcon.setVisibility(View.GONE);
			}

		}else{

			// Any journey type other than 2 reads the onward leg from busBooking. The point
			// parsing below matches the return branch, except that the dropping prompt uses a
			// different string resource.
			busType = intentExtras.getInt("BUSTYPE");
			journeyKey = busBooking.getReferenceNumber();
			journeyDate = session.getOnwardDate();
			journeyDay = session.getOnwardDay();
			// busBooking.reset runs after the reference number is read; unlike the return branch,
			// no restore call follows.
			busBooking.reset();
			journeyDateText.setText(session.getOnwardDay() + " "+ session.getOnwardDate() + "  " + busBooking.getDepartureTime());
			fromToText.setText(busBooking.getFromCityName() + " To "
					+ busBooking.getToCityName());
			routeNameText.setText(busBooking.getRouteName() + "");


			// code to get the dropping and boarding points..
			droppingPointsRaw = busBooking.getDroppingPointsRaw();
			boardingPointsRaw = busBooking.getBoardingPointsRaw();

			// the retrieved string will contain # delimiters to split the string

			// Boarding Point Code/Time
			if (boardingPointsRaw != null && boardingPointsRaw.length() > 0) {

				// Same split as the return branch: entries are separated by '#' and their fields
				// by '|'.
				boardingPointsSplit = boardingPointsRaw.split("#");
				// Create the source display adapter here
				boardingDisplayList = new ArrayList<String>();

				boardingPointIds = new String[boardingPointsSplit.length + 1];
				boardingNames = new String[boardingPointsSplit.length + 1];
				boardingTimes = new String[boardingPointsSplit.length + 1];
				boardingDisplays = new String[boardingPointsSplit.length + 1];

				// The prompt row at index 0 gives an empty boarding code, which blocks Continue
				// until a real point is chosen.
				boardingPointIds[0] = "";
				boardingNames[0] = "";
				boardingTimes[0] = "000000";
				boardingDisplays[0] = getString(R.string.selectBoardingPoint);
				boardingDisplayList.add(boardingDisplays[0]);
				// Each entry must supply id, name and time in that order as '|' tokens, or
				// nextToken throws.
				for (int j = 0; j < boardingPointsSplit.length; j++) {
					currentPointRaw = boardingPointsSplit[j];
					pointTokenizer=new StringTokenizer(currentPointRaw,"|");
					boardingPointIds[j + 1] =pointTokenizer.nextToken();
					boardingNames[j + 1] = pointTokenizer.nextToken();
					boardingTimes[j + 1] =pointTokenizer.nextToken();
					boardingDisplays[j + 1] = boardingTimes[j + 1] + " @ "
							+ boardingNames[j + 1];
					boardingDisplayList.add(boardingDisplays[j + 1]);
				}
				// Set Value in the spinner adapter using a display adapter!
				boardingAdapter = new ArrayAdapter<String>(
						getApplicationContext(), R.layout.feedback_item,
						boardingDisplayList);
				boardingAdapter
						.setDropDownViewResource(R.layout.autocomplete_items);
				// Spinner positions line up with the point arrays because the display list and the
				// arrays both start with the prompt row.
				boardingSpinner.setAdapter(boardingAdapter);
				boardingSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {
								boardingDisplay = boardingAdapter.getItem(position);
								boardingPointCode = boardingPointIds[position];
								boardingPointName = boardingNames[position];
								boardingTime = boardingTimes[position];
								if (position > 0) {
									scrollView
											.fullScroll(ScrollView.FOCUS_DOWN);                                 }

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {

							}
						});

				// Preselects the only boarding point when the list has one entry.
				if (boardingPointsSplit.length == 1) {

					boardingSpinner.setSelection(1);
				}

			}



			if (droppingPointsRaw != null && droppingPointsRaw.length() > 0) {

				// the retrieved string will contain # delimiters to split the
				// string
				droppingPointsSplit = droppingPointsRaw.split("#");

				// Create the source display adapter here
				droppingDisplayList = new ArrayList<String>();
				// Dropping Point Code/Time
				droppingPointIds = new String[droppingPointsSplit.length + 1];
				droppingPointNames = new String[droppingPointsSplit.length + 1];
				droppingPointTimes = new String[droppingPointsSplit.length + 1];
				droppingDisplays = new String[droppingPointsSplit.length + 1];
				droppingPointIds[0] = "";
				droppingPointNames[0] = "";
				droppingPointTimes[0] = "000000";
				// The onward prompt string resource differs from the one used in the return
				// branch.
				droppingDisplays[0] = getString(R.string.selectDroppingPoint);
				droppingDisplayList.add(droppingDisplays[0]);
				for (int j = 0; j < droppingPointsSplit.length; j++) {
					// if dropping point string is blank
					if (droppingPointsSplit[j].equals("")) {
						droppingSpinner.setVisibility(View.GONE);
						dropLayout.setVisibility(View.GONE);
						dropIcon.setVisibility(View.GONE);
					} else {
						currentPointRaw = droppingPointsSplit[j];
						pointTokenizer=new StringTokenizer(currentPointRaw,"|");
						droppingPointIds[j + 1] =pointTokenizer.nextToken();
						droppingPointNames[j + 1] = pointTokenizer.nextToken();
						droppingPointTimes[j + 1] =pointTokenizer.nextToken();
						droppingDisplays[j + 1] = droppingPointTimes[j + 1] + " @ "
								+ droppingPointNames[j + 1];
						droppingDisplayList.add(droppingDisplays[j + 1]);
					}

				}
				// Set Value in the spinner adapter using a display adapter!
				droppingAdapter = new ArrayAdapter<String>(
						getApplicationContext(), R.layout.feedback_item,
						droppingDisplayList);
				droppingAdapter
						.setDropDownViewResource(R.layout.autocomplete_items);
				droppingSpinner.setAdapter(droppingAdapter);
				droppingSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position, long id) {
								droppingDisplay = droppingAdapter.getItem(position);
								droppingPointCode = droppingPointIds[position];
								droppingPointName = droppingPointNames[position];
								droppingPointTime = droppingPointTimes[position];
								if (position > 0) {
									scrollView.fullScroll(ScrollView.FOCUS_DOWN);
								}

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> parent) {

							}
						});
				// Preselects the only dropping point when the list has one entry.
				if (droppingPointsSplit.length == 1) {

					droppingSpinner.setSelection(1);
				}
			} else {

				droppingSpinner.setVisibility(View.GONE);
				dropLayout.setVisibility(View.GONE);
				dropIcon.setVisibility(View.GONE);
			}

		}





		// Load the seat arrangement
		try{
			// A progress dialog that cannot be cancelled covers the screen until onPostExecute
			// dismisses it. Any exception from showing it is ignored so that loading still starts.
			loadingDialog=new ProgressDialog(this);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setMessage(getString(R.string.Loadingseats));
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}catch(Exception ex){}
		// The first argument is the service method name, which SeatDetailsTask keeps as
		// requestType to pick the response handling. The second is the SOAP body built from userId
		// and journeyKey.
		new SeatDetailsTask().execute("GetSeatArrangementDetails_STax",
				requestBuilder.getSeatArrangementDetailsStax(userId, journeyKey));

		discardReturnButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {




				// A custom dialog built from the exitdialog layout. Because it cannot be
				// cancelled, only its two buttons close it.
				discardDialog = new Dialog(SeatArrangementActivity.this);
				discardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				discardDialog.setContentView(R.layout.exitdialog);
				discardDialog.setCancelable(false);

				TextView txtTitle = (TextView) discardDialog
						.findViewById(R.id.txtTitle);
				txtTitle.setText(getResources().getString(R.string.discardreturntripdialog));
				Button btnPositive = (Button) discardDialog.findViewById(R.id.btnPositive);

				Button btnNegative = (Button) discardDialog.findViewById(R.id.btnNegative);

				btnPositive.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {



						discardDialog.cancel();
						// Confirming sets the journey type to 0 and opens the payment screen,
						// dropping the return leg. This activity is not finished and stays on the
						// back stack.
						session.setJourneyType(0);
						Intent intent = new Intent(getApplicationContext(), PaymentSelectionActivityV2.class);
						startActivity(intent);
						try {
							overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
						}catch(Exception ex){}

					}

				});

				btnNegative.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						discardDialog.cancel();
					}

				});




				// The animation style is set on the window attributes before show so that it
				// applies to the opening animation.
				discardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				discardDialog.show();




			}

		});
		// This is the click to view the reverted Up_Lower Berth Section.!
		lowerTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the lower deck and hides the upper deck.
				upperTab.setBackgroundResource(android.R.color.transparent);
				lowerTab.setBackgroundResource(R.drawable.tab_selected);
				upperLayout.setVisibility(View.GONE);
				lowerLayout.setVisibility(View.VISIBLE);
				// Seat taps after this point read their ids against the lower arrays.
				lowerTabSelected = true;
			}
		});

		upperTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the upper deck and hides the lower deck.
				lowerTab.setBackgroundResource(android.R.color.transparent);
				upperTab.setBackgroundResource(R.drawable.tab_selected);
				upperLayout.setVisibility(View.VISIBLE);
				lowerLayout.setVisibility(View.GONE);
				// Seat taps after this point read their ids against the upper arrays.
				lowerTabSelected = false;
			}
		});

	}

	/**
	 * doInBackground makes the blocking SOAP call off the main thread, and onPostExecute runs back
	 * on the main thread, where it can parse the reply and build views.
	 */
	public class SeatDetailsTask extends AsyncTask<String, Void, String> {

		String requestType;

		@Override
		protected String doInBackground(String...params) {
			// Saved so that onPostExecute knows which request this reply answers.
			requestType = params[0];
			return webServiceClient
					.callService(params[0], params[1]);
		}

		/**
		 * An empty reply is treated as a connection failure: the progress dialog is dismissed and
		 * InternetErrorActivity opens without finishing this screen. A non-empty reply is handled
		 * only when the request was GetSeatArrangementDetails_STax.
		 */
		@Override
		protected void onPostExecute(String result) {
			// get the seat Arrangement from seat Arrangement Details..
			if (result.equals("")) {
				try {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (Exception ex) {
				}

				Intent myIntent = new Intent( SeatArrangementActivity.this,InternetErrorActivity.class);
				startActivity(myIntent);

			} else {

				if (requestType.equals("GetSeatArrangementDetails_STax")) {

					// Fills every lower and upper array before any drawing, because the draw
					// methods and seat taps index them.
					parseSeatXml(result, "ITSSeatDetails");

					try {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					} catch (Exception ex) {
					}
					// If neither deck has seats, the error screen opens and this activity
					// finishes. Lower seats alone hide the upper tab, and seats on both decks draw
					// both. An upper-only reply matches no branch, so nothing is drawn and the
					// point controls stay hidden.
					if (lowerSeatNos.length <= 0
							&& upperSeatNos.length <= 0) {

						Intent myIntent = new Intent(   SeatArrangementActivity.this,InternetErrorActivity.class);
						startActivity(myIntent);
						finish();
					} else if (upperSeatNos.length <= 0 && lowerSeatNos.length > 0) {
						upperTab.setVisibility(View.GONE);
						lowerTab.setVisibility(View.VISIBLE);
						drawLowerBerths();
					} else if (upperSeatNos.length > 0 && lowerSeatNos.length > 0) {
						upperTab.setVisibility(View.VISIBLE);
						lowerTab.setVisibility(View.VISIBLE);
						// The lower deck is drawn first. Both layouts receive their buttons now,
						// and the tabs only toggle which layout is visible.
						drawLowerBerths();
						drawUpperBerths();
					}
				}

			}
		}
	}

	// Parse the Seat Arrangement XML
	public void parseSeatXml(String result, String root) {

		// Makes two passes over the elements named by root. The first counts LB and UB berths to
		// size the arrays, and the second fills them in document order. An element whose
		// UpLowBerth is neither value, compared without regard to case, is skipped in both passes
		// and gets no index.
		org.w3c.dom.Document xmlDoc = webServiceClient.parseXml(result);
		NodeList seats = xmlDoc.getElementsByTagName(root);
		int lowerCount = 0;
		int upperCount = 0;
		// Holds the UpLowBerth text for every element, indexed by element position rather than by
		// deck position.
		berthTypes = new String[seats.getLength()];
		// Set Lower And Upper Berth for Geeting the total number of Seats
		for (int i = 0; i <= seats.getLength(); i++) {

			// NodeList.item returns null for an out-of-range index, so the pass where i equals the
			// length is skipped by the null check.
			Element currentSeat = (Element) seats.item(i);
			if (currentSeat != null) {

				try {
					// A missing UpLowBerth tag throws inside the try, leaving the slot null, and
					// the element is then counted for neither deck.
					berthTypes[i] = currentSeat.getElementsByTagName("UpLowBerth")
							.item(0).getTextContent();
				} catch (Exception ex) {
				}

				if (berthTypes[i] != null && berthTypes[i].length() > 0
						&& berthTypes[i].equalsIgnoreCase("UB")) {

					upperCount++;

				} else if (berthTypes[i] != null && berthTypes[i].length() > 0
						&& berthTypes[i].equalsIgnoreCase("LB")) {

					lowerCount++;

				}
			}

		}

		// Initialize the Seat Array for Upper and Lower Berth

		lowerSeatIds = new int[lowerCount];
		// Sized from the counts of the first pass so the second pass fills them exactly; for
		// example, 20 LB and 16 UB elements give lower arrays of 20 and upper arrays of 16.
		lowerSeatNos = new String[lowerCount];
		lowerIsLadies = new String[lowerCount];
		lowerSeatTypes = new int[lowerCount];
		lowerSeatCategories = new int[lowerCount];
		lowerSeatRates = new int[lowerCount];
		lowerRows = new int[lowerCount];
		lowerColumns = new int[lowerCount];
		lowerRowSpans = new int[lowerCount];
		lowerColumnSpans = new int[lowerCount];
		lowerBlockTypes = new int[lowerCount];
		lowerBerthTypes = new String[lowerCount];
		lowerAvailable = new String[lowerCount];
		lowerLowPrice = new int[lowerCount];
		lowerGst = new double[lowerCount];
		lowerTotalFares = new double[lowerCount];
		lowerBaseFares = new double[lowerCount];
		lowerStrMsgs = new String[lowerCount];
		lowerSurcharges = new String[lowerCount];

		upperSeatIds = new int[upperCount];
		upperSeatNos = new String[upperCount];
		upperIsLadies = new String[upperCount];
		upperSeatTypes = new int[upperCount];
		upperSeatCategories = new int[upperCount];
		upperSeatRates = new int[upperCount];
		upperRows = new int[upperCount];
		upperColumns = new int[upperCount];
		upperRowSpans = new int[upperCount];
		upperColumnSpans = new int[upperCount];
		upperBlockTypes = new int[upperCount];
		upperBerthTypes = new String[upperCount];
		upperAvailable = new String[upperCount];
		upperLowPrice = new int[upperCount];
		upperGst = new double[upperCount];
		upperTotalFares = new double[upperCount];
		upperBaseFares = new double[upperCount];
		upperStrMsgs = new String[upperCount];
		upperSurcharges = new String[upperCount];

		// The counters are reused as write positions for the second pass, so they must restart at
		// 0.
		lowerCount = 0;
		upperCount = 0;
		// Set Lower And Upper Berth Details
		for (int i = 0; i <= seats.getLength(); i++) {

			Element currentSeat = (Element) seats.item(i);
			if (currentSeat != null) {

				try {
					// UpLowBerth is read again so this pass classifies each element the same way
					// the counting pass did.
					berthTypes[i] = currentSeat.getElementsByTagName("UpLowBerth")
							.item(0).getTextContent();
				} catch (Exception ex) {
				}

				// Each field has its own try, so a missing tag or a bad number loses only that
				// field. The seat still takes its index and keeps the default for that field.
				if (berthTypes[i] != null && berthTypes[i].length() > 0
						&& berthTypes[i].equalsIgnoreCase("LB")) {
					try {

						// SeatID is copied into the SeatPassenger when the seat is chosen.
						lowerSeatIds[lowerCount] = Integer.parseInt(currentSeat
								.getElementsByTagName("SeatID").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}

					try {

						lowerSeatNos[lowerCount] = currentSeat
								.getElementsByTagName("SeatNo").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}

					try {

						lowerIsLadies[lowerCount] = currentSeat
								.getElementsByTagName("IsLadiesSeat").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}

					try {

						lowerSeatTypes[lowerCount] = Integer
								.parseInt(currentSeat
										.getElementsByTagName("SeatType")
										.item(0).getTextContent());
					} catch (Exception ex) {
					}
					try {
						lowerSeatCategories[lowerCount] = Integer
								.parseInt(currentSeat
										.getElementsByTagName("SeatCategory")
										.item(0).getTextContent());
					} catch (Exception ex) {
					}
					try {
						// The drawing code treats a SeatRate of 0 as booked. A value
						// Integer.parseInt rejects, such as "450.50", also leaves 0.
						lowerSeatRates[lowerCount] = Integer.parseInt(currentSeat
								.getElementsByTagName("SeatRate").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {

						// Row and Column are 1-based grid positions that the draw methods turn
						// into pixel margins.
						lowerRows[lowerCount] = Integer.parseInt(currentSeat
								.getElementsByTagName("Row").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}

					try {

						lowerColumns[lowerCount] = Integer.parseInt(currentSeat
								.getElementsByTagName("Column").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {

						// RowSpan and ColumnSpan above zero make the button tall or wide when it
						// is drawn.
						lowerRowSpans[lowerCount] = Integer.parseInt(currentSeat
								.getElementsByTagName("RowSpan").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {

						lowerColumnSpans[lowerCount] = Integer
								.parseInt(currentSeat
										.getElementsByTagName("ColumnSpan")
										.item(0).getTextContent());
					} catch (Exception ex) {
					}
					try {
						// A BlockType of 3 gets no button when drawn, but it still takes an index
						// here, so array positions stay aligned with button ids.
						lowerBlockTypes[lowerCount] = Integer
								.parseInt(currentSeat
										.getElementsByTagName("BlockType")
										.item(0).getTextContent());
					} catch (Exception ex) {
					}

					try {
						lowerBerthTypes[lowerCount] = currentSeat
								.getElementsByTagName("UpLowBerth").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}

					try {

						// Available is compared against the exact strings "Y" and "N" in the draw
						// methods.
						lowerAvailable[lowerCount] = currentSeat
								.getElementsByTagName("Available").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}
					try {

						lowerLowPrice[lowerCount] = Integer
								.parseInt(currentSeat
										.getElementsByTagName("IsLowPrice")
										.item(0).getTextContent());
					} catch (Exception ex) {
					}
					try {

						// The ServiceTax tag is stored as the GST figure shown in the seat
						// dialogs.
						lowerGst[lowerCount] = Double.parseDouble(currentSeat
								.getElementsByTagName("ServiceTax").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {

						lowerTotalFares[lowerCount] = Double
								.parseDouble(currentSeat
										.getElementsByTagName("TotalFare")
										.item(0).getTextContent());
					} catch (Exception ex) {
					}
					try {

						lowerBaseFares[lowerCount] = Double.parseDouble(currentSeat
								.getElementsByTagName("BaseFare").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {

						lowerStrMsgs[lowerCount] = currentSeat
								.getElementsByTagName("StrMsg").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}
					try {

						// Surcharges is kept as text. It is parsed only when a dialog or total
						// needs it, and empty text counts as zero.
						lowerSurcharges[lowerCount] = currentSeat
								.getElementsByTagName("Surcharges").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}

					// Moves to the next lower slot only after all fields of this seat are stored.
					lowerCount++;

				} else if (berthTypes[i] != null && berthTypes[i].length() > 0
						&& berthTypes[i].equalsIgnoreCase("UB")) {
					// The upper-deck branch reads the same tags into the upper arrays at position
					// upperCount.
					try {
						upperSeatIds[upperCount] = Integer.parseInt(currentSeat
								.getElementsByTagName("SeatID").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}

					try {

						upperSeatNos[upperCount] = currentSeat
								.getElementsByTagName("SeatNo").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}
					try {

						upperIsLadies[upperCount] = currentSeat
								.getElementsByTagName("IsLadiesSeat").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}

					try {

						upperSeatTypes[upperCount] = Integer
								.parseInt(currentSeat
										.getElementsByTagName("SeatType")
										.item(0).getTextContent());
					} catch (Exception ex) {
					}
					try {

						upperSeatCategories[upperCount] = Integer.parseInt(currentSeat
								.getElementsByTagName("SeatCategory").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {

						upperSeatRates[upperCount] = Integer.parseInt(currentSeat
								.getElementsByTagName("SeatRate").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {

						upperRows[upperCount] = Integer.parseInt(currentSeat
								.getElementsByTagName("Row").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {
						upperColumns[upperCount] = Integer.parseInt(currentSeat
								.getElementsByTagName("Column").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {

						upperRowSpans[upperCount] = Integer
								.parseInt(currentSeat
										.getElementsByTagName("RowSpan")
										.item(0).getTextContent());
					} catch (Exception ex) {
					}
					try {

						upperColumnSpans[upperCount] = Integer.parseInt(currentSeat
								.getElementsByTagName("ColumnSpan").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {

						upperBlockTypes[upperCount] = Integer
								.parseInt(currentSeat
										.getElementsByTagName("BlockType")
										.item(0).getTextContent());
					} catch (Exception ex) {
					}
					try {

						upperBerthTypes[upperCount] = currentSeat
								.getElementsByTagName("UpLowBerth").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}
					try {
						// The upper seat's Available text decides its colour and whether it is
						// enabled, as on the lower deck.
						upperAvailable[upperCount] = currentSeat
								.getElementsByTagName("Available").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}
					try {

						upperLowPrice[upperCount] = Integer
								.parseInt(currentSeat
										.getElementsByTagName("IsLowPrice")
										.item(0).getTextContent());
					} catch (Exception ex) {
					}
					try {

						upperGst[upperCount] = Double.parseDouble(currentSeat
								.getElementsByTagName("ServiceTax").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {

						upperTotalFares[upperCount] = Double
								.parseDouble(currentSeat
										.getElementsByTagName("TotalFare")
										.item(0).getTextContent());
					} catch (Exception ex) {
					}
					try {
						upperBaseFares[upperCount] = Double.parseDouble(currentSeat
								.getElementsByTagName("BaseFare").item(0)
								.getTextContent());
					} catch (Exception ex) {
					}
					try {

						upperStrMsgs[upperCount] = currentSeat
								.getElementsByTagName("StrMsg").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}
					try {

						upperSurcharges[upperCount] = currentSeat
								.getElementsByTagName("Surcharges").item(0)
								.getTextContent();
					} catch (Exception ex) {
					}

					// Moves to the next upper slot once all fields are stored.
					upperCount++;

				}
			}
		}

	}

	/**
	 * Adds one Button per lower entry, except for block type 3, whose index is left without a
	 * button so that ids still match array positions. It then shows the point controls and both
	 * action buttons.
	 */
	public void drawLowerBerths() {
		// Reset before counting, so a second call does not add to an earlier count.
		availableLowerCount = 0;
		// Set Lower Berth Detalis
		for (int i = 0; i < lowerBerthTypes.length; i++) {
			RelativeLayout.LayoutParams params;
			Button seat = new Button(getApplicationContext());
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Width of the default display in pixels, read again for every seat.
			int width = display.getWidth();

			// Sizes are in pixels and come from the display width: cellSize is one grid cell and berthLength is
			// the long side of a spanning berth. With a 1080 px width, berthLength is 270, cellSize is 154, and
			// textSize is 1080/6/4 - 5 = 40, which is capped to 39 below.
			int berthLength = width / 4;
			int cellSize = width / 7;
			int textSize = (width / 6 / 4) - 5;
			if (textSize > 39) {
				textSize = 39;
			}
			// Block type 3 entries are skipped entirely: no button is created and no listener is
			// attached.
			if (lowerBlockTypes[i] != 3) {

				// If ColumnSpan is above zero the berth is wide (berthLength by cellSize). Otherwise, if RowSpan
				// is above zero, it is tall (cellSize by berthLength). Otherwise it is a square cell. Row and
				// Column are 1-based and 10 px is a fixed inset. With cellSize = 154, row 2, column 3
				// gets a left margin of 10 + 2*154 = 318 and a top margin of 10 + 154 = 164.
				if (lowerColumnSpans[i] > 0) {

					params = new RelativeLayout.LayoutParams(berthLength, cellSize);
					params.setMargins(10 + ((lowerColumns[i] - 1) * cellSize),
							10 + ((lowerRows[i] - 1) * cellSize), 0, 0);

				} else if (lowerRowSpans[i] > 0) {
					params = new RelativeLayout.LayoutParams(cellSize, berthLength);
					params.setMargins(10 + ((lowerColumns[i] - 1) * cellSize),
							10 + ((lowerRows[i] - 1) * cellSize), 0, 0);
				} else {
					params = new RelativeLayout.LayoutParams(cellSize, cellSize);
					params.setMargins(10 + ((lowerColumns[i] - 1) * cellSize),
							10 + ((lowerRows[i] - 1) * cellSize), 0, 0);
				}

				// set ids for each and every views
				seat.setId(i);
				// The id i, assigned just above, is the key onClick uses to read this seat's
				// arrays again. The same ids repeat on the upper deck, which is why
				// lowerTabSelected is needed.
				seat.setLayoutParams(params);
				seat.setTextColor(Color.BLACK);
				// The size is in pixels (COMPLEX_UNIT_PX), matching the pixel-based cell sizes
				// above.
				seat.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				seat.setText(lowerSeatNos[i]);

				seat.setPadding(0, 0, 0, 0);
				seat.setTypeface(null, Typeface.BOLD);
				// Every seat is first tinted in the available colour. The later checks repaint it,
				// so the last check that matches decides the final colour.
				int sdk = android.os.Build.VERSION.SDK_INT;
				// and set the color Available...
				if (sdk >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					seat.getBackground().setColorFilter(availableColor,
							PorterDuff.Mode.SRC_IN);
				} else {
					Drawable d = seat.getBackground();
					Drawable newBackground = DrawableCompat.wrap(d); // Wrap
																		// the
																		// drawable
																		// so
																		// that
																		// in
																		// can
																		// be
																		// tinted
																		// pre
																		// Lollipop
					DrawableCompat.setTint(newBackground, availableColor);
					seat.setBackgroundDrawable(DrawableCompat
							.unwrap(newBackground)); // Convert back to Drawable
				}

				// then change the color booked
				if (lowerSeatRates[i] == 0) {
					// A rate of 0 marks the seat booked: it gets the booked colour, is disabled so
					// taps do nothing, and uses white text.
					if (sdk >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						seat.getBackground().setColorFilter(bookedColor,
								PorterDuff.Mode.SRC_IN);
					} else {
						Drawable d = seat.getBackground();
						Drawable newBackground = DrawableCompat.wrap(d); // Wrap
																			// the
																			// drawable
																			// so
																			// that
																			// in
																			// can
																			// be
																			// tinted
																			// pre
																			// Lollipop
						DrawableCompat.setTint(newBackground, bookedColor);
						seat.setBackgroundDrawable(DrawableCompat
								.unwrap(newBackground)); // Convert back to
															// Drawable
					}
					seat.setEnabled(false);
					seat.setTextColor(Color.WHITE);
				}
				// change color when Ladies Seat..
				if (lowerIsLadies[i].equals("N") && lowerAvailable[i].equals("N")) {

					// An unavailable seat that is not for ladies is painted booked and disabled
					// with black text, replacing the white text set for a zero rate.
					if (sdk >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						seat.getBackground().setColorFilter(bookedColor,
								PorterDuff.Mode.SRC_IN);
					} else {
						Drawable d = seat.getBackground();
						Drawable newBackground = DrawableCompat.wrap(d); // Wrap
																			// the
																			// drawable
																			// so
																			// that
																			// in
																			// can
																			// be
																			// tinted
																			// pre
																			// Lollipop
						DrawableCompat.setTint(newBackground, bookedColor);
						seat.setBackgroundDrawable(DrawableCompat
								.unwrap(newBackground)); // Convert back to
															// Drawable
					}
					seat.setEnabled(false);
					seat.setTextColor(Color.BLACK);

				} else if (lowerIsLadies[i].equals("Y")
						&& lowerAvailable[i].equals("N")) {
					// An unavailable ladies seat gets the ladies colour and is disabled. Its text
					// colour is left as set earlier. A seat with Available "Y" and a nonzero rate
					// stays in the available colour.
					if (sdk >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						seat.getBackground().setColorFilter(ladiesColor,
								PorterDuff.Mode.SRC_IN);
					} else {
						Drawable d = seat.getBackground();
						Drawable newBackground = DrawableCompat.wrap(d); // Wrap
																			// the
																			// drawable
																			// so
																			// that
																			// in
																			// can
																			// be
																			// tinted
																			// pre
																			// Lollipop
						DrawableCompat.setTint(newBackground, ladiesColor);
						seat.setBackgroundDrawable(DrawableCompat
								.unwrap(newBackground)); // Convert back to
															// Drawable
					}
					seat.setEnabled(false);
				}

				// Counts available seats even when the rate is 0 and the button was disabled
				// above.
				if (lowerAvailable[i].equals("Y")) {
					availableLowerCount++;
				}


				// Seat buttons share the activity's onClick, which recognizes them because their
				// ids match none of the resource ids it checks.
				seat.setOnClickListener(this);

				lowerLayout.addView(seat);
			}
		}

		// Boarding controls are shown after drawing whatever the boarding list held.
		boardingSpinner.setVisibility(View.VISIBLE);
		boardingIcon.setVisibility(View.VISIBLE);

		// code for dropping spinner
		if (droppingPointsRaw != null && droppingPointsRaw.length() > 0) {
			// Dropping visibility is decided again from the raw string, so it overrides any hiding
			// onCreate did for empty entries. Flag 11 below can still hide the controls.
			droppingSpinner.setVisibility(View.VISIBLE);
			dropLayout.setVisibility(View.VISIBLE);
			dropIcon.setVisibility(View.VISIBLE);
		} else {
			droppingSpinner.setVisibility(View.GONE);
			dropLayout.setVisibility(View.GONE);
			dropIcon.setVisibility(View.GONE);
		}

		// This method shows the summary button. drawUpperBerths does not, so with only upper seats
		// the button appears after the first accepted seat tap.
		continueButton.setVisibility(View.VISIBLE);
		viewSelectionButton.setVisibility(View.VISIBLE);

		// Feature flag 11 equal to "0" hides the dropping controls whatever the dropping string
		// holds.
		if (configParts[11].equals("0")) {
			droppingSpinner.setVisibility(View.GONE);
			dropLayout.setVisibility(View.GONE);
			dropIcon.setVisibility(View.GONE);

		}
	}

	/**
	 * Draws the upper arrays the same way as drawLowerBerths, with two differences: the text size
	 * has no 39 px cap, and spanning berths past column 4 use the shifted offset explained below.
	 */
	public void drawUpperBerths() {
		// Reset before counting the available upper seats.
		availableUpperCount = 0;
		// Set Upper Berth Details
		for (int i = 0; i < upperSeatNos.length; i++) {
			RelativeLayout.LayoutParams params;
			Button seat = new Button(getApplicationContext());
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// With a 720 px width, berthLength is 180, cellSize is 102, and textSize is 720/6/4 -
			// 5 = 25.
			int width = display.getWidth();

			int berthLength = width / 4;
			int cellSize = width / 7;
			int textSize = (width / 6 / 4) - 5;

			// Block type 3 gets no button, but its index stays reserved, as on the lower deck.
			if (upperBlockTypes[i] != 3) {
				if (upperColumnSpans[i] > 0) {
					params = new RelativeLayout.LayoutParams(berthLength, cellSize);
					// For spanning berths on this deck, columns beyond 4 are offset by (column -
					// 4) instead of (column - 1), which moves them three cells left. For example,
					// column 6 lands at 10 + 2*cellSize. Square cells below always use (column - 1).
					if (upperColumns[i] > 4) {
						params.setMargins(
								10 + ((upperColumns[i] - 4) * (cellSize)), 10
										+ ((upperRows[i] - 1) * (cellSize)), 0, 0);
					} else {
						params.setMargins(
								10 + ((upperColumns[i] - 1) * (cellSize)), 10
										+ ((upperRows[i] - 1) * (cellSize)), 0, 0);
					}

				} else if (upperRowSpans[i] > 0) {
					params = new RelativeLayout.LayoutParams(cellSize, berthLength);
					if (upperColumns[i] > 4) {
						params.setMargins(
								10 + ((upperColumns[i] - 4) * (cellSize)), 10
										+ ((upperRows[i] - 1) * (cellSize)), 0, 0);
					} else {
						params.setMargins(
								10 + ((upperColumns[i] - 1) * (cellSize)), 10
										+ ((upperRows[i] - 1) * (cellSize)), 0, 0);
					}
				} else {
					params = new RelativeLayout.LayoutParams(cellSize, cellSize);
					// Square cells use column - 1 at every column, so only spanning berths are
					// shifted.
					params.setMargins(10 + ((upperColumns[i] - 1) * (cellSize)), 10
							+ ((upperRows[i] - 1) * (cellSize)), 0, 0);

				}

				// set ids for each and every views
				seat.setId(i);
				seat.setLayoutParams(params);
				seat.setTextColor(Color.BLACK);
				seat.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				seat.setText(upperSeatNos[i]);
				seat.setPadding(0, 0, 0, 0);
				seat.setTypeface(null, Typeface.BOLD);

				int sdk = android.os.Build.VERSION.SDK_INT;
				// and set the color Available...
				if (sdk >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					// The seat starts in the available colour, and the checks below may repaint
					// and disable it.
					seat.getBackground().setColorFilter(availableColor,
							PorterDuff.Mode.SRC_IN);
				} else {
					Drawable d = seat.getBackground();
					Drawable newBackground = DrawableCompat.wrap(d); // Wrap
																		// the
																		// drawable
																		// so
																		// that
																		// in
																		// can
																		// be
																		// tinted
																		// pre
																		// Lollipop
					DrawableCompat.setTint(newBackground, availableColor);
					seat.setBackgroundDrawable(DrawableCompat
							.unwrap(newBackground)); // Convert back to Drawable
				}
				// then change the color booked
				if (upperSeatRates[i] == 0) {
					// A zero rate paints the seat booked, disables it and makes the text white.
					if (sdk >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						seat.getBackground().setColorFilter(bookedColor,
								PorterDuff.Mode.SRC_IN);
					} else {
						Drawable d = seat.getBackground();
						Drawable newBackground = DrawableCompat.wrap(d); // Wrap
																			// the
																			// drawable
																			// so
																			// that
																			// in
																			// can
																			// be
																			// tinted
																			// pre
																			// Lollipop
						DrawableCompat.setTint(newBackground, bookedColor);
						seat.setBackgroundDrawable(DrawableCompat
								.unwrap(newBackground)); // Convert back to
															// Drawable
					}
					seat.setEnabled(false);
					seat.setTextColor(Color.WHITE);
				}
				// color ladies seat
				if (upperIsLadies[i].equals("N") && upperAvailable[i].equals("N")) {
					// An unavailable seat that is not for ladies is painted booked, disabled and
					// given black text.
					if (sdk >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						seat.getBackground().setColorFilter(bookedColor,
								PorterDuff.Mode.SRC_IN);
					} else {
						Drawable d = seat.getBackground();
						Drawable newBackground = DrawableCompat.wrap(d); // Wrap
																			// the
																			// drawable
																			// so
																			// that
																			// in
																			// can
																			// be
																			// tinted
																			// pre
																			// Lollipop
						DrawableCompat.setTint(newBackground, bookedColor);
						seat.setBackgroundDrawable(DrawableCompat
								.unwrap(newBackground)); // Convert back to
															// Drawable
					}
					seat.setEnabled(false);

					seat.setTextColor(Color.BLACK);

				} else if (upperIsLadies[i].equals("Y")
						&& upperAvailable[i].equals("N")) {
					// An unavailable ladies seat is painted in the ladies colour and disabled.
					if (sdk >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						seat.getBackground().setColorFilter(ladiesColor,
								PorterDuff.Mode.SRC_IN);
					} else {
						Drawable d = seat.getBackground();
						Drawable newBackground = DrawableCompat.wrap(d); // Wrap
																			// the
																			// drawable
																			// so
																			// that
																			// in
																			// can
																			// be
																			// tinted
																			// pre
																			// Lollipop
						DrawableCompat.setTint(newBackground, ladiesColor);
						seat.setBackgroundDrawable(DrawableCompat
								.unwrap(newBackground)); // Convert back to
															// Drawable
					}
					seat.setEnabled(false);
				}
				// Counts seats whose Available value is "Y".
				if (upperAvailable[i].equals("Y")) {
					availableUpperCount++;
				}

				// Upper seat buttons go to the same onClick and are resolved against the upper
				// arrays while the upper tab is active.
				seat.setOnClickListener(this);
				upperLayout.addView(seat);
			}
		}
		// The point controls are shown here as well, so drawing only the upper deck would still
		// show them.
		boardingSpinner.setVisibility(View.VISIBLE);
		boardingIcon.setVisibility(View.VISIBLE);

		// code for dropping spinner
		if (droppingPointsRaw != null && droppingPointsRaw.length() > 0) {
			droppingSpinner.setVisibility(View.VISIBLE);
			dropLayout.setVisibility(View.VISIBLE);
			dropIcon.setVisibility(View.VISIBLE);
		} else {
			droppingSpinner.setVisibility(View.GONE);
			dropLayout.setVisibility(View.GONE);
			dropIcon.setVisibility(View.GONE);
		}
		// Only Continue is shown here; the summary button appears after a seat tap.
		continueButton.setVisibility(View.VISIBLE);
		// Flag 11 equal to "0" hides the dropping controls, as in the lower draw.
		if (configParts[11].equals("0")) {
			droppingSpinner.setVisibility(View.GONE);
			dropLayout.setVisibility(View.GONE);
			dropIcon.setVisibility(View.GONE);

		}
	}

	@Override
	public void onBackPressed() {
		// Finishes without saving anything, so seats chosen here are lost.
		finish();
		try {
			overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onClick(View v) {

		// The menu button shows a back icon and behaves like the back key.
		if (v.getId() == R.id.ib_menuButton) {
			finish();
			try {
				overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
			} catch (Exception ex) {
			}


		}  else if (v.getId() == R.id.btn_ViewSeatSelection) {

			// Builds a read-only summary from selectedSeats. With surcharge flag "1", two seats
			// with fares 500 and 550 and surcharges "20" and "" show Surcharge 20.0 and Total Fare
			// 1070.0.
			String message = "", seatNos = "";
			double total = 0, extra = 0;
			for (int i = 0; i < selectedSeats.size(); i++) {
				SeatPassenger seat = selectedSeats
						.get(i);

				total = total + (seat.getFare());
				if(seat.getSurcharge()!=null && !seat.getSurcharge().equals("")){
					// A null or empty surcharge is skipped; any other text must be a number for
					// Double.parseDouble.
					extra = extra + (Double.parseDouble(seat.getSurcharge()));
				}

				// In seatMode 1 the gender is empty, so it is left out of each line.
				if (seatMode == 1) {
					seatNos = seatNos + (i <= 0 ? "" : "\n") + seat.getSeatNo() + " - " + seat.getUpLowBerth()+" - "+seat.getFare();
				} else {
					seatNos = seatNos + (i <= 0 ? "" : "\n") + seat.getSeatNo() + " - " + seat.getUpLowBerth()+" - "+seat.getGender()+" - "+seat.getFare();
				}
			}

			if(session.getSurchargeFlag().equals("1")){
				message = "Journey Date : " + journeyDate+"\n\nJourney Day : " + journeyDay
						+ "\n\nSeat Details :\n" + seatNos
						+"\n\nSurcharge : " + extra
						+"\n\nTotal Fare : " + (total + extra) + "\n\nBoarding Point : "
						+boardingPointName;
			}else {
				message = "Journey Date : " + journeyDate+"\n\nJourney Day : " + journeyDay
						+ "\n\nSeat Details :\n" + seatNos
						+ "\n\nTotal Fare : " + total + "\n\nBoarding Point : "
						+boardingPointName;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.YourSeatSelection);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			// Sets the dialog animation on the window before showing it.
			alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			alert.show();

		}  else if (v.getId() == R.id.btn_Continue) {

			// Every accumulator is reset first, so tapping Continue again after a blocked attempt
			// starts from zero.
			seatCount = selectedSeats.size();
			seatNames = "";
			totalFare = 0;
			totalExtra = 0;
			totalAmount = 0;
			passengerList = "";
			category0Count = 0;
			category1Count = 0;
			category2Count = 0;
			category0Fare = 0;
			category1Fare = 0;
			category2Fare = 0;
			surchargeTotal =0;
			seatFareList = "";
			extraList = "";
			amountList = "";
			genderCodes = "";
			passengerDetails = "";
			seatCategoryList = "";
			seatSummary = "";
			// code to go to the Summary Screen with current Parameters..
			if (selectedSeats.size() == 0) {

				// Continue with no seats shows an alert and saves nothing.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.Pleaseselectatleastseat)
						.setTitle(getString(R.string.alert)).setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});

				AlertDialog alert = builder.create();
				alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				alert.show();
			} else if (boardingPointCode.equals("")) {
				/*
				 * "Please select a Boarding point"
				 */
				DialogUtils.showMessage(this,
						getString(R.string.SelectBoardingPoint));
			} else if (droppingPointCode.equals("")) {
				/*
				 * "Please select a dropping point"
				 */
				DialogUtils.showMessage(this,
						getString(R.string.selectdroppingoint));
			} else {

				// The first seat starts each string and later seats add a separator first. Seats
				// A1 Male and A2 Female give seatNames "A1,A2", passengerList "A1,M|A2,F" and
				// genderCodes "M,F". extraList, amountList and seatCategoryList put a comma before
				// every value, including the first.
				for (int i = 0; i < seatCount; i++) {
					SeatPassenger currentSeat = selectedSeats
							.get(i);

					if (seatNames.length() > 0) {
						seatNames = seatNames + "," + currentSeat.getSeatNo();
						seatCategoryList = seatCategoryList + ","
								+ currentSeat.getCategory();
						// Any gender other than exactly "Male" is written as "F"; this includes
						// the empty gender used in seatMode 1.
						passengerList = passengerList
								+ "|"
								+ currentSeat.getSeatNo()
								+ ","
								+ (currentSeat.getGender().equals("Male") ? "M"
										: "F"); // passenger information format
																		// -
																		// Seatno,Gender
						seatFareList = seatFareList + ","
								+ currentSeat.getFare();
						extraList = extraList + "," + currentSeat.getExtra();
						amountList = amountList + "," + currentSeat.getAmount();

						genderCodes = genderCodes
								+ ","
								+ (currentSeat.getGender().equals("Male") ? "M"
										: "F");

						// Each passenger-details entry is seat,gender,fare,busType,category, and
						// entries are joined with '*'.
						passengerDetails = passengerDetails + "*"
								+ currentSeat.getSeatNo()
								+ ","
								+ (currentSeat.getGender().equals("Male") ? "M"
										: "F") + "," + currentSeat.getFare()
								+ "," + busType + "," + currentSeat.getCategory();

						// Each seat-summary entry is seat,gender,amount,extra,fare, and entries
						// are joined with '#'.
						seatSummary = seatSummary + "#"
								+ currentSeat.getSeatNo()
								+ ","
								+ (currentSeat.getGender().equals("Male") ? "M"
										: "F") + "," + currentSeat.getAmount()
								+ "," + currentSeat.getExtra() + ","
								+ currentSeat.getFare();

					} else {
						seatNames = seatNames + currentSeat.getSeatNo();
						seatCategoryList = seatCategoryList + ","
								+ currentSeat.getCategory();
						// passengerList is assigned outright for the first seat, so its separator
						// is only added from the second seat on.
						passengerList = currentSeat.getSeatNo()
								+ ","
								+ (currentSeat.getGender().equals("Male") ? "M"
										: "F"); // passenger
																			// information
																			// format
																			// -
																			// Seatno,Gender

						seatFareList = seatFareList + currentSeat.getFare();

						extraList = extraList + "," + currentSeat.getExtra();
						amountList = amountList + "," + currentSeat.getAmount();
						genderCodes = genderCodes
								+ (currentSeat.getGender().equals("Male") ? "M"
										: "F");

						// The first passenger-details entry carries the same five fields with no
						// leading '*'.
						passengerDetails = currentSeat.getSeatNo()
								+ ","
								+ (currentSeat.getGender().equals("Male") ? "M"
										: "F") + "," + currentSeat.getFare()
								+ "," + busType + "," + currentSeat.getCategory();

						seatSummary = currentSeat.getSeatNo()
								+ ","
								+ (currentSeat.getGender().equals("Male") ? "M"
										: "F") + "," + currentSeat.getAmount()
								+ "," + currentSeat.getExtra() + ","
								+ currentSeat.getFare();

					}

					// Categories 0, 1 and 2 get their own count and fare sum. A seat with any
					// other category still adds to the totals below.
					if (currentSeat.getCategory() == 0) {
						category0Count++;
						category0Fare = category0Fare + currentSeat.getFare();
					} else if (currentSeat.getCategory() == 1) {

						category1Count++;
						category1Fare = category1Fare + currentSeat.getFare();
					} else if (currentSeat.getCategory() == 2) {

						category2Count++;
						category2Fare = category2Fare + currentSeat.getFare();

					}
					// The fare, extra and amount totals are sums over every selected seat.
					totalFare = totalFare + currentSeat.getFare();
					totalExtra = totalExtra + currentSeat.getExtra();
					totalAmount = totalAmount + currentSeat.getAmount();
					// surchargeTotal adds only surcharges that are neither null nor empty, as the
					// summary dialog does.
					if(currentSeat.getSurcharge()!=null && !currentSeat.getSurcharge().equals("")){
						surchargeTotal = surchargeTotal + (Double.parseDouble(currentSeat.getSurcharge()));
					}


				}


				Intent summaryIntent;
				// Journey type 1 stores this leg through busBooking, switches the session to type
				// 2 and opens AvailableRoutesActivity for the next leg. Type 2 stores through
				// paymentHelper, and any other type through busBooking; both of those open
				// PaymentSelectionActivityV2.
				if(session.getJourneyType()==1) {
					// The type is changed before saving, so the next seat screen opened for this
					// session reads the return leg.
					session.setJourneyType(2);
					// Save Booking Code Here.
					busBooking.saveBooking(seatCount, seatNames,
							String.valueOf(totalFare), String.valueOf(totalExtra),
							String.valueOf(totalAmount),	boardingDisplay, droppingDisplay, Integer.parseInt(boardingPointCode),
							boardingPointName, boardingTime,
							Integer.parseInt(droppingPointCode), droppingPointName,
							droppingPointTime, passengerList, category0Count,
							category1Count, category2Count,
							String.valueOf(category0Fare),
							String.valueOf(category1Fare),
							String.valueOf(category2Fare), seatFareList,
							genderCodes, extraList, amountList, passengerDetails,
							seatSummary,String.valueOf(surchargeTotal));

					summaryIntent = new Intent(getApplicationContext(),
							AvailableRoutesActivity.class);
				}else{
					if(session.getJourneyType() ==2) {


						// The boarding and dropping codes go through Integer.parseInt, so they
						// must be numeric. When there are no points, their initial value "0"
						// passes.
						paymentHelper.saveBooking(seatCount, seatNames,
								String.valueOf(totalFare), String.valueOf(totalExtra),
								String.valueOf(totalAmount),boardingDisplay, droppingDisplay,Integer.parseInt(boardingPointCode),
								boardingPointName, boardingTime,
								Integer.parseInt(droppingPointCode), droppingPointName,
								droppingPointTime, passengerList, category0Count,
								category1Count, category2Count,
								String.valueOf(category0Fare),
								String.valueOf(category1Fare),
								String.valueOf(category2Fare), seatFareList,
								genderCodes, extraList, amountList, passengerDetails,
								seatSummary,String.valueOf(surchargeTotal));


						summaryIntent = new Intent(getApplicationContext(),
								PaymentSelectionActivityV2.class);
					}else{
						// Save Booking Code Here.
						busBooking.saveBooking(seatCount, seatNames,
								String.valueOf(totalFare), String.valueOf(totalExtra),
								String.valueOf(totalAmount),boardingDisplay, droppingDisplay,Integer.parseInt(boardingPointCode),
								boardingPointName, boardingTime,
								Integer.parseInt(droppingPointCode), droppingPointName,
								droppingPointTime, passengerList, category0Count,
								category1Count, category2Count,
								String.valueOf(category0Fare),
								String.valueOf(category1Fare),
								String.valueOf(category2Fare), seatFareList,
								genderCodes, extraList, amountList, passengerDetails,
								seatSummary,String.valueOf(surchargeTotal));


						summaryIntent = new Intent(getApplicationContext(),
								PaymentSelectionActivityV2.class);
					}
					// Only the two paths that open PaymentSelectionActivityV2 attach the
					// COUPONCODE extra.
					summaryIntent.putExtra("COUPONCODE",couponCode);
				}


				// This activity is not finished, so back from the next screen returns here with
				// the selection still in place.
				startActivity(summaryIntent);

				try {
					overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				} catch (Exception ex) {
				}

			}

		}
		// On Clicking Seat Layouts
		else {
			// Seat buttons land here because the ids checked above are resource ids, while seat
			// ids are array indexes. Any exception thrown below is caught here and the tap has no
			// effect.
			try{
				// A selected seat is one already in selectedSeats. The tap then either deselects
				// it (seatMode 1) or offers gender change and deselect (seatMode 0).
				if (v.isSelected()) {

					// In seatMode 1 a second tap deselects at once, with no dialog.
					if (seatMode == 1) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
							v.getBackground().setColorFilter(availableColor, PorterDuff.Mode.SRC_IN);
						} else {
							Drawable d = v.getBackground();
							Drawable newBackground = DrawableCompat.wrap(d);
							DrawableCompat.setTint(newBackground,availableColor);
							v.setBackgroundDrawable(DrawableCompat.unwrap(newBackground));
						}
						v.setSelected(false);
						// Entries are matched by seat number read from the arrays of the deck
						// currently shown.
						for (int i = 0; i < selectedSeats.size(); i++) {
							SeatPassenger selectedSeat = selectedSeats
									.get(i);
							// else remove the value from temporary list..
							if (lowerTabSelected) {
								if (lowerSeatNos[v.getId()].equals(selectedSeat
										.getSeatNo())) {
									selectedSeats.remove(i);
								}
							} else {
								if (upperSeatNos[v.getId()].equals(selectedSeat
										.getSeatNo())) {
									selectedSeats.remove(i);
								}
							}
						}

					} else {
						// In seatMode 0 a dialog shows the seat's fare parts and offers Male,
						// Female or Deselect.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle(R.string.SeatSelection);

						String message = "";
						if (lowerTabSelected) {
							if(!session.getSurchargeFlag().equals("1")){
								message = getString(R.string.DeselectorChangeGenderForSeatNo)
										+ lowerSeatNos[v.getId()]+"\t"+lowerBerthTypes[v.getId()]
										+ "\nSeat Rate :\n\t Base Fare: "+lowerBaseFares[v.getId()]
										+ "\n\t GST: "+lowerGst[v.getId()]
										+ "\n\t Total Fare: "+lowerSeatRates[v.getId()];
							}else{
								// Uses the same surcharge arithmetic as the dialog for unselected
								// seats.
								message = getString(R.string.DeselectorChangeGenderForSeatNo)
										+ lowerSeatNos[v.getId()]+"\t"+lowerBerthTypes[v.getId()]
										+ "\nSeat Rate :\n\t Base Fare: "+lowerBaseFares[v.getId()]
										+ "\n\t GST: "+lowerGst[v.getId()]
										+ "\n\t Surcharge: "+lowerSurcharges[v.getId()]
										+ "\n\t Total Fare: "+(lowerSeatRates[v.getId()]+surcharge(lowerSurcharges[v.getId()]));
							}
						} else {
							if(!session.getSurchargeFlag().equals("1")){
								message = getString(R.string.DeselectorChangeGenderForSeatNo)
										+ upperSeatNos[v.getId()]+"\t"+upperBerthTypes[v.getId()]
										+ "\nSeat Rate :\n\t Base Fare: "+upperBaseFares[v.getId()]
										+ "\n\t GST: "+upperGst[v.getId()]
										+ "\n\t Total Fare: "+upperSeatRates[v.getId()];
							}else{
								message = getString(R.string.DeselectorChangeGenderForSeatNo)
										+ upperSeatNos[v.getId()]+"\t"+upperBerthTypes[v.getId()]
										+ "\nSeat Rate :\n\t Base Fare: "+upperBaseFares[v.getId()]
										+ "\n\t GST: "+upperGst[v.getId()]
										+ "\n\t Surcharge: "+upperSurcharges[v.getId()]
										+ "\n\t Total Fare: "+(upperSeatRates[v.getId()]+ surcharge(upperSurcharges[v.getId()]));
							}
						}

						builder.setMessage(message);
						builder.setPositiveButton("Male",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Changes the gender on the matching entry without adding
										// a new one, then keeps the seat painted as selected.
										for (int i = 0; i < selectedSeats.size(); i++) {
											SeatPassenger selectedSeat = selectedSeats
													.get(i);
											if (lowerTabSelected) {
												if (lowerSeatNos[v.getId()]
														.equals(selectedSeat
																.getSeatNo())) {
													selectedSeats.get(i).setPassengerGender("Male");
												}
											} else {
												if (upperSeatNos[v.getId()]
														.equals(selectedSeat
																.getSeatNo())) {
													selectedSeats.get(i).setPassengerGender("Male");
												}
											}
										}

										if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
											v.getBackground().setColorFilter(selectedColor,
													PorterDuff.Mode.SRC_IN);
										} else {
											Drawable d = v.getBackground();
											Drawable newBackground = DrawableCompat
													.wrap(d); // Wrap the
																// drawable
																// so that in
																// can be
																// tinted pre
																// Lollipop
											DrawableCompat.setTint(
													newBackground,
													selectedColor);
											v.setBackgroundDrawable(DrawableCompat
													.unwrap(newBackground)); // Convert
																				// back
																				// to
																				// Drawable
										}
										v.setSelected(true);
										scrollView.fullScroll(ScrollView.FOCUS_DOWN);
									}
								});

						builder.setNegativeButton("Female",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Same as the Male button but stores "Female"; at Continue
										// this becomes "F".
										for (int i = 0; i < selectedSeats.size(); i++) {
											SeatPassenger selectedSeat = selectedSeats
													.get(i);
											if (lowerTabSelected) {
												if (lowerSeatNos[v.getId()]
														.equals(selectedSeat
																.getSeatNo())) {
													selectedSeats.get(i).setPassengerGender("Female");
												}
											} else {
												if (upperSeatNos[v.getId()]
														.equals(selectedSeat
																.getSeatNo())) {
													selectedSeats.get(i).setPassengerGender("Female");
												}
											}
										}

										if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
											v.getBackground().setColorFilter(selectedColor,
													PorterDuff.Mode.SRC_IN);
										} else {
											Drawable d = v.getBackground();
											Drawable newBackground = DrawableCompat
													.wrap(d); // Wrap the
																// drawable
																// so that in
																// can be
																// tinted pre
																// Lollipop
											DrawableCompat.setTint(
													newBackground,
													selectedColor);
											v.setBackgroundDrawable(DrawableCompat
													.unwrap(newBackground)); // Convert
																				// back
																				// to
																				// Drawable
										}
										v.setSelected(true);
										scrollView.fullScroll(ScrollView.FOCUS_DOWN);
									}
								});
						builder.setNeutralButton("Deselect", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Removes the matching entry, then repaints the seat in the
								// available colour and clears its selected state, so the next tap
								// takes the unselected path.
								for (int i = 0; i < selectedSeats.size(); i++) {
									SeatPassenger selectedSeat = selectedSeats
											.get(i);
									// else remove the value from temporary list..
									if (lowerTabSelected) {
										if (lowerSeatNos[v.getId()].equals(selectedSeat
												.getSeatNo())) {
											selectedSeats.remove(i);
										}
									} else {
										if (upperSeatNos[v.getId()].equals(selectedSeat
												.getSeatNo())) {
											selectedSeats.remove(i);
										}
									}
								}

								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
									v.getBackground().setColorFilter(availableColor,
											PorterDuff.Mode.SRC_IN);
								} else {
									Drawable d = v.getBackground();
									Drawable newBackground = DrawableCompat.wrap(d);
									DrawableCompat.setTint(newBackground,availableColor);
									v.setBackgroundDrawable(DrawableCompat.unwrap(newBackground));
								}
								v.setSelected(false);
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				} else {

					// A size above 9 means ten seats are already chosen, so the eleventh tap shows
					// an alert and changes nothing.
					if (selectedSeats.size() > 9) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setMessage(
								R.string.YoucannotselectmorethanTenSeats)
								.setTitle("Alert!!..")
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});

						AlertDialog alert = builder.create();
						alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
						alert.show();
					} else {
						if (seatMode == 1) {
							// In seatMode 1 the seat is added with an empty gender and painted as
							// selected straight away.
							addSelectedSeat(v.getId(), "");
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
								v.getBackground().setColorFilter(selectedColor,
										PorterDuff.Mode.SRC_IN);
							} else {
								Drawable d = v.getBackground();
								Drawable newBackground = DrawableCompat.wrap(d);
								DrawableCompat.setTint(newBackground,selectedColor);
								v.setBackgroundDrawable(DrawableCompat.unwrap(newBackground));
							}

							v.setSelected(true);
						} else{
							// In seatMode 0 the seat is added only when Male or Female is pressed.
							// The dialog is built from the deck chosen by lowerTabSelected.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									this);
							builder.setTitle(getString(R.string.SeatSelection));
							String message = "";
							if (lowerTabSelected) {
								// Unless the surcharge flag is "1", the total shown is the integer
								// SeatRate alone.
								if(!session.getSurchargeFlag().equals("1")){
									message = "Set Gender For Seat No: "
											+ lowerSeatNos[v.getId()]+"\t"+lowerBerthTypes[v.getId()]
											+ "\nSeat Rate :\n\t Base Fare: "+lowerBaseFares[v.getId()]
											+ "\n\t GST: "+lowerGst[v.getId()]
											+ "\n\t Total Fare: "+lowerSeatRates[v.getId()];
								}else{
									// With layout flag "1", the total shown is SeatRate plus the
									// surcharge, so rate 500 with surcharge "50" shows 550.0. A
									// missing or empty surcharge adds nothing.
									message = "Set Gender For Seat No: "
											+ lowerSeatNos[v.getId()]+"\t"+lowerBerthTypes[v.getId()]
											+ "\nSeat Rate :\n\t Base Fare: "+lowerBaseFares[v.getId()]
											+ "\n\t GST: "+lowerGst[v.getId()]
											+ "\n\t Surcharge: "+lowerSurcharges[v.getId()]
											+ "\n\t Total Fare: "+(lowerSeatRates[v.getId()]+ surcharge(lowerSurcharges[v.getId()]));
								}
							} else {
								if(!session.getSurchargeFlag().equals("1")){
									message = "Set Gender For Seat No: "
											+ upperSeatNos[v.getId()]+"\t"+upperBerthTypes[v.getId()]
											+ "\nSeat Rate :\n\t Base Fare: "+upperBaseFares[v.getId()]
											+ "\n\t GST: "+upperGst[v.getId()]
											+ "\n\t Total Fare: "+upperSeatRates[v.getId()];
								}else{

									message = "Set Gender For Seat No: "
											+ upperSeatNos[v.getId()]+"\t"+upperBerthTypes[v.getId()]
											+ "\nSeat Rate :\n\t Base Fare: "+upperBaseFares[v.getId()]
											+ "\n\t GST: "+upperGst[v.getId()]
											+ "\n\t Surcharge: "+upperSurcharges[v.getId()]
											+ "\n\t Total Fare: "+(upperSeatRates[v.getId()]+ surcharge(upperSurcharges[v.getId()]));
								}
							}

							builder.setMessage(message);

							builder.setPositiveButton("Male",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Adds the seat first and then paints it, so the list
											// and the button state change together.
											addSelectedSeat(
													v.getId(),
													"Male");
											if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
												v.getBackground().setColorFilter(
														selectedColor,
														PorterDuff.Mode.SRC_IN);
											} else {
												Drawable d = v.getBackground();
												Drawable newBackground = DrawableCompat
														.wrap(d); // Wrap the
																	// drawable
																	// so that
																	// in can
																	// be tinted
																	// pre
																	// Lollipop
												DrawableCompat.setTint(
														newBackground,
														selectedColor);
												v.setBackgroundDrawable(DrawableCompat
														.unwrap(newBackground)); // Convert
																					// back
																					// to
																					// Drawable
											}
											v.setSelected(true);
											scrollView.fullScroll(ScrollView.FOCUS_DOWN);
										}
									});

							builder.setNegativeButton("Female",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Stores "Female" as the gender of the new entry.
											addSelectedSeat(
													v.getId(),
													"Female");
											if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
												v.getBackground().setColorFilter(
														selectedColor,
														PorterDuff.Mode.SRC_IN);
											} else {
												Drawable d = v.getBackground();
												Drawable newBackground = DrawableCompat
														.wrap(d); // Wrap the
																	// drawable
																	// so that
																	// in can
																	// be tinted
																	// pre
																	// Lollipop
												DrawableCompat.setTint(
														newBackground,
														selectedColor);
												v.setBackgroundDrawable(DrawableCompat
														.unwrap(newBackground)); // Convert
																					// back
																					// to
																					// Drawable
											}
											v.setSelected(true);
											scrollView.fullScroll(ScrollView.FOCUS_DOWN);
										}
									});

							// AlertDialog closes itself when any of its buttons is pressed, so
							// this empty handler just closes it and the seat stays unselected.
							builder.setNeutralButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}

						// The summary button is shown after every seat tap that passes the
						// ten-seat check, even if the gender dialog is later cancelled.
						viewSelectionButton.setVisibility(View.VISIBLE);
					}
				}
			}catch(Exception ex){}

		}
	}

	/** A null or empty surcharge adds nothing, as in the view-selection dialog. */
	private double surcharge(String value) {
		// For example, "50" gives 50.0. Text that is not a number throws NumberFormatException,
		// which the seat-tap handler catches, so that tap does nothing.
		return value == null || value.equals("") ? 0 : Double.parseDouble(value);
	}

	/**
	 * Copies every parsed field at position from the lower or upper arrays, depending on
	 * lowerTabSelected, into a new SeatPassenger and appends it. The position must be a button id
	 * from the deck now shown.
	 */
	void addSelectedSeat(int position, String gender) {
		SeatPassenger current = new SeatPassenger();
		if (lowerTabSelected) {
			current.setSeatNo(lowerSeatNos[position]);
			current.setSeatId(lowerSeatIds[position]);
			current.setIsLadies(lowerIsLadies[position]);
			current.setSeatType(lowerSeatTypes[position]);
			current.setSeatCategory(lowerSeatCategories[position]);
			current.setSeatRate(lowerSeatRates[position]);
			current.setTotalFare(lowerTotalFares[position]);

			current.setRow(lowerRows[position]);
			current.setColumn(lowerColumns[position]);
			current.setRowSpan(lowerRowSpans[position]);
			current.setColumnSpan(lowerColumnSpans[position]);

			current.setBlockType(lowerBlockTypes[position]);
			current.setUpLowBerth(lowerBerthTypes[position]);
			current.setAvailable(lowerAvailable[position]);
			current.setIsLowPrice(lowerLowPrice[position]);

			current.setBaseFare(lowerBaseFares[position]);
			current.setServiceTax(lowerGst[position]);
			current.setSurcharge(lowerSurcharges[position]);
		} else {
				current.setSeatNo(upperSeatNos[position]);
				current.setSeatId(upperSeatIds[position]);
				current.setIsLadies(upperIsLadies[position]);
				current.setSeatType(upperSeatTypes[position]);
				current.setSeatCategory(upperSeatCategories[position]);
				current.setSeatRate(upperSeatRates[position]);
				current.setTotalFare(upperTotalFares[position]);

				current.setRow(upperRows[position]);
				current.setColumn(upperColumns[position]);
				current.setRowSpan(upperRowSpans[position]);
				current.setColumnSpan(upperColumnSpans[position]);

				current.setBlockType(upperBlockTypes[position]);
				current.setUpLowBerth(upperBerthTypes[position]);
				current.setAvailable(upperAvailable[position]);
				current.setBaseFare(upperBaseFares[position]);
				current.setIsLowPrice(upperLowPrice[position]);
				current.setServiceTax(upperGst[position]);
				current.setSurcharge(upperSurcharges[position]);
			
		}

		// Gender is "" in seatMode 1 and "Male" or "Female" from the gender dialog.
		current.setPassengerGender(gender);
		selectedSeats.add(current);

	}

	/**
	 * Lets the boarding icon open the boarding spinner's list, as if the spinner itself were
	 * tapped.
	 */
	View.OnClickListener boardingSpinnerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boardingSpinner.performClick();
		}
	};
	/**
	 * Lets the dropping icon open the dropping spinner's list.
	 */
	View.OnClickListener droppingSpinnerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			droppingSpinner.performClick();
		}
	};

}
