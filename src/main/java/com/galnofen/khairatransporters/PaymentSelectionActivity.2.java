package com.galnofen.khairatransporters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.OneWayRouteLauncher;
import com.galnofen.khairatransporters.database.PaymentHelper;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.utils.NetworkChecker;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PaymentSelectionActivity extends BaseActivity {
    private Button viewInfoButton;
    private EditText nameInput;
    private EditText mobileInput;
    private EditText emailInput;
    private TextView totalAmountView;
    private Dialog dialog2;
    private CheckBox termsCheckBox;
    private TextView termsTextView;
    private Button payButton;
    private Button cancelButton;
    private NetworkChecker connectivityChecker;
    private SessionManager journeyInfo;
    private OneWayRouteLauncher onwardLeg;
    private PaymentHelper paymentHelper;
    SoapRequestBuilder apiClient = new SoapRequestBuilder();

    private Button discardReturnButton;
    private int bookingType2;
    private int bookingId;
    int journeyType;
    String onwardDate;
    String returnDate;
    String onwardBusId;
    String returnBusId;
    private int agentId;
    private int returnCount;
    private int couponMode;
    private String[] tripFields;
    String couponCode2;
    private int bookingType;
    private int couponApplying;
    private String appliedCoupon;
    private String mobileData;
    private String nameData;
    private String emailData;
    private TextView ticketAmountView;
    private TextView ticketAmountRsView;
    private TextView discountAmountView;
    private TextView discountAmountRsView;
    TextView gstValue;
    TextView gstLabel;
    private EditText couponCodeInput;
    private Button redeemCodeButton;
    private TextView couponCodeView;
    private Button redeemButton;
    private int paymentAllowed;
    private String[] onwardDateParts;
    private String[] returnDateParts;
    private double totalBaseFare;
    private double baseFareSum;
    private Bundle intentExtras;
    private TextView passengerDetailHeader;
    private String onwardFareSummary;
    private String returnFareSummary;
    double onwardFare;
    double returnFare;
    private String onwardDiscountCount;
    private String couponDiscount;
    private String couponRate;
    private String extraInfo;
    private double onwardAmount;
    private double returnAmount;
    private String onwardNames;
    private String returnNames;
    private String onwardAges;
    private String returnAges;
    private String onwardGenders;
    private String returnGenders;
    String[] genderOptions;
    private int onwardPassengerCount;
    private int returnPassengerCount;
    private String onwardSeatList;
    private String returnSeatList;
    String onwardBoardingInfo;
    String returnBoardingInfo;
    String onwardBookingSummary;
    String returnBookingSummary;
    private LinearLayout onwardPassengerLayout;
    private LinearLayout[] onwardPassengerRows;
    EditText[] onwardNameInputs;
    EditText[] onwardAgeInputs;
    Spinner[] onwardGenderSpinners;
    EditText[] onwardSeatInputs;
    private LinearLayout returnPassengerLayout;
    LinearLayout[] returnPassengerRows;
    EditText[] returnNameInputs;
    EditText[] returnAgeInputs;
    Spinner[] returnGenderSpinners;
    EditText[] returnSeatInputs;
    private TextView onwardPassengerDetail;
    private TextView returnPassengerDetail;
    ArrayAdapter<String> genderAdapter;
    LinearLayout.LayoutParams nameFieldParams;
    LinearLayout.LayoutParams ageFieldParams;
    LinearLayout.LayoutParams spinnerParams;
    LinearLayout.LayoutParams seatFieldParams;
    private double convenienceFee;
    private double[] commissionArray;
    private final Context appContext;
    String crashReportTag;
    private ProgressDialog progressDialog;
    double payableAmount;
    private String couponReference;
    LinearLayout seatContainer;
    TextView surchargeAmountView;
    InputFilter nameFilter;
    InputFilter ageFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection);
        // The crash handler is installed before any other setup, so an uncaught exception later in
        // this method reaches it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, crashReportTag));
        this.journeyInfo = new SessionManager(this);
        // The app settings string is comma-separated, and fields are read by position. This one is
        // used for couponMode, and another one is checked in the Pay handler.
        this.tripFields = this.journeyInfo.getAppSettings().split(",");
        // Only the exact string "0" selects mode 0, and any other value selects mode 1. Mode 1
        // builds per-passenger rows and requires every name and age on Pay. Mode 0 shows the
        // single name field instead. The settings string must split into at least 14 fields, or
        // the index read throws.
        if (this.tripFields[13].equals("0")) {
            this.couponMode = 0;
        } else {
            this.couponMode = 1;
        }
        this.onwardPassengerLayout = (LinearLayout) findViewById(R.id.ll_passenger_detail);
        this.returnPassengerLayout = (LinearLayout) findViewById(R.id.ll_passenger_detail_r);
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;
        // Despite the names, these values are inches, not dp: pixels divided by the physical dots
        // per inch. For example, 1080x1920 at 420 dpi gives 2.57 by 4.57 inches. That is a
        // diagonal of about 5.24, which lands in the 120 px bucket.
        double widthDp = (double) screenWidth / display.xdpi;
        double heightDp = (double) screenHeight / display.ydpi;
        double diagonalInches = Math.sqrt(Math.pow(widthDp, 2) + Math.pow(heightDp, 2));
        int height;
        // The screen diagonal in inches picks the row height in raw pixels. Up to 4 inches gives
        // 60, up to 5 gives 80, up to 6 gives 120, and anything larger gives 80 with 4 px left
        // margins on the fields after the name. Width 0 with weights 4:2:3:2 splits each row into
        // 11 parts. For example, a 1100 px row gives name 400, age 200, gender 300 and seat 200,
        // before margins.
        if (diagonalInches <= 4) {
            height = 60;
            // These LayoutParams objects are shared by every passenger row on both legs, not
            // copied per view. Changing one after the rows are built changes every field that uses
            // it.
            this.nameFieldParams = new LinearLayout.LayoutParams(0, height, 4f);
            this.ageFieldParams = new LinearLayout.LayoutParams(0, height, 2f);
            this.spinnerParams = new LinearLayout.LayoutParams(0, height, 3f);
            this.seatFieldParams = new LinearLayout.LayoutParams(0, height, 2f);
        } else if (diagonalInches <= 5) {
            height = 80;
            this.nameFieldParams = new LinearLayout.LayoutParams(0, height, 4f);
            this.ageFieldParams = new LinearLayout.LayoutParams(0, height, 2f);
            this.spinnerParams = new LinearLayout.LayoutParams(0, height, 3f);
            this.seatFieldParams = new LinearLayout.LayoutParams(0, height, 2f);
        } else if (diagonalInches <= 6) {
            height = 120;
            this.nameFieldParams = new LinearLayout.LayoutParams(0, height, 4f);
            this.ageFieldParams = new LinearLayout.LayoutParams(0, height, 2f);
            this.spinnerParams = new LinearLayout.LayoutParams(0, height, 3f);
            this.seatFieldParams = new LinearLayout.LayoutParams(0, height, 2f);
        } else {
            height = 80;
            this.nameFieldParams = new LinearLayout.LayoutParams(0, height, 4f);
            this.ageFieldParams = new LinearLayout.LayoutParams(0, height, 2f);
            this.spinnerParams = new LinearLayout.LayoutParams(0, height, 3f);
            this.seatFieldParams = new LinearLayout.LayoutParams(0, height, 2f);
            // larger screens get a small gap between the passenger fields
            this.ageFieldParams.setMargins(4, 0, 0, 0);
            this.spinnerParams.setMargins(4, 0, 0, 0);
            this.seatFieldParams.setMargins(4, 0, 0, 0);
        }
        // A single adapter backs every gender spinner on both legs. All spinners show the same
        // option list, while each keeps its own selection.
        this.genderAdapter = new ArrayAdapter<>(this, R.layout.item_genderspiner, this.genderOptions);
        this.genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        this.onwardLeg = new OneWayRouteLauncher(this);
        this.paymentHelper = new PaymentHelper(this);
        this.intentExtras = getIntent().getExtras();
        new Date();
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        this.bookingType2 = 0;
        this.journeyInfo.loadPreferences();
        this.journeyInfo.loadUserPreferences();
        this.onwardPassengerDetail = (TextView) findViewById(R.id.txtPassengerDetailOnward);
        this.returnPassengerDetail = (TextView) findViewById(R.id.txtPassengerDetailReturn);
        this.connectivityChecker = new NetworkChecker(this);
        ImageButton menuButton = (ImageButton) findViewById(R.id.ib_menuButton);
        menuButton.setImageResource(R.drawable.ic_action_back);
        findViewById(R.id.view_Pay_PassengerName);
        this.nameInput = (EditText) findViewById(R.id.et_Pay_PassengerName);
        this.mobileInput = (EditText) findViewById(R.id.et_Pay_PhoneNo);
        this.emailInput = (EditText) findViewById(R.id.et_Pay_EmailID);
        this.totalAmountView = (TextView) findViewById(R.id.tv_Pay_Amount);
        this.viewInfoButton = (Button) findViewById(R.id.btn_Pay_ViewInfo);
        this.termsTextView = (TextView) findViewById(R.id.btn_Pay_Terms);
        this.termsTextView.setText(Html.fromHtml("<u><font color='red'>" + "Terms and Conditions" + "</font></u>" + "."), TextView.BufferType.SPANNABLE);
        this.payButton = (Button) findViewById(R.id.btn_Pay_Paynow);
        this.cancelButton = (Button) findViewById(R.id.btn_Pay_Cancel);
        this.termsCheckBox = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms);
        this.ticketAmountView = (TextView) findViewById(R.id.tv_ticket_amount);
        this.ticketAmountRsView = (TextView) findViewById(R.id.tv_ticket_amount_rs);
        this.discountAmountView = (TextView) findViewById(R.id.tv_discount_amount);
        this.gstLabel = (TextView) findViewById(R.id.tv_servicetax_amount);
        this.gstValue = (TextView) findViewById(R.id.tv_servicetax_amount_rs);
        this.discountAmountRsView = (TextView) findViewById(R.id.tv_discount_amount_rs);
        this.couponCodeInput = (EditText) findViewById(R.id.et_coupon_code);
        this.redeemCodeButton = (Button) findViewById(R.id.btn_redeem_code);
        TextView shippingFeeLabel = (TextView) findViewById(R.id.tv_coupon_code_add);
        this.couponCodeView = (TextView) findViewById(R.id.tv_coupon_code);
        this.redeemButton = (Button) findViewById(R.id.btn_redeem);
        this.discardReturnButton = (Button) findViewById(R.id.btn_discardReturnTrip);
        ((TextView) findViewById(R.id.txtTitle_Base)).setText(R.string.paymentselectionTitle);
        this.passengerDetailHeader = (TextView) findViewById(R.id.txtPassengerDetail);
        this.surchargeAmountView = (TextView) findViewById(R.id.tv_surcharge_amount_rs);
        this.seatContainer = (LinearLayout) findViewById(R.id.ll_surcharge);
        this.bookingId = this.journeyInfo.getBookingId();
        if (this.intentExtras != null) {
            this.intentExtras.getInt("JOURNEYID");
        }
        // bookingType is sent with the coupon request. It is 2 for a return journey and 1
        // otherwise.
        if (this.journeyInfo.getJourneyType() == 2) {
            this.bookingType = 2;
        } else {
            this.journeyInfo.getJourneyType();
            this.bookingType = 1;
        }
        if (Build.VERSION.SDK_INT < 9) {
            char[] alphanumeric = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
            StringBuilder idBuilder = new StringBuilder();
            Random randomGen = new Random();
            int idIndex = 0;
            while (idIndex < 16) {
                idBuilder.append(alphanumeric[randomGen.nextInt(alphanumeric.length)]);
                idIndex++;
            }
            idBuilder.toString();
        } else {
            Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        if (this.journeyInfo.getJourneyType() == 2) {
            this.discardReturnButton.setVisibility(View.VISIBLE);
            this.journeyType = 2;
            this.couponDiscount = String.valueOf(this.onwardLeg.getDiscount());
            this.onwardDiscountCount = String.valueOf(this.onwardLeg.getDiscountCount());
            this.couponRate = String.valueOf(this.paymentHelper.getDiscount());
            this.extraInfo = String.valueOf(this.paymentHelper.getDiscountCount());
            this.agentId = this.onwardLeg.getAgentId();
            this.returnCount = this.paymentHelper.getReturnCount();
            this.onwardBusId = this.onwardLeg.getBusId();
            this.returnBusId = this.paymentHelper.getBusId();
            // In a return journey, the payable base total is the onward leg's total fare plus the
            // return leg's. For example, 500.0 + 450.0 gives 950.0. Both totals must parse as
            // doubles, or setup throws NumberFormatException.
            this.totalBaseFare = Double.parseDouble(onwardLeg.getTotalFare()) + Double.parseDouble(paymentHelper.getTotalFare());
            this.onwardPassengerCount = this.onwardLeg.getPassengerCount();
            this.returnPassengerCount = this.paymentHelper.getPassengerCount();
            this.onwardAmount = Double.parseDouble(this.onwardLeg.getTotalFare());
            this.returnAmount = Double.parseDouble(this.paymentHelper.getTotalFare());
            this.onwardFare = this.onwardAmount;
            this.returnFare = this.returnAmount;
            this.onwardDateParts = this.journeyInfo.getOnwardDate().split("-");
            this.returnDateParts = this.journeyInfo.getReturnDate().split("-");
            // The three dash-separated parts are reversed, so a year-month-day value becomes
            // day-month-year. For example, 2024-03-15 becomes 15-03-2024. The date must split into
            // at least three parts.
            this.onwardDate = this.onwardDateParts[2] + "-" + this.onwardDateParts[1] + "-" + this.onwardDateParts[0];
            this.returnDate = this.returnDateParts[2] + "-" + this.returnDateParts[1] + "-" + this.returnDateParts[0];
            // The surcharge is shown only when the flag is "1" and both legs have a surcharge that
            // is not null, not empty and not "0". If the flag is "1" but either leg fails that
            // test, this branch sets neither the surcharge row nor the total text.
            if (this.journeyInfo.getSurchargeFlag().equals("1")) {
                if (this.onwardLeg.getSurcharge() != null && !this.onwardLeg.getSurcharge().equals("") && !this.onwardLeg.getSurcharge().equals("0")) {
                    if (this.paymentHelper.getSurcharge() != null && !this.paymentHelper.getSurcharge().equals("") && !this.paymentHelper.getSurcharge().equals("0")) {
                        this.seatContainer.setVisibility(View.VISIBLE);
                        // The convenience fee is the sum of both legs' surcharges. For example, 20
                        // + 15 gives 35.0, and with a 950.0 base the total shows "985.0".
                        this.convenienceFee = Double.parseDouble(this.onwardLeg.getSurcharge()) + Double.parseDouble(this.paymentHelper.getSurcharge());
                        this.surchargeAmountView.setText("" + this.convenienceFee);
                        TextView totalDisplay = this.totalAmountView;
                        StringBuilder totalBuilder = new StringBuilder();
                        totalBuilder.append("");
                        totalBuilder.append(this.totalBaseFare + this.convenienceFee);
                        totalDisplay.setText(totalBuilder.toString());
                    }
                }
            } else {
                TextView totalDisplay = this.totalAmountView;
                StringBuilder totalBuilder2 = new StringBuilder();
                totalBuilder2.append("");
                totalBuilder2.append(this.totalBaseFare);
                totalDisplay.setText(totalBuilder2.toString());
            }
            this.baseFareSum = Double.parseDouble(this.onwardLeg.getBaseFare()) + Double.parseDouble(this.paymentHelper.getBaseFare());
            this.onwardBoardingInfo = this.onwardLeg.getBoardingInfo();
            this.onwardBookingSummary = this.onwardLeg.getBookingSummary();
            this.returnBoardingInfo = this.paymentHelper.getBoardingInfo();
            this.returnBookingSummary = this.paymentHelper.getBookingSummary();
            // Builds one horizontal row per onward passenger: name, age, gender spinner and a
            // read-only seat field. The seat details split on "|" into one entry per passenger,
            // and the first comma field of each entry is the seat number. There must be at least
            // as many entries as passengers.
            if (this.couponMode == 1) {
                this.onwardPassengerDetail.setVisibility(View.VISIBLE);
                this.returnPassengerDetail.setVisibility(View.VISIBLE);
                this.passengerDetailHeader.setVisibility(View.VISIBLE);
                this.onwardPassengerLayout.setVisibility(View.VISIBLE);
                this.onwardPassengerRows = new LinearLayout[this.onwardLeg.getPassengerCount()];
                this.onwardNameInputs = new EditText[this.onwardLeg.getPassengerCount()];
                this.onwardAgeInputs = new EditText[this.onwardLeg.getPassengerCount()];
                this.onwardGenderSpinners = new Spinner[this.onwardLeg.getPassengerCount()];
                this.onwardSeatInputs = new EditText[this.onwardLeg.getPassengerCount()];
                String[] passengerEntries = this.onwardLeg.getSeatDetails().split("\\|");
                int passengerIndex = 0;
                while (passengerIndex < this.onwardLeg.getPassengerCount()) {
                    String[] passengerParts = passengerEntries[passengerIndex].split(",");
                    this.onwardPassengerRows[passengerIndex] = new LinearLayout(this.appContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    this.onwardPassengerRows[passengerIndex].setLayoutParams(rowParams);
                    this.onwardPassengerRows[passengerIndex].setOrientation(LinearLayout.HORIZONTAL);
                    this.onwardNameInputs[passengerIndex] = new EditText(this.appContext);
                    this.onwardNameInputs[passengerIndex].setLayoutParams(this.nameFieldParams);
                    this.onwardNameInputs[passengerIndex].setHint("Name");
                    this.onwardNameInputs[passengerIndex].setSingleLine(true);
                    // The name filter runs first, then a 30-character limit.
                    this.onwardNameInputs[passengerIndex].setFilters(new InputFilter[]{this.nameFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.onwardNameInputs[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.onwardNameInputs[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.onwardNameInputs[passengerIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    this.onwardNameInputs[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    // Only the first passenger's name is prefilled from the session, and only when
                    // the session name is not empty.
                    if (this.journeyInfo.getPassengerName().length() > 0 && passengerIndex == 0) {
                        this.onwardNameInputs[0].setText(this.journeyInfo.getPassengerName());
                    }

                    onwardPassengerRows[passengerIndex].addView(onwardNameInputs[passengerIndex]);
                    this.onwardAgeInputs[passengerIndex] = new EditText(this.appContext);
                    this.onwardAgeInputs[passengerIndex].setLayoutParams(this.ageFieldParams);
                    this.onwardAgeInputs[passengerIndex].setHint("Age");
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.onwardAgeInputs[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.onwardAgeInputs[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.onwardAgeInputs[passengerIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    // Age is limited to three characters and uses a numeric keyboard.
                    this.onwardAgeInputs[passengerIndex].setFilters(new InputFilter[]{this.ageFilter, new InputFilter.LengthFilter(3)});
                    this.onwardAgeInputs[passengerIndex].setInputType(InputType.TYPE_CLASS_NUMBER);
                    this.onwardAgeInputs[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    this.onwardPassengerRows[passengerIndex].addView(this.onwardAgeInputs[passengerIndex]);
                    this.onwardGenderSpinners[passengerIndex] = new Spinner(this.appContext);
                    this.onwardGenderSpinners[passengerIndex].setLayoutParams(this.spinnerParams);
                    this.onwardGenderSpinners[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.onwardGenderSpinners[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.onwardGenderSpinners[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.onwardGenderSpinners[passengerIndex].setAdapter(this.genderAdapter);
                    this.onwardPassengerRows[passengerIndex].addView(this.onwardGenderSpinners[passengerIndex]);
                    this.onwardSeatInputs[passengerIndex] = new EditText(this.appContext);
                    this.onwardSeatInputs[passengerIndex].setLayoutParams(this.seatFieldParams);
                    this.onwardSeatInputs[passengerIndex].setText(passengerParts[0]);
                    // The seat field shows the booked seat and cannot take focus, so the user
                    // cannot edit it. It uses the name filter and a 4-character limit.
                    this.onwardSeatInputs[passengerIndex].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.onwardSeatInputs[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.onwardSeatInputs[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.onwardSeatInputs[passengerIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    this.onwardSeatInputs[passengerIndex].setFilters(new InputFilter[]{this.nameFilter, new InputFilter.LengthFilter(4)});
                    this.onwardSeatInputs[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    this.onwardPassengerRows[passengerIndex].addView(this.onwardSeatInputs[passengerIndex]);
                    this.onwardPassengerLayout.addView(this.onwardPassengerRows[passengerIndex]);
                    ++passengerIndex;
                }
                // Return rows are built the same way as onward rows, except that no name is
                // prefilled from the session.
                this.returnPassengerLayout.setVisibility(View.VISIBLE);
                this.returnPassengerRows = new LinearLayout[this.paymentHelper.getPassengerCount()];
                this.returnNameInputs = new EditText[this.paymentHelper.getPassengerCount()];
                this.returnAgeInputs = new EditText[this.paymentHelper.getPassengerCount()];
                this.returnGenderSpinners = new Spinner[this.paymentHelper.getPassengerCount()];
                this.returnSeatInputs = new EditText[this.paymentHelper.getPassengerCount()];
                String[] returnPassengerEntries = this.paymentHelper.getSeatDetails().split("\\|");
                for (passengerIndex = 0; passengerIndex < this.paymentHelper.getPassengerCount(); passengerIndex++) {
                    String[] returnPassengerParts = returnPassengerEntries[passengerIndex].split(",");
                    this.returnPassengerRows[passengerIndex] = new LinearLayout(this.appContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    this.returnPassengerRows[passengerIndex].setLayoutParams(rowParams);
                    this.returnPassengerRows[passengerIndex].setOrientation(LinearLayout.HORIZONTAL);
                    this.returnNameInputs[passengerIndex] = new EditText(this.appContext);
                    this.returnNameInputs[passengerIndex].setLayoutParams(this.nameFieldParams);
                    this.returnNameInputs[passengerIndex].setHint("Name");
                    this.returnNameInputs[passengerIndex].setSingleLine(true);
                    this.returnNameInputs[passengerIndex].setFilters(new InputFilter[]{this.nameFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.returnNameInputs[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.returnNameInputs[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.returnNameInputs[passengerIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    this.returnNameInputs[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    this.returnPassengerRows[passengerIndex].addView(this.returnNameInputs[passengerIndex]);
                    this.returnAgeInputs[passengerIndex] = new EditText(this.appContext);
                    this.returnAgeInputs[passengerIndex].setLayoutParams(this.ageFieldParams);
                    this.returnAgeInputs[passengerIndex].setHint("Age");
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.returnAgeInputs[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.returnAgeInputs[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.returnAgeInputs[passengerIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    this.returnAgeInputs[passengerIndex].setFilters(new InputFilter[]{this.ageFilter, new InputFilter.LengthFilter(3)});
                    this.returnAgeInputs[passengerIndex].setInputType(InputType.TYPE_CLASS_NUMBER);
                    this.returnAgeInputs[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    this.returnPassengerRows[passengerIndex].addView(this.returnAgeInputs[passengerIndex]);
                    this.returnGenderSpinners[passengerIndex] = new Spinner(this.appContext);
                    this.returnGenderSpinners[passengerIndex].setLayoutParams(this.spinnerParams);
                    this.returnGenderSpinners[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.returnGenderSpinners[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.returnGenderSpinners[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.returnGenderSpinners[passengerIndex].setAdapter(this.genderAdapter);
                    this.returnPassengerRows[passengerIndex].addView(this.returnGenderSpinners[passengerIndex]);
                    this.returnSeatInputs[passengerIndex] = new EditText(this.appContext);
                    this.returnSeatInputs[passengerIndex].setLayoutParams(this.seatFieldParams);
                    this.returnSeatInputs[passengerIndex].setText(returnPassengerParts[0]);
                    this.returnSeatInputs[passengerIndex].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.returnSeatInputs[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.returnSeatInputs[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.returnSeatInputs[passengerIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    this.returnSeatInputs[passengerIndex].setFilters(new InputFilter[]{this.nameFilter, new InputFilter.LengthFilter(4)});
                    this.returnSeatInputs[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    this.returnPassengerRows[passengerIndex].addView(this.returnSeatInputs[passengerIndex]);
                    this.returnPassengerLayout.addView(this.returnPassengerRows[passengerIndex]);
                }
            }
            String[] returnRows = paymentHelper.getSeatDetails().split("\\|");
            // substring(1) drops the first character before splitting, so the fare list is
            // expected to start with a separator. For example, ",300,300" becomes ["300","300"].
            // An empty string here throws StringIndexOutOfBoundsException. Both the fare and tax
            // lists must have at least as many items as there are seat rows.
            String[] returnBaseFares = paymentHelper.getBaseFares().substring(1).split(",");
            String[] returnTaxAmounts = paymentHelper.getTaxAmounts().substring(1).split(",");
            for (int index = 0; index < returnRows.length; index++) {
                // Each seat's total is its base fare plus its tax, parsed as doubles. For example,
                // "300" and "15" give 315.0, which is appended to the summary in Double's text
                // form.
                double totalPrice = Double.valueOf(returnBaseFares[index]) + Double.valueOf(returnTaxAmounts[index]);
                if (index == 0) {
                    // The fare summary joins entries with "*", and each entry is
                    // "seatEntry,base,tax,total". The first entry starts the string, so an earlier
                    // value is never carried over.
                    returnFareSummary = returnRows[index] + "," + returnBaseFares[index] + "," + returnTaxAmounts[index] + "," + totalPrice;
                } else {
                    returnFareSummary = returnFareSummary + "*" + returnRows[index] + "," + returnBaseFares[index] + "," + returnTaxAmounts[index] + "," + totalPrice;
                }
            }
            String[] onwardRows = onwardLeg.getSeatDetails().split("\\|");
            String[] onwardBaseFares = onwardLeg.getBaseFares().substring(1).split(",");
            String[] taxAmounts = onwardLeg.getTaxAmounts().substring(1).split(",");
            for (int idx = 0; idx < onwardRows.length; idx++) {
                double total = Double.valueOf(onwardBaseFares[idx]) + Double.valueOf(taxAmounts[idx]);
                if (idx == 0) {
                    onwardFareSummary = onwardRows[idx] + "," + onwardBaseFares[idx] + "," + taxAmounts[idx] + "," + total;
                } else {
                    onwardFareSummary = onwardFareSummary + "*" + onwardRows[idx] + "," + onwardBaseFares[idx] + "," + taxAmounts[idx] + "," + total;
                }
            }
        } else {
            // In a one-way journey, every return-leg value is set to empty or zero so the coupon
            // request still gets a full argument list. couponRate and extraInfo are numeric
            // strings because they are parsed or sent as numbers later.
            this.journeyType = 1;
            this.agentId = this.onwardLeg.getAgentId();
            this.returnCount = 0;
            this.onwardBusId = this.onwardLeg.getBusId();
            this.returnBusId = "";
            this.onwardBoardingInfo = this.onwardLeg.getBoardingInfo();
            this.couponRate = "0.0";
            this.extraInfo = "0";
            this.returnBoardingInfo = "";
            this.returnBookingSummary = "";
            this.onwardBookingSummary = this.onwardLeg.getBookingSummary();
            this.onwardAmount = Double.parseDouble(this.onwardLeg.getTotalFare());
            this.onwardFare = this.onwardAmount;
            this.returnAmount = 0;
            this.returnFare = this.returnAmount;
            this.onwardDateParts = this.journeyInfo.getOnwardDate().split("-");
            this.onwardDate = this.onwardDateParts[2] + "-" + this.onwardDateParts[1] + "-" + this.onwardDateParts[0];
            this.returnDate = "";
            this.totalBaseFare = Double.parseDouble(this.onwardLeg.getTotalFare());
            this.onwardPassengerCount = this.onwardLeg.getPassengerCount();
            this.couponDiscount = String.valueOf(this.onwardLeg.getDiscount());
            this.onwardDiscountCount = String.valueOf(this.onwardLeg.getDiscountCount());
            this.baseFareSum = Double.parseDouble(this.onwardLeg.getBaseFare());
            // This follows the same rule as the return case, but with the onward surcharge only.
            // When the flag is "1" and the surcharge is missing or "0", the total text is not set
            // here.
            if (this.journeyInfo.getSurchargeFlag().equals("1")) {
                if (this.onwardLeg.getSurcharge() != null && !this.onwardLeg.getSurcharge().equals("") && !this.onwardLeg.getSurcharge().equals("0")) {
                    this.seatContainer.setVisibility(View.VISIBLE);
                    this.convenienceFee = Double.parseDouble(this.onwardLeg.getSurcharge());
                    this.surchargeAmountView.setText("" + this.convenienceFee);
                    TextView totalDisplay = this.totalAmountView;
                    StringBuilder totalBuilder = new StringBuilder();
                    totalBuilder.append("");
                    totalBuilder.append(this.totalBaseFare + this.convenienceFee);
                    totalDisplay.setText(totalBuilder.toString());
                }
            } else {
                TextView totalDisplay = this.totalAmountView;
                StringBuilder totalBuilder3 = new StringBuilder();
                totalBuilder3.append("");
                totalBuilder3.append(this.totalBaseFare);
                totalDisplay.setText(totalBuilder3.toString());
            }
            if (this.couponMode == 1) {
                this.passengerDetailHeader.setVisibility(View.VISIBLE);
                this.onwardPassengerLayout.setVisibility(View.VISIBLE);
                this.onwardPassengerRows = new LinearLayout[this.onwardLeg.getPassengerCount()];
                this.onwardNameInputs = new EditText[this.onwardLeg.getPassengerCount()];
                this.onwardAgeInputs = new EditText[this.onwardLeg.getPassengerCount()];
                this.onwardGenderSpinners = new Spinner[this.onwardLeg.getPassengerCount()];
                this.onwardSeatInputs = new EditText[this.onwardLeg.getPassengerCount()];
                String[] passengerEntries = this.onwardLeg.getSeatDetails().split("\\|");
                for (int passengerIndex = 0; passengerIndex < this.onwardLeg.getPassengerCount(); passengerIndex++) {
                    String[] seatDetails = passengerEntries[passengerIndex].split(",");
                    this.onwardPassengerRows[passengerIndex] = new LinearLayout(this.appContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    this.onwardPassengerRows[passengerIndex].setLayoutParams(rowParams);
                    this.onwardPassengerRows[passengerIndex].setOrientation(LinearLayout.HORIZONTAL);
                    this.onwardNameInputs[passengerIndex] = new EditText(this.appContext);
                    this.onwardNameInputs[passengerIndex].setLayoutParams(this.nameFieldParams);
                    this.onwardNameInputs[passengerIndex].setHint("Name");
                    this.onwardNameInputs[passengerIndex].setSingleLine(true);
                    this.onwardNameInputs[passengerIndex].setFilters(new InputFilter[]{this.nameFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.onwardNameInputs[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.onwardNameInputs[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.onwardNameInputs[passengerIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    this.onwardNameInputs[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (this.journeyInfo.getPassengerName().length() > 0 && passengerIndex == 0) {
                        this.onwardNameInputs[0].setText(this.journeyInfo.getPassengerName());
                    }

                    this.onwardPassengerRows[passengerIndex].addView(this.onwardNameInputs[passengerIndex]);
                    this.onwardAgeInputs[passengerIndex] = new EditText(this.appContext);
                    this.onwardAgeInputs[passengerIndex].setLayoutParams(this.ageFieldParams);
                    this.onwardAgeInputs[passengerIndex].setHint("Age");
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.onwardAgeInputs[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.onwardAgeInputs[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.onwardAgeInputs[passengerIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    this.onwardAgeInputs[passengerIndex].setFilters(new InputFilter[]{this.ageFilter, new InputFilter.LengthFilter(3)});
                    this.onwardAgeInputs[passengerIndex].setInputType(InputType.TYPE_CLASS_NUMBER);
                    this.onwardAgeInputs[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    this.onwardPassengerRows[passengerIndex].addView(this.onwardAgeInputs[passengerIndex]);
                    this.onwardGenderSpinners[passengerIndex] = new Spinner(this.appContext);
                    this.onwardGenderSpinners[passengerIndex].setLayoutParams(this.spinnerParams);
                    this.onwardGenderSpinners[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.onwardGenderSpinners[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.onwardGenderSpinners[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.onwardGenderSpinners[passengerIndex].setAdapter(this.genderAdapter);
                    this.onwardPassengerRows[passengerIndex].addView(this.onwardGenderSpinners[passengerIndex]);
                    this.onwardSeatInputs[passengerIndex] = new EditText(this.appContext);
                    this.onwardSeatInputs[passengerIndex].setLayoutParams(this.seatFieldParams);
                    this.onwardSeatInputs[passengerIndex].setText(seatDetails[0]);
                    this.onwardSeatInputs[passengerIndex].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.onwardSeatInputs[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.onwardSeatInputs[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.onwardSeatInputs[passengerIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    this.onwardSeatInputs[passengerIndex].setFilters(new InputFilter[]{this.nameFilter, new InputFilter.LengthFilter(4)});
                    this.onwardSeatInputs[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    this.onwardPassengerRows[passengerIndex].addView(this.onwardSeatInputs[passengerIndex]);
                    this.onwardPassengerLayout.addView(this.onwardPassengerRows[passengerIndex]);
                }
            }
            String[] onwardRows = onwardLeg.getSeatDetails().split("\\|");
            String[] onwardBaseFares = onwardLeg.getBaseFares().substring(1).split(",");
            String[] taxValues = onwardLeg.getTaxAmounts().substring(1).split(",");
            for (int idx = 0; idx < onwardRows.length; idx++) {
                double total = Double.valueOf(onwardBaseFares[idx]) + Double.valueOf(taxValues[idx]);
                if (idx == 0) {
                    onwardFareSummary = onwardRows[idx] + "," + onwardBaseFares[idx] + "," + taxValues[idx] + "," + total;
                } else {
                    onwardFareSummary = onwardFareSummary + "*" + onwardRows[idx] + "," + onwardBaseFares[idx] + "," + taxValues[idx] + "," + total;
                }
            }
        }

        this.mobileInput.setText(this.journeyInfo.getMobileNo());
        this.emailInput.setText(this.journeyInfo.getEmailId());
        // When couponMode is 0, the single name field is shown. When it is 1, names come from the
        // passenger rows.
        if (this.couponMode == 0) {
            this.nameInput.setVisibility(View.VISIBLE);
        }
        // A non-empty session passenger name overwrites the name field.
        if (this.journeyInfo.getPassengerName().length() > 0) {
            this.nameInput.setText(this.journeyInfo.getPassengerName());
        }
        if ((this.mobileInput.getText().toString() == null || this.emailInput.getText().toString() == null || this.nameInput.getText().toString() == null) && this.journeyInfo.isLoggedIn()) {
            this.mobileInput.setText(this.journeyInfo.getUserMobileNo());
            this.nameInput.setText(this.journeyInfo.getUserName());
            this.emailInput.setText(this.journeyInfo.getUserEmailId());
        }
        // If the session already supplies a 10-digit mobile number, submission is attempted as
        // soon as the screen opens. When couponMode is 1, this needs the first onward row to exist
        // and to hold a name. That name is copied into nameInput first.
        if (this.mobileInput.getText().toString() != null && this.mobileInput.getText().toString().length() > 0 && this.mobileInput.getText().toString().length() == 10) {
            if (this.couponMode == 1) {
                if (this.onwardNameInputs[0].getText().toString().length() > 0) {
                    this.nameInput.setText(this.onwardNameInputs[0].getText().toString());
                    validateAndSubmit();
                } else {
                    DialogUtils.showAlert(this, getString(R.string.PleaseEnterName));
                }
            } else if (this.nameInput.getText().toString().length() > 0) {
                validateAndSubmit();
            } else {
                DialogUtils.showAlert(this, getString(R.string.PleaseEnterName));
            }
        }
        // The cursor is placed after any prefilled name.
        this.nameInput.setSelection(this.nameInput.getText().length());
        this.termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent termsIntent = new Intent(getApplicationContext(), TermsConditionActivity.class);
                startActivity(termsIntent);
            }
        });

        this.mobileInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence value, int start, int previous, int changedCount) {
            }

            public void beforeTextChanged(CharSequence value, int start, int changedCount, int after) {
            }

            public void afterTextChanged(Editable value) {
                // This fires after every edit that leaves exactly 10 trimmed characters, so
                // retyping a digit triggers another attempt. The keyboard is hidden before the
                // network check and the name check run.
                if (value.toString().trim().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
                    if (!connectivityChecker.isConnected()) {
                        DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.checkyournetConnction));
                    } else {
                        if (couponMode == 1) {
                            // When couponMode is 1, the first onward passenger row is the source
                            // of the contact name. It is copied into nameInput so the submission
                            // path sees a name there.
                            if (onwardNameInputs[0].getText().toString().length() > 0) {
                                nameInput.setText(onwardNameInputs[0].getText().toString());
                                validateAndSubmit();
                            } else {
                                DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.PleaseEnterName));
                            }
                        } else {
                            if (nameInput.getText().toString().length() > 0) {
                                validateAndSubmit();
                            } else {
                                DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.PleaseEnterName));
                            }
                        }
                    }
                }
            }
        });

        this.viewInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog journeyInfoDialog;
                if (journeyInfo.getJourneyType() == 2) {
                    // The seat numbers for the dialog are the first comma field of each entry,
                    // joined with "|".
                    String[] onwardEntries = onwardLeg.getSeatDetails().split("\\|");
                    String onwardSeatNumbers = "";
                    int idx = 0;
                    while (true) {
                        if (idx >= onwardEntries.length) {
                            break;
                        }
                        String[] parts = onwardEntries[idx].split(",");
                        if (idx == 0) {
                            onwardSeatNumbers = parts[0];
                        } else {
                            onwardSeatNumbers = onwardSeatNumbers + "|" + parts[0];
                        }
                        idx++;
                    }
                    String[] returnEntries = paymentHelper.getSeatDetails().split("\\|");
                    String returnSeatNumbers = "";
                    int idx2 = 0;
                    while (true) {
                        if (idx2 >= returnEntries.length) {
                            break;
                        }
                        String[] parts2 = returnEntries[idx2].split(",");
                        if (idx2 == 0) {
                            returnSeatNumbers = parts2[0];
                        } else {
                            returnSeatNumbers = returnSeatNumbers + "|" + parts2[0];
                        }
                        idx2++;
                    }
                    StringBuilder onwardInfo;
                    // When the surcharge flag is "1", the dialog's total is the total fare plus
                    // the surcharge. The leg's surcharge must then parse as a number, or opening
                    // this dialog throws.
                    if (journeyInfo.getSurchargeFlag().equals("1")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("\t*Onward Journey*\n\n");
                        sb.append(journeyInfo.getFromCityName());
                        sb.append(" To ");
                        sb.append(journeyInfo.getToCityName());
                        sb.append("\nJourney Date: \t");
                        sb.append(journeyInfo.getOnwardDate());
                        sb.append("\nDeparture Time: \t");
                        sb.append(onwardLeg.getDepartureTime());
                        sb.append("\nArrival Time: \t");
                        sb.append(onwardLeg.getArrivalTime());
                        sb.append("\nTotal Passenger: \t");
                        sb.append(onwardLeg.getPassengerCount());
                        sb.append("\nSeat List: \t");
                        sb.append(onwardSeatNumbers);
                        sb.append("\nBase Fare: \t");
                        sb.append(onwardLeg.getBaseFare());
                        sb.append("\nGST: \t");
                        sb.append(onwardLeg.getGst());
                        sb.append("\nSurcharge: \t");
                        sb.append(onwardLeg.getSurcharge());
                        sb.append("\nTotal Amount: \t");
                        sb.append(Double.parseDouble(onwardLeg.getTotalFare()) + Double.parseDouble(onwardLeg.getSurcharge()));
                        onwardInfo = sb;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("\t*Onward Journey*\n\n");
                        sb.append(journeyInfo.getFromCityName());
                        sb.append(" To ");
                        sb.append(journeyInfo.getToCityName());
                        sb.append("\nJourney Date: \t");
                        sb.append(journeyInfo.getOnwardDate());
                        sb.append("\nDeparture Time: \t");
                        sb.append(onwardLeg.getDepartureTime());
                        sb.append("\nArrival Time: \t");
                        sb.append(onwardLeg.getArrivalTime());
                        sb.append("\nTotal Passenger: \t");
                        sb.append(onwardLeg.getPassengerCount());
                        sb.append("\nSeat List: \t");
                        sb.append(onwardSeatNumbers);
                        sb.append("\nBase Fare: \t");
                        sb.append(onwardLeg.getBaseFare());
                        sb.append("\nGST: \t");
                        sb.append(onwardLeg.getGst());
                        sb.append("\nTotal Amount: \t");
                        sb.append(onwardLeg.getTotalFare());
                        onwardInfo = sb;
                    }
                    String onwardSummary = onwardInfo.toString();
                    StringBuilder returnInfo;
                    if (journeyInfo.getSurchargeFlag().equals("1")) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("\t*Return Journey*\n\n");
                        // On the return leg the city names are swapped, so it reads from the
                        // destination back to the origin.
                        sb2.append(journeyInfo.getToCityName());
                        sb2.append(" To ");
                        sb2.append(journeyInfo.getFromCityName());
                        sb2.append("\nJourney Date: \t");
                        sb2.append(journeyInfo.getReturnDate());
                        sb2.append("\nDeparture Time: \t");
                        sb2.append(paymentHelper.getDepartureTime());
                        sb2.append("\nArrival Time: \t");
                        sb2.append(paymentHelper.getArrivalTime());
                        sb2.append("\nTotal Passenger: \t");
                        sb2.append(paymentHelper.getPassengerCount());
                        sb2.append("\nSeat List: \t");
                        sb2.append(returnSeatNumbers);
                        sb2.append("\nBase Fare: \t");
                        sb2.append(paymentHelper.getBaseFare());
                        sb2.append("\nGST: \t");
                        sb2.append(paymentHelper.getGst());
                        sb2.append("\nSurcharge: \t");
                        sb2.append(paymentHelper.getSurcharge());
                        sb2.append("\nTotal Amount: \t");
                        sb2.append(Double.parseDouble(paymentHelper.getTotalFare()) + Double.parseDouble(paymentHelper.getSurcharge()));
                        returnInfo = sb2;
                    } else {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("\t*Return Journey*\n\n");
                        sb2.append(journeyInfo.getToCityName());
                        sb2.append(" To ");
                        sb2.append(journeyInfo.getFromCityName());
                        sb2.append("\nJourney Date: \t");
                        sb2.append(journeyInfo.getReturnDate());
                        sb2.append("\nDeparture Time: \t");
                        sb2.append(paymentHelper.getDepartureTime());
                        sb2.append("\nArrival Time: \t");
                        sb2.append(paymentHelper.getArrivalTime());
                        sb2.append("\nTotal Passenger: \t");
                        sb2.append(paymentHelper.getPassengerCount());
                        sb2.append("\nSeat List: \t");
                        sb2.append(returnSeatNumbers);
                        sb2.append("\nBase Fare: \t");
                        sb2.append(paymentHelper.getBaseFare());
                        sb2.append("\nGST: \t");
                        sb2.append(paymentHelper.getGst());
                        sb2.append("\nTotal Amount: \t");
                        sb2.append(paymentHelper.getTotalFare());
                        returnInfo = sb2;
                    }
                    String returnSummary = returnInfo.toString();
                    AlertDialog.Builder journeyDialogBuilder = new AlertDialog.Builder(PaymentSelectionActivity.this);
                    journeyDialogBuilder.setTitle("Journey Information");
                    // The dialog cannot be dismissed by back or an outside tap. Only OK closes it.
                    journeyDialogBuilder.setMessage(onwardSummary + "\n\n" + returnSummary).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    journeyInfoDialog = journeyDialogBuilder.create();
                } else {
                    String[] singleWayEntries = onwardLeg.getSeatDetails().split("\\|");
                    String seatList = "";
                    int idx3 = 0;
                    while (true) {
                        if (idx3 >= singleWayEntries.length) {
                            break;
                        }
                        String[] parts = singleWayEntries[idx3].split(",");
                        if (idx3 == 0) {
                            seatList = parts[0];
                        } else {
                            seatList = seatList + "|" + parts[0];
                        }
                        idx3++;
                    }
                    StringBuilder infoBuilder;
                    if (journeyInfo.getSurchargeFlag().equals("1")) {
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("\t*Onward Journey*\n\n");
                        sb3.append(journeyInfo.getFromCityName());
                        sb3.append(" To ");
                        sb3.append(journeyInfo.getToCityName());
                        sb3.append("\nJourney Date: \t");
                        sb3.append(journeyInfo.getOnwardDate());
                        sb3.append("\nDeparture Time: \t");
                        sb3.append(onwardLeg.getDepartureTime());
                        sb3.append("\nArrival Time: \t");
                        sb3.append(onwardLeg.getArrivalTime());
                        sb3.append("\nTotal Passenger: \t");
                        sb3.append(onwardLeg.getPassengerCount());
                        sb3.append("\nSeat List: \t");
                        sb3.append(seatList);
                        sb3.append("\nBase Fare: \t");
                        sb3.append(onwardLeg.getBaseFare());
                        sb3.append("\nGST: \t");
                        sb3.append(onwardLeg.getGst());
                        sb3.append("\nSurcharge: \t");
                        sb3.append(onwardLeg.getSurcharge());
                        sb3.append("\nTotal Amount: \t");
                        sb3.append(Double.parseDouble(onwardLeg.getTotalFare()) + Double.parseDouble(onwardLeg.getSurcharge()));
                        infoBuilder = sb3;
                    } else {
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("\t*Onward Journey*\n\n");
                        sb3.append(journeyInfo.getFromCityName());
                        sb3.append(" To ");
                        sb3.append(journeyInfo.getToCityName());
                        sb3.append("\nJourney Date: \t");
                        sb3.append(journeyInfo.getOnwardDate());
                        sb3.append("\nDeparture Time: \t");
                        sb3.append(onwardLeg.getDepartureTime());
                        sb3.append("\nArrival Time: \t");
                        sb3.append(onwardLeg.getArrivalTime());
                        sb3.append("\nTotal Passenger: \t");
                        sb3.append(onwardLeg.getPassengerCount());
                        sb3.append("\nSeat List: \t");
                        sb3.append(seatList);
                        sb3.append("\nBase Fare: \t");
                        sb3.append(onwardLeg.getBaseFare());
                        sb3.append("\nGST: \t");
                        sb3.append(onwardLeg.getGst());
                        sb3.append("\nTotal Amount: \t");
                        sb3.append(onwardLeg.getTotalFare());
                        infoBuilder = sb3;
                    }
                    String singleSummary = infoBuilder.toString();
                    AlertDialog.Builder singleDialogBuilder = new AlertDialog.Builder(PaymentSelectionActivity.this);
                    singleDialogBuilder.setTitle("Journey Information");
                    singleDialogBuilder.setMessage(singleSummary).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    journeyInfoDialog = singleDialogBuilder.create();
                }
                journeyInfoDialog.show();
            }
        });

        // Discarding the return trip sets the booking state to 0 and reopens payment in
        // PaymentSelectionActivityV2. This screen is then finished.
        this.discardReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2 = new Dialog(PaymentSelectionActivity.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.exitdialog);
                dialog2.setCancelable(false);
                TextView titleView3 = (TextView) dialog2.findViewById(R.id.txtTitle);
                titleView3.setText(getResources().getString(R.string.discardreturntripdialog));
                Button positiveButton = (Button) dialog2.findViewById(R.id.btnPositive);
                Button positiveSecondary = (Button) dialog2.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.cancel();
                        journeyInfo.setBookingState(0);
                        Intent returnIntent = new Intent(getApplicationContext(), PaymentSelectionActivityV2.class);
                        startActivity(returnIntent);
                        finish();
                        // A failure to apply the transition animation is ignored, because the next
                        // screen has already started.
                        try {
                            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                        } catch (Exception e) {
                        }
                    }
                });
                positiveSecondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.cancel();
                    }
                });
                dialog2.show();
            }
        });

        // The coupon field and its redeem button appear only after this tap, and this button hides
        // itself.
        this.redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponCodeInput.setVisibility(View.VISIBLE);
                redeemCodeButton.setVisibility(View.VISIBLE);
                redeemButton.setVisibility(View.GONE);
                couponCodeView.setText(R.string.RedeemYourCouponCode);
                couponCodeInput.requestFocus();
            }
        });

        this.redeemCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each contact value falls back to the session value when its field is empty. The
                // validation below still reads the fields themselves, so a session fallback does
                // not satisfy it.
                nameData = nameInput.getText().toString().length() > 0 ? nameInput.getText().toString() : journeyInfo.getPassengerName();
                mobileData = mobileInput.getText().toString().length() > 0 ? mobileInput.getText().toString() : journeyInfo.getMobileNo();
                emailData = emailInput.getText().toString().length() > 0 ? emailInput.getText().toString() : journeyInfo.getEmailId();
                // The checks run in a fixed order, and only the first failure is reported: coupon
                // code, both contact fields empty, email empty, mobile empty, mobile as exactly
                // ten digits, email format, then network. The coupon request is only sent when
                // every check passes.
                if (couponCodeInput.getText().toString().trim().length() <= 0) {
                    DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.enterCouponCode));
                } else if (mobileInput.getText().toString().length() <= 0 && emailInput.getText().toString().length() <= 0) {
                    DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.FillDetails));
                } else if (emailInput.getText().toString().length() <= 0) {
                    DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.enterEmail));
                } else if (mobileInput.getText().toString().length() <= 0) {
                    DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.enterMobail));
                } else if (!mobileInput.getText().toString().matches("^[0-9]{10}$")) {
                    DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.validMobileNo));
                } else if (!emailInput.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                    DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.validEmail));
                } else if (!connectivityChecker.isConnected()) {
                    DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.checkyournetConnction));
                } else {
                    // Pay is disabled and couponApplying and paymentAllowed are set before the
                    // request is sent. Nothing in this listener turns Pay back on.
                    payButton.setEnabled(false);
                    couponApplying = 1;
                    paymentAllowed = 0;
                    try {
                        // Showing the progress dialog is wrapped in a try block so that a failure
                        // to show it does not stop the coupon request below.
                        progressDialog = new ProgressDialog(PaymentSelectionActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(R.string.LoadingPleaseWait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                    }
                    couponCode2 = couponCodeInput.getText().toString().trim();
                    // On API 11 and later, the task runs on the thread pool executor, so it does
                    // not queue behind other AsyncTasks. Older versions use plain execute.
                    // couponDiscount and couponRate go through Double.valueOf, so both must hold
                    // numeric text. This is why the one-way branch sets couponRate to "0.0".
                    if (Build.VERSION.SDK_INT >= 11) {
                        FetchCouponTask couponTask = new FetchCouponTask();
                        couponTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"ApplyDiscountCoupon", apiClient.applyDiscountCoupon(bookingId, couponCode2, emailInput.getText().toString(), agentId, returnCount, bookingType, mobileInput.getText().toString(), onwardPassengerCount, onwardFare, onwardBusId, returnBusId, couponReference, returnPassengerCount, returnFare, "", "", onwardBookingSummary, returnBookingSummary, Double.valueOf(couponDiscount), Double.valueOf(couponRate), onwardDiscountCount, extraInfo)});
                    } else {
                        FetchCouponTask couponTask = new FetchCouponTask();
                        couponTask.execute(new String[]{"ApplyDiscountCoupon", apiClient.applyDiscountCoupon(bookingId, couponCode2, emailInput.getText().toString(), agentId, returnCount, bookingType, mobileInput.getText().toString(), onwardPassengerCount, onwardFare, onwardBusId, returnBusId, couponReference, returnPassengerCount, returnFare, "", "", onwardBookingSummary, returnBookingSummary, Double.valueOf(couponDiscount), Double.valueOf(couponRate), onwardDiscountCount, extraInfo)});
                    }
                }
            }
        });

        this.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!connectivityChecker.isConnected()) {
                    DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.checkyournetConnction));
                } else {
                    if (couponMode == 1) {
                        boolean validationPassed = true;
                        if (journeyInfo.getJourneyType() == 2) {
                            int idx = 0;
                            while (true) {
                                if (idx >= onwardLeg.getPassengerCount()) {
                                    break;
                                }
                                // For each row, the name is checked before the age. A blank name
                                // stops the loop and is reported after all loops finish. A blank
                                // age shows its alert and returns at once. Names and ages are
                                // joined with ",", so "Ann" and "Bob" become "Ann,Bob". A row's
                                // values are added only after both of its checks pass.
                                if (onwardNameInputs[idx].getText().toString().trim().length() <= 0) {
                                    validationPassed = false;
                                    break;
                                }
                                if (onwardAgeInputs[idx].getText().toString().trim().length() > 0) {
                                    if (idx == 0) {
                                        onwardAges = onwardAgeInputs[idx].getText().toString();
                                        onwardNames = onwardNameInputs[idx].getText().toString();
                                    } else {
                                        onwardAges = onwardAges + "," + onwardAgeInputs[idx].getText().toString();
                                        onwardNames = onwardNames + "," + onwardNameInputs[idx].getText().toString();
                                    }
                                    idx++;
                                } else {
                                    DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.validAge));
                                    return;
                                }
                            }
                            // Return rows are checked only when every onward row passed, so an
                            // onward name error is the one reported even if return rows are also
                            // incomplete.
                            if (validationPassed) {
                                int idx2 = 0;
                                while (true) {
                                    if (idx2 >= paymentHelper.getPassengerCount()) {
                                        break;
                                    }
                                    // The return rows follow the same rules as the onward loop,
                                    // with a blank name stopping the loop and a blank age alerting
                                    // and returning straight away.
                                    if (returnNameInputs[idx2].getText().toString().trim().length() <= 0) {
                                        validationPassed = false;
                                        break;
                                    }
                                    if (returnAgeInputs[idx2].getText().toString().trim().length() > 0) {
                                        if (idx2 == 0) {
                                            returnAges = returnAgeInputs[idx2].getText().toString();
                                            returnNames = returnNameInputs[idx2].getText().toString();
                                        } else {
                                            returnAges = returnAges + "," + returnAgeInputs[idx2].getText().toString();
                                            returnNames = returnNames + "," + returnNameInputs[idx2].getText().toString();
                                        }
                                        idx2++;
                                    } else {
                                        DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.validAge));
                                        return;
                                    }
                                }
                            }
                        } else {
                            int idx = 0;
                            while (true) {
                                if (idx >= onwardLeg.getPassengerCount()) {
                                    break;
                                }
                                if (onwardNameInputs[idx].getText().toString().trim().length() <= 0) {
                                    validationPassed = false;
                                    break;
                                }
                                if (onwardAgeInputs[idx].getText().toString().trim().length() > 0) {
                                    if (idx == 0) {
                                        onwardAges = onwardAgeInputs[idx].getText().toString();
                                        onwardNames = onwardNameInputs[idx].getText().toString();
                                    } else {
                                        onwardAges = onwardAges + "," + onwardAgeInputs[idx].getText().toString();
                                        onwardNames = onwardNames + "," + onwardNameInputs[idx].getText().toString();
                                    }
                                    idx++;
                                } else {
                                    DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.validAge));
                                    return;
                                }
                            }
                        }
                        // The name alert appears only after both legs' loops finish or stop. An
                        // age alert has already returned earlier, so it takes precedence over a
                        // name error in a later row.
                        if (!validationPassed) {
                            DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.validName));
                            return;
                        }
                        // Every summary, seat list and gender string is reset to empty before
                        // being rebuilt. Each loop below reassigns at index 0 and appends after
                        // that, so a second tap on Pay produces fresh strings instead of adding
                        // onto the first attempt's values. When couponMode is 0 this whole block
                        // is skipped, and the booking summaries keep the values read from
                        // onwardLeg and paymentHelper at setup.
                        onwardBookingSummary = returnBookingSummary = onwardSeatList = returnSeatList = onwardGenders = returnGenders = "";
                        if (journeyInfo.getJourneyType() == 2) {
                            // Builds three strings per onward seat entry. The booking summary
                            // joins entries with "#", and each entry is
                            // "seat,gender,base,tax,total". The seat list joins entries with "|",
                            // and each entry is "seat,gender". The genders string joins with ",".
                            // For example, seat A1 with base 300 and tax 15 gives "A1,<selected
                            // gender>,300,15,315.0". This loop runs over every seat entry while
                            // the spinner array has one slot per passenger, so the entry count
                            // must not exceed the passenger count.
                            String[] onwardSegments = onwardLeg.getSeatDetails().split("\\|");
                            String[] fareValues = onwardLeg.getBaseFares().substring(1).split(",");
                            String[] taxValues = onwardLeg.getTaxAmounts().substring(1).split(",");
                            for (int legIdx = 0; legIdx < onwardSegments.length; legIdx++) {
                                double totalPrice = Double.valueOf(fareValues[legIdx]) + Double.valueOf(taxValues[legIdx]);
                                String[] segmentParts = onwardSegments[legIdx].split(",");
                                if (legIdx == 0) {
                                    onwardBookingSummary = segmentParts[0] + "," + onwardGenderSpinners[legIdx].getSelectedItem().toString() + "," + fareValues[legIdx] + "," + taxValues[legIdx] + "," + totalPrice;
                                    onwardSeatList = segmentParts[0] + "," + onwardGenderSpinners[legIdx].getSelectedItem().toString();
                                    onwardGenders = onwardGenderSpinners[legIdx].getSelectedItem().toString();
                                } else {
                                    onwardBookingSummary = onwardBookingSummary + "#" + segmentParts[0] + "," + onwardGenderSpinners[legIdx].getSelectedItem().toString() + "," + fareValues[legIdx] + "," + taxValues[legIdx] + "," + totalPrice;
                                    onwardSeatList = onwardSeatList + "|" + segmentParts[0] + "," + onwardGenderSpinners[legIdx].getSelectedItem().toString();
                                    onwardGenders = onwardGenders + "," + onwardGenderSpinners[legIdx].getSelectedItem().toString();
                                }
                            }
                            String[] returnSegments = paymentHelper.getSeatDetails().split("\\|");
                            String[] returnFares = paymentHelper.getBaseFares().substring(1).split(",");
                            String[] returnTaxes = paymentHelper.getTaxAmounts().substring(1).split(",");
                            // The return leg loops over the passenger count rather than the entry
                            // count. The seat, fare and tax lists therefore need at least that
                            // many items each.
                            for (int legIdx = 0; legIdx < paymentHelper.getPassengerCount(); legIdx++) {
                                double returnTotal = Double.valueOf(returnFares[legIdx]) + Double.valueOf(returnTaxes[legIdx]);
                                String[] segmentParts = returnSegments[legIdx].split(",");
                                if (legIdx == 0) {
                                    returnBookingSummary = segmentParts[0] + "," + returnGenderSpinners[legIdx].getSelectedItem().toString() + "," + returnFares[legIdx] + "," + returnTaxes[legIdx] + "," + returnTotal;
                                    returnSeatList = segmentParts[0] + "," + returnGenderSpinners[legIdx].getSelectedItem().toString();
                                    returnGenders = returnGenderSpinners[legIdx].getSelectedItem().toString();
                                } else {
                                    returnBookingSummary = returnBookingSummary + "#" + segmentParts[0] + "," + returnGenderSpinners[legIdx].getSelectedItem().toString() + "," + returnFares[legIdx] + "," + returnTaxes[legIdx] + "," + returnTotal;
                                    returnSeatList = returnSeatList + "|" + segmentParts[0] + "," + returnGenderSpinners[legIdx].getSelectedItem().toString();
                                    returnGenders = returnGenders + "," + returnGenderSpinners[legIdx].getSelectedItem().toString();
                                }
                            }
                        } else {
                            returnBookingSummary = "";
                            String[] singleSegments = onwardLeg.getSeatDetails().split("\\|");
                            String[] singleFares = onwardLeg.getBaseFares().substring(1).split(",");
                            String[] singleTaxes = onwardLeg.getTaxAmounts().substring(1).split(",");
                            for (int i = 0; i < onwardLeg.getPassengerCount(); i++) {
                                double singleTotal = Double.valueOf(singleFares[i]) + Double.valueOf(singleTaxes[i]);
                                String[] parts = singleSegments[i].split(",");
                                if (i == 0) {
                                    onwardBookingSummary = parts[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + singleFares[i] + "," + singleTaxes[i] + "," + singleTotal;
                                    onwardSeatList = parts[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                    onwardGenders = onwardGenderSpinners[i].getSelectedItem().toString();
                                } else {
                                    onwardBookingSummary = onwardBookingSummary + "#" + parts[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + singleFares[i] + "," + singleTaxes[i] + "," + singleTotal;
                                    onwardSeatList = onwardSeatList + "|" + parts[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                    onwardGenders = onwardGenders + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                }
                            }
                        }
                    }
                    // The settings field read here is checked only after passenger validation has
                    // passed. When it is "0", DisabledActivity is opened and no payment is
                    // attempted.
                    if (tripFields[5].equals("0")) {
                        Intent disabledIntent = new Intent(getApplicationContext(), DisabledActivity.class);
                        startActivity(disabledIntent);
                    } else if (nameInput.getText().toString().length() > 0 && mobileInput.getText().toString().length() > 0 && emailInput.getText().toString().length() > 0) {
                        // This email pattern is stricter than the one used for coupon redemption.
                        // It requires a final label of at least two letters, so an address
                        // accepted when redeeming a coupon can still be rejected here. Both email
                        // and mobile errors are shown inline with setError, not as dialogs.
                        if (!emailInput.getText().toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                            emailInput.setError(getString(R.string.validEmail));
                        } else if (!mobileInput.getText().toString().matches("^[0-9]{10}$")) {
                            mobileInput.setError(getString(R.string.validMobileNo));
                        } else if (termsCheckBox.isChecked()) {
                            // paymentAllowed is set to 1 and Pay is disabled before submission.
                            // Redeeming a coupon sets paymentAllowed to 0, so the flag records
                            // which action started the latest submission.
                            paymentAllowed = 1;
                            payButton.setEnabled(false);
                            // A code still typed in the coupon field takes priority over
                            // appliedCoupon. An empty or blank field falls back to appliedCoupon.
                            couponCode2 = couponCodeInput.getText().toString().trim().length() > 0 ? couponCodeInput.getText().toString().trim() : appliedCoupon;
                            validateAndSubmit();
                        } else {
                            DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.agreeTandC));
                        }
                    } else {
                        DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.fillDetails));
                    }
                }
            }
        });

        // Cancelling the transaction also sets the booking state to 0. The flags clear the whole
        // task, so back from SelectJourneyActivity does not return to any screen of this booking.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2 = new Dialog(PaymentSelectionActivity.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.exitdialog);
                dialog2.setCancelable(false);
                TextView titleView2 = (TextView) dialog2.findViewById(R.id.txtTitle);
                titleView2.setText(getResources().getString(R.string.canceltransaction));
                Button positiveButton2 = (Button) dialog2.findViewById(R.id.btnPositive);
                Button negativeButton2 = (Button) dialog2.findViewById(R.id.btnNegative);
                positiveButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.cancel();
                        journeyInfo.setBookingState(0);
                        Intent selectJourneyIntent = new Intent(getApplicationContext(), SelectJourneyActivity.class);
                        selectJourneyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(selectJourneyIntent);
                        finish();
                    }
                });
                negativeButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.cancel();
                    }
                });
                dialog2.show();
            }
        });

        // Back finishes the screen with the reverse slide of the one used when discarding the
        // return trip.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                try {
                    overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
