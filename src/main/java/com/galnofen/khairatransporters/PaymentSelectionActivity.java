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

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Payment screen state: fares, GST, commission and discount for the onward and return legs, plus
 * the passenger inputs for each leg.
 */
public class PaymentSelectionActivity extends BaseActivity {
    private TextView totalAmountView;
    public double onwardGst;
    private TextView gstValue;
    private ProgressDialog progressDialog;
    public String onwardFareCode;
    private TextView gstLabel;
    private Bundle intentExtras;
    public String onwardTaxCode;
    private String blockId;
    public String onwardSeatCode;
    private String returnBlockStatus;
    public double onwardCommission;
    private com.galnofen.khairatransporters.utils.NetworkChecker connectivityChecker;
    private EditText couponCodeInput;
    public double returnBaseFare;
    private Button payButton;
    public double returnDiscount;
    private TextView couponCodeView;
    public double returnGst;
    private Button discardReturnButton;
    public double returnCommission;
    private double totalDiscount;
    private Dialog dialog;
    public String returnFareCode;
    private int bookingType;
    public String returnTaxCode;
    public String returnSeatCode;
    public double totalPayable;
    private String onwardNames;
    String onwardDate;
    private String returnNames;
    private com.galnofen.khairatransporters.database.SessionManager journeyInfo;
    String returnDate;
    private String onwardAges;
    private com.galnofen.khairatransporters.database.OneWayRouteLauncher onwardLeg;
    private String returnAges;
    private com.galnofen.khairatransporters.database.PaymentHelper paymentHelper;
    private int onwardPassengerCount;
    double onwardFare;
    private String[] onwardDateParts;
    private String[] returnDateParts;
    String couponCode;
    private String firstStatus;
    String couponCode2;
    private String pendingMessage;
    TextView onwardPassengerDetail;
    private String pgUrl;
    private String blockMessage;
    TextView returnPassengerDetail;
    private String returnSeatErrorMessage;
    private String mobileText;
    private String passengerEmail;
    private String couponRate;
    private String passengerName;
    private String[] tripFields;
    private String appliedCoupon;
    private LinearLayout onwardPassengerLayout;
    private LinearLayout returnPassengerLayout;
    private double baseFareSum;
    String onwardBusId;
    private double totalGst;
    String returnBusId;
    ArrayAdapter<String> genderAdapter;
    private double subtotal;
    int passengerCount;
    LinearLayout.LayoutParams nameFieldParams;
    private double convenienceFee;
    String onwardBookingSummary;
    LinearLayout.LayoutParams ageFieldParams;
    private double payableDiscount;
    String returnBookingSummary;
    LinearLayout.LayoutParams seatFieldParams;
    private double totalBaseFare;
    String orderId;
    LinearLayout.LayoutParams spinnerParams;
    double returnFare;
    String gstRoundupDecrease;
    double netFare;
    private String bookingId;
    private int agentId;
    private String returnBoardingInfo;
    LinearLayout seatContainer;
    private int couponId;
    private int[] discountStatuses;
    TextView passengerDetailHeader;
    private Button cancelButton;
    private double[] baseFares;
    private Button viewInfoButton;
    private double[] discountArray;
    private Button redeemCodeButton;
    private double[] gstArray;
    private LinearLayout[] onwardPassengerRows;
    private Button redeemButton;
    private double[] payableAmounts;
    EditText[] onwardSeatInputs;
    private EditText mobileInput;
    private double[] commissionArray;
    EditText[] onwardNameInputs;
    private EditText emailInput;
    private double[] baseTotalArray;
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
    private int[] journeyTypes;
    Spinner[] returnGenderSpinners;
    private TextView discountAmountRsView;
    public double onwardBaseFare;
    EditText[] returnAgeInputs;
    private TextView surchargeAmountView;
    public double onwardDiscount;
    private TextView termsTextView;
    com.galnofen.khairatransporters.webservice.SoapRequestBuilder apiClient = new com.galnofen.khairatransporters.webservice.SoapRequestBuilder();
    com.galnofen.khairatransporters.webservice.WebServiceClient searchApiClient = new com.galnofen.khairatransporters.webservice.WebServiceClient();
    private String couponDiscount;
    private String onwardDiscountCount;
    private String extraInfo;
    private String seatCategory;
    String returnFareSummary;
    private String onwardBoardingInfo;
    private String alertMessage;
    private int paymentAllowed;
    private int couponApplying;
    private double onwardBaseFareTotal;
    private double returnBaseFareTotal;
    int couponStatus;
    private String onwardGenders;
    private String returnGenders;
    private String contactNumber;
    private String onwardFareSummary;
    String[] genderOptions;
    private int bookingStep;
    private final Context appContext;
    InputFilter alphanumericFilter;
    InputFilter digitFilter;
    private int returnCount;
    private int journeyType;
    private String onwardSeatList;
    private String returnSeatList;
    String activityName;

