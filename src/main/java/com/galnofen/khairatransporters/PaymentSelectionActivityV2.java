/*
 * Runs the payment step of a bus booking for one or two journeys. It shows fares, collects contact
 * and per-seat passenger details, applies coupons, blocks seats and creates an order, then opens a
 * payment page; a card path instead checks a card and an OTP before booking. Every server call is
 * a CouponFetchTask whose method name picks the branch in onPostExecute, so calls chain: default
 * coupon, apply coupon, one block per journey, then the order. Parse methods copy reply fields
 * into activity fields that later branches read, so flags such as couponStatus and
 * blockResponseCount carry state from one reply to the next.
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
import android.widget.Toast;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.OneWayRouteLauncher;
import com.galnofen.khairatransporters.database.PaymentHelper;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.helper.AppConfig;
import com.galnofen.khairatransporters.model.BookingDetails;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.utils.NetworkChecker;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;
import java.util.Locale;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Document;

/**
 * The fields are shared by the click listeners, the parse methods and CouponFetchTask. All
 * activity fields are read and written on the main thread; doInBackground only calls reportService
 * and sets its own method name. Many fields are filled by one reply and read by the handler of a
 * later reply, so the order of the calls is part of what each field means.
 */
public class PaymentSelectionActivityV2 extends BaseActivity {
    private TextView totalFareText;
    private int[] seatIndexes;
    Spinner[] returnGenderSpinners;
    /**
     * Replaced by each step that shows a progress dialog. Reply branches dismiss the dialog this
     * field holds at that moment, and they wrap the call in try blocks because the field can still
     * be null when no dialog was ever created.
     */
    private ProgressDialog progressDialog;
    public double onwardServiceTax;
    EditText[] returnAgeInputs;
    private Bundle extras;
    public double returnServiceTax;
    private TextView onwardSeatsText;
    private Date currentDate;
    public double totalServiceTax;
    private TextView returnSeatsText;
    private SimpleDateFormat dateFormat;
    public String onwardSeatNumbers;
    private TextView couponMessageText;
    private String journeyDate;
    public String returnSeatNumbers;
    private String returnJourneyDate;
    public String paymentMode;
    private EditText couponCodeInput;
    public double onwardBaseFare;
    private Button applyCouponButton;
    public double returnBaseFare;
    private TextView discountText;
    public double onwardDiscount;
    private Button removeCouponButton;
    public double returnDiscount;
    private Dialog dialog;
    public double totalDiscount;
    private double walletBalance;
    private int couponId;
    public String onwardPassengerDetails;
    public String returnPassengerDetails;
    public String bookingReference;
    private String cardNumber;
    private BookingDetails bookingDetails;
    private String couponCode;
    public double bookingFee;
    private String onwardFromCity;
    String onwardSeatCodes;
    private String onwardToCity;
    private Button generateOtpButton;
    /**
     * Fare for all journeys before any coupon, set in onCreate from the journey totals. The card
     * path sends it with the card check and splits the card balance against it. The coupon path
     * shows and charges totalPayable from the coupon reply instead.
     */
    double totalFare;
    String returnSeatCodes;
    private String returnFromCity;
    private String otp;
    private String[] onwardSeats;
    private String returnToCity;
    /**
     * 2 for a round trip and 1 otherwise. It is sent to the coupon and card services, while most
     * branches call userPrefs.getJourneyType() directly, so both must describe the same trip for
     * the requests and the screen to agree.
     */
    private int tripType;
    private String[] returnSeats;
    private int onwardPassengerCount;
    private String contactMobile;
    private String orderNumber;
    private int returnPassengerCount;
    private String contactEmail;
    private String onwardRouteId;
    private int seatCount;
    private String primaryPassengerName;
    private String returnRouteId;
    String onwardBoardingPoint;
    /**
     * Set to 1 only by the redeem-code button so the next ApplyDiscountCoupon reply shows the
     * server's coupon message in a dialog. That dialog's OK button and an empty reply set it back
     * to 0.
     */
    private int couponRequested;
    private String onwardCompanyId;
    String returnBoardingPoint;
    private String walletId;
    TextView onwardLabelText;
    private String onwardArrivalTime;
    /**
     * OTP returned by the card check. The book button compares the trimmed typed OTP to it,
     * ignoring case; a null value never matches, so booking stays blocked until a check reply
     * supplies it.
     */
    private String cardOtp;
    private String returnCompanyId;
    TextView returnLabelText;
    private String cardBalance;
    private String onwardDepartureTime;
    private String cardExpiry;
    private String returnDepartureTime;
    private String cardHolderName;
    private double onwardFare;
    private String returnArrivalTime;
    private String cardMobile;
    private double returnFare;
    private String onwardBusType;
    private LinearLayout onwardPassengerLayout;
    private String cardEmail;
    private double onwardSeatFareTotal;
    private LinearLayout returnPassengerLayout;
    private double returnSeatFareTotal;
    String returnBusType;
    private String cardStatus;
    private double onwardTotal;
    String onwardTripCode;
    ArrayAdapter<String> genderAdapter;
    private int paymentOption;
    private double returnTotal;
    int selectedPosition;
    LinearLayout.LayoutParams nameParams;
    double onwardCharges;
    String returnTripCode;
    LinearLayout.LayoutParams ageParams;
    Button payButton;
    double returnCharges;
    String onwardDroppingPoint;
    LinearLayout.LayoutParams genderParams;
    Button bookButton;
    private int onwardSeatCount;
    String returnDroppingPoint;
    LinearLayout.LayoutParams rowParams;
    Button cancelButton;
    private int returnSeatCount;
    String couponType;
    LinearLayout cardLayout;
    private Button walletButton;
    LinearLayout otpLayout;
    private Button cardButton;
    LinearLayout passengerContainer;
    EditText cardNumberInput;
    private Button onlineButton;
    private int[] onwardSeatIds;
    TextView passengerHeaderText;
    EditText otpInput;
    private Button redeemButton;
    private double[] onwardSeatFares;
    private int custId;
    private EditText emailInput;
    private double[] returnSeatFares;
    private String custName;
    private EditText mobileInput;
    private double[] onwardServiceTaxes;
    private LinearLayout[] onwardPassengerRows;
    private String custMobile;
    private EditText nameInput;
    private double[] returnServiceTaxes;
    EditText[] onwardNameInputs;
    private String custEmail;
    private CheckBox termsCheckBox;
    private double[] onwardDiscounts;
    EditText[] onwardAgeInputs;
    private String status;
    private TextView ticketAmountText;
    private double[] returnDiscounts;
    Spinner[] onwardGenderSpinners;
    private String password;
    private TextView serviceTaxText;
    EditText[] onwardFareInputs;
    private TextView totalAmountText;
    LinearLayout[] returnPassengerRows;
    private TextView surchargeText;
    EditText[] returnNameInputs;
    private TextView termsText;
    EditText[] returnFareInputs;
    /**
     * Builds the request body for each service call. The string it returns becomes the second task
     * parameter, and the first parameter names the method that the reply handler branches on.
     */
    SoapRequestBuilder bookingService = new SoapRequestBuilder();
    /**
     * Sends each request through callService on the background thread and parses every reply with
     * parseXml for the parse methods.
     */
    WebServiceClient reportService = new WebServiceClient();
    private String couponMessage;
    private String pgUrl;
    private String statusMessage;
    String deviceId;
    private String onwardBlockId;
    private String returnBlockId;
    private double walletAmount;
    private double cardAmount;
    int retryCount;
    private String onwardBookingId;
    private String returnBookingId;
    private String onwardTicketCode;
    private String returnTicketCode;
    /**
     * Items of the shared gender adapter. A new spinner starts at position 0, so a seat whose
     * spinner is never touched is sent as M in every seat string.
     */
    String[] genders;
    private int couponApplied;
    /**
     * This activity, kept as a context for the views that onCreate builds for each passenger row.
     * It is assigned in the constructor, before onCreate runs.
     */
    private final Context appContext;
    InputFilter nameFilter;
    InputFilter numberFilter;
    private int onwardPassengerIndex;
    private int returnPassengerIndex;
    private String transactionId;
    private String transactionStatus;
    String tag;
    private String netAmount;
    private String gatewayId;
    private int isRemember;
    /**
     * The first non-empty contact seen on this screen. Every place that sets it does so only while
     * it is still empty, so later phone edits do not replace it and the coupon and order requests
     * keep sending that first number.
     */
    private String lastContact;
    private String cancelStatusMessage;
    private TextView discountAmountLabel;
    Spinner[] returnSpinners;
    public double extraChargeOnward;
    EditText[] returnFareFields;
    public double extraChargeReturn;
    private TextView passengerDetailLabel;
    public double onwardServiceCharge;
    private TextView onwardPassengerLabel;
    private TextView returnPassengerLabel;
    public String gatewayReference;
    public double returnCardAmount;
    private NetworkChecker networkChecker;
    private Button redeemCodeButton;
    public double returnServiceCharge;
    private TextView couponCodeLabel;
    public double onwardSeatCharge;
    public double returnCouponDiscount;
    /**
     * Confirmation dialog reused by the discard-return and cancel buttons; each press builds a new
     * one into this field.
     */
    private Dialog dialog3;
    public double returnSeatCharge;
    /**
     * Sum of the surcharges, set only when the surcharge flag is "1" and every journey has a
     * surcharge other than empty or "0". Otherwise it stays 0.0, so adding it to a payable amount
     * changes nothing.
     */
    private double surchargeTotal;
    public String returnGatewayReference;
    public String returnTransactionId;
    public String returnPaymentMode;
    /**
     * Stored session, user and journey settings. getJourneyType() equal to 2 selects the
     * round-trip paths throughout this class, and the stored name, phone and e-mail prefill the
     * contact fields.
     */
    private SessionManager userPrefs;
    /**
     * Onward journey data. Its getters supply seat details, fares, taxes, route, times and names
     * for the info dialog and for every request.
     */
    private OneWayRouteLauncher onwardJourney;
    private String returnServiceTaxPercent;
    /**
     * Return journey data, read on round-trip paths. One-way paths send empty or zero return
     * values instead of reading it.
     */
    private PaymentHelper returnJourney;
    private String returnServiceTaxRoundUp;
    private Button discardCardButton;
    double discountTotal;
    private String onwardServiceTaxRoundUp;
    private String passReferenceNo;
    /**
     * The stored onward date split on '-'. Request code joins elements 2, 1 and 0 with '-',
     * reversing the order, so the stored date must have at least three parts.
     */
    private String[] journeyDateParts;
    private String onwardServiceTaxPercent;
    private int bookingStatus;
    /**
     * The stored return date split the same way. It is set only for round trips, and only
     * round-trip code indexes it.
     */
    private String[] returnDateParts;
    private int onwardIncludeTax;
    private String bookingPnr;
    private int returnIncludeTax;
    private String bookingMessage;
    private String onwardDestination;
    private int userId;
    private String bookingTicketNo;
    private String passengerFullName;
    String onwardJourneyDate;
    private int passId;
    private String email2;
    private String passName;
    private String passCode;
    private String contact;
    private String passValidity;
    /**
     * Comma-separated feature flags read once in onCreate. Index 1 gates the screen in onResume, 5
     * gates both booking buttons, 9 shows the card row and 13 picks passengerDetailMode, so the
     * string needs at least 14 entries or onCreate throws at the first index.
     */
    private String[] settingsParts;
    private String passRechargeAmount;
    private String passStartDate;
    private double onwardAmount;
    private String passEndDate;
    private double returnAmount;
    private String bookingResponse;
    private LinearLayout onwardPassengerContainer;
    private String passRemainingTrips;
    private LinearLayout returnPassengerContainer;
    /**
     * Card balance text from the card check. The round-trip card booking parses it with
     * Double.parseDouble, so that booking needs a check reply that carried CCM_Balance.
     */
    private String ccmBalance;
    /**
     * Base fare of all journeys before any coupon, summed in onCreate and sent with the card
     * check.
     */
    private double baseFareTotal;
    private int pendingAction;
    private double onwardFeeTotal;
    int journeyCount;
    LinearLayout.LayoutParams wideParams;
    double onwardFareTotal;
    String onwardDropName;
    Button bookCardButton;
    double returnFareTotal;
    String returnDropName;
    private int bookingSeatCount;
    /**
     * Onward seat data sent with coupon requests. It starts as the journey's seat summary and, in
     * mode 1, the pay button rebuilds it as 'seat,gender,base,tax,total' entries joined by '#'.
     */
    String onwardPassengerData;
    LinearLayout.LayoutParams fareParams;
    /**
     * Return counterpart of onwardPassengerData; empty for one-way trips.
     */
    String returnPassengerData;
    LinearLayout cardNumberLayout;
    private Button viewInfoButton;
    private String onwardSeatGenders;
    LinearLayout cardDetailLayout;
    private String returnSeatGenders;
    LinearLayout surchargeLayout;
    /**
     * One value per element of the last ApplyDiscountCoupon reply, index-aligned with baseFares,
     * gstAmounts, totalAmounts and the other arrays filled in parseApplyDiscountCoupon. The reply
     * handler treats 1 as onward and 2 as return.
     */
    private int[] journeyTypes;
    TextView surchargeAmountRs;
    private Button discardReturnButton;
    private EditText passengerNameInput;
    private EditText phoneInput;
    private String responseMessage;
    /**
     * Per-seat onward name fields, created only when passengerDetailMode is 1. In mode 0 they stay
     * null, so every use in this class sits behind a mode check.
     */
    EditText[] onwardNameFields;
    EditText[] onwardAgeFields;
    private TextView totalAmountLabel;
    private TextView termsLabel;
    private String[] seatList;
    EditText[] onwardFareFields;
    EditText[] returnNameFields;
    EditText[] returnAgeFields;
    private String ticketCodeOnward;
    /**
     * Onward seats as 'seat entry,base,tax,total' joined by '*', built in onCreate and sent with
     * both card bookings.
     */
    private String onwardSeatFareData;
    private String returnSeatFareData;
    private double grossAmount;
    private double returnGrossAmount;
    /**
     * 0 when flag 13 is "0": one name field covers the booking and the journey objects supply the
     * seat strings. 1 otherwise: a name, age, gender and seat row per seat, and the seat strings
     * are built from the gender spinners.
     */
    private int passengerDetailMode;
    /**
     * Card number echoed by the card check. The book button requires the trimmed typed card number
     * to match it, ignoring case.
     */
    private String verifiedCardNumber;
    private String cardCustomerId;
    /**
     * IsValid from the card check. 0 marks the card field in error, and only 1 lets the book
     * button send the card booking.
     */
    private int cardVerifiedFlag;

