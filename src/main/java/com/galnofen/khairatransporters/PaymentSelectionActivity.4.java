package com.galnofen.khairatransporters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.helper.AppConfig;
import com.galnofen.khairatransporters.database.OneWayRouteLauncher;
import com.galnofen.khairatransporters.database.PaymentHelper;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.util.DialogUtils;
import com.galnofen.khairatransporters.util.NetworkChecker;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

/**
 * This screen takes contact details, applies a discount coupon, shows the fare breakdown, blocks
 * seats for one or both legs, inserts the order and opens the payment page.
 */
public class PaymentSelectionActivity extends BaseActivity {
    String[] genderChoices;
    public String onwardFareCode;
    public String onwardSeatCode;
    public String onwardTaxCode;
    public String returnFareCode;
    public String returnSeatCode;
    public String returnTaxCode;
    /**
     * This holds the rounded sum of both legs' base-total entries from the apply response.
     */
    public double totalDiscount;
    TextView gstLabel;
    TextView gstValue;
    double subtotal;
    private double payableDiscount;
    private double totalGst;
    private double totalBaseFare;
    private double onwardAmount, returnAmount;
    private double onwardBaseFareTotal, returnBaseFareTotal;
    private double baseFareSum;
    public double onwardBaseFare;
    public double returnBaseFare;
    public double returnDiscount;
    public double onwardDiscount;
    public double returnGst,onwardGst;
    LinearLayout seatContainer;
    int journeyType;
    public double  returnCommission,onwardCommission;
    private int bookingType;
    String onwardBusId;
    String returnBusId;
    /**
     * These arrays run parallel to baseFares, discountArray, gstArray, payableAmounts,
     * baseTotalArray, commissionArray and the string lists, and are read after parseFareDetails.
     * Entry i belongs to the onward leg when journeyTypes[i] is 1 and to the return leg when it is
     * 2. Any other value is ignored.
     */
    private int[] journeyTypes;
    private double[] baseFares, discountArray, gstArray, payableAmounts, baseTotalArray, commissionArray;
    private String[] baseFareLists, serviceTaxLists, roundUpLists, seatStrings;
    private TextView ticketAmountRsView, ticketAmountView, discountAmountView, discountAmountRsView, totalAmountView;
    private NetworkChecker connectivityChecker;
    String couponMessage, couponCode;
    private String firstStatus, returnBlockStatus, alertMessage, pendingMessage, appliedCoupon;
    private Dialog dialog2;
    private String onwardSeatList, returnSeatList;
    String onwardBookingSummary, returnBookingSummary;
    private int couponId, bookingType2;
    private Button payButton;
    private String firstBlockId, blockMessage, passengerName, mobileText, contactNumber, passengerEmail;
    //text fields
    private EditText mobileInput, emailInput, nameInput;
    private String orderId, pgUrl;
    private ProgressDialog progressDialog6;
    SoapRequestBuilder apiClient = new SoapRequestBuilder();
    WebServiceClient searchApiClient = new WebServiceClient();
    private int agentId;
    private int bookingId;
    private String seatCategory;
    private String couponDiscountText;
    private int couponMode;
    private String extraInfo;
    private String couponDiscount;
    /**
     * This is added to shown and summarised totals only when the session surcharge flag is "1".
     */
    private double convenienceFee;
    private String couponRate;
    double onwardFare, returnFare;
    private int onwardPassengerCount;
    private int returnPassengerCount;
    private int returnCount;
    private String onwardNames;
    private String returnNames;
    private String returnSeatErrorMessage;
    private String onwardAges;
    private String returnAges;
    String onwardBoardingInfo, returnBoardingInfo;
    private SessionManager journeyInfo;
    private OneWayRouteLauncher onwardLeg;
    private PaymentHelper returnLeg;
    /**
     * The parts are sent in reverse order when the order is inserted.
     */
    private String[] onwardDateParts, returnDateParts;
    private LinearLayout[] onwardPassengerRows;
    private String onwardGenders, returnGenders;
    Spinner[] onwardGenderSpinners, returnGenderSpinners;
    ArrayAdapter<String> genderAdapter;
    LinearLayout.LayoutParams seatFieldParams;
    /**
     * Both are 0/1 flags. couponApplying set to 1 shows the coupon message after an apply
     * response. paymentAllowed set to 1 lets that response go on to the payment confirmation. Both
     * are cleared on an empty response.
     */
    private int couponApplying, paymentAllowed;
    /**
     * The return-trip order is inserted only when this equals 2. The confirmation path sets it to
     * 0.
     */
    int bookingStep;

    // Runs one web service call per action and handles its response on the UI thread.
    public class FetchCouponTask extends AsyncTask<String, Void, String> {
        String action;

        @Override
        protected String doInBackground(final String... strings) {
            this.action = strings[0];
            // The raw response is returned unparsed. An empty string is treated as a failure in
            // onPostExecute.
            return apiClient.callWebService(this.action, strings[1]);
        }