    /**
     * Gives the summary strings empty values and the counters zero, so these fields are non-null
     * before any booking data arrives.
     */
    public PaymentSelectionActivity() {
        new BaseActivity();
        couponDiscount = "";
        onwardDiscountCount = "";
        extraInfo = "";
        seatCategory = "";
        returnFareSummary = "";
        onwardBoardingInfo = "";
        alertMessage = "";
        paymentAllowed = 0;
        couponApplying = 0;
        onwardBaseFareTotal = 0.0;
        returnBaseFareTotal = 0.0;
        couponStatus = 0;
        onwardGenders = "";
        returnGenders = "";
        contactNumber = "";
        onwardFareSummary = "";
        // An adapter built on this array shows "M" at position 0 and "F" at position 1.
        genderOptions = new String[]{"M", "F"};
        bookingStep = 0;
        // The activity itself serves as the Context.
        appContext = this;
        // Accepts only letters, digits and spaces
        alphanumericFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted characters from start to end are checked; the existing text in
                // dest is never examined. An empty insertion, as on deletion, skips the loop and
                // is accepted.
                for (; start < end; start++) {
                    // Allows ASCII letters, digits and space only, so accented letters and
                    // punctuation fail. The pattern is recompiled for every character.
                    if (!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ]*")
                            .matcher(String.valueOf(source.charAt(start))).matches()) {
                        // One bad character drops the whole insertion: pasting "ab#c" adds
                        // nothing, not "abc".
                        return "";
                    }
                }
                // Returning null keeps the input unchanged.
                return null;
            }
        };
        // Accepts only digits
        digitFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Same per-insertion rule as above: one non-digit rejects the entire typed or
                // pasted chunk, and deletions always pass.
                for (; start < end; start++) {
                    // Allows only ASCII 0 to 9, so signs, decimal points and spaces are refused.
                    if (!Pattern.compile("[1234567890]").matcher(String.valueOf(source.charAt(start))).matches()) {
                        return "";
                    }
                }
                return null;
            }
        };
        returnCount = 0;
        journeyType = 0;
        onwardSeatList = "";
        returnSeatList = "";
        activityName = "PaymentSelection Activity";
    }

    /**
     * Returns the MD5 digest of the input as 32 lowercase hex characters, or null if the MD5
     * algorithm is unavailable. A null input throws NullPointerException, which is not caught
     * here.
     */
    public String md5(String inputString) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset, so non-ASCII text hashes to
            // whatever that encoding produces.
            messageDigest.update(inputString.getBytes());
            byte[] digestBytes = messageDigest.digest();
            StringBuffer hexBuffer = new StringBuffer();
            for (int i = 0; i < digestBytes.length; ++i) {
                // Masking turns the signed byte into 0 to 255, so byte -1 becomes "ff" rather than
                // "ffffffff".
                String hexString = Integer.toHexString(digestBytes[i] & 0xFF);
                // Pads single digits: 0x0a gives "a", which is stored as "0a", keeping every byte
                // at two characters.
                while (hexString.length() < 2) {
                    String paddedHex = "0" + hexString;
                    hexString = paddedHex;
                }
                hexBuffer.append(hexString);
            }
            return hexBuffer.toString();
        } catch (NoSuchAlgorithmException algorithmException) {
            algorithmException.printStackTrace();
        }
        // Reached only when MD5 is missing, so callers must expect null.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen through finish().
        finish();
    }
}