    private int[] discountStatuses;
    private String[] roundUpLists;
    private String[] baseFareLists;
    private double[] baseFares;
    private String blockId;
    String mobileNo;
    int selectedOption;
    private com.galnofen.khairatransporters.database.PaymentHelper paymentHelper;
    public double onwardGst;
    public double onwardRoundUp;
    public String onwardBaseFareList;
    public String onwardGstList;
    private String blockSeatMessage;
    public String onwardRoundUpList;
    public double returnGstWithoutRoundUp;
    public double onwardGstWithoutRoundUp;
    public double returnGst;
    /**
     * Dialog for coupon messages and block failures. A failure branch in the block handler builds
     * it and the end of that handler shows it.
     */
    private Dialog messageDialog;
    public double returnRoundUp;
    public String returnBaseFareList;
    public String returnGstList;
    public String returnRoundUpList;
    double couponDiscount;
    private String passStatusMessage;
    private int passStatus;
    private String passRedirectUrl;
    private String ecommerceOrderId;
    private String passOrderId;
    private String fareCategory;
    private String passengerName;
    private String email;
    TextView gstLabel;
    private String blockErrorMessage;
    TextView gstValue;
    private String onwardBlockMessage;
    private String returnBlockMessage;
    private double onwardTotalAmount;
    /**
     * Takes the BlockID of the onward block reply, while onwardBlockMessage takes its Status. The
     * handler treats "0" here as a failed block. Pay Now sets both status fields to null so the
     * handler can tell whether a slot has been filled in this attempt.
     */
    private String onwardBlockStatus;
    private String cardNo;
    private double returnTotalAmount;
    private String returnBlockStatus;
    /**
     * Sum of the onward and return payable amounts from the last ApplyDiscountCoupon reply,
     * without surcharge. It is the amount sent with each block request and with the order.
     */
    private double totalPayable;
    private double totalGst;
    private double totalBaseFare;
    String deviceToken;
    private double appliedDiscount;
    int seatIndex;
    String onwardSeatList;
    String returnSeatList;
    /**
     * Coupon id from the apply reply, sent with the order.
     */
    private int discountId;
    /**
     * Onward seat string sent with the chained apply-coupon request and the order; in mode 1 built
     * from the spinners as 'seat,gender,base,tax,total' joined by '#'.
     */
    String onwardPassengerSummary;
    Button confirmPassButton;
    private int defaultDiscountId;
    String returnPassengerSummary;
    /**
     * Onward seat and gender pairs joined by '|' in mode 1, or the raw seat details otherwise. It
     * is shown as the seat list in the summary and sent as the seat text of the block request.
     */
    private String onwardPassengerSummaryText;
    private String returnPassengerSummaryText;
    TextView infoText;
    private double[] gstWithoutRoundUpAmounts;
    private double[] gstAmounts;
    private LinearLayout[] passengerRows;
    private double[] totalAmounts;
    private double[] discountAmounts;
    private String loginStatus;
    private TextView payableAmountView;
    private double[] roundUpAmounts;
    private String loginPassword;
    private TextView totalAmountValue;
    private String[] gstLists;
    private TextView discountAmountValue;
    private String[] seatLists;
    private String contactNo;
    private String redirectUrl;
    private String orderMessage;
    /**
     * Coupon code from the last coupon reply. A reply that lacks the tag leaves the previous value
     * in place.
     */
    String defaultCouponCode;
    /**
     * Counts BlockSeatV2 replies since the last reset. The reply parsed while it is 0 fills the
     * onward slot and the one parsed at 1 fills the return slot. A value of 2 after both lets the
     * round-trip order be sent.
     */
    int blockResponseCount;
    private String onwardAges;
    private String returnAges;
    private String onwardNames;
    private String returnNames;
    /**
     * Set to 1 only after the pay button passes its checks. The ApplyDiscountCoupon reply opens
     * the booking summary only while it is 1. Failures, empty replies and the summary's Cancel
     * button set it back to 0.
     */
    private int couponStatus;
    private String onwardGenderSummary;
    private String returnGenderSummary;
    private String cardErrorMessage;
    private String resendOtpMessage;
    String passInfo;

