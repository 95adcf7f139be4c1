package com.galnofen.khairatransporters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.data.OnwardJourney;
import com.galnofen.khairatransporters.data.ReturnJourney;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.helper.AppConfig;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.utils.NetworkChecker;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

/**
 * Payment step of a booking. It applies the default coupon, shows a fare summary, blocks the
 * seats, inserts the order and hands off to payment. It also handles the card and OTP pass flow.
 */
public class PaymentSelectionActivityV2 extends BaseActivity {
    private TextView discountAmountLabel;
    Spinner[] returnSpinners;
    private ProgressDialog progressDialog;
    public double onwardBaseFare;
    public double onwardGst;
    public double onwardRoundUp;
    public String onwardBaseFareList;
    public String onwardGstList;
    private String blockSeatMessage;
    public String onwardRoundUpList;
    public double returnBaseFare;
    private NetworkChecker networkChecker;
    public double returnNetFare;
    public double onwardNetFare;
    public double returnGst;
    private Dialog messageDialog;
    public double returnRoundUp;
    private double surchargeAmount;
    private int tripType;
    public String returnBaseFareList;
    public String returnGstList;
    public String returnRoundUpList;
    private SessionManager userPrefs;
    public double totalDiscount;
    private OnwardJourney onwardJourney;
    private String returnFeeText;
    private ReturnJourney returnJourney;
    String couponMessage;
    private String returnFeeCode;
    double couponDiscount;
    private String onwardFeeCode;
    private String passStatusMessage;
    /**
     * Read as element 2, 1, 0 joined with '-' when the order is inserted.
     */
    private String[] onwardDateParts;
    private String onwardFeeText;
    private int passStatus;
    private String[] returnDateParts;
    private int onwardSeatCount;
    private String passRedirectUrl;
    private int returnSeatCount;
    private String ecommerceOrderId;
    private int journeyId;
    private String passOrderId;
    private String fareCategory;
    private String passengerName;
    private String email;
    TextView gstLabel;
    private String blockErrorMessage;
    private String mobileNo;
    TextView gstValue;
    private String onwardBlockMessage;
    private String returnBlockMessage;
    private double onwardTotalAmount;
    private String onwardBlockStatus;
    private String cardNo;
    private double returnTotalAmount;
    private String returnBlockStatus;
    private LinearLayout passengerContainer;
    private double totalPayable;
    private double totalGst;
    String deviceId;
    private double totalBaseFare;
    String deviceToken;
    private double appliedDiscount;
    int seatIndex;
    LinearLayout.LayoutParams fareParams;
    double onwardFare;
    String onwardSeatList;
    double returnFare;
    String returnSeatList;
    Button generateOtpButton;
    private int discountId;
    String onwardPassengerSummary;
    LinearLayout.LayoutParams wideParams;
    Button confirmPassButton;
    private int defaultDiscountId;
    String returnPassengerSummary;
    private String onwardPassengerSummaryText;
    private Button payButton;
    private String returnPassengerSummaryText;
    EditText cardNumberInput;
    /**
     * Parallel arrays filled per journey row by the coupon reply and read together at one index.
     */
    private int[] journeyTypes;
    TextView infoText;
    EditText otpInput;
    private double[] baseFares;
    private int custId;
    private EditText passengerNameInput;
    private double[] netFares;
    private String custName;
    private EditText phoneInput;
    private double[] gstAmounts;
    private LinearLayout[] passengerRows;
    private String custMobile;
    private EditText emailInput;
    private double[] totalAmounts;
    private String custEmail;
    private double[] discountAmounts;
    private String loginStatus;
    private TextView payableAmountView;
    private double[] roundUpAmounts;
    Spinner[] onwardGenderSpinners;
    private String loginPassword;
    private String[] baseFareLists;
    private TextView totalAmountValue;
    private String[] gstLists;
    private TextView discountAmountValue;
    private String[] roundUpLists;
    private TextView totalAmountLabel;
    private String[] seatLists;
    SoapRequestBuilder bookingService = new SoapRequestBuilder();
    WebServiceClient reportService = new WebServiceClient();
    private String contactNo;
    private String couponCode;
    private String redirectUrl;
    private String orderMessage;
    String defaultCouponCode;
    private int ticketCount;
    private int passengerTotal;
    private double onwardDiscount;
    private double returnDiscount;
    /**
     * Zeroed before seat blocking; the round-trip order is inserted only when this reaches 2.
     */
    int blockResponseCount;
    private String onwardDiscountNote;
    private String returnDiscountNote;
    private String onwardOfferNote;
    private String returnOfferNote;
    private int passengerDetailMode;
    /**
     * 1 allows the confirmation and payment step. It is reset to 0 on any failure or cancel.
     */
    private int couponStatus;
    private int couponRequested;
    private String onwardGenderSummary;
    private String returnGenderSummary;
    private int cardValid;
    private String cardErrorMessage;
    private String resendOtpMessage;
    String passInfo;

    /**
     * Runs one web-service call. onPostExecute dispatches on methodName and chains the steps:
     * default coupon, then apply coupon, then seat block, then order insert, then payment. An
     * empty result counts as a failed call.
     */
    public class CouponFetchTask extends AsyncTask<String, Void, String> {
        String methodName;

