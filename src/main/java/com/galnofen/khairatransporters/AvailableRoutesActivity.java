/*
 * Shows the bus services available between the session's two cities on one date, and lets the user
 * step or pick the date and choose a service. Each load sends a SOAP request through a background
 * task. The XML reply is parsed into parallel per-route arrays, which feed the list adapter and
 * the click handler. Journey type 2 in SessionManager selects the return leg, which swaps the
 * cities and uses the return date; any other type uses the onward cities and date. After a
 * non-empty result, the search is written to the local database. The static instance lets the date
 * picker fragment read and update this activity's fields.
 */
package com.galnofen.khairatransporters;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.OneWayRouteLauncher;
import com.galnofen.khairatransporters.database.PaymentHelper;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.model.BookingDetails;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AvailableRoutesActivity extends BaseActivity {

	/**
	 * Assigned in onCreate. DatePickerFragment reaches every activity field through it, so the
	 * picker only works once onCreate has run.
	 */
	public static AvailableRoutesActivity instance;

	private SessionManager session;
	/**
	 * Stores the service chosen for the onward leg; the return leg (journey type 2) stores through
	 * returnRouteHelper instead.
	 */
	private OneWayRouteLauncher onwardRouteHelper;
	private PaymentHelper returnRouteHelper;

	private Dialog discardDialog;
	private TextView noRouteView;
	private TextView sameDayInfoView;
	private ListView routeListView;
	private ProgressDialog progressDialog;
	private RouteListAdapter routeAdapter;
	private Button discardButton;

	/**
	 * Filled in onPostExecute from the session. The "next" strings are one day after their base
	 * date and appear only in the same-day info text.
	 */
	String nextJourneyDate;
	String journeyDate;
	String nextReturnDate;
	String returnDate;

	/**
	 * Start of the parallel route arrays. Index i in every array describes the same route.
	 * parseAvailableRoutes reallocates them all together with the node count, and the adapter and
	 * click handler read them by the same list position, so they must keep the same length and
	 * order.
	 */
	private int[] companyIds;
	private int[] fromCityIds;
	private int[] toCityIds;
	private int[] routeIds;
	private int[] routeTimeIds;
	private int[] busTypes;
	private int[] arrangementIds;
	private int[] emptySeats;
	private int[] busSeatTypes;
	private int[] includeTaxFlags;
	private int[] sameDayFlags;

	private String[] companyNames;
	private String[] fromCityNames;
	private String[] toCityNames;
	private String[] routeNames;
	private String[] routeTimes;
	private String[] cityTimes;
	private String[] arrivalTimes;
	private String[] busTypeNames;
	private String[] bookingDates;
	private String[] arrangementNames;
	private String[] boardingPoints;
	private String[] droppingPoints;
	private String[] referenceNumbers;
	private String[] routeAmenities;
	private String[] serviceTaxes;
	private String[] serviceTaxRoundUps;

	/**
	 * Fares parsed as doubles; they are handed to the route helpers as strings via String.valueOf.
	 */
	private double[] acSeatRate;
	private double[] acSleeperRate;
	private double[] acSlumberRate;
	private double[] nonAcSeatRate;
	private double[] nonAcSleeperRate;
	private double[] nonAcSlumberRate;

	private double[] acSeatServiceTax;
	private double[] acSleeperServiceTax;
	private double[] acSlumberServiceTax;
	private double[] nonAcSeatServiceTax;
	private double[] nonAcSleeperServiceTax;
	private double[] nonAcSlumberServiceTax;

	/**
	 * The base fares are the fare arrays the list adapter receives for display.
	 */
	private double[] baseAcSeat;
	private double[] baseAcSleeper;
	private double[] baseAcSlumber;
	private double[] baseNonAcSeat;
	private double[] baseNonAcSleeper;
	private double[] baseNonAcSlumber;

	private int userId;
	private TextView dateView;
	/**
	 * "dd-MM-yyyy" matches the date strings kept in the session, and every parse and format of
	 * session dates goes through this pattern.
	 */
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat displayDateFormat;
	private SimpleDateFormat dayNameFormat;
	/**
	 * Parsed copies of the session's onward and return dates, refreshed after every date change.
	 * They decide when the arrows are hidden because the two dates coincide.
	 */
	private Date onwardDate;
	private Date returnTripDate;
	private ImageView prevDateButton;
	private ImageView nextDateButton;
	private Calendar calendar;
	/**
	 * The date currently shown; the previous and next arrows step one day from it.
	 */
	private Date currentDate;
	private Date nextDate;
	private Date previousDate;
	/**
	 * Holds the creation instant including clock time. Dates parsed at midnight compare as before
	 * it when they fall on today, which hides the previous arrow for today.
	 */
	private Date todayDate;
	private String requestDate;
	private String requestDayName;
	Date journeyStartDate;
	Date journeyEndDate;

	/**
	 * The builder produces the request payload, and the client sends it and parses the XML reply.
	 */
	SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
	WebServiceClient webServiceClient = new WebServiceClient();

	private String displayDate;
	String screenName;
	/**
	 * Number of parsed routes whose IsSameDay flag is 1; it is reset on each parse and decides
	 * whether the info line is shown.
	 */
	private int sameDayCount;
	/**
	 * Time of the last accepted route tap, used to ignore rapid repeated taps.
	 */
	private long lastClickTime;

	/**
	 * Defaults set before onCreate; screenName also tags the crash handler installed there.
	 */
	public AvailableRoutesActivity() {
		displayDate = "";
		screenName = "Available Route Activity";
		sameDayCount = 0;
		lastClickTime = 0L;
	}

	@Override
	public void onBackPressed() {
		// Journey type 2 is the return leg; going back returns to the onward leg.
		if (session.getJourneyType() == 2) {
			session.setJourneyType(1);
		}
		// Finishes first, then applies the slide animation; any exception from the transition call
		// is ignored.
		finish();
		try {
			overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_availableroutes);
		// Replaces the process-wide default handler, so uncaught exceptions from any thread are
		// reported under this screen's name.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, screenName));
		session = new SessionManager(this);
		onwardRouteHelper = new OneWayRouteLauncher(this);
		returnRouteHelper = new PaymentHelper(this);

		ImageButton menuButton = (ImageButton) findViewById(R.id.ib_menuButton);
		menuButton.setImageResource(R.drawable.ic_action_back);
		// Set before any listener can open the date picker, which depends on it.
		instance = this;
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button in the title bar mirrors onBackPressed: leaving the return leg
				// drops the journey type back to 1.
				if (session.getJourneyType() == 2) {
					session.setJourneyType(1);
				}
				finish();
				try {
					overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				} catch (Exception e) {
				}
			}
		});
		((TextView) findViewById(R.id.txtTitle_Base)).setText(R.string.SelectServices);

		// Shared calendar the arrows use to compute neighbouring days.
		calendar = Calendar.getInstance();
		todayDate = new Date();
		prevDateButton = (ImageView) findViewById(R.id.imgPrevDate);
		nextDateButton = (ImageView) findViewById(R.id.imgNextDate);
		sameDayInfoView = (TextView) findViewById(R.id.tv_RouteName1);
		dayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
		dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
		displayDateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.getDefault());
		// A parse failure leaves the field null; the next-arrow logic checks for null before
		// comparing.
		try {
			returnTripDate = dateFormat.parse(session.getReturnDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			onwardDate = dateFormat.parse(session.getOnwardDate());
		} catch (Exception e) {
			e.printStackTrace();
		}

		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionInfo = info.versionCode + "(" + info.versionName + ")";

		noRouteView = (TextView) findViewById(R.id.tv_noRoute);
		dateView = (TextView) findViewById(R.id.txtViewDate);
		discardButton = (Button) findViewById(R.id.btn_discardReturnTripAvail);
		routeListView = (ListView) findViewById(R.id.li_AvailableRoots);
		TextView routeNameView = (TextView) findViewById(R.id.tv_RouteNameAvail);
		userId = session.getUserId();
		// Parse errors are swallowed here, leaving both fields null.
		try {
			journeyStartDate = dateFormat.parse(session.getOnwardDate());
			journeyEndDate = dateFormat.parse(session.getReturnDate());
		} catch (Exception e) {
		}

		// Return leg. If the return date is not later than the onward date, for example both on
		// the same day, the picker opens to choose another date instead of loading routes.
		if (session.getJourneyType() == 2) {
			discardButton.setVisibility(View.VISIBLE);
			if (!journeyEndDate.after(journeyStartDate)) {
				Toast.makeText(instance, "Select Another Date", Toast.LENGTH_SHORT).show();
				new DatePickerFragment().show(getFragmentManager(), "Date Picker");
			} else {
				progressDialog = new ProgressDialog(this);
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
				progressDialog.show();
				// The return request swaps the cities: the session's to-city becomes the origin,
				// and the return date is sent.
				new GetAvailableRoutesTask().execute("GetAvailableRoutes_STax",
						requestBuilder.getAvailableRoutesRequest(userId, session.getToCityId(),
								session.getFromCityId(), session.getReturnDate()));
				try {
					currentDate = dateFormat.parse(session.getReturnDate());
					displayDate = displayDateFormat.format(currentDate);
					dateView.setText(displayDate);
					// The previous arrow shows only when the date is after now and the return date
					// differs from the onward date, so the return leg cannot step back past the
					// onward day.
					if (!currentDate.equals(todayDate) && !currentDate.before(todayDate)) {
						if (!returnTripDate.equals(onwardDate)) {
							prevDateButton.setVisibility(View.VISIBLE);
						} else {
							prevDateButton.setVisibility(View.INVISIBLE);
						}
					} else {
						prevDateButton.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Onward leg: loads the routes straight away for the onward date.
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
			progressDialog.show();
			new GetAvailableRoutesTask().execute("GetAvailableRoutes_STax",
					requestBuilder.getAvailableRoutesRequest(userId, session.getFromCityId(),
							session.getToCityId(), session.getOnwardDate()));
			try {
				currentDate = dateFormat.parse(session.getOnwardDate());
				// currentDate is midnight and todayDate includes the clock time, so today counts
				// as before and hides the arrow; tomorrow or later shows it.
				if (!currentDate.equals(todayDate) && !currentDate.before(todayDate)) {
					prevDateButton.setVisibility(View.VISIBLE);
				} else {
					prevDateButton.setVisibility(View.INVISIBLE);
				}
				displayDate = displayDateFormat.format(currentDate);
				dateView.setText(displayDate);
				// The next arrow hides when the onward date equals the return date, so the onward
				// leg cannot step past the return. If either date is missing, the arrow keeps its
				// layout visibility.
				if (onwardDate != null && returnTripDate != null) {
					if (onwardDate.equals(returnTripDate)) {
						nextDateButton.setVisibility(View.INVISIBLE);
					} else {
						nextDateButton.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Tapping the date label opens the same picker used for the return-date check.
		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerFragment().show(getFragmentManager(), "Date Picker");
			}
		});

		discardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation dialog for dropping the return leg. The positive button resets the
				// journey type to 0 and opens payment selection; the negative button only closes
				// the dialog.
				discardDialog = new Dialog(AvailableRoutesActivity.this);
				discardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				discardDialog.setContentView(R.layout.exitdialog);
				discardDialog.setCancelable(false);
				((TextView) discardDialog.findViewById(R.id.txtTitle))
						.setText(getResources().getString(R.string.discardreturntripdialog));
				Button positiveButton = (Button) discardDialog.findViewById(R.id.btnPositive);
				Button negativeButton = (Button) discardDialog.findViewById(R.id.btnNegative);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						discardDialog.cancel();
						session.setJourneyType(0);
						Intent intent = new Intent(getApplicationContext(), PaymentSelectionActivityV2.class);
						startActivity(intent);
						try {
							overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
						} catch (Exception e) {
						}
					}
				});
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						discardDialog.cancel();
					}
				});
				discardDialog.show();
			}
		});

		routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Rows with zero empty seats ignore taps. A missing EmptySeats tag also parses as
				// 0.
				if (emptySeats[position] != 0) {
					// Ignore repeated taps within two seconds.
					if (SystemClock.elapsedRealtime() - lastClickTime < 2000L) {
						return;
					}
					// Records the accepted tap; later taps within 2000 ms of this time are
					// dropped.
					lastClickTime = SystemClock.elapsedRealtime();
					if (session.getJourneyType() == 2) {
						// Return leg. Every field of the tapped route is read at the same position
						// across the parallel arrays and saved through returnRouteHelper, with
						// fares converted to strings.
						returnRouteHelper.saveSelectedRoute(companyIds[position], companyNames[position],
								fromCityIds[position], fromCityNames[position], toCityIds[position],
								toCityNames[position], routeIds[position], routeTimeIds[position],
								routeNames[position], routeTimes[position], cityTimes[position],
								arrivalTimes[position], busTypes[position], busTypeNames[position],
								bookingDates[position], arrangementIds[position], arrangementNames[position],
								String.valueOf(acSeatRate[position]),
								String.valueOf(acSleeperRate[position]),
								String.valueOf(acSlumberRate[position]),
								String.valueOf(nonAcSeatRate[position]),
								String.valueOf(nonAcSleeperRate[position]),
								String.valueOf(nonAcSlumberRate[position]), boardingPoints[position],
								droppingPoints[position], emptySeats[position],
								referenceNumbers[position], String.valueOf(acSeatServiceTax[position]),
								String.valueOf(acSleeperServiceTax[position]),
								String.valueOf(acSlumberServiceTax[position]),
								String.valueOf(nonAcSeatServiceTax[position]),
								String.valueOf(nonAcSleeperServiceTax[position]),
								String.valueOf(nonAcSlumberServiceTax[position]),
								String.valueOf(baseAcSeat[position]),
								String.valueOf(baseAcSleeper[position]),
								String.valueOf(baseAcSlumber[position]),
								String.valueOf(baseNonAcSeat[position]),
								String.valueOf(baseNonAcSleeper[position]),
								String.valueOf(baseNonAcSlumber[position]), busSeatTypes[position],
								serviceTaxes[position], serviceTaxRoundUps[position],
								includeTaxFlags[position]);
						// The bus type is passed as the BUSTYPE extra alongside the saved route.
						Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
						intent.putExtra("BUSTYPE", busTypes[position]);
						startActivity(intent);
					} else {
						// Onward leg: the same argument list is saved through onwardRouteHelper.
						onwardRouteHelper.saveSelectedRoute(companyIds[position], companyNames[position],
								fromCityIds[position], fromCityNames[position], toCityIds[position],
								toCityNames[position], routeIds[position], routeTimeIds[position],
								routeNames[position], routeTimes[position], cityTimes[position],
								arrivalTimes[position], busTypes[position], busTypeNames[position],
								bookingDates[position], arrangementIds[position], arrangementNames[position],
								String.valueOf(acSeatRate[position]),
								String.valueOf(acSleeperRate[position]),
								String.valueOf(acSlumberRate[position]),
								String.valueOf(nonAcSeatRate[position]),
								String.valueOf(nonAcSleeperRate[position]),
								String.valueOf(nonAcSlumberRate[position]), boardingPoints[position],
								droppingPoints[position], emptySeats[position],
								referenceNumbers[position], String.valueOf(acSeatServiceTax[position]),
								String.valueOf(acSleeperServiceTax[position]),
								String.valueOf(acSlumberServiceTax[position]),
								String.valueOf(nonAcSeatServiceTax[position]),
								String.valueOf(nonAcSleeperServiceTax[position]),
								String.valueOf(nonAcSlumberServiceTax[position]),
								String.valueOf(baseAcSeat[position]),
								String.valueOf(baseAcSleeper[position]),
								String.valueOf(baseAcSlumber[position]),
								String.valueOf(baseNonAcSeat[position]),
								String.valueOf(baseNonAcSleeper[position]),
								String.valueOf(baseNonAcSlumber[position]), busSeatTypes[position],
								serviceTaxes[position], serviceTaxRoundUps[position],
								includeTaxFlags[position]);
						Intent intent = new Intent(getApplicationContext(), SeatArrangementActivity.class);
						intent.putExtra("BUSTYPE", busTypes[position]);
						startActivity(intent);
					}
					// The slide animation applies to the activity that was just started.
					try {
						overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
					} catch (Exception e) {
					}
				}
			}
		});

		// Steps one day back from currentDate and writes the result to the session for the active
		// leg. It then re-parses both session dates, recomputes the arrows and header, and starts
		// a new fetch with a progress dialog.
		prevDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					calendar.setTime(currentDate);
					// For example, if tomorrow is shown, this yields today; the re-check then
					// hides the previous arrow, because today's midnight is before todayDate.
					calendar.add(Calendar.DAY_OF_YEAR, -1);
					previousDate = calendar.getTime();
					requestDate = dateFormat.format(previousDate);
					requestDayName = dayNameFormat.format(previousDate);
					if (session.getJourneyType() == 2) {
						// The session stores both the dd-MM-yyyy date and its weekday name.
						session.setReturnDate(requestDate, requestDayName);
						try {
							returnTripDate = dateFormat.parse(session.getReturnDate());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							onwardDate = dateFormat.parse(session.getOnwardDate());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// currentDate is taken back from the session, so the arrows and header
							// follow the stored value.
							currentDate = dateFormat.parse(session.getReturnDate());
							if (!currentDate.equals(todayDate) && !currentDate.before(todayDate)) {
								if (!returnTripDate.equals(onwardDate)) {
									prevDateButton.setVisibility(View.VISIBLE);
								} else {
									prevDateButton.setVisibility(View.INVISIBLE);
								}
							} else {
								prevDateButton.setVisibility(View.INVISIBLE);
							}
							displayDate = displayDateFormat.format(currentDate);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dateView.setText(displayDate);
						try {
							progressDialog = new ProgressDialog(AvailableRoutesActivity.this);
							progressDialog.setIndeterminate(true);
							progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
							progressDialog.show();
						} catch (Exception e) {
						}
						new GetAvailableRoutesTask().execute("GetAvailableRoutes_STax",
								requestBuilder.getAvailableRoutesRequest(userId, session.getToCityId(),
										session.getFromCityId(), session.getReturnDate()));
					} else {
						// Onward leg: updates the onward date and re-checks the next arrow against
						// the return date before fetching.
						session.setOnwardDate(requestDate, requestDayName);
						try {
							returnTripDate = dateFormat.parse(session.getReturnDate());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							onwardDate = dateFormat.parse(session.getOnwardDate());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// The next arrow is recomputed first, because stepping back may move
							// the onward date off the return date.
							if (onwardDate != null && returnTripDate != null) {
								if (onwardDate.equals(returnTripDate)) {
									nextDateButton.setVisibility(View.INVISIBLE);
								} else {
									nextDateButton.setVisibility(View.VISIBLE);
								}
							}
							currentDate = dateFormat.parse(session.getOnwardDate());
							if (!currentDate.equals(todayDate) && !currentDate.before(todayDate)) {
								prevDateButton.setVisibility(View.VISIBLE);
							} else {
								prevDateButton.setVisibility(View.INVISIBLE);
							}
							displayDate = displayDateFormat.format(currentDate);
							dateView.setText(displayDate);
						} catch (Exception e) {
							e.printStackTrace();
						}
						progressDialog = new ProgressDialog(AvailableRoutesActivity.this);
						progressDialog.setIndeterminate(true);
						progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
						progressDialog.show();
						new GetAvailableRoutesTask().execute("GetAvailableRoutes_STax",
								requestBuilder.getAvailableRoutesRequest(userId, session.getFromCityId(),
										session.getToCityId(), session.getOnwardDate()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Mirrors the previous arrow with a one-day step forward, using the same session updates,
		// visibility checks and fetch.
		nextDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					calendar.setTime(currentDate);
					// Adding to DAY_OF_YEAR lets Calendar roll over month and year ends, for
					// example the last day of a month becomes day 1 of the next.
					calendar.add(Calendar.DAY_OF_YEAR, 1);
					nextDate = calendar.getTime();
					requestDate = dateFormat.format(nextDate);
					requestDayName = dayNameFormat.format(nextDate);
					if (session.getJourneyType() == 2) {
						session.setReturnDate(requestDate, requestDayName);
						try {
							returnTripDate = dateFormat.parse(session.getReturnDate());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							onwardDate = dateFormat.parse(session.getOnwardDate());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							currentDate = dateFormat.parse(session.getReturnDate());
							if (!currentDate.equals(todayDate) && !currentDate.before(todayDate)) {
								if (!returnTripDate.equals(onwardDate)) {
									prevDateButton.setVisibility(View.VISIBLE);
								} else {
									prevDateButton.setVisibility(View.INVISIBLE);
								}
							} else {
								prevDateButton.setVisibility(View.INVISIBLE);
							}
							displayDate = displayDateFormat.format(currentDate);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dateView.setText(displayDate);
						progressDialog = new ProgressDialog(AvailableRoutesActivity.this);
						progressDialog.setIndeterminate(true);
						progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
						progressDialog.show();
						new GetAvailableRoutesTask().execute("GetAvailableRoutes_STax",
								requestBuilder.getAvailableRoutesRequest(userId, session.getToCityId(),
										session.getFromCityId(), session.getReturnDate()));
					} else {
						session.setOnwardDate(requestDate, requestDayName);
						try {
							returnTripDate = dateFormat.parse(session.getReturnDate());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							onwardDate = dateFormat.parse(session.getOnwardDate());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (onwardDate != null && returnTripDate != null) {
								if (onwardDate.equals(returnTripDate)) {
									nextDateButton.setVisibility(View.INVISIBLE);
								} else {
									nextDateButton.setVisibility(View.VISIBLE);
								}
							}
							currentDate = dateFormat.parse(session.getOnwardDate());
							if (!currentDate.equals(todayDate) && !currentDate.before(todayDate)) {
								prevDateButton.setVisibility(View.VISIBLE);
							} else {
								prevDateButton.setVisibility(View.INVISIBLE);
							}
							displayDate = displayDateFormat.format(currentDate);
							dateView.setText(displayDate);
						} catch (Exception e) {
							e.printStackTrace();
						}
						progressDialog = new ProgressDialog(AvailableRoutesActivity.this);
						progressDialog.setIndeterminate(true);
						progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
						progressDialog.show();
						new GetAvailableRoutesTask().execute("GetAvailableRoutes_STax",
								requestBuilder.getAvailableRoutesRequest(userId, session.getFromCityId(),
										session.getToCityId(), session.getOnwardDate()));
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Parses the service reply and replaces all route arrays with new ones sized to the number of
	 * elements named tagName. Each child field is read in its own try block. A missing or
	 * malformed child leaves that slot at its default (0, 0.0 or null) without stopping the rest
	 * of the route.
	 */
	public void parseAvailableRoutes(String result, String tagName) {
		NodeList routeNodes = webServiceClient.parseXml(result).getElementsByTagName(tagName);
		companyIds = new int[routeNodes.getLength()];
		companyNames = new String[routeNodes.getLength()];
		fromCityIds = new int[routeNodes.getLength()];
		fromCityNames = new String[routeNodes.getLength()];
		toCityIds = new int[routeNodes.getLength()];
		toCityNames = new String[routeNodes.getLength()];
		routeIds = new int[routeNodes.getLength()];
		routeTimeIds = new int[routeNodes.getLength()];
		routeNames = new String[routeNodes.getLength()];
		routeTimes = new String[routeNodes.getLength()];
		cityTimes = new String[routeNodes.getLength()];
		arrivalTimes = new String[routeNodes.getLength()];
		busTypes = new int[routeNodes.getLength()];
		busTypeNames = new String[routeNodes.getLength()];
		bookingDates = new String[routeNodes.getLength()];
		arrangementIds = new int[routeNodes.getLength()];
		arrangementNames = new String[routeNodes.getLength()];
		acSeatRate = new double[routeNodes.getLength()];
		acSleeperRate = new double[routeNodes.getLength()];
		acSlumberRate = new double[routeNodes.getLength()];
		nonAcSeatRate = new double[routeNodes.getLength()];
		nonAcSleeperRate = new double[routeNodes.getLength()];
		nonAcSlumberRate = new double[routeNodes.getLength()];
		boardingPoints = new String[routeNodes.getLength()];
		droppingPoints = new String[routeNodes.getLength()];
		emptySeats = new int[routeNodes.getLength()];
		referenceNumbers = new String[routeNodes.getLength()];
		acSeatServiceTax = new double[routeNodes.getLength()];
		acSleeperServiceTax = new double[routeNodes.getLength()];
		acSlumberServiceTax = new double[routeNodes.getLength()];
		nonAcSeatServiceTax = new double[routeNodes.getLength()];
		nonAcSleeperServiceTax = new double[routeNodes.getLength()];
		nonAcSlumberServiceTax = new double[routeNodes.getLength()];
		baseAcSeat = new double[routeNodes.getLength()];
		baseAcSleeper = new double[routeNodes.getLength()];
		baseAcSlumber = new double[routeNodes.getLength()];
		baseNonAcSeat = new double[routeNodes.getLength()];
		baseNonAcSleeper = new double[routeNodes.getLength()];
		baseNonAcSlumber = new double[routeNodes.getLength()];
		busSeatTypes = new int[routeNodes.getLength()];
		serviceTaxes = new String[routeNodes.getLength()];
		serviceTaxRoundUps = new String[routeNodes.getLength()];
		includeTaxFlags = new int[routeNodes.getLength()];
		sameDayFlags = new int[routeNodes.getLength()];
		routeAmenities = new String[routeNodes.getLength()];
		// Reset so that the count reflects only this reply.
		sameDayCount = 0;
		// With no nodes the arrays stay at length 0, so the adapter count is 0 and the no-route
		// message appears.
		if (routeNodes.getLength() > 0) {
			// NodeList.item returns null for an index outside the list, so the element null check
			// skips it, including index getLength().
			for (int i = 0; i <= routeNodes.getLength(); i++) {
				Element element = (Element) routeNodes.item(i);
				if (element != null) {
					try {
						// item(0) takes the first matching descendant; when the tag is absent it
						// is null, the dereference throws, and the catch leaves the default.
						companyIds[i] = Integer.parseInt(element.getElementsByTagName("CompanyID").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						companyNames[i] = element.getElementsByTagName("CompanyName").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						fromCityIds[i] = Integer.parseInt(element.getElementsByTagName("FromCityId").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						fromCityNames[i] = element.getElementsByTagName("FromCityName").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						toCityIds[i] = Integer.parseInt(element.getElementsByTagName("ToCityId").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						toCityNames[i] = element.getElementsByTagName("ToCityName").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						routeIds[i] = Integer.parseInt(element.getElementsByTagName("RouteID").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						routeTimeIds[i] = Integer.parseInt(element.getElementsByTagName("RouteTimeID").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						routeNames[i] = element.getElementsByTagName("RouteName").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						routeTimes[i] = element.getElementsByTagName("RouteTime").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						cityTimes[i] = element.getElementsByTagName("CityTime").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						arrivalTimes[i] = element.getElementsByTagName("ArrivalTime").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						busTypes[i] = Integer.parseInt(element.getElementsByTagName("BusType").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						busTypeNames[i] = element.getElementsByTagName("BusTypeName").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						bookingDates[i] = element.getElementsByTagName("BookingDate").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						arrangementIds[i] = Integer.parseInt(element.getElementsByTagName("ArrangementID").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						arrangementNames[i] = element.getElementsByTagName("ArrangementName").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						acSeatRate[i] = Double.parseDouble(element.getElementsByTagName("AcSeatRate").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						acSleeperRate[i] = Double.parseDouble(element.getElementsByTagName("AcSleeperRate").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						acSlumberRate[i] = Double.parseDouble(element.getElementsByTagName("AcSlumberRate").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						nonAcSeatRate[i] = Double.parseDouble(element.getElementsByTagName("NonAcSeatRate").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						nonAcSleeperRate[i] = Double.parseDouble(element.getElementsByTagName("NonAcSleeperRate").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						nonAcSlumberRate[i] = Double.parseDouble(element.getElementsByTagName("NonAcSlumberRate").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						boardingPoints[i] = element.getElementsByTagName("BoardingPoints").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						droppingPoints[i] = element.getElementsByTagName("DroppingPoints").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						// This default of 0 also decides whether the row accepts taps.
						emptySeats[i] = Integer.parseInt(element.getElementsByTagName("EmptySeats").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						referenceNumbers[i] = element.getElementsByTagName("ReferenceNumber").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						routeAmenities[i] = element.getElementsByTagName("RouteAmenities").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						acSeatServiceTax[i] = Double.parseDouble(element.getElementsByTagName("AcSeatServiceTax").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						acSleeperServiceTax[i] = Double.parseDouble(element.getElementsByTagName("AcSlpServiceTax").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						acSlumberServiceTax[i] = Double.parseDouble(element.getElementsByTagName("AcSlmbServiceTax").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						nonAcSeatServiceTax[i] = Double.parseDouble(element.getElementsByTagName("NonAcSeatServiceTax").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						nonAcSleeperServiceTax[i] = Double.parseDouble(element.getElementsByTagName("NonAcSlpServiceTax").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						nonAcSlumberServiceTax[i] = Double.parseDouble(element.getElementsByTagName("NonAcSlmbServiceTax").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						baseAcSeat[i] = Double.parseDouble(element.getElementsByTagName("BaseAcSeat").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						baseAcSleeper[i] = Double.parseDouble(element.getElementsByTagName("BaseAcSlp").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						baseAcSlumber[i] = Double.parseDouble(element.getElementsByTagName("BaseAcSlmb").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						baseNonAcSeat[i] = Double.parseDouble(element.getElementsByTagName("BaseNonAcSeat").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						baseNonAcSleeper[i] = Double.parseDouble(element.getElementsByTagName("BaseNonAcSlp").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						baseNonAcSlumber[i] = Double.parseDouble(element.getElementsByTagName("BaseNonAcSlmb").item(0)
								.getTextContent());
					} catch (Exception e) {
					}
					try {
						serviceTaxes[i] = element.getElementsByTagName("ServiceTax").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						serviceTaxRoundUps[i] = element.getElementsByTagName("ServiceTaxRoundUp").item(0).getTextContent();
					} catch (Exception e) {
					}
					try {
						includeTaxFlags[i] = Integer.parseInt(element.getElementsByTagName("IsIncludeTax").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						busSeatTypes[i] = Integer.parseInt(element.getElementsByTagName("BusSeatType").item(0).getTextContent());
					} catch (Exception e) {
					}
					try {
						// A flag of 1 marks a next-day service and raises sameDayCount; any other
						// value or a parse failure leaves the count unchanged.
						sameDayFlags[i] = Integer.parseInt(element.getElementsByTagName("IsSameDay").item(0).getTextContent());
						if (sameDayFlags[i] == 1) {
							sameDayCount++;
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Date picker for the active leg. It opens on the shown date, limits the earliest selectable
	 * day, and on selection updates the session and the activity through instance, then refetches.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Starts on the shown date, or on today when no date has been parsed yet.
			Calendar calendar = Calendar.getInstance();
			if (instance.currentDate != null) {
				calendar.setTime(instance.currentDate);
			}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog;
			// If the dialog cannot be built, null is returned from onCreateDialog.
			try {
				dialog = new DatePickerDialog(getActivity(), R.style.DateDialogTheme, this, year, month, day);
			} catch (Exception e) {
				return null;
			}
			try {
				// Return leg: the earliest selectable day is the session's onward date.
				if (instance.session.getJourneyType() == 2) {
					SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
					Date minDate = null;
					try {
						minDate = format.parse(instance.session.getOnwardDate());
					} catch (Exception e) {
					}
					// The return leg cannot start before the onward journey date.
					dialog.getDatePicker().setMinDate(minDate.getTime());
					return dialog;
				}
				// Other legs cannot select a day before the current moment.
				dialog.getDatePicker().setMinDate(System.currentTimeMillis());
				return dialog;
			} catch (Exception e) {
				return dialog;
			}
		}

		@Override
		public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			int currentYear = calendar.get(Calendar.YEAR);
			int currentMonth = calendar.get(Calendar.MONTH);
			int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			if (year == currentYear && month + 1 == currentMonth + 1 && dayOfMonth < currentDay) {
				DialogUtils.showMessage(getActivity(), getString(R.string.invalid_date));
				return;
			}
			// Builds day-month-year without padding: day 5 and month index 0 give "5-1-" plus the
			// year. Parsing with dd-MM-yyyy accepts single digits, and formatting it back pads
			// them to "05-01-".
			StringBuilder builder = new StringBuilder().append(dayOfMonth).append("-").append(month + 1).append("-")
					.append(year);
			SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
			Date date = null;
			try {
				date = dateFormat.parse(builder.toString());
			} catch (Exception e) {
			}
			// The header is updated from the picked date before the branch for the leg.
			instance.dateView.setText(instance.displayDateFormat.format(date));
			if (instance.session.getJourneyType() == 2) {
				instance.session.setReturnDate(dateFormat.format(date), dayNameFormat.format(date));
				try {
					instance.returnTripDate = instance.dateFormat.parse(instance.session.getReturnDate());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					instance.onwardDate = instance.dateFormat.parse(instance.session.getOnwardDate());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					instance.currentDate = instance.dateFormat.parse(instance.session.getReturnDate());
					if (!instance.currentDate.equals(instance.todayDate)
							&& !instance.currentDate.before(instance.todayDate)) {
						if (!instance.returnTripDate.equals(instance.onwardDate)) {
							instance.prevDateButton.setVisibility(View.VISIBLE);
						} else {
							instance.prevDateButton.setVisibility(View.INVISIBLE);
						}
					} else {
						instance.prevDateButton.setVisibility(View.INVISIBLE);
					}
					instance.displayDate = instance.displayDateFormat.format(instance.currentDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// currentDate is parsed again from the session and copied into the shared
					// calendar, so later arrow taps step from the picked date.
					instance.currentDate = instance.dateFormat.parse(instance.session.getReturnDate());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				instance.calendar.setTime(instance.currentDate);
				instance.progressDialog = new ProgressDialog(instance);
				instance.progressDialog.setIndeterminate(true);
				instance.progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
				instance.progressDialog.show();
				// instance.new binds the inner task to the activity. The return query swaps the
				// cities and sends the picked date.
				instance.new GetAvailableRoutesTask().execute("GetAvailableRoutes_STax",
						instance.requestBuilder.getAvailableRoutesRequest(instance.userId,
								instance.session.getToCityId(), instance.session.getFromCityId(),
								dateFormat.format(date)));
			} else {
				// Onward leg: stores the picked date, then re-checks the next arrow against the
				// return date and the previous arrow against now.
				instance.session.setOnwardDate(dateFormat.format(date), dayNameFormat.format(date));
				try {
					instance.onwardDate = instance.dateFormat.parse(instance.session.getOnwardDate());
					if (instance.onwardDate != null && instance.returnTripDate != null) {
						if (instance.onwardDate.equals(instance.returnTripDate)) {
							instance.nextDateButton.setVisibility(View.INVISIBLE);
						} else {
							instance.nextDateButton.setVisibility(View.VISIBLE);
						}
					}
					instance.currentDate = instance.dateFormat.parse(instance.session.getOnwardDate());
					if (!instance.currentDate.equals(instance.todayDate)
							&& !instance.currentDate.before(instance.todayDate)) {
						instance.prevDateButton.setVisibility(View.VISIBLE);
					} else {
						instance.prevDateButton.setVisibility(View.INVISIBLE);
					}
					instance.displayDate = instance.displayDateFormat.format(instance.currentDate);
					instance.dateView.setText(instance.displayDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					instance.currentDate = instance.dateFormat.parse(instance.session.getOnwardDate());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				instance.calendar.setTime(instance.currentDate);
				instance.progressDialog = new ProgressDialog(instance);
				instance.progressDialog.setIndeterminate(true);
				instance.progressDialog.setMessage(getString(R.string.LoadingAvailableBuses));
				instance.progressDialog.show();
				instance.new GetAvailableRoutesTask().execute("GetAvailableRoutes_STax",
						instance.requestBuilder.getAvailableRoutesRequest(instance.userId,
								instance.session.getFromCityId(), instance.session.getToCityId(),
								dateFormat.format(date)));
			}
		}
	}

	/**
	 * params[0] is the service method name and params[1] the request payload. doInBackground runs
	 * the call off the UI thread, and onPostExecute handles the reply on the UI thread.
	 */
	public class GetAvailableRoutesTask extends AsyncTask<String, Void, String> {
		String methodName;

		@Override
		protected String doInBackground(String... params) {
			// Kept so onPostExecute can tell which call produced the result.
			methodName = params[0];
			return webServiceClient.callService(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result is treated as a failed call: the progress dialog closes and
			// InternetErrorActivity opens instead of updating the list.
			if (result.equals("")) {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
				Intent intent = new Intent(AvailableRoutesActivity.this, InternetErrorActivity.class);
				startActivity(intent);
				return;
			}
			// Only the route-list call is handled; other method names leave the progress dialog
			// showing.
			if (methodName.equals("GetAvailableRoutes_STax")) {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
				// Hidden before parsing and shown again below only if the list comes back empty.
				noRouteView.setVisibility(View.GONE);
				parseAvailableRoutes(result, "AllRouteBusLists");

				// Both next-day strings are computed whatever the leg. Adding to DAY_OF_MONTH
				// rolls over month ends, for example day 31 becomes day 1 of the following month.
				journeyDate = session.getOnwardDate();
				SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
				Calendar journeyCalendar = Calendar.getInstance();
				try {
					journeyCalendar.setTime(format.parse(journeyDate));
					journeyCalendar.add(Calendar.DAY_OF_MONTH, 1);
					nextJourneyDate = format.format(journeyCalendar.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				returnDate = session.getReturnDate();
				SimpleDateFormat returnFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
				Calendar returnCalendar = Calendar.getInstance();
				try {
					returnCalendar.setTime(returnFormat.parse(returnDate));
					returnCalendar.add(Calendar.DAY_OF_MONTH, 1);
					nextReturnDate = returnFormat.format(returnCalendar.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Some services arrive on the next day; tell the user which dates are covered.
				if (sameDayCount > 0) {
					sameDayInfoView.setVisibility(View.VISIBLE);
					StringBuilder builder = new StringBuilder();
					String followingDate;
					// Builds firststring, then the leg's date, then laststring, then the following
					// day, so the info line names both dates the services cover.
					if (session.getJourneyType() == 2) {
						builder.append(getResources().getString(R.string.firststring));
						builder.append(returnDate);
						builder.append(getResources().getString(R.string.laststring));
						followingDate = nextReturnDate;
					} else {
						builder.append(getResources().getString(R.string.firststring));
						builder.append(journeyDate);
						builder.append(getResources().getString(R.string.laststring));
						followingDate = nextJourneyDate;
					}
					sameDayInfoView.setText(builder.append(followingDate).toString());
				} else {
					sameDayInfoView.setVisibility(View.GONE);
				}

				// The adapter gets only the display arrays. Its base fares come in the order AC
				// seat, AC slumber, AC sleeper, then the non-AC seat, slumber and sleeper, which
				// differs from the field order.
				routeAdapter = new RouteListAdapter(getApplicationContext(), routeNames, toCityNames, cityTimes,
						baseAcSeat, baseAcSlumber, baseAcSleeper, baseNonAcSeat, baseNonAcSlumber,
						baseNonAcSleeper, emptySeats, busTypes, arrivalTimes, arrangementNames, sameDayFlags,
						routeAmenities);
				// A non-empty list gets the adapter. An empty reply clears the list and shows the
				// no-route message.
				if (routeAdapter.getCount() != 0) {
					routeListView.setAdapter(routeAdapter);
				} else {
					routeListView.setAdapter(null);
					noRouteView.setVisibility(View.VISIBLE);
				}
				// Only searches that returned routes are recorded. The recent-search entry uses
				// the session's onward date and city pair for either leg.
				if (routeAdapter.getCount() != 0) {
					TransportDatabaseHelper databaseHelper = new TransportDatabaseHelper(AvailableRoutesActivity.this);
					try {
						BookingDetails booking = new BookingDetails();
						booking.fromCityId = String.valueOf(session.getFromCityId());
						booking.toCityId = String.valueOf(session.getToCityId());
						booking.fromCityName = session.getFromCityName();
						booking.toCityName = session.getToCityName();
						booking.date = session.getOnwardDate();
						databaseHelper.saveRecentSearch(booking);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Trims the recent searches, then clears the stored last-search cities
						// before saving the current pair; the helper is closed once both steps
						// finish.
						databaseHelper.trimRecentSearches();
						databaseHelper.clearLastSearchCities();
						databaseHelper.saveLastSearchCity(session.getFromCityName(), session.getToCityName(),
								String.valueOf(session.getFromCityId()), String.valueOf(session.getToCityId()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					databaseHelper.close();
				}
			}
		}
	}
}