        @Override
        protected void onPostExecute(final String string) {
            // An empty response means the call failed. Both flags are reset so no dialog or
            // confirmation follows, and the user is sent to InternetErrorActivity, which is told
            // which screen called it.
            if (string.equals("")) {
                paymentAllowed = 0;
                couponApplying = 0;
                try {
                    if (progressDialog6 != null && progressDialog6.isShowing()) {
                        progressDialog6.dismiss();
                    }
                } catch (Exception e8) {
                }
                // For the coupon calls, the mobile number is cleared and focused so the user
                // re-enters it.
                if (this.action.equals("FetchDefaultDiscountCoupon") || this.action.equals("ApplyDiscountCoupon")) {
                    mobileInput.setText("");
                    mobileInput.setError("Something Went Wrong,Please Re-Enter Mobile No");
                    mobileInput.requestFocus();
                }
                final Intent myIntent = new Intent(PaymentSelectionActivity.this, InternetErrorActivity.class);
                myIntent.putExtra("caller", "PaymentSelectionActivity");
                startActivity(myIntent);
            } else if (this.action.equals("FetchDefaultDiscountCoupon")) {
                // parseCouponCodes must run before couponCode is read below.
                parseCouponCodes(string, "DefaultDiscountCoupon");
                try {
                    // If couponCode is empty, or reading it throws (for example a
                    // NullPointerException on null), both values become "". After this block
                    // appliedCoupon is never null when it goes into the apply request.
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
                // The summaries are reset because later code builds them by concatenation.
                // Leftovers from an earlier response would otherwise be prepended.
                onwardBookingSummary = "";
                returnBookingSummary = "";
                onwardSeatList = "";
                returnSeatList = "";
                // couponMode 1 builds the seat strings here from per-seat fares and the selected
                // genders. Any other mode takes the precomputed summaries from each leg.
                if (couponMode == 1) {
                    if (journeyInfo.getTripType() == 2) {
                        final String[] onwardSeatArray = onwardLeg.getSeatList().split("\\|");
                        // substring(1) drops the first character before splitting on commas, so
                        // ",500,450" yields ["500","450"]. The fare and tax arrays must line up by
                        // index with the "|"-separated seat list and the gender spinners. They
                        // need at least as many entries as the loop runs, or indexing throws.
                        final String[] onwardFareArr = onwardLeg.getSeatFares().substring(1).split(",");
                        final String[] onwardServiceArr = onwardLeg.getSeatServiceTaxes().substring(1).split(",");
                        for (int i = 0; i < onwardSeatArray.length; ++i) {
                            final double total = Double.valueOf(onwardFareArr[i]) + Double.valueOf(onwardServiceArr[i]);
                            final String[] seatData = onwardSeatArray[i].split(",");
                            if (i == 0) {
                                // Each seat adds "seat,gender,fare,tax,fare+tax" to the summary,
                                // with seats joined by "#". The seat list gets "seat,gender", with
                                // seats joined by "|". Example: seat A1, gender G, fare "500", tax
                                // "25" gives "A1,G,500,25,525.0", since the double total prints
                                // with ".0".
                                onwardBookingSummary = seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardFareArr[i] + "," + onwardServiceArr[i] + "," + total;
                                onwardSeatList = seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardBookingSummary = onwardBookingSummary + "#" + seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardFareArr[i] + "," + onwardServiceArr[i] + "," + total;
                                onwardSeatList = onwardSeatList + "|" + seatData[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                        final String[] returnSeatArray = returnLeg.getSeatList().split("\\|");
                        final String[] returnFareArr = returnLeg.getSeatFares().substring(1).split(",");
                        final String[] returnServiceArr = returnLeg.getSeatServiceTaxes().substring(1).split(",");
                        // The return arrays and returnGenderSpinners must hold at least
                        // getTotalSeats() entries.
                        for (int j = 0; j < returnLeg.getTotalSeats(); ++j) {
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
                        final String[] onwardSeatArray = onwardLeg.getSeatList().split("\\|");
                        final String[] onwardFareArr = onwardLeg.getSeatFares().substring(1).split(",");
                        final String[] onwardServiceArr = onwardLeg.getSeatServiceTaxes().substring(1).split(",");
                        for (int i = 0; i < onwardLeg.getTotalSeats(); ++i) {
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
                    if (journeyInfo.getTripType() == 2) {
                        // Names and ages are sent empty in this mode, and genders come from the
                        // legs.
                        onwardBookingSummary = onwardLeg.getSeatSummary();
                        returnBookingSummary = returnLeg.getSeatSummary();
                        onwardSeatList = onwardLeg.getSeatList();
                        returnSeatList = returnLeg.getSeatList();
                        onwardNames = "";
                        returnNames = "";
                        onwardAges = "";
                        returnAges = "";
                        onwardGenders = onwardLeg.getSeatGenders();
                        returnGenders = returnLeg.getSeatGenders();
                    } else {
                        onwardBookingSummary = onwardLeg.getSeatSummary();
                        returnBookingSummary = "";
                        onwardSeatList = onwardLeg.getSeatList();
                        returnSeatList = "";
                        onwardNames = "";
                        returnNames = "";
                        onwardAges = "";
                        returnAges = "";
                        onwardGenders = onwardLeg.getSeatGenders();
                        returnGenders = "";
                    }
                }
                // From API 11 on, executeOnExecutor with THREAD_POOL_EXECUTOR lets this call run
                // in parallel instead of waiting behind other tasks on the default serial
                // executor.
                if (Build.VERSION.SDK_INT >= 11) {
                    // couponDiscount and couponRate must be numeric strings, or Double.valueOf
                    // throws here and no apply request is sent.
                    new FetchCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "ApplyDiscountCoupon", apiClient.applyDiscountCoupon(bookingId, appliedCoupon, emailInput.getText().toString(), agentId, returnCount, bookingType, mobileInput.getText().toString(), onwardPassengerCount, onwardFare, onwardBusId, returnBusId, contactNumber, returnPassengerCount, returnFare, "", "", onwardBookingSummary, returnBookingSummary, Double.valueOf(couponDiscount), Double.valueOf(couponRate), couponDiscountText, extraInfo));
                } else {
                    new FetchCouponTask().execute("ApplyDiscountCoupon", apiClient.applyDiscountCoupon(bookingId, appliedCoupon, emailInput.getText().toString(), agentId, returnCount, bookingType, mobileInput.getText().toString(), onwardPassengerCount, onwardFare, onwardBusId, returnBusId, contactNumber, returnPassengerCount, returnFare, "", "", onwardBookingSummary, returnBookingSummary, Double.valueOf(couponDiscount), Double.valueOf(couponRate), couponDiscountText, extraInfo));
                }
            } else if (this.action.equals("ApplyDiscountCoupon")) {
                try {
                    if (progressDialog6 != null && progressDialog6.isShowing()) {
                        progressDialog6.dismiss();
                    }
                } catch (Exception e33) {
                }
                // This fills the parallel fare arrays read by the loop below. Their lengths must
                // match journeyTypes.
                parseFareDetails(string, "DefaultDiscountCoupon");
                // Per-leg payable, base-total and GST values are reset, so a leg missing from the
                // response adds zero to the totals below. For a one-way trip the return figures
                // therefore stay 0.
                totalBaseFare = 0.0;
                subtotal = 0.0;
                onwardBaseFareTotal = 0.0;
                returnBaseFareTotal = 0.0;
                onwardAmount = 0.0;
                returnAmount = 0.0;
                onwardGst =0.0;
                returnGst = 0.0;
                baseFareSum= 0.0;
                // The loop covers every entry of the response. When a leg appears more than once,
                // the last entry wins.
                final int count = journeyTypes.length;
                for (int i = 0; i < count; ++i) {
                    // These are copied on every iteration whatever the journey type, so they hold
                    // the coupon values even when no entry matches 1 or 2.
                    appliedCoupon = couponCode;
                    bookingType2 = couponId;
                    seatCategory = "General";

                    // 1 = onward leg, 2 = return leg
                    if (journeyTypes[i] == 1) {
                        {
                            onwardBaseFare = baseFares[i];
                            onwardGst = gstArray[i];
                            onwardDiscount = discountArray[i];
                            onwardAmount = payableAmounts[i];
                            onwardBaseFareTotal = baseTotalArray[i];
                            onwardCommission = commissionArray[i];
                            onwardFareCode = baseFareLists[i];
                            onwardTaxCode = serviceTaxLists[i];
                            onwardSeatCode = roundUpLists[i];
                            onwardBoardingInfo = seatStrings[i];
                        }
                    } else if (journeyTypes[i] == 2) {
                        {
                            returnBaseFare = baseFares[i];
                            returnDiscount = discountArray[i];
                            returnGst = gstArray[i];
                            returnAmount = payableAmounts[i];
                            returnBaseFareTotal = baseTotalArray[i];
                            returnCommission = commissionArray[i];
                            returnFareCode = baseFareLists[i];
                            returnTaxCode = serviceTaxLists[i];
                            returnSeatCode = roundUpLists[i];
                            returnBoardingInfo = seatStrings[i];
                        }
                    }
                }
                // Despite its name, totalBaseFare is the sum of the legs' payable amounts.
                // totalDiscount is the rounded sum of their base-total entries. Example: payables
                // 950 and 900 give 1850.0, and base totals 50 and 40 give 90.0.
                totalBaseFare = onwardAmount + returnAmount;
                totalDiscount = onwardBaseFareTotal + returnBaseFareTotal;
                // Only the totals are rounded. The per-leg values are used as parsed.
                totalDiscount = AppConfig.roundOff(totalDiscount);
                totalGst = (onwardGst) + (returnGst);
                totalGst = AppConfig.roundOff(totalGst);
                baseFareSum = onwardBaseFare + returnBaseFare;
                payableDiscount = totalDiscount;
                // The ticket-amount row appears when a discount exists on a positive base fare, or
                // when there is any GST. It shows baseFareSum plus totalDiscount. Example: 1800 +
                // 90 displays "1890.0".
                if ((baseFareSum > 0.0 && totalDiscount > 0.0)
                        || totalGst > 0.0) {
                    ticketAmountView.setVisibility(View.VISIBLE);
                    ticketAmountRsView.setVisibility(View.VISIBLE);
                    ticketAmountView.setText("Total Amount : ");
                    // String.valueOf on a double always shows at least one decimal, for example
                    // "1890.0".
                    ticketAmountRsView.setText(String .valueOf(baseFareSum + totalDiscount));
                } else {
                    ticketAmountView.setVisibility(View.GONE);
                    ticketAmountRsView.setVisibility(View.GONE);
                }
                // With surcharge flag "1", convenienceFee is added to the displayed total only.
                // totalBaseFare itself stays unchanged and is the amount passed to the block and
                // order requests.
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
                // A non-positive payable total is not usable. The mobile number is cleared and
                // paymentAllowed is reset, so the confirmation below is skipped. The pay button is
                // only enabled on the positive path.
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
                // The coupon message is shown only when an apply was flagged as user-initiated.
                if (couponApplying == 1){
                    try {
                    dialog2 = new Dialog(PaymentSelectionActivity.this);
                    // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before
                    // setContentView, or the call throws.
                    dialog2.requestWindowFeature(1);
                    dialog2.setContentView(R.layout.exitdialog);
                    dialog2.setCancelable(false);
                    ((TextView) dialog2.findViewById(R.id.txtTitle)).setText(couponMessage);
                        final Button passengerText = (Button) dialog2.findViewById(R.id.btnPositive);
                        passengerText.setText(("OK"));
                        passengerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog2.cancel();
                            // couponApplying is cleared only when the message is acknowledged, so
                            // a later apply response does not show it again.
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

                // The confirmation dialog needs all three conditions: a positive payable, an
                // enabled pay button, and paymentAllowed equal to 1. Any failure branch resets
                // paymentAllowed to 0.
                if (totalBaseFare > 0.0 && payButton.isEnabled() && paymentAllowed == 1) {
                    bookingStep = 0;
                    passengerName = nameInput.getText().toString();
                    mobileText = mobileInput.getText().toString();
                    // The stored session contact number wins. The typed mobile number is used only
                    // when the session value is empty.
                    if (journeyInfo.getContactNumber().equals(""))
                        contactNumber = mobileInput.getText().toString();
                    else
                        contactNumber = journeyInfo.getContactNumber();
                    passengerEmail = emailInput.getText().toString();
                    if (journeyInfo.getTripType() == 2) {
                        String onWardSummary;
                        // With a discount, the Base Fare line adds back the leg's base-total, for
                        // example 800 + 50 = 850.0. When the surcharge flag is "1", getSurcharge()
                        // must parse as a double.
                        if (totalDiscount > 0.0) {
                            if (!journeyInfo.getSurchargeFlag().equals("1")) {
                                onWardSummary = "\n\n\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getJourneyDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getTotalSeats() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + (onwardBaseFare + onwardBaseFareTotal) + "\nGST: \t" + onwardGst + "\nTotal Amount: \t" + onwardAmount;
                            } else {
                                onWardSummary = "\n\n\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getJourneyDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getTotalSeats() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + (onwardBaseFare + onwardBaseFareTotal) + "\nGST: \t" + onwardGst + "\nSurcharge: \t" + onwardLeg.getSurcharge() + "\nTotal Amount: \t" + (onwardAmount + Double.parseDouble(onwardLeg.getSurcharge()));
                            }
                        } else if (!journeyInfo.getSurchargeFlag().equals("1")) {
                            onWardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getJourneyDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getTotalSeats() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare + "\nGST: \t" + onwardGst + "\nTotal Amount: \t" + onwardAmount;
                        } else {
                            onWardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getJourneyDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getTotalSeats() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare + "\nGST: \t" + onwardGst + "\nSurcharge: \t" + onwardLeg.getSurcharge() + "\nTotal Amount: \t" + (onwardAmount + Double.parseDouble(onwardLeg.getSurcharge()));
                        }

                        String returnSummary;
                        if (totalDiscount > 0.0) {
                            if (!journeyInfo.getSurchargeFlag().equals("1")) {
                                returnSummary = "\t*Return Journey*\n\n" + journeyInfo.getToCityName() + " To " + journeyInfo.getFromCityName() + "\nJourney Date: \t" + journeyInfo.getReturnJourneyDate() + "\nDeparture Time: \t" + returnLeg.getDepartureTime() + "\nArrival Time: \t" + returnLeg.getArrivalTime() + "\nTotal Passenger: \t" + returnLeg.getTotalSeats() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + (returnBaseFare + returnBaseFareTotal) + "\nGST: \t" + returnGst + "\nTotal Amount: \t" + returnAmount + "\n\nTotal Discount Amount: \t" + totalDiscount + "\n\nTotal Payable Amount : \t" + totalBaseFare;
                            } else {
                                // The return summary also carries the trip-wide lines. With
                                // surcharge flag "1", the payable line includes convenienceFee.
                                // Example: 1850 + 30 gives 1880.0.
                                returnSummary = "\t*Return Journey*\n\n" + journeyInfo.getToCityName() + " To " + journeyInfo.getFromCityName() + "\nJourney Date: \t" + journeyInfo.getReturnJourneyDate() + "\nDeparture Time: \t" + returnLeg.getDepartureTime() + "\nArrival Time: \t" + returnLeg.getArrivalTime() + "\nTotal Passenger: \t" + returnLeg.getTotalSeats() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + (returnBaseFare + returnBaseFareTotal) + "\nGST: \t" + returnGst + "\nSurcharge: \t" + returnLeg.getSurcharge() + "\n\nTotal Discount Amount: \t" + totalDiscount + "\nTotal Amount: \t" + (returnAmount + Double.parseDouble(returnLeg.getSurcharge())) + "\n\nTotal Payable Amount : \t" + (totalBaseFare + convenienceFee);
                            }
                        } else if (!journeyInfo.getSurchargeFlag().equals("1")) {
                            returnSummary = "\t*Return Journey*\n\n" + journeyInfo.getToCityName() + " To " + journeyInfo.getFromCityName() + "\nJourney Date: \t" + journeyInfo.getReturnJourneyDate() + "\nDeparture Time: \t" + returnLeg.getDepartureTime() + "\nArrival Time: \t" + returnLeg.getArrivalTime() + "\nTotal Passenger: \t" + returnLeg.getTotalSeats() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + returnBaseFare + "\nGST: \t" + returnGst + "\nTotal Amount: \t" + returnAmount + "\n\nTotal Payable Amount : \t" + totalBaseFare;
                        } else {
                            returnSummary = "\t*Return Journey*\n\n" + journeyInfo.getToCityName() + " To " + journeyInfo.getFromCityName() + "\nJourney Date: \t" + journeyInfo.getReturnJourneyDate() + "\nDeparture Time: \t" + returnLeg.getDepartureTime() + "\nArrival Time: \t" + returnLeg.getArrivalTime() + "\nTotal Passenger: \t" + returnLeg.getTotalSeats() + "\nSeat List: \t" + returnSeatList + "\nBase Fare: \t" + returnBaseFare + "\nGST: \t" + returnGst + "\nSurcharge: \t" + returnLeg.getSurcharge() + "\nTotal Amount: \t" + (returnAmount + Double.parseDouble(returnLeg.getSurcharge())) + "\n\nTotal Payable Amount : \t" + (totalBaseFare + convenienceFee);
                        }

                        try {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivity.this);
                            builder.setMessage(onWardSummary + "\n\n" + returnSummary).setCancelable(false).setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    // No block request is sent while offline. The confirmation is
                                    // already closed, so the user must apply again to get back
                                    // here.
                                    if (!connectivityChecker.isConnected()) {
                                        DialogUtils.showMessage(PaymentSelectionActivity.this, "Check your network connection !");
                                        return;
                                    }
                                    // These are cleared before blocking so that values from an
                                    // earlier attempt cannot satisfy the BlockSeatV2 checks. Those
                                    // checks treat null as "no result yet".
                                    firstBlockId = null;
                                    returnBlockStatus = null;
                                    try {
                                        // The progress dialog is not cancelable and is dismissed
                                        // by the response handler. If showing it throws, the
                                        // exception is swallowed and the block requests still go
                                        // out.
                                        progressDialog6 = new ProgressDialog(PaymentSelectionActivity.this);
                                        progressDialog6.setIndeterminate(true);
                                        progressDialog6.setMessage(getString(R.string.loading));
                                        progressDialog6.setCancelable(false);
                                        progressDialog6.show();
                                    } catch (Exception e) {
                                    }
                                    // A leg is blocked only when it has a reference key. Both
                                    // tasks use execute(), which on API 11 and later queues them
                                    // on the shared serial executor, so the onward request goes
                                    // out first. Both responses are handled by the same
                                    // BlockSeatV2 branch.
                                    if (onwardLeg.getReferenceKey() != null) {
                                        final FetchCouponTask blockTask = new FetchCouponTask();
                                        blockTask.execute(new String[]{"BlockSeatV2", apiClient.blockSeat(bookingId, onwardLeg.getReferenceNumber(), nameInput.getText().toString(), "0", onwardSeatList, emailInput.getText().toString(), mobileInput.getText().toString(), onwardLeg.getRouteId(), totalBaseFare, onwardLeg.getTotalSeats())});
                                    }
                                    if (returnLeg.getReferenceKey() != null) {
                                        final FetchCouponTask blockTask2 = new FetchCouponTask();
                                        blockTask2.execute(new String[]{"BlockSeatV2", apiClient.blockSeat(bookingId, returnLeg.getReferenceNumber(), nameInput.getText().toString(), "0", returnSeatList, emailInput.getText().toString(), mobileInput.getText().toString(), returnLeg.getRouteId(), totalBaseFare, returnLeg.getTotalSeats())});
                                    }
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    // Cancelling clears paymentAllowed, so later apply responses
                                    // skip the confirmation until it is set again.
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

                        if (totalDiscount > 0.0) {
                            if (!journeyInfo.getSurchargeFlag().equals("1")) {
                                // The one-way summary adds totalDiscount to the base fare instead
                                // of a per-leg base-total.
                                onwardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getJourneyDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getTotalSeats() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + (onwardBaseFare + totalDiscount) + "\nGST: \t" + onwardGst + "\nTotal Discount Amount: \t" + totalDiscount + "\nTotal Amount: \t" + totalBaseFare;
                            } else {
                                onwardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getJourneyDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getTotalSeats() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + (onwardBaseFare + totalDiscount) + "\nGST: \t" + onwardGst + "\nSurcharge: \t" + onwardLeg.getSurcharge() + "\nTotal Discount Amount: \t" + totalDiscount + "\nTotal Amount: \t" + (totalBaseFare + Double.parseDouble(onwardLeg.getSurcharge()));
                            }
                        } else if (!journeyInfo.getSurchargeFlag().equals("1")) {
                            onwardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getJourneyDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getTotalSeats() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare + "\nGST: \t" + onwardGst + "\nTotal Amount: \t" + totalBaseFare;
                        } else {
                            onwardSummary = "\t*Onward Journey*\n\n" + journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName() + "\nJourney Date: \t" + journeyInfo.getJourneyDate() + "\nDeparture Time: \t" + onwardLeg.getDepartureTime() + "\nArrival Time: \t" + onwardLeg.getArrivalTime() + "\nTotal Passenger: \t" + onwardLeg.getTotalSeats() + "\nSeat List: \t" + onwardSeatList + "\nBase Fare: \t" + onwardBaseFare + "\nGST: \t" + onwardGst + "\nSurcharge: \t" + onwardLeg.getSurcharge() + "\nTotal Amount: \t" + (totalBaseFare + Double.parseDouble(onwardLeg.getSurcharge()));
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
                                        progressDialog6 = new ProgressDialog(PaymentSelectionActivity.this);
                                        progressDialog6.setIndeterminate(true);
                                        progressDialog6.setMessage("Loading...");
                                        progressDialog6.setCancelable(false);
                                        progressDialog6.show();
                                    } catch (Exception e) {
                                    }
                                    if (onwardLeg.getReferenceKey() != null) {
                                        final FetchCouponTask blockTask = new FetchCouponTask();
                                        blockTask.execute(new String[]{"BlockSeatV2", apiClient.blockSeat(bookingId, onwardLeg.getReferenceNumber(), nameInput.getText().toString(), "0", onwardSeatList, emailInput.getText().toString(), mobileInput.getText().toString(), onwardLeg.getRouteId(), totalBaseFare, onwardLeg.getTotalSeats())});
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

                // After this parse, the checks below read firstStatus, firstBlockId,
                // returnBlockStatus, returnSeatErrorMessage, blockMessage and pendingMessage.
                parseBlockStatuses(string, "ITSBlockSeatV2");

                try {
                    if (progressDialog6 != null && progressDialog6.isShowing()) {
                        progressDialog6.dismiss();
                    }
                } catch (Exception e3) {
                }
                // When pendingMessage is null, this response does nothing beyond closing the
                // progress dialog.
                if (pendingMessage != null) {
                    passengerName = nameInput.getText().toString();
                    mobileText = mobileInput.getText().toString();
                    if (journeyInfo.getContactNumber().equals("")) {
                        contactNumber = mobileInput.getText().toString();
                    } else {
                        contactNumber = journeyInfo.getContactNumber();
                    }
                    passengerEmail = emailInput.getText().toString();
                    if (journeyInfo.getTripType() == 2) {
                        // The onward block failed (id "0") and no return result has arrived yet.
                        // The failure dialog is shown now instead of waiting for the return leg.
                        if (firstStatus != null && firstStatus.length() > 0 && firstBlockId != null && firstBlockId.length() > 0 && firstBlockId.equals("0") && returnBlockStatus == null) {
                            // onward seats could not be blocked
                            paymentAllowed = 0;
                            if (firstBlockId.equals("0")) {
                                pendingMessage = firstStatus;
                            }
                            dialog2 = new Dialog(PaymentSelectionActivity.this);
                            dialog2.requestWindowFeature(1);
                            dialog2.setContentView(R.layout.exitdialog);
                            dialog2.setCancelable(false);
                            ((TextView) dialog2.findViewById(R.id.txtTitle)).setText(blockMessage);

                            final Button btnCancel2 = (Button) dialog2.findViewById(R.id.btnNegative);
                            btnCancel2.setVisibility(View.GONE);
                            final Button passengerText = (Button) dialog2.findViewById(R.id.btnPositive);
                            passengerText.setText(("OK"));
                            passengerText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    dialog2.cancel();
                                }
                            });
                        } else {
                            // Return early until the return leg's status and error message have
                            // both arrived. Also return when the onward block failed, since that
                            // case is handled by the branch above.
                            if (returnSeatErrorMessage == null || returnSeatErrorMessage.length() <= 0 || returnBlockStatus == null || returnBlockStatus.length() <= 0 || firstBlockId.equals("0")) {
                                return;
                            }
                            // By this point the guard above has ruled out firstBlockId being "0",
                            // so this test comes down to returnBlockStatus not being "0", meaning
                            // the return seats were blocked.
                            if (!returnBlockStatus.equals("0") || firstBlockId.equals("0")) {
                                // Even after both legs are blocked, the order is sent only at this
                                // step. Otherwise the branch returns without inserting and without
                                // showing an error.
                                if (bookingStep == 2) {

                                    try {
                                        progressDialog6 = new ProgressDialog(PaymentSelectionActivity.this);
                                        progressDialog6.setIndeterminate(true);
                                        progressDialog6.setMessage(getString(R.string.Sendingbookingdetails));
                                        progressDialog6.setCancelable(false);
                                        progressDialog6.show();
                                    } catch (Exception e19) {
                                    }
                                    final FetchCouponTask insertTask = new FetchCouponTask();
                                    // This order carries both legs in one request. Company,
                                    // boarding, dropping, bus type and route names have "&"
                                    // replaced by the XML entity "&amp;" before they go into the
                                    // request body.
                                    insertTask.execute("Insert_Order", apiClient.insertReturnOrder(
                                            bookingId,
                                            appliedCoupon,
                                            bookingType2,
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
                                            onwardFareCode,
                                            onwardLeg.getBoardingPointId(),
                                            onwardLeg.getBoardingPointName().
                                                    replaceAll("&", "&amp;"),
                                            onwardLeg.getDepartureTime(),
                                            onwardBaseFareTotal,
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
                                            onwardSeatCode,
                                            onwardLeg.getScheduleId(),
                                            onwardLeg.getScheduleName(),
                                            onwardLeg.getBusId(),
                                            onwardDiscount,
                                            onwardCommission,
                                            onwardLeg.getBusDescription(),
                                            onwardGenders,
                                            onwardLeg.getReferenceKey(),
                                            onwardSeatList,
                                            onwardGst,
                                            onwardTaxCode,
                                            couponDiscount,
                                            couponDiscountText,
                                            journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName(),
                                            onwardLeg.getSurcharge(),
                                            journeyInfo.getToCityId(),
                                            journeyInfo.getToCityName(),
                                            onwardLeg.getTotalSeats(),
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
                                            returnFareCode,
                                            returnLeg.getBoardingPointId(),
                                            returnLeg.getBoardingPointName().
                                                    replaceAll("&", "&amp;"),
                                            returnLeg.getDepartureTime(),
                                            returnBaseFareTotal,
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
                                            returnSeatCode,
                                            returnLeg.getScheduleId(),
                                            returnLeg.getScheduleName(),
                                            returnLeg.getBusId(),
                                            returnDiscount,
                                            returnCommission,
                                            returnLeg.getBusDescription(),
                                            returnGenders,
                                            returnLeg.getReferenceKey(),
                                            returnSeatList,
                                            returnGst,
                                            returnTaxCode,
                                            couponRate,
                                            extraInfo,
                                            journeyInfo.getToCityName() + " To " + journeyInfo.getFromCityName(),
                                            returnLeg.getSurcharge(),
                                            journeyInfo.getFromCityId(),
                                            journeyInfo.getFromCityName(),
                                            returnLeg.getTotalSeats(),
                                            Double.parseDouble(returnLeg.getSeaterFare()),
                                            returnLeg.getSeaterCount(),
                                            Double.parseDouble(returnLeg.getSleeperFare()),
                                            returnLeg.getSleeperCount(),
                                            Double.parseDouble(returnLeg.getSemiSleeperFare()),
                                            returnLeg.getSemiSleeperCount()));
                                }
                                // Return so that a successful return-leg block never falls through
                                // to the failure dialog below, whether or not the order was
                                // inserted.
                                return;
                            }
                            // return seats could not be blocked
                            paymentAllowed = 0;
                            // pendingMessage takes the return leg's error only when that leg's
                            // status is "0".
                            if (returnBlockStatus.equals("0")) {
                                pendingMessage = returnSeatErrorMessage;
                            }
                            dialog2 = new Dialog(PaymentSelectionActivity.this);
                            dialog2.requestWindowFeature(1);
                            dialog2.setContentView(R.layout.exitdialog);
                            dialog2.setCancelable(false);
                            ((TextView) dialog2.findViewById(R.id.txtTitle)).setText(blockMessage);

                            final Button btnCancel2 = (Button) dialog2.findViewById(R.id.btnNegative);
                            btnCancel2.setVisibility(View.GONE);
                            final Button passengerText = (Button) dialog2.findViewById(R.id.btnPositive);
                            passengerText.setText(("OK"));
                            passengerText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    dialog2.cancel();
                                }
                            });
                        }
                    } else {
                        // A one-way booking waits until both the onward status and the block id
                        // are present. Until then nothing is shown.
                        if (firstStatus == null || firstStatus.length() <= 0 || firstBlockId == null || firstBlockId.length() <= 0) {
                            return;
                        }
                        // A block id other than "0" means the onward seats are held, so the order
                        // is inserted at once. The id "0" falls through to the failure dialog.
                        if (!firstBlockId.equals("0")) {
                            try {
                                progressDialog6 = new ProgressDialog(PaymentSelectionActivity.this);
                                progressDialog6.setIndeterminate(true);
                                progressDialog6.setMessage(getString(R.string.Sendingbookingdetails));
                                progressDialog6.setCancelable(false);
                                progressDialog6.show();
                            } catch (Exception e3) {
                            }
                            final FetchCouponTask insertTask2 = new FetchCouponTask();

                            // For a one-way trip, totalDiscount equals the rounded
                            // onwardBaseFareTotal, because the return part was reset to 0. That is
                            // why it can fill the slot where the return-trip order sends
                            // onwardBaseFareTotal. Example: 50.0 + 0.0 gives 50.0.
                            insertTask2.execute("Insert_Order", apiClient.insertOrder(
                                    bookingId,
                                    appliedCoupon,
                                    bookingType2,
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
                                    onwardFareCode,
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
                                    onwardSeatCode,
                                    onwardLeg.getScheduleId(),
                                    onwardLeg.getScheduleName(),
                                    onwardLeg.getBusId(),
                                    onwardDiscount,
                                    onwardCommission,
                                    onwardLeg.getBusDescription(),
                                    onwardGenders,
                                    onwardLeg.getReferenceKey(),
                                    onwardSeatList,
                                    onwardGst,
                                    onwardTaxCode,
                                    couponDiscount,
                                    couponDiscountText,
                                    journeyInfo.getFromCityName() + " To " + journeyInfo.getToCityName(),
                                    onwardLeg.getSurcharge(),
                                    journeyInfo.getToCityId(),
                                    journeyInfo.getToCityName(),
                                    onwardLeg.getTotalSeats(),
                                    Double.parseDouble(onwardLeg.getSeaterFare()),
                                    onwardLeg.getSeaterCount(),
                                    Double.parseDouble(onwardLeg.getSleeperFare()),
                                    onwardLeg.getSleeperCount(),
                                    Double.parseDouble(onwardLeg.getSemiSleeperFare()),
                                    onwardLeg.getSemiSleeperCount()
                            ));
                            return;
                        }
                        paymentAllowed = 0;
                        pendingMessage = firstStatus;
                        dialog2 = new Dialog(PaymentSelectionActivity.this);
                        dialog2.requestWindowFeature(1);
                        dialog2.setContentView(R.layout.exitdialog);
                        dialog2.setCancelable(false);
                        ((TextView) dialog2.findViewById(R.id.txtTitle)).setText(blockMessage);
                        final Button btnCancel2 = (Button) dialog2.findViewById(R.id.btnNegative);
                        btnCancel2.setVisibility(View.GONE);
                        final Button passengerText = (Button) dialog2.findViewById(R.id.btnPositive);
                        passengerText.setText(("OK"));
                        passengerText.setOnClickListener(new View.OnClickListener() {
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
                    // Only failure paths reach this line, because every success path returns
                    // earlier. So dialog2 here is always the failure dialog just built in one of
                    // the branches above, showing blockMessage.
                    dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog2.show();
                }

            } else if (this.action.equals("Insert_Order")) {
                // The branch below reads orderId, pgUrl and alertMessage from this parse.
                parsePaymentResponse(string, "Insert_Order");
                try {
                    if (progressDialog6 != null && progressDialog6.isShowing()) {
                        progressDialog6.dismiss();
                    }
                } catch (Exception e5) {
                }
                // The order counts as accepted only when orderId is non-null, non-empty and not
                // "0". A redirect also needs a non-empty pgUrl. Otherwise alertMessage is shown
                // and paymentAllowed is reset.
                if (orderId != null && !orderId.equals("0") && orderId.length() > 0) {
                    if (pgUrl != null && pgUrl.length() > 0) {
                        try {
                            // The hash of the id with a fixed suffix is sent as ORDER_ID, while
                            // EcommerceOrderId carries the plain id.
                            final String merchantOrderNumber = orderId + "|320";
                            final String orderNum = md5(merchantOrderNumber);
                            // Passenger details are saved before leaving this screen for the
                            // payment page.
                            journeyInfo.savePassengerDetails(false, nameInput.getText().toString(), mobileInput.getText().toString(), emailInput.getText().toString());

                            final Intent resultIntent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                            resultIntent.putExtra("RedirectURL", pgUrl);
                            resultIntent.putExtra("ORDER_ID", orderNum);
                            resultIntent.putExtra("EcommerceOrderId", orderId);
                            // This carries the trip type as an int, where 2 means a return trip,
                            // not a boolean.
                            resultIntent.putExtra("IsReturnTrip", journeyInfo.getTripType());
                            if (journeyInfo.getTripType() == 2) {
                                // The per-leg amounts are the payable values without surcharge or
                                // convenience fee, passed as strings.
                                resultIntent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardAmount));
                                resultIntent.putExtra("OnwardTotalSeat", onwardLeg.getTotalSeats());
                                resultIntent.putExtra("OnwardProduct", onwardLeg.getFromCityName() + " To " + onwardLeg.getToCityName());
                                resultIntent.putExtra("OnwardCategory", String.valueOf(onwardLeg.getBoardingPointId()));
                                resultIntent.putExtra("OnwardProductSKU", String.valueOf(onwardLeg.getScheduleId()) + " - " + String.valueOf(onwardLeg.getBusId()));
                                resultIntent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnAmount));
                                resultIntent.putExtra("ReturnTotalSeat", returnLeg.getTotalSeats());
                                resultIntent.putExtra("ReturnProduct", returnLeg.getFromCityName() + " To " + returnLeg.getToCityName());
                                resultIntent.putExtra("ReturnCategory", String.valueOf(returnLeg.getBoardingPointId()));
                                resultIntent.putExtra("ReturnProductSKU", String.valueOf(returnLeg.getScheduleId()) + " - " + String.valueOf(returnLeg.getBusId()));
                            } else {
                                resultIntent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardAmount));
                                resultIntent.putExtra("OnwardTotalSeat", onwardLeg.getTotalSeats());
                                resultIntent.putExtra("OnwardProduct", onwardLeg.getFromCityName() + " To " + onwardLeg.getToCityName());
                                resultIntent.putExtra("OnwardCategory", String.valueOf(onwardLeg.getBoardingPointId()));
                                resultIntent.putExtra("OnwardProductSKU", String.valueOf(onwardLeg.getScheduleId()) + " - " + String.valueOf(onwardLeg.getBusId()));
                            }
                            startActivity(resultIntent);
                            overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

                        } catch (Exception e6) {
                        }

                    } else {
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
