/*
 * Runs the payment step of a bus booking for one leg or two. It reads seat and fare data for the
 * onward leg from a OneWayRouteLauncher and for the return leg from a PaymentHelper, takes contact
 * details and, when enabled, each passenger's name, age and gender, and ends by opening a payment
 * page. Every server call goes through FetchCouponTask and the responses chain: validateAndSubmit
 * sends FetchDefaultDiscountCoupon, that response sends ApplyDiscountCoupon, the apply response
 * fills the per-leg fare fields and may open a confirmation dialog whose Pay Now sends BlockSeatV2
 * per leg, and the block responses lead to Insert_Order. The handlers share state only through
 * this activity's fields, so each parse method must run before the fields it fills are read, and
 * paymentAllowed, couponApplying and bookingStep steer which step comes next.
 */
package com.galnofen.khairatransporters;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.OneWayRouteLauncher;
import com.galnofen.khairatransporters.database.PaymentHelper;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.helper.AppConfig;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.utils.NetworkChecker;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Payment screen state: fares, GST, GST round-up and discount for the onward and return legs, plus
 * the passenger inputs for each leg.
 *
 * This screen takes contact details, applies a discount coupon, shows the fare breakdown, blocks
 * seats for one or both legs, inserts the order and opens the payment page.
 */
public class PaymentSelectionActivity extends BaseActivity {
    /**
     * Shows the amount to pay. onCreate sets it from totalBaseFare, plus convenienceFee when the
     * surcharge row is shown. Each apply-coupon response replaces it with the sum of the legs'
     * payable amounts, adding convenienceFee whenever the surcharge flag is "1".
     */
    private TextView totalAmountView;
    /**
     * The TotalStax value of the response entry whose JourneyType is 1. The apply handler resets
     * it to 0.0 before reading, so a response with no onward entry leaves it at zero. It is then
     * added into totalGst and sent with the order.
     */
    public double onwardGst;
    private TextView gstValue;
    private ProgressDialog progressDialog;
    /**
     * Raw BaseFareList text of the onward entry in the apply response. It is passed through
     * unparsed to the order insert, so its format is whatever the service returned.
     */
    public String onwardBaseFareList;
    private TextView gstLabel;
    private Bundle intentExtras;
    public String onwardGstList;
    /**
     * BlockID from the most recently parsed block response. parseBlockStatuses copies it into
     * firstBlockId or returnBlockStatus depending on bookingStep. If a later response lacks the
     * tag, the earlier value stays.
     */
    private String blockId;
    public String onwardRoundUpList;
    /**
     * Despite its name, this holds the BlockID of the second parsed block response, not a status
     * text. Pay Now sets it to null, and the block handler treats null as "second result not in
     * yet" and "0" as a failed hold.
     */
    private String returnBlockStatus;
    /**
     * STaxRoundUpAmount of the onward entry from the apply response. It is sent unchanged with the
     * order next to the GST figures.
     */
    public double onwardRoundUp;
    private com.galnofen.khairatransporters.utils.NetworkChecker connectivityChecker;
    private EditText couponCodeInput;
    /**
     * TotalBaseFare of the return entry in the apply response. Unlike the payable and GST values,
     * the apply handler does not reset it, so it keeps its last assigned value, 0.0 if it was
     * never set.
     */
    public double returnBaseFare;
    private Button payButton;
    public double returnGstWithoutRoundUp;
    private TextView couponCodeView;
    public double returnGst;
    private Button discardReturnButton;
    public double returnRoundUp;
    /**
     * This holds the rounded sum of both legs' discount entries from the apply response.
     */
    private double totalDiscount;
    private Dialog dialog;
    public String returnBaseFareList;
    /**
     * 2 when the session journey type is 2, otherwise 1. It is set once in onCreate and sent as an
     * argument of every apply-coupon request.
     */
    private int bookingType;
    public String returnGstList;
    public String returnRoundUpList;
    public double totalPayable;
    /**
     * Onward passenger names joined with commas, for example "Ravi,Asha" for two rows. The Pay
     * handler builds it from the passenger rows when passengerDetailMode is 1. The default-coupon
     * response empties it when the mode is 0. It goes to the order insert.
     */
    private String onwardNames;
    /**
     * The session's onward date split on "-" with its three parts reversed, so a string a-b-c
     * becomes c-b-a. It is sent to the default-coupon request.
     */
    String onwardDate;
    private String returnNames;
    /**
     * Session store for this screen. It supplies the comma-separated feature flags, journey type,
     * travel dates, city ids and names, surcharge flag and saved user details, and it receives the
     * chosen journey type and saved passenger details.
     */
    private com.galnofen.khairatransporters.database.SessionManager journeyInfo;
    String returnDate;
    private String onwardAges;
    /**
     * Source of every onward-leg value: seat count, per-seat details, fares and taxes, surcharge,
     * route, boarding and dropping points. It is read again at each step instead of being copied.
     */
    private com.galnofen.khairatransporters.database.OneWayRouteLauncher onwardLeg;
    private String returnAges;
    /**
     * Source of return-leg values in return-trip mode. The same instance is also reachable as
     * returnLeg, so both names read the same data.
     */
    private com.galnofen.khairatransporters.database.PaymentHelper paymentHelper;
    private int onwardPassengerCount;
    double onwardFare;
    /**
     * Kept as a field because the order insert rebuilds the reversed date from these parts. This
     * requires the session date to contain at least two "-" separators, or the index 2 access
     * throws.
     */
    private String[] onwardDateParts;
    private String[] returnDateParts;
    /**
     * Last CouponCode read by parseCouponCodes or parseFareDetails. When several matching elements
     * exist, the last one wins. The apply handler copies it into appliedCoupon.
     */
    String couponCode;
    /**
     * Status text of the first parsed block response. The block handler checks it for non-empty
     * before deciding success or failure of the onward hold.
     */
    private String firstStatus;
    /**
     * The code the user typed when redeeming, which is sent with that apply request. On Pay it
     * takes the typed code, or falls back to appliedCoupon when the input is blank.
     */
    String requestedCouponCode;
    /**
     * Status text from the latest block response. The block handler does nothing unless it is
     * non-null, and the failure branches overwrite it with the failing leg's status.
     */
    private String pendingMessage;
    TextView onwardPassengerDetail;
    /**
     * PGURL from the order insert response. It is sent as RedirectURL to the payment activity when
     * non-empty. If it is empty, the StatusMessage alert is shown instead.
     */
    private String pgUrl;
    /**
     * Message text of the latest parsed block response. Each block failure dialog shows it as its
     * title.
     */
    private String blockMessage;
    TextView returnPassengerDetail;
    /**
     * Status text of the second parsed block response. The return-trip success path requires it to
     * be non-empty before it inserts an order.
     */
    private String returnSeatErrorMessage;
    private String mobileText;
    private String passengerEmail;
    private String returnServiceTaxPercent;
    private String passengerName;
    /**
     * Feature flags from the session split on commas and read by position. Index 13 picks
     * passengerDetailMode, index 5 is checked on Pay and index 1 on every resume. The string needs
     * at least 14 fields, or onCreate throws.
     */
    private String[] tripFields;
    /**
     * Coupon code sent with the apply request that follows the default-coupon response, and later
     * with the order insert. The apply handler overwrites it with couponCode for every response
     * entry it reads.
     */
    private String appliedCoupon;
    private LinearLayout onwardPassengerLayout;
    private LinearLayout returnPassengerLayout;
    /**
     * Base fare sum. onCreate reads it from the legs' getBaseFare. Each apply response replaces it
     * with onwardBaseFare plus returnBaseFare, and the ticket-amount row adds totalDiscount to it.
     */
    private double baseFareSum;
    String onwardBusId;
    /**
     * Rounded sum of onwardGst and returnGst from the apply response. When it is above zero, the
     * GST row is shown, and it is one of the triggers for the ticket-amount row.
     */
    private double totalGst;
    String returnBusId;
    /**
     * One adapter shared by every gender spinner of both legs, backed by genderOptions "M" and
     * "F". getSelectedItem on any spinner therefore returns one of those two strings.
     */
    ArrayAdapter<String> genderAdapter;
    private double subtotal;
    int passengerCount;
    LinearLayout.LayoutParams nameFieldParams;
    /**
     * Surcharge added to the displayed total. onCreate sets it only when the surcharge row is
     * shown, summing both legs' surcharges for a return trip. Otherwise it stays 0.0, so adding it
     * later under the flag changes nothing. Example: 20 and 20 give 40.0.
     */
    private double convenienceFee;
    String onwardBookingSummary;
    LinearLayout.LayoutParams ageFieldParams;
    private double payableDiscount;
    String returnBookingSummary;
    LinearLayout.LayoutParams seatFieldParams;
    /**
     * In onCreate, the sum of the legs' getTotalFare values parsed as doubles. getTotalFare must
     * therefore hold numeric text, or parseDouble throws. From the first apply response on, it
     * holds the payable sum instead.
     */
    private double totalBaseFare;
    String orderId;
    LinearLayout.LayoutParams spinnerParams;
    double returnFare;
    String gstRoundupDecrease;
    double netFare;
    /**
     * Include-tax value of the onward leg, read once in onCreate and sent as a plain argument with
     * every apply request. returnIncludeTax is 0 for one-way trips.
     */
    private int onwardIncludeTax;
    private String returnBoardingInfo;
    LinearLayout surchargeLayout;
    /**
     * Last CouponId parsed by parseFareDetails. If the tag is missing or not an integer, it keeps
     * its previous value. The apply handler copies it into appliedCouponId for the order insert.
     */
    private int couponId;
    private int[] discountStatuses;
    TextView passengerDetailHeader;
    private Button cancelButton;
    private double[] baseFares;
    private Button viewInfoButton;
    private double[] gstWithoutRoundUpAmounts;
    private Button redeemCodeButton;
    private double[] gstArray;
    private LinearLayout[] onwardPassengerRows;
    private Button redeemButton;
    private double[] payableAmounts;
    /**
     * Seat-number fields of the onward rows. They are prefilled from the first comma field of each
     * seat entry and made non-focusable, so the user sees the seat but cannot type into it.
     */
    EditText[] onwardSeatInputs;
    private EditText mobileInput;
    private double[] roundUpAmounts;
    /**
     * Created only when passengerDetailMode is 1, otherwise null. Each reader, including the
     * mobile watcher and the startup auto-submit, checks the mode before indexing it.
     */
    EditText[] onwardNameInputs;
    private EditText emailInput;
    private double[] discountAmounts;
    Spinner[] onwardGenderSpinners;
    private EditText nameInput;
    private String[] returnNameList;
    EditText[] onwardAgeInputs;
    private CheckBox termsCheckBox;
    private String[] returnAgeList;
    LinearLayout[] returnPassengerRows;
    private TextView ticketAmountView;
    private String[] returnGenderList;
    EditText[] returnSeatInputs;
    private TextView ticketAmountRsView;
    private String[] bookingDetailList;
    EditText[] returnNameInputs;
    private TextView discountAmountView;
    /**
     * These arrays run parallel to baseFares, gstWithoutRoundUpAmounts, gstArray, payableAmounts,
     * discountAmounts, roundUpAmounts and the string lists, and are read after parseFareDetails.
     * Entry i belongs to the onward leg when journeyTypes[i] is 1 and to the return leg when it is
     * 2. Any other value is ignored.
     */
    private int[] journeyTypes;
    Spinner[] returnGenderSpinners;
    private TextView discountAmountRsView;
    public double onwardBaseFare;
    EditText[] returnAgeInputs;
    private TextView surchargeAmountView;
    public double onwardGstWithoutRoundUp;
    private TextView termsTextView;
    /**
     * Builds the request bodies for the apply-coupon, block-seat and order-insert calls.
     * serviceClient, of the same type, builds only the default-coupon request.
     */
    com.galnofen.khairatransporters.webservice.SoapRequestBuilder apiClient = new com.galnofen.khairatransporters.webservice.SoapRequestBuilder();
    /**
     * Performs the actual service call inside FetchCouponTask.doInBackground. An empty returned
     * string is treated as a failed call.
     */
    com.galnofen.khairatransporters.webservice.WebServiceClient searchApiClient = new com.galnofen.khairatransporters.webservice.WebServiceClient();
    private String onwardServiceTaxPercent;
    private String onwardServiceTaxRoundUp;
    private String returnServiceTaxRoundUp;
    private String seatCategory;
    String returnFareSummary;
    private String onwardBoardingInfo;
    private String alertMessage;
    /**
     * Set to 1 only by the Pay handler after every field check passes, and reset to 0 by each
     * failure, cancel and redeem. An apply response opens the booking confirmation only while it
     * is 1, so automatic fare refreshes never start a booking.
     */
    private int paymentAllowed;
    /**
     * 1 while a redeem request is in flight. It makes the apply response show the coupon message
     * dialog. The dialog's OK button or an empty service response clears it.
     */
    private int couponApplying;
    private double onwardDiscount;
    private double returnDiscount;
    int couponStatus;
    private String onwardGenders;
    private String returnGenders;
    /**
     * Contact number for the booking. validateAndSubmit fills it from the mobile field only when
     * empty. The apply and block handlers then replace it with the session mobile when the session
     * has one.
     */
    private String contactNumber;
    /**
     * Onward seat entries, each followed by its base fare, tax and their sum, joined with "*". The
     * rows are built in onCreate.
     */
    private String onwardFareSummary;
    String[] genderOptions;
    /**
     * Counts block responses parsed since the apply handler set it to 0. The first parsed response
     * is stored as the onward result and the second as the return result. A return-trip order is
     * inserted only when it reaches 2.
     */
    private int bookingStep;
    /**
     * The activity itself, used as the Context for the passenger views that onCreate creates at
     * run time.
     */
    private final Context appContext;
    InputFilter nameFilter;
    InputFilter ageFilter;
    private int returnIncludeTax;
    /**
     * 2 for a return trip, 1 for one-way. It is set in onCreate and sent to the default-coupon
     * request.
     */
    private int journeyType;
    /**
     * Onward seats with genders for the block and order requests, entries "seat,gender" joined
     * with "|", for example "A1,M|A2,F". In mode 0 it is the leg's raw seat details instead.
     */
    private String onwardSeatList;
    private String returnSeatList;
    String activityName;
    private Dialog dialog2;

