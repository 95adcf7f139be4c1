package com.galnofen.khairatransporters;

import android.app.Activity;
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
import android.widget.Toast;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.OneWayRouteLauncher;
import com.galnofen.khairatransporters.database.PaymentHelper;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.util.AlertHelper;
import com.galnofen.khairatransporters.util.CrashReportHandler;
import com.galnofen.khairatransporters.util.NetworkChecker;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PaymentSelectionActivityV2 extends BaseActivity {
    private TextView discountAmountLabel;
    Spinner[] returnSpinners;
    private ProgressDialog progressDialog7;
    public double extraChargeOnward;
    EditText[] returnFareFields;
    private Bundle extras;
    public double extraChargeReturn;
    private TextView passengerDetailLabel;
    private Date currentDate;
    public double onwardServiceCharge;
    private TextView onwardPassengerLabel;
    private SimpleDateFormat dateFormat;
    public String paymentMode;
    private TextView returnPassengerLabel;
    public String transactionId;
    public String gatewayReference;
    private EditText couponCodeInput;
    public double returnCardAmount;
    private NetworkChecker networkChecker;
    private Button redeemCodeButton;
    public double returnServiceCharge;
    private TextView couponCodeLabel;
    public double onwardSeatCharge;
    private Button redeemButton;
    public double returnCouponDiscount;
    private Dialog dialog3;
    public double returnSeatCharge;
    private double surchargeTotal;
    private int tripType;
    public String returnGatewayReference;
    public String returnTransactionId;
    public String returnPaymentMode;
    private String cardOtp;
    private SessionManager userPrefs;
    private String deviceId;
    public double bookingFee;
    private OneWayRouteLauncher onwardJourney;
    private String returnDiscountValue;
    private PaymentHelper returnJourney;
    private String returnDiscountType;
    private Button discardCardButton;
    double discountTotal;
    String couponCode;
    private String onwardDiscountType;
    private String passReferenceNo;
    private String[] journeyDateParts;
    private String onwardDiscountValue;
    private int bookingStatus;
    private String[] returnDateParts;
    private int onwardServiceId;
    private String bookingPnr;
    private int returnServiceId;
    private String bookingMessage;
    private String onwardDestination;
    private int journeyId;
    private String bookingTicketNo;
    private String passengerFullName;
    String onwardJourneyDate;
    private int passId;
    private String email2;
    String returnJourneyDate;
    private String passName;
    TextView serviceTaxLabel;
    private String passCode;
    private String contact;
    TextView serviceTaxRupeesLabel;
    private String passValidity;
    private String[] settingsParts;
    private String passRechargeAmount;
    private String passStartDate;
    private double onwardAmount;
    private String passEndDate;
    private double returnAmount;
    private String bookingResponse;
    private LinearLayout onwardPassengerContainer;
    private String passRemainingTrips;
    private double totalFare;
    private LinearLayout returnPassengerContainer;
    String onwardTripCode;
    private String ccmBalance;
    private double baseFareTotal;
    String returnTripCode;
    ArrayAdapter<String> genderAdapter;
    private int pendingAction;
    private double onwardFeeTotal;
    int journeyCount;
    LinearLayout.LayoutParams wideParams;
    double onwardFareTotal;
    String onwardDropName;
    LinearLayout.LayoutParams ageParams;
    Button bookCardButton;
    double returnFareTotal;
    String returnDropName;
    LinearLayout.LayoutParams genderParams;
    Button generateOtpButton;
    private int bookingSeatCount;
    String onwardPassengerData;
    LinearLayout.LayoutParams fareParams;
    Button bookButton;
    String returnPassengerData;
    LinearLayout cardNumberLayout;
    private Button viewInfoButton;
    private String onwardSeatGenders;
    LinearLayout cardDetailLayout;
    private Button payButton;
    private String returnSeatGenders;
    LinearLayout surchargeLayout;
    EditText cardNumberInput;
    private Button cancelButton;
    private int[] journeyTypes;
    TextView surchargeAmountRs;
    EditText otpInput;
    private Button discardReturnButton;
    private EditText passengerNameInput;
    private EditText phoneInput;
    private LinearLayout[] onwardPassengerRows;
    private String responseMessage;
    private EditText emailInput;
    private double[] onwardSeatFares;
    EditText[] onwardNameFields;
    private CheckBox termsCheckBox;
    EditText[] onwardAgeFields;
    private TextView totalAmountLabel;
    private double[] returnSeatFares;
    Spinner[] onwardGenderSpinners;
    private String transactionStatus;
    private TextView termsLabel;
    private String[] seatList;
    EditText[] onwardFareFields;
    private TextView ticketAmountRs;
    LinearLayout[] returnPassengerRows;
    private TextView discountAmountRs;
    EditText[] returnNameFields;
    private TextView ticketAmountLabel;
    EditText[] returnAgeFields;
    SoapRequestBuilder bookingService = new SoapRequestBuilder();
    WebServiceClient reportService = new WebServiceClient();
    private String lastContact;
    private String ticketCodeOnward;
    private String onwardSeatFareData;
    private String returnSeatFareData;
    private int onwardSeatCount;
    private int returnSeatCount;
    private double grossAmount;
    private double returnGrossAmount;
    private String onwardPassengerAges;
    private String returnPassengerAges;
    private String onwardPassengerNames;
    private String returnPassengerNames;
    String[] genderOptions;
    private int passengerDetailMode;
    private final Context appContext;
    InputFilter nameFilter;
    InputFilter numberFilter;
    private int payRequested;
    private int couponRequested;
    private String onwardPassengerGenders;
    private String returnPassengerGenders;
    String crashTag;
    private String verifiedCardNumber;
    private String cardCustomerId;
    private int cardVerifiedFlag;
    private String cardMessage;
    String cardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection_v);
        
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, crashTag));
        
        userPrefs = new SessionManager(this);
        settingsParts = userPrefs.getAppSettings().split(",");
        if (settingsParts[13].equals("0")) {
            passengerDetailMode = 0;
        } else {
            passengerDetailMode = 1;
        }
        this.onwardPassengerContainer = (LinearLayout) this.findViewById(R.id.ll_passenger_detail);
        this.returnPassengerContainer = (LinearLayout) this.findViewById(R.id.ll_passenger_detail_r);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double width = metrics.widthPixels;
        double height = metrics.heightPixels;
        // diagonal screen size in inches
        double screenInches = Math.sqrt(Math.pow(width / metrics.xdpi, 2) + Math.pow(height / metrics.ydpi, 2));
        if (screenInches <= 4) {
            this.wideParams = new LinearLayout.LayoutParams(0,
                    60, 4);
            this.ageParams = new LinearLayout.LayoutParams(0,
                    60, 2);
            this.genderParams = new LinearLayout.LayoutParams(0,
                    60, 3);
            this.fareParams = new LinearLayout.LayoutParams(0,
                    60, 2);

        } else if (screenInches <= 5) {
            this.wideParams = new LinearLayout.LayoutParams(0,
                    80, 4);
            this.ageParams = new LinearLayout.LayoutParams(0,
                    80, 2);
            this.genderParams = new LinearLayout.LayoutParams(0,
                    80, 3);
            this.fareParams = new LinearLayout.LayoutParams(0,
                    80, 2);
        } else if (!(screenInches <= 6)) {
            this.wideParams = new LinearLayout.LayoutParams(0,
                    80, 4);
            this.ageParams = new LinearLayout.LayoutParams(0,
                    80, 2);
            this.genderParams = new LinearLayout.LayoutParams(0,
                    80, 3);
            this.fareParams = new LinearLayout.LayoutParams(0,
                    80, 2);
            this.ageParams.setMargins(4, 0, 0, 0);
            this.genderParams.setMargins(4, 0, 0, 0);
            this.fareParams.setMargins(4, 0, 0, 0);
        } else {
            this.wideParams = new LinearLayout.LayoutParams(0,
                    120, 4);
            this.ageParams = new LinearLayout.LayoutParams(0,
                    120, 2);
            this.genderParams = new LinearLayout.LayoutParams(0,
                    120, 3);
            this.fareParams = new LinearLayout.LayoutParams(0,
                    120, 2);
        }

        this.genderAdapter = new ArrayAdapter<>(this,
                R.layout.item_genderspiner, genderOptions);
        this.genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        onwardJourney = new OneWayRouteLauncher(this);
        returnJourney = new PaymentHelper(this);
        extras = getIntent().getExtras();  
        currentDate = new Date();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        bookingSeatCount = 0;

        onwardFeeTotal = 0;
        onwardDestination = "General";
        userPrefs.getLoginId();
        userPrefs.getUserId();
        
        onwardPassengerLabel = this.findViewById(R.id.txtPassengerDetailOnward);
        returnPassengerLabel = this.findViewById(R.id.txtPassengerDetailReturn);

        networkChecker = new NetworkChecker(this);

        
        ImageButton home_button = (ImageButton) findViewById(R.id.ib_menuButton);
        home_button.setImageResource(R.drawable.ic_action_back);
       
        View passenger_name_layout = (View) findViewById(R.id.view_Pay_PassengerName);
        passengerNameInput = (EditText) findViewById(R.id.et_Pay_PassengerName);
       phoneInput = (EditText) findViewById(R.id.et_Pay_PhoneNo);
       emailInput = (EditText) findViewById(R.id.et_Pay_EmailID);
        totalAmountLabel = (TextView) findViewById(R.id.tv_Pay_Amount);
        viewInfoButton = (Button) findViewById(R.id.btn_Pay_ViewInfo);
        termsLabel = (TextView) findViewById(R.id.btn_Pay_Terms);
        termsLabel.setText(Html.fromHtml("<u><font color='#575757'>Terms and Conditions</font></u>."),
                TextView.BufferType.SPANNABLE);
        payButton = (Button) findViewById(R.id.btn_Pay_Paynow);
        cancelButton = (Button) findViewById(R.id.btn_Pay_Cancel);
        termsCheckBox = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms);
        ticketAmountLabel = (TextView) findViewById(R.id.tv_ticket_amount);
        ticketAmountRs = (TextView) findViewById(R.id.tv_ticket_amount_rs);
        discountAmountLabel = (TextView) findViewById(R.id.tv_discount_amount);
        serviceTaxLabel = (TextView) findViewById(R.id.tv_servicetax_amount);
        serviceTaxRupeesLabel = (TextView) findViewById(R.id.tv_servicetax_amount_rs);
        discountAmountRs = (TextView) findViewById(R.id.tv_discount_amount_rs);

        couponCodeInput = (EditText) findViewById(R.id.et_coupon_code);
        redeemCodeButton = (Button) findViewById(R.id.btn_redeem_code);
        TextView couponCodeAdd = (TextView) findViewById(R.id.tv_coupon_code_add);
        couponCodeLabel = (TextView) findViewById(R.id.tv_coupon_code);
        redeemButton = (Button) findViewById(R.id.btn_redeem);
        discardReturnButton = (Button) findViewById(R.id.btn_discardReturnTrip);
        

        TextView title = (TextView) findViewById(R.id.txtTitle_Base);
        title.setText(R.string.paymentselectionTitle);
        passengerDetailLabel = (TextView) findViewById(R.id.txtPassengerDetail);


        surchargeAmountRs = (TextView) findViewById(R.id.tv_surcharge_amount_rs);
        surchargeLayout = (LinearLayout) findViewById(R.id.ll_surcharge);

        bookCardButton = (Button) findViewById(R.id.btnReedemCard);
        cardNumberLayout = (LinearLayout) findViewById(R.id.ll_cardno);
        cardDetailLayout = (LinearLayout) findViewById(R.id.ll_carddetail);
        cardNumberInput = (EditText) findViewById(R.id.txtCardNo);
        generateOtpButton = (Button) findViewById(R.id.btnGenerateOtp);
        otpInput = (EditText) findViewById(R.id.txtOtp);
        discardCardButton = (Button) findViewById(R.id.btnDiscardCard);
        bookButton = (Button) findViewById(R.id.btnBookCard);

        
        journeyId = userPrefs.getJourneyId();
        if ( extras != null) {
            extras.getInt("JOURNEYID");
        }
        
        if(userPrefs.getTripType()== 2 ) {
            tripType = 2;
        } else {
            userPrefs.getTripType();
            tripType = 1;
        }
        String text = "";
        if (Build.VERSION.SDK_INT < 9) {
            String ALPHA_NUM = "abcdefghijklmnopqrstuvwxyz0123456789";
            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 16; i++) {
                sb.append(ALPHA_NUM.charAt(random.nextInt(ALPHA_NUM.length())));
            }
            text = sb.toString();
        } else {
            text = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        }
        this.deviceId = text;
        if (settingsParts[9].equals("1")) {
            cardNumberLayout.setVisibility(View.VISIBLE);
        } else {
            cardNumberLayout.setVisibility(View.GONE);
        }
        
        bookCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email2 = emailInput.getText().toString().trim();
                contact = phoneInput.getText().toString().trim();
                discardCardButton.setVisibility(View.VISIBLE);
                if (contact == null || contact.length() <= 0 || contact.length() != 10) {
                    phoneInput.setError(getString(R.string.PleaseEnterValidMobileNumber));
                } else {
                    if (lastContact == null || lastContact.length() <= 0) {
                        lastContact = contact;
                    }
                    if (email2 == null || email2.length() <= 0|| !email2.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        emailInput.setError(getString(R.string.PleaseEnterValidEmailAddress));
                    } else {
                        otpInput.setVisibility(View.GONE);
                        cardDetailLayout.setVisibility(View.VISIBLE);
                        payButton.setEnabled(false);
                        pendingAction = 0;
                        new CouponFetchTask()
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "GetDiscountCouponsB2CAPP",
                                        bookingService.buildDiscountCouponRequest(
                                                journeyId,
                                                couponCode,
                                                emailInput.getText().toString(),
                                                onwardServiceId,
                                                returnServiceId,
                                                tripType,
                                                phoneInput.getText().toString(),
                                                onwardSeatCount,
                                                onwardFareTotal,
                                                onwardTripCode,
                                                returnTripCode,
                                                lastContact,
                                                returnSeatCount,
                                                returnFareTotal,
                                                "",
                                                "",
                                                onwardPassengerData,
                                                returnPassengerData,
                                                Double.valueOf(onwardDiscountValue),
                                                Double.valueOf(returnDiscountValue),
                                                onwardDiscountType,
                                                returnDiscountType));
                    }
                }
            }
        });



        discardCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardCardButton.setVisibility(View.GONE);
                email2 = emailInput.getText().toString().trim();
                contact = phoneInput.getText().toString().trim();
                if (contact == null || contact.length() <= 0 || contact.length() != 10) {
                    Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG).show();
                } else {
                    if (lastContact == null || lastContact.length() <= 0) {
                        lastContact = contact;
                    }
                    if (email2 == null || email2.length() <= 0|| !email2.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();

                    } else {
                        generateOtpButton.setEnabled(true);
                        generateOtpButton.setText(getString(R.string.generateotp));
                        cardNumberInput.setText("");
                        otpInput.setText("");

                        cardVerifiedFlag = 0;
                        payButton.setVisibility(View.VISIBLE);
                        bookButton.setVisibility(View.GONE);
                        otpInput.setVisibility(View.GONE);
                        cardDetailLayout.setVisibility(View.GONE);
                        cardNumberInput.setText("");
                        otpInput.setText("");
                        payButton.setEnabled(false);
                        
                        pendingAction = 1;
                        validateAndFetchCoupon();
                    }
                }
            }
        });

       
         generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNumber = "";
                passengerFullName = "";
                Toast t;
                if (generateOtpButton.getText().toString().equalsIgnoreCase(getString(R.string.resend_otp))) {
                    contact = phoneInput.getText().toString().length() > 0 ? phoneInput.getText().toString(): userPrefs.getPhone();
                    email2 = emailInput.getText().toString().length() > 0? emailInput.getText().toString(): userPrefs.getEmail();
                    if (passengerNameInput.getText().toString().trim().length() > 0) {
                        if (passengerNameInput.getText().toString().trim().length() > 0) {
                            if (emailInput.getText().toString().length() > 0) {
                                if (phoneInput.getText().toString().length() > 0) {
                                    if (emailInput.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                                        String mobilePattern = "^[0-9]{10}$";
                                        if (phoneInput.getText().toString().matches(mobilePattern)) {
                                            if (cardNumberInput.getText().toString().trim().length() > 0) {

                                                generateOtpButton.setEnabled(false);
                                                try {
                                                    progressDialog7 = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                    progressDialog7.setIndeterminate(true);
                                                    progressDialog7.setMessage("Sending info...");
                                                    progressDialog7.setCancelable(false);
                                                    progressDialog7.show();
                                                } catch (final Exception ignored) {
                                                }
                                                new CouponFetchTask().execute("GetCardCustomerResendOTP", bookingService.buildResendOtpRequest(cardNumberInput.getText().toString().trim(), emailInput.getText().toString(), phoneInput.getText().toString()));

                                            } else {
                                                cardNumberInput.setError(getString(R.string.entervalidcardno));
                                            }
                                        } else {
                                            t = Toast.makeText(getApplicationContext(),
                                                    R.string.PleaseEnterValidMobileNumber,
                                                    Toast.LENGTH_LONG);
                                            t.show();
                                        }
                                    } else {
                                        Toast.makeText(
                                                getApplicationContext(),
                                                R.string.PleaseEnterValidEmailAddress,
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            R.string.entermobileno,
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.enteremail,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    R.string.enterlastname,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.enterfirstname,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    contact = phoneInput.getText().toString().length() > 0 ? phoneInput.getText().toString(): userPrefs.getPhone();
                    email2 = emailInput.getText().toString().length() > 0 ? emailInput.getText().toString(): userPrefs.getEmail();
                    if (passengerNameInput.getText().toString().trim().length() > 0) {
                        if (passengerNameInput.getText().toString().trim().length() > 0) {
                            if (emailInput.getText().toString().length() > 0) {
                                if (phoneInput.getText().toString().length() > 0) {
                                    if (emailInput.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                                        String mobilePattern = "^[0-9]{10}$";
                                        if (phoneInput.getText().toString().matches(mobilePattern)) {
                                            if (cardNumberInput.getText().toString().trim().length() > 0) {
                                                cardNumber = cardNumberInput.getText().toString();
                                                passengerFullName = passengerNameInput.getText().toString() + passengerNameInput.getText().toString();
                                                otpInput.setVisibility(View.VISIBLE);
                                                payButton.setVisibility(View.GONE);
                                                bookButton.setVisibility(View.VISIBLE);
                                                cardCustomerId = "";
                                                verifiedCardNumber = "";
                                                cardOtp = "";
                                                cardVerifiedFlag = 0;
                                                passId = 0;
                                                passCode = "";
                                                passName = "";
                                                passValidity = "";
                                                passStartDate = "";
                                                passEndDate = "";
                                                passRemainingTrips = "";
                                                passRechargeAmount = "";
                                                cardMessage = "";

                                                try {
                                                    progressDialog7 = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                    progressDialog7.setIndeterminate(true);
                                                    progressDialog7.setMessage("Sending info...");
                                                    progressDialog7.setCancelable(false);
                                                    progressDialog7.show();
                                                } catch (final Exception ignored) {
                                                }
                                                new CouponFetchTask().execute("B2C_CheckValidConfirmPass", bookingService.buildCheckValidPassRequest(onwardTripCode, cardNumber, passengerFullName, phoneInput.getText().toString(), emailInput.getText().toString(), onwardJourney.getSeatCount(), onwardJourney.getSeatDetails(), baseFareTotal, totalFare));
                                            } else {
                                                cardNumberInput.setError(getString(R.string.entervalidcardno));
                                            }
                                        } else {
                                            t = Toast.makeText(getApplicationContext(),
                                                    R.string.PleaseEnterValidMobileNumber,
                                                    Toast.LENGTH_LONG);
                                            t.show();
                                        }
                                    } else {
                                        Toast.makeText(
                                                getApplicationContext(),
                                                R.string.PleaseEnterValidEmailAddress,
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            R.string.entermobileno,
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        R.string.enteremail,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    R.string.enterlastname,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.enterfirstname,
                                Toast.LENGTH_LONG).show();
                    }

                }

            }
        });

         bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingsParts[5].equals("0")) {
                    Intent intent = new Intent(PaymentSelectionActivityV2.this, DisabledActivity.class);
                    PaymentSelectionActivityV2.this.startActivity(intent);
                } else {
                    Toast t;
                    if (!termsCheckBox.isChecked()) {
                        t = Toast.makeText(PaymentSelectionActivityV2.this,
                                R.string.PleasAgreeTotandc, Toast.LENGTH_SHORT);
                        t.show();
                    } else {
                        if (passengerNameInput.getText().toString().trim().length() > 0) {
                            if (passengerNameInput.getText().toString().trim().length() > 0) {
                                if (phoneInput.getText().toString().length() > 0) {
                                    if (emailInput.getText().toString().length() > 0) {
                                        if (!phoneInput.getText().toString().matches("^[0-9]{10}$")) {
                                            t = Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber, Toast.LENGTH_LONG);
                                            t.show();
                                        } else {
                                            if (!emailInput.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                                                Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress, Toast.LENGTH_LONG).show();
                                            } else {
                                                if (passengerNameInput.getText().toString().equals("") || passengerNameInput.getText().toString().equals("")) {
                                                    t = Toast.makeText(getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG);
                                                    t.show();
                                                } else {
                                                    if (cardNumberInput.getText().toString().trim().length() > 0) {
                                                        if (cardNumberInput.getText().toString().trim().equalsIgnoreCase(verifiedCardNumber)) {
                                                            if (otpInput.getText().toString().trim().length() > 0) {
                                                                if (otpInput.getText().toString().trim().equalsIgnoreCase(cardOtp)) {

                                                                     if(cardVerifiedFlag==1) 
                                                                        if((tripType==1)) {
                                                                            cardNumber = cardNumberInput.getText().toString();
                                                                            passengerFullName = passengerNameInput.getText().toString() + passengerNameInput.getText().toString();
                                                                            bookingTicketNo = "";
                                                                            bookingMessage = "";
                                                                            bookingPnr = "";
                                                                            bookingStatus = 0;
                                                                            passReferenceNo = "";

                                                                            try {
                                                                                progressDialog7 = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                                                progressDialog7.setIndeterminate(true);
                                                                                progressDialog7.setMessage("Sending info...");
                                                                                progressDialog7.setCancelable(false);
                                                                                progressDialog7.show();
                                                                            } catch (final Exception ignored) {
                                                                            }
                                                                            String passedAmount;
                                                                            String  balanceNeeded;
                                                                            if (totalFare > Double.parseDouble(ccmBalance)) {
                                                                                passedAmount = ccmBalance;
                                                                                 balanceNeeded = "0";
                                                                            }else {
                                                                                passedAmount = String.valueOf(totalFare);
                                                                                 balanceNeeded = String.valueOf(Double.parseDouble(ccmBalance)-totalFare);
                                                                            }
                                                                            new CouponFetchTask().execute("B2C_ConfirmPassBookingV2", bookingService.buildPassBookingWithReturnRequest(
                                                                                    "192.168.2.1",
                                                                                    bookingSeatCount,
                                                                                    ticketCodeOnward,
                                                                                    onwardFeeTotal,
                                                                                    onwardDestination,
                                                                                    totalFare,
                                                                                    bookingFee,
                                                                                    "1",
                                                                                    0,
                                                                                    0,
                                                                                    320,
                                                                                    onwardJourney.getFromCityId(),
                                                                                    onwardJourney.getFromCityName(),
                                                                                    onwardJourney.getToCityId(),
                                                                                    onwardJourney.getToCityName(),
                                                                                    onwardJourney.getRouteId(),
                                                                                    onwardJourney.getRouteTimeId(),
                                                                                    onwardJourney.getCompanyId(),
                                                                                    onwardJourney.getCompanyName(),
                                                                                    onwardJourney.getBusTypeName(),
                                                                                    onwardJourney.getTripCode(),
                                                                                    onwardJourney.getDepartureTime(),
                                                                                    journeyDateParts[2] + "-" + journeyDateParts[1] + "-" + journeyDateParts[0],
                                                                                    onwardJourney.getPickupTime(),
                                                                                    onwardJourney.getDropTime(),
                                                                                    onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName(),
                                                                                    onwardJourney.getPickupId(),
                                                                                    onwardJourney.getPickupName(),
                                                                                    onwardJourney.getDropName(),
                                                                                    onwardJourney.getSeatDetails(),
                                                                                    onwardJourney.getSeatDetails(),
                                                                                    onwardJourney.getSeatGenders(),
                                                                                    onwardJourney.getSeatFares(),
                                                                                    onwardJourney.getArrangementId(),
                                                                                    onwardJourney.getArrangementName(),
                                                                                    onwardJourney.getTotalAmount(),
                                                                                    onwardJourney.getSeatCount(),
                                                                                    onwardJourney.getSeaterCount(),
                                                                                    onwardJourney.getSleeperCount(),
                                                                                    onwardJourney.getSemiSleeperCount(),
                                                                                    onwardJourney.getSeaterSeats(),
                                                                                    onwardJourney.getSleeperSeats(),
                                                                                    onwardJourney.getSemiSleeperSeats(),
                                                                                    dateFormat.format(currentDate),
                                                                                    onwardJourney.getTotalAmount(),
                                                                                    grossAmount,
                                                                                    "", passengerNameInput.getText().toString(),emailInput.getText().toString(),
                                                                                    passengerNameInput.getText().toString(),
                                                                                    0, lastContact, phoneInput.getText().toString(), extraChargeOnward, extraChargeReturn,
                                                                                    onwardJourney.getBusNumber(),
                                                                                    lastContact,
                                                                                    onwardJourney.getDropName(),
                                                                                    "",
                                                                                    deviceId,
                                                                                    extraChargeReturn,
                                                                                    onwardSeatFareData,
                                                                                    paymentMode,
                                                                                    transactionId,
                                                                                    gatewayReference,
                                                                                    onwardSeatCharge,
                                                                                    onwardServiceCharge,
                                                                                    onwardDropName,
                                                                                    userPrefs.getUserTypeId(),
                                                                                    userPrefs.getUserId(),
                                                                                    verifiedCardNumber,
                                                                                    cardCustomerId,
                                                                                    passId,
                                                                                    passCode,
                                                                                    passName,
                                                                                    passValidity,
                                                                                    String.valueOf(totalFare),
                                                                                    passedAmount,
                                                                                    onwardJourney.getTotalAmount(),
                                                                                    passReferenceNo,
                                                                                    cardOtp,
                                                                                    passStartDate,
                                                                                    passEndDate,
                                                                                    passRemainingTrips,
                                                                                    passengerNameInput.getText().toString(),
                                                                                    emailInput.getText().toString(),
                                                                                    returnDropName,
                                                                                    returnSeatCharge,
                                                                                    returnServiceCharge,
                                                                                    returnPaymentMode,
                                                                                    returnTransactionId,
                                                                                    returnGatewayReference,
                                                                                    returnSeatFareData,
                                                                                    returnCouponDiscount,
                                                                                    deviceId,
                                                                                    "",
                                                                                    returnJourney.getDropName(),
                                                                                    lastContact,
                                                                                    returnCouponDiscount,
                                                                                    passValidity,
                                                                                    passName,
                                                                                    passCode,
                                                                                    passId,
                                                                                    passReferenceNo,
                                                                                    cardOtp,
                                                                                    passEndDate,
                                                                                    passStartDate,
                                                                                    passRemainingTrips,
                                                                                    String.valueOf(totalFare),
                                                                                    balanceNeeded,
                                                                                    returnJourney.getTotalAmount(),
                                                                                    cardCustomerId,
                                                                                    verifiedCardNumber,
                                                                                    returnCardAmount,
                                                                                    returnGrossAmount,
                                                                                    returnJourney.getTotalAmount(),
                                                                                    returnJourney.getSemiSleeperSeats(),
                                                                                    returnJourney.getSleeperSeats(),
                                                                                    returnJourney.getSeaterSeats(),
                                                                                    returnJourney.getSemiSleeperCount(),
                                                                                    returnJourney.getSleeperCount(),
                                                                                    returnJourney.getSeaterCount(),
                                                                                    returnJourney.getSeatCount(),
                                                                                    returnJourney.getTotalAmount(),
                                                                                    returnJourney.getArrangementName(),
                                                                                    returnJourney.getArrangementId(),
                                                                                    returnJourney.getSeatFares(),
                                                                                    returnJourney.getSeatGenders(),
                                                                                    returnJourney.getSeatDetails(),
                                                                                    returnJourney.getSeatDetails(),
                                                                                    returnJourney.getPickupName(),
                                                                                    returnJourney.getPickupId(),
                                                                                    returnJourney.getFromCityName() + " To " + returnJourney.getToCityName(),
                                                                                    returnJourney.getDropTime(),
                                                                                    returnJourney.getPickupTime(),
                                                                                    journeyDateParts[2] + "-" + journeyDateParts[1] + "-" + journeyDateParts[0],
                                                                                    returnJourney.getDepartureTime(),
                                                                                    returnJourney.getTripCode(),
                                                                                    returnJourney.getBusTypeName(),
                                                                                    returnJourney.getCompanyName(),
                                                                                    returnJourney.getCompanyId(),
                                                                                    returnJourney.getRouteTimeId(),
                                                                                    returnJourney.getRouteId(),
                                                                                    returnJourney.getToCityName(),
                                                                                    returnJourney.getToCityId(),
                                                                                    returnJourney.getFromCityName(),
                                                                                    returnJourney.getFromCityId(),
                                                                                    320,
                                                                                    0,
                                                                                    userPrefs.getUserId(),
                                                                                    Integer.parseInt(userPrefs.getUserId()),
                                                                                    0,
                                                                                    "1",
                                                                                    bookingFee,
                                                                                    totalFare, onwardDestination, onwardFeeTotal, ticketCodeOnward, bookingSeatCount, phoneInput.getText().toString(), phoneInput.getText().toString()
                                                                            ));

                                                                        }else{
                                                                            cardNumber = cardNumberInput.getText().toString();
                                                                            passengerFullName = passengerNameInput.getText().toString() + passengerNameInput.getText().toString();
                                                                            bookingTicketNo = "";
                                                                            bookingMessage = "";
                                                                            bookingPnr = "";
                                                                            bookingStatus = 0;
                                                                            passReferenceNo = "";
                                                                            try {
                                                                                progressDialog7 = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                                                progressDialog7.setIndeterminate(true);
                                                                                progressDialog7.setMessage("Sending info...");
                                                                                progressDialog7.setCancelable(false);
                                                                                progressDialog7.show();
                                                                            } catch (final Exception ignored) {
                                                                            }
                                                                            new CouponFetchTask().execute("B2C_ConfirmPassBookingV2", bookingService.buildPassBookingRequest(
                                                                                    "192.168.2.1",
                                                                                    bookingSeatCount,
                                                                                    ticketCodeOnward,
                                                                                    onwardFeeTotal,
                                                                                    onwardDestination,
                                                                                    totalFare,
                                                                                    bookingFee,
                                                                                    "1",
                                                                                    0,
                                                                                    0,
                                                                                    320,
                                                                                    onwardJourney.getFromCityId(),
                                                                                    onwardJourney.getFromCityName(),
                                                                                    onwardJourney.getToCityId(),
                                                                                    onwardJourney.getToCityName(),
                                                                                    onwardJourney.getRouteId(),
                                                                                    onwardJourney.getRouteTimeId(),
                                                                                    onwardJourney.getCompanyId(),
                                                                                    onwardJourney.getCompanyName(),
                                                                                    onwardJourney.getBusTypeName(),
                                                                                    onwardJourney.getTripCode(),
                                                                                    onwardJourney.getDepartureTime(),
                                                                                    journeyDateParts[2] + "-" + journeyDateParts[1] + "-" + journeyDateParts[0],
                                                                                    onwardJourney.getPickupTime(),
                                                                                    onwardJourney.getDropTime(),
                                                                                    onwardJourney.getFromCityName() + "To" + onwardJourney.getFromCityName(),
                                                                                    onwardJourney.getPickupId(),
                                                                                    onwardJourney.getPickupName(),
                                                                                    onwardJourney.getPassengerDetails(),
                                                                                    onwardJourney.getSeatDetails(),
                                                                                    onwardJourney.getSeatDetails(),
                                                                                    onwardJourney.getSeatGenders(),
                                                                                    onwardJourney.getSeatFares(),
                                                                                    onwardJourney.getArrangementId(),
                                                                                    onwardJourney.getArrangementName(),
                                                                                    totalFare,
                                                                                    onwardJourney.getSeatCount(),
                                                                                    onwardJourney.getSeaterCount(),
                                                                                    onwardJourney.getSleeperCount(),
                                                                                    onwardJourney.getSemiSleeperCount(),
                                                                                    onwardJourney.getSeaterSeats(),
                                                                                    onwardJourney.getSleeperSeats(),
                                                                                    onwardJourney.getSemiSleeperSeats(),
                                                                                    dateFormat.format(currentDate),
                                                                                    onwardJourney.getTotalAmount(),
                                                                                    grossAmount,
                                                                                    "",
                                                                                    passengerNameInput.getText().toString(),
                                                                                    emailInput.getText().toString(),
                                                                                    passengerNameInput.getText().toString(),
                                                                                   0, lastContact, phoneInput.getText().toString(), extraChargeOnward, extraChargeReturn,
                                                                                    onwardJourney.getBusNumber(),
                                                                                    lastContact,
                                                                                    onwardJourney.getDropName(),
                                                                                    "",
                                                                                    deviceId,
                                                                                    extraChargeReturn,
                                                                                    onwardSeatFareData,
                                                                                    paymentMode,
                                                                                    transactionId,
                                                                                    gatewayReference,
                                                                                    onwardSeatCharge,
                                                                                    onwardServiceCharge,
                                                                                    onwardDropName,
                                                                                    userPrefs.getUserTypeId(),
                                                                                    userPrefs.getUserId(),
                                                                                    verifiedCardNumber,
                                                                                    cardCustomerId,
                                                                                    passId,
                                                                                    passCode,
                                                                                    passName,
                                                                                    passValidity,
                                                                                    passRechargeAmount,
                                                                                    ccmBalance,
                                                                                    String.valueOf(totalFare),
                                                                                    passReferenceNo,
                                                                                    cardOtp,
                                                                                    passStartDate,
                                                                                    passEndDate,
                                                                                    passRemainingTrips
                                                                            ));
                                                                        }
                         

                                                                } else {
                                                                    otpInput.setError(getString(R.string.validOTPno));
                                                                }
                                                            } else {
                                                                otpInput.setError(getString(R.string.enterOTPno));
                                                            }
                                                        } else {
                                                            cardNumberInput.setError(getString(R.string.entervalidcardno));
                                                        }
                                                    } else {
                                                        cardNumberInput.setError(getString(R.string.entervalidcardno));
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        t = Toast.makeText(getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG);
                                        t.show();
                                    }
                                } else {
                                    t = Toast.makeText(getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG);
                                    t.show();
                                }
                            } else {
                                t = Toast.makeText(getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG);
                                t.show();
                            }
                        } else {
                            t = Toast.makeText(getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG);
                            t.show();
                        }
                    }
                }
            }
        });

        if (userPrefs.getTripType() == 2) {
            discardReturnButton.setVisibility(View.VISIBLE);
            journeyCount = 2;
            onwardDiscountValue = String.valueOf(onwardJourney.getDiscountValue());
            onwardDiscountType = String.valueOf(onwardJourney.getDiscountType());
            returnDiscountValue = String.valueOf(returnJourney.getDiscountValue());
            returnDiscountType = String.valueOf(returnJourney.getDiscountType());
            onwardServiceId = onwardJourney.getServiceId();
            returnServiceId = returnJourney.getServiceId();
            onwardTripCode = onwardJourney.getTripCode();
            returnTripCode = returnJourney.getTripCode();
            totalFare = Double.parseDouble(onwardJourney.getTotalAmount()) + Double.parseDouble(returnJourney.getTotalAmount());
            onwardSeatCount = onwardJourney.getSeatCount();
            returnSeatCount = returnJourney.getSeatCount();
            onwardAmount = Double.parseDouble(onwardJourney.getTotalAmount());
            returnAmount = Double.parseDouble(returnJourney.getTotalAmount());
            onwardFareTotal = onwardAmount;
            returnFareTotal = returnAmount;
            journeyDateParts = userPrefs.getOnwardDate().split("-");
            returnDateParts = userPrefs.getReturnDate().split("-");
            onwardJourneyDate = journeyDateParts[2] + "-" + journeyDateParts[1] + "-" + journeyDateParts[0];
            returnJourneyDate = returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0];
            if (userPrefs.getSurchargeFlag().equals("1")) {
                if (onwardJourney.getSurcharge() != null && !onwardJourney.getSurcharge().equals("") && !onwardJourney.getSurcharge().equals("0")
                        && returnJourney.getSurcharge() != null && !returnJourney.getSurcharge().equals("")
                        && !returnJourney.getSurcharge().equals("0")) {
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surchargeTotal = Double.parseDouble(onwardJourney.getSurcharge()) + Double.parseDouble(returnJourney.getSurcharge());
                    surchargeAmountRs.setText("" + surchargeTotal);
                    totalAmountLabel.setText("" + (totalFare + surchargeTotal));
                }
            } else {
                totalAmountLabel.setText("" + totalFare);
            }
            baseFareTotal = Double.parseDouble(onwardJourney.getBaseFare()) + Double.parseDouble(returnJourney.getBaseFare());
            onwardDropName = onwardJourney.getDropName();
            onwardPassengerData = onwardJourney.getPassengerDetails();
            returnDropName = returnJourney.getDropName();
            returnPassengerData = returnJourney.getPassengerDetails();
            if (passengerDetailMode == 1) {
                onwardPassengerLabel.setVisibility(View.VISIBLE);
                returnPassengerLabel.setVisibility(View.VISIBLE);
                passengerDetailLabel.setVisibility(View.VISIBLE);
                onwardPassengerContainer.setVisibility(View.VISIBLE);
                onwardPassengerRows = new LinearLayout[onwardJourney.getSeatCount()];
                onwardNameFields = new EditText[onwardJourney.getSeatCount()];
                onwardAgeFields = new EditText[onwardJourney.getSeatCount()];
                onwardGenderSpinners = new Spinner[onwardJourney.getSeatCount()];
                onwardFareFields = new EditText[onwardJourney.getSeatCount()];
                String[] seats = onwardJourney.getSeatDetails().split("\\|");
                for (int i = 0; i < onwardJourney.getSeatCount(); i++) {
                    String[] seatParts = seats[i].split(",");
                    onwardPassengerRows[i] = new LinearLayout(appContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    onwardPassengerRows[i].setLayoutParams(rowParams);
                    onwardPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    onwardNameFields[i] = new EditText(appContext);
                    onwardNameFields[i].setLayoutParams(wideParams);
                    onwardNameFields[i].setHint("Name");
                    onwardNameFields[i].setSingleLine(true);
                    onwardNameFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 17) {
                        onwardNameFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardNameFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardNameFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (userPrefs.getName().length() > 0 && i == 0) {
                        onwardNameFields[0].setText(userPrefs.getName());
                    }
                    onwardPassengerRows[i].addView(onwardNameFields[i]);
                    onwardAgeFields[i] = new EditText(appContext);
                    onwardAgeFields[i].setLayoutParams(ageParams);
                    onwardAgeFields[i].setHint("Age");
                    if (sdk >= 17) {
                        onwardAgeFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardAgeFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardAgeFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardAgeFields[i].setFilters(new InputFilter[]{numberFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    onwardAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardAgeFields[i]);
                    onwardGenderSpinners[i] = new Spinner(appContext);
                    onwardGenderSpinners[i].setLayoutParams(genderParams);
                    onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (sdk >= 17) {
                        onwardGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardGenderSpinners[i].setGravity(Gravity.CENTER);
                    }
                    onwardGenderSpinners[i].setAdapter(genderAdapter);
                    onwardPassengerRows[i].addView(onwardGenderSpinners[i]);
                    onwardFareFields[i] = new EditText(appContext);
                    onwardFareFields[i].setLayoutParams(fareParams);
                    onwardFareFields[i].setText(seatParts[0]);
                    onwardFareFields[i].setFocusable(false);
                    if (sdk >= 17) {
                        onwardFareFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardFareFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardFareFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardFareFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
                    onwardFareFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardFareFields[i]);
                    onwardPassengerContainer.addView(onwardPassengerRows[i]);
                }
                returnPassengerContainer.setVisibility(View.VISIBLE);
                returnPassengerRows = new LinearLayout[returnJourney.getSeatCount()];
                returnNameFields = new EditText[returnJourney.getSeatCount()];
                returnAgeFields = new EditText[returnJourney.getSeatCount()];
                returnSpinners = new Spinner[returnJourney.getSeatCount()];
                returnFareFields = new EditText[returnJourney.getSeatCount()];
                String[] returnSeats = returnJourney.getSeatDetails().split("\\|");
                for (int i = 0; i < returnJourney.getSeatCount(); i++) {
                    String[] seatParts = returnSeats[i].split(",");
                    returnPassengerRows[i] = new LinearLayout(appContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    returnPassengerRows[i].setLayoutParams(rowParams);
                    returnPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    returnNameFields[i] = new EditText(appContext);
                    returnNameFields[i].setLayoutParams(wideParams);
                    returnNameFields[i].setHint("Name");
                    returnNameFields[i].setSingleLine(true);
                    returnNameFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 17) {
                        returnNameFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnNameFields[i].setGravity(Gravity.CENTER);
                    }
                    returnNameFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    returnNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnNameFields[i]);
                    returnAgeFields[i] = new EditText(appContext);
                    returnAgeFields[i].setLayoutParams(ageParams);
                    returnAgeFields[i].setHint("Age");
                    if (sdk >= 17) {
                        returnAgeFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnAgeFields[i].setGravity(Gravity.CENTER);
                    }
                    returnAgeFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    returnAgeFields[i].setFilters(new InputFilter[]{numberFilter, new InputFilter.LengthFilter(3)});
                    returnAgeFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    returnAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnAgeFields[i]);
                    returnSpinners[i] = new Spinner(appContext);
                    returnSpinners[i].setLayoutParams(genderParams);
                    returnSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (sdk >= 17) {
                        returnSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnSpinners[i].setGravity(Gravity.CENTER);
                    }
                    returnSpinners[i].setAdapter(genderAdapter);
                    returnPassengerRows[i].addView(returnSpinners[i]);
                    returnFareFields[i] = new EditText(appContext);
                    returnFareFields[i].setLayoutParams(fareParams);
                    returnFareFields[i].setText(seatParts[0]);
                    returnFareFields[i].setFocusable(false);
                    if (sdk >= 17) {
                        returnFareFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnFareFields[i].setGravity(Gravity.CENTER);
                    }
                    returnFareFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    returnFareFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
                    returnFareFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnPassengerRows[i].addView(returnFareFields[i]);
                    returnPassengerContainer.addView(returnPassengerRows[i]);
                }
            }
            // per seat: seat entry, base fare, tax and their sum, seats joined by '*'
            String[] returnSeats = returnJourney.getSeatDetails().split("\\|");
            String[] returnBaseFares = returnJourney.getSeatBaseFares().substring(1).split(",");
            String[] returnTaxes = returnJourney.getSeatTaxes().substring(1).split(",");
            for (int i = 0; i < returnSeats.length; i++) {
                double seatTotal = Double.valueOf(returnBaseFares[i]) + Double.valueOf(returnTaxes[i]);
                if (i == 0) {
                    returnSeatFareData = returnSeats[i] + "," + returnBaseFares[i] + "," + returnTaxes[i] + "," + seatTotal;
                } else {
                    returnSeatFareData = returnSeatFareData + "*" + returnSeats[i] + "," + returnBaseFares[i] + "," + returnTaxes[i] + "," + seatTotal;
                }
            }
            String[] onwardSeats = onwardJourney.getSeatDetails().split("\\|");
            String[] onwardBaseFares = onwardJourney.getSeatBaseFares().substring(1).split(",");
            String[] onwardTaxes = onwardJourney.getSeatTaxes().substring(1).split(",");
            for (int i = 0; i < onwardSeats.length; i++) {
                double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardTaxes[i]);
                if (i == 0) {
                    onwardSeatFareData = onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                } else {
                    onwardSeatFareData = onwardSeatFareData + "*" + onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                }
            }
        } else {
            journeyCount = 1;
            onwardServiceId = onwardJourney.getServiceId();
            returnServiceId = 0;
            onwardTripCode = onwardJourney.getTripCode();
            returnTripCode = "";
            onwardDropName = onwardJourney.getDropName();
            returnDiscountValue = "0.0";
            returnDiscountType = "0";
            returnDropName = "";
            returnPassengerData = "";
            onwardPassengerData = onwardJourney.getPassengerDetails();
            onwardAmount = Double.parseDouble(onwardJourney.getTotalAmount());
            onwardFareTotal = onwardAmount;
            returnAmount = 0.0;
            returnFareTotal = 0.0;
            journeyDateParts = userPrefs.getOnwardDate().split("-");
            onwardJourneyDate = journeyDateParts[2] + "-" + journeyDateParts[1] + "-" + journeyDateParts[0];
            returnJourneyDate = "";
            totalFare = Double.parseDouble(onwardJourney.getTotalAmount());
            onwardSeatCount = onwardJourney.getSeatCount();
            onwardDiscountValue = String.valueOf(onwardJourney.getDiscountValue());
            onwardDiscountType = String.valueOf(onwardJourney.getDiscountType());
            baseFareTotal = Double.parseDouble(onwardJourney.getBaseFare());
            if (userPrefs.getSurchargeFlag().equals("1")) {
                if (onwardJourney.getSurcharge() != null && !onwardJourney.getSurcharge().equals("") && !onwardJourney.getSurcharge().equals("0")) {
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surchargeTotal = Double.parseDouble(onwardJourney.getSurcharge());
                    surchargeAmountRs.setText("" + surchargeTotal);
                    totalAmountLabel.setText("" + (totalFare + surchargeTotal));
                }
            } else {
                totalAmountLabel.setText("" + totalFare);
            }
            if (passengerDetailMode == 1) {
                passengerDetailLabel.setVisibility(View.VISIBLE);
                onwardPassengerContainer.setVisibility(View.VISIBLE);
                onwardPassengerRows = new LinearLayout[onwardJourney.getSeatCount()];
                onwardNameFields = new EditText[onwardJourney.getSeatCount()];
                onwardAgeFields = new EditText[onwardJourney.getSeatCount()];
                onwardGenderSpinners = new Spinner[onwardJourney.getSeatCount()];
                onwardFareFields = new EditText[onwardJourney.getSeatCount()];
                String[] seats = onwardJourney.getSeatDetails().split("\\|");
                for (int i = 0; i < onwardJourney.getSeatCount(); i++) {
                    String[] seatParts = seats[i].split(",");
                    onwardPassengerRows[i] = new LinearLayout(appContext);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    onwardPassengerRows[i].setLayoutParams(rowParams);
                    onwardPassengerRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    onwardNameFields[i] = new EditText(appContext);
                    onwardNameFields[i].setLayoutParams(wideParams);
                    onwardNameFields[i].setHint("Name");
                    onwardNameFields[i].setSingleLine(true);
                    onwardNameFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 17) {
                        onwardNameFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardNameFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardNameFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (userPrefs.getName().length() > 0 && i == 0) {
                        onwardNameFields[0].setText(userPrefs.getName());
                    }
                    onwardPassengerRows[i].addView(onwardNameFields[i]);
                    onwardAgeFields[i] = new EditText(appContext);
                    onwardAgeFields[i].setLayoutParams(ageParams);
                    onwardAgeFields[i].setHint("Age");
                    if (sdk >= 17) {
                        onwardAgeFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardAgeFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardAgeFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardAgeFields[i].setFilters(new InputFilter[]{numberFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeFields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    onwardAgeFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardAgeFields[i]);
                    onwardGenderSpinners[i] = new Spinner(appContext);
                    onwardGenderSpinners[i].setLayoutParams(genderParams);
                    onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (sdk >= 17) {
                        onwardGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardGenderSpinners[i].setGravity(Gravity.CENTER);
                    }
                    onwardGenderSpinners[i].setAdapter(genderAdapter);
                    onwardPassengerRows[i].addView(onwardGenderSpinners[i]);
                    onwardFareFields[i] = new EditText(appContext);
                    onwardFareFields[i].setLayoutParams(fareParams);
                    onwardFareFields[i].setText(seatParts[0]);
                    onwardFareFields[i].setFocusable(false);
                    if (sdk >= 17) {
                        onwardFareFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardFareFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardFareFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardFareFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(4)});
                    onwardFareFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardPassengerRows[i].addView(onwardFareFields[i]);
                    onwardPassengerContainer.addView(onwardPassengerRows[i]);
                }
            }
            String[] onwardSeats = onwardJourney.getSeatDetails().split("\\|");
            String[] onwardBaseFares = onwardJourney.getSeatBaseFares().substring(1).split(",");
            String[] onwardTaxes = onwardJourney.getSeatTaxes().substring(1).split(",");
            for (int i = 0; i < onwardSeats.length; i++) {
                double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardTaxes[i]);
                if (i == 0) {
                    onwardSeatFareData = onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                } else {
                    onwardSeatFareData = onwardSeatFareData + "*" + onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                }
            }
        }
        phoneInput.setText(userPrefs.getPhone());
        emailInput.setText(userPrefs.getEmail());
        if (passengerDetailMode == 0) {
            passengerNameInput.setVisibility(View.VISIBLE);
        }
        if (userPrefs.getName().length() > 0) {
            passengerNameInput.setText(userPrefs.getName());
        }
        if ((phoneInput.getText().toString() == null || emailInput.getText().toString() == null || passengerNameInput.getText().toString() == null)
                && userPrefs.isRegistered()) {
            phoneInput.setText(userPrefs.getRegisteredPhone());
            passengerNameInput.setText(userPrefs.getRegisteredName());
            emailInput.setText(userPrefs.getRegisteredEmail());
        }
        if (phoneInput.getText().toString() != null && phoneInput.getText().toString().length() > 0
                && phoneInput.getText().toString().length() == 10) {
            if (passengerDetailMode == 1) {
                if (onwardNameFields[0].getText().toString().length() <= 0) {
                    AlertHelper.showAlert(this, getString(R.string.PleaseEnterName));
                } else {
                    passengerNameInput.setText(onwardNameFields[0].getText().toString());
                    validateAndFetchCoupon();
                }
            } else if (passengerNameInput.getText().toString().length() <= 0) {
                AlertHelper.showAlert(this, getString(R.string.PleaseEnterName));
            } else {
                validateAndFetchCoupon();
            }
        }
        passengerNameInput.setSelection(passengerNameInput.getText().length());
        termsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TermsConditionActivity.class);
                startActivity(intent);
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 10) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                    if (networkChecker.isConnected()) {
                        if (passengerDetailMode == 1) {
                            if (onwardNameFields[0].getText().toString().length() > 0) {
                                passengerNameInput.setText(onwardNameFields[0].getText().toString());
                                validateAndFetchCoupon();
                                return;
                            }
                            AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(R.string.PleaseEnterName));
                        } else {
                            if (passengerNameInput.getText().toString().length() > 0) {
                                validateAndFetchCoupon();
                                return;
                            }
                            AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(R.string.PleaseEnterName));
                        }
                    } else {
                        AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(R.string.checkyournetConnction));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        viewInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog;
                if (userPrefs.getTripType() == 2) {
                    String[] onwardSeats = onwardJourney.getSeatDetails().split("\\|");
                    String onwardSeatNos = "";
                    for (int i = 0; i < onwardSeats.length; i++) {
                        String[] seatParts = onwardSeats[i].split(",");
                        if (i == 0) {
                            onwardSeatNos = seatParts[0];
                        } else {
                            onwardSeatNos = onwardSeatNos + "|" + seatParts[0];
                        }
                    }
                    String[] returnSeats = returnJourney.getSeatDetails().split("\\|");
                    String returnSeatNos = "";
                    for (int i = 0; i < returnSeats.length; i++) {
                        String[] seatParts = returnSeats[i].split(",");
                        if (i == 0) {
                            returnSeatNos = seatParts[0];
                        } else {
                            returnSeatNos = returnSeatNos + "|" + seatParts[0];
                        }
                    }
                    String onwardInfo;
                    if (userPrefs.getSurchargeFlag().equals("1")) {
                        onwardInfo = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                + "\nSeat List: \t" + onwardSeatNos
                                + "\nBase Fare: \t" + onwardJourney.getBaseFare()
                                + "\nGST: \t" + onwardJourney.getGst()
                                + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                + "\nTotal Amount: \t" + (Double.parseDouble(onwardJourney.getTotalAmount())
                                + Double.parseDouble(onwardJourney.getSurcharge()));
                    } else {
                        onwardInfo = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                + "\nSeat List: \t" + onwardSeatNos
                                + "\nBase Fare: \t" + onwardJourney.getBaseFare()
                                + "\nGST: \t" + onwardJourney.getGst()
                                + "\nTotal Amount: \t" + onwardJourney.getTotalAmount();
                    }
                    String returnInfo;
                    if (userPrefs.getSurchargeFlag().equals("1")) {
                        returnInfo = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName()
                                + "\nJourney Date: \t" + userPrefs.getReturnDate()
                                + "\nDeparture Time: \t" + returnJourney.getDepartureTime()
                                + "\nArrival Time: \t" + returnJourney.getArrivalTime()
                                + "\nTotal Passenger: \t" + returnJourney.getSeatCount()
                                + "\nSeat List: \t" + returnSeatNos
                                + "\nBase Fare: \t" + returnJourney.getBaseFare()
                                + "\nGST: \t" + returnJourney.getGst()
                                + "\nSurcharge: \t" + returnJourney.getSurcharge()
                                + "\nTotal Amount: \t" + (Double.parseDouble(returnJourney.getTotalAmount())
                                + Double.parseDouble(returnJourney.getSurcharge()));
                    } else {
                        returnInfo = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName()
                                + "\nJourney Date: \t" + userPrefs.getReturnDate()
                                + "\nDeparture Time: \t" + returnJourney.getDepartureTime()
                                + "\nArrival Time: \t" + returnJourney.getArrivalTime()
                                + "\nTotal Passenger: \t" + returnJourney.getSeatCount()
                                + "\nSeat List: \t" + returnSeatNos
                                + "\nBase Fare: \t" + returnJourney.getBaseFare()
                                + "\nGST: \t" + returnJourney.getGst()
                                + "\nTotal Amount: \t" + returnJourney.getTotalAmount();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                    builder.setTitle("Journey Information");
                    builder.setMessage(onwardInfo + "\n\n" + returnInfo).setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    di.cancel();
                                }
                            });
                    dialog = builder.create();
                } else {
                    String[] onwardSeats = onwardJourney.getSeatDetails().split("\\|");
                    String onwardSeatNos = "";
                    for (int i = 0; i < onwardSeats.length; i++) {
                        String[] seatParts = onwardSeats[i].split(",");
                        if (i == 0) {
                            onwardSeatNos = seatParts[0];
                        } else {
                            onwardSeatNos = onwardSeatNos + "|" + seatParts[0];
                        }
                    }
                    String onwardInfo;
                    if (userPrefs.getSurchargeFlag().equals("1")) {
                        onwardInfo = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                + "\nSeat List: \t" + onwardSeatNos
                                + "\nBase Fare: \t" + onwardJourney.getBaseFare()
                                + "\nGST: \t" + onwardJourney.getGst()
                                + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                + "\nTotal Amount: \t" + (Double.parseDouble(onwardJourney.getTotalAmount())
                                + Double.parseDouble(onwardJourney.getSurcharge()));
                    } else {
                        onwardInfo = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                + "\nSeat List: \t" + onwardSeatNos
                                + "\nBase Fare: \t" + onwardJourney.getBaseFare()
                                + "\nGST: \t" + onwardJourney.getGst()
                                + "\nTotal Amount: \t" + onwardJourney.getTotalAmount();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                    builder.setTitle("Journey Information");
                    builder.setMessage(onwardInfo).setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    di.cancel();
                                }
                            });
                    dialog = builder.create();
                }
                dialog.show();
            }
        });
        discardReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3 = new Dialog(PaymentSelectionActivityV2.this);
                dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog3.setContentView(R.layout.exitdialog);
                dialog3.setCancelable(false);
                ((TextView) dialog3.findViewById(R.id.txtTitle))
                        .setText(getResources().getString(R.string.discardreturntripdialog));
                Button positiveButton = (Button) dialog3.findViewById(R.id.btnPositive);
                Button negativeButton = (Button) dialog3.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.cancel();
                        userPrefs.setTripType(0);
                        Intent intent = new Intent(getApplicationContext(), PaymentSelectionActivityV2.class);
                        startActivity(intent);
                        finish();
                        try {
                            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                        } catch (Exception ignored) {
                        }
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.cancel();
                    }
                });
                dialog3.show();
            }
        });
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponCodeInput.setVisibility(View.VISIBLE);
                redeemCodeButton.setVisibility(View.VISIBLE);
                redeemButton.setVisibility(View.GONE);
                couponCodeLabel.setText(R.string.RedeemYourCouponCode);
                couponCodeInput.requestFocus();
            }
        });
        redeemCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passengerFullName = passengerNameInput.getText().toString().length() <= 0 ? userPrefs.getName() : passengerNameInput.getText().toString();
                contact = phoneInput.getText().toString().length() <= 0 ? userPrefs.getPhone() : phoneInput.getText().toString();
                email2 = emailInput.getText().toString().length() <= 0 ? userPrefs.getEmail() : emailInput.getText().toString();
                int messageId;
                if (couponCodeInput.getText().toString().trim().length() <= 0) {
                    messageId = R.string.enterCouponCode;
                } else if (phoneInput.getText().toString().length() <= 0
                        && emailInput.getText().toString().length() <= 0) {
                    messageId = R.string.FillDetails;
                } else if (emailInput.getText().toString().length() <= 0) {
                    messageId = R.string.enterEmail;
                } else if (phoneInput.getText().toString().length() <= 0) {
                    messageId = R.string.enterMobail;
                } else if (!phoneInput.getText().toString().matches("^[0-9]{10}$")) {
                    messageId = R.string.validMobileNo;
                } else if (emailInput.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                    if (!networkChecker.isConnected()) {
                        AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(R.string.checkyournetConnction));
                        return;
                    }
                    payButton.setEnabled(false);
                    couponRequested = 1;
                    payRequested = 0;
                    try {
                        progressDialog7 = new ProgressDialog(PaymentSelectionActivityV2.this);
                        progressDialog7.setIndeterminate(true);
                        progressDialog7.setMessage(getString(R.string.LoadingPleaseWait));
                        progressDialog7.setCancelable(false);
                        progressDialog7.show();
                    } catch (final Exception ignored) {
                    }
                    couponCode = couponCodeInput.getText().toString().trim();
                    new CouponFetchTask().execute("ApplyDiscountCoupon",
                            bookingService.buildDiscountCouponRequest(
                                    journeyId,
                                    couponCode,
                                    emailInput.getText().toString(),
                                    onwardServiceId,
                                    returnServiceId,
                                    tripType,
                                    phoneInput.getText().toString(),
                                    onwardSeatCount,
                                    onwardFareTotal,
                                    onwardTripCode,
                                    returnTripCode,
                                    lastContact,
                                    returnSeatCount,
                                    returnFareTotal,
                                    "",
                                    "",
                                    onwardPassengerData,
                                    returnPassengerData,
                                    Double.valueOf(onwardDiscountValue),
                                    Double.valueOf(returnDiscountValue),
                                    onwardDiscountType,
                                    returnDiscountType));
                    return;
                } else {
                    messageId = R.string.validEmail;
                }
                AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(messageId));
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!networkChecker.isConnected()) {
                    AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(R.string.checkyournetConnction));
                    return;
                }
                if (passengerDetailMode == 1) {
                    // every passenger needs a name and an age
                    for (int i = 0; i < onwardJourney.getSeatCount(); i++) {
                        if (onwardNameFields[i].getText().toString().trim().length() <= 0) {
                            AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(R.string.validName));
                            return;
                        }
                        if (onwardAgeFields[i].getText().toString().trim().length() <= 0) {
                            AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(R.string.validAge));
                            return;
                        }
                        if (i == 0) {
                            onwardPassengerAges = onwardAgeFields[i].getText().toString();
                            onwardPassengerNames = onwardNameFields[i].getText().toString();
                        } else {
                            onwardPassengerAges = onwardPassengerAges + "," + onwardAgeFields[i].getText().toString();
                            onwardPassengerNames = onwardPassengerNames + "," + onwardNameFields[i].getText().toString();
                        }
                    }
                    if (userPrefs.getTripType() == 2) {
                        for (int i = 0; i < returnJourney.getSeatCount(); i++) {
                            if (returnNameFields[i].getText().toString().trim().length() <= 0) {
                                AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(R.string.validName));
                                return;
                            }
                            if (returnAgeFields[i].getText().toString().trim().length() <= 0) {
                                AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(R.string.validAge));
                                return;
                            }
                            if (i == 0) {
                                returnPassengerAges = returnAgeFields[i].getText().toString();
                                returnPassengerNames = returnNameFields[i].getText().toString();
                            } else {
                                returnPassengerAges = returnPassengerAges + "," + returnAgeFields[i].getText().toString();
                                returnPassengerNames = returnPassengerNames + "," + returnNameFields[i].getText().toString();
                            }
                        }
                    }
                    onwardPassengerData = "";
                    returnPassengerData = "";
                    onwardSeatGenders = "";
                    returnSeatGenders = "";
                    onwardPassengerGenders = "";
                    returnPassengerGenders = "";
                    if (userPrefs.getTripType() == 2) {
                        String[] seats = onwardJourney.getSeatDetails().split("\\|");
                        String[] baseFares = onwardJourney.getSeatBaseFares().substring(1).split(",");
                        String[] taxes = onwardJourney.getSeatTaxes().substring(1).split(",");
                        for (int i = 0; i < seats.length; i++) {
                            double seatTotal = Double.valueOf(baseFares[i]) + Double.valueOf(taxes[i]);
                            String[] seatParts = seats[i].split(",");
                            if (i == 0) {
                                onwardPassengerData = seatParts[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + baseFares[i] + "," + taxes[i] + "," + seatTotal;
                                onwardSeatGenders = seatParts[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardPassengerGenders = onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardPassengerData = onwardPassengerData + "#" + seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + baseFares[i] + "," + taxes[i] + "," + seatTotal;
                                onwardSeatGenders = onwardSeatGenders + "|" + seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardPassengerGenders = onwardPassengerGenders + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                        String[] returnSeats = returnJourney.getSeatDetails().split("\\|");
                        String[] returnBaseFares = returnJourney.getSeatBaseFares().substring(1).split(",");
                        String[] returnTaxes = returnJourney.getSeatTaxes().substring(1).split(",");
                        for (int i = 0; i < returnJourney.getSeatCount(); i++) {
                            double seatTotal = Double.valueOf(returnBaseFares[i]) + Double.valueOf(returnTaxes[i]);
                            String[] seatParts = returnSeats[i].split(",");
                            if (i == 0) {
                                returnPassengerData = seatParts[0] + "," + returnSpinners[i].getSelectedItem().toString()
                                        + "," + returnBaseFares[i] + "," + returnTaxes[i] + "," + seatTotal;
                                returnSeatGenders = seatParts[0] + "," + returnSpinners[i].getSelectedItem().toString();
                                returnPassengerGenders = returnSpinners[i].getSelectedItem().toString();
                            } else {
                                returnPassengerData = returnPassengerData + "#" + seatParts[0] + ","
                                        + returnSpinners[i].getSelectedItem().toString()
                                        + "," + returnBaseFares[i] + "," + returnTaxes[i] + "," + seatTotal;
                                returnSeatGenders = returnSeatGenders + "|" + seatParts[0] + ","
                                        + returnSpinners[i].getSelectedItem().toString();
                                returnPassengerGenders = returnPassengerGenders + ","
                                        + returnSpinners[i].getSelectedItem().toString();
                            }
                        }
                    } else {
                        returnPassengerData = "";
                        String[] seats = onwardJourney.getSeatDetails().split("\\|");
                        String[] baseFares = onwardJourney.getSeatBaseFares().substring(1).split(",");
                        String[] taxes = onwardJourney.getSeatTaxes().substring(1).split(",");
                        for (int i = 0; i < onwardJourney.getSeatCount(); i++) {
                            double seatTotal = Double.valueOf(baseFares[i]) + Double.valueOf(taxes[i]);
                            String[] seatParts = seats[i].split(",");
                            if (i == 0) {
                                onwardPassengerData = seatParts[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + baseFares[i] + "," + taxes[i] + "," + seatTotal;
                                onwardSeatGenders = seatParts[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardPassengerGenders = onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardPassengerData = onwardPassengerData + "#" + seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + baseFares[i] + "," + taxes[i] + "," + seatTotal;
                                onwardSeatGenders = onwardSeatGenders + "|" + seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardPassengerGenders = onwardPassengerGenders + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }
                }
                if (settingsParts[5].equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), DisabledActivity.class);
                    startActivity(intent);
                    return;
                }
                if (passengerNameInput.getText().toString().length() > 0
                        && phoneInput.getText().toString().length() > 0
                        && emailInput.getText().toString().length() > 0) {
                    if (!emailInput.getText().toString()
                            .matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                        emailInput.setError(getString(R.string.validEmail));
                        return;
                    }
                    if (!phoneInput.getText().toString().matches("^[0-9]{10}$")) {
                        phoneInput.setError(getString(R.string.validMobileNo));
                        return;
                    }
                    if (termsCheckBox.isChecked()) {
                        payRequested = 1;
                        payButton.setEnabled(false);
                        if (couponCodeInput.getText().toString().trim().length() > 0) {
                            couponCode = couponCodeInput.getText().toString().trim();
                        } else {
                            couponCode = ticketCodeOnward;
                        }
                        validateAndFetchCoupon();
                        return;
                    }
                    AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(R.string.agreeTandC));
                } else {
                    AlertHelper.showAlert(PaymentSelectionActivityV2.this, getString(R.string.fillDetails));
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3 = new Dialog(PaymentSelectionActivityV2.this);
                dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog3.setContentView(R.layout.exitdialog);
                dialog3.setCancelable(false);
                ((TextView) dialog3.findViewById(R.id.txtTitle))
                        .setText(getResources().getString(R.string.canceltransaction));
                Button positiveButton = (Button) dialog3.findViewById(R.id.btnPositive);
                Button negativeButton = (Button) dialog3.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.cancel();
                        userPrefs.setTripType(0);
                        Intent intent = new Intent(getApplicationContext(), SelectJourneyActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.cancel();
                    }
                });
                dialog3.show();
            }
        });
        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