    /**
     * Sets the starting values that later branches compare against, such as empty ids and zero
     * coupon flags, and the two input filters used by the passenger rows.
     */
    public PaymentSelectionActivityV2() {
        couponMessage = "";
        couponStatus = 0;
        pgUrl = "";
        statusMessage = "";
        deviceId = "";
        onwardBlockId = "";
        returnBlockId = "";
        walletAmount = 0.0;
        cardAmount = 0.0;
        retryCount = 0;
        onwardBookingId = "";
        returnBookingId = "";
        onwardTicketCode = "";
        returnTicketCode = "";
        genders = new String[]{"M", "F"};
        couponApplied = 0;
        appContext = this;
        // Accepts only letters, digits and spaces
        nameFilter = new InputFilter() {
            // Returning empty text drops the whole inserted chunk as soon as one character fails,
            // and returning null keeps it unchanged. Pasting 'Ab-1' inserts nothing because '-'
            // fails, while 'Ab 1' is kept whole.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // start serves as the loop index, so the scan covers source from start up to end.
                // The pattern is compiled again for each character.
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
        numberFilter = new InputFilter() {
            // Same scheme for digits: typing '7' is kept and pasting '4a' is dropped whole. The
            // age fields add a three-character length limit on top of this filter.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (; start < end; start++) {
                    if (!Pattern.compile("[1234567890]").matcher(String.valueOf(source.charAt(start))).matches()) {
                        return "";
                    }
                }
                return null;
            }
        };
        onwardPassengerIndex = 0;
        returnPassengerIndex = 0;
        transactionId = "";
        transactionStatus = "";
        tag = "PaymentSelection Activity";
        netAmount = "";
        gatewayId = "";
        isRemember = 0;
        lastContact = "";
        cancelStatusMessage = "";
    }

    /**
     * Reads order number, payment gateway URL, status message and password from the response.
     */
    public void parseInsertOrder(String response, String tagName) {
        // Only elements named tagName are searched; the Insert_Order reply is read with the tag
        // Insert_Order.
        NodeList elementsByTagName = reportService.parseXml(response).getElementsByTagName(tagName);
        if (elementsByTagName.getLength() > 0) {
            // The loop runs up to the length inclusive. item() at that index returns null and the
            // null check skips it, so each field ends with the last element that carried its tag.
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        // Each field has its own try, so a missing tag leaves only that field at
                        // its previous value. Each of these fields starts as null.
                        ecommerceOrderId = element.getElementsByTagName("OrderNo").item(0).getTextContent();
                    } catch (Exception e) {}
                    try {
                        redirectUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception e) {}
                    try {
                        orderMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {}
                    try {
                        // This password is sent by the MyBookingLogin request when the user is not
                        // logged in, and saved if that login succeeds.
                        loginPassword = element.getElementsByTagName("Password").item(0).getTextContent();
                    } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * Reads the customer id, name, e-mail and mobile from the response.
     */
    public void parseLoginDetails(String response, String tagName) {
        NodeList elementsByTagName = reportService.parseXml(response).getElementsByTagName(tagName);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        // A CustID that is not an integer leaves custId unchanged. The login
                        // branch stores the session only when custId is above 0.
                        custId = Integer.parseInt(element.getElementsByTagName("CustID").item(0).getTextContent());
                    } catch (Exception e) {}
                    try {
                        custName = element.getElementsByTagName("CustName").item(0).getTextContent();
                    } catch (Exception e) {}
                    try {
                        custEmail = element.getElementsByTagName("CustEmail").item(0).getTextContent();
                    } catch (Exception e) {}
                    try {
                        custMobile = element.getElementsByTagName("CustMobile").item(0).getTextContent();
                    } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * No length or null check here. At the index equal to the length the element is null, the call
     * inside the try throws and is caught, so cancelStatusMessage keeps the last real value.
     */
    public void parseCancelResponse(String response, String tagName) {
        NodeList elementsByTagName = reportService.parseXml(response).getElementsByTagName(tagName);
        for (int i = 0; i <= elementsByTagName.getLength(); i++) {
            Element element = (Element) elementsByTagName.item(i);
            try {
                cancelStatusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception e) {}
        }
    }

    /**
     * Returns the lowercase hex MD5 digest of the given text.
     */
    public String encodeOrderId(String text) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so text outside ASCII is hashed in that
            // encoding.
            instance.update(text.getBytes());
            byte[] bytes = instance.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                String hex;
                // Each byte is masked to 0 to 255 and padded to two hex digits: byte 0x0A gives
                // 'a', padded to '0a'. Sixteen digest bytes therefore always give 32 characters.
                for (hex = Integer.toHexString(bytes[i] & 0xff); hex.length() < 2; hex = "0" + hex) {}
                buffer.append(hex);
            }
            return String.valueOf(buffer);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns null when MD5 is unavailable; the callers put the result straight into an
            // intent extra.
            return null;
        }
    }

    public void parseStatusMessage(String response, String tagName) {
        NodeList elementsByTagName = reportService.parseXml(response).getElementsByTagName(tagName);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        // The StatusMessage text is read and dropped; only Status is kept.
                        element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {}
                    try {
                        // loginStatus stays null until a reply carries Status. The login branch
                        // calls equals on it, so that reply must carry the tag.
                        loginStatus = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * Keeps the last StatusMessage found under tagName in resendOtpMessage, for the toast that
     * answers a resent OTP.
     */
    public void parseResendOtp(String response, String tagName) {
        NodeList elementsByTagName = reportService.parseXml(response).getElementsByTagName(tagName);
        // The strict < bound means every index names a real element, so no null pass happens here.
        for (int i = 0; i < elementsByTagName.getLength(); i++) {
            Element element = (Element) elementsByTagName.item(i);
            try {
                resendOtpMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen, reads the flags and journeys, builds passenger rows, wires every
        // listener and, when a 10-character phone is already stored, starts the first coupon
        // fetch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection_v);
        
        // Installs a process-wide handler, so uncaught exceptions on any thread are passed to
        // CrashReportHandler with this screen's tag.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, tag));
        
        userPrefs = new SessionManager(this);
        settingsParts = userPrefs.getFeatureFlags().split(",");
        // Flag 13 equal to "0" selects one name field; any other value selects per-seat rows.
        if (settingsParts[13].equals("0")) {
            passengerDetailMode = 0;
        } else {
            passengerDetailMode = 1;
        }
        // Containers for the per-seat rows. They stay hidden unless mode 1 fills them.
        this.onwardPassengerContainer = (LinearLayout) this.findViewById(R.id.ll_passenger_detail);
        this.returnPassengerContainer = (LinearLayout) this.findViewById(R.id.ll_passenger_detail_r);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double width = metrics.widthPixels;
        double height = metrics.heightPixels;
        // diagonal screen size in inches
        double screenInches = Math.sqrt(Math.pow(width / metrics.xdpi, 2) + Math.pow(height / metrics.ydpi, 2));
        // The branches pick the row height in pixels: up to 4 inches 60, up to 5 inches 80, above
        // 6 inches 80 with 4-pixel left margins, and between 5 and 6 inches 120. A 1080 by 1920
        // screen at 420 dpi on both axes gives the square root of 2.571 squared plus 4.571
        // squared, about 5.24 inches, so its rows are 120 pixels high.
        if (screenInches <= 4) {
            // Width 0 with weights 4, 2, 3 and 2 splits each row 4/11 name, 2/11 age, 3/11 gender
            // and 2/11 seat. These LayoutParams objects are set on every row's views, so changing
            // one changes all rows.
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

        // One adapter serves every gender spinner, onward and return.
        this.genderAdapter = new ArrayAdapter<>(this,
                R.layout.item_genderspiner, genders);
        this.genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        onwardJourney = new OneWayRouteLauncher(this);
        returnJourney = new PaymentHelper(this);
        extras = getIntent().getExtras();  
        currentDate = new Date();
        // Formats today's date, which both card bookings send.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        bookingSeatCount = 0;

        onwardFeeTotal = 0;
        onwardDestination = "General";
        userPrefs.getUserId();
        userPrefs.getUserId();
        
        onwardPassengerLabel = this.findViewById(R.id.txtPassengerDetailOnward);
        returnPassengerLabel = this.findViewById(R.id.txtPassengerDetailReturn);

        networkChecker = new NetworkChecker(this);

        
        ImageButton menuButton = (ImageButton) findViewById(R.id.ib_menuButton);
        menuButton.setImageResource(R.drawable.ic_action_back);
       
        View passengerNameLayout = findViewById(R.id.view_Pay_PassengerName);
        passengerNameInput = (EditText) findViewById(R.id.et_Pay_PassengerName);
       phoneInput = (EditText) findViewById(R.id.et_Pay_PhoneNo);
       emailInput = (EditText) findViewById(R.id.et_Pay_EmailID);
        payableAmountView = (TextView) findViewById(R.id.tv_Pay_Amount);
        viewInfoButton = (Button) findViewById(R.id.btn_Pay_ViewInfo);
        termsLabel = (TextView) findViewById(R.id.btn_Pay_Terms);
        termsLabel.setText(Html.fromHtml("<u><font color='#575757'>Terms and Conditions</font></u>."),
                TextView.BufferType.SPANNABLE);
        payButton = (Button) findViewById(R.id.btn_Pay_Paynow);
        cancelButton = (Button) findViewById(R.id.btn_Pay_Cancel);
        termsCheckBox = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms);
        totalAmountLabel = (TextView) findViewById(R.id.tv_ticket_amount);
        totalAmountValue = (TextView) findViewById(R.id.tv_ticket_amount_rs);
        discountAmountLabel = (TextView) findViewById(R.id.tv_discount_amount);
        gstLabel = (TextView) findViewById(R.id.tv_servicetax_amount);
        gstValue = (TextView) findViewById(R.id.tv_servicetax_amount_rs);
        discountAmountValue = (TextView) findViewById(R.id.tv_discount_amount_rs);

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

        
        userId = userPrefs.getUserId();
        if ( extras != null) {
            extras.getInt("JOURNEYID");
        }
        
        // Round trip only when the stored type is 2; any other value, including 0 after a
        // discarded return, counts as one-way.
        if(userPrefs.getJourneyType()== 2 ) {
            tripType = 2;
        } else {
            userPrefs.getJourneyType();
            tripType = 1;
        }
        String text = "";
        // Below API 9 the id is 16 random characters from a-z and 0-9, new on each launch;
        // otherwise it is the device's ANDROID_ID. It is sent as the device id in both card
        // bookings.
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
        // Flag 9 equal to "1" shows the card-number row; any other value hides the card path.
        if (settingsParts[9].equals("1")) {
            cardNumberLayout.setVisibility(View.VISIBLE);
        } else {
            cardNumberLayout.setVisibility(View.GONE);
        }
        
        // Opens the card form after checking the phone and e-mail, then sends a coupon request
        // under the name GetDiscountCouponsB2CAPP.
        bookCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email2 = emailInput.getText().toString().trim();
                contact = phoneInput.getText().toString().trim();
                // The discard button is shown before validation, so it appears even when the
                // checks below fail.
                discardCardButton.setVisibility(View.VISIBLE);
                // Any 10 characters pass here; only the other buttons check for digits. The null
                // and empty tests are covered by the length test.
                if (contact == null || contact.length() <= 0 || contact.length() != 10) {
                    phoneInput.setError(getString(R.string.PleaseEnterValidMobileNumber));
                } else {
                    // lastContact is fixed by the first successful check and kept afterwards.
                    if (lastContact == null || lastContact.length() <= 0) {
                        lastContact = contact;
                    }
                    if (email2 == null || email2.length() <= 0|| !email2.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        emailInput.setError(getString(R.string.PleaseEnterValidEmailAddress));
                    } else {
                        otpInput.setVisibility(View.GONE);
                        cardDetailLayout.setVisibility(View.VISIBLE);
                        // Pay stays disabled after this request. The reply handler has no branch
                        // for GetDiscountCouponsB2CAPP, so only an empty reply, which opens the
                        // network error screen, has any effect.
                        payButton.setEnabled(false);
                        pendingAction = 0;
                        // executeOnExecutor puts this task on the thread pool, in parallel with
                        // tasks started by execute(), which share one serial queue. Both tax
                        // percent strings must parse as doubles or this call throws before the
                        // task starts.
                        new CouponFetchTask()
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        "GetDiscountCouponsB2CAPP",
                                        bookingService.applyDiscountCoupon(
                                                userId,
                                                couponCode,
                                                emailInput.getText().toString(),
                                                onwardIncludeTax,
                                                returnIncludeTax,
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
                                                Double.valueOf(onwardServiceTaxPercent),
                                                Double.valueOf(returnServiceTaxPercent),
                                                onwardServiceTaxRoundUp,
                                                returnServiceTaxRoundUp));
                    }
                }
            }
        });


        // Returns the screen from card mode to normal payment. It clears the card and OTP input
        // and the verified flag, swaps the book button back to pay and refreshes the coupon fare.
        discardCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden first, so a failed check below leaves the button hidden while the card
                // form stays open.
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

                        // Clearing the flag keeps a card verified earlier from passing the book
                        // button's check.
                        cardVerifiedFlag = 0;
                        payButton.setVisibility(View.VISIBLE);
                        bookButton.setVisibility(View.GONE);
                        otpInput.setVisibility(View.GONE);
                        cardDetailLayout.setVisibility(View.GONE);
                        cardNumberInput.setText("");
                        otpInput.setText("");
                        payButton.setEnabled(false);
                        
                        pendingAction = 1;
                        // Pay is enabled again only by the ApplyDiscountCoupon reply that this
                        // fetch chains into, and only when the payable amount is above 0.
                        validateAndFetchCoupon();
                    }
                }
            }
        });

       
         // The button's label picks the mode. With the resend text it asks the server to resend
         // the OTP for the typed card; otherwise it checks the card and passenger and receives the
         // OTP in the reply.
         generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on every press, before validation, so a failed check leaves both empty.
                cardNumber = "";
                passengerFullName = "";
                Toast t;
                if (generateOtpButton.getText().toString().equalsIgnoreCase(getString(R.string.resend_otp))) {
                    // Contact and e-mail fall back to the stored values when the fields are empty,
                    // but the checks below read the fields themselves, so an empty field still
                    // fails.
                    contact = phoneInput.getText().toString().length() > 0 ? phoneInput.getText().toString(): userPrefs.getUserMobile();
                    email2 = emailInput.getText().toString().length() > 0? emailInput.getText().toString(): userPrefs.getUserEmail();
                    // Checks run in this order: name, e-mail present, phone present, e-mail
                    // pattern, phone of exactly 10 digits, card number present. The first failure
                    // shows its message and stops.
                    if (passengerNameInput.getText().toString().trim().length() > 0) {
                        if (passengerNameInput.getText().toString().trim().length() > 0) {
                            if (emailInput.getText().toString().length() > 0) {
                                if (phoneInput.getText().toString().length() > 0) {
                                    if (emailInput.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                                        String mobilePattern = "^[0-9]{10}$";
                                        if (phoneInput.getText().toString().matches(mobilePattern)) {
                                            if (cardNumberInput.getText().toString().trim().length() > 0) {

                                                // Disabled while the resend runs. The resend reply
                                                // only shows a toast, so the button stays disabled
                                                // afterwards.
                                                generateOtpButton.setEnabled(false);
                                                try {
                                                    // show() sits in a try so that a failure to show the
                                                    // dialog, for example when the window is gone, does
                                                    // not stop the request below.
                                                    progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                    progressDialog.setIndeterminate(true);
                                                    progressDialog.setMessage("Sending info...");
                                                    progressDialog.setCancelable(false);
                                                    progressDialog.show();
                                                } catch (final Exception ignored) {
                                                }
                                                // Resends for the typed card with the typed e-mail
                                                // and phone; the reply handler shows the server's
                                                // StatusMessage as a toast.
                                                new CouponFetchTask().execute("GetCardCustomerResendOTP", bookingService.resendCardOtp(cardNumberInput.getText().toString().trim(), emailInput.getText().toString(), phoneInput.getText().toString()));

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
                    contact = phoneInput.getText().toString().length() > 0 ? phoneInput.getText().toString(): userPrefs.getUserMobile();
                    email2 = emailInput.getText().toString().length() > 0 ? emailInput.getText().toString(): userPrefs.getUserEmail();
                    if (passengerNameInput.getText().toString().trim().length() > 0) {
                        if (passengerNameInput.getText().toString().trim().length() > 0) {
                            if (emailInput.getText().toString().length() > 0) {
                                if (phoneInput.getText().toString().length() > 0) {
                                    if (emailInput.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                                        String mobilePattern = "^[0-9]{10}$";
                                        if (phoneInput.getText().toString().matches(mobilePattern)) {
                                            if (cardNumberInput.getText().toString().trim().length() > 0) {
                                                // Kept for the book button, which reads them again
                                                // from the fields before booking.
                                                cardNumber = cardNumberInput.getText().toString();
                                                passengerFullName = passengerNameInput.getText().toString();
                                                // The screen switches to OTP entry now, before the
                                                // reply arrives; the book button takes the place of
                                                // pay.
                                                otpInput.setVisibility(View.VISIBLE);
                                                payButton.setVisibility(View.GONE);
                                                bookButton.setVisibility(View.VISIBLE);
                                                // Every card and pass field is cleared first, so
                                                // values from an earlier card check cannot reach the
                                                // booking when this reply lacks a tag.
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
                                                cardErrorMessage = "";

                                                try {
                                                    progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                    progressDialog.setIndeterminate(true);
                                                    progressDialog.setMessage("Sending info...");
                                                    progressDialog.setCancelable(false);
                                                    progressDialog.show();
                                                } catch (final Exception ignored) {
                                                }
                                                // Sends the onward seat count and details with
                                                // baseFareTotal and totalFare, the fares before any
                                                // coupon, even on a round trip.
                                                new CouponFetchTask().execute("B2C_CheckValidConfirmPass", bookingService.checkValidConfirmPass(onwardTripCode, cardNumber, passengerFullName, phoneInput.getText().toString(), emailInput.getText().toString(), onwardJourney.getSeatCount(), onwardJourney.getSeatDetails(), baseFareTotal, totalFare));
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

         // Confirms a card booking after the OTP step. It runs every contact check, then the typed
         // card must match verifiedCardNumber and the typed OTP must match cardOtp, both from the
         // card check.
         bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 5 equal to "0" opens DisabledActivity and sends nothing.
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
                                                        // equalsIgnoreCase returns false for a null
                                                        // argument, so a card check reply without CardNo
                                                        // keeps the booking blocked with the card error.
                                                        if (cardNumberInput.getText().toString().trim().equalsIgnoreCase(verifiedCardNumber)) {
                                                            if (otpInput.getText().toString().trim().length() > 0) {
                                                                // The OTP is compared the same way; a reply without
                                                                // OTP leaves cardOtp empty from the reset, and any
                                                                // typed OTP then fails.
                                                                if (otpInput.getText().toString().trim().equalsIgnoreCase(cardOtp)) {

                                                                     // This if has no braces and covers only the
                                                                     // trip-type if/else below. When cardVerifiedFlag is
                                                                     // not 1 the press does nothing and shows no message.
                                                                     if(cardVerifiedFlag==1) 
                                                                        if((tripType==2)) {
                                                                            cardNumber = cardNumberInput.getText().toString();
                                                                            passengerFullName = passengerNameInput.getText().toString();
                                                                            // The booking result fields are cleared before the
                                                                            // call.
                                                                            bookingTicketNo = "";
                                                                            bookingMessage = "";
                                                                            bookingPnr = "";
                                                                            bookingStatus = 0;
                                                                            passReferenceNo = "";

                                                                            try {
                                                                                progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                                                progressDialog.setIndeterminate(true);
                                                                                progressDialog.setMessage("Sending info...");
                                                                                progressDialog.setCancelable(false);
                                                                                progressDialog.show();
                                                                            } catch (final Exception ignored) {
                                                                            }
                                                                            String passedAmount;
                                                                            String  balanceNeeded;
                                                                            // The card balance is split against the pre-coupon
                                                                            // totalFare. Balance "500" with fare 800 sends "500"
                                                                            // and "0"; balance "1000" with fare 800 sends
                                                                            // "800.0" and "200.0". ccmBalance must parse as a
                                                                            // number here or parseDouble throws.
                                                                            if (totalFare > Double.parseDouble(ccmBalance)) {
                                                                                passedAmount = ccmBalance;
                                                                                 balanceNeeded = "0";
                                                                            }else {
                                                                                passedAmount = String.valueOf(totalFare);
                                                                                 balanceNeeded = String.valueOf(Double.parseDouble(ccmBalance)-totalFare);
                                                                            }
                                                                            // Round-trip card booking in one request. The onward
                                                                            // fields come first and the return fields follow in
                                                                            // mostly reversed order, each leg with the same pass
                                                                            // and card values. The date parts are joined element
                                                                            // 2, 1, 0, so each parts array needs three entries.
                                                                            new CouponFetchTask().execute("B2C_ConfirmPassBookingV2", bookingService.confirmPassBookingTwoOrders(
                                                                                    "192.168.2.1",
                                                                                    bookingSeatCount,
                                                                                    couponCode,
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
                                                                                    onwardJourney.getReferenceNumber(),
                                                                                    onwardJourney.getDepartureTime(),
                                                                                    journeyDateParts[2] + "-" + journeyDateParts[1] + "-" + journeyDateParts[0],
                                                                                    onwardJourney.getBoardingTime(),
                                                                                    onwardJourney.getDroppingTime(),
                                                                                    onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName(),
                                                                                    onwardJourney.getBoardingPointId(),
                                                                                    onwardJourney.getBoardingPointName(),
                                                                                    onwardJourney.getDroppingPointName(),
                                                                                    onwardJourney.getSeatDetails(),
                                                                                    onwardJourney.getSeatDetails(),
                                                                                    onwardJourney.getSeatGenders(),
                                                                                    onwardJourney.getSeatBaseFares(),
                                                                                    onwardJourney.getArrangementId(),
                                                                                    onwardJourney.getArrangementName(),
                                                                                    onwardJourney.getTotalFare(),
                                                                                    onwardJourney.getSeatCount(),
                                                                                    onwardJourney.getSeaterCount(),
                                                                                    onwardJourney.getSleeperCount(),
                                                                                    onwardJourney.getSemiSleeperCount(),
                                                                                    onwardJourney.getSeaterFare(),
                                                                                    onwardJourney.getSleeperFare(),
                                                                                    onwardJourney.getSemiSleeperFare(),
                                                                                    dateFormat.format(currentDate),
                                                                                    onwardJourney.getTotalFare(),
                                                                                    grossAmount,
                                                                                    "", passengerNameInput.getText().toString(),emailInput.getText().toString(),
                                                                                    passengerNameInput.getText().toString(),
                                                                                    0, lastContact, phoneInput.getText().toString(), extraChargeOnward, extraChargeReturn,
                                                                                    onwardJourney.getSeatFares(),
                                                                                    lastContact,
                                                                                    onwardJourney.getDroppingPointName(),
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
                                                                                    String.valueOf(userPrefs.getUserId()),
                                                                                    verifiedCardNumber,
                                                                                    cardCustomerId,
                                                                                    passId,
                                                                                    passCode,
                                                                                    passName,
                                                                                    passValidity,
                                                                                    String.valueOf(totalFare),
                                                                                    passedAmount,
                                                                                    onwardJourney.getTotalFare(),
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
                                                                                    returnJourney.getDroppingPointName(),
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
                                                                                    returnJourney.getTotalFare(),
                                                                                    cardCustomerId,
                                                                                    verifiedCardNumber,
                                                                                    returnCardAmount,
                                                                                    returnGrossAmount,
                                                                                    returnJourney.getTotalFare(),
                                                                                    returnJourney.getSemiSleeperFare(),
                                                                                    returnJourney.getSleeperFare(),
                                                                                    returnJourney.getSeaterFare(),
                                                                                    returnJourney.getSemiSleeperCount(),
                                                                                    returnJourney.getSleeperCount(),
                                                                                    returnJourney.getSeaterCount(),
                                                                                    returnJourney.getSeatCount(),
                                                                                    returnJourney.getTotalFare(),
                                                                                    returnJourney.getArrangementName(),
                                                                                    returnJourney.getArrangementId(),
                                                                                    returnJourney.getSeatBaseFares(),
                                                                                    returnJourney.getSeatGenders(),
                                                                                    returnJourney.getSeatDetails(),
                                                                                    returnJourney.getSeatDetails(),
                                                                                    returnJourney.getBoardingPointName(),
                                                                                    returnJourney.getBoardingPointId(),
                                                                                    returnJourney.getFromCityName() + " To " + returnJourney.getToCityName(),
                                                                                    returnJourney.getDroppingTime(),
                                                                                    returnJourney.getBoardingTime(),
                                                                                    returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                                                                    returnJourney.getDepartureTime(),
                                                                                    returnJourney.getReferenceNumber(),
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
                                                                                    String.valueOf(userPrefs.getUserId()),
                                                                                    userPrefs.getUserId(),
                                                                                    0,
                                                                                    "1",
                                                                                    bookingFee,
                                                                                    totalFare, onwardDestination, onwardFeeTotal, couponCode, bookingSeatCount, phoneInput.getText().toString(), phoneInput.getText().toString()
                                                                            ));

                                                                        }else{
                                                                            // One-way card booking. Where the round-trip call
                                                                            // passes the dropping point it passes the seat
                                                                            // summary, it passes totalFare in place of the
                                                                            // journey's total text, and it sends
                                                                            // passRechargeAmount, ccmBalance and totalFare where
                                                                            // that call sends totalFare, the split amount and
                                                                            // the journey total.
                                                                            cardNumber = cardNumberInput.getText().toString();
                                                                            passengerFullName = passengerNameInput.getText().toString();
                                                                            bookingTicketNo = "";
                                                                            bookingMessage = "";
                                                                            bookingPnr = "";
                                                                            bookingStatus = 0;
                                                                            passReferenceNo = "";
                                                                            try {
                                                                                progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                                                                progressDialog.setIndeterminate(true);
                                                                                progressDialog.setMessage("Sending info...");
                                                                                progressDialog.setCancelable(false);
                                                                                progressDialog.show();
                                                                            } catch (final Exception ignored) {
                                                                            }
                                                                            new CouponFetchTask().execute("B2C_ConfirmPassBookingV2", bookingService.confirmPassBooking(
                                                                                    "192.168.2.1",
                                                                                    bookingSeatCount,
                                                                                    couponCode,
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
                                                                                    onwardJourney.getReferenceNumber(),
                                                                                    onwardJourney.getDepartureTime(),
                                                                                    journeyDateParts[2] + "-" + journeyDateParts[1] + "-" + journeyDateParts[0],
                                                                                    onwardJourney.getBoardingTime(),
                                                                                    onwardJourney.getDroppingTime(),
                                                                                    onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName(),
                                                                                    onwardJourney.getBoardingPointId(),
                                                                                    onwardJourney.getBoardingPointName(),
                                                                                    onwardJourney.getSeatSummary(),
                                                                                    onwardJourney.getSeatDetails(),
                                                                                    onwardJourney.getSeatDetails(),
                                                                                    onwardJourney.getSeatGenders(),
                                                                                    onwardJourney.getSeatBaseFares(),
                                                                                    onwardJourney.getArrangementId(),
                                                                                    onwardJourney.getArrangementName(),
                                                                                    totalFare,
                                                                                    onwardJourney.getSeatCount(),
                                                                                    onwardJourney.getSeaterCount(),
                                                                                    onwardJourney.getSleeperCount(),
                                                                                    onwardJourney.getSemiSleeperCount(),
                                                                                    onwardJourney.getSeaterFare(),
                                                                                    onwardJourney.getSleeperFare(),
                                                                                    onwardJourney.getSemiSleeperFare(),
                                                                                    dateFormat.format(currentDate),
                                                                                    onwardJourney.getTotalFare(),
                                                                                    grossAmount,
                                                                                    "",
                                                                                    passengerNameInput.getText().toString(),
                                                                                    emailInput.getText().toString(),
                                                                                    passengerNameInput.getText().toString(),
                                                                                   0, lastContact, phoneInput.getText().toString(), extraChargeOnward, extraChargeReturn,
                                                                                    onwardJourney.getSeatFares(),
                                                                                    lastContact,
                                                                                    onwardJourney.getDroppingPointName(),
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
                                                                                    String.valueOf(userPrefs.getUserId()),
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

        // Round trip: tax settings, trip codes, seat counts and fares come from both journeys.
        // totalFare is their sum: onward "1050" plus return "980" gives 2030.0.
        if (userPrefs.getJourneyType() == 2) {
            discardReturnButton.setVisibility(View.VISIBLE);
            journeyCount = 2;
            onwardServiceTaxPercent = String.valueOf(onwardJourney.getServiceTaxPercent());
            onwardServiceTaxRoundUp = String.valueOf(onwardJourney.getServiceTaxRoundUp());
            returnServiceTaxPercent = String.valueOf(returnJourney.getServiceTaxPercent());
            returnServiceTaxRoundUp = String.valueOf(returnJourney.getServiceTaxRoundUp());
            onwardIncludeTax = onwardJourney.getIncludeTax();
            returnIncludeTax = returnJourney.getIncludeTax();
            onwardTripCode = onwardJourney.getReferenceNumber();
            returnTripCode = returnJourney.getReferenceNumber();
            totalFare = Double.parseDouble(onwardJourney.getTotalFare()) + Double.parseDouble(returnJourney.getTotalFare());
            onwardSeatCount = onwardJourney.getSeatCount();
            returnSeatCount = returnJourney.getSeatCount();
            onwardAmount = Double.parseDouble(onwardJourney.getTotalFare());
            returnAmount = Double.parseDouble(returnJourney.getTotalFare());
            onwardFareTotal = onwardAmount;
            returnFareTotal = returnAmount;
            // The stored dates are split on '-' and joined again in reverse, so each needs three
            // parts; the reversed strings go to the default-coupon request.
            journeyDateParts = userPrefs.getOnwardDate().split("-");
            returnDateParts = userPrefs.getReturnDate().split("-");
            onwardJourneyDate = journeyDateParts[2] + "-" + journeyDateParts[1] + "-" + journeyDateParts[0];
            returnJourneyDate = returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0];
            // The surcharge row shows only when the flag is "1" and both journeys carry a
            // surcharge other than empty or "0". Surcharges "20" and "30" give 50.0 and a payable
            // of totalFare plus 50. If either is missing, only the fare is shown and
            // surchargeTotal stays 0.0.
            if (userPrefs.getSurchargeFlag().equals("1")) {
                if (onwardJourney.getSurcharge() != null && !onwardJourney.getSurcharge().equals("") && !onwardJourney.getSurcharge().equals("0")
                        && returnJourney.getSurcharge() != null && !returnJourney.getSurcharge().equals("")
                        && !returnJourney.getSurcharge().equals("0")) {
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surchargeTotal = Double.parseDouble(onwardJourney.getSurcharge()) + Double.parseDouble(returnJourney.getSurcharge());
                    surchargeAmountRs.setText("" + surchargeTotal);
                    payableAmountView.setText("" + (totalFare + surchargeTotal));
                } else {
                    payableAmountView.setText("" + totalFare);
                }
            } else {
                payableAmountView.setText("" + totalFare);
            }
            baseFareTotal = Double.parseDouble(onwardJourney.getBaseFare()) + Double.parseDouble(returnJourney.getBaseFare());
            onwardDropName = onwardJourney.getDroppingPointName();
            onwardPassengerData = onwardJourney.getSeatSummary();
            returnDropName = returnJourney.getDroppingPointName();
            returnPassengerData = returnJourney.getSeatSummary();
            // Mode 1 builds one row per onward seat and then per return seat. The loops index the
            // '|'-split seat details up to getSeatCount(), so the details need at least that many
            // segments.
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
                    // Names are limited to 30 characters of letters, digits and spaces.
                    onwardNameFields[i].setFilters(new InputFilter[]{nameFilter, new InputFilter.LengthFilter(30)});
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 17) {
                        onwardNameFields[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardNameFields[i].setGravity(Gravity.CENTER);
                    }
                    onwardNameFields[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    onwardNameFields[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    // Only the first onward row is prefilled with the stored user name; return
                    // rows start empty.
                    if (userPrefs.getUserName().length() > 0 && i == 0) {
                        onwardNameFields[0].setText(userPrefs.getUserName());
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
                    // Ages are digits only, at most three characters, typed on a numeric keyboard.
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
                    // The seat's first comma field goes into the read-only cell. TextView.setText
                    // runs the view's InputFilters, so a label over four characters is cut to
                    // four, and one with a character outside letters, digits and space is replaced
                    // by empty text.
                    onwardFareFields[i].setText(seatParts[0]);
                    // Not focusable, so the user cannot edit the seat cell.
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
                // The return rows repeat the onward layout, use returnSpinners for gender and get
                // no prefilled name.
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
            // substring(1) drops the first character of each list before splitting on ',':
            // ',500,450' gives 500 and 450. The loop runs over the '|' segments, so both lists
            // need at least as many values. Seat '12' with base 500 and tax 25 becomes
            // '12,500,25,525.0'.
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
            // The onward string is built the same way; both legs are sent with the card bookings.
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
            // One-way: the return values are set to empty or zero, and the return tax percent to
            // "0.0" so the coupon requests can still parse it as a double.
            journeyCount = 1;
            onwardIncludeTax = onwardJourney.getIncludeTax();
            returnIncludeTax = 0;
            onwardTripCode = onwardJourney.getReferenceNumber();
            returnTripCode = "";
            onwardDropName = onwardJourney.getDroppingPointName();
            returnServiceTaxPercent = "0.0";
            returnServiceTaxRoundUp = "0";
            returnDropName = "";
            returnPassengerData = "";
            onwardPassengerData = onwardJourney.getSeatSummary();
            onwardAmount = Double.parseDouble(onwardJourney.getTotalFare());
            onwardFareTotal = onwardAmount;
            returnAmount = 0.0;
            returnFareTotal = 0.0;
            journeyDateParts = userPrefs.getOnwardDate().split("-");
            onwardJourneyDate = journeyDateParts[2] + "-" + journeyDateParts[1] + "-" + journeyDateParts[0];
            returnJourneyDate = "";
            totalFare = Double.parseDouble(onwardJourney.getTotalFare());
            onwardSeatCount = onwardJourney.getSeatCount();
            onwardServiceTaxPercent = String.valueOf(onwardJourney.getServiceTaxPercent());
            onwardServiceTaxRoundUp = String.valueOf(onwardJourney.getServiceTaxRoundUp());
            baseFareTotal = Double.parseDouble(onwardJourney.getBaseFare());
            // Same surcharge rule for the onward journey alone: a surcharge of "20" shows 20.0 and
            // a payable of totalFare plus 20.
            if (userPrefs.getSurchargeFlag().equals("1")) {
                if (onwardJourney.getSurcharge() != null && !onwardJourney.getSurcharge().equals("") && !onwardJourney.getSurcharge().equals("0")) {
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surchargeTotal = Double.parseDouble(onwardJourney.getSurcharge());
                    surchargeAmountRs.setText("" + surchargeTotal);
                    payableAmountView.setText("" + (totalFare + surchargeTotal));
                } else {
                    payableAmountView.setText("" + totalFare);
                }
            } else {
                payableAmountView.setText("" + totalFare);
            }
            // Mode 1 one-way builds only the onward rows, with the same layout as the round-trip
            // rows.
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
                    if (userPrefs.getUserName().length() > 0 && i == 0) {
                        onwardNameFields[0].setText(userPrefs.getUserName());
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
            // Builds onwardSeatFareData for one-way trips with the same format as above.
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
        // These setText calls run before the phone TextWatcher is added below, so prefilling does
        // not start a coupon fetch through it.
        phoneInput.setText(userPrefs.getUserMobile());
        emailInput.setText(userPrefs.getUserEmail());
        // The single name field is shown only in mode 0. In mode 1 it stays hidden but still holds
        // the name that the requests read.
        if (passengerDetailMode == 0) {
            passengerNameInput.setVisibility(View.VISIBLE);
        }
        if (userPrefs.getUserName().length() > 0) {
            passengerNameInput.setText(userPrefs.getUserName());
        }
        // When any field is still empty and the user is registered, all three are loaded again
        // from the stored values.
        if ((phoneInput.getText().toString().length() == 0 || emailInput.getText().toString().length() == 0 || passengerNameInput.getText().toString().length() == 0)
                && userPrefs.isRegistered()) {
            phoneInput.setText(userPrefs.getUserMobile());
            passengerNameInput.setText(userPrefs.getUserName());
            emailInput.setText(userPrefs.getUserEmail());
        }
        // A stored 10-character phone starts the coupon fetch at once. In mode 1 the first row's
        // name is copied into the hidden name field first, since the requests read that field;
        // without a name an alert asks for one.
        if (phoneInput.getText().toString() != null && phoneInput.getText().toString().length() > 0
                && phoneInput.getText().toString().length() == 10) {
            if (passengerDetailMode == 1) {
                if (onwardNameFields[0].getText().toString().length() <= 0) {
                    DialogUtils.showAlert(this, getString(R.string.PleaseEnterName));
                } else {
                    passengerNameInput.setText(onwardNameFields[0].getText().toString());
                    validateAndFetchCoupon();
                }
            } else if (passengerNameInput.getText().toString().length() <= 0) {
                DialogUtils.showAlert(this, getString(R.string.PleaseEnterName));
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
        // Each edit that leaves exactly 10 characters after trimming hides the keyboard and
        // fetches the coupon again. Other lengths, including the empty text set after a failed
        // reply, do nothing.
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
                            DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(R.string.PleaseEnterName));
                        } else {
                            if (passengerNameInput.getText().toString().length() > 0) {
                                validateAndFetchCoupon();
                                return;
                            }
                            DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(R.string.PleaseEnterName));
                        }
                    } else {
                        DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(R.string.checkyournetConnction));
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
        // Shows journey details from the journey objects, not from the coupon reply, so these
        // totals are before any discount. Seat numbers are the first comma field of each seat,
        // joined by '|'.
        viewInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog;
                if (userPrefs.getJourneyType() == 2) {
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
                    // With the surcharge flag "1" the total adds the surcharge parsed as a double,
                    // so the surcharge text must be numeric: total 1050 with "20" shows 1070.0.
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
                                + "\nTotal Amount: \t" + (Double.parseDouble(onwardJourney.getTotalFare())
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
                                + "\nTotal Amount: \t" + onwardJourney.getTotalFare();
                    }
                    String returnInfo;
                    if (userPrefs.getSurchargeFlag().equals("1")) {
                        // The return text lists the cities in reverse, to-city first, and both
                        // texts go in one dialog.
                        returnInfo = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName()
                                + "\nJourney Date: \t" + userPrefs.getReturnDate()
                                + "\nDeparture Time: \t" + returnJourney.getDepartureTime()
                                + "\nArrival Time: \t" + returnJourney.getArrivalTime()
                                + "\nTotal Passenger: \t" + returnJourney.getSeatCount()
                                + "\nSeat List: \t" + returnSeatNos
                                + "\nBase Fare: \t" + returnJourney.getBaseFare()
                                + "\nGST: \t" + returnJourney.getGst()
                                + "\nSurcharge: \t" + returnJourney.getSurcharge()
                                + "\nTotal Amount: \t" + (Double.parseDouble(returnJourney.getTotalFare())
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
                                + "\nTotal Amount: \t" + returnJourney.getTotalFare();
                    }
                    // setCancelable(false) means only OK closes the dialog.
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
                                + "\nTotal Amount: \t" + (Double.parseDouble(onwardJourney.getTotalFare())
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
                                + "\nTotal Amount: \t" + onwardJourney.getTotalFare();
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
        // Confirming sets the stored journey type to 0 and starts this activity again, whose
        // onCreate then takes the one-way branch. finish() removes the round-trip screen from the
        // back stack.
        discardReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3 = new Dialog(PaymentSelectionActivityV2.this);
                // The title-less window feature is requested before setContentView, which Dialog
                // requires.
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
                        userPrefs.setJourneyType(0);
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
        // Reveals the coupon input and its button and hides this one.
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
        // Validates and applies a typed coupon. Messages are chosen in order: no code, phone and
        // e-mail both empty, e-mail empty, phone empty, phone not 10 digits, e-mail not matching.
        // Only a full pass sends the request and returns before the alert.
        redeemCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fallbacks fill passengerFullName, contact and email2 only; the checks below
                // still read the fields.
                passengerFullName = passengerNameInput.getText().toString().length() <= 0 ? userPrefs.getUserName() : passengerNameInput.getText().toString();
                contact = phoneInput.getText().toString().length() <= 0 ? userPrefs.getUserMobile() : phoneInput.getText().toString();
                email2 = emailInput.getText().toString().length() <= 0 ? userPrefs.getUserEmail() : emailInput.getText().toString();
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
                        DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(R.string.checkyournetConnction));
                        return;
                    }
                    payButton.setEnabled(false);
                    // couponRequested 1 makes the reply show the coupon message, and couponStatus
                    // 0 keeps the reply from going on to the booking summary.
                    couponRequested = 1;
                    couponStatus = 0;
                    try {
                        progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(R.string.LoadingPleaseWait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (final Exception ignored) {
                    }
                    couponCode = couponCodeInput.getText().toString().trim();
                    // The seat data sent is onwardPassengerData, which an earlier pay press may
                    // have rebuilt with genders.
                    new CouponFetchTask().execute("ApplyDiscountCoupon",
                            bookingService.applyDiscountCoupon(
                                    userId,
                                    couponCode,
                                    emailInput.getText().toString(),
                                    onwardIncludeTax,
                                    returnIncludeTax,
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
                                    Double.valueOf(onwardServiceTaxPercent),
                                    Double.valueOf(returnServiceTaxPercent),
                                    onwardServiceTaxRoundUp,
                                    returnServiceTaxRoundUp));
                    return;
                } else {
                    messageId = R.string.validEmail;
                }
                DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(messageId));
            }
        });
        // Collects passenger details, rebuilds the seat strings from the spinners in mode 1 and
        // checks contact and terms. It then fetches the coupon again with couponStatus 1, so the
        // reply opens the booking summary.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!networkChecker.isConnected()) {
                    DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(R.string.checkyournetConnction));
                    return;
                }
                if (passengerDetailMode == 1) {
                    // every passenger needs a name and an age
                    for (int i = 0; i < onwardJourney.getSeatCount(); i++) {
                        if (onwardNameFields[i].getText().toString().trim().length() <= 0) {
                            DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(R.string.validName));
                            return;
                        }
                        if (onwardAgeFields[i].getText().toString().trim().length() <= 0) {
                            DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(R.string.validAge));
                            return;
                        }
                        if (i == 0) {
                            onwardAges = onwardAgeFields[i].getText().toString();
                            onwardNames = onwardNameFields[i].getText().toString();
                        } else {
                            onwardAges = onwardAges + "," + onwardAgeFields[i].getText().toString();
                            onwardNames = onwardNames + "," + onwardNameFields[i].getText().toString();
                        }
                    }
                    if (userPrefs.getJourneyType() == 2) {
                        for (int i = 0; i < returnJourney.getSeatCount(); i++) {
                            if (returnNameFields[i].getText().toString().trim().length() <= 0) {
                                DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(R.string.validName));
                                return;
                            }
                            if (returnAgeFields[i].getText().toString().trim().length() <= 0) {
                                DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(R.string.validAge));
                                return;
                            }
                            if (i == 0) {
                                returnAges = returnAgeFields[i].getText().toString();
                                returnNames = returnNameFields[i].getText().toString();
                            } else {
                                returnAges = returnAges + "," + returnAgeFields[i].getText().toString();
                                returnNames = returnNames + "," + returnNameFields[i].getText().toString();
                            }
                        }
                    }
                    // All strings are rebuilt from scratch on each press, so a second press does
                    // not append to the first.
                    onwardPassengerData = "";
                    returnPassengerData = "";
                    onwardSeatGenders = "";
                    returnSeatGenders = "";
                    onwardGenderSummary = "";
                    returnGenderSummary = "";
                    if (userPrefs.getJourneyType() == 2) {
                        // Two seats '5' M and '6' F, each base 500 and tax 25, give
                        // '5,M,500,25,525.0#6,F,500,25,525.0', seat genders '5,M|6,F' and gender
                        // summary 'M,F'.
                        String[] seats = onwardJourney.getSeatDetails().split("\\|");
                        String[] baseFares = onwardJourney.getSeatBaseFares().substring(1).split(",");
                        String[] taxes = onwardJourney.getSeatTaxes().substring(1).split(",");
                        // This onward loop runs over the '|' segments, while the return and
                        // one-way loops run to getSeatCount(). The spinner, fare and tax arrays
                        // must cover whichever bound applies.
                        for (int i = 0; i < seats.length; i++) {
                            double seatTotal = Double.valueOf(baseFares[i]) + Double.valueOf(taxes[i]);
                            String[] seatParts = seats[i].split(",");
                            if (i == 0) {
                                onwardPassengerData = seatParts[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + baseFares[i] + "," + taxes[i] + "," + seatTotal;
                                onwardSeatGenders = seatParts[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardGenderSummary = onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardPassengerData = onwardPassengerData + "#" + seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + baseFares[i] + "," + taxes[i] + "," + seatTotal;
                                onwardSeatGenders = onwardSeatGenders + "|" + seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardGenderSummary = onwardGenderSummary + ","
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
                                returnGenderSummary = returnSpinners[i].getSelectedItem().toString();
                            } else {
                                returnPassengerData = returnPassengerData + "#" + seatParts[0] + ","
                                        + returnSpinners[i].getSelectedItem().toString()
                                        + "," + returnBaseFares[i] + "," + returnTaxes[i] + "," + seatTotal;
                                returnSeatGenders = returnSeatGenders + "|" + seatParts[0] + ","
                                        + returnSpinners[i].getSelectedItem().toString();
                                returnGenderSummary = returnGenderSummary + ","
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
                                onwardGenderSummary = onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardPassengerData = onwardPassengerData + "#" + seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + baseFares[i] + "," + taxes[i] + "," + seatTotal;
                                onwardSeatGenders = onwardSeatGenders + "|" + seatParts[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardGenderSummary = onwardGenderSummary + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }
                }
                // The booking flag is checked after the seat strings are rebuilt, so those updates
                // remain even when booking is off.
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
                        // couponStatus 1 is what lets the next ApplyDiscountCoupon reply open the
                        // summary.
                        couponStatus = 1;
                        payButton.setEnabled(false);
                        // A typed code replaces couponCode; the default-coupon reply also keeps a
                        // typed code over its default.
                        if (couponCodeInput.getText().toString().trim().length() > 0) {
                            couponCode = couponCodeInput.getText().toString().trim();
                        }
                        validateAndFetchCoupon();
                        return;
                    }
                    DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(R.string.agreeTandC));
                } else {
                    DialogUtils.showAlert(PaymentSelectionActivityV2.this, getString(R.string.fillDetails));
                }
            }
        });
        // Confirming resets the journey type and opens SelectJourneyActivity with NEW_TASK and
        // CLEAR_TASK, which removes every activity in the task, this one included.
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
                        userPrefs.setJourneyType(0);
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
        // Closes the screen with a slide animation; a failure to apply the animation is only
        // printed.
        menuButton.setOnClickListener(new View.OnClickListener() {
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

    @Override
    protected void onResume() {
        super.onResume();
        // settingsParts must already hold at least two entries when the activity resumes, or this
        // throws before any redirect can happen.
        // A value of "0" sends the user to DisabledActivity and finishes this screen, so back
        // navigation cannot return to payment.
        if (settingsParts[1].equals("0")) {
            Intent noPayment = new Intent(getApplicationContext(),
                    DisabledActivity.class);
            startActivity(noPayment);
            finish();
        }
    }

    /**
     * Parses the XML response containing card information and extracts various details related to card payment
     * from the response.
     *
     * @param response The XML response containing card information.
     * @param arg      The tag name to identify relevant XML elements containing card details.
     */
    public void parseCheckValidConfirmPass(String response, String arg) {
        String xmlRecords = response;
        Document doc = reportService.parseXml(xmlRecords);


        NodeList nodeChildrens = doc.getElementsByTagName(arg);

        // The loop runs up to the length inclusive. At that index personElement is null, each try
        // below catches the resulting exception, and nothing changes on that pass.
        for (int k = 0; k <= nodeChildrens.getLength(); k++) {

            Element personElement = (Element) nodeChildrens.item(k);

            // Each tag is read in its own try, so a missing tag or a bad number skips only that
            // field and keeps its previous value. The fields are those the pass booking sends back:
            // CardNo into verifiedCardNumber, IsPrepaidCard into passId, BaseFare into passCode,
            // ServiceTax into passName, RoundUP into passValidity, TotalNetAmount into
            // passRechargeAmount, StatusMsg into cardErrorMessage.
            try {
                verifiedCardNumber = personElement.getElementsByTagName("CardNo")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                // CardID goes to cardCustomerId, which both card bookings send.
                cardCustomerId = personElement.getElementsByTagName("CardID")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                // OTP is the code the book button compares with the typed OTP.
                cardOtp = personElement.getElementsByTagName("OTP")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                // IsValid picks the reply branch: 0 shows the card error and any other value moves
                // to OTP entry, but only 1 lets the booking proceed.
                cardVerifiedFlag = Integer.parseInt(personElement.getElementsByTagName("IsValid")
                        .item(0).getTextContent());
            } catch (Exception e) {

            }

            try {
                // IsPrepaidCard is stored as an int in passId. A value such as "true"
                // fails to parse and leaves the old value.
                passId = Integer.parseInt(personElement.getElementsByTagName("IsPrepaidCard")
                        .item(0).getTextContent());
            } catch (Exception e) {

            }
            try {
                passCode = personElement.getElementsByTagName("BaseFare")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                passName = personElement.getElementsByTagName("ServiceTax")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }


            try {
                passValidity = personElement.getElementsByTagName("RoundUP")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }
            try {
                // CardPayableAmount, CardOriginalAmount and DiscountRechrgeWise go into
                // passStartDate, passEndDate and passRemainingTrips, and the card bookings send
                // them back from those fields.
                passStartDate = personElement.getElementsByTagName("CardPayableAmount")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                passEndDate = personElement.getElementsByTagName("CardOriginalAmount")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                passRemainingTrips = personElement.getElementsByTagName("DiscountRechrgeWise")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }
            try {
                passRechargeAmount = personElement.getElementsByTagName("TotalNetAmount")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }
            try {
                cardErrorMessage = personElement.getElementsByTagName("StatusMsg")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                // CCM_Balance is the balance that the round-trip card booking splits against
                // totalFare.
                ccmBalance = personElement.getElementsByTagName("CCM_Balance")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Parses a response obtained after processing an order. This method extracts specific information,
     * such as order details and status, from the XML response.
     *
     * @param response The XML response containing order details.
     * @param arg      The identifier for the specific data being sought in the response.
     */

    public void parseConfirmPassBooking(String response, String arg) {
        String xmlRecords = response;
        Document doc = reportService.parseXml(xmlRecords);


        NodeList nodeChildrens = doc.getElementsByTagName(arg);

        // Same inclusive loop: the final null element throws inside each try and is ignored.
        for (int k = 0; k <= nodeChildrens.getLength(); k++) {

            Element personElement = (Element) nodeChildrens.item(k);


            try {
                // OrderID, together with a Status of 1, decides whether the payment page opens.
                passOrderId = personElement.getElementsByTagName("OrderID")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                // M_OrderID is read and dropped.
                personElement.getElementsByTagName("M_OrderID")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                // PGURL is kept as text in passRedirectUrl; nothing here checks its form.
                passRedirectUrl = personElement.getElementsByTagName("PGURL")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                // Status must be an integer string. Otherwise passStatus keeps whatever it held
                // before this response.
                passStatus = Integer.parseInt(personElement.getElementsByTagName("Status")
                        .item(0).getTextContent());
            } catch (Exception e) {

            }

            try {
                // StrMsg becomes the toast text when the booking is not confirmed.
                passStatusMessage = personElement.getElementsByTagName("StrMsg")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

        }


    }

    /**
     * Validates the email and initiates the coupon fetching process if the email is valid.
     * Disables the pay button, shows a progress dialog, and triggers the coupon fetching task.
     */

    public void validateAndFetchCoupon() {

        /* Get email. */
        email2 = emailInput.getText().toString();

        /* Get contact. */
        contact = phoneInput.getText().toString();

        // lastContact takes the phone only while it is still empty.
        if ((lastContact == null) || (lastContact.length() <= 0)) {

            lastContact = contact;
        }

        /* Check email valid. */
        if ((email2 == null) || (email2.length() <= 0) || !email2
                .matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {

            /* Show validation message. */
            DialogUtils.showMessage(this, getString(R.string.validEmail));
        } else {

            /* Disable the pay button while the task runs. */
            payButton.setEnabled(false);

            // The dialog stays up through the default-coupon reply and is closed by the
            // ApplyDiscountCoupon reply that follows. The request carries the reversed date
            // strings and tripType.
            try {
                /* Create progress dialog. */
                progressDialog = new ProgressDialog(this);

                /* Set progress style as spinner. */
                progressDialog
                        .setIndeterminate(true);

                /* Set message. */
                progressDialog
                        .setMessage("Loading,Please Wait...");

                /* Set dialog cancelable is false. */
                progressDialog
                        .setCancelable(false);

                /* Show dialog. */
                progressDialog
                        .show();
            } catch (Exception ignored) {

            }

            /* Call web service. */
            new CouponFetchTask().execute("FetchDefaultDiscountCoupon",
                    bookingService.fetchDefaultDiscountCoupon(userId,
                            emailInput.getText().toString(), onwardJourneyDate,
                            phoneInput.getText().toString(),
                            passengerNameInput.getText().toString(),
                            onwardTripCode, returnJourneyDate, returnTripCode,
                            tripType));
        }
    }

    /**
     * Parses the given XML response to extract coupon code information.
     *
     * @param response The XML response containing coupon details.
     * @param arg      The XML tag used to identify the coupon information in the response.
     */
    public void parseDefaultDiscountCoupon(String response, String arg) {

        Document m_doc;
        NodeList nodeChildrens;
        Element personElement;
        String xmlRecords = response;
        m_doc = reportService.parseXml(xmlRecords);


        nodeChildrens = m_doc.getElementsByTagName(arg);

        // With no matching elements, defaultCouponCode keeps its previous value instead of being cleared.
        if (nodeChildrens.getLength() > 0) {
            // At the index equal to the length, item() returns null, which the check below skips.
            for (int k = 0; k <= nodeChildrens.getLength(); k++) {

                personElement = (Element) nodeChildrens.item(k);

                if (personElement == null) {
                    continue;
                }

                // Get coupon code.
                try {
                    // Only defaultCouponCode is read. With several matches, the last one that carries the
                    // tag is kept.
                    defaultCouponCode = personElement.getElementsByTagName("CouponCode")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Parses the given XML response to extract block status information for seats.
     *
     * @param response The XML response containing block status information.
     * @param arg      The XML tag used to identify the block status information in the response.
     */
    public void parseBlockSeat(String response, String arg) {

        Document m_doc;
        NodeList nodeChildrens;
        Element personElement;
        String xmlRecords = response;
        m_doc = reportService.parseXml(xmlRecords);


        nodeChildrens = m_doc.getElementsByTagName(arg);

        // blockResponseCount is still increased below even when nothing matches. An empty response
        // therefore uses up the first or second slot without writing to it.
        if (nodeChildrens.getLength() > 0) {

            // Same inclusive loop with the null check skipping the last index.
            for (int k = 0; k <= nodeChildrens.getLength(); k++) {

                personElement = (Element) nodeChildrens.item(k);

                if (personElement == null) {
                    continue;
                }

                // Get block id.
                try {
                    // BlockID, Status and Message go into shared fields that are not cleared
                    // between replies, so a reply missing one keeps the previous reply's value.
                    blockId = personElement.getElementsByTagName("BlockID")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get block status.
                try {
                    blockSeatMessage = personElement.getElementsByTagName("Status")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get messages.
                try {
                    blockErrorMessage = personElement.getElementsByTagName("Message")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // The slot follows arrival order. Both block tasks are started with execute(),
                // which runs AsyncTasks one at a time on the shared serial executor, so the onward
                // reply is parsed first. Each slot takes Status into its message field and BlockID
                // into its status field.
                if (blockResponseCount == 0) {

                    onwardBlockMessage = blockSeatMessage;
                    onwardBlockStatus = blockId;
                } else if (blockResponseCount == 1) {

                    returnBlockMessage = blockSeatMessage;
                    returnBlockStatus = blockId;
                }
            }
        }

        /* Increase block call count. */
        blockResponseCount++;
    }

    /**
     * Parses the provided XML response to extract coupons information and stores the extracted data.
     *
     * @param response The XML response containing information about coupons.
     * @param arg      The XML tag used to identify the coupon data in the response.
     */
    public void parseApplyDiscountCoupon(String response, String arg) {

        Document m_doc;
        NodeList nodeChildrens;
        Element personElement;
        String xmlRecords = response;
        m_doc = reportService.parseXml(xmlRecords);


        nodeChildrens = m_doc.getElementsByTagName(arg);

        /* Create arrays. */
        journeyTypes = new int[nodeChildrens.getLength()];
        // Each array is sized to the element count and starts at zeros or nulls, so an element
        // missing a tag leaves 0, 0.0 or null at its index.
        baseFares = new double[nodeChildrens.getLength()];
        gstWithoutRoundUpAmounts = new double[nodeChildrens.getLength()];
        gstAmounts = new double[nodeChildrens.getLength()];
        totalAmounts = new double[nodeChildrens.getLength()];
        discountAmounts = new double[nodeChildrens.getLength()];
        roundUpAmounts = new double[nodeChildrens.getLength()];
        baseFareLists = new String[nodeChildrens.getLength()];
        gstLists = new String[nodeChildrens.getLength()];
        roundUpLists = new String[nodeChildrens.getLength()];
        seatLists = new String[nodeChildrens.getLength()];
        discountStatuses = new int[nodeChildrens.getLength()];

        // An empty response leaves all arrays with zero length and leaves defaultDiscountId, defaultCouponCode and
        // couponMessage unchanged.
        if (nodeChildrens.getLength() > 0) {
            // k reaches the length, where item() is null. The null check must come before any
            // array write, or index k would fall outside the arrays.
            for (int k = 0; k <= nodeChildrens.getLength(); k++) {

                personElement = (Element) nodeChildrens.item(k);

                if (personElement == null) {
                    continue;
                }

                // Get journey type.
                try {
                    // The reply handler copies an element's values to onward for type 1 and to
                    // return for type 2; any other value is left out.
                    journeyTypes[k] = Integer.parseInt(personElement.getElementsByTagName("JourneyType")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get couponId.
                try {
                    // defaultDiscountId, defaultCouponCode and couponMessage are single values, so after the loop
                    // they hold the last element that supplied them.
                    defaultDiscountId = Integer.parseInt(personElement.getElementsByTagName("CouponId")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get couponCode.
                try {
                    defaultCouponCode = personElement.getElementsByTagName("CouponCode")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get base fare.
                try {
                    // TotalBaseFare is the discounted base; the summary adds the discount back to
                    // show the base before the coupon.
                    baseFares[k] = Double.valueOf(personElement.getElementsByTagName("TotalBaseFare")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get gstWithoutRoundUpAmounts.
                try {
                    gstWithoutRoundUpAmounts[k] = Double.valueOf(personElement.getElementsByTagName("TotalStaxWithOutRoundUp")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get total tax.
                try {
                    gstAmounts[k] = Double.valueOf(personElement.getElementsByTagName("TotalStax")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get total payable amount.
                try {
                    // Totalpayableamount is stored in totalAmounts. The next index-aligned
                    // array, roundUpAmounts, holds STaxRoundUpAmount.
                    totalAmounts[k] = Double.valueOf(personElement.getElementsByTagName("Totalpayableamount")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get discount.
                try {
                    // TotalDiscount per journey; the handler sums the journeys and rounds the
                    // result.
                    discountAmounts[k] = Double.valueOf(personElement.getElementsByTagName("TotalDiscount")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }
                // Get service tax round-up amount.
                try {
                    roundUpAmounts[k] = Double.valueOf(personElement.getElementsByTagName("STaxRoundUpAmount")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get base fare list.
                try {
                    baseFareLists[k] = personElement.getElementsByTagName("BaseFareList")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get service tax list.
                try {
                    gstLists[k] = personElement.getElementsByTagName("ServiceTaxList")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get round up list.
                try {
                    roundUpLists[k] = personElement.getElementsByTagName("RoundUpList")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get coupon message.
                try {
                    couponMessage = personElement.getElementsByTagName("CouponMsg")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get seat string.
                try {
                    // SeatStringPara becomes onwardSeatList or returnSeatList, which the order
                    // sends.
                    seatLists[k] = personElement.getElementsByTagName("SeatStringPara")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get discount status.
                try {
                    discountStatuses[k] = Integer.parseInt(personElement.getElementsByTagName("DiscountStatus")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

            }

        }

    }

    /**
     * Runs one named service call off the main thread and routes the reply by name in
     * onPostExecute. Each instance handles a single call; execute() runs instances one after
     * another, while executeOnExecutor with the pool runs them in parallel.
     */
    public class CouponFetchTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs the first before the
         * second, so the main thread sees the value.
         */
        String methodName;

        @Override
        protected String doInBackground(String... params) {

            /* Get method name. */
            methodName = params[0];

            // params[0] is the method name and params[1] the prepared request body. The reply is
            // expected non-null, and an empty string marks failure.
            return PaymentSelectionActivityV2.this.reportService.callService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Holds the return genders only in the mode 0 round trip; it stays empty on the other
            // paths.
            String returnGender = "";
            // An empty reply resets both coupon flags, closes the progress dialog and opens the
            // network error screen, whatever the method was.
            if (result.equals("")) {
                couponStatus = 0;
                couponRequested = 0;
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // For the two coupon requests the phone is cleared with an error, so typing 10
                // characters again triggers the fetch through the watcher.
                if (methodName.equals("FetchDefaultDiscountCoupon") || methodName.equals("ApplyDiscountCoupon")) {
                    phoneInput.setText("");
                    phoneInput.setError("Something Went Wrong,Please Re-Enter Mobile No");
                    phoneInput.requestFocus();
                }
                Intent in = new Intent(PaymentSelectionActivityV2.this, InternetErrorActivity.class);
                in.putExtra("caller", "PaymentSelectionActivity");
                startActivity(in);
                return;
            }
            // Stores the default code, keeps a typed code instead when there is one, rebuilds the
            // seat strings and chains straight into ApplyDiscountCoupon.
            if (methodName.equals("FetchDefaultDiscountCoupon")) {
                parseDefaultDiscountCoupon(result, "DefaultDiscountCoupon");
                try {
                    // A null code throws at equals and the catch clears both values, the same
                    // result as an empty code.
                    if (!defaultCouponCode.equals("")) {
                        if (defaultCouponCode == null || defaultCouponCode.length() <= 0) {
                            couponCode = "";
                            defaultCouponCode = "";
                        } else {
                            couponCode = defaultCouponCode;
                        }
                    } else {
                        couponCode = "";
                        defaultCouponCode = "";
                    }
                } catch (Exception e2) {
                    couponCode = "";
                    defaultCouponCode = "";
                }
                // A coupon typed in by the user stays; the default one applies only without it.
                if (couponCodeInput.getText().toString().trim().length() > 0) {
                    couponCode = couponCodeInput.getText().toString().trim();
                }
                // The seat strings are cleared first so each fetch rebuilds them.
                onwardPassengerSummary = "";
                returnPassengerSummary = "";
                onwardPassengerSummaryText = "";
                returnPassengerSummaryText = "";
                // Mode 1 builds the summaries from the gender spinners on this screen. Any other
                // mode takes the prebuilt strings from the journey objects. In mode 1 the names,
                // ages and gender summaries keep their earlier values.
                if (passengerDetailMode == 1) {
                    if (userPrefs.getJourneyType() == 2) {
                        // Seats are separated by '|', the fields of one seat by ','
                        String[] passengerSegments = onwardJourney.getSeatDetails().split("\\|");
                        String[] fareValues = onwardJourney.getSeatBaseFares().substring(1).split(",");
                        String[] taxValues = onwardJourney.getSeatTaxes().substring(1).split(",");
                        // This loop runs to the number of '|' segments, while the return loop
                        // below runs to getSeatCount(). The gender spinner, fare and tax arrays
                        // are indexed by the same counter, so each must be at least that long.
                        for (int i = 0; i < passengerSegments.length; i++) {
                            double seatTotal = Double.parseDouble(fareValues[i]) + Double.parseDouble(taxValues[i]);
                            String[] passengerDetails = passengerSegments[i].split(",");
                            if (i == 0) {
                                onwardPassengerSummary = passengerDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + fareValues[i] + "," + taxValues[i] + "," + seatTotal;
                                onwardPassengerSummaryText = passengerDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardPassengerSummary += "#" + passengerDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + fareValues[i] + "," + taxValues[i] + "," + seatTotal;
                                onwardPassengerSummaryText += "|" + passengerDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                        String[] returnPassengerSegments = returnJourney.getSeatDetails().split("\\|");
                        String[] returnFareValues = returnJourney.getSeatBaseFares().substring(1).split(",");
                        String[] returnTaxValues = returnJourney.getSeatTaxes().substring(1).split(",");
                        // The return loop is bounded by getSeatCount(), so the '|' segments, fare
                        // list, tax list and returnSpinners must each have at least that many
                        // entries.
                        for (int i = 0; i < returnJourney.getSeatCount(); i++) {
                            double returnSeatTotal = Double.parseDouble(returnFareValues[i]) + Double.parseDouble(returnTaxValues[i]);
                            String[] returnPassengerDetails = returnPassengerSegments[i].split(",");
                            if (i == 0) {
                                returnPassengerSummary = returnPassengerDetails[0] + "," + returnSpinners[i].getSelectedItem().toString() + "," + returnFareValues[i] + "," + returnTaxValues[i] + "," + returnSeatTotal;
                                returnPassengerSummaryText = returnPassengerDetails[0] + "," + returnSpinners[i].getSelectedItem().toString();
                            } else {
                                returnPassengerSummary += "#" + returnPassengerDetails[0] + "," + returnSpinners[i].getSelectedItem().toString() + "," + returnFareValues[i] + "," + returnTaxValues[i] + "," + returnSeatTotal;
                                returnPassengerSummaryText += "|" + returnPassengerDetails[0] + "," + returnSpinners[i].getSelectedItem().toString();
                            }
                        }
                    } else {
                        // One-way trip: the return summary stays empty, and the onward loop here
                        // is bounded by getSeatCount().
                        returnPassengerSummary = "";
                        String[] passengerSegments = onwardJourney.getSeatDetails().split("\\|");
                        String[] fareValues = onwardJourney.getSeatBaseFares().substring(1).split(",");
                        String[] taxValues = onwardJourney.getSeatTaxes().substring(1).split(",");
                        for (int i = 0; i < onwardJourney.getSeatCount(); i++) {
                            double seatTotal = Double.parseDouble(fareValues[i]) + Double.parseDouble(taxValues[i]);
                            String[] passengerDetails = passengerSegments[i].split(",");
                            if (i == 0) {
                                onwardPassengerSummary = passengerDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + fareValues[i] + "," + taxValues[i] + "," + seatTotal;
                                onwardPassengerSummaryText = passengerDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardPassengerSummary += "#" + passengerDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + fareValues[i] + "," + taxValues[i] + "," + seatTotal;
                                onwardPassengerSummaryText += "|" + passengerDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }
                } else if (userPrefs.getJourneyType() == 2) {
                    // Mode 0 has no spinners, so the journey objects supply the prebuilt seat
                    // strings, seat details and genders, and names and ages are sent empty.
                    onwardPassengerSummary = onwardJourney.getSeatSummary();
                    returnPassengerSummary = returnJourney.getSeatSummary();
                    onwardPassengerSummaryText = onwardJourney.getSeatDetails();
                    returnPassengerSummaryText = returnJourney.getSeatDetails();
                    onwardNames = "";
                    returnNames = "";
                    onwardAges = "";
                    returnAges = "";
                    onwardGenderSummary = onwardJourney.getSeatGenders();
                    returnGender = returnJourney.getSeatGenders();
                    returnGenderSummary = returnGender;
                } else {
                    onwardPassengerSummary = onwardJourney.getSeatSummary();
                    returnPassengerSummary = "";
                    onwardPassengerSummaryText = onwardJourney.getSeatDetails();
                    returnPassengerSummaryText = "";
                    onwardNames = "";
                    returnNames = "";
                    onwardAges = "";
                    returnAges = "";
                    onwardGenderSummary = onwardJourney.getSeatGenders();
                    returnGenderSummary = returnGender;
                }
                // Fetching the default coupon always chains straight into applying it. The
                // progress dialog is not dismissed here and stays up until the ApplyDiscountCoupon
                // reply. Both tax percentages are parsed with Double.parseDouble, so each must hold a
                // number or this call throws before the task starts.
                new CouponFetchTask().execute("ApplyDiscountCoupon", bookingService.applyDiscountCoupon(userId, couponCode, emailInput.getText().toString(), onwardIncludeTax, returnIncludeTax, tripType, phoneInput.getText().toString(), onwardSeatCount, onwardFareTotal, onwardTripCode, returnTripCode, lastContact, returnSeatCount, returnFareTotal, "", "", onwardPassengerSummary, returnPassengerSummary, Double.parseDouble(onwardServiceTaxPercent), Double.parseDouble(returnServiceTaxPercent), onwardServiceTaxRoundUp, returnServiceTaxRoundUp));
            } else if (methodName.equals("ApplyDiscountCoupon")) {
                // Closes the dialog left open since validateAndFetchCoupon, then rebuilds every
                // total from the reply.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e3) {
                }
                parseApplyDiscountCoupon(result, "DefaultDiscountCoupon");
                // These totals are zeroed so a journey missing from the reply counts as 0.
                // onwardBaseFare, returnBaseFare and the GST-without-round-up values are not reset
                // and keep earlier values in that case.
                totalPayable = 0.0;
                couponDiscount = 0.0;
                onwardDiscount = 0.0;
                returnDiscount = 0.0;
                onwardTotalAmount = 0.0;
                returnTotalAmount = 0.0;
                onwardGst = 0.0;
                returnGst = 0.0;
                totalBaseFare = 0.0;
                for (int i = 0; i < journeyTypes.length; i++) {
                    // couponCode and discountId take the reply's values on each element, so with
                    // no elements they keep their earlier values.
                    couponCode = defaultCouponCode;
                    discountId = defaultDiscountId;
                    fareCategory = "General";
                    // Type 1 fills the onward values and type 2 the return values; with two
                    // elements of the same type the later one wins.
                    if (journeyTypes[i] == 1) {
                        onwardBaseFare = baseFares[i];
                        onwardGst = gstAmounts[i];
                        onwardGstWithoutRoundUp = gstWithoutRoundUpAmounts[i];
                        onwardTotalAmount = totalAmounts[i];
                        onwardDiscount = discountAmounts[i];
                        onwardRoundUp = roundUpAmounts[i];
                        onwardBaseFareList = baseFareLists[i];
                        onwardGstList = gstLists[i];
                        onwardRoundUpList = roundUpLists[i];
                        onwardSeatList = seatLists[i];
                    } else if (journeyTypes[i] == 2) {
                        returnBaseFare = baseFares[i];
                        returnGstWithoutRoundUp = gstWithoutRoundUpAmounts[i];
                        returnGst = gstAmounts[i];
                        returnTotalAmount = totalAmounts[i];
                        returnDiscount = discountAmounts[i];
                        returnRoundUp = roundUpAmounts[i];
                        returnBaseFareList = baseFareLists[i];
                        returnGstList = gstLists[i];
                        returnRoundUpList = roundUpLists[i];
                        returnSeatList = seatLists[i];
                    }
                }
                // The totals are sums of the two journeys: onward 1050 plus return 980 gives a
                // payable of 2030.0. Discount and GST are then rounded through AppConfig.roundOff.
                totalPayable = onwardTotalAmount + returnTotalAmount;
                totalDiscount = onwardDiscount + returnDiscount;
                totalDiscount = AppConfig.roundOff(totalDiscount);
                totalGst = onwardGst + returnGst;
                totalGst = AppConfig.roundOff(totalGst);
                totalBaseFare = onwardBaseFare + returnBaseFare;
                appliedDiscount = totalDiscount;
                // && binds tighter than ||, so the total row shows when base fare and discount are
                // both positive, or whenever GST is positive. The value shown is the pre-discount
                // base: base 950 with discount 50 shows 1000.0.
                if (totalBaseFare > 0.0 && totalDiscount > 0.0 || totalGst > 0.0) {
                    totalAmountLabel.setVisibility(View.VISIBLE);
                    totalAmountValue.setVisibility(View.VISIBLE);
                    totalAmountLabel.setText("Total Amount : ");
                    totalAmountValue.setText(String.valueOf(totalBaseFare + totalDiscount));
                } else {
                    totalAmountLabel.setVisibility(View.GONE);
                    totalAmountValue.setVisibility(View.GONE);
                }
                // The payable view adds surchargeTotal only when the flag is "1"; surchargeTotal
                // is 0.0 when no surcharge row was shown.
                if (userPrefs.getSurchargeFlag().equals("1")) {
                    payableAmountView.setText("" + (totalPayable + surchargeTotal));
                } else {
                    payableAmountView.setText(String.valueOf(totalPayable));
                }
                if (totalDiscount > 0.0) {
                    discountAmountLabel.setVisibility(View.VISIBLE);
                    discountAmountValue.setVisibility(View.VISIBLE);
                    discountAmountValue.setText(String.valueOf(totalDiscount));
                } else {
                    discountAmountLabel.setVisibility(View.GONE);
                    discountAmountValue.setVisibility(View.GONE);
                }
                // A payable of 0 or less counts as a failed fetch: the phone is cleared with an
                // error, couponStatus drops to 0 and pay stays disabled.
                if (totalPayable <= 0.0) {
                    phoneInput.setError(getString(com.galnofen.khairatransporters.R.string.pleaseReentermobilenumber));
                    phoneInput.setText("");
                    phoneInput.requestFocus();
                    couponStatus = 0;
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
                // Only a redeem-code request shows the server's coupon message, in a dialog whose
                // OK button also clears couponRequested.
                if (couponRequested == 1) {
                    try {
                        messageDialog = new Dialog(PaymentSelectionActivityV2.this);
                        // FEATURE_NO_TITLE must be requested before setContentView.
                        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        messageDialog.setContentView(com.galnofen.khairatransporters.R.layout.exitdialog);
                        messageDialog.setCancelable(false);
                        ((TextView) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.txtTitle)).setText(couponMessage);
                        Button okButton = (Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnPositive);
                        okButton.setText("OK");
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                messageDialog.cancel();
                                couponRequested = 0;
                            }
                        });
                        messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnNegative).setVisibility(View.GONE);
                        messageDialog.getWindow().getAttributes().windowAnimations = com.galnofen.khairatransporters.R.style.DialogAnimation;
                        messageDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The summary opens only when payable is above 0, pay is enabled, which the step
                // above did in this case, and couponStatus is 1, which only the pay button sets.
                if (totalPayable > 0.0 && payButton.isEnabled() && couponStatus == 1) {
                    // Block replies are counted from 0 for this attempt.
                    blockResponseCount = 0;
                    passengerName = passengerNameInput.getText().toString();
                    mobileNo = phoneInput.getText().toString();
                    // The stored mobile is preferred for contactNo; the typed phone is used only
                    // when none is stored.
                    if (userPrefs.getUserMobile().equals("")) {
                        contactNo = phoneInput.getText().toString();
                    } else {
                        contactNo = userPrefs.getUserMobile();
                    }
                    email = emailInput.getText().toString();
                    if (userPrefs.getJourneyType() == 2) {
                        String onwardText;
                        // With a discount, Base Fare shows the base before the coupon, base 450
                        // with discount 30 showing 480.0, and the text starts with two blank
                        // lines.
                        if (totalDiscount > 0.0) {
                            if (!userPrefs.getSurchargeFlag().equals("1")) {
                                onwardText = "\n\n\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                        + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                        + "\nSeat List: \t" + onwardPassengerSummaryText
                                        + "\nBase Fare: \t" + (onwardBaseFare + onwardDiscount)
                                        + "\nGST: \t" + onwardGst
                                        + "\nTotal Amount: \t" + onwardTotalAmount;
                            } else {
                                onwardText = "\n\n\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                        + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                        + "\nSeat List: \t" + onwardPassengerSummaryText
                                        + "\nBase Fare: \t" + (onwardBaseFare + onwardDiscount)
                                        + "\nGST: \t" + onwardGst
                                        + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                        + "\nTotal Amount: \t" + (onwardTotalAmount + Double.parseDouble(onwardJourney.getSurcharge()));
                            }
                        } else if (!userPrefs.getSurchargeFlag().equals("1")) {
                            onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                    + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                    + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                    + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                    + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                    + "\nSeat List: \t" + onwardPassengerSummaryText
                                    + "\nBase Fare: \t" + onwardBaseFare
                                    + "\nGST: \t" + onwardGst
                                    + "\nTotal Amount: \t" + onwardTotalAmount;
                        } else {
                            onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                    + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                    + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                    + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                    + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                    + "\nSeat List: \t" + onwardPassengerSummaryText
                                    + "\nBase Fare: \t" + onwardBaseFare
                                    + "\nGST: \t" + onwardGst
                                    + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                    + "\nTotal Amount: \t" + (onwardTotalAmount + Double.parseDouble(onwardJourney.getSurcharge()));
                        }
                        // The return text ends the message with Total Discount and Total Payable.
                        // With the surcharge flag the payable adds surchargeTotal: 2030 plus 50
                        // shows 2080.0.
                        double discountForReturn = totalDiscount;
                        boolean withSurcharge = userPrefs.getSurchargeFlag().equals("1");
                        String returnText;
                        if (discountForReturn > 0.0) {
                            if (!withSurcharge) {
                                returnText = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName()
                                        + "\nJourney Date: \t" + userPrefs.getReturnDate()
                                        + "\nDeparture Time: \t" + returnJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + returnJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + returnJourney.getSeatCount()
                                        + "\nSeat List: \t" + returnPassengerSummaryText
                                        + "\nBase Fare: \t" + (returnBaseFare + returnDiscount)
                                        + "\nGST: \t" + returnGst
                                        + "\nTotal Amount: \t" + returnTotalAmount
                                        + "\n\nTotal Discount Amount: \t" + totalDiscount
                                        + "\n\nTotal Payable Amount : \t" + totalPayable;
                            } else {
                                returnText = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName()
                                        + "\nJourney Date: \t" + userPrefs.getReturnDate()
                                        + "\nDeparture Time: \t" + returnJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + returnJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + returnJourney.getSeatCount()
                                        + "\nSeat List: \t" + returnPassengerSummaryText
                                        + "\nBase Fare: \t" + (returnBaseFare + returnDiscount)
                                        + "\nGST: \t" + returnGst
                                        + "\nSurcharge: \t" + returnJourney.getSurcharge()
                                        + "\n\nTotal Discount Amount: \t" + totalDiscount
                                        + "\nTotal Amount: \t" + (returnTotalAmount + Double.parseDouble(returnJourney.getSurcharge()))
                                        + "\n\nTotal Payable Amount : \t" + (totalPayable + surchargeTotal);
                            }
                        } else if (!withSurcharge) {
                            returnText = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName()
                                    + "\nJourney Date: \t" + userPrefs.getReturnDate()
                                    + "\nDeparture Time: \t" + returnJourney.getDepartureTime()
                                    + "\nArrival Time: \t" + returnJourney.getArrivalTime()
                                    + "\nTotal Passenger: \t" + returnJourney.getSeatCount()
                                    + "\nSeat List: \t" + returnPassengerSummaryText
                                    + "\nBase Fare: \t" + returnBaseFare
                                    + "\nGST: \t" + returnGst
                                    + "\nTotal Amount: \t" + returnTotalAmount
                                    + "\n\nTotal Payable Amount : \t" + totalPayable;
                        } else {
                            returnText = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName()
                                    + "\nJourney Date: \t" + userPrefs.getReturnDate()
                                    + "\nDeparture Time: \t" + returnJourney.getDepartureTime()
                                    + "\nArrival Time: \t" + returnJourney.getArrivalTime()
                                    + "\nTotal Passenger: \t" + returnJourney.getSeatCount()
                                    + "\nSeat List: \t" + returnPassengerSummaryText
                                    + "\nBase Fare: \t" + returnBaseFare
                                    + "\nGST: \t" + returnGst
                                    + "\nSurcharge: \t" + returnJourney.getSurcharge()
                                    + "\nTotal Amount: \t" + (returnTotalAmount + Double.parseDouble(returnJourney.getSurcharge()))
                                    + "\n\nTotal Payable Amount : \t" + (totalPayable + surchargeTotal);
                        }
                        try {
                            AlertDialog.Builder ab = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                            // Pay Now resets both block statuses to null so the reply handler can
                            // tell that no block reply has arrived, then blocks the onward and
                            // return seats in two requests.
                            ab.setMessage(onwardText + "\n\n" + returnText).setCancelable(false).setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog2, int id) {
                                    dialog2.cancel();
                                    if (!networkChecker.isConnected()) {
                                        DialogUtils.showMessage(PaymentSelectionActivityV2.this, "Check your network connection !");
                                        return;
                                    }
                                    onwardBlockStatus = null;
                                    returnBlockStatus = null;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage(PaymentSelectionActivityV2.this.getString(com.galnofen.khairatransporters.R.string.loading));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    // Onward and return seats are blocked by separate requests
                                    if (onwardJourney.getReferenceNumber() != null) {
                                        // Both requests pass totalPayable, the combined amount,
                                        // and each uses its own journey's seat text, route and
                                        // seat count. execute() queues them, so the onward reply
                                        // arrives first.
                                        new CouponFetchTask().execute("BlockSeatV2", bookingService.blockSeatV2(userId, onwardJourney.getReferenceNumber(), passengerNameInput.getText().toString(), "0", onwardPassengerSummaryText, emailInput.getText().toString(), phoneInput.getText().toString(), onwardJourney.getRouteId(), totalPayable, onwardJourney.getSeatCount()));
                                    }
                                    if (returnJourney.getReferenceNumber() != null) {
                                        new CouponFetchTask().execute("BlockSeatV2", bookingService.blockSeatV2(userId, returnJourney.getReferenceNumber(), passengerNameInput.getText().toString(), "0", returnPassengerSummaryText, emailInput.getText().toString(), phoneInput.getText().toString(), returnJourney.getRouteId(), totalPayable, returnJourney.getSeatCount()));
                                    }
                                }
                            });
                            // Cancel drops couponStatus to 0, so later coupon refreshes do not
                            // open the summary again until pay is pressed.
                            ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog2, int id) {
                                    dialog2.cancel();
                                    couponStatus = 0;
                                }
                            });
                            AlertDialog alert = ab.create();
                            alert.getWindow().getAttributes().windowAnimations = com.galnofen.khairatransporters.R.style.DialogAnimation;
                            alert.show();
                            // Returns once the dialog is shown; if building it throws, the trace
                            // is printed and handling of this reply ends.
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        // The one-way summary uses totalDiscount and totalPayable, which equal the
                        // onward values when the reply carries only journey type 1.
                        double discountForOnward = totalDiscount;
                        boolean withSurcharge = userPrefs.getSurchargeFlag().equals("1");
                        String onwardText;
                        if (discountForOnward > 0.0) {
                            if (!withSurcharge) {
                                onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                        + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                        + "\nSeat List: \t" + onwardPassengerSummaryText
                                        + "\nBase Fare: \t" + (onwardBaseFare + totalDiscount)
                                        + "\nGST: \t" + onwardGst
                                        + "\nTotal Discount Amount: \t" + totalDiscount
                                        + "\nTotal Amount: \t" + totalPayable;
                            } else {
                                onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                        + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                        + "\nSeat List: \t" + onwardPassengerSummaryText
                                        + "\nBase Fare: \t" + (onwardBaseFare + totalDiscount)
                                        + "\nGST: \t" + onwardGst
                                        + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                        + "\nTotal Discount Amount: \t" + totalDiscount
                                        + "\nTotal Amount: \t" + (totalPayable + Double.parseDouble(onwardJourney.getSurcharge()));
                            }
                        } else if (!withSurcharge) {
                            onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                    + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                    + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                    + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                    + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                    + "\nSeat List: \t" + onwardPassengerSummaryText
                                    + "\nBase Fare: \t" + onwardBaseFare
                                    + "\nGST: \t" + onwardGst
                                    + "\nTotal Amount: \t" + totalPayable;
                        } else {
                            onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                    + "\nJourney Date: \t" + userPrefs.getOnwardDate()
                                    + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                    + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                    + "\nTotal Passenger: \t" + onwardJourney.getSeatCount()
                                    + "\nSeat List: \t" + onwardPassengerSummaryText
                                    + "\nBase Fare: \t" + onwardBaseFare
                                    + "\nGST: \t" + onwardGst
                                    + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                    + "\nTotal Amount: \t" + (totalPayable + Double.parseDouble(onwardJourney.getSurcharge()));
                        }
                        try {
                            AlertDialog.Builder ab = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                            ab.setMessage(onwardText).setCancelable(false).setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog2, int id) {
                                    dialog2.cancel();
                                    if (!networkChecker.isConnected()) {
                                        DialogUtils.showMessage(PaymentSelectionActivityV2.this, getString(com.galnofen.khairatransporters.R.string.checkyournetConnction));
                                        return;
                                    }
                                    onwardBlockStatus = null;
                                    returnBlockStatus = null;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage("Loading...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    // Only the onward seats are blocked on a one-way trip.
                                    if (onwardJourney.getReferenceNumber() != null) {
                                        new CouponFetchTask().execute("BlockSeatV2", bookingService.blockSeatV2(userId, onwardJourney.getReferenceNumber(), passengerNameInput.getText().toString(), "0", onwardPassengerSummaryText, emailInput.getText().toString(), phoneInput.getText().toString(), onwardJourney.getRouteId(), totalPayable, onwardJourney.getSeatCount()));
                                    }
                                }
                            });
                            ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog2, int id) {
                                    dialog2.cancel();
                                    couponStatus = 0;
                                }
                            });
                            AlertDialog alert = ab.create();
                            alert.getWindow().getAttributes().windowAnimations = com.galnofen.khairatransporters.R.style.DialogAnimation;
                            alert.show();
                            return;
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            return;
                        }
                    }
                }
            } else if (methodName.equals("BlockSeatV2")) {
                // Each block reply is parsed into the next slot, then the handler decides: on a
                // failed block it shows the server's message, on success of every block it sends
                // the order, otherwise it waits for the next reply.
                parseBlockSeat(result, "ITSBlockSeatV2");
                // The first reply closes the dialog even on a round trip, while the return reply
                // is still pending.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e4) {
                }
                // blockSeatMessage holds the last Status seen; when no reply so far carried one,
                // nothing else happens.
                if (blockSeatMessage != null) {
                    passengerName = passengerNameInput.getText().toString();
                    mobileNo = phoneInput.getText().toString();
                    if (userPrefs.getUserMobile().equals("")) {
                        contactNo = phoneInput.getText().toString();
                    } else {
                        contactNo = userPrefs.getUserMobile();
                    }
                    email = emailInput.getText().toString();
                    if (userPrefs.getJourneyType() == 2) {
                        // Round trip, failure on the first reply: the onward BlockID is "0" and
                        // the return slot is still null. The dialog built here, with the Message
                        // text, is shown at the end of the handler.
                        if (onwardBlockMessage != null && onwardBlockMessage.length() > 0 && onwardBlockStatus != null && onwardBlockStatus.length() > 0 && onwardBlockStatus.equals("0") && returnBlockStatus == null) {
                            couponStatus = 0;
                            if (onwardBlockStatus.equals("0")) {
                                blockSeatMessage = onwardBlockMessage;
                            }
                            messageDialog = new Dialog(PaymentSelectionActivityV2.this);
                            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            messageDialog.setContentView(com.galnofen.khairatransporters.R.layout.exitdialog);
                            messageDialog.setCancelable(false);
                            ((TextView) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.txtTitle)).setText(blockErrorMessage);
                            messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnNegative).setVisibility(View.GONE);
                            Button okButton = (Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnPositive);
                            okButton.setText("OK");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    messageDialog.cancel();
                                }
                            });
                        } else if (returnBlockMessage != null && returnBlockMessage.length() > 0 && returnBlockStatus != null && returnBlockStatus.length() > 0 && !onwardBlockStatus.equals("0")) {
                            // Within this branch onwardBlockStatus is never "0", so the test comes
                            // down to a return BlockID other than "0".
                            if (!returnBlockStatus.equals("0") || onwardBlockStatus.equals("0")) {
                                // Trace: the onward reply with BlockID 101 makes the count 1; the
                                // first test fails on "101" and the second on a null return
                                // status, so the handler waits. The return reply with BlockID 202
                                // makes the count 2 and this branch sends the order.
                                if (blockResponseCount == 2) {
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage(PaymentSelectionActivityV2.this.getString(com.galnofen.khairatransporters.R.string.Sendingbookingdetails));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e5) {
                                    }
                                    // The round-trip order carries both journeys in one call.
                                    // Every company, bus type, boarding point, arrangement and
                                    // route name has "&" turned into "&amp;" because the values go
                                    // into an XML request body. The date parts are joined in
                                    // reverse order, element 2 then 1 then 0 with '-', so each
                                    // parts array needs at least three entries. The return leg
                                    // passes the to-city as its source and the from-city as its
                                    // destination.
                                    new CouponFetchTask().execute("Insert_Order", bookingService.insertOrderTwoOrders(userId, couponCode, discountId,
                                            emailInput.getText().toString(), phoneInput.getText().toString(),
                                            passengerNameInput.getText().toString(), totalPayable, totalDiscount,
                                            phoneInput.getText().toString(), String.valueOf(surchargeTotal), onwardAges,
                                            onwardJourney.getCompanyId(), onwardJourney.getCompanyName().replaceAll("&", "&amp;"),
                                            onwardBaseFare, onwardBaseFareList, onwardJourney.getBusTypeId(),
                                            onwardJourney.getBusTypeName().replaceAll("&", "&amp;"), onwardJourney.getDepartureTime(),
                                            onwardDiscount, onwardPassengerSummary, onwardJourney.getDroppingPointId(),
                                            onwardJourney.getDroppingPointName().replaceAll("&", "&amp;"), onwardJourney.getDroppingTime(),
                                            userPrefs.getFromCityId(), userPrefs.getFromCityName(), onwardSeatList,
                                            onwardJourney.getArrangementId(),
                                            journeyDateParts[2] + "-" + journeyDateParts[1] + "-" + journeyDateParts[0],
                                            onwardJourney.getArrangementName().replaceAll("&", "&amp;"), onwardFareTotal, onwardTotalAmount,
                                            onwardNames, onwardJourney.getBoardingPointId(), onwardJourney.getBoardingPointName().replaceAll("&", "&amp;"),
                                            onwardJourney.getBoardingTime(), onwardJourney.getReferenceNumber(), onwardRoundUpList,
                                            onwardJourney.getFromCityId(), onwardJourney.getRouteTime(), onwardJourney.getToCityId(),
                                            onwardGstWithoutRoundUp, onwardRoundUp, onwardJourney.getSeatFares(), onwardGenderSummary,
                                            onwardJourney.getReferenceNumber(), onwardPassengerSummaryText, onwardGst, onwardGstList,
                                            onwardServiceTaxPercent, onwardServiceTaxRoundUp,
                                            userPrefs.getFromCityName() + " To " + userPrefs.getToCityName(),
                                            onwardJourney.getSurcharge(), userPrefs.getToCityId(), userPrefs.getToCityName(),
                                            onwardJourney.getSeatCount(), Double.parseDouble(onwardJourney.getSeaterFare()),
                                            onwardJourney.getSeaterCount(), Double.parseDouble(onwardJourney.getSleeperFare()),
                                            onwardJourney.getSleeperCount(), Double.parseDouble(onwardJourney.getSemiSleeperFare()),
                                            onwardJourney.getSemiSleeperCount(), returnAges, returnJourney.getCompanyId(),
                                            returnJourney.getCompanyName().replaceAll("&", "&amp;"), returnBaseFare, returnBaseFareList,
                                            returnJourney.getBusTypeId(), returnJourney.getBusTypeName().replaceAll("&", "&amp;"),
                                            returnJourney.getDepartureTime(), returnDiscount, returnPassengerSummary,
                                            returnJourney.getDroppingPointId(),
                                            returnJourney.getDroppingPointName().replaceAll("&", "&amp;"),
                                            returnJourney.getDroppingTime(), userPrefs.getToCityId(), userPrefs.getToCityName(),
                                            returnSeatList, returnJourney.getArrangementId(),
                                            returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                            returnJourney.getArrangementName().replaceAll("&", "&amp;"), returnFareTotal, returnTotalAmount,
                                            returnNames, returnJourney.getBoardingPointId(),
                                            returnJourney.getBoardingPointName().replaceAll("&", "&amp;"), returnJourney.getBoardingTime(),
                                            returnJourney.getReferenceNumber(), returnRoundUpList, returnJourney.getFromCityId(),
                                            returnJourney.getRouteTime(), returnJourney.getToCityId(), returnGstWithoutRoundUp, returnRoundUp,
                                            returnJourney.getSeatFares(), returnGenderSummary, returnJourney.getReferenceNumber(),
                                            returnPassengerSummaryText, returnGst, returnGstList, returnServiceTaxPercent, returnServiceTaxRoundUp,
                                            userPrefs.getToCityName() + " To " + userPrefs.getFromCityName(),
                                            returnJourney.getSurcharge(), userPrefs.getFromCityId(), userPrefs.getFromCityName(),
                                            returnJourney.getSeatCount(), Double.parseDouble(returnJourney.getSeaterFare()),
                                            returnJourney.getSeaterCount(), Double.parseDouble(returnJourney.getSleeperFare()),
                                            returnJourney.getSleeperCount(), Double.parseDouble(returnJourney.getSemiSleeperFare()),
                                            returnJourney.getSemiSleeperCount()));
                                }
                                // Returns after sending the order, or without action when the
                                // count is not 2.
                                return;
                            }
                            // A return BlockID of "0" ends the attempt here with couponStatus 0
                            // and the Message text.
                            couponStatus = 0;
                            if (returnBlockStatus.equals("0")) {
                                blockSeatMessage = returnBlockMessage;
                            }
                            messageDialog = new Dialog(PaymentSelectionActivityV2.this);
                            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            messageDialog.setContentView(com.galnofen.khairatransporters.R.layout.exitdialog);
                            messageDialog.setCancelable(false);
                            ((TextView) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.txtTitle)).setText(blockErrorMessage);
                            messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnNegative).setVisibility(View.GONE);
                            Button okButton = (Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnPositive);
                            okButton.setText("OK");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    messageDialog.cancel();
                                }
                            });
                        } else {
                            // Any other state, such as an onward success before the return reply,
                            // waits for the next reply.
                            return;
                        }
                    } else if (onwardBlockMessage != null && onwardBlockMessage.length() > 0 && onwardBlockStatus != null && onwardBlockStatus.length() > 0) {
                        // One-way: an onward BlockID of "0" fails the attempt; any other value
                        // sends the single order.
                        if (onwardBlockStatus.equals("0")) {
                            couponStatus = 0;
                            blockSeatMessage = onwardBlockMessage;
                            messageDialog = new Dialog(PaymentSelectionActivityV2.this);
                            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            messageDialog.setContentView(com.galnofen.khairatransporters.R.layout.exitdialog);
                            messageDialog.setCancelable(false);
                            ((TextView) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.txtTitle)).setText(blockErrorMessage);
                            messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnNegative).setVisibility(View.GONE);
                            Button okButton = (Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnPositive);
                            okButton.setText("OK");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    messageDialog.cancel();
                                }
                            });
                            // This dismiss runs before the dialog is shown, so it finds it not
                            // showing and does nothing; show() at the end of the handler displays
                            // it.
                            try {
                                if (messageDialog != null && messageDialog.isShowing()) {
                                    messageDialog.dismiss();
                                }
                            } catch (Exception e6) {
                            }
                        } else {
                            try {
                                progressDialog = new ProgressDialog(PaymentSelectionActivityV2.this);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setMessage(PaymentSelectionActivityV2.this.getString(com.galnofen.khairatransporters.R.string.Sendingbookingdetails));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            } catch (Exception e7) {
                            }
                            // The one-way order passes totalDiscount where the round-trip call
                            // passes onwardDiscount.
                            new CouponFetchTask().execute("Insert_Order", bookingService.insertOrder(userId, couponCode, discountId,
                                    emailInput.getText().toString(), phoneInput.getText().toString(),
                                    passengerNameInput.getText().toString(), totalPayable, totalDiscount,
                                    phoneInput.getText().toString(), String.valueOf(surchargeTotal), onwardAges,
                                    onwardJourney.getCompanyId(), onwardJourney.getCompanyName().replaceAll("&", "&amp;"),
                                    onwardBaseFare, onwardBaseFareList, onwardJourney.getBusTypeId(),
                                    onwardJourney.getBusTypeName().replaceAll("&", "&amp;"), onwardJourney.getDepartureTime(),
                                    totalDiscount, onwardPassengerSummary, onwardJourney.getDroppingPointId(),
                                    onwardJourney.getDroppingPointName().replaceAll("&", "&amp;"), onwardJourney.getDroppingTime(),
                                    userPrefs.getFromCityId(), userPrefs.getFromCityName(), onwardSeatList,
                                    onwardJourney.getArrangementId(),
                                    journeyDateParts[2] + "-" + journeyDateParts[1] + "-" + journeyDateParts[0],
                                    onwardJourney.getArrangementName().replaceAll("&", "&amp;"), onwardFareTotal, onwardTotalAmount,
                                    onwardNames, onwardJourney.getBoardingPointId(), onwardJourney.getBoardingPointName().replaceAll("&", "&amp;"),
                                    onwardJourney.getBoardingTime(), onwardJourney.getReferenceNumber(), onwardRoundUpList,
                                    onwardJourney.getFromCityId(), onwardJourney.getRouteTime(), onwardJourney.getToCityId(),
                                    onwardGstWithoutRoundUp, onwardRoundUp, onwardJourney.getSeatFares(), onwardGenderSummary,
                                    onwardJourney.getReferenceNumber(), onwardPassengerSummaryText, onwardGst, onwardGstList,
                                    onwardServiceTaxPercent, onwardServiceTaxRoundUp,
                                    userPrefs.getFromCityName() + " To " + userPrefs.getToCityName(),
                                    onwardJourney.getSurcharge(), userPrefs.getToCityId(), userPrefs.getToCityName(),
                                    onwardJourney.getSeatCount(), Double.parseDouble(onwardJourney.getSeaterFare()),
                                    onwardJourney.getSeaterCount(), Double.parseDouble(onwardJourney.getSleeperFare()),
                                    onwardJourney.getSleeperCount(), Double.parseDouble(onwardJourney.getSemiSleeperFare()),
                                    onwardJourney.getSemiSleeperCount()));
                            return;
                        }
                    } else {
                        return;
                    }
                    // Shows whichever failure dialog a branch above built; every success path has
                    // returned before this point.
                    messageDialog.getWindow().getAttributes().windowAnimations = com.galnofen.khairatransporters.R.style.DialogAnimation;
                    messageDialog.show();
                }
            } else {
                if (methodName.equals("Insert_Order")) {
                    parseInsertOrder(result, "Insert_Order");
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e8) {
                    }
                    AlertDialog.Builder alertBuilder;
                    // An order id that is null, empty or "0", or a missing redirect URL, ends the
                    // attempt: couponStatus drops to 0 and an alert shows the server's message.
                    if (ecommerceOrderId == null || ecommerceOrderId.equals("0") || ecommerceOrderId.length() <= 0) {
                        couponStatus = 0;
                        alertBuilder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                        alertBuilder.setMessage(orderMessage).setTitle(getString(com.galnofen.khairatransporters.R.string.alert)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog2, int id) {
                                dialog2.cancel();
                            }
                        });
                    } else if (redirectUrl == null || redirectUrl.length() <= 0) {
                        couponStatus = 0;
                        alertBuilder = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                        alertBuilder.setMessage(orderMessage).setTitle(getString(com.galnofen.khairatransporters.R.string.alert)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog2, int id) {
                                dialog2.cancel();
                            }
                        });
                    } else {
                        try {
                            // A user who is not logged in is logged in in the background with the
                            // typed e-mail and the password from the order reply. That reply
                            // reaches the MyBookingLogin branch after the payment page has opened.
                            if (!userPrefs.isLoggedIn()) {
                                new CouponFetchTask().execute("MyBookingLogin", bookingService.myBookingLogin(userId, emailInput.getText().toString().trim(), loginPassword));
                            }
                            // The order id with '|320' appended is hashed by encodeOrderId into 32
                            // hex characters for the ORDER_ID extra.
                            String orderKey = ecommerceOrderId + "|320";
                            String encodedOrderId = encodeOrderId(orderKey);
                            // The contact details are saved before leaving the screen.
                            userPrefs.savePassengerDetails(false, passengerNameInput.getText().toString(), phoneInput.getText().toString(), emailInput.getText().toString());
                            Intent intent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                            intent.putExtra("RedirectURL", redirectUrl);
                            intent.putExtra("ORDER_ID", encodedOrderId);
                            intent.putExtra("EcommerceOrderId", ecommerceOrderId);
                            // IsReturnTrip carries the stored journey type as an int. Round trips
                            // add the return leg's amount, seat count, product, category and SKU
                            // extras next to the onward ones.
                            intent.putExtra("IsReturnTrip", userPrefs.getJourneyType());
                            if (userPrefs.getJourneyType() == 2) {
                                intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                                intent.putExtra("OnwardTotalSeat", onwardJourney.getSeatCount());
                                intent.putExtra("OnwardProduct", onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                intent.putExtra("OnwardProductSKU", String.valueOf(onwardJourney.getFromCityId()) + " - " + String.valueOf(onwardJourney.getToCityId()));
                                intent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnTotalAmount));
                                intent.putExtra("ReturnTotalSeat", returnJourney.getSeatCount());
                                intent.putExtra("ReturnProduct", returnJourney.getFromCityName() + " To " + returnJourney.getToCityName());
                                intent.putExtra("ReturnCategory", String.valueOf(returnJourney.getBusTypeId()));
                                intent.putExtra("ReturnProductSKU", String.valueOf(returnJourney.getFromCityId()) + " - " + String.valueOf(returnJourney.getToCityId()));
                            } else {
                                intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                                intent.putExtra("OnwardTotalSeat", onwardJourney.getSeatCount());
                                intent.putExtra("OnwardProduct", onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                intent.putExtra("OnwardProductSKU", String.valueOf(onwardJourney.getFromCityId()) + " - " + String.valueOf(onwardJourney.getToCityId()));
                            }
                            // This activity is not finished here, so back returns to it.
                            startActivity(intent);
                            overridePendingTransition(com.galnofen.khairatransporters.R.anim.slide_left, com.galnofen.khairatransporters.R.anim.slide_right);
                            return;
                        } catch (Exception e9) {
                            // Any exception while starting the payment page ends the handling
                            // silently.
                            return;
                        }
                    }
                    AlertDialog alert = alertBuilder.create();
                    alert.getWindow().getAttributes().windowAnimations = com.galnofen.khairatransporters.R.style.DialogAnimation;
                    alert.show();
                } else if (methodName.equals("GetCardCustomerResendOTP")) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // The reply is searched for StatusMessage elements and their StatusMessage
                    // children. When none is found the toast shows the previous text, or 'null' if
                    // there was none.
                    parseResendOtp(result, "StatusMessage");
                    Toast.makeText(PaymentSelectionActivityV2.this, "" + resendOtpMessage, Toast.LENGTH_LONG).show();
                } else if (methodName.equals("B2C_CheckValidConfirmPass")) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    parseCheckValidConfirmPass(result, "CheckValidConfirmPass");
                    // A cardVerifiedFlag of 0 marks the card field with the server message, or with the
                    // stock invalid-card text when the server message is empty. Otherwise focus
                    // moves to the OTP field and the button becomes the resend button.
                    if (cardVerifiedFlag == 0) {
                        try {
                            cardNumberInput.requestFocus();
                            cardNumberInput.setError(cardErrorMessage != null && cardErrorMessage.length() > 0 ? cardErrorMessage : getString(com.galnofen.khairatransporters.R.string.invalidcardno));
                        } catch (Exception e) {
                        }
                    } else {
                        otpInput.requestFocus();
                        generateOtpButton.setText(getString(com.galnofen.khairatransporters.R.string.resend_otp));
                        generateOtpButton.setEnabled(true);
                    }
                } else if (methodName.equals("B2C_ConfirmPassBookingV2")) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // passStatus and passOrderId are not cleared before parsing, so a reply
                    // missing them is judged by the values from an earlier reply.
                    parseConfirmPassBooking(result, "ConfirmPassBooking");
                    // Success opens the payment page with the hashed order id and the reply's URL,
                    // then finishes this screen.
                    if (passStatus == 1 && passOrderId != null && passOrderId.length() > 0) {
                        String orderKey = passOrderId + "|320";
                        String encodedOrderId = encodeOrderId(orderKey);
                        try {
                            Intent intent = new Intent(PaymentSelectionActivityV2.this, PayCCAvenueActivity.class);
                            intent.putExtra("ORDER_ID", encodedOrderId);
                            intent.putExtra("RedirectURL", passRedirectUrl);
                            startActivity(intent);
                            PaymentSelectionActivityV2.this.finish();
                            return;
                        } catch (Exception e10) {
                            return;
                        }
                    } else {
                        // Without a server message the toast reads 'Try Again !'.
                        String toastText = "Try Again !";
                        if (passStatusMessage != null && passStatusMessage.length() > 0) {
                            toastText = passStatusMessage;
                        }
                        Toast.makeText(PaymentSelectionActivityV2.this, toastText, Toast.LENGTH_LONG).show();
                    }
                } else if (methodName.equals("MyBookingLogin")) {
                    // Stores the session only when Status is "1" and CustID is positive; the
                    // password saved is the one from the order reply.
                    parseLoginDetails(result, "LoginDetails");
                    parseStatusMessage(result, "StatusMessage");
                    if (loginStatus.equals("1") && custId > 0) {
                        userPrefs.setLoginSession(true, custName, custMobile, custEmail);
                        userPrefs.setUserId(custId);
                        userPrefs.setLoginPassword(loginPassword);
                        userPrefs.setLoginStatus(Boolean.TRUE);
                    }
                }
            }
        }
    }

    /**
     * Closes the screen with the default transition; the menu button does the same with a slide
     * animation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