    /**
     * Coupon id sent with the order insert. It starts at 0 and is copied from couponId for each
     * entry of an apply response.
     */
    private int appliedCouponId;
    private int userId;
    /**
     * 1 when per-passenger rows are built and validated, 0 when the single name field is used
     * instead. It is set from flag index 13, where "0" gives 0 and any other value gives 1.
     */
    private int passengerDetailMode;
    private String mobileData;
    private String nameData;
    private String emailData;
    /**
     * Onward payable amount. onCreate sets it from getTotalFare. Each apply response resets it and
     * sets it from the Totalpayableamount of the onward entry, and that value is then shown in the
     * booking summary and passed to the payment screen.
     */
    private double onwardAmount;
    private double returnAmount;
    private int returnPassengerCount;
    double payableAmount;
    String couponMessage;
    String contactNo;
    /**
     * BlockID of the first parsed block response. Pay Now sets it to null. A value of "0" marks a
     * failed onward hold, and any other non-empty value lets the booking continue.
     */
    private String firstBlockId;
    String detailText;
    /**
     * These per-entry arrays of list strings are filled by parseFareDetails and hold null for an
     * entry whose tag is missing.
     */
    private String[] baseFareLists;
    private String[] serviceTaxLists;
    private String[] roundUpLists;
    private String[] seatStrings;
    com.galnofen.khairatransporters.webservice.SoapRequestBuilder serviceClient = new com.galnofen.khairatransporters.webservice.SoapRequestBuilder();
    /**
     * Parses service responses into DOM documents for the four parse methods.
     */
    com.galnofen.khairatransporters.webservice.WebServiceClient parserClient = new com.galnofen.khairatransporters.webservice.WebServiceClient();
    String[] genderChoices;
    /**
     * The same PaymentHelper object as paymentHelper, assigned in onCreate. The response handler
     * reads the return leg through this name.
     */
    private PaymentHelper returnLeg;