        @Override
        protected void onPostExecute(String result) {
            String returnGender = "";
            // An empty reply resets both coupon flags and sends the user to the network error
            // screen. That screen is told the caller through the "caller" extra.
            if (result.equals("")) {
                couponStatus = 0;
                couponRequested = 0;
                try {
                    // Any exception while dismissing is ignored so that the rest of the result is
                    // still handled.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // Only the coupon calls clear the mobile number, so the user has to re-enter it
                // after a failed coupon fetch.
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
            if (methodName.equals("FetchDefaultDiscountCoupon")) {
                parseDefaultDiscountCoupon(result, "DefaultDiscountCoupon");
                try {
                    // A null defaultCouponCode throws here, and the catch then clears both codes.
                    // Null or empty both end with no coupon applied.
                    if (!defaultCouponCode.equals("")) {
                        String str3 = defaultCouponCode;
                        if (str3 == null || str3.length() <= 0) {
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
                // The summaries are rebuilt from scratch on every default-coupon reply, so nothing
                // from an earlier attempt is sent.
                onwardPassengerSummary = "";
                returnPassengerSummary = "";
                onwardPassengerSummaryText = "";
                returnPassengerSummaryText = "";
                // Mode 1 builds the summaries from the gender spinners on this screen. Any other
                // mode takes the prebuilt strings from the journey objects. In mode 1 the offer
                // notes, discount notes and gender summaries keep their earlier values.
                if (passengerDetailMode == 1) {
                    if (userPrefs.getIsReturnTrip() == 2) {
                        // Seats are separated by '|', the fields of one seat by ','
                        String[] passengerSegments = onwardJourney.getSeatDetails().split("\\|");
                        // The first character is dropped before splitting, so a value like
                        // ",500,450" gives the entries 500 and 450. The fare and tax lists must
                        // hold at least one entry per seat, in seat order.
                        String[] fareValues = onwardJourney.getBaseFares().substring(1).split(",");
                        String[] taxValues = onwardJourney.getServiceTaxes().substring(1).split(",");
                        // This loop runs to the number of '|' segments, while the return loop
                        // below runs to getTotalSeats(). The gender spinner, fare and tax arrays
                        // are indexed by the same counter, so each must be at least that long.
                        for (int i2 = 0; i2 < passengerSegments.length; i2++) {
                            // The per-seat total is fare plus tax as a double, so 500 and 25 give
                            // 525.0, and that text goes into the summary.
                            double seatTotal = Double.valueOf(fareValues[i2]).doubleValue() + Double.valueOf(taxValues[i2]).doubleValue();
                            String[] passengerDetails = passengerSegments[i2].split(",");
                            // The first seat starts both strings and later seats are appended. The
                            // fare summary joins seats with '#' and holds first field, gender,
                            // fare, tax and total, e.g. "A1,M,500,25,525.0#A2,F,450,22.5,472.5".
                            // The text summary joins seats with '|' and holds only the first field
                            // and gender.
                            if (i2 == 0) {
                                onwardPassengerSummary = passengerDetails[0] + "," + onwardGenderSpinners[i2].getSelectedItem().toString() + "," + fareValues[i2] + "," + taxValues[i2] + "," + seatTotal;
                                onwardPassengerSummaryText = passengerDetails[0] + "," + onwardGenderSpinners[i2].getSelectedItem().toString();
                            } else {
                                onwardPassengerSummary += "#" + passengerDetails[0] + "," + onwardGenderSpinners[i2].getSelectedItem().toString() + "," + fareValues[i2] + "," + taxValues[i2] + "," + seatTotal;
                                onwardPassengerSummaryText += "|" + passengerDetails[0] + "," + onwardGenderSpinners[i2].getSelectedItem().toString();
                            }
                        }
                        String[] returnPassengerSegments = returnJourney.getSeatDetails().split("\\|");
                        String[] returnFareValues = returnJourney.getBaseFares().substring(1).split(",");
                        String[] returnTaxValues = returnJourney.getServiceTaxes().substring(1).split(",");
                        // The return loop is bounded by getTotalSeats(), so the '|' segments, fare
                        // list, tax list and returnSpinners must each have at least that many
                        // entries.
                        for (int i3 = 0; i3 < returnJourney.getTotalSeats(); i3++) {
                            double returnSeatTotal = Double.valueOf(returnFareValues[i3]).doubleValue() + Double.valueOf(returnTaxValues[i3]).doubleValue();
                            String[] returnPassengerDetails = returnPassengerSegments[i3].split(",");
                            if (i3 == 0) {
                                returnPassengerSummary = returnPassengerDetails[0] + "," + returnSpinners[i3].getSelectedItem().toString() + "," + returnFareValues[i3] + "," + returnTaxValues[i3] + "," + returnSeatTotal;
                                returnPassengerSummaryText = returnPassengerDetails[0] + "," + returnSpinners[i3].getSelectedItem().toString();
                            } else {
                                returnPassengerSummary += "#" + returnPassengerDetails[0] + "," + returnSpinners[i3].getSelectedItem().toString() + "," + returnFareValues[i3] + "," + returnTaxValues[i3] + "," + returnSeatTotal;
                                returnPassengerSummaryText += "|" + returnPassengerDetails[0] + "," + returnSpinners[i3].getSelectedItem().toString();
                            }
                        }
                    } else {
                        // One-way trip: the return summary stays empty, and the onward loop here
                        // is bounded by getTotalSeats().
                        returnPassengerSummary = "";
                        String[] passengerSegments2 = onwardJourney.getSeatDetails().split("\\|");
                        String[] fareValues2 = onwardJourney.getBaseFares().substring(1).split(",");
                        String[] taxValues2 = onwardJourney.getServiceTaxes().substring(1).split(",");
                        for (int i4 = 0; i4 < onwardJourney.getTotalSeats(); i4++) {
                            double seatTotal2 = Double.valueOf(fareValues2[i4]).doubleValue() + Double.valueOf(taxValues2[i4]).doubleValue();
                            String[] passengerDetails2 = passengerSegments2[i4].split(",");
                            if (i4 == 0) {
                                onwardPassengerSummary = passengerDetails2[0] + "," + onwardGenderSpinners[i4].getSelectedItem().toString() + "," + fareValues2[i4] + "," + taxValues2[i4] + "," + seatTotal2;
                                onwardPassengerSummaryText = passengerDetails2[0] + "," + onwardGenderSpinners[i4].getSelectedItem().toString();
                            } else {
                                onwardPassengerSummary += "#" + passengerDetails2[0] + "," + onwardGenderSpinners[i4].getSelectedItem().toString() + "," + fareValues2[i4] + "," + taxValues2[i4] + "," + seatTotal2;
                                onwardPassengerSummaryText += "|" + passengerDetails2[0] + "," + onwardGenderSpinners[i4].getSelectedItem().toString();
                            }
                        }
                    }
                } else if (userPrefs.getIsReturnTrip() == 2) {
                    onwardPassengerSummary = onwardJourney.getSeatFareDetails();
                    returnPassengerSummary = returnJourney.getSeatFareDetails();
                    onwardPassengerSummaryText = onwardJourney.getSeatDetails();
                    returnPassengerSummaryText = returnJourney.getSeatDetails();
                    onwardOfferNote = "";
                    returnOfferNote = "";
                    onwardDiscountNote = "";
                    returnDiscountNote = "";
                    onwardGenderSummary = onwardJourney.getGenderDetails();
                    // On a one-way trip returnGender stays "", so the return gender summary sent
                    // with the order is empty.
                    returnGender = returnJourney.getGenderDetails();
                    returnGenderSummary = returnGender;
                } else {
                    onwardPassengerSummary = onwardJourney.getSeatFareDetails();
                    returnPassengerSummary = "";
                    onwardPassengerSummaryText = onwardJourney.getSeatDetails();
                    returnPassengerSummaryText = "";
                    onwardOfferNote = "";
                    returnOfferNote = "";
                    onwardDiscountNote = "";
                    returnDiscountNote = "";
                    onwardGenderSummary = onwardJourney.getGenderDetails();
                    returnGenderSummary = returnGender;
                }
                // Fetching the default coupon always chains straight into applying it. The
                // progress dialog is not dismissed here and stays up until the ApplyDiscountCoupon
                // reply. Both fee texts are parsed with Double.valueOf, so each must hold a number
                // or this call throws before the task starts.
                new CouponFetchTask().execute("ApplyDiscountCoupon", bookingService.applyDiscountCoupon(journeyId, couponCode, emailInput.getText().toString(), onwardSeatCount, returnSeatCount, tripType, phoneInput.getText().toString(), ticketCount, onwardFare, deviceId, deviceToken, contactNo, passengerTotal, returnFare, "", "", onwardPassengerSummary, returnPassengerSummary, Double.valueOf(onwardFeeText).doubleValue(), Double.valueOf(returnFeeText).doubleValue(), onwardFeeCode, returnFeeCode));
            } else if (methodName.equals("ApplyDiscountCoupon")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e3) {
                }
                // The apply reply is parsed under the same tag name as the default coupon reply.
                parseApplyDiscountCoupon(result, "DefaultDiscountCoupon");
                // Only these totals are zeroed, so a journey type missing from the response adds 0
                // to them. Base fares, net fares, round-ups and the per-journey lists keep
                // whatever values they already had.
                totalPayable = 0.0;
                couponDiscount = 0.0;
                onwardDiscount = 0.0;
                returnDiscount = 0.0;
                onwardTotalAmount = 0.0;
                returnTotalAmount = 0.0;
                onwardGst = 0.0;
                returnGst = 0.0;
                totalBaseFare = 0.0;
                // journeyTypes and the fare, GST, total, discount, round-up, list and seat arrays
                // filled by parseApplyDiscountCoupon are parallel, all read at the same index.
                // Type 1 fills the onward fields and type 2 the return fields; any other type is
                // ignored. If a type appears twice, the later row wins.
                for (int i5 = 0; i5 < journeyTypes.length; i5++) {
                    // Coupon code and discount id are reset to the defaults on every row, so the
                    // values in effect after the loop are always the defaults.
                    couponCode = defaultCouponCode;
                    discountId = defaultDiscountId;
                    fareCategory = "General";
                    if (journeyTypes[i5] == 1) {
                        onwardBaseFare = baseFares[i5];
                        onwardGst = gstAmounts[i5];
                        onwardNetFare = netFares[i5];
                        onwardTotalAmount = totalAmounts[i5];
                        onwardDiscount = discountAmounts[i5];
                        onwardRoundUp = roundUpAmounts[i5];
                        onwardBaseFareList = baseFareLists[i5];
                        onwardGstList = gstLists[i5];
                        onwardRoundUpList = roundUpLists[i5];
                        onwardSeatList = seatLists[i5];
                    } else if (journeyTypes[i5] == 2) {
                        returnBaseFare = baseFares[i5];
                        returnNetFare = netFares[i5];
                        returnGst = gstAmounts[i5];
                        returnTotalAmount = totalAmounts[i5];
                        returnDiscount = discountAmounts[i5];
                        returnRoundUp = roundUpAmounts[i5];
                        returnBaseFareList = baseFareLists[i5];
                        returnGstList = gstLists[i5];
                        returnRoundUpList = roundUpLists[i5];
                        returnSeatList = seatLists[i5];
                    }
                }
                // The totals are sums of the two journeys: onward 1050 plus return 980 gives a
                // payable of 2030.0. Discount and GST are then rounded through AppConfig.round.
                totalPayable = onwardTotalAmount + returnTotalAmount;
                totalDiscount = onwardDiscount + returnDiscount;
                totalDiscount = AppConfig.round(totalDiscount);
                totalGst = onwardGst + returnGst;
                totalGst = AppConfig.round(totalGst);
                totalBaseFare = onwardBaseFare + returnBaseFare;
                appliedDiscount = totalDiscount;
                // && binds tighter than ||, so the total row shows when base fare and discount are
                // both positive, or whenever GST is positive. The value shown is the pre-discount
                // base: base 950 with discount 50 shows 1000.0. Visibility 0 is View.VISIBLE and 8
                // is View.GONE.
                if (totalBaseFare > 0.0 && totalDiscount > 0.0 || totalGst > 0.0) {
                    totalAmountLabel.setVisibility(0);
                    totalAmountValue.setVisibility(0);
                    totalAmountLabel.setText("Total Amount : ");
                    totalAmountValue.setText(String.valueOf(totalBaseFare + totalDiscount));
                } else {
                    totalAmountLabel.setVisibility(8);
                    totalAmountValue.setVisibility(8);
                }
                // totalPayable never includes the surcharge; it is only added to the displayed
                // amount when the surcharge flag is "1". The server calls still receive
                // totalPayable without it.
                if (userPrefs.getSurchargeFlag().equals("1")) {
                    payableAmountView.setText("" + (totalPayable + surchargeAmount));
                } else {
                    payableAmountView.setText(String.valueOf(totalPayable));
                }
                if (totalDiscount > 0.0) {
                    discountAmountLabel.setVisibility(0);
                    discountAmountValue.setVisibility(0);
                    discountAmountValue.setText(String.valueOf(totalDiscount));
                } else {
                    discountAmountLabel.setVisibility(8);
                    discountAmountValue.setVisibility(8);
                }
                // With nothing to pay, the mobile field is cleared and couponStatus drops to 0.
                // That blocks the confirmation step below, because that step also requires
                // couponStatus to be 1. The pay button is left in whatever state it already had.
                if (totalPayable <= 0.0) {
                    phoneInput.setError(getString(com.galnofen.khairatransporters.R.string.pleaseReentermobilenumber));
                    phoneInput.setText("");
                    phoneInput.requestFocus();
                    couponStatus = 0;
                } else {
                    payButton.setEnabled(true);
                }
                if (totalGst > 0.0) {
                    gstLabel.setVisibility(0);
                    gstValue.setVisibility(0);
                    gstValue.setText(String.valueOf(totalGst));
                } else {
                    gstLabel.setVisibility(8);
                    gstValue.setVisibility(8);
                }
                // The coupon message is shown only when a coupon was explicitly requested. OK
                // clears the request flag so the message does not show again on the next reply.
                if (couponRequested == 1) {
                    try {
                        messageDialog = new Dialog(PaymentSelectionActivityV2.this);
                        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before
                        // setContentView.
                        messageDialog.requestWindowFeature(1);
                        messageDialog.setContentView(com.galnofen.khairatransporters.R.layout.exitdialog);
                        messageDialog.setCancelable(false);
                        ((TextView) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.txtTitle)).setText(couponMessage);
                        Button btn1 = (Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnPositive);
                        btn1.setText("OK");
                        btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                messageDialog.cancel();
                                couponRequested = 0;
                            }
                        });
                        ((Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnNegative)).setVisibility(8);
                        messageDialog.getWindow().getAttributes().windowAnimations = com.galnofen.khairatransporters.R.style.DialogAnimation;
                        messageDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The booking summary is only offered when there is something to pay, the pay
                // button is enabled and the coupon call left couponStatus at 1.
                if (totalPayable > 0.0 && payButton.isEnabled() && couponStatus == 1) {
                    // The order is inserted only when this counter reaches 2, so it must be zeroed
                    // before the block requests go out.
                    blockResponseCount = 0;
                    passengerName = passengerNameInput.getText().toString();
                    mobileNo = phoneInput.getText().toString();
                    // When the stored contact number is empty, the number typed on this screen is
                    // used instead.
                    if (userPrefs.getContactNo().equals("")) {
                        contactNo = phoneInput.getText().toString();
                    } else {
                        contactNo = userPrefs.getContactNo();
                    }
                    email = emailInput.getText().toString();
                    // The round-trip confirmation combines an onward and a return text. In the
                    // discounted variants the base fare shown is base plus discount, e.g. 950 plus
                    // 50 gives 1000.0.
                    if (userPrefs.getIsReturnTrip() == 2) {
                        String onwardText;
                        if (totalDiscount > 0.0) {
                            if (!userPrefs.getSurchargeFlag().equals("1")) {
                                onwardText = "\n\n\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                        + "\nJourney Date: \t" + userPrefs.getJourneyDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getTotalSeats()
                                        + "\nSeat List: \t" + onwardPassengerSummaryText
                                        + "\nBase Fare: \t" + (onwardBaseFare + onwardDiscount)
                                        + "\nGST: \t" + onwardGst
                                        + "\nTotal Amount: \t" + onwardTotalAmount;
                            } else {
                                // In the surcharge variants each journey's surcharge text is
                                // parsed as a double, so it must be numeric. The per-journey total
                                // shown adds it to that journey's amount.
                                onwardText = "\n\n\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                        + "\nJourney Date: \t" + userPrefs.getJourneyDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getTotalSeats()
                                        + "\nSeat List: \t" + onwardPassengerSummaryText
                                        + "\nBase Fare: \t" + (onwardBaseFare + onwardDiscount)
                                        + "\nGST: \t" + onwardGst
                                        + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                        + "\nTotal Amount: \t" + (onwardTotalAmount + Double.parseDouble(onwardJourney.getSurcharge()));
                            }
                        } else if (!userPrefs.getSurchargeFlag().equals("1")) {
                            onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                    + "\nJourney Date: \t" + userPrefs.getJourneyDate()
                                    + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                    + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                    + "\nTotal Passenger: \t" + onwardJourney.getTotalSeats()
                                    + "\nSeat List: \t" + onwardPassengerSummaryText
                                    + "\nBase Fare: \t" + onwardBaseFare
                                    + "\nGST: \t" + onwardGst
                                    + "\nTotal Amount: \t" + onwardTotalAmount;
                        } else {
                            onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                    + "\nJourney Date: \t" + userPrefs.getJourneyDate()
                                    + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                    + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                    + "\nTotal Passenger: \t" + onwardJourney.getTotalSeats()
                                    + "\nSeat List: \t" + onwardPassengerSummaryText
                                    + "\nBase Fare: \t" + onwardBaseFare
                                    + "\nGST: \t" + onwardGst
                                    + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                    + "\nTotal Amount: \t" + (onwardTotalAmount + Double.parseDouble(onwardJourney.getSurcharge()));
                        }
                        // The return text picks its variant from the combined discount, not
                        // returnDiscount alone. Only the return text carries the overall discount
                        // and payable lines.
                        double discountForReturn = totalDiscount;
                        boolean withSurcharge = userPrefs.getSurchargeFlag().equals("1");
                        String returnText;
                        if (discountForReturn > 0.0) {
                            if (!withSurcharge) {
                                returnText = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName()
                                        + "\nJourney Date: \t" + userPrefs.getReturnDate()
                                        + "\nDeparture Time: \t" + returnJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + returnJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + returnJourney.getTotalSeats()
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
                                        + "\nTotal Passenger: \t" + returnJourney.getTotalSeats()
                                        + "\nSeat List: \t" + returnPassengerSummaryText
                                        + "\nBase Fare: \t" + (returnBaseFare + returnDiscount)
                                        + "\nGST: \t" + returnGst
                                        + "\nSurcharge: \t" + returnJourney.getSurcharge()
                                        + "\n\nTotal Discount Amount: \t" + totalDiscount
                                        + "\nTotal Amount: \t" + (returnTotalAmount + Double.parseDouble(returnJourney.getSurcharge()))
                                        + "\n\nTotal Payable Amount : \t" + (totalPayable + surchargeAmount);
                            }
                        } else if (!withSurcharge) {
                            returnText = "\t*Return Journey*\n\n" + userPrefs.getToCityName() + " To " + userPrefs.getFromCityName()
                                    + "\nJourney Date: \t" + userPrefs.getReturnDate()
                                    + "\nDeparture Time: \t" + returnJourney.getDepartureTime()
                                    + "\nArrival Time: \t" + returnJourney.getArrivalTime()
                                    + "\nTotal Passenger: \t" + returnJourney.getTotalSeats()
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
                                    + "\nTotal Passenger: \t" + returnJourney.getTotalSeats()
                                    + "\nSeat List: \t" + returnPassengerSummaryText
                                    + "\nBase Fare: \t" + returnBaseFare
                                    + "\nGST: \t" + returnGst
                                    + "\nSurcharge: \t" + returnJourney.getSurcharge()
                                    + "\nTotal Amount: \t" + (returnTotalAmount + Double.parseDouble(returnJourney.getSurcharge()))
                                    + "\n\nTotal Payable Amount : \t" + (totalPayable + surchargeAmount);
                        }
                        try {
                            AlertDialog.Builder ab = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                            ab.setMessage(onwardText + "\n\n" + returnText).setCancelable(false).setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog2, int id) {
                                    dialog2.cancel();
                                    if (!networkChecker.isConnected()) {
                                        DialogUtils.showMessage(PaymentSelectionActivityV2.this, "Check your network connection !");
                                        return;
                                    }
                                    // Both statuses are cleared before blocking so the BlockSeatV2
                                    // handler can tell which side has replied. A null return
                                    // status means the return reply has not arrived yet.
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
                                        // Onward and return blocks run as two independent tasks,
                                        // and their replies may arrive in either order. A journey
                                        // with a null reference number is not blocked at all. Both
                                        // requests carry the combined totalPayable, not the amount
                                        // for one journey.
                                        new CouponFetchTask().execute("BlockSeatV2", bookingService.blockSeatV2(journeyId, onwardJourney.getRouteTimeId(), passengerNameInput.getText().toString(), "0", onwardPassengerSummaryText, emailInput.getText().toString(), phoneInput.getText().toString(), onwardJourney.getRouteId(), totalPayable, onwardJourney.getTotalSeats()));
                                    }
                                    if (returnJourney.getReferenceNumber() != null) {
                                        new CouponFetchTask().execute("BlockSeatV2", bookingService.blockSeatV2(journeyId, returnJourney.getRouteTimeId(), passengerNameInput.getText().toString(), "0", returnPassengerSummaryText, emailInput.getText().toString(), phoneInput.getText().toString(), returnJourney.getRouteId(), totalPayable, returnJourney.getTotalSeats()));
                                    }
                                }
                            });
                            // Cancelling drops couponStatus to 0, so the confirmation is not
                            // offered again until a later coupon reply sets it back.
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
                            // Returning here keeps the method from falling through once the dialog
                            // is shown. If building the dialog throws, the stack trace is printed
                            // and nothing else happens.
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        // One-way confirmation: the amounts shown are the combined totalPayable
                        // and totalDiscount, not the onward fields.
                        double discountForOnward = totalDiscount;
                        boolean withSurcharge = userPrefs.getSurchargeFlag().equals("1");
                        String onwardText;
                        if (discountForOnward > 0.0) {
                            if (!withSurcharge) {
                                onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                        + "\nJourney Date: \t" + userPrefs.getJourneyDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getTotalSeats()
                                        + "\nSeat List: \t" + onwardPassengerSummaryText
                                        + "\nBase Fare: \t" + (onwardBaseFare + totalDiscount)
                                        + "\nGST: \t" + onwardGst
                                        + "\nTotal Discount Amount: \t" + totalDiscount
                                        + "\nTotal Amount: \t" + totalPayable;
                            } else {
                                onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                        + "\nJourney Date: \t" + userPrefs.getJourneyDate()
                                        + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                        + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                        + "\nTotal Passenger: \t" + onwardJourney.getTotalSeats()
                                        + "\nSeat List: \t" + onwardPassengerSummaryText
                                        + "\nBase Fare: \t" + (onwardBaseFare + totalDiscount)
                                        + "\nGST: \t" + onwardGst
                                        + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                        + "\nTotal Discount Amount: \t" + totalDiscount
                                        + "\nTotal Amount: \t" + (totalPayable + Double.parseDouble(onwardJourney.getSurcharge()));
                            }
                        } else if (!withSurcharge) {
                            onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                    + "\nJourney Date: \t" + userPrefs.getJourneyDate()
                                    + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                    + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                    + "\nTotal Passenger: \t" + onwardJourney.getTotalSeats()
                                    + "\nSeat List: \t" + onwardPassengerSummaryText
                                    + "\nBase Fare: \t" + onwardBaseFare
                                    + "\nGST: \t" + onwardGst
                                    + "\nTotal Amount: \t" + totalPayable;
                        } else {
                            onwardText = "\t*Onward Journey*\n\n" + userPrefs.getFromCityName() + " To " + userPrefs.getToCityName()
                                    + "\nJourney Date: \t" + userPrefs.getJourneyDate()
                                    + "\nDeparture Time: \t" + onwardJourney.getDepartureTime()
                                    + "\nArrival Time: \t" + onwardJourney.getArrivalTime()
                                    + "\nTotal Passenger: \t" + onwardJourney.getTotalSeats()
                                    + "\nSeat List: \t" + onwardPassengerSummaryText
                                    + "\nBase Fare: \t" + onwardBaseFare
                                    + "\nGST: \t" + onwardGst
                                    + "\nSurcharge: \t" + onwardJourney.getSurcharge()
                                    + "\nTotal Amount: \t" + (totalPayable + Double.parseDouble(onwardJourney.getSurcharge()));
                        }
                        try {
                            AlertDialog.Builder ab2 = new AlertDialog.Builder(PaymentSelectionActivityV2.this);
                            ab2.setMessage(onwardText).setCancelable(false).setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog2, int id) {
                                    dialog2.cancel();
                                    if (!networkChecker.isConnected()) {
                                        Activity activity = PaymentSelectionActivityV2.this;
                                        DialogUtils.showMessage(activity, activity.getString(com.galnofen.khairatransporters.R.string.checkyournetConnction));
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
                                    if (onwardJourney.getReferenceNumber() != null) {
                                        new CouponFetchTask().execute("BlockSeatV2", bookingService.blockSeatV2(journeyId, onwardJourney.getRouteTimeId(), passengerNameInput.getText().toString(), "0", onwardPassengerSummaryText, emailInput.getText().toString(), phoneInput.getText().toString(), onwardJourney.getRouteId(), totalPayable, onwardJourney.getTotalSeats()));
                                    }
                                }
                            });
                            ab2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog2, int id) {
                                    dialog2.cancel();
                                    couponStatus = 0;
                                }
                            });
                            AlertDialog alert2 = ab2.create();
                            alert2.getWindow().getAttributes().windowAnimations = com.galnofen.khairatransporters.R.style.DialogAnimation;
                            alert2.show();
                            return;
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            return;
                        }
                    }
                }
            } else if (methodName.equals("BlockSeatV2")) {
                // The progress dialog is dismissed on every block reply, including the first of
                // two. The insert step shows a new one.
                parseBlockSeat(result, "ITSBlockSeatV2");
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e4) {
                }
                // Nothing further happens unless the parse produced a block message.
                if (blockSeatMessage != null) {
                    passengerName = passengerNameInput.getText().toString();
                    mobileNo = phoneInput.getText().toString();
                    if (userPrefs.getContactNo().equals("")) {
                        contactNo = phoneInput.getText().toString();
                    } else {
                        contactNo = userPrefs.getContactNo();
                    }
                    email = emailInput.getText().toString();
                    if (userPrefs.getIsReturnTrip() == 2) {
                        // Round trip, onward block answered first and failed: status "0" on the
                        // onward side while the return status is still null. The dialog built here
                        // shows blockErrorMessage, not blockSeatMessage, and is displayed by the
                        // shared tail below.
                        if (onwardBlockMessage != null && onwardBlockMessage.length() > 0 && onwardBlockStatus != null && onwardBlockStatus.length() > 0 && onwardBlockStatus.equals("0") && returnBlockStatus == null) {
                            couponStatus = 0;
                            if (onwardBlockStatus.equals("0")) {
                                blockSeatMessage = onwardBlockMessage;
                            }
                            messageDialog = new Dialog(PaymentSelectionActivityV2.this);
                            messageDialog.requestWindowFeature(1);
                            messageDialog.setContentView(com.galnofen.khairatransporters.R.layout.exitdialog);
                            messageDialog.setCancelable(false);
                            ((TextView) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.txtTitle)).setText(blockErrorMessage);
                            ((Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnNegative)).setVisibility(8);
                            Button btn1 = (Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnPositive);
                            btn1.setText("OK");
                            btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    messageDialog.cancel();
                                }
                            });
                        } else if (returnBlockMessage != null && returnBlockMessage.length() > 0 && returnBlockStatus != null && returnBlockStatus.length() > 0 && !onwardBlockStatus.equals("0")) {
                            // The return side has answered and the onward status is not "0". The
                            // second operand cannot be true here, so this tests only whether the
                            // return block did not fail. On success the order is inserted only
                            // once blockResponseCount is 2, meaning both block replies are in;
                            // until then the method returns and waits for the other reply.
                            if (!returnBlockStatus.equals("0") || onwardBlockStatus.equals("0")) {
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
                                    new CouponFetchTask().execute("Insert_Order", bookingService.insertReturnOrder(journeyId, couponCode, discountId,
                                            emailInput.getText().toString(), phoneInput.getText().toString(),
                                            passengerNameInput.getText().toString(), totalPayable, totalDiscount,
                                            phoneInput.getText().toString(), String.valueOf(surchargeAmount), onwardDiscountNote,
                                            onwardJourney.getCompanyId(), onwardJourney.getCompanyName().replaceAll("&", "&amp;"),
                                            onwardBaseFare, onwardBaseFareList, onwardJourney.getBusTypeId(),
                                            onwardJourney.getBusTypeName().replaceAll("&", "&amp;"), onwardJourney.getDepartureTime(),
                                            onwardDiscount, onwardPassengerSummary, onwardJourney.getBoardingPointId(),
                                            onwardJourney.getBoardingPointName().replaceAll("&", "&amp;"), onwardJourney.getBoardingTime(),
                                            userPrefs.getFromCityId(), userPrefs.getFromCityName(), onwardSeatList,
                                            onwardJourney.getArrangementId(),
                                            onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                            onwardJourney.getArrangementName().replaceAll("&", "&amp;"), onwardFare, onwardTotalAmount,
                                            onwardOfferNote, onwardJourney.getRouteId(), onwardJourney.getRouteName().replaceAll("&", "&amp;"),
                                            onwardJourney.getRouteTime(), onwardJourney.getRouteTimeId(), onwardRoundUpList,
                                            onwardJourney.getFromCityId(), onwardJourney.getRouteCode(), onwardJourney.getToCityId(),
                                            onwardNetFare, onwardRoundUp, onwardJourney.getBusNo(), onwardGenderSummary,
                                            onwardJourney.getReferenceNumber(), onwardPassengerSummaryText, onwardGst, onwardGstList,
                                            onwardFeeText, onwardFeeCode,
                                            userPrefs.getFromCityName() + " To " + userPrefs.getToCityName(),
                                            onwardJourney.getSurcharge(), userPrefs.getToCityId(), userPrefs.getToCityName(),
                                            onwardJourney.getTotalSeats(), Double.parseDouble(onwardJourney.getSeaterFare()),
                                            onwardJourney.getSeaterCount(), Double.parseDouble(onwardJourney.getSleeperFare()),
                                            onwardJourney.getSleeperCount(), Double.parseDouble(onwardJourney.getSemiSleeperFare()),
                                            onwardJourney.getSemiSleeperCount(), returnDiscountNote, returnJourney.getCompanyId(),
                                            returnJourney.getCompanyName().replaceAll("&", "&amp;"), returnBaseFare, returnBaseFareList,
                                            returnJourney.getBusTypeId(), returnJourney.getBusTypeName().replaceAll("&", "&amp;"),
                                            returnJourney.getDepartureTime(), returnDiscount, returnPassengerSummary,
                                            returnJourney.getBoardingPointId(),
                                            returnJourney.getBoardingPointName().replaceAll("&", "&amp;"),
                                            returnJourney.getBoardingTime(), userPrefs.getToCityId(), userPrefs.getToCityName(),
                                            returnSeatList, returnJourney.getArrangementId(),
                                            returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                            returnJourney.getArrangementName().replaceAll("&", "&amp;"), returnFare, returnTotalAmount,
                                            returnOfferNote, returnJourney.getRouteId(),
                                            returnJourney.getRouteName().replaceAll("&", "&amp;"), returnJourney.getRouteTime(),
                                            returnJourney.getRouteTimeId(), returnRoundUpList, returnJourney.getFromCityId(),
                                            returnJourney.getRouteCode(), returnJourney.getToCityId(), returnNetFare, returnRoundUp,
                                            returnJourney.getBusNo(), returnGenderSummary, returnJourney.getReferenceNumber(),
                                            returnPassengerSummaryText, returnGst, returnGstList, returnFeeText, returnFeeCode,
                                            userPrefs.getToCityName() + " To " + userPrefs.getFromCityName(),
                                            returnJourney.getSurcharge(), userPrefs.getFromCityId(), userPrefs.getFromCityName(),
                                            returnJourney.getTotalSeats(), Double.parseDouble(returnJourney.getSeaterFare()),
                                            returnJourney.getSeaterCount(), Double.parseDouble(returnJourney.getSleeperFare()),
                                            returnJourney.getSleeperCount(), Double.parseDouble(returnJourney.getSemiSleeperFare()),
                                            returnJourney.getSemiSleeperCount()));
                                }
                                // Returning here also covers a first successful reply that is
                                // still waiting for the other side.
                                return;
                            }
                            // The return block failed, so the booking state is reset and the error
                            // dialog is built.
                            couponStatus = 0;
                            if (returnBlockStatus.equals("0")) {
                                blockSeatMessage = returnBlockMessage;
                            }
                            messageDialog = new Dialog(PaymentSelectionActivityV2.this);
                            messageDialog.requestWindowFeature(1);
                            messageDialog.setContentView(com.galnofen.khairatransporters.R.layout.exitdialog);
                            messageDialog.setCancelable(false);
                            ((TextView) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.txtTitle)).setText(blockErrorMessage);
                            ((Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnNegative)).setVisibility(8);
                            Button btn12 = (Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnPositive);
                            btn12.setText("OK");
                            btn12.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    messageDialog.cancel();
                                }
                            });
                        } else {
                            // Neither side's reply is usable yet, so no dialog is shown.
                            return;
                        }
                    } else if (onwardBlockMessage != null && onwardBlockMessage.length() > 0 && onwardBlockStatus != null && onwardBlockStatus.length() > 0) {
                        // One-way: status "0" means the block failed; any other status goes
                        // straight to inserting the order.
                        if (onwardBlockStatus.equals("0")) {
                            couponStatus = 0;
                            blockSeatMessage = onwardBlockMessage;
                            messageDialog = new Dialog(PaymentSelectionActivityV2.this);
                            messageDialog.requestWindowFeature(1);
                            messageDialog.setContentView(com.galnofen.khairatransporters.R.layout.exitdialog);
                            messageDialog.setCancelable(false);
                            ((TextView) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.txtTitle)).setText(blockErrorMessage);
                            ((Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnNegative)).setVisibility(8);
                            Button btn13 = (Button) messageDialog.findViewById(com.galnofen.khairatransporters.R.id.btnPositive);
                            btn13.setText("OK");
                            btn13.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    messageDialog.cancel();
                                }
                            });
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
                            // One-way order. Where the round-trip call passes onwardDiscount, this
                            // passes totalDiscount. After the insert request is sent the method
                            // returns, so the shared dialog tail is skipped.
                            new CouponFetchTask().execute("Insert_Order", bookingService.insertOrder(journeyId, couponCode, discountId,
                                    emailInput.getText().toString(), phoneInput.getText().toString(),
                                    passengerNameInput.getText().toString(), totalPayable, totalDiscount,
                                    phoneInput.getText().toString(), String.valueOf(surchargeAmount), onwardDiscountNote,
                                    onwardJourney.getCompanyId(), onwardJourney.getCompanyName().replaceAll("&", "&amp;"),
                                    onwardBaseFare, onwardBaseFareList, onwardJourney.getBusTypeId(),
                                    onwardJourney.getBusTypeName().replaceAll("&", "&amp;"), onwardJourney.getDepartureTime(),
                                    totalDiscount, onwardPassengerSummary, onwardJourney.getBoardingPointId(),
                                    onwardJourney.getBoardingPointName().replaceAll("&", "&amp;"), onwardJourney.getBoardingTime(),
                                    userPrefs.getFromCityId(), userPrefs.getFromCityName(), onwardSeatList,
                                    onwardJourney.getArrangementId(),
                                    onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                    onwardJourney.getArrangementName().replaceAll("&", "&amp;"), onwardFare, onwardTotalAmount,
                                    onwardOfferNote, onwardJourney.getRouteId(), onwardJourney.getRouteName().replaceAll("&", "&amp;"),
                                    onwardJourney.getRouteTime(), onwardJourney.getRouteTimeId(), onwardRoundUpList,
                                    onwardJourney.getFromCityId(), onwardJourney.getRouteCode(), onwardJourney.getToCityId(),
                                    onwardNetFare, onwardRoundUp, onwardJourney.getBusNo(), onwardGenderSummary,
                                    onwardJourney.getReferenceNumber(), onwardPassengerSummaryText, onwardGst, onwardGstList,
                                    onwardFeeText, onwardFeeCode,
                                    userPrefs.getFromCityName() + " To " + userPrefs.getToCityName(),
                                    onwardJourney.getSurcharge(), userPrefs.getToCityId(), userPrefs.getToCityName(),
                                    onwardJourney.getTotalSeats(), Double.parseDouble(onwardJourney.getSeaterFare()),
                                    onwardJourney.getSeaterCount(), Double.parseDouble(onwardJourney.getSleeperFare()),
                                    onwardJourney.getSleeperCount(), Double.parseDouble(onwardJourney.getSemiSleeperFare()),
                                    onwardJourney.getSemiSleeperCount()));
                            return;
                        }
                    } else {
                        // No onward message or status was parsed, so nothing is shown.
                        return;
                    }
                    // The shared tail shows whichever block-error dialog one of the branches above
                    // built. The success paths all return before reaching it.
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
                    // A null, empty or "0" order id means the order was not created, and the
                    // server's orderMessage is shown instead.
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
                        // The order exists but no payment URL came back, so the message is shown
                        // and couponStatus is reset.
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
                            if (!userPrefs.isLoggedIn()) {
                                // For users who are not logged in, a login is started in parallel
                                // with the payment screen. Its reply is handled in the
                                // MyBookingLogin branch.
                                new CouponFetchTask().execute("MyBookingLogin", bookingService.myBookingLogin(journeyId, emailInput.getText().toString().trim(), loginPassword));
                            }
                            // "|320" is appended to the order id before encodeOrderId. The pass
                            // booking branch below builds its key the same way.
                            String orderKey = ecommerceOrderId + "|320";
                            String encodedOrderId = encodeOrderId(orderKey);
                            userPrefs.savePassengerDetails(false, passengerNameInput.getText().toString(), phoneInput.getText().toString(), emailInput.getText().toString());
                            Intent intent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                            intent.putExtra("RedirectURL", redirectUrl);
                            intent.putExtra("ORDER_ID", encodedOrderId);
                            intent.putExtra("EcommerceOrderId", ecommerceOrderId);
                            // The payment screen always gets the onward figures. The return
                            // figures are added only for a round trip.
                            intent.putExtra("IsReturnTrip", userPrefs.getIsReturnTrip());
                            if (userPrefs.getIsReturnTrip() == 2) {
                                intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                                intent.putExtra("OnwardTotalSeat", onwardJourney.getTotalSeats());
                                intent.putExtra("OnwardProduct", onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                intent.putExtra("OnwardProductSKU", String.valueOf(onwardJourney.getFromCityId()) + " - " + String.valueOf(onwardJourney.getToCityId()));
                                intent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnTotalAmount));
                                intent.putExtra("ReturnTotalSeat", returnJourney.getTotalSeats());
                                intent.putExtra("ReturnProduct", returnJourney.getFromCityName() + " To " + returnJourney.getToCityName());
                                intent.putExtra("ReturnCategory", String.valueOf(returnJourney.getBusTypeId()));
                                intent.putExtra("ReturnProductSKU", String.valueOf(returnJourney.getFromCityId()) + " - " + String.valueOf(returnJourney.getToCityId()));
                            } else {
                                intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                                intent.putExtra("OnwardTotalSeat", onwardJourney.getTotalSeats());
                                intent.putExtra("OnwardProduct", onwardJourney.getFromCityName() + " To " + onwardJourney.getToCityName());
                                intent.putExtra("OnwardCategory", String.valueOf(onwardJourney.getBusTypeId()));
                                intent.putExtra("OnwardProductSKU", String.valueOf(onwardJourney.getFromCityId()) + " - " + String.valueOf(onwardJourney.getToCityId()));
                            }
                            startActivity(intent);
                            overridePendingTransition(com.galnofen.khairatransporters.R.anim.slide_left, com.galnofen.khairatransporters.R.anim.slide_right);
                            return;
                        } catch (Exception e9) {
                            return;
                        }
                    }
                    // Only the two failure branches reach this point; the payment path always
                    // returns first.
                    AlertDialog alert = alertBuilder.create();
                    alert.getWindow().getAttributes().windowAnimations = com.galnofen.khairatransporters.R.style.DialogAnimation;
                    alert.show();
                } else if (methodName.equals("GetCardCustomerResendOTP")) {
                    // The catch also covers a progressDialog that was never created.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    parseResendOtp(result, "ResendOTP");
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(PaymentSelectionActivityV2.this, "" + resendOtpMessage, 1).show();
                } else if (methodName.equals("B2C_CheckValidConfirmPass")) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    parseCheckValidConfirmPass(result, "CheckValidConfirmPass");
                    // A cardValid of 0 marks the card field with the server message, or with the
                    // stock invalid-card text when the server message is empty. Otherwise focus
                    // moves to the OTP field and the button becomes a disabled resend button.
                    if (cardValid == 0) {
                        try {
                            cardNumberInput.requestFocus();
                            cardNumberInput.setError(cardErrorMessage != null && cardErrorMessage.length() > 0 ? cardErrorMessage : getString(com.galnofen.khairatransporters.R.string.invalidcardno));
                        } catch (Exception e) {
                        }
                    } else {
                        otpInput.requestFocus();
                        generateOtpButton.setText(getString(com.galnofen.khairatransporters.R.string.resend_otp));
                        generateOtpButton.setEnabled(false);
                    }
                } else if (methodName.equals("B2C_ConfirmPassBookingV2")) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    parseConfirmPassBooking(result, "ConfirmPassBooking");
                    // A pass booking goes to payment only with status 1 and a non-empty order id.
                    // Unlike the order-insert path, this screen is finished after launching
                    // payment.
                    if (passStatus == 1 && passOrderId != null && passOrderId.length() > 0) {
                        String orderKey = passOrderId + "|320";
                        String encodedOrderId = encodeOrderId(orderKey);
                        try {
                            Intent intent2 = new Intent(PaymentSelectionActivityV2.this, PayCCAvenueActivity.class);
                            intent2.putExtra("ORDER_ID", encodedOrderId);
                            intent2.putExtra("RedirectURL", passRedirectUrl);
                            startActivity(intent2);
                            PaymentSelectionActivityV2.this.finish();
                            return;
                        } catch (Exception e10) {
                            return;
                        }
                    } else {
                        // Falls back to a fixed retry text when the server gave no message.
                        String toastText = "Try Again !";
                        if (passStatusMessage != null && passStatusMessage.length() > 0) {
                            toastText = passStatusMessage;
                        }
                        Toast.makeText(PaymentSelectionActivityV2.this, toastText, 1).show();
                    }
                } else if (methodName.equals("MyBookingLogin")) {
                    parseLoginDetails(result, "LoginDetails");
                    parseStatusMessage(result, "StatusMessage");
                    // Login details are stored only for status "1" and a positive customer id.
                    // Other replies leave the stored session as it was.
                    if (loginStatus.equals("1") && custId > 0) {
                        userPrefs.saveLoginDetails(true, custName, custMobile, custEmail);
                        userPrefs.setCustomerId(custId);
                        userPrefs.setLoginPassword(loginPassword);
                        userPrefs.setLoginStatus(Boolean.TRUE);
                    }
                }
            }
        }
    }

}
