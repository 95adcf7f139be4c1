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

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.model.BookingDetails;
import com.galnofen.khairatransporters.model.OnwardJourney;
import com.galnofen.khairatransporters.model.ReturnJourney;
import com.galnofen.khairatransporters.util.SessionHelper;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PaymentSelectionActivityV2 extends BaseActivity {
    private TextView totalFareText;
    private int[] seatIndexes;
    Spinner[] returnGenderSpinners;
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
    private SessionHelper sessionHelper;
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
    private OnwardJourney onwardJourney;
    private String onwardFromCity;
    private ReturnJourney returnJourney;
    String onwardSeatCodes;
    private String onwardToCity;
    private Button generateOtpButton;
    double totalFare;
    String returnSeatCodes;
    private String returnFromCity;
    private String otp;
    private String[] onwardSeats;
    private String returnToCity;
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
    private int couponRequested;
    private String onwardCompanyId;
    String returnBoardingPoint;
    private String walletId;
    TextView onwardLabelText;
    private String onwardArrivalTime;
    private String cardOtp;
    private String returnCompanyId;
    TextView returnLabelText;
    private String cardBalance;
    private String[] baseFares;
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
    private String onwardServiceId;
    LinearLayout otpLayout;
    private Button cardButton;
    private String returnServiceId;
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
    private String[] onwardPassengerNames;
    EditText[] onwardFareInputs;
    private TextView totalAmountText;
    private String[] returnPassengerNames;
    LinearLayout[] returnPassengerRows;
    private TextView surchargeText;
    private String[] onwardPassengerAges;
    EditText[] returnNameInputs;
    private TextView termsText;
    private String[] returnPassengerAges;
    EditText[] returnFareInputs;
    SoapRequestBuilder bookingService = new SoapRequestBuilder();
    WebServiceClient reportService = new WebServiceClient();
    private String couponMessage;
    private String couponStatus;
    private String pgUrl;
    private String statusMessage;
    String deviceId;
    private String onwardBlockId;
    private String returnBlockId;
    private int onwardBlockStatus;
    private int returnBlockStatus;
    private double walletAmount;
    private double cardAmount;
    int retryCount;
    private String onwardBookingId;
    private String returnBookingId;
    private String onwardTicketCode;
    private String returnTicketCode;
    String[] genders;
    private int couponApplied;
    private final Context context;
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
    private String lastContact;
    private String cancelStatusMessage;
    String journeyId;

    /**
     * All result, block and booking ids start as empty strings and all counters as 0, so parse
     * methods that find no tag leave these defaults in place.
     */
    public PaymentSelectionActivityV2() {
        new BaseActivity();
        couponMessage = "";
        couponStatus = "";
        pgUrl = "";
        statusMessage = "";
        deviceId = "";
        onwardBlockId = "";
        returnBlockId = "";
        onwardBlockStatus = 0;
        returnBlockStatus = 0;
        walletAmount = 0.0;
        cardAmount = 0.0;
        retryCount = 0;
        onwardBookingId = "";
        returnBookingId = "";
        onwardTicketCode = "";
        returnTicketCode = "";
        // These fixed one-letter codes are the only gender values offered by this screen.
        genders = new String[]{"M", "F"};
        couponApplied = 0;
        // Kept so the anonymous filters and other helpers can refer to this activity as a Context.
        context = this;
        // Accepts only letters, digits and spaces
        nameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Any single character outside ASCII letters, digits and space rejects the whole
                // inserted chunk, so a paste containing one such character inserts nothing.
                // Accented letters are rejected too.
                for (; start < end; start++) {
                    if (!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ]*")
                            .matcher(String.valueOf(source.charAt(start))).matches()) {
                        // Returning an empty string drops the entire source range from start to
                        // end, not just the offending character.
                        return "";
                    }
                }
                // Returning null keeps the input unchanged. A deletion has an empty source range,
                // so it skips the loop and is always accepted.
                return null;
            }
        };
        // Accepts only digits
        numberFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Same rule as the name filter, so a pasted value containing any non-digit, such
                // as a dash or space, is dropped entirely.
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
        journeyId = "";
    }

    /**
     * Reads order number, payment gateway URL, status message and password from the response.
     */
    public void parseOrderResponse(String response, String tagName) {
        // The loop bound includes getLength(), and NodeList.item returns null for that index, so
        // the null check below skips the extra pass.
        NodeList elementsByTagName = reportService.a(response).getElementsByTagName(tagName);
        if (elementsByTagName.getLength() > 0) {
            // If several elements match tagName, each one overwrites the fields, and the last
            // element that carries a tag wins.
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        // Each field has its own try, so a missing tag leaves only that field at
                        // its previous value. orderNumber and password start as null, while pgUrl
                        // and statusMessage start as an empty string.
                        orderNumber = element.getElementsByTagName("OrderNo").item(0).getTextContent();
                    } catch (Exception e) {}
                    try {
                        pgUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception e) {}
                    try {
                        statusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {}
                    try {
                        password = element.getElementsByTagName("Password").item(0).getTextContent();
                    } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * Reads the customer id, name, e-mail and mobile from the response.
     */
    public void parseCustomerResponse(String response, String tagName) {
        NodeList elementsByTagName = reportService.a(response).getElementsByTagName(tagName);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        // A missing or non-numeric CustID leaves custId at its previous value,
                        // which is 0 on first use. The other three fields are still read.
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
     * Keeps the last StatusMessage found under tagName in cancelStatusMessage. With no matching
     * elements it still makes one pass, where item(0) is null. The resulting exception is
     * swallowed, and the message stays at its previous value, initially empty.
     */
    public void parseCancelResponse(String response, String tagName) {
        NodeList elementsByTagName = reportService.a(response).getElementsByTagName(tagName);
        for (int i = 0; i <= elementsByTagName.getLength(); i++) {
            Element element = (Element) elementsByTagName.item(i);
            // There is no null check here, so the out-of-range pass always throws inside this try
            // and is silently ignored.
            try {
                cancelStatusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception e) {}
        }
    }

    /**
     * Returns the lowercase hex MD5 digest of the given text.
     */
    public String md5(String text) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset, so non-ASCII text gives a digest
            // that depends on that charset.
            instance.update(text.getBytes());
            byte[] bytes = instance.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                String hex;
                // Masking with 0xff turns the signed byte into 0 to 255 before hex conversion.
                // Values below 16 are left-padded, so 0x0A becomes "0a" and the result is always
                // 32 characters.
                for (hex = Integer.toHexString(bytes[i] & 0xff); hex.length() < 2; hex = "0" + hex) {}
                buffer.append(hex);
            }
            return String.valueOf(buffer);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers must handle null here, which happens when MD5 is not available. A null text
            // throws a NullPointerException that this block does not catch.
            return null;
        }
    }

    /**
     * Stores only Status. A missing Status tag leaves the previous value, which is null before the
     * first successful read.
     */
    @Override
    public void parseStatusResponse(String response, String tagName) {
        NodeList elementsByTagName = reportService.a(response).getElementsByTagName(tagName);
        if (elementsByTagName.getLength() > 0) {
            for (int i = 0; i <= elementsByTagName.getLength(); i++) {
                Element element = (Element) elementsByTagName.item(i);
                if (element != null) {
                    try {
                        element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {}
                    try {
                        status = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * Closes this screen directly when back is pressed.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