    /**
     * Fills defaults before onCreate runs. Empty strings here let later concatenation, equals and
     * length calls work even when a step never assigns them.
     */
    public PaymentSelectionActivity() {
        onwardServiceTaxPercent = "";
        onwardServiceTaxRoundUp = "";
        returnServiceTaxRoundUp = "";
        seatCategory = "";
        returnFareSummary = "";
        onwardBoardingInfo = "";
        alertMessage = "";
        paymentAllowed = 0;
        couponApplying = 0;
        onwardDiscount = 0.0;
        returnDiscount = 0.0;
        couponStatus = 0;
        onwardGenders = "";
        returnGenders = "";
        contactNumber = "";
        onwardFareSummary = "";
        genderOptions = new String[]{"M", "F"};
        bookingStep = 0;
        appContext = this;
        // Accepts only letters, digits and spaces
        nameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each typed or pasted character is checked on its own. If any fails, the whole
                // inserted chunk is replaced by "" and dropped. Returning null keeps the input as
                // typed. Example: pasting "Ab-1" inserts nothing, because "-" fails.
                for (; start < end; start++) {
                    if (!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ]*")
                            .matcher(String.valueOf(source.charAt(start))).matches()) {
                        return "";
                    }
                }
                return null;
            }
        };
        // Accepts only digits
        ageFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each inserted character must be a single digit, or the whole chunk is dropped.
                // Combined with the three-character LengthFilter on the age fields, this allows
                // values such as "7" or "120", but no sign, space or decimal point.
                for (; start < end; start++) {
                    if (!Pattern.compile("[1234567890]").matcher(String.valueOf(source.charAt(start))).matches()) {
                        return "";
                    }
                }
                return null;
            }
        };
        returnIncludeTax = 0;
        journeyType = 0;
        onwardSeatList = "";
        returnSeatList = "";
        activityName = "PaymentSelection Activity";
    }

    /**
     * Builds the whole screen. It reads both legs and the session, sizes and creates the passenger
     * rows, computes the opening totals and fare summaries, prefills contact fields and may start
     * the coupon flow at once. It also wires every button, and each handler relies on the fields
     * set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection);
        // This replaces the process-wide default handler, so an uncaught exception on any thread,
        // including the AsyncTask workers, is reported with this screen's activityName.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, activityName));
        this.journeyInfo = new SessionManager(this);
        // The app settings string is comma-separated, and fields are read by position. This one is
        // used for passengerDetailMode, and another one is checked in the Pay handler.
        this.tripFields = this.journeyInfo.getFeatureFlags().split(",");
        // Only the exact text "0" selects the single-name layout. Any other text, including an
        // empty field, selects per-passenger rows.
        if (this.tripFields[13].equals("0")) {
            this.passengerDetailMode = 0;
        } else {
            this.passengerDetailMode = 1;
        }
        this.onwardPassengerLayout = (LinearLayout) findViewById(R.id.ll_passenger_detail);
        this.returnPassengerLayout = (LinearLayout) findViewById(R.id.ll_passenger_detail_r);
        // Pixels divided by dots per inch give inches, although the variables say dp. Example: 720
        // by 1280 pixels at 320 dpi gives 2.25 and 4.0, a diagonal of about 4.59, which falls in
        // the up-to-5 band.
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int screenWidth = display.widthPixels;
        int screenHeight = display.heightPixels;
        double widthDp = (double) screenWidth / display.xdpi;
        double heightDp = (double) screenHeight / display.ydpi;
        double diagonalInches = Math.sqrt(Math.pow(widthDp, 2) + Math.pow(heightDp, 2));
        int height;
        // Row height in pixels by diagonal band: up to 4 inches 60, up to 5 inches 80, up to 6
        // inches 120, larger 80 plus margins. The weights 4, 2, 3 and 2 split each row, so the
        // name field takes 4/11 of the width.
        if (diagonalInches <= 4) {
            height = 60;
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
        // item_genderspiner lays out the closed spinner and autocomplete_items the dropdown
        // entries. Both show "M" and "F".
        this.genderAdapter = new ArrayAdapter<>(this, R.layout.item_genderspiner, this.genderOptions);
        this.genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        this.onwardLeg = new OneWayRouteLauncher(this);
        this.paymentHelper = new PaymentHelper(this);
        // Both names point at one PaymentHelper, so values read through paymentHelper in onCreate
        // and through returnLeg in the task always agree.
        this.returnLeg = this.paymentHelper;
        this.intentExtras = getIntent().getExtras();

        this.appliedCouponId = 0;
        this.journeyInfo.loadPreferences();
        this.journeyInfo.loadPreferences();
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
        TextView couponCodeAddLabel = (TextView) findViewById(R.id.tv_coupon_code_add);
        this.couponCodeView = (TextView) findViewById(R.id.tv_coupon_code);
        this.redeemButton = (Button) findViewById(R.id.btn_redeem);
        this.discardReturnButton = (Button) findViewById(R.id.btn_discardReturnTrip);
        ((TextView) findViewById(R.id.txtTitle_Base)).setText(R.string.paymentselectionTitle);
        this.passengerDetailHeader = (TextView) findViewById(R.id.txtPassengerDetail);
        this.surchargeAmountView = (TextView) findViewById(R.id.tv_surcharge_amount_rs);
        this.surchargeLayout = (LinearLayout) findViewById(R.id.ll_surcharge);
        this.userId = this.journeyInfo.getUserId();
        if (this.intentExtras != null) {
            this.intentExtras.getInt("JOURNEYID");
        }
        // Journey type 2 means a return trip. Any other value, including 0 set by the discard and
        // cancel actions, is handled as one-way.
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

        // The return-trip branch reads each leg separately and sums the fares. It builds rows for
        // both legs when passengerDetailMode is 1, then builds the fare summaries for both legs.
        if (this.journeyInfo.getJourneyType() == 2) {
            this.discardReturnButton.setVisibility(View.VISIBLE);
            this.journeyType = 2;
            this.onwardServiceTaxPercent = String.valueOf(this.onwardLeg.getServiceTaxPercent());
            this.onwardServiceTaxRoundUp = String.valueOf(this.onwardLeg.getServiceTaxRoundUp());
            this.returnServiceTaxPercent = String.valueOf(this.paymentHelper.getServiceTaxPercent());
            this.returnServiceTaxRoundUp = String.valueOf(this.paymentHelper.getServiceTaxRoundUp());
            this.onwardIncludeTax = this.onwardLeg.getIncludeTax();
            this.returnIncludeTax = this.paymentHelper.getIncludeTax();
            this.onwardBusId = this.onwardLeg.getReferenceNumber();
            this.returnBusId = this.paymentHelper.getReferenceNumber();
            // Both legs' totals must be numeric text. Example: "950" and "900" make totalBaseFare
            // 1850.0, which is the figure shown before any coupon response arrives.
            this.totalBaseFare = Double.parseDouble(onwardLeg.getTotalFare()) + Double.parseDouble(paymentHelper.getTotalFare());
            this.onwardPassengerCount = this.onwardLeg.getSeatCount();
            this.returnPassengerCount = this.paymentHelper.getSeatCount();
            this.onwardAmount = Double.parseDouble(this.onwardLeg.getTotalFare());
            this.returnAmount = Double.parseDouble(this.paymentHelper.getTotalFare());
            this.onwardFare = this.onwardAmount;
            this.returnFare = this.returnAmount;
            // Each session date is split on "-" and reversed into the field used by the coupon
            // request. Both dates need three parts, or indexing part 2 throws.
            this.onwardDateParts = this.journeyInfo.getOnwardDate().split("-");
            this.returnDateParts = this.journeyInfo.getReturnDate().split("-");
            this.onwardDate = this.onwardDateParts[2] + "-" + this.onwardDateParts[1] + "-" + this.onwardDateParts[0];
            this.returnDate = this.returnDateParts[2] + "-" + this.returnDateParts[1] + "-" + this.returnDateParts[0];
            // The surcharge is shown only when the flag is "1" and both legs have a surcharge that
            // is not null, not empty and not "0". If the flag is "1" but either leg fails that
            // test, the surcharge row stays hidden and the total is shown without it.
            if (this.journeyInfo.getSurchargeFlag().equals("1")) {
                if (this.onwardLeg.getSurcharge() != null && !this.onwardLeg.getSurcharge().equals("") && !this.onwardLeg.getSurcharge().equals("0")) {
                    if (this.paymentHelper.getSurcharge() != null && !this.paymentHelper.getSurcharge().equals("") && !this.paymentHelper.getSurcharge().equals("0")) {
                        this.surchargeLayout.setVisibility(View.VISIBLE);
                        this.convenienceFee = Double.parseDouble(this.onwardLeg.getSurcharge()) + Double.parseDouble(this.paymentHelper.getSurcharge());
                        this.surchargeAmountView.setText("" + this.convenienceFee);
                        TextView totalDisplay = this.totalAmountView;
                        StringBuilder totalBuilder = new StringBuilder();
                        totalBuilder.append("");
                        totalBuilder.append(this.totalBaseFare + this.convenienceFee);
                        totalDisplay.setText(totalBuilder.toString());
                    } else {
                        this.totalAmountView.setText("" + this.totalBaseFare);
                    }
                } else {
                    this.totalAmountView.setText("" + this.totalBaseFare);
                }
            } else {
                TextView totalDisplay = this.totalAmountView;
                StringBuilder totalBuilder = new StringBuilder();
                totalBuilder.append("");
                totalBuilder.append(this.totalBaseFare);
                totalDisplay.setText(totalBuilder.toString());
            }
            this.baseFareSum = Double.parseDouble(this.onwardLeg.getBaseFare()) + Double.parseDouble(this.paymentHelper.getBaseFare());
            this.onwardBoardingInfo = this.onwardLeg.getBoardingInfo();
            this.onwardBookingSummary = this.onwardLeg.getSeatSummary();
            this.returnBoardingInfo = this.paymentHelper.getBoardingInfo();
            this.returnBookingSummary = this.paymentHelper.getSeatSummary();
            // One row per seat: name, age, gender spinner and a locked seat field. Seat details
            // are split on "|", and the first comma field of each entry is the seat number. The
            // details need at least getSeatCount entries.
            if (this.passengerDetailMode == 1) {
                this.onwardPassengerDetail.setVisibility(View.VISIBLE);
                this.returnPassengerDetail.setVisibility(View.VISIBLE);
                this.passengerDetailHeader.setVisibility(View.VISIBLE);
                this.onwardPassengerLayout.setVisibility(View.VISIBLE);
                this.onwardPassengerRows = new LinearLayout[this.onwardLeg.getSeatCount()];
                this.onwardNameInputs = new EditText[this.onwardLeg.getSeatCount()];
                this.onwardAgeInputs = new EditText[this.onwardLeg.getSeatCount()];
                this.onwardGenderSpinners = new Spinner[this.onwardLeg.getSeatCount()];
                this.onwardSeatInputs = new EditText[this.onwardLeg.getSeatCount()];
                // The split argument is a regex, so "|" must be escaped. An unescaped "|" would
                // split between every character.
                String[] passengerEntries = this.onwardLeg.getSeatDetails().split("\\|");
                int passengerIndex = 0;
                while (passengerIndex < this.onwardLeg.getSeatCount()) {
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
                    // Passenger names allow at most 30 characters, and nameFilter limits them to
                    // letters, digits and spaces.
                    this.onwardNameInputs[passengerIndex].setFilters(new InputFilter[]{this.nameFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= 17) {
                        this.onwardNameInputs[passengerIndex].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        this.onwardNameInputs[passengerIndex].setGravity(Gravity.CENTER);
                    }
                    this.onwardNameInputs[passengerIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    this.onwardNameInputs[passengerIndex].setBackgroundColor(getResources().getColor(android.R.color.white));
                    // Only the first onward row is prefilled, with the session user name when it
                    // is non-empty. The mobile watcher and the startup check later copy that row
                    // into nameInput.
                    if (this.journeyInfo.getUserName().length() > 0 && passengerIndex == 0) {
                        this.onwardNameInputs[0].setText(this.journeyInfo.getUserName());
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
                    // The seat field reuses nameFilter with a four-character limit. Because the
                    // field is not focusable, the limit only matters for text set by code.
                    this.onwardSeatInputs[passengerIndex].setText(passengerParts[0]);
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
                // Return rows mirror the onward rows, except that no name is prefilled. The user
                // types every return passenger.
                this.returnPassengerLayout.setVisibility(View.VISIBLE);
                this.returnPassengerRows = new LinearLayout[this.paymentHelper.getSeatCount()];
                this.returnNameInputs = new EditText[this.paymentHelper.getSeatCount()];
                this.returnAgeInputs = new EditText[this.paymentHelper.getSeatCount()];
                this.returnGenderSpinners = new Spinner[this.paymentHelper.getSeatCount()];
                this.returnSeatInputs = new EditText[this.paymentHelper.getSeatCount()];
                String[] returnPassengerEntries = this.paymentHelper.getSeatDetails().split("\\|");
                for (passengerIndex = 0; passengerIndex < this.paymentHelper.getSeatCount(); passengerIndex++) {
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
            // Per-seat base fares and taxes arrive as strings with a leading separator, which
            // substring(1) drops. Example: ",500,450" becomes ["500","450"]. Each summary entry is
            // the seat entry, base, tax and their sum, such as "A1,500,25,525.0", joined with "*".
            String[] returnRows = paymentHelper.getSeatDetails().split("\\|");
            // Both fare lists need at least as many entries as there are seat entries. Each value
            // must parse with Double.valueOf, or this loop throws inside onCreate.
            String[] returnBaseFares = paymentHelper.getSeatBaseFares().substring(1).split(",");
            String[] returnTaxAmounts = paymentHelper.getSeatTaxes().substring(1).split(",");
            for (int index = 0; index < returnRows.length; index++) {
                double totalPrice = Double.valueOf(returnBaseFares[index]) + Double.valueOf(returnTaxAmounts[index]);
                if (index == 0) {
                    returnFareSummary = returnRows[index] + "," + returnBaseFares[index] + "," + returnTaxAmounts[index] + "," + totalPrice;
                } else {
                    returnFareSummary = returnFareSummary + "*" + returnRows[index] + "," + returnBaseFares[index] + "," + returnTaxAmounts[index] + "," + totalPrice;
                }
            }
            String[] onwardRows = onwardLeg.getSeatDetails().split("\\|");
            String[] onwardBaseFares = onwardLeg.getSeatBaseFares().substring(1).split(",");
            String[] taxAmounts = onwardLeg.getSeatTaxes().substring(1).split(",");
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
            // request still gets a full argument list. returnServiceTaxPercent and returnServiceTaxRoundUp are numeric
            // strings because they are parsed or sent as numbers later.
            this.journeyType = 1;
            this.onwardIncludeTax = this.onwardLeg.getIncludeTax();
            this.returnIncludeTax = 0;
            this.onwardBusId = this.onwardLeg.getReferenceNumber();
            this.returnBusId = "";
            this.onwardBoardingInfo = this.onwardLeg.getBoardingInfo();
            this.returnServiceTaxPercent = "0.0";
            this.returnServiceTaxRoundUp = "0";
            this.returnBoardingInfo = "";
            this.returnBookingSummary = "";
            this.onwardBookingSummary = this.onwardLeg.getSeatSummary();
            this.onwardAmount = Double.parseDouble(this.onwardLeg.getTotalFare());
            this.onwardFare = this.onwardAmount;
            this.returnAmount = 0;
            this.returnFare = this.returnAmount;
            this.onwardDateParts = this.journeyInfo.getOnwardDate().split("-");
            this.onwardDate = this.onwardDateParts[2] + "-" + this.onwardDateParts[1] + "-" + this.onwardDateParts[0];
            this.returnDate = "";
            this.totalBaseFare = Double.parseDouble(this.onwardLeg.getTotalFare());
            this.onwardPassengerCount = this.onwardLeg.getSeatCount();
            this.onwardServiceTaxPercent = String.valueOf(this.onwardLeg.getServiceTaxPercent());
            this.onwardServiceTaxRoundUp = String.valueOf(this.onwardLeg.getServiceTaxRoundUp());
            this.baseFareSum = Double.parseDouble(this.onwardLeg.getBaseFare());
            // This follows the same rule as the return case, but with the onward surcharge only.
            // When the flag is "1" and the surcharge is missing or "0", the total is shown without
            // it.
            if (this.journeyInfo.getSurchargeFlag().equals("1")) {
                if (this.onwardLeg.getSurcharge() != null && !this.onwardLeg.getSurcharge().equals("") && !this.onwardLeg.getSurcharge().equals("0")) {
                    this.surchargeLayout.setVisibility(View.VISIBLE);
                    this.convenienceFee = Double.parseDouble(this.onwardLeg.getSurcharge());
                    this.surchargeAmountView.setText("" + this.convenienceFee);
                    TextView totalDisplay = this.totalAmountView;
                    StringBuilder totalBuilder = new StringBuilder();
                    totalBuilder.append("");
                    totalBuilder.append(this.totalBaseFare + this.convenienceFee);
                    totalDisplay.setText(totalBuilder.toString());
                } else {
                    this.totalAmountView.setText("" + this.totalBaseFare);
                }
            } else {
                TextView totalDisplay = this.totalAmountView;
                StringBuilder totalBuilder = new StringBuilder();
                totalBuilder.append("");
                totalBuilder.append(this.totalBaseFare);
                totalDisplay.setText(totalBuilder.toString());
            }
            if (this.passengerDetailMode == 1) {
                this.passengerDetailHeader.setVisibility(View.VISIBLE);
                this.onwardPassengerLayout.setVisibility(View.VISIBLE);
                this.onwardPassengerRows = new LinearLayout[this.onwardLeg.getSeatCount()];
                this.onwardNameInputs = new EditText[this.onwardLeg.getSeatCount()];
                this.onwardAgeInputs = new EditText[this.onwardLeg.getSeatCount()];
                this.onwardGenderSpinners = new Spinner[this.onwardLeg.getSeatCount()];
                this.onwardSeatInputs = new EditText[this.onwardLeg.getSeatCount()];
                String[] passengerEntries = this.onwardLeg.getSeatDetails().split("\\|");
                for (int passengerIndex = 0; passengerIndex < this.onwardLeg.getSeatCount(); passengerIndex++) {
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
                    if (this.journeyInfo.getUserName().length() > 0 && passengerIndex == 0) {
                        this.onwardNameInputs[0].setText(this.journeyInfo.getUserName());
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
            String[] onwardBaseFares = onwardLeg.getSeatBaseFares().substring(1).split(",");
            String[] taxValues = onwardLeg.getSeatTaxes().substring(1).split(",");
            for (int idx = 0; idx < onwardRows.length; idx++) {
                double total = Double.valueOf(onwardBaseFares[idx]) + Double.valueOf(taxValues[idx]);
                if (idx == 0) {
                    onwardFareSummary = onwardRows[idx] + "," + onwardBaseFares[idx] + "," + taxValues[idx] + "," + total;
                } else {
                    onwardFareSummary = onwardFareSummary + "*" + onwardRows[idx] + "," + onwardBaseFares[idx] + "," + taxValues[idx] + "," + total;
                }
            }
        }

        // The contact fields start from the saved session values. The name is filled below, and
        // only when the session has one.
        this.mobileInput.setText(this.journeyInfo.getUserMobile());
        this.emailInput.setText(this.journeyInfo.getUserEmail());
        // When passengerDetailMode is 0, the single name field is shown. When it is 1, names come from the
        // passenger rows.
        if (this.passengerDetailMode == 0) {
            this.nameInput.setVisibility(View.VISIBLE);
        }
        if (this.journeyInfo.getUserName().length() > 0) {
            this.nameInput.setText(this.journeyInfo.getUserName());
        }
        // When logged in and any of the three fields is still empty, all three are rewritten from
        // the session. This also replaces a name that was just filled.
        if ((this.mobileInput.getText().toString().length() == 0 || this.emailInput.getText().toString().length() == 0 || this.nameInput.getText().toString().length() == 0) && this.journeyInfo.isLoggedIn()) {
            this.mobileInput.setText(this.journeyInfo.getUserMobile());
            this.nameInput.setText(this.journeyInfo.getUserName());
            this.emailInput.setText(this.journeyInfo.getUserEmail());
        }
        // If the session already supplies a 10-digit mobile number, submission is attempted as
        // soon as the screen opens. When passengerDetailMode is 1, this needs the first onward row to exist
        // and to hold a name. That name is copied into nameInput first.
        if (this.mobileInput.getText().toString() != null && this.mobileInput.getText().toString().length() > 0 && this.mobileInput.getText().toString().length() == 10) {
            if (this.passengerDetailMode == 1) {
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
        // Places the cursor after any prefilled name, so typing appends to it instead of inserting
        // at the start.
        this.nameInput.setSelection(this.nameInput.getText().length());
        this.termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent termsIntent = new Intent(getApplicationContext(), TermsConditionActivity.class);
                startActivity(termsIntent);
            }
        });

        // Reaching ten characters in the mobile field starts the coupon flow without any button.
        // This happens again every time an edit brings the trimmed text back to ten characters.
        this.mobileInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence value, int start, int previous, int changedCount) {
            }

            public void beforeTextChanged(CharSequence value, int start, int changedCount, int after) {
            }

            public void afterTextChanged(Editable value) {
                // The check uses the trimmed text, so ten digits with trailing spaces also trigger
                // it. validateAndSubmit itself sends the untrimmed field text.
                if (value.toString().trim().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
                    if (!connectivityChecker.isConnected()) {
                        DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.checkyournetConnction));
                    } else {
                        if (passengerDetailMode == 1) {
                            // When passengerDetailMode is 1, the first onward passenger row is the source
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

        // Builds the journey dialog from the leg objects, not from the coupon response. Base fare,
        // GST and totals shown here therefore do not include any discount. Seat numbers are the
        // first comma field of each entry, joined with "|".
        this.viewInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog journeyInfoDialog;
                if (journeyInfo.getJourneyType() == 2) {
                    // The return-trip dialog shows two blocks, onward then return, with the cities
                    // swapped for the return block and the return date taken from the session.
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
                    // With the surcharge flag at "1", getSurcharge must parse as a number here,
                    // because it is added to the leg total. This check does not look at empty or
                    // "0" values the way onCreate does.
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
                        sb.append(onwardLeg.getSeatCount());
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
                        sb.append(onwardLeg.getSeatCount());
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
                        sb2.append(paymentHelper.getSeatCount());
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
                        sb2.append(paymentHelper.getSeatCount());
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
                        sb3.append(onwardLeg.getSeatCount());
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
                        sb3.append(onwardLeg.getSeatCount());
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

        // The discard dialog reuses the exit layout. Confirming switches the session to journey
        // type 0 and opens the one-way payment screen.
        this.discardReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2 = new Dialog(PaymentSelectionActivity.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.exitdialog);
                dialog2.setCancelable(false);
                TextView titleView = (TextView) dialog2.findViewById(R.id.txtTitle);
                titleView.setText(getResources().getString(R.string.discardreturntripdialog));
                Button positiveButton = (Button) dialog2.findViewById(R.id.btnPositive);
                Button negativeButton = (Button) dialog2.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.cancel();
                        // The session journey type is written before the next screen starts, so it
                        // reads the changed type from the session.
                        journeyInfo.setJourneyType(0);
                        Intent returnIntent = new Intent(getApplicationContext(), PaymentSelectionActivityV2.class);
                        startActivity(returnIntent);
                        finish();
                        try {
                            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                        } catch (Exception e) {
                        }
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.cancel();
                    }
                });
                dialog2.show();
            }
        });

        // Pressing Redeem only reveals the code field and its button and hides itself. No request
        // is sent until the code button is pressed.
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

        // The checks run in this order, and the first failure shows its alert: code present,
        // contact not both empty, email present, mobile present, ten-digit mobile, email format,
        // network. nameData, mobileData and emailData fall back to session values.
        this.redeemCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameData = nameInput.getText().toString().length() > 0 ? nameInput.getText().toString() : journeyInfo.getUserName();
                mobileData = mobileInput.getText().toString().length() > 0 ? mobileInput.getText().toString() : journeyInfo.getUserMobile();
                emailData = emailInput.getText().toString().length() > 0 ? emailInput.getText().toString() : journeyInfo.getUserEmail();
                // A code of only spaces counts as empty because it is trimmed, and the trimmed
                // code is what is sent.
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
                    // Pay stays disabled until an apply response yields a positive total. With
                    // couponApplying at 1 and paymentAllowed at 0, that response shows the coupon
                    // message and does not open the booking dialog.
                    payButton.setEnabled(false);
                    couponApplying = 1;
                    paymentAllowed = 0;
                    try {
                        progressDialog = new ProgressDialog(PaymentSelectionActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(R.string.LoadingPleaseWait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                    }
                    requestedCouponCode = couponCodeInput.getText().toString().trim();
                    // On API 11 and later, the task runs on the thread pool executor, so it does
                    // not queue behind other AsyncTasks. Older versions use plain execute.
                    // onwardServiceTaxPercent and returnServiceTaxPercent go through Double.valueOf, so both must hold
                    // numeric text. This is why the one-way branch sets returnServiceTaxPercent to "0.0".
                    if (Build.VERSION.SDK_INT >= 11) {
                        FetchCouponTask couponTask = new FetchCouponTask();
                        couponTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"ApplyDiscountCoupon", apiClient.applyDiscountCoupon(userId, requestedCouponCode, emailInput.getText().toString(), onwardIncludeTax, returnIncludeTax, bookingType, mobileInput.getText().toString(), onwardPassengerCount, onwardFare, onwardBusId, returnBusId, contactNumber, returnPassengerCount, returnFare, "", "", onwardBookingSummary, returnBookingSummary, Double.valueOf(onwardServiceTaxPercent), Double.valueOf(returnServiceTaxPercent), onwardServiceTaxRoundUp, returnServiceTaxRoundUp)});
                    } else {
                        FetchCouponTask couponTask = new FetchCouponTask();
                        couponTask.execute(new String[]{"ApplyDiscountCoupon", apiClient.applyDiscountCoupon(userId, requestedCouponCode, emailInput.getText().toString(), onwardIncludeTax, returnIncludeTax, bookingType, mobileInput.getText().toString(), onwardPassengerCount, onwardFare, onwardBusId, returnBusId, contactNumber, returnPassengerCount, returnFare, "", "", onwardBookingSummary, returnBookingSummary, Double.valueOf(onwardServiceTaxPercent), Double.valueOf(returnServiceTaxPercent), onwardServiceTaxRoundUp, returnServiceTaxRoundUp)});
                    }
                }
            }
        });

        // Pay checks, in order: network, passenger rows when mode is 1, feature flag 5, contact
        // fields, email and mobile format, terms. Only when all pass does it set paymentAllowed to
        // 1 and restart the coupon flow, which then opens the confirmation dialog.
        this.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!connectivityChecker.isConnected()) {
                    DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.checkyournetConnction));
                } else {
                    if (passengerDetailMode == 1) {
                        // A blank name stops the loop and produces the name alert after the loops.
                        // A blank age shows the age alert and returns at once. Because the loop
                        // checks the name first, a row with both blank gives the name alert.
                        boolean validationPassed = true;
                        if (journeyInfo.getJourneyType() == 2) {
                            int idx = 0;
                            while (true) {
                                if (idx >= onwardLeg.getSeatCount()) {
                                    break;
                                }
                                // Names and ages are joined with commas in row order. Example:
                                // rows aged 30 and 28 give onwardAges "30,28". The loop restarts
                                // the string at index 0, so values from an earlier tap are not
                                // kept.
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
                            // Return rows are checked only when every onward row passed. An onward
                            // failure therefore never reports on the return rows.
                            if (validationPassed) {
                                int idx2 = 0;
                                while (true) {
                                    if (idx2 >= paymentHelper.getSeatCount()) {
                                        break;
                                    }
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
                                if (idx >= onwardLeg.getSeatCount()) {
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
                        // Reached only when a name was blank. Age failures have already returned
                        // with their own alert.
                        if (!validationPassed) {
                            DialogUtils.showAlert(PaymentSelectionActivity.this, getString(R.string.validName));
                            return;
                        }
                        // Every summary, seat list and gender string is reset to empty before
                        // being rebuilt. Each loop below reassigns at index 0 and appends after
                        // that, so a second tap on Pay produces fresh strings instead of adding
                        // onto the first attempt's values. When passengerDetailMode is 0 this whole block
                        // is skipped, and the booking summaries keep the values read from
                        // onwardLeg and paymentHelper at setup.
                        onwardBookingSummary = returnBookingSummary = onwardSeatList = returnSeatList = onwardGenders = returnGenders = "";
                        if (journeyInfo.getJourneyType() == 2) {
                            String[] onwardSegments = onwardLeg.getSeatDetails().split("\\|");
                            String[] fareValues = onwardLeg.getSeatBaseFares().substring(1).split(",");
                            String[] taxValues = onwardLeg.getSeatTaxes().substring(1).split(",");
                            for (int legIdx = 0; legIdx < onwardSegments.length; legIdx++) {
                                double totalPrice = Double.valueOf(fareValues[legIdx]) + Double.valueOf(taxValues[legIdx]);
                                String[] segmentParts = onwardSegments[legIdx].split(",");
                                if (legIdx == 0) {
                                    // Each entry is seat, gender, base fare, tax and their sum,
                                    // joined with "#". Example: "A1,M,500,25,525.0". The
                                    // default-coupon response rebuilds these summaries and seat
                                    // lists the same way, but the gender strings are built only
                                    // here.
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
                            String[] returnFares = paymentHelper.getSeatBaseFares().substring(1).split(",");
                            String[] returnTaxes = paymentHelper.getSeatTaxes().substring(1).split(",");
                            for (int legIdx = 0; legIdx < paymentHelper.getSeatCount(); legIdx++) {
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
                            String[] singleFares = onwardLeg.getSeatBaseFares().substring(1).split(",");
                            String[] singleTaxes = onwardLeg.getSeatTaxes().substring(1).split(",");
                            for (int i = 0; i < onwardLeg.getSeatCount(); i++) {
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
                    // Flag index 5 at "0" opens the disabled screen and leaves this one open
                    // beneath it. None of the contact checks below run in that case.
                    if (tripFields[5].equals("0")) {
                        Intent disabledIntent = new Intent(getApplicationContext(), DisabledActivity.class);
                        startActivity(disabledIntent);
                    } else if (nameInput.getText().toString().length() > 0 && mobileInput.getText().toString().length() > 0 && emailInput.getText().toString().length() > 0) {
                        if (!emailInput.getText().toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                            emailInput.setError(getString(R.string.validEmail));
                        } else if (!mobileInput.getText().toString().matches("^[0-9]{10}$")) {
                            mobileInput.setError(getString(R.string.validMobileNo));
                        } else if (termsCheckBox.isChecked()) {
                            paymentAllowed = 1;
                            payButton.setEnabled(false);
                            // A blank coupon field falls back to the code already applied, so
                            // paying does not drop a coupon from an earlier response.
                            requestedCouponCode = couponCodeInput.getText().toString().trim().length() > 0 ? couponCodeInput.getText().toString().trim() : appliedCoupon;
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

        // Cancelling resets the session journey type to 0. It then clears the whole task stack, so
        // the back key cannot return to this payment screen.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2 = new Dialog(PaymentSelectionActivity.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.exitdialog);
                dialog2.setCancelable(false);
                TextView titleView = (TextView) dialog2.findViewById(R.id.txtTitle);
                titleView.setText(getResources().getString(R.string.canceltransaction));
                Button positiveButton = (Button) dialog2.findViewById(R.id.btnPositive);
                Button negativeButton = (Button) dialog2.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.cancel();
                        journeyInfo.setJourneyType(0);
                        Intent selectJourneyIntent = new Intent(getApplicationContext(), SelectJourneyActivity.class);
                        // NEW_TASK together with CLEAR_TASK starts the journey selection as the
                        // only activity in a new task stack.
                        selectJourneyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(selectJourneyIntent);
                        finish();
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2.cancel();
                    }
                });
                dialog2.show();
            }
        });

        // The back arrow finishes with a slide animation. The system back key goes through
        // onBackPressed and finishes without one.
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

    /**
     * Runs on every resume, including the first one after onCreate. Flag index 1 at "0" opens the
     * disabled screen and finishes this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tripFields[1].equals("0")) {
            Intent disabledIntent = new Intent(getApplicationContext(), DisabledActivity.class);
            startActivity(disabledIntent);
            finish();
        }
    }

    /**
     * Starts the coupon chain: it checks the email, disables Pay, shows progress and sends
     * FetchDefaultDiscountCoupon. The response to that sends ApplyDiscountCoupon with the default
     * code. Callers set paymentAllowed first to choose whether the chain ends in the booking
     * dialog.
     */
    public void validateAndSubmit() {
        passengerEmail = emailInput.getText().toString();
        mobileText = mobileInput.getText().toString();
        // The contact number is set from the mobile field only when still empty. Later calls keep
        // the first value until the apply handler replaces it.
        if (contactNumber == null || contactNumber.length() <= 0) {
            contactNumber = mobileText;
        }
        // An empty and a badly formed email give the same message. Because Pay was not disabled
        // yet on these paths, the button keeps its current state.
        if (passengerEmail != null && passengerEmail.length() > 0) {
            if (passengerEmail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                payButton.setEnabled(false);
                try {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage("Loading,Please Wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {
                }
                // The default-coupon request carries the passenger identity, both reversed dates,
                // both bus ids and journeyType. For one-way trips, returnDate and returnBusId are
                // empty strings.
                if (Build.VERSION.SDK_INT >= 11)
                    new FetchCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "FetchDefaultDiscountCoupon", serviceClient.fetchDefaultDiscountCoupon(userId, emailInput.getText().toString(), onwardDate, mobileInput.getText().toString(), nameInput.getText().toString(), onwardBusId, returnDate, returnBusId, journeyType));
                else
                    new FetchCouponTask().execute("FetchDefaultDiscountCoupon", serviceClient.fetchDefaultDiscountCoupon(userId, emailInput.getText().toString(), onwardDate, mobileInput.getText().toString(), nameInput.getText().toString(), onwardBusId, returnDate, returnBusId, journeyType));
            } else {
                com.galnofen.khairatransporters.utils.DialogUtils.showMessage(this, getString(com.galnofen.khairatransporters.R.string.validEmail));
            }
        } else {
            com.galnofen.khairatransporters.utils.DialogUtils.showMessage(this, getString(com.galnofen.khairatransporters.R.string.validEmail));
        }
    }


    /**
     * Reads the default coupon code from every element with the given tag. The last element that
     * has a CouponCode child wins. When no element has one, couponCode keeps its previous value.
     */
    public void parseCouponCodes(String xml, String tagName) {
        Document document = parserClient.parseXml(xml);
        NodeList nodeList = document.getElementsByTagName(tagName);
        if (nodeList.getLength() > 0) {
            // The loop runs to getLength inclusive. NodeList.item returns null for that index, and
            // the null check skips it.
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        couponCode = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads BlockID, Status and Message from the block response and files them by bookingStep as
     * the first or second result. A missing tag leaves that field as it was, so the result can
     * carry over from an earlier response.
     */
    public void parseBlockStatuses(String xml, String tagName) {
        Document document = parserClient.parseXml(xml);
        NodeList nodeList = document.getElementsByTagName(tagName);
        if (nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        blockId = element.getElementsByTagName("BlockID").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        pendingMessage = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        blockMessage = element.getElementsByTagName("Message").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    // The first call stores the first block result, the second call the next one
                    if (bookingStep == 0) {
                        firstStatus = pendingMessage;
                        firstBlockId = blockId;
                    } else if (bookingStep == 1) {
                        returnSeatErrorMessage = pendingMessage;
                        returnBlockStatus = blockId;
                    }
                }
            }
        }
        // bookingStep rises once per call, even when no element matched. A malformed response
        // still counts as one of the two results the return-trip insert waits for.
        bookingStep++;
    }

    /**
     * Fills one slot per response element in the parallel arrays, and couponId, couponCode and
     * couponMessage with the last value seen. A missing or unparsable tag leaves that slot at 0,
     * 0.0 or null, because each read has its own try.
     */
    public void parseFareDetails(String xml, String tagName) {
        Document document = parserClient.parseXml(xml);
        NodeList nodeList = document.getElementsByTagName(tagName);
        // The arrays are reallocated on every call with the element count, so nothing carries over
        // between responses. With zero elements they are empty, and the apply handler's loop adds
        // nothing.
        journeyTypes = new int[nodeList.getLength()];
        baseFares = new double[nodeList.getLength()];
        gstWithoutRoundUpAmounts = new double[nodeList.getLength()];
        gstArray = new double[nodeList.getLength()];
        payableAmounts = new double[nodeList.getLength()];
        discountAmounts = new double[nodeList.getLength()];
        roundUpAmounts = new double[nodeList.getLength()];
        baseFareLists = new String[nodeList.getLength()];
        serviceTaxLists = new String[nodeList.getLength()];
        roundUpLists = new String[nodeList.getLength()];
        seatStrings = new String[nodeList.getLength()];
        discountStatuses = new int[nodeList.getLength()];
        if (nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        journeyTypes[i] = Integer.parseInt(element.getElementsByTagName("JourneyType").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        couponId = Integer.parseInt(element.getElementsByTagName("CouponId").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        couponCode = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        baseFares[i] = Double.valueOf(element.getElementsByTagName("TotalBaseFare").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        gstWithoutRoundUpAmounts[i] = Double.valueOf(element.getElementsByTagName("TotalStaxWithOutRoundUp").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        gstArray[i] = Double.valueOf(element.getElementsByTagName("TotalStax").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        payableAmounts[i] = Double.valueOf(element.getElementsByTagName("Totalpayableamount").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        discountAmounts[i] = Double.valueOf(element.getElementsByTagName("TotalDiscount").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        roundUpAmounts[i] = Double.valueOf(element.getElementsByTagName("STaxRoundUpAmount").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        baseFareLists[i] = element.getElementsByTagName("BaseFareList").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        serviceTaxLists[i] = element.getElementsByTagName("ServiceTaxList").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        roundUpLists[i] = element.getElementsByTagName("RoundUpList").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        couponMessage = element.getElementsByTagName("CouponMsg").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        seatStrings[i] = element.getElementsByTagName("SeatStringPara").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        discountStatuses[i] = Integer.parseInt(element.getElementsByTagName("DiscountStatus").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads OrderNo, PGURL and StatusMessage from the order response. A missing tag keeps the
     * field's previous value, so a later check can see an order number from an earlier response.
     */
    public void parsePaymentResponse(String xml, String tagName) {
        Document document = parserClient.parseXml(xml);
        NodeList nodeList = document.getElementsByTagName(tagName);
        if (nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        orderId = element.getElementsByTagName("OrderNo").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        pgUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        alertMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Returns the MD5 digest of the input as lowercase hex, 32 characters for the 16 digest bytes.
     * getBytes uses the platform default charset. It returns null only when the MD5 algorithm is
     * unavailable.
     */
    public String md5(String inputString) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(inputString.getBytes());
            byte[] digestBytes = messageDigest.digest();
            StringBuffer hexBuffer = new StringBuffer();
            for (int i = 0; i < digestBytes.length; ++i) {
                // "& 0xFF" turns the signed byte into 0 to 255, so -1 becomes "ff" and not
                // "ffffffff". The loop pads single digits, so 0x0a becomes "0a".
                String hexString = Integer.toHexString(digestBytes[i] & 0xFF);
                while (hexString.length() < 2) {
                    hexString = "0" + hexString;
                }
                hexBuffer.append(hexString);
            }
            return hexBuffer.toString();
        } catch (NoSuchAlgorithmException algorithmException) {
            algorithmException.printStackTrace();
        }
        return null;
    }

    /**
     * Finishes without the slide animation that the on-screen back arrow uses.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    // Runs one web service call per action and handles its response on the UI thread.
    public class FetchCouponTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask makes writes in the
         * background step visible to the UI-thread callback, so the value is the action of this
         * task.
         */
        String action;

        @Override
        protected String doInBackground(final String... strings) {
            this.action = strings[0];
            // Argument 0 is the action name and argument 1 the request body. The service client
            // returns the response text, and an empty string marks a failed call.
            return searchApiClient.callService(this.action, strings[1]);
        }

        @Override
        protected void onPostExecute(final String string) {
            // An empty response clears both flags and dismisses progress, then opens the network
            // error screen for every action. Pay is not re-enabled here.
            if (string.equals("")) {
                paymentAllowed = 0;
                couponApplying = 0;
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e8) {
                }
                // Only the two coupon actions clear the mobile field. Clearing it changes the text
                // to length 0, so the watcher does not start another request.
                if (this.action.equals("FetchDefaultDiscountCoupon") || this.action.equals("ApplyDiscountCoupon")) {
                    mobileInput.setText("");
                    mobileInput.setError("Something Went Wrong,Please Re-Enter Mobile No");
                    mobileInput.requestFocus();
                }
                final Intent myIntent = new Intent(PaymentSelectionActivity.this, InternetErrorActivity.class);
                myIntent.putExtra("caller", "PaymentSelectionActivity");
                startActivity(myIntent);
            } else if (this.action.equals("FetchDefaultDiscountCoupon")) {
                parseCouponCodes(string, "DefaultDiscountCoupon");
                try {
                    // A non-empty code becomes appliedCoupon. An empty code, or a null one, which
                    // makes equals throw and lands in the catch, sets both to "" so the apply
                    // request carries no code.
                    if (!couponCode.equals("")) {
                        if (couponCode != null || couponCode.length() > 0) {
                            appliedCoupon = couponCode;
                        } else {
                            appliedCoupon = "";
                            couponCode = "";
                        }
                    } else {
                        appliedCoupon = "";
                        couponCode = "";
                    }
                } catch (Exception e22) {
                    appliedCoupon = "";
                    couponCode = "";
                }
                // Cleared before either branch rebuilds them. In mode 1, a loop that does not run
                // leaves them empty instead of holding the previous values.
                onwardBookingSummary = "";
                returnBookingSummary = "";
                onwardSeatList = "";
                returnSeatList = "";
                // passengerDetailMode 1 builds the seat strings here from per-seat fares and the selected
                // genders. Any other mode takes the precomputed summaries from each leg.
                if (passengerDetailMode == 1) {
                    if (journeyInfo.getJourneyType() == 2) {
                        final String[] onwardSeatArray = onwardLeg.getSeatDetails().split("\\|");
                        final String[] onwardFareArr = onwardLeg.getSeatBaseFares().substring(1).split(",");
                        final String[] onwardServiceArr = onwardLeg.getSeatTaxes().substring(1).split(",");
                        for (int i = 0; i < onwardSeatArray.length; ++i) {
                            final double total = Double.valueOf(onwardFareArr[i]) + Double.valueOf(onwardServiceArr[i]);
                            final String[] seatData = onwardSeatArray[i].split(",");
                            if (i == 0) {
                                onwardBookingSummary = seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardFareArr[i] + "," + onwardServiceArr[i] + "," + total;
                                onwardSeatList = seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardBookingSummary = onwardBookingSummary + "#" + seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardFareArr[i] + "," + onwardServiceArr[i] + "," + total;
                                onwardSeatList = onwardSeatList + "|" + seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                        final String[] returnSeatArray = returnLeg.getSeatDetails().split("\\|");
                        final String[] returnFareArr = returnLeg.getSeatBaseFares().substring(1).split(",");
                        final String[] returnServiceArr = returnLeg.getSeatTaxes().substring(1).split(",");
                        // The return arrays and returnGenderSpinners must hold at least
                        // getSeatCount() entries.
                        for (int j = 0; j < returnLeg.getSeatCount(); ++j) {
                            final double total2 = Double.valueOf(returnFareArr[j]) + Double.valueOf(returnServiceArr[j]);
                            final String[] seatData2 = returnSeatArray[j].split(",");
                            if (j == 0) {
                                returnBookingSummary = seatData2[0] + "," + returnGenderSpinners[j].getSelectedItem().toString() + "," + returnFareArr[j] + "," + returnServiceArr[j] + "," + total2;
                                returnSeatList = seatData2[0] + "," + returnGenderSpinners[j].getSelectedItem().toString();
                            } else {
                                returnBookingSummary = returnBookingSummary + "#" + seatData2[0] + "," + returnGenderSpinners[j].getSelectedItem().toString() + "," + returnFareArr[j] + "," + returnServiceArr[j] + "," + total2;
                                returnSeatList = returnSeatList + "|" + seatData2[0] + "," + returnGenderSpinners[j].getSelectedItem().toString();
                            }
                        }
                    } else {
                        returnBookingSummary = "";
                        final String[] onwardSeatArray = onwardLeg.getSeatDetails().split("\\|");
                        final String[] onwardFareArr = onwardLeg.getSeatBaseFares().substring(1).split(",");
                        final String[] onwardServiceArr = onwardLeg.getSeatTaxes().substring(1).split(",");
                        for (int i = 0; i < onwardLeg.getSeatCount(); ++i) {
                            final double total = Double.valueOf(onwardFareArr[i]) + Double.valueOf(onwardServiceArr[i]);
                            final String[] seatData = onwardSeatArray[i].split(",");
                            if (i == 0) {
                                onwardBookingSummary = seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardFareArr[i] + "," + onwardServiceArr[i] + "," + total;
                                onwardSeatList = seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardBookingSummary = onwardBookingSummary + "#" + seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardFareArr[i] + "," + onwardServiceArr[i] + "," + total;
                                onwardSeatList = onwardSeatList + "|" + seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }
                } else {
                    // Mode 0 has no passenger rows, so names and ages are sent empty. Seat lists,
                    // genders and summaries come straight from each leg's stored strings.
                    if (journeyInfo.getJourneyType() == 2) {
                        onwardBookingSummary = onwardLeg.getSeatSummary();
                        returnBookingSummary = returnLeg.getSeatSummary();
                        onwardSeatList = onwardLeg.getSeatDetails();
                        returnSeatList = returnLeg.getSeatDetails();
                        onwardNames = "";
                        returnNames = "";
                        onwardAges = "";
                        returnAges = "";
                        onwardGenders = onwardLeg.getSeatGenders();
                        returnGenders = returnLeg.getSeatGenders();
                    } else {
                        onwardBookingSummary = onwardLeg.getSeatSummary();
                        returnBookingSummary = "";
                        onwardSeatList = onwardLeg.getSeatDetails();
                        returnSeatList = "";
                        onwardNames = "";
                        returnNames = "";
                        onwardAges = "";
                        returnAges = "";
                        onwardGenders = onwardLeg.getSeatGenders();
                        returnGenders = "";
                    }
                }
                if (Build.VERSION.SDK_INT >= 11) {
                    // onwardServiceTaxPercent and returnServiceTaxPercent must be numeric strings, or Double.valueOf
                    // throws here and no apply request is sent.
                    new FetchCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "ApplyDiscountCoupon", apiClient.applyDiscountCoupon(userId, appliedCoupon, emailInput.getText().toString(), onwardIncludeTax, returnIncludeTax, bookingType, mobileInput.getText().toString(), onwardPassengerCount, onwardFare, onwardBusId, returnBusId, contactNumber, returnPassengerCount, returnFare, "", "", onwardBookingSummary, returnBookingSummary, Double.valueOf(onwardServiceTaxPercent), Double.valueOf(returnServiceTaxPercent), onwardServiceTaxRoundUp, returnServiceTaxRoundUp));
                } else {
                    new FetchCouponTask().execute("ApplyDiscountCoupon", apiClient.applyDiscountCoupon(userId, appliedCoupon, emailInput.getText().toString(), onwardIncludeTax, returnIncludeTax, bookingType, mobileInput.getText().toString(), onwardPassengerCount, onwardFare, onwardBusId, returnBusId, contactNumber, returnPassengerCount, returnFare, "", "", onwardBookingSummary, returnBookingSummary, Double.valueOf(onwardServiceTaxPercent), Double.valueOf(returnServiceTaxPercent), onwardServiceTaxRoundUp, returnServiceTaxRoundUp));
                }
            } else if (this.action.equals("ApplyDiscountCoupon")) {
                // The apply response ends the coupon chain. It updates totals and visible rows,
                // may show the coupon message, and when paymentAllowed is 1 opens the booking
                // confirmation.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e33) {
                }
                parseFareDetails(string, "DefaultDiscountCoupon");
                // Per-leg payable, discount and GST values are reset, so a leg missing from the
                // response adds zero to the totals below. For a one-way trip the return figures
                // therefore stay 0.
                totalBaseFare = 0.0;
                subtotal = 0.0;
                onwardDiscount = 0.0;
                returnDiscount = 0.0;
                onwardAmount = 0.0;
                returnAmount = 0.0;
                onwardGst =0.0;
                returnGst = 0.0;
                baseFareSum= 0.0;
                // With no entries in the response, count is 0 and appliedCoupon keeps its value
                // from the default response. Every total then stays 0.0, which leads to the
                // re-enter-mobile error below.
                final int count = journeyTypes.length;
                for (int i = 0; i < count; ++i) {
                    appliedCoupon = couponCode;
                    appliedCouponId = couponId;
                    seatCategory = "General";

                    // 1 = onward leg, 2 = return leg
                    if (journeyTypes[i] == 1) {
                        {
                            onwardBaseFare = baseFares[i];
                            onwardGst = gstArray[i];
                            onwardGstWithoutRoundUp = gstWithoutRoundUpAmounts[i];
                            onwardAmount = payableAmounts[i];
                            onwardDiscount = discountAmounts[i];
                            onwardRoundUp = roundUpAmounts[i];
                            onwardBaseFareList = baseFareLists[i];
                            onwardGstList = serviceTaxLists[i];
                            onwardRoundUpList = roundUpLists[i];
                            // Each leg's boarding info is replaced by the entry's SeatStringPara,
                            // and that value, not the one read in onCreate, goes with the order
                            // insert.
                            onwardBoardingInfo = seatStrings[i];
                        }
                    } else if (journeyTypes[i] == 2) {
                        {
                            returnBaseFare = baseFares[i];
                            returnGstWithoutRoundUp = gstWithoutRoundUpAmounts[i];
                            returnGst = gstArray[i];
                            returnAmount = payableAmounts[i];
                            returnDiscount = discountAmounts[i];
                            returnRoundUp = roundUpAmounts[i];
                            returnBaseFareList = baseFareLists[i];
                            returnGstList = serviceTaxLists[i];
                            returnRoundUpList = roundUpLists[i];
                            returnBoardingInfo = seatStrings[i];
                        }
                    }
                }
                // Despite its name, totalBaseFare is the sum of the legs' payable amounts.
                // totalDiscount is the rounded sum of their discount entries. Example: payables
                // 950 and 900 give 1850.0, and discounts 50 and 40 give 90.0.
                totalBaseFare = onwardAmount + returnAmount;
                totalDiscount = onwardDiscount + returnDiscount;
                totalDiscount = AppConfig.roundOff(totalDiscount);
                totalGst = (onwardGst) + (returnGst);
                totalGst = AppConfig.roundOff(totalGst);
                // onwardBaseFare and returnBaseFare are not cleared before the loop. A leg absent
                // from this response adds whatever it held before, 0.0 if never set.
                baseFareSum = onwardBaseFare + returnBaseFare;
                payableDiscount = totalDiscount;
                // The ticket row shows the pre-discount amount, baseFareSum plus totalDiscount. It
                // appears when there is both a base fare and a discount, or any GST. Example: 1800
                // and 90 show 1890.0.
                if ((baseFareSum > 0.0 && totalDiscount > 0.0)
                        || totalGst > 0.0) {
                    ticketAmountView.setVisibility(View.VISIBLE);
                    ticketAmountRsView.setVisibility(View.VISIBLE);
                    ticketAmountView.setText("Total Amount : ");
                    ticketAmountRsView.setText(String .valueOf(baseFareSum + totalDiscount));
                } else {
                    ticketAmountView.setVisibility(View.GONE);
                    ticketAmountRsView.setVisibility(View.GONE);
                }
                // Under the flag, convenienceFee is added back. Example: 1850.0 payable with 40.0
                // surcharge shows 1890.0. When the surcharge row was hidden in onCreate, the fee
                // is 0.0 and nothing changes.
                if (journeyInfo.getSurchargeFlag().equals("1")) {
                    totalAmountView.setText(""
                            + (totalBaseFare + convenienceFee));
                } else {
                    totalAmountView.setText(String.valueOf(totalBaseFare));
                }
                if (totalDiscount > 0.0) {
                    discountAmountView.setVisibility(View.VISIBLE);
                    discountAmountRsView.setVisibility(View.VISIBLE);
                    discountAmountRsView.setText(String.valueOf(totalDiscount));
                } else {
                    discountAmountView.setVisibility(View.GONE);
                    discountAmountRsView.setVisibility(View.GONE);
                }
                // A zero or negative total clears the mobile field with an error and blocks the
                // booking. Pay stays disabled because only the else branch enables it.
                if (totalBaseFare <= 0.0) {
                    mobileInput.setError(getString(R.string.pleaseReentermobilenumber));
                    mobileInput.setText("");
                    mobileInput.requestFocus();
                    paymentAllowed = 0;
                } else {
                    payButton.setEnabled(true);
                }
                if (totalGst > 0.0) {
                    gstLabel.setVisibility(View.VISIBLE);
                    gstValue.setVisibility(View.VISIBLE);
                    gstValue.setText(String.valueOf(totalGst));
                } else {
                    gstLabel.setVisibility(View.GONE);
                    gstValue.setVisibility(View.GONE);
                }
                // Only a redeem request sets couponApplying, so automatic refreshes never show
                // this dialog. The title shows couponMessage from the last parsed entry.
                if (couponApplying == 1){
                    try {
                    dialog2 = new Dialog(PaymentSelectionActivity.this);
                    // FEATURE_NO_TITLE must be requested before
                    // setContentView, or the call throws.
                    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog2.setContentView(R.layout.exitdialog);
                    dialog2.setCancelable(false);
                    ((TextView) dialog2.findViewById(R.id.txtTitle)).setText(couponMessage);
                        final Button okButton = (Button) dialog2.findViewById(R.id.btnPositive);
                        okButton.setText("OK");
                        okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog2.cancel();
                            couponApplying = 0;
                        }
                    });
                        final Button btnCancel = (Button) dialog2.findViewById(R.id.btnNegative);
                        btnCancel.setVisibility(View.GONE);
                    dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog2.show();
                    } catch (Exception e9) {
                        e9.printStackTrace();
                    }
                }

                // The booking dialog needs a positive total, an enabled Pay button and
                // paymentAllowed at 1. Together these mean the user pressed Pay and this response
                // gave a valid fare.
                if (totalBaseFare > 0.0 && payButton.isEnabled() && paymentAllowed == 1) {
                    bookingStep = 0;
                    passengerName = nameInput.getText().toString();
                    mobileText = mobileInput.getText().toString();
                    // The session mobile is preferred as the contact number, and the typed mobile
                    // is used only when the session has none.
                    if (journeyInfo.getUserMobile().equals(""))
                        contactNumber = mobileInput.getText().toString();
                    else
                        contactNumber = journeyInfo.getUserMobile();
                    passengerEmail = emailInput.getText().toString();
                    if (journeyInfo.getJourneyType() == 2) {
                        String onwardSummary;
                        // With a discount, the Base Fare line adds back the leg's discount, for
                        // example 800 + 50 = 850.0. When the surcharge flag is "1", getSurcharge()
                        // must parse as a double.
                        if (totalDiscount > 0.0) {
                            if (!journeyInfo.getSurchargeFlag().equals("1")) {
                                onwardSummary = "\n\n\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getOnwardDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getSeatCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + (onwardBaseFare + onwardDiscount) + "\nGST: \t" + onwardGst + "\nTotal Amount: \t" + onwardAmount;
                            } else {
                                onwardSummary = "\n\n\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getOnwardDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getSeatCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + (onwardBaseFare + onwardDiscount) + "\nGST: \t" + onwardGst + "\nSurcharge: \t" + onwardLeg.getSurcharge() + "\nTotal Amount: \t" + (onwardAmount + Double.parseDouble(onwardLeg.getSurcharge()));
                            }
                        } else if (!journeyInfo.getSurchargeFlag().equals("1")) {
                            onwardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getOnwardDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getSeatCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare + "\nGST: \t" + onwardGst + "\nTotal Amount: \t" + onwardAmount;
                        } else {
                            onwardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getOnwardDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getSeatCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare + "\nGST: \t" + onwardGst + "\nSurcharge: \t" + onwardLeg.getSurcharge() + "\nTotal Amount: \t" + (onwardAmount + Double.parseDouble(onwardLeg.getSurcharge()));
                        }

                        String returnSummary;
                        if (totalDiscount > 0.0) {
                            if (!journeyInfo.getSurchargeFlag().equals("1")) {
                                returnSummary = "\t*Return Journey*\n\n" + journeyInfo.getToCityName() + " To " + journeyInfo.getFromCityName() + "\nJourney Date: \t" + journeyInfo.getReturnDate() + "\nDeparture Time: \t" + returnLeg.getDepartureTime() + "\nArrival Time: \t" + returnLeg.getArrivalTime() + "\nTotal Passenger: \t" + returnLeg.getSeatCount() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + (returnBaseFare + returnDiscount) + "\nGST: \t" + returnGst + "\nTotal Amount: \t" + returnAmount + "\n\nTotal Discount Amount: \t" + totalDiscount + "\n\nTotal Payable Amount : \t" + totalBaseFare;
                            } else {
                                returnSummary = "\t*Return Journey*\n\n" + journeyInfo.getToCityName() + " To " + journeyInfo.getFromCityName() + "\nJourney Date: \t" + journeyInfo.getReturnDate() + "\nDeparture Time: \t" + returnLeg.getDepartureTime() + "\nArrival Time: \t" + returnLeg.getArrivalTime() + "\nTotal Passenger: \t" + returnLeg.getSeatCount() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + (returnBaseFare + returnDiscount) + "\nGST: \t" + returnGst + "\nSurcharge: \t" + returnLeg.getSurcharge() + "\n\nTotal Discount Amount: \t" + totalDiscount + "\nTotal Amount: \t" + (returnAmount + Double.parseDouble(returnLeg.getSurcharge())) + "\n\nTotal Payable Amount : \t" + (totalBaseFare + convenienceFee);
                            }
                        } else if (!journeyInfo.getSurchargeFlag().equals("1")) {
                            returnSummary = "\t*Return Journey*\n\n" + journeyInfo.getToCityName() + " To " + journeyInfo.getFromCityName() + "\nJourney Date: \t" + journeyInfo.getReturnDate() + "\nDeparture Time: \t" + returnLeg.getDepartureTime() + "\nArrival Time: \t" + returnLeg.getArrivalTime() + "\nTotal Passenger: \t" + returnLeg.getSeatCount() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + returnBaseFare + "\nGST: \t" + returnGst + "\nTotal Amount: \t" + returnAmount + "\n\nTotal Payable Amount : \t" + totalBaseFare;
                        } else {
                            returnSummary = "\t*Return Journey*\n\n" + journeyInfo.getToCityName() + " To " + journeyInfo.getFromCityName() + "\nJourney Date: \t" + journeyInfo.getReturnDate() + "\nDeparture Time: \t" + returnLeg.getDepartureTime() + "\nArrival Time: \t" + returnLeg.getArrivalTime() + "\nTotal Passenger: \t" + returnLeg.getSeatCount() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + returnBaseFare + "\nGST: \t" + returnGst + "\nSurcharge: \t" + returnLeg.getSurcharge() + "\nTotal Amount: \t" + (returnAmount + Double.parseDouble(returnLeg.getSurcharge())) + "\n\nTotal Payable Amount : \t" + (totalBaseFare + convenienceFee);
                        }

                        try {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivity.this);
                            builder.setMessage(onwardSummary + "\n\n" + returnSummary).setCancelable(false).setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    if (!connectivityChecker.isConnected()) {
                                        DialogUtils.showMessage(PaymentSelectionActivity.this, "Check your network connection !");
                                        return;
                                    }
                                    // The block ids are cleared so the block handler sees only
                                    // results from this attempt. The status texts are not cleared,
                                    // but the handler checks the ids first.
                                    firstBlockId = null;
                                    returnBlockStatus = null;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivity.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage(getString(R.string.loading));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    // The two block requests use plain execute, not the thread
                                    // pool the coupon calls use. parseBlockStatuses files
                                    // whichever response is parsed first as the onward result.
                                    // Each request sends totalBaseFare, the combined payable of
                                    // both legs, as its amount.
                                    if (onwardLeg.getReferenceNumber() != null) {
                                        final FetchCouponTask blockTask = new FetchCouponTask();
                                        blockTask.execute(new String[]{"BlockSeatV2", apiClient.blockSeatV2(userId, onwardLeg.getReferenceNumber(), nameInput.getText().toString(), "0", onwardSeatList, emailInput.getText().toString(), mobileInput.getText().toString(), onwardLeg.getRouteId(), totalBaseFare, onwardLeg.getSeatCount())});
                                    }
                                    if (returnLeg.getReferenceNumber() != null) {
                                        final FetchCouponTask blockTask2 = new FetchCouponTask();
                                        blockTask2.execute(new String[]{"BlockSeatV2", apiClient.blockSeatV2(userId, returnLeg.getReferenceNumber(), nameInput.getText().toString(), "0", returnSeatList, emailInput.getText().toString(), mobileInput.getText().toString(), returnLeg.getRouteId(), totalBaseFare, returnLeg.getSeatCount())});
                                    }
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    paymentAllowed = 0;
                                }
                            });
                            final AlertDialog alert = builder.create();
                            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alert.show();
                        } catch (Exception e9) {
                            e9.printStackTrace();
                        }
                    } else {
                        String onwardSummary;

                        // The one-way dialog has a single block. Its Total Amount is
                        // totalBaseFare, which for one leg equals the onward payable, plus the
                        // surcharge under the flag.
                        if (totalDiscount > 0.0) {
                            if (!journeyInfo.getSurchargeFlag().equals("1")) {
                                // The one-way summary adds totalDiscount to the base fare instead
                                // of a per-leg discount.
                                onwardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getOnwardDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getSeatCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + (onwardBaseFare + totalDiscount) + "\nGST: \t" + onwardGst + "\nTotal Discount Amount: \t" + totalDiscount + "\nTotal Amount: \t" + totalBaseFare;
                            } else {
                                onwardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getOnwardDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getSeatCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + (onwardBaseFare + totalDiscount) + "\nGST: \t" + onwardGst + "\nSurcharge: \t" + onwardLeg.getSurcharge() + "\nTotal Discount Amount: \t" + totalDiscount + "\nTotal Amount: \t" + (totalBaseFare + Double.parseDouble(onwardLeg.getSurcharge()));
                            }
                        } else if (!journeyInfo.getSurchargeFlag().equals("1")) {
                            onwardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getOnwardDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getSeatCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare + "\nGST: \t" + onwardGst + "\nTotal Amount: \t" + totalBaseFare;
                        } else {
                            onwardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getOnwardDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getSeatCount() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare + "\nGST: \t" + onwardGst + "\nSurcharge: \t" + onwardLeg.getSurcharge() + "\nTotal Amount: \t" + (totalBaseFare + Double.parseDouble(onwardLeg.getSurcharge()));
                        }

                        try {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivity.this);
                            builder.setMessage(onwardSummary).setCancelable(false).setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    if (!connectivityChecker.isConnected()) {
                                        DialogUtils.showMessage(PaymentSelectionActivity.this, getString(R.string.checkyournetConnction));
                                        return;
                                    }
                                    firstBlockId = null;
                                    returnBlockStatus = null;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivity.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage("Loading...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    if (onwardLeg.getReferenceNumber() != null) {
                                        final FetchCouponTask blockTask = new FetchCouponTask();
                                        blockTask.execute(new String[]{"BlockSeatV2", apiClient.blockSeatV2(userId, onwardLeg.getReferenceNumber(), nameInput.getText().toString(), "0", onwardSeatList, emailInput.getText().toString(), mobileInput.getText().toString(), onwardLeg.getRouteId(), totalBaseFare, onwardLeg.getSeatCount())});
                                    }
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    paymentAllowed = 0;
                                }
                            });
                            final AlertDialog alert = builder.create();
                            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alert.show();
                        } catch (Exception e15) {
                            e15.printStackTrace();
                        }
                    }
                }

            } else if (this.action.equals("BlockSeatV2")) {

                // The response is parsed before progress is dismissed, so bookingStep already
                // counts this response when the checks below run.
                parseBlockStatuses(string, "ITSBlockSeatV2");

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e3) {
                }
                // Processing continues only when some block response has set a status. Otherwise
                // the handler ends without a dialog.
                if (pendingMessage != null) {
                    passengerName = nameInput.getText().toString();
                    mobileText = mobileInput.getText().toString();
                    if (journeyInfo.getUserMobile().equals("")) {
                        contactNumber = mobileInput.getText().toString();
                    } else {
                        contactNumber = journeyInfo.getUserMobile();
                    }
                    passengerEmail = emailInput.getText().toString();
                    if (journeyInfo.getJourneyType() == 2) {
                        // Onward hold failed: the first result is present with BlockID "0" and the
                        // second result has not arrived. The dialog built here is shown at the end
                        // of the block handler.
                        if (firstStatus != null && firstStatus.length() > 0 && firstBlockId != null && firstBlockId.length() > 0 && firstBlockId.equals("0") && returnBlockStatus == null) {
                            // onward seats could not be blocked
                            paymentAllowed = 0;
                            if (firstBlockId.equals("0")) {
                                pendingMessage = firstStatus;
                            }
                            dialog2 = new Dialog(PaymentSelectionActivity.this);
                            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog2.setContentView(R.layout.exitdialog);
                            dialog2.setCancelable(false);
                            ((TextView) dialog2.findViewById(R.id.txtTitle)).setText(blockMessage);

                            final Button btnCancel = (Button) dialog2.findViewById(R.id.btnNegative);
                            btnCancel.setVisibility(View.GONE);
                            final Button okButton = (Button) dialog2.findViewById(R.id.btnPositive);
                            okButton.setText("OK");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    dialog2.cancel();
                                }
                            });
                        } else {
                            // Returns quietly until both results are in, or once the onward block
                            // has failed. Example: after the first successful response,
                            // returnBlockStatus is still null from Pay Now, so nothing happens
                            // yet.
                            if (returnSeatErrorMessage == null || returnSeatErrorMessage.length() <= 0 || returnBlockStatus == null || returnBlockStatus.length() <= 0 || firstBlockId.equals("0")) {
                                return;
                            }
                            // Given the check above, firstBlockId is not "0" here. The condition
                            // therefore reduces to the return BlockID not being "0", and any other
                            // id counts as held.
                            if (!returnBlockStatus.equals("0") || firstBlockId.equals("0")) {
                                // The order is inserted only once two block responses have been
                                // parsed. The return statement after it also ends the handler
                                // before the closing show, so no dialog appears.
                                if (bookingStep == 2) {

                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivity.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage(getString(R.string.Sendingbookingdetails));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e19) {
                                    }
                                    final FetchCouponTask insertTask = new FetchCouponTask();
                                    // This order carries both legs in one request. Company,
                                    // boarding, dropping, bus type and route names have "&"
                                    // replaced by the XML entity "&amp;" before they go into the
                                    // request body.
                                    insertTask.execute("Insert_Order", apiClient.insertOrderTwoOrders(
                                            userId,
                                            appliedCoupon,
                                            appliedCouponId,
                                            emailInput.getText().toString(),
                                            mobileInput.getText().toString(),
                                            nameInput.getText().toString(),
                                            totalBaseFare,
                                            totalDiscount,
                                            mobileInput.getText().toString(),
                                            String.valueOf(convenienceFee),
                                            onwardAges,
                                            onwardLeg.getCompanyId(),
                                            onwardLeg.getCompanyName().
                                                    replaceAll("&", "&amp;"),
                                            onwardBaseFare,
                                            onwardBaseFareList,
                                            onwardLeg.getBoardingPointId(),
                                            onwardLeg.getBoardingPointName().
                                                    replaceAll("&", "&amp;"),
                                            onwardLeg.getDepartureTime(),
                                            onwardDiscount,
                                            onwardBookingSummary,
                                            onwardLeg.getDroppingPointId(),
                                            onwardLeg.getDroppingPointName().
                                                    replaceAll("&", "&amp;"),
                                            onwardLeg.getDroppingTime(),
                                            journeyInfo.getFromCityId(),
                                            journeyInfo.getFromCityName(),
                                            onwardBoardingInfo,
                                            onwardLeg.getBusTypeId(),
                                            onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                            onwardLeg.getBusTypeName().
                                                    replaceAll("&", "&amp;"),
                                            onwardFare,
                                            onwardAmount,
                                            onwardNames,
                                            onwardLeg.getRouteId(),
                                            onwardLeg.getRouteName().
                                                    replaceAll("&", "&amp;"),
                                            onwardLeg.getRouteTime(),
                                            onwardLeg.getReferenceNumber(),
                                            onwardRoundUpList,
                                            onwardLeg.getRouteId(),
                                            onwardLeg.getRouteTime(),
                                            onwardLeg.getRouteTimeId(),
                                            onwardGstWithoutRoundUp,
                                            onwardRoundUp,
                                            onwardLeg.getSeatFares(),
                                            onwardGenders,
                                            onwardLeg.getReferenceNumber(),
                                            onwardSeatList,
                                            onwardGst,
                                            onwardGstList,
                                            onwardServiceTaxPercent,
                                            onwardServiceTaxRoundUp,
                                            journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName(),
                                            onwardLeg.getSurcharge(),
                                            journeyInfo.getToCityId(),
                                            journeyInfo.getToCityName(),
                                            onwardLeg.getSeatCount(),
                                            Double.parseDouble(onwardLeg.getSeaterFare()),
                                            onwardLeg.getSeaterCount(),
                                            Double.parseDouble(onwardLeg.getSleeperFare()),
                                            onwardLeg.getSleeperCount(),
                                            Double.parseDouble(onwardLeg.getSemiSleeperFare()),
                                            onwardLeg.getSemiSleeperCount(),
                                            returnAges,
                                            returnLeg.getCompanyId(),
                                            returnLeg.getCompanyName().
                                                    replaceAll("&", "&amp;"),
                                            returnBaseFare,
                                            returnBaseFareList,
                                            returnLeg.getBoardingPointId(),
                                            returnLeg.getBoardingPointName().
                                                    replaceAll("&", "&amp;"),
                                            returnLeg.getDepartureTime(),
                                            returnDiscount,
                                            returnBookingSummary,
                                            returnLeg.getDroppingPointId(),
                                            returnLeg.getDroppingPointName().
                                                    replaceAll("&", "&amp;"),
                                            returnLeg.getDroppingTime(),
                                            journeyInfo.getToCityId(),
                                            journeyInfo.getToCityName(),
                                            returnBoardingInfo,
                                            returnLeg.getBusTypeId(),
                                            returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                            returnLeg.getBusTypeName().
                                                    replaceAll("&", "&amp;"),
                                            returnFare,
                                            returnAmount,
                                            returnNames,
                                            returnLeg.getRouteId(),
                                            returnLeg.getRouteName().
                                                    replaceAll("&", "&amp;"),
                                            returnLeg.getRouteTime(),
                                            returnLeg.getReferenceNumber(),
                                            returnRoundUpList,
                                            returnLeg.getRouteId(),
                                            returnLeg.getRouteTime(),
                                            returnLeg.getRouteTimeId(),
                                            returnGstWithoutRoundUp,
                                            returnRoundUp,
                                            returnLeg.getSeatFares(),
                                            returnGenders,
                                            returnLeg.getReferenceNumber(),
                                            returnSeatList,
                                            returnGst,
                                            returnGstList,
                                            returnServiceTaxPercent,
                                            returnServiceTaxRoundUp,
                                            journeyInfo.getToCityName() + " To " + journeyInfo.getFromCityName(),
                                            returnLeg.getSurcharge(),
                                            journeyInfo.getFromCityId(),
                                            journeyInfo.getFromCityName(),
                                            returnLeg.getSeatCount(),
                                            Double.parseDouble(returnLeg.getSeaterFare()),
                                            returnLeg.getSeaterCount(),
                                            Double.parseDouble(returnLeg.getSleeperFare()),
                                            returnLeg.getSleeperCount(),
                                            Double.parseDouble(returnLeg.getSemiSleeperFare()),
                                            returnLeg.getSemiSleeperCount()));
                                }
                                return;
                            }
                            // return seats could not be blocked
                            paymentAllowed = 0;
                            if (returnBlockStatus.equals("0")) {
                                pendingMessage = returnSeatErrorMessage;
                            }
                            dialog2 = new Dialog(PaymentSelectionActivity.this);
                            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog2.setContentView(R.layout.exitdialog);
                            dialog2.setCancelable(false);
                            ((TextView) dialog2.findViewById(R.id.txtTitle)).setText(blockMessage);

                            final Button btnCancel = (Button) dialog2.findViewById(R.id.btnNegative);
                            btnCancel.setVisibility(View.GONE);
                            final Button okButton = (Button) dialog2.findViewById(R.id.btnPositive);
                            okButton.setText("OK");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    dialog2.cancel();
                                }
                            });
                        }
                    } else {
                        // One-way trips need only the first result. The handler returns until both
                        // its status and BlockID are non-empty.
                        if (firstStatus == null || firstStatus.length() <= 0 || firstBlockId == null || firstBlockId.length() <= 0) {
                            return;
                        }
                        // Any BlockID other than "0" means the onward seats are held, so the order
                        // is inserted at once without waiting for a second response.
                        if (!firstBlockId.equals("0")) {
                            try {
                                progressDialog = new ProgressDialog(PaymentSelectionActivity.this);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setMessage(getString(R.string.Sendingbookingdetails));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            } catch (Exception e3) {
                            }
                            final FetchCouponTask insertTask = new FetchCouponTask();

                            // For a one-way trip, totalDiscount equals the rounded
                            // onwardDiscount, because the return part was reset to 0. That is
                            // why it can fill the slot where the return-trip order sends
                            // onwardDiscount. Example: 50.0 + 0.0 gives 50.0.
                            insertTask.execute("Insert_Order", apiClient.insertOrder(
                                    userId,
                                    appliedCoupon,
                                    appliedCouponId,
                                    emailInput.getText().toString(),
                                    mobileInput.getText().toString(),
                                    nameInput.getText().toString(),
                                    totalBaseFare,
                                    totalDiscount,
                                    mobileInput.getText().toString(),
                                    String.valueOf(convenienceFee),
                                    onwardAges,
                                    onwardLeg.getCompanyId(),
                                    onwardLeg.getCompanyName().replaceAll("&", "&amp;"),
                                    onwardBaseFare,
                                    onwardBaseFareList,
                                    onwardLeg.getBoardingPointId(),
                                    onwardLeg.getBoardingPointName().replaceAll("&", "&amp;"),
                                    onwardLeg.getDepartureTime(),
                                    totalDiscount,
                                    onwardBookingSummary,
                                    onwardLeg.getDroppingPointId(),
                                    onwardLeg.getDroppingPointName().replaceAll("&", "&amp;"),
                                    onwardLeg.getDroppingTime(),
                                    journeyInfo.getFromCityId(),
                                    journeyInfo.getFromCityName(),
                                    onwardBoardingInfo,
                                    onwardLeg.getBusTypeId(),
                                    onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                    onwardLeg.getBusTypeName().replaceAll("&", "&amp;"),
                                    onwardFare,
                                    onwardAmount,
                                    onwardNames,
                                    onwardLeg.getRouteId(),
                                    onwardLeg.getRouteName().replaceAll("&", "&amp;"),
                                    onwardLeg.getRouteTime(),
                                    onwardLeg.getReferenceNumber(),
                                    onwardRoundUpList,
                                    onwardLeg.getRouteId(),
                                    onwardLeg.getRouteTime(),
                                    onwardLeg.getRouteTimeId(),
                                    onwardGstWithoutRoundUp,
                                    onwardRoundUp,
                                    onwardLeg.getSeatFares(),
                                    onwardGenders,
                                    onwardLeg.getReferenceNumber(),
                                    onwardSeatList,
                                    onwardGst,
                                    onwardGstList,
                                    onwardServiceTaxPercent,
                                    onwardServiceTaxRoundUp,
                                    journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName(),
                                    onwardLeg.getSurcharge(),
                                    journeyInfo.getToCityId(),
                                    journeyInfo.getToCityName(),
                                    onwardLeg.getSeatCount(),
                                    Double.parseDouble(onwardLeg.getSeaterFare()),
                                    onwardLeg.getSeaterCount(),
                                    Double.parseDouble(onwardLeg.getSleeperFare()),
                                    onwardLeg.getSleeperCount(),
                                    Double.parseDouble(onwardLeg.getSemiSleeperFare()),
                                    onwardLeg.getSemiSleeperCount()
                            ));
                            return;
                        }
                        // The onward hold failed. The dialog is built with blockMessage, and the
                        // closing lines of the handler show it.
                        paymentAllowed = 0;
                        pendingMessage = firstStatus;
                        dialog2 = new Dialog(PaymentSelectionActivity.this);
                        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog2.setContentView(R.layout.exitdialog);
                        dialog2.setCancelable(false);
                        ((TextView) dialog2.findViewById(R.id.txtTitle)).setText(blockMessage);
                        final Button btnCancel = (Button) dialog2.findViewById(R.id.btnNegative);
                        btnCancel.setVisibility(View.GONE);
                        final Button okButton = (Button) dialog2.findViewById(R.id.btnPositive);
                        okButton.setText("OK");
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                dialog2.cancel();
                            }
                        });
                        try {
                            if (dialog2 != null && dialog2.isShowing()) {
                                dialog2.dismiss();
                            }
                        } catch (Exception e21) {
                        }
                    }
                    // Reached only after one of the three failure branches has built dialog2. Each
                    // success path has returned before this point.
                    dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog2.show();
                }

            } else if (this.action.equals("Insert_Order")) {
                // The order response is parsed before progress is dismissed. A valid order with a
                // payment URL leaves this screen, and anything else shows StatusMessage in an
                // alert.
                parsePaymentResponse(string, "Insert_Order");
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e5) {
                }
                // The null check comes first, so equals and length are safe. The order number must
                // be non-empty and not "0" to count as created.
                if (orderId != null && !orderId.equals("0") && orderId.length() > 0) {
                    if (pgUrl != null && pgUrl.length() > 0) {
                        try {
                            // The order number with a fixed "|320" suffix is hashed and passed as
                            // ORDER_ID, and the plain number as EcommerceOrderId. Example: order
                            // "1234" sends the MD5 hex of "1234|320".
                            final String merchantOrderNumber = orderId + "|320";
                            final String orderNum = md5(merchantOrderNumber);
                            // The contact details are saved to the session before leaving, so the
                            // next booking can prefill them.
                            journeyInfo.savePassengerDetails(false, nameInput.getText().toString(), mobileInput.getText().toString(), emailInput.getText().toString());

                            final Intent resultIntent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                            resultIntent.putExtra("RedirectURL", pgUrl);
                            resultIntent.putExtra("ORDER_ID", orderNum);
                            resultIntent.putExtra("EcommerceOrderId", orderId);
                            // The journey type is passed on as is, 2 for a return trip. Only then
                            // are the return-leg amount, seat count, product and SKU extras added.
                            resultIntent.putExtra("IsReturnTrip", journeyInfo.getJourneyType());
                            if (journeyInfo.getJourneyType() == 2) {
                                resultIntent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardAmount));
                                resultIntent.putExtra("OnwardTotalSeat", onwardLeg.getSeatCount());
                                resultIntent.putExtra("OnwardProduct", onwardLeg.getFromCityName() + " To " + onwardLeg.getToCityName());
                                resultIntent.putExtra("OnwardCategory", String.valueOf(onwardLeg.getBoardingPointId()));
                                resultIntent.putExtra("OnwardProductSKU", String.valueOf(onwardLeg.getRouteId()) + " - " + String.valueOf(onwardLeg.getReferenceNumber()));
                                resultIntent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnAmount));
                                resultIntent.putExtra("ReturnTotalSeat", returnLeg.getSeatCount());
                                resultIntent.putExtra("ReturnProduct", returnLeg.getFromCityName() + " To " + returnLeg.getToCityName());
                                resultIntent.putExtra("ReturnCategory", String.valueOf(returnLeg.getBoardingPointId()));
                                resultIntent.putExtra("ReturnProductSKU", String.valueOf(returnLeg.getRouteId()) + " - " + String.valueOf(returnLeg.getReferenceNumber()));
                            } else {
                                resultIntent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardAmount));
                                resultIntent.putExtra("OnwardTotalSeat", onwardLeg.getSeatCount());
                                resultIntent.putExtra("OnwardProduct", onwardLeg.getFromCityName() + " To " + onwardLeg.getToCityName());
                                resultIntent.putExtra("OnwardCategory", String.valueOf(onwardLeg.getBoardingPointId()));
                                resultIntent.putExtra("OnwardProductSKU", String.valueOf(onwardLeg.getRouteId()) + " - " + String.valueOf(onwardLeg.getReferenceNumber()));
                            }
                            startActivity(resultIntent);
                            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

                        } catch (Exception e6) {
                        }

                    } else {
                        // An order was created, but no payment URL came back. paymentAllowed is
                        // cleared and StatusMessage is shown, and this screen stays open.
                        paymentAllowed = 0;

                            final AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivity.this);
                            builder.setMessage(alertMessage).setTitle(getString(R.string.alert)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                            final AlertDialog alert = builder.create();
                            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alert.show();
                    }
                } else {
                    // No usable order number came back. The booking stops and StatusMessage from
                    // the response, or from an earlier one if the tag was missing, is shown.
                    paymentAllowed = 0;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivity.this);
                    builder.setMessage(alertMessage).setTitle(getString(R.string.alert)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    alert.show();
                }
            }
        }
    }
}
