/*
 * Shows a booked ticket's onward leg, plus a return leg when journeyType is 2, with fares and
 * refund amounts, and lets the user cancel whole legs or chosen seats through a SOAP web service.
 * onCreate reads the booking from the intent extras, fills the views and wires the buttons. Every
 * network call goes through ServiceCallTask, which posts a body built by SoapRequestBuilder and
 * routes the reply by its action name in onPostExecute. The parse methods copy XML values into
 * activity fields that onPostExecute reads right after, so each parse must run before the branch
 * that uses it. A partial cancellation needs a PartialCancellationDetails reply to fill the
 * per-leg arrays before PartialConfirmCancellation can send them, while a whole-leg cancellation
 * sends ConfirmCancellation straight from a confirmation dialog.
 */
package com.galnofen.khairatransporters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.helper.AppConfig;
import com.galnofen.khairatransporters.database.SessionManager;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;
import com.galnofen.khairatransporters.webservice.SoapRequestBuilder;
import com.galnofen.khairatransporters.webservice.WebServiceClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ****************************************************************************
 * Description : This class use to show cancel policies to user so user can
 * select the trips or seats which he/she want to cancel and confirm the
 * cancellation
 * ****************************************************************************
 */
public class ConfirmCancelActivity extends BaseActivity {

    // Variable Declaration for Activity
    CheckBox onwardTripCheck;
    /**
     * Together with onwardTripCheck, its checked state picks which legs a whole-leg cancellation
     * covers, which refund total is shown, and which of the three confirmCancellation request
     * shapes is sent.
     */
    CheckBox returnTripCheck;
    CheckBox termsCheck;
    /**
     * When checked, cancellation goes seat by seat: seat checkboxes are built, and the confirm
     * button first asks the service for PartialCancellationDetails before any confirmation dialog
     * appears. When unchecked, whole legs are cancelled through ConfirmCancellation using the
     * amounts from the intent.
     */
    CheckBox partialCancelCheck;
    Button confirmCancelButton;
    Button policyButton;
    Button policyCloseButton;
    /**
     * Previews the refund for the seats ticked under partial cancellation by sending
     * PartialCancellationDetails without touching cancelPendingFlag, so the reply updates the
     * refund texts but opens no confirmation dialog unless the flag is already 1.
     */
    Button loadButton;
    TextView onwardTripButton;
    TextView returnTripButton;
    TextView termsLink;
    TextView cancelMsgText;
    /**
     * Built in code rather than taken from the layout. The policy button adds it to
     * policyContainer and the close button removes it again, because a view can be attached to
     * only one parent at a time.
     */
    WebView policyWebView;
    LinearLayout policyContainer;
    /**
     * Intent extras, null when the intent carries none; in that case no booking field is read and
     * journeyType stays 0.
     */
    Bundle extras;
    /**
     * Supplies the comma-separated feature flags read in onCreate, and receives the ticket print
     * text before TicketPrintActivity starts.
     */
    SessionManager settingsHelper;
    private Dialog confirmDialog;
    /**
     * Second SessionManager, used here only to read the logged-in user id into customerId.
     */
    private SessionManager settings;
    /**
     * One dialog field is shared by every request: each place that starts a request replaces it
     * with a new instance, and each reply branch dismisses whichever instance is current at that
     * moment.
     */
    ProgressDialog progressDialog;
    private int customerId;
    /**
     * Builds the SOAP bodies passed as the second execute argument of ServiceCallTask; xmlClient
     * below posts them and parses the replies into DOM documents.
     */
    SoapRequestBuilder requests = new SoapRequestBuilder();
    WebServiceClient xmlClient = new WebServiceClient();
    /**
     * Cancellation policy HTML, empty until a GetCancellationPolicy reply is parsed. The policy
     * button loads it into the WebView at once, so on a first open the page is blank until the
     * reply handler loads the text again.
     */
    private String policyHtml = "";
    /**
     * Becomes true only when a policy reply carries status "1"; while it is false, each open of
     * the policy panel sends a new request.
     */
    private boolean policyLoaded = false;
    private String policyStatus;
    /**
     * Written by both checkStatus and parseConfirmStatus, so it holds the text of whichever reply
     * was parsed last; the policy alert and the partial-confirm toast and dialog read it right
     * after their own parse.
     */
    private String statusMessage;

    /**
     * onwardSeatRowLayout receives one row per seat checkbox; onwardSeatLayout receives one
     * divider view per seat and is the panel shown or hidden with partial cancellation. The return
     * pair below plays the same two roles.
     */
    private LinearLayout onwardSeatRowLayout, onwardSeatLayout;
    private LinearLayout returnSeatRowLayout, returnSeatContainer;
    /**
     * Null until partial cancellation is first checked and buildOnwardSeats runs; the load and
     * confirm buttons loop over it whenever partial cancellation is checked.
     */
    CheckBox[] onwardSeatBoxes;

    CheckBox[] returnSeatBoxes;
    private LinearLayout seatLayout;
    /**
     * Passed to CrashReportHandler so crash reports name this screen.
     */
    String tag = "ConfirmCancelActivity";
    TextView pnrFixText, paxFixText, subRouteFixText, journeyDateFixText,
            seatNamesFixText, totalFareFixText, refundFixText;
    /**
     * Shows the customer name and mobile joined by " - ", for example "Ravi - 9000000000" when
     * both extras are present.
     */
    private TextView paxText;
    TextView pnrText, subRouteText, journeyDateText, returnJourneyDateText, seatNamesText,
            returnJourneyDateFixText, messageText;
    TextView totalFareText, refundText;
    TextView refundTotalText, refundTotalFixText, returnPnrText, returnPaxText,
            returnSubRouteText, returnSeatNamesText, returnPaxFixText;
    TextView returnTotalFareText, returnRefundText, returnPnrFixText,
            returnSubRouteFixText, returnSeatNamesFixText;
    TextView returnTotalFareFixText, returnRefundFixText;
    /**
     * Server text shown when the ConfirmCancellation reply does not report status 1; a string
     * resource replaces it when it is null or empty.
     */
    String cancelMessage = "";
    /**
     * Set from the ConfirmCancellation reply; 1 means the cancellation went through, which also
     * makes both back paths go to SelectJourneyActivity instead of following fromActivity.
     */
    int bookingStatus = 0;
    /**
     * Status of the last PartialCancellationDetails reply; zero or below means the service refused
     * the seat selection and its message is shown instead of amounts.
     */
    private int partialStatus;
    private View divider;
    private String partialStatusMessage;
    /**
     * Onward fare as text from the PNRAmount extra, shown unchanged as the total fare of a one-way
     * booking.
     */
    private String pnrAmount;
    private double orderAmount;
    /**
     * refundAmount is the whole-leg onward refund from the intent; it feeds the refund texts, the
     * refund total and the amount sent with a whole-leg cancellation.
     */
    double refundAmount, refundCharges;
    /**
     * Seat names shown as sent in the onward seat text; the checkbox labels come from the separate
     * seat string extras instead.
     */
    String seatNames, onwardJourneyDate, onwardSubRoute;
    /**
     * refundPercent is text; when non-empty it goes through Double.parseDouble before display, so
     * it must hold a number such as "75".
     */
    private String refundPercent, orderId, custName, custMobile;
    private String orderDetailId, pnrAmountOnward, pnrAmountReturn;
    String returnRefundPercent;
    String returnSeatNames, returnJourneyDate, returnSubRoute;
    /**
     * Stays empty for a one-way booking; for a round trip it is read from r_OrderDetailID and
     * joined after orderDetailId with a comma when both legs are cancelled.
     */
    String returnOrderDetailId = "";
    /**
     * City ids default to 0 when the extras lack them; the return pair is sent only with
     * return-leg partial requests.
     */
    int returnSourceCityId, destCityId, returnDestCityId;
    /**
     * Set to 1 only by the confirm button's partial path. The PartialCancellationDetails reply
     * handler opens the confirmation dialog only while it is 1, and a network failure or either
     * button of that dialog sets it back to 0.
     */
    private int cancelPendingFlag = 0;
    String customerEmail;
    /**
     * Parallel arrays filled by parseCancellationDetails in the order of CancellationDetails
     * elements: index 0 is the first element of the reply and index 1 the second. They stay null
     * until a PartialCancellationDetails reply with a positive status is parsed.
     */
    String[] orderDetailIds, masterOrderIds, refundAmounts, cancelSeatLists, pnrNos,
            refundPercents, orderIds;
    int[] custIds;
    /**
     * Feature flags split on commas; entry 12 decides whether partial cancellation is offered, so
     * the stored string needs at least thirteen entries.
     */
    String[] configValues;
    /**
     * Status of the PartialConfirmCancellation reply. parseConfirmStatus sets it first and
     * parseConfirmCancellation may overwrite it from the ConfirmCancellation element; 1 means
     * success.
     */
    int confirmStatus;
    /**
     * Built with String.valueOf from int extras, so a missing PNRNo or r_PNRNo key yields "0",
     * since Bundle.getInt defaults to 0.
     */
    String pnrNo, returnPnrNo = "";
    /**
     * journeyType 1 shows the onward leg only and 2 adds the return leg; any other value skips
     * both extras blocks in onCreate.
     */
    int sourceCityId, journeyType;
    /**
     * Whole-leg return refund from the intent; added to refundAmount for the total when both trips
     * are ticked, for example 150 plus 80 shown as "230".
     */
    double returnRefundAmount;
    /**
     * Summary shown as the title of the result dialog after a partial cancellation; built by
     * parseConfirmCancellation from the per-leg messages, refunds and new PNRs.
     */
    private String dialogTitle;
    /**
     * ticketPrintText starts empty and is replaced only when a reply carries a TicketPrint
     * element; an empty value after a successful partial cancellation leads to the plain Ok dialog
     * instead of the View Ticket one.
     */
    String ticketPrintText = "", newPnrOnward, refundAmountText;
    String newPnrReturn, refundAmountReturn;
    /**
     * Cancel fields computed when a cancellation dialog is confirmed. For both legs the PNRs and
     * detail ids are comma-joined, for example "1234,5678", and the amount is the sum of both
     * refunds.
     */
    String cancelPnr, cancelOrderDetailId, cancelOrderId, combinedCancelHash, cancelAmount;
    private String cancelHash, returnCancelHash;
    private String onwardMessage, returnMessage;
    /**
     * payPnr comes from the et_Pay_PNR extra and is the onward PNR sent with partial-cancellation
     * requests; onwardSeatString holds the one-way seat labels.
     */
    String alertTitle, payPnr, onwardSeatString;
    String seatString0, returnSeatString;
    /**
     * Passenger counts per leg; one passenger on a one-way booking, or on both legs of a round
     * trip, hides partial cancellation.
     */
    private int totalPax, returnTotalPax;
    /**
     * Name of the calling screen from the FromActivity extra; it steers back navigation and starts
     * empty.
     */
    String fromActivity = "";
    /**
     * Refund and ticket status texts from the CancellationDetails element, shown together after a
     * successful whole-leg cancellation.
     */
    private String refundStatusMsg = "", ticketStatusMsg = "";
    /**
     * Drops trailing zeros and rounds to at most two decimals: 150.0 becomes "150", 12.5 stays
     * "12.5" and 99.999 becomes "100".
     */
    DecimalFormat amountFormat = new DecimalFormat("#.##");
    /**
     * Journey dates arrive as yyyy-MM-dd and are displayed as dd-MM-yyyy; both formats are created
     * in onCreate before the dates are parsed.
     */
    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat outputDateFormat;
    /**
     * Comma-joined labels of the ticked seat checkboxes, empty when none. The load and confirm
     * buttons rebuild them only while partial cancellation is checked, and
     * parseConfirmCancellation reads them to label the result.
     */
    String selectedOnwardSeats = "";
    /**
     * Stays empty for a one-way booking, because the loop that fills it runs only for journeyType
     * 2.
     */
    String selectedReturnSeats = "";

    /**
     * Method Name : parseCancelResult
     * <p/>
     * Return Type: void
     * <p/>
     * Parameters : String response,String tagName
     * <p/>
     * Description : This function use to parse and store response into specific fields
     */
    public void parseCancelResult(String response, String tagName) {
        // Parses the reply and visits every element named tagName. The loop runs to the length
        // inclusive; NodeList.item returns null past the end, and the null check skips that slot.
        // When several elements match, later ones overwrite the fields.
        Document doc = xmlClient.parseXml(response);
        NodeList resultList = doc.getElementsByTagName(tagName);
        if (resultList.getLength() > 0) {
            for (int i = 0; i <= resultList.getLength(); i++) {
                Element result = (Element) resultList.item(i);
                if (result != null) {
                    try {
                        // A missing StatusMessage child makes item(0) null and the chained call
                        // throws; the empty catch keeps the earlier cancelMessage.
                        cancelMessage = result.getElementsByTagName("StatusMessage")
                                .item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        // A missing or non-numeric Status leaves bookingStatus unchanged, 0 unless
                        // an earlier reply set it.
                        bookingStatus = Integer.parseInt(result
                                .getElementsByTagName("Status").item(0)
                                .getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        result.getElementsByTagName("RefundStatus").item(0)
                                .getTextContent();
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    /**
     * Method Name : parseCancelMessages
     * <p/>
     * Return Type: void
     * <p/>
     * Parameters : String response,String tagName
     * <p/>
     * Description : This function use to parse and store response into specific fields
     */
    public void parseCancelMessages(String response, String tagName) {
        // Copies RefundStatusMsg and StatusMsg from the elements named tagName into the two fields
        // shown together after a successful cancellation; absent children leave the previous text,
        // empty at start.
        Document doc = xmlClient.parseXml(response);
        NodeList resultList = doc.getElementsByTagName(tagName);
        if (resultList.getLength() > 0) {
            for (int i = 0; i <= resultList.getLength(); i++) {
                Element result = (Element) resultList.item(i);
                if (result != null) {
                    try {
                        refundStatusMsg = result
                                .getElementsByTagName("RefundStatusMsg").item(0)
                                .getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        ticketStatusMsg = result.getElementsByTagName("StatusMsg")
                                .item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * Method Name: checkStatus
     * <p/>
     * Return Type: void
     * <p/>
     * Parameters: String response, String tagName
     * <p/>
     * Description: This method overrides the BaseActivity method and parses the
     * Status and StatusMessage of a webservice response
     */
    @Override
    public void checkStatus(String response, String tagName) {
        // Used for the policy reply: fills policyStatus and statusMessage from the elements named
        // tagName, each child read guarded on its own so a missing one leaves the previous value
        // in place.
        Document doc = xmlClient.parseXml(response);
        NodeList resultList = doc.getElementsByTagName(tagName);
        if (resultList.getLength() > 0) {
            for (int i = 0; i <= resultList.getLength(); i++) {
                Element result = (Element) resultList.item(i);
                if (result != null) {
                    try {
                        policyStatus = result.getElementsByTagName("Status").item(0)
                                .getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        statusMessage = result
                                .getElementsByTagName("StatusMessage").item(0)
                                .getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * Method Name: buildOnwardSeats
     * <p/>
     * Return Type: void
     * <p/>
     * Parameters: int numSeats
     * <p/>
     * Description: This method is use to build one check box for each onward seat
     */
    String[] onwardSeatLabels;

    /**
     * Creates numSeats checkboxes labelled from onwardSeatLabels in order, so numSeats must not
     * exceed that array's length; the caller passes the length itself. Each box sits in its own
     * padded LinearLayout appended to onwardSeatRowLayout, and one divider view per seat goes to
     * onwardSeatLayout. Rows are not cleared here; unchecking partial cancellation removes them
     * before the next build.
     */
    public void buildOnwardSeats(final int numSeats) {

        onwardSeatBoxes = new CheckBox[numSeats];
        for (int i = 0; i < numSeats; i++) {
            onwardSeatBoxes[i] = new CheckBox(this);
            LinearLayout linelayout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            linelayout.setLayoutParams(params);
            // params is the object given to lineview below, so setting its height to 1 here makes
            // each divider one pixel high.
            params.height = 1;
            LinearLayout inrlayout = new LinearLayout(this);
            inrlayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            inrlayout.setPadding(2, 2, 2, 2);
            // Final copy of the loop index so the listener addresses its own box.
            final int index = i;
            View lineview = new View(this);
            lineview.setLayoutParams(params);
            // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the parent
            // LinearLayout accepts it; weight 1 lets the box take the row's spare width.
            onwardSeatBoxes[i].setLayoutParams(new TableLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            onwardSeatBoxes[i].setTextSize(16);
            onwardSeatBoxes[i].setTypeface(Typeface.DEFAULT_BOLD);
            onwardSeatBoxes[i].setGravity(Gravity.LEFT);
            onwardSeatBoxes[i].setText(onwardSeatLabels[i]);
            onwardSeatBoxes[i].setTextColor(Color.BLACK);
            // The seat loops in the load and confirm buttons read isChecked directly.
            // setChecked(true) on a box already checked fires no new callback, and unchecking
            // restores black text.
            onwardSeatBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    if (onwardSeatBoxes[index].isChecked()) {
                        if (onwardSeatBoxes.length > 1) {
                            onwardSeatBoxes[index].setChecked(true);

                        }
                    } else if (!onwardSeatBoxes[index].isChecked()) {
                        onwardSeatBoxes[index].setTextColor(Color.BLACK);
                    }

                }
            });

            // Boxes are added in label order, so seat i's row is the i-th child of
            // onwardSeatRowLayout.
            inrlayout.addView(onwardSeatBoxes[i]);
            onwardSeatRowLayout.addView(inrlayout);
            onwardSeatLayout.addView(lineview);

        }

    }

    /**
     * Method Name: buildReturnSeats
     * <p/>
     * Return Type: void
     * <p/>
     * Parameters: int numSeats
     * <p/>
     * Description: This method is use to build one check box for each return seat
     */

    String[] returnSeatLabels;

    /**
     * Return-leg twin of buildOnwardSeats: labels come from returnSeatLabels, rows go to
     * returnSeatRowLayout and dividers to returnSeatContainer, which is the panel shown for return
     * seats. numSeats must not exceed the labels' length.
     */
    public void buildReturnSeats(final int numSeats) {

        returnSeatBoxes = new CheckBox[numSeats];
        for (int i = 0; i < numSeats; i++) {
            returnSeatBoxes[i] = new CheckBox(this);
            LinearLayout lilayout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            lilayout.setLayoutParams(params);
            // As in the onward builder, height 1 on the params later given to lineview makes each
            // divider one pixel high.
            params.height = 1;
            LinearLayout inrlayout = new LinearLayout(this);
            inrlayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            inrlayout.setPadding(2, 2, 2, 2);
            final int index = i;
            View lineview = new View(this);
            lineview.setLayoutParams(params);
            returnSeatBoxes[i].setLayoutParams(new TableLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            returnSeatBoxes[i].setTextSize(16);
            returnSeatBoxes[i].setTypeface(Typeface.DEFAULT_BOLD);
            returnSeatBoxes[i].setGravity(Gravity.LEFT);
            returnSeatBoxes[i].setText(returnSeatLabels[i]);
            returnSeatBoxes[i].setTextColor(Color.BLACK);
            // Only isChecked matters to the callers; unchecking puts the text back to black.
            returnSeatBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    if (returnSeatBoxes[index].isChecked()) {
                        if (returnSeatBoxes.length > 1) {
                            returnSeatBoxes[index].setChecked(true);
                        }
                    } else if (!returnSeatBoxes[index].isChecked()) {
                        returnSeatBoxes[index].setTextColor(Color.BLACK);
                    }

                }
            });

            inrlayout.addView(returnSeatBoxes[i]);
            returnSeatRowLayout.addView(inrlayout);
            returnSeatContainer.addView(lineview);

        }

    }

    /**
     * Method Name: md5
     * <p/>
     * Return Type: String
     * <p/>
     * Parameters: String s
     * <p/>
     * Description: This method is is use to generate hash key for webservice parameter
     */
    public String md5(String s) {

        // Returns the MD5 digest of the string's bytes, in the platform default charset, as 32
        // lowercase hex characters, or null when the runtime has no MD5 provider.
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255: byte -1 gives "ff" and
                // byte 10 gives "a", padded below to "0a" so every byte takes exactly two
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * InlinedApi is suppressed for FLAG_ACTIVITY_CLEAR_TASK. After a successful cancellation, or
     * from an unrecognised caller, SelectJourneyActivity restarts in a cleared task; from
     * CancellationActivityAuto, MyBookingActivity does; from CancellationActivity nothing starts,
     * so finishing reveals that screen again.
     */
    @SuppressLint("InlinedApi")
    public void onBackPressed() {

        Intent i = null;

        if (bookingStatus == 1) {
            i = new Intent(getApplicationContext(), SelectJourneyActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else if (fromActivity.equals("CancellationActivityAuto")) {
            i = new Intent(getApplicationContext(), MyBookingActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else if (fromActivity.equals("CancellationActivity")) {
        } else {
            i = new Intent(getApplicationContext(), SelectJourneyActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        }

        // Runs on every branch, so Back always closes this screen.
        finish();
    }

    /**
     * Method Name: onCreate
     * <p/>
     * Return Type: void
     * <p/>
     * Parameters: Bundle savedInstanceState
     * <p/>
     * Description: This method is default method of Activity class and use to get control
     * life cycle of activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which return null otherwise.
        setContentView(R.layout.activity_confirmcancel);

        // Installs the crash handler as the default for threads of the whole process, tagged with
        // this screen's name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, tag));

        extras = getIntent().getExtras();

        settingsHelper = new SessionManager(this);
        configValues = settingsHelper.getFeatureFlags().split(",");
        TableRow r_ll7_total = (TableRow) findViewById(R.id.r_ll7_total);
        // Divider line hidden together with the details once a cancellation reply arrives.
        divider = findViewById(R.id.dr_line);

        onwardSeatRowLayout = (LinearLayout) findViewById(R.id.llHorizontalul);
        seatLayout = (LinearLayout) findViewById(R.id.llseat);
        onwardSeatLayout = (LinearLayout) findViewById(R.id.llcheckcancleseat);

        returnSeatRowLayout = (LinearLayout) findViewById(R.id.llHorizontalul_r);
        returnSeatContainer = (LinearLayout) findViewById(R.id.llcheckcancleseat_r);

        returnTripCheck = (CheckBox) findViewById(R.id.chk_return_trip);
        onwardTripCheck = (CheckBox) findViewById(R.id.chk_onward_trip);
        partialCancelCheck = (CheckBox) findViewById(R.id.chk_Partial_Cancel);
        // Load button for the partial-cancellation refund preview; its handler is attached further
        // down, after the date formats exist.
        loadButton = (Button) findViewById(R.id.btnload);
        cancelMsgText = (TextView) findViewById(R.id.tv_cancelmsg);

        ImageButton backBtn = (ImageButton) findViewById(R.id.ib_menuButton);
        backBtn.setImageResource(R.drawable.ic_action_back);
        // Mirrors onBackPressed, except that from CancellationActivityAuto it starts
        // MyBookingActivity without clearing the task.
        backBtn.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                Intent i = null;

                if (bookingStatus == 1) {
                    i = new Intent(getApplicationContext(),
                            SelectJourneyActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                } else if (fromActivity.equals("CancellationActivityAuto")) {
                    i = new Intent(getApplicationContext(),
                            MyBookingActivity.class);
                    startActivity(i);
                } else if (fromActivity.equals("CancellationActivity")) {
                } else {
                    i = new Intent(getApplicationContext(),
                            SelectJourneyActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                finish();
            }
        });
        // get the action bar layout items
        TextView title = (TextView) findViewById(R.id.txtTitle_Base);
        title.setText(R.string.confirm_cancel);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        int verCode = pInfo.versionCode;
        String varcode = "" + verCode;

        // customerId goes into the policy request, both partial-details requests and the whole-leg
        // confirm request.
        settings = new SessionManager(this);
        customerId = settings.getUserId();

        pnrText = (TextView) findViewById(R.id.tv_PNR);
        paxFixText = (TextView) findViewById(R.id.tv_Pax_Fix);
        paxText = (TextView) findViewById(R.id.tv_Pax);
        subRouteText = (TextView) findViewById(R.id.tv_subRoute);
        journeyDateText = (TextView) findViewById(R.id.tv_journeyDate);

        seatNamesText = (TextView) findViewById(R.id.tv_seatNames);
        totalFareText = (TextView) findViewById(R.id.tv_totalFare);
        refundText = (TextView) findViewById(R.id.tv_refundAmount);

        pnrFixText = (TextView) findViewById(R.id.tv_PNR_Fix);
        subRouteFixText = (TextView) findViewById(R.id.tv_subRoute_Fix);
        journeyDateFixText = (TextView) findViewById(R.id.tv_journeyDate_Fix);

        seatNamesFixText = (TextView) findViewById(R.id.tv_seatNames_Fix);
        totalFareFixText = (TextView) findViewById(R.id.tv_totalFare_Fix);
        refundFixText = (TextView) findViewById(R.id.tv_refundAmount_Fix);

        termsCheck = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms_Confirm);
        onwardTripButton = (TextView) findViewById(R.id.btn_onward_trip);
        termsLink = (TextView) findViewById(R.id.btn_Pay_Terms_Confirm);

        policyButton = (Button) findViewById(R.id.btn_policy);
        policyCloseButton = (Button) findViewById(R.id.btn_policy_close);
        policyContainer = (LinearLayout) findViewById(R.id.bTextconfirm);
        confirmCancelButton = (Button) findViewById(R.id.btn_confirmCancel);

        policyWebView = new WebView(this);

        refundTotalText = (TextView) findViewById(R.id.r_tv_refundAmount_total);
        refundTotalFixText = (TextView) findViewById(R.id.r_tv_refundAmount_Fix_total);
        returnPnrText = (TextView) findViewById(R.id.r_tv_PNR);
        returnPaxFixText = (TextView) findViewById(R.id.r_tv_Pax_Fix);
        returnPaxText = (TextView) findViewById(R.id.r_tv_Pax);
        returnSubRouteText = (TextView) findViewById(R.id.r_tv_subRoute);
        returnJourneyDateText = (TextView) findViewById(R.id.r_tv_journeyDate);

        returnSeatNamesText = (TextView) findViewById(R.id.r_tv_seatNames);
        returnTotalFareText = (TextView) findViewById(R.id.r_tv_totalFare);
        returnRefundText = (TextView) findViewById(R.id.r_tv_refundAmount);

        returnPnrFixText = (TextView) findViewById(R.id.r_tv_PNR_Fix);
        returnSubRouteFixText = (TextView) findViewById(R.id.r_tv_subRoute_Fix);
        returnJourneyDateFixText = (TextView) findViewById(R.id.r_tv_journeyDate_Fix);

        returnSeatNamesFixText = (TextView) findViewById(R.id.r_tv_seatNames_Fix);
        returnTotalFareFixText = (TextView) findViewById(R.id.r_tv_totalFare_Fix);
        returnRefundFixText = (TextView) findViewById(R.id.r_tv_refundAmount_Fix);
        returnTripButton = (TextView) findViewById(R.id.btn_return_trip);

        policyWebView = new WebView(this);

        // Opens the terms screen on top of this one without finishing it, so the terms checkbox
        // state survives the visit.
        termsLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        TermsConditionActivity.class);
                startActivity(intent);
            }
        });
        messageText = (TextView) findViewById(R.id.tv_Message);
        TextView strMsg = (TextView) findViewById(R.id.tv_strMsg);

        if (onwardTripCheck.isChecked() || returnTripCheck.isChecked()) {
            partialCancelCheck.setEnabled(true);
        }

        // journeyType decides which block of extras below is read; without it, both blocks are
        // skipped and the fields keep their defaults.
        if (extras != null) {
            try {
                journeyType = extras.getInt("NojourneyType");
            } catch (Exception ex) {
            }
        }

        // One-way booking: each key is read in its own try, so one bad value leaves only that
        // field at its default.
        if (journeyType == 1) {
            if (extras != null) {

                try {
                    fromActivity = extras.getString("FromActivity");

                } catch (Exception ex) {
                }
                try {
                    sourceCityId = extras.getInt("sel_SourceCityID");

                } catch (Exception ex) {
                }
                try {
                    destCityId = extras.getInt("sel_DestinationCityID");

                } catch (Exception ex) {
                }
                try {
                    orderAmount = extras.getDouble("OrderAmount");

                } catch (Exception ex) {
                }
                try {
                    pnrAmount = extras.getString("PNRAmount");

                } catch (Exception ex) {
                }
                try {
                    refundAmount = extras.getDouble("RefundAmount");

                } catch (Exception ex) {
                }
                try {
                    refundCharges = extras.getDouble("RefundCharges");

                } catch (Exception ex) {
                }
                try {
                    seatNames = extras.getString("SeatNames");

                } catch (Exception ex) {
                }
                try {
                    onwardJourneyDate = extras.getString("journeyDate");

                } catch (Exception ex) {
                }
                try {
                    onwardSubRoute = extras.getString("subRoute");

                } catch (Exception ex) {
                }
                try {
                    // getInt gives 0 for a missing key, so pnrNo becomes "0" then.
                    pnrNo = String.valueOf(extras.getInt("PNRNo"));

                } catch (Exception ex) {
                }
                try {
                    refundPercent = extras.getString("RefundPer");

                } catch (Exception ex) {
                }
                try {
                    orderDetailId = extras.getString("OrderDetailID");

                } catch (Exception ex) {
                }
                try {
                    orderId = extras.getString("OrderID");

                } catch (Exception ex) {
                }
                try {
                    custName = extras.getString("CustName");

                } catch (Exception ex) {
                }
                try {
                    custMobile = extras.getString("CustMobile");

                } catch (Exception ex) {
                }
                try {
                    customerEmail = extras.getString("et_email");

                } catch (Exception ex) {
                }
                try {
                    // payPnr, not pnrNo, is the PNR sent with onward partial-cancellation
                    // requests.
                    payPnr = extras.getString("et_Pay_PNR");

                } catch (Exception ex) {
                }
                try {
                    // Comma-separated seat labels; split later to label the onward seat
                    // checkboxes.
                    onwardSeatString = extras.getString("ITS_SeatString11");

                } catch (Exception ex) {
                }

                try {
                    String pendingInfo = orderAmount + "*" + refundAmount + "*"
                            + seatNames + "*" + refundCharges + "*" + "";
                } catch (Exception ex) {
                }

                try {
                    // One passenger hides partial cancellation further down.
                    totalPax = extras.getInt("TotalPax");

                } catch (Exception ex) {
                }
            }
        }

        // Round trip: onward keys match the one-way block, except that the onward fare comes from
        // PNRAmount into pnrAmountOnward and the return fare from PNRAmount1; return-leg values
        // use r_-prefixed keys.
        if (journeyType == 2) {

            if (extras != null) {
                try {
                    pnrAmountOnward = extras.getString("PNRAmount");
                } catch (Exception ex) {
                }
                try {
                    pnrAmountReturn = extras.getString("PNRAmount1");
                } catch (Exception ex) {
                }
                try {
                    fromActivity = extras.getString("FromActivity");
                } catch (Exception ex) {
                }

                try {
                    sourceCityId = extras.getInt("sel_SourceCityID");

                } catch (Exception ex) {
                }
                try {
                    destCityId = extras.getInt("sel_DestinationCityID");

                } catch (Exception ex) {
                }
                try {
                    orderAmount = extras.getDouble("OrderAmount");

                } catch (Exception ex) {
                }

                try {
                    refundAmount = extras.getDouble("RefundAmount");

                } catch (Exception ex) {
                }
                try {
                    refundCharges = extras.getDouble("RefundCharges");

                } catch (Exception ex) {
                }
                try {
                    seatNames = extras.getString("SeatNames");

                } catch (Exception ex) {
                }
                try {
                    onwardJourneyDate = extras.getString("journeyDate");

                } catch (Exception ex) {
                }
                try {
                    onwardSubRoute = extras.getString("subRoute");

                } catch (Exception ex) {
                }
                try {
                    pnrNo = String.valueOf(extras.getInt("PNRNo"));

                } catch (Exception ex) {
                }
                try {
                    refundPercent = extras.getString("RefundPer");

                } catch (Exception ex) {
                }

                try {
                    orderDetailId = extras.getString("OrderDetailID");

                } catch (Exception ex) {
                }
                try {
                    orderId = extras.getString("OrderID");

                } catch (Exception ex) {
                }
                try {
                    custName = extras.getString("CustName");

                } catch (Exception ex) {
                }
                try {
                    custMobile = extras.getString("CustMobile");

                } catch (Exception ex) {
                }

                try {
                    String pendingInfo = orderAmount + "*" + refundAmount + "*"
                            + seatNames + "*" + refundCharges + "*" + "";
                } catch (Exception ex) {
                }
                try {
                    totalPax = extras.getInt("TotalPax");

                } catch (Exception ex) {
                }

                // return trip
                try {
                    returnSourceCityId = extras.getInt("r_sel_SourceCityID");
                } catch (Exception ex) {
                }
                try {
                    returnDestCityId = extras.getInt("r_sel_DestinationCityID");
                } catch (Exception ex) {
                }
                try {
                    double returnOrderAmount = extras.getDouble("r_OrderAmount");
                } catch (Exception ex) {
                }
                try {
                    returnRefundAmount = extras.getDouble("r_RefundAmount");
                } catch (Exception ex) {
                }
                try {
                    refundCharges = extras.getDouble("RefundCharges");
                } catch (Exception ex) {
                }
                try {
                    returnSeatNames = extras.getString("r_SeatNames");
                } catch (Exception ex) {
                }
                try {
                    returnJourneyDate = extras.getString("r_journeyDate");
                } catch (Exception ex) {
                }
                try {
                    returnSubRoute = extras.getString("r_subRoute");
                } catch (Exception ex) {
                }
                try {
                    returnPnrNo = String.valueOf(extras.getInt("r_PNRNo"));
                } catch (Exception ex) {
                }
                try {
                    returnRefundPercent = extras.getString("r_RefundPer");
                } catch (Exception ex) {
                }
                try {
                    returnOrderDetailId = extras.getString("r_OrderDetailID");
                } catch (Exception ex) {
                }
                try {
                    String returnOrderId = extras.getString("r_OrderID");
                } catch (Exception ex) {
                }

                try {
                    String pendingInfo = orderAmount + "*" + refundAmount + "*"
                            + seatNames + "*" + refundCharges + "*" + "";
                } catch (Exception ex) {
                }
                try {
                    customerEmail = extras.getString("et_email");

                } catch (Exception ex) {
                }

                try {
                    // ITS_SeatString0 and ITS_SeatString1 hold the onward and return seat labels;
                    // the one-way key ITS_SeatString11 is not read in this block.
                    seatString0 = extras.getString("ITS_SeatString0");

                } catch (Exception ex) {
                }

                try {
                    returnSeatString = extras.getString("ITS_SeatString1");

                } catch (Exception ex) {
                }
                try {
                    payPnr = extras.getString("et_Pay_PNR");

                } catch (Exception ex) {
                }
                try {
                    returnTotalPax = extras.getInt("r_TotalPax");

                } catch (Exception ex) {
                }

            }

        }

        // Labels are split and the fare shown only when seat labels arrived. Example: "A1,A2"
        // gives two labels and, once partial cancellation is checked, two checkboxes; a single
        // passenger hides partial cancellation.
        if (journeyType == 1) {
            if (onwardSeatString != null) {
                onwardSeatLabels = onwardSeatString.split(",");
                onwardSeatLayout.setVisibility(View.GONE);
                totalFareText.setText(pnrAmount);
                if (totalPax == 1) {
                    partialCancelCheck.setVisibility(View.GONE);
                }
            }
        }

        // Partial cancellation is hidden only when both legs have one passenger. returnSeatString
        // is split without a null check, so it must arrive whenever ITS_SeatString0 does.
        if (journeyType == 2) {
            if (seatString0 != null) {
                onwardSeatLabels = seatString0.split(",");
                onwardSeatLayout.setVisibility(View.GONE);

                returnSeatLabels = returnSeatString.split(",");
                onwardSeatLayout.setVisibility(View.GONE);

                totalFareText.setText(pnrAmountOnward);
                returnTotalFareText.setText(pnrAmountReturn);
                if (totalPax == 1 && returnTotalPax == 1) {
                    partialCancelCheck.setVisibility(View.GONE);
                }
            }
        }

        // Entry 12 of the feature flags equal to "0" hides partial cancellation and leaves it
        // without a listener; any other value wires the toggle below.
        if (configValues[12].equals("0")) {
            partialCancelCheck.setVisibility(View.GONE);
        } else {
            // Toggle handler: checking builds the seat boxes and zeroes the leg refunds until a
            // preview arrives; unchecking restores the intent amounts, hides the seat panels and
            // removes the boxes.
            partialCancelCheck.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (partialCancelCheck.isChecked()) {

                        if (journeyType == 1) {
                            // Ticking the trip box as well lets the confirm button's trip check
                            // pass once seats are chosen.
                            onwardTripCheck.setChecked(true);
                            buildOnwardSeats(onwardSeatLabels.length);
                            onwardSeatLayout.setVisibility(View.VISIBLE);
                            returnSeatContainer.setVisibility(View.GONE);
                            seatLayout.setVisibility(View.VISIBLE);
                            refundText.setText("0");
                        }
                        if (journeyType == 2) {
                            onwardTripCheck.setChecked(true);
                            returnTripCheck.setChecked(true);
                            buildOnwardSeats(onwardSeatLabels.length);
                            buildReturnSeats(returnSeatLabels.length);
                            onwardSeatLayout.setVisibility(View.VISIBLE);
                            returnSeatContainer.setVisibility(View.VISIBLE);
                            seatLayout.setVisibility(View.VISIBLE);

                            refundText.setText("0");
                            returnRefundText.setText("0");
                        }

                        // While seats are being chosen, the total still shows whole-leg refunds:
                        // 150 onward plus 80 return shows "230", and a one-way 150 shows "150".
                        refundTotalText.setText((journeyType == 2) ? amountFormat
                                .format(refundAmount + returnRefundAmount)
                                : amountFormat.format(refundAmount));

                    } else {

                        if (journeyType == 1) {

                            // Example: refund 150.0 and percent "75" show "150( 75% )". An empty
                            // or null percent shows the amount alone, as on opening.
                            refundText.setText((refundPercent != null && refundPercent.length() > 0) ? amountFormat
                                    .format(refundAmount)
                                    + "( "
                                    + amountFormat.format(Double
                                    .parseDouble(refundPercent))
                                    + "% )" : amountFormat.format(refundAmount));
                        }
                        // Example: return refund 80 with percent "50" shows "80( 50% )"; a null or
                        // empty percent shows "80".
                        if (journeyType == 2) {
                            refundTotalText.setText(amountFormat
                                    .format(refundAmount + returnRefundAmount));
                            refundText.setText((refundPercent != null && refundPercent.length() > 0) ? amountFormat
                                    .format(refundAmount)
                                    + "( "
                                    + amountFormat.format(Double
                                    .parseDouble(refundPercent))
                                    + "% )" : amountFormat.format(refundAmount));
                            returnRefundText
                                    .setText((returnRefundPercent != null && returnRefundPercent.length() > 0) ? amountFormat
                                            .format(returnRefundAmount)
                                            + "( "
                                            + amountFormat
                                            .format(Double
                                                    .parseDouble(returnRefundPercent))
                                            + "% )" : amountFormat.format(returnRefundAmount));
                        } else {
                            // Reached for journeyType 1 as well, since this else pairs with the
                            // journeyType 2 test; the total falls back to the onward refund.
                            refundTotalText.setText(amountFormat.format(refundAmount));
                        }

                        onwardSeatLayout.setVisibility(View.GONE);
                        returnSeatContainer.setVisibility(View.GONE);
                        seatLayout.setVisibility(View.GONE);

                        // Removing the rows means the next check rebuilds the checkboxes from
                        // scratch instead of appending a second set.
                        onwardSeatRowLayout.removeAllViews();
                        returnSeatRowLayout.removeAllViews();
                    }
                }
            });

        }

        // Recomputes the refund total on each click of the onward trip box. With partial
        // cancellation on it shows "----" until a preview; otherwise onward 150 and return 80 both
        // ticked give "230", onward only "150", return only "80", and neither "--".
        View onwardTripView = findViewById(R.id.chk_onward_trip);
        onwardTripView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (partialCancelCheck.isChecked()) {
                    refundTotalText.setText("----");
                } else {
                    if (returnTripCheck.isChecked()
                            && onwardTripCheck.isChecked()) {
                        refundTotalText.setText(""
                                + (amountFormat.format(returnRefundAmount + refundAmount)));

                    }

                    if (returnTripCheck.isChecked()
                            && !onwardTripCheck.isChecked()) {
                        refundTotalText.setText(""
                                + (amountFormat.format(returnRefundAmount)));
                    }

                    if (onwardTripCheck.isChecked()
                            && !returnTripCheck.isChecked()) {
                        refundTotalText.setText(""
                                + (amountFormat.format(refundAmount)));
                    }
                    if (!onwardTripCheck.isChecked() && !returnTripCheck.isChecked()) {
                        refundTotalText.setText("--");
                    }
                }

            }
        });

        // Same total rules as the onward trip box, so clicking either box leaves the total
        // matching both boxes' current states.
        View returnTripView = findViewById(R.id.chk_return_trip);
        returnTripView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (partialCancelCheck.isChecked()) {

                    refundTotalText.setText("----");
                } else {
                    if (returnTripCheck.isChecked()
                            && onwardTripCheck.isChecked()) {

                        refundTotalText.setText(""
                                + (amountFormat.format(returnRefundAmount + refundAmount)));
                    }

                    // return trip only
                    if (returnTripCheck.isChecked()
                            && !onwardTripCheck.isChecked()) {
                        refundTotalText.setText(""
                                + (amountFormat.format(returnRefundAmount)));
                    }

                    // onward trip only
                    if (onwardTripCheck.isChecked()
                            && !returnTripCheck.isChecked()) {
                        refundTotalText.setText(""
                                + (amountFormat.format(refundAmount)));
                    }
                    if (!onwardTripCheck.isChecked() && !returnTripCheck.isChecked()) {
                        refundTotalText.setText("--");
                    }
                }

            }
        });

        // Return-leg views are made visible only for a round trip.
        if (journeyType == 2) {

            returnPnrText.setVisibility(View.VISIBLE);
            returnPaxText.setVisibility(View.VISIBLE);
            returnPaxFixText.setVisibility(View.VISIBLE);
            returnSubRouteText.setVisibility(View.VISIBLE);
            returnJourneyDateText.setVisibility(View.VISIBLE);

            returnSeatNamesText.setVisibility(View.VISIBLE);
            returnTotalFareText.setVisibility(View.VISIBLE);
            returnRefundText.setVisibility(View.VISIBLE);

            returnPnrFixText.setVisibility(View.VISIBLE);
            returnSubRouteFixText.setVisibility(View.VISIBLE);
            returnJourneyDateFixText.setVisibility(View.VISIBLE);

            returnSeatNamesFixText.setVisibility(View.VISIBLE);
            returnTotalFareFixText.setVisibility(View.VISIBLE);
            returnRefundFixText.setVisibility(View.VISIBLE);

            returnTripCheck.setVisibility(View.VISIBLE);
            returnTripButton.setVisibility(View.VISIBLE);

            // Partial cancellation is hidden only when both legs carry one passenger, and shown
            // otherwise even if the earlier seat-string check hid it.
            if (totalPax == 1 && returnTotalPax == 1) {
                partialCancelCheck.setVisibility(View.GONE);
            } else {
                partialCancelCheck.setVisibility(View.VISIBLE);
            }

            onwardTripCheck.isChecked();

        }

        // Opens the policy panel. The request is sent only while policyLoaded is false, and the
        // WebView is loaded at once with whatever policyHtml holds, so a first open shows a blank
        // page until the reply handler loads the text.
        policyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                policyContainer.setVisibility(View.VISIBLE);
                policyButton.setVisibility(View.GONE);
                policyCloseButton.setVisibility(View.VISIBLE);
                policyWebView.setVerticalScrollBarEnabled(true);
                policyContainer.addView(policyWebView);

                if (!policyLoaded) {

                    try {
                        // Built inside a try so a failure to show the dialog does not stop the
                        // request below.
                        progressDialog = new ProgressDialog(ConfirmCancelActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage("Loading...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                    }

                    // doInBackground takes its action from the first execute argument, so that
                    // argument, not the constructor's, decides which reply branch runs; here both
                    // say GetCancellationPolicy.
                    ServiceCallTask policyTask = new ServiceCallTask(
                            "GetCancellationPolicy");
                    policyTask.execute("GetCancellationPolicy",
                            requests.getCancellationPolicy(customerId));
                }

                policyWebView.loadData(policyHtml, "text/html", "utf-8");
            }
        });

        // removeAllViews detaches the WebView, which lets the next open add it again without a
        // parent conflict.
        policyCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                policyContainer.removeAllViews();
                policyContainer.setVisibility(View.GONE);
                policyButton.setVisibility(View.VISIBLE);
                policyCloseButton.setVisibility(View.GONE);
            }
        });

        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        outputDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        // Refund preview: collects ticked seats and asks for PartialCancellationDetails without
        // setting cancelPendingFlag. While partial cancellation is off, the seat strings are not
        // rebuilt and keep their previous values, which while still empty end in the select-seats
        // alert.
        loadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (partialCancelCheck.isChecked()) {

                    selectedOnwardSeats = "";
                    selectedReturnSeats = "";

                    for (int i = 0; i < onwardSeatBoxes.length; i++) {
                        if (onwardSeatBoxes[i].isChecked()) {
                            // Joins labels with commas: ticked boxes "A1" and "B2" give "A1,B2".
                            selectedOnwardSeats = (selectedOnwardSeats.length() > 0) ? selectedOnwardSeats
                                    + ","
                                    + onwardSeatBoxes[i].getText().toString()
                                    .trim()
                                    : onwardSeatBoxes[i].getText().toString()
                                    .trim();
                        }
                    }

                    if (journeyType == 2) {
                        for (int i = 0; i < returnSeatBoxes.length; i++) {
                            if (returnSeatBoxes[i].isChecked()) {
                                selectedReturnSeats = (selectedReturnSeats
                                        .length() > 0) ? selectedReturnSeats
                                        + ","
                                        + returnSeatBoxes[i].getText().toString()
                                        .trim()
                                        : returnSeatBoxes[i].getText().toString()
                                        .trim();
                            }
                        }
                    }
                }
                // Ticking the trip boxes here keeps the reply handler's trip checks in step with
                // the chosen seats.
                if (selectedOnwardSeats.length() > 0) {
                    onwardTripCheck.setChecked(true);
                }

                if (selectedReturnSeats.length() > 0) {
                    returnTripCheck.setChecked(true);
                }

                if (selectedOnwardSeats.length() > 0
                        || selectedReturnSeats.length() > 0) {

                    try {
                        progressDialog = new ProgressDialog(
                                ConfirmCancelActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog
                                .setMessage(getString(R.string.Pleasewaitfetchticketdetails));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // One-way preview sends the onward cities, date, seats and payPnr.
                    if (journeyType == 1) {
                        ServiceCallTask partialCancellationDetails = new ServiceCallTask(
                                "PartialCancellationDetails");
                        partialCancellationDetails.execute(
                                "PartialCancellationDetails",
                                requests.partialCancellation(customerId,
                                        customerEmail, sourceCityId,
                                        onwardJourneyDate, selectedOnwardSeats,
                                        payPnr, destCityId));
                    }
                    if (journeyType == 2) {

                        // Round trip: when both legs have seats, one paired request covers them;
                        // otherwise the request covers only the leg with seats, the return leg
                        // using its own cities, date and returnPnrNo.
                        if (selectedOnwardSeats.length() > 0
                                && selectedReturnSeats.length() > 0) {

                            ServiceCallTask partialCancellationDetails = new ServiceCallTask(
                                    "PartialCancellationDetails");
                            partialCancellationDetails.execute(
                                    "PartialCancellationDetails",
                                    requests.partialCancellationPair(
                                            customerId, customerEmail,
                                            sourceCityId, onwardJourneyDate,
                                            selectedOnwardSeats, payPnr,
                                            destCityId, customerEmail,
                                            returnSourceCityId,
                                            returnJourneyDate,
                                            selectedReturnSeats, returnPnrNo,
                                            returnDestCityId));

                        } else if (selectedOnwardSeats.length() > 0) {
                            ServiceCallTask partialCancellationDetails = new ServiceCallTask(
                                    "PartialCancellationDetails");
                            partialCancellationDetails.execute(
                                    "PartialCancellationDetails",
                                    requests.partialCancellation(customerId,
                                            customerEmail, sourceCityId,
                                            onwardJourneyDate,
                                            selectedOnwardSeats, payPnr,
                                            destCityId));

                        } else if (selectedReturnSeats.length() > 0) {

                            ServiceCallTask partialCancellationDetails = new ServiceCallTask(
                                    "PartialCancellationDetails");
                            partialCancellationDetails.execute(
                                    "PartialCancellationDetails",
                                    requests.partialCancellation(customerId,
                                            customerEmail, returnSourceCityId,
                                            returnJourneyDate,
                                            selectedReturnSeats, returnPnrNo,
                                            returnDestCityId));

                        }
                    }

                } else {
                    DialogUtils.showAlert(ConfirmCancelActivity.this,
                            "Please, Select seats.");
                }
            }
        });
        // Fills the onward leg from the extras; for a round trip the return block below resets the
        // total fare to the onward amount.
        pnrText.setText("" + pnrNo);
        paxText.setText(custName + " - " + custMobile);
        subRouteText.setText(onwardSubRoute);

        // The journey date extra arrives as yyyy-MM-dd and is shown as dd-MM-yyyy.
        Date onwardDate = null;
        try {
            onwardDate = inputDateFormat.parse(onwardJourneyDate);
        } catch (Exception ex) {
        }
        journeyDateText.setText(outputDateFormat.format(onwardDate));
        seatNamesText.setText(seatNames);
        totalFareText.setText("" + pnrAmount);
        // Initial refund text: 150.0 with percent "75" shows "150 ( 75% )", with a space before
        // the bracket, while a null or empty percent shows "150".
        refundText.setText((refundPercent != null && refundPercent.length() > 0) ? ""
                + amountFormat.format(refundAmount) + " ( "
                + amountFormat.format(Double.parseDouble(refundPercent))
                + "% )" : "" + amountFormat.format(refundAmount) + "");

        // The return leg mirrors the onward fill and reuses the customer name and mobile.
        if (journeyType == 2) {
            returnPnrText.setText("" + returnPnrNo);

            returnPaxText.setText(custName + " - " + custMobile);
            returnSubRouteText.setText(returnSubRoute);

            Date returnDate = null;
            try {
                returnDate = inputDateFormat.parse(returnJourneyDate);
            } catch (Exception ex) {
            }
            returnJourneyDateText.setText(outputDateFormat.format(returnDate));
            returnSeatNamesText.setText(returnSeatNames);
            returnTotalFareText.setText("" + pnrAmountReturn);
            totalFareText.setText("" + pnrAmountOnward);

            returnRefundText
                    .setText((returnRefundPercent != null && returnRefundPercent.length() > 0) ? amountFormat
                            .format(returnRefundAmount)
                            + " ( "
                            + amountFormat.format(Double
                            .parseDouble(returnRefundPercent))
                            + "% )" : amountFormat.format(returnRefundAmount));

        }

        // Confirm handler. With partial cancellation on, it sets cancelPendingFlag, rebuilds the
        // seat strings, then checks seats, terms and trips before sending
        // PartialCancellationDetails; the confirmation dialog opens from that reply. Otherwise it
        // checks terms and trips and opens the whole-leg confirmation dialog here.
        confirmCancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (partialCancelCheck.isChecked()) {

                    cancelPendingFlag = 1;
                    selectedOnwardSeats = "";
                    selectedReturnSeats = "";

                    for (int i = 0; i < onwardSeatBoxes.length; i++) {
                        if (onwardSeatBoxes[i].isChecked()) {
                            selectedOnwardSeats = (selectedOnwardSeats.length() > 0) ? selectedOnwardSeats
                                    + ","
                                    + onwardSeatBoxes[i].getText().toString()
                                    .trim()
                                    : onwardSeatBoxes[i].getText().toString()
                                    .trim();
                        }
                    }

                    if (journeyType == 2) {
                        for (int i = 0; i < returnSeatBoxes.length; i++) {
                            if (returnSeatBoxes[i].isChecked()) {
                                selectedReturnSeats = (selectedReturnSeats
                                        .length() > 0) ? selectedReturnSeats
                                        + ","
                                        + returnSeatBoxes[i].getText().toString()
                                        .trim()
                                        : returnSeatBoxes[i].getText().toString()
                                        .trim();
                            }
                        }
                    }
                    if (selectedOnwardSeats.length() > 0
                            || selectedReturnSeats.length() > 0) {

                        if (!termsCheck.isChecked()) {
                            DialogUtils.showAlert(ConfirmCancelActivity.this,
                                    "Please Agree To Terms and Condition !!!");
                        } else if (onwardTripCheck.isChecked()
                                || returnTripCheck.isChecked()) {
                            try {
                                progressDialog = new ProgressDialog(ConfirmCancelActivity.this);
                                progressDialog.setIndeterminate(true);
                                progressDialog
                                        .setMessage(getString(R.string.Pleasewaitfetchticketdetails));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (journeyType == 1) {
                                ServiceCallTask partialCancellationDetails = new ServiceCallTask(
                                        "PartialCancellationDetails");
                                partialCancellationDetails.execute(
                                        "PartialCancellationDetails",
                                        requests.partialCancellation(
                                                customerId, customerEmail,
                                                sourceCityId, onwardJourneyDate,
                                                selectedOnwardSeats, payPnr,
                                                destCityId));
                            }

                            if (journeyType == 2) {

                                if (selectedOnwardSeats.length() > 0
                                        && selectedReturnSeats.length() > 0) {

                                    ServiceCallTask partialCancellationDetails = new ServiceCallTask(
                                            "PartialCancellationDetails");
                                    partialCancellationDetails
                                            .execute(
                                                    "PartialCancellationDetails",
                                                    requests.partialCancellationPair(
                                                            customerId,
                                                            customerEmail,
                                                            sourceCityId,
                                                            onwardJourneyDate,
                                                            selectedOnwardSeats,
                                                            payPnr,
                                                            destCityId,
                                                            customerEmail,
                                                            returnSourceCityId,
                                                            returnJourneyDate,
                                                            selectedReturnSeats,
                                                            returnPnrNo,
                                                            returnDestCityId));

                                } else if (selectedOnwardSeats.length() > 0) {
                                    ServiceCallTask partialCancellationDetails = new ServiceCallTask(
                                            "PartialCancellationDetails");
                                    partialCancellationDetails
                                            .execute(
                                                    "PartialCancellationDetails",
                                                    requests.partialCancellation(
                                                            customerId,
                                                            customerEmail,
                                                            sourceCityId,
                                                            onwardJourneyDate,
                                                            selectedOnwardSeats,
                                                            payPnr,
                                                            destCityId));
                                } else if (selectedReturnSeats.length() > 0) {
                                    ServiceCallTask partialCancellationDetails = new ServiceCallTask(
                                            "PartialCancellationDetails");
                                    partialCancellationDetails
                                            .execute(
                                                    "PartialCancellationDetails",
                                                    requests.partialCancellation(
                                                            customerId,
                                                            customerEmail,
                                                            returnSourceCityId,
                                                            returnJourneyDate,
                                                            selectedReturnSeats,
                                                            returnPnrNo,
                                                            returnDestCityId));
                                }
                            }
                        } else {
                            DialogUtils.showAlert(ConfirmCancelActivity.this,
                                    "Please Select Valid Trip !!!");
                        }
                    } else {
                        DialogUtils.showAlert(ConfirmCancelActivity.this,
                                "Please, Select seats.");
                    }

                } else {
                    // Whole-leg cancellation: terms must be accepted and at least one trip ticked
                    // before the dialog appears.
                    if (!termsCheck.isChecked()) {
                        DialogUtils.showAlert(ConfirmCancelActivity.this,
                                getString(R.string.agreeTandC));
                    } else if (onwardTripCheck.isChecked()
                            || returnTripCheck.isChecked()) {
                        // exitdialog serves as a two-button confirmation; setCancelable(false)
                        // means only its buttons close it.
                        confirmDialog = new Dialog(ConfirmCancelActivity.this);
                        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        confirmDialog.setContentView(R.layout.exitdialog);
                        confirmDialog.setCancelable(false);

                        TextView title = (TextView) confirmDialog.findViewById(R.id.txtTitle);
                        title.setText(getResources().getString(
                                R.string.cancelticket));

                        Button okBtn = (Button) confirmDialog.findViewById(R.id.btnPositive);
                        Button closeBtn = (Button) confirmDialog.findViewById(R.id.btnNegative);

                        okBtn.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                confirmDialog.cancel();

                                try {

                                    if (journeyType == 1) {

                                        // The hash input is
                                        // pnr|orderId|orderDetailId|refund|AppConfig.appSecret;
                                        // with pnr "1234", order "55", detail "66" and refund
                                        // 150.0 the hashed text starts "1234|55|66|150.0|", since
                                        // a double concatenates with its decimal part.
                                        cancelPnr = String.valueOf(pnrNo);
                                        cancelOrderId = orderId;
                                        cancelOrderDetailId = orderDetailId;
                                        cancelAmount = String.valueOf(refundAmount);

                                        cancelHash = md5(pnrNo + "|" + orderId + "|"
                                                + orderDetailId + "|" + refundAmount + "|"
                                                + AppConfig.appSecret);

                                        combinedCancelHash = cancelHash;

                                    }
                                    if (journeyType == 2) {

                                        if (returnTripCheck.isChecked()
                                                && onwardTripCheck.isChecked()) {

                                            cancelPnr = pnrNo + "," + returnPnrNo;
                                            cancelOrderId = orderId;
                                            cancelOrderDetailId = orderDetailId + ","
                                                    + returnOrderDetailId;

                                            // Amounts are summed before conversion: 150.0 and 80.0
                                            // give "230.0".
                                            cancelAmount = String.valueOf(refundAmount + returnRefundAmount);

                                            cancelHash = md5(pnrNo + "|" + orderId + "|"
                                                    + orderDetailId + "|" + refundAmount + "|"
                                                    + AppConfig.appSecret);

                                            // The return hash uses the shared orderId with the
                                            // return PNR, detail id and refund; the two hashes are
                                            // comma-joined below.
                                            returnCancelHash = md5(returnPnrNo + "|" + orderId
                                                    + "|" + returnOrderDetailId + "|"
                                                    + returnRefundAmount + "|"
                                                    + AppConfig.appSecret);

                                            combinedCancelHash = cancelHash + ","
                                                    + returnCancelHash;

                                        }

                                        if (returnTripCheck.isChecked()
                                                && !onwardTripCheck.isChecked()) {

                                            cancelPnr = String.valueOf(returnPnrNo);
                                            cancelOrderId = orderId;
                                            cancelOrderDetailId = returnOrderDetailId;
                                            cancelAmount = String.valueOf(returnRefundAmount);

                                            returnCancelHash = md5(returnPnrNo + "|"
                                                    + orderId + "|"
                                                    + returnOrderDetailId + "|"
                                                    + returnRefundAmount + "|"
                                                    + AppConfig.appSecret);
                                            combinedCancelHash = returnCancelHash;

                                        }

                                        if (onwardTripCheck.isChecked()
                                                && !returnTripCheck.isChecked()) {

                                            cancelPnr = String.valueOf(pnrNo);
                                            cancelOrderId = orderId;
                                            cancelOrderDetailId = orderDetailId;
                                            cancelAmount = String.valueOf(refundAmount);

                                            cancelHash = md5(pnrNo + "|" + orderId + "|"
                                                    + orderDetailId + "|" + refundAmount + "|"
                                                    + AppConfig.appSecret);

                                            combinedCancelHash = cancelHash;

                                        }

                                    }
                                } catch (Exception ex) {
                                }

                                // Shown before the request starts; the ConfirmCancellation reply
                                // branch dismisses it.
                                try {
                                    progressDialog = new ProgressDialog(
                                            ConfirmCancelActivity.this);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog
                                            .setMessage(getString(R.string.Pleasewaitticketcancel));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The request is chosen from the trip checkboxes. Both legs send
                                // the summed amount; a single leg sends empty strings in the other
                                // leg's id and PNR slots.
                                if (returnTripCheck.isChecked()
                                        && onwardTripCheck.isChecked()) {
                                    ServiceCallTask confirmCancellation = new ServiceCallTask(
                                            "ConfirmCancellation");
                                    confirmCancellation.execute(
                                            "ConfirmCancellation",
                                            requests.confirmCancellation(
                                                    customerId,
                                                    orderDetailId,
                                                    returnOrderDetailId,
                                                    orderId, pnrNo,
                                                    returnPnrNo, cancelAmount)

                                    );

                                } else if (onwardTripCheck.isChecked()) {
                                    ServiceCallTask confirmCancellation = new ServiceCallTask(
                                            "ConfirmCancellation");
                                    confirmCancellation.execute(
                                            "ConfirmCancellation",
                                            requests.confirmCancellation(
                                                    customerId,
                                                    orderDetailId,
                                                    "",
                                                    orderId, pnrNo,
                                                    "", cancelAmount)

                                    );

                                } else if (returnTripCheck.isChecked()) {
                                    ServiceCallTask confirmCancellation = new ServiceCallTask(
                                            "ConfirmCancellation");
                                    confirmCancellation.execute(
                                            "ConfirmCancellation",
                                            requests.confirmCancellation(
                                                    customerId, "",
                                                    returnOrderDetailId,
                                                    orderId, "", returnPnrNo,
                                                    cancelAmount)

                                    );

                                }

                            }
                        });

                        // Declining only dismisses the dialog; no request is sent and the screen
                        // stays as it was.
                        closeBtn.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                confirmDialog.cancel();
                            }
                        });

                        confirmDialog.show();
                    } else {
                        DialogUtils.showAlert(ConfirmCancelActivity.this,
                                getString(R.string.validTrip));
                    }

                }
            }
        });
    }

    /****** Async Task ******/

    public class ServiceCallTask extends AsyncTask<String, Void, String> {

        /**
         * Reply branch selector; the constructor sets it, and doInBackground overwrites it with
         * the first execute argument.
         */
        String action;

        public ServiceCallTask(String action) {
            this.action = action;
        }

        /**
         * Runs off the UI thread: request[0] is the SOAP action name and request[1] the body from
         * SoapRequestBuilder; the text result goes to onPostExecute.
         */
        @Override
        protected String doInBackground(String... request) {
            action = request[0];
            return xmlClient.callService(request[0], request[1]);
        }

        /**
         * Runs on the UI thread. An empty reply is treated as a connection failure: the dialog is
         * dismissed, any pending partial cancellation is dropped and InternetErrorActivity opens
         * over this screen.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                cancelPendingFlag = 0;
                Intent internetErrorIntent = new Intent(ConfirmCancelActivity.this,
                        InternetErrorActivity.class);
                startActivity(internetErrorIntent);
            } else {
                if (action.equals("ConfirmCancellation")) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                    // Both parses must precede the status test: the first sets bookingStatus and
                    // cancelMessage, the second the refund and ticket status texts.
                    parseCancelResult(result, "StatusMessage");

                    parseCancelMessages(result, "CancellationDetails");
                    if (bookingStatus == 1) {
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText("Refund Status : "
                                + refundStatusMsg + "  \n\n Ticket Status : "
                                + ticketStatusMsg);
                    } else {
                        // A null or empty server message is replaced by the ticketnotcancel string
                        // before display.
                        if (cancelMessage == null || cancelMessage.length() <= 0) {
                            cancelMessage = getResources().getString(
                                    R.string.ticketnotcancel);
                        }
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText(cancelMessage);
                    }
                    // Whatever the outcome, the ticket details, trip and terms boxes, policy
                    // controls, partial toggle and confirm button are hidden, leaving the message
                    // line.
                    termsCheck.setVisibility(View.GONE);
                    termsLink.setVisibility(View.GONE);
                    pnrText.setVisibility(View.GONE);
                    paxFixText.setVisibility(View.GONE);
                    paxText.setVisibility(View.GONE);
                    subRouteText.setVisibility(View.GONE);
                    journeyDateText.setVisibility(View.GONE);
                    seatNamesText.setVisibility(View.GONE);
                    totalFareText.setVisibility(View.GONE);
                    refundText.setVisibility(View.GONE);

                    pnrFixText.setVisibility(View.GONE);
                    subRouteFixText.setVisibility(View.GONE);
                    journeyDateFixText.setVisibility(View.GONE);

                    seatNamesFixText.setVisibility(View.GONE);
                    totalFareFixText.setVisibility(View.GONE);
                    refundFixText.setVisibility(View.GONE);
                    onwardTripCheck.setVisibility(View.GONE);
                    onwardTripButton.setVisibility(View.GONE);
                    returnPnrText.setVisibility(View.GONE);
                    returnPnrFixText.setVisibility(View.GONE);
                    returnPaxText.setVisibility(View.GONE);
                    returnPaxFixText.setVisibility(View.GONE);
                    returnSubRouteText.setVisibility(View.GONE);
                    returnJourneyDateText.setVisibility(View.GONE);
                    returnSeatNamesText.setVisibility(View.GONE);
                    returnTotalFareText.setVisibility(View.GONE);
                    returnRefundText.setVisibility(View.GONE);
                    returnSubRouteFixText.setVisibility(View.GONE);
                    returnJourneyDateFixText.setVisibility(View.GONE);
                    returnSeatNamesFixText.setVisibility(View.GONE);
                    returnTotalFareFixText.setVisibility(View.GONE);
                    returnRefundFixText.setVisibility(View.GONE);
                    returnTripCheck.setVisibility(View.GONE);
                    returnTripButton.setVisibility(View.GONE);
                    policyButton.setVisibility(View.GONE);
                    policyCloseButton.setVisibility(View.GONE);
                    policyContainer.setVisibility(View.GONE);
                    refundTotalFixText.setVisibility(View.GONE);
                    refundTotalText.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    confirmCancelButton.setVisibility(View.GONE);
                    partialCancelCheck.setVisibility(View.GONE);
                    onwardSeatRowLayout.setVisibility(View.GONE);
                    onwardSeatRowLayout.setVisibility(View.GONE);
                    seatLayout.setVisibility(View.GONE);
                } else if (action.equals("GetCancellationPolicy")) {
                    try {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    } catch (Exception e) {

                    }
                    parseCancellationPolicy(result, "GetCancellationPolicy");
                    // policyStatus is compared with equalsIgnoreCase below, so the StatusMessage
                    // element must have supplied a Status by now.
                    checkStatus(result, "StatusMessage");
                    if (policyStatus.equalsIgnoreCase("1")) {
                        policyWebView.loadData(policyHtml, "text/html",
                                "utf-8");
                        policyLoaded = true;
                    } else {
                        AlertDialog.Builder policyAlertBuilder = new AlertDialog.Builder(
                                ConfirmCancelActivity.this);
                        policyAlertBuilder.setMessage(statusMessage)
                                .setTitle("Alert!!..").setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alert = policyAlertBuilder.create();
                        alert.show();

                    }

                } else if (action.equals("PartialCancellationDetails")) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }

                    // Status zero or below shows the server's message and a total of "0.0"; the
                    // detail arrays are not refilled in that case.
                    parsePartialStatus(result, "StatusMessage");
                    if (partialStatus <= 0) {

                        DialogUtils.showAlert(
                                ConfirmCancelActivity.this, partialStatusMessage);
                        refundTotalText.setText("0.0");
                    } else {

                        // Must run before the branches below, which read refundAmounts and
                        // refundPercents by index.
                        parseCancellationDetails(result, "CancellationDetails");

                        if (partialCancelCheck.isChecked()) {
                            if (journeyType == 1) {
                                onwardTripCheck.setChecked(true);
                                if (onwardTripCheck.isChecked()) {
                                    // Example: amount "120" and percent "60" show "120( 60% )";
                                    // the amount is shown as sent, not reformatted.
                                    refundText.setText(""
                                            + refundAmounts[0]
                                            + "( "
                                            + amountFormat.format(Double
                                            .parseDouble(refundPercents[0]))
                                            + "% )");
                                    refundTotalText.setText(""
                                            + refundAmounts[0]);
                                } else {
                                    refundText.setText("-*-");
                                }
                            }
                            if (journeyType == 2) {
                                onwardTripCheck.setChecked(true);
                                returnTripCheck.setChecked(true);
                                if (onwardTripCheck.isChecked()
                                        && returnTripCheck.isChecked()) {

                                    if (selectedOnwardSeats.length() > 0
                                            && selectedReturnSeats.length() > 0) {

                                        // Both legs: the total is the parsed sum, "120" and "40"
                                        // giving "160", and each leg shows its own element's
                                        // amount and percent.
                                        refundTotalText.setText(""
                                                + amountFormat.format((Double
                                                .parseDouble(refundAmounts[0]) + Double
                                                .parseDouble(refundAmounts[1]))));
                                        refundText
                                                .setText(""
                                                        + refundAmounts[0]
                                                        + "( "
                                                        + amountFormat
                                                        .format(Double
                                                                .parseDouble(refundPercents[0]))
                                                        + "% )");
                                        returnRefundText
                                                .setText(""
                                                        + refundAmounts[1]
                                                        + "( "
                                                        + amountFormat
                                                        .format(Double
                                                                .parseDouble(refundPercents[1]))
                                                        + "% )");

                                    } else if (selectedOnwardSeats.length() > 0) {

                                        // Only onward seats: index 0 is the onward leg, and the
                                        // return refund shows "0".
                                        refundTotalText.setText(""
                                                + refundAmounts[0]);
                                        refundText
                                                .setText(""
                                                        + refundAmounts[0]
                                                        + "( "
                                                        + amountFormat
                                                        .format(Double
                                                                .parseDouble(refundPercents[0]))
                                                        + "% )");
                                        returnRefundText.setText("0");

                                    } else if (selectedReturnSeats.length() > 0) {
                                        // Only return seats: the reply's first element, index 0,
                                        // is shown against the return leg and the onward refund
                                        // reads "0".
                                        refundTotalText.setText(""
                                                + refundAmounts[0]);
                                        refundText.setText("0");
                                        returnRefundText
                                                .setText(""
                                                        + refundAmounts[0]
                                                        + "( "
                                                        + amountFormat
                                                        .format(Double
                                                                .parseDouble(refundPercents[0]))
                                                        + "% )");

                                    } else {

                                        refundTotalText.setText("-*-");

                                    }

                                } else {
                                    Toast.makeText(
                                            ConfirmCancelActivity.this,
                                            R.string.PleasecheckOnwardandReturntrip,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {

                            // Partial cancellation off: the texts return to the whole-leg amounts
                            // from the intent according to the trip boxes, following the same
                            // rules as the trip click handlers.
                            if (returnTripCheck.isChecked()
                                    && onwardTripCheck.isChecked()) {

                                refundTotalText
                                        .setText(""
                                                + amountFormat
                                                .format(returnRefundAmount
                                                        + refundAmount));

                                refundText
                                        .setText((refundPercent != null && refundPercent.length() > 0) ? amountFormat
                                                .format(refundAmount)
                                                + "( " + (amountFormat
                                                .format(Double
                                                        .parseDouble(refundPercent)) + "% )") : amountFormat.format(refundAmount));
                                returnRefundText
                                        .setText((returnRefundPercent != null && returnRefundPercent.length() > 0) ? amountFormat
                                                .format(returnRefundAmount)
                                                + "( "
                                                + (amountFormat
                                                .format(Double
                                                        .parseDouble(returnRefundPercent)) + "% )") : amountFormat.format(returnRefundAmount));
                            }

                            if (returnTripCheck.isChecked()
                                    && !onwardTripCheck.isChecked()) {
                                refundTotalText
                                        .setText(""
                                                + amountFormat
                                                .format(returnRefundAmount));
                                refundText.setText("0");
                                returnRefundText
                                        .setText((returnRefundPercent != null && returnRefundPercent.length() > 0) ? amountFormat
                                                .format(returnRefundAmount)
                                                + "( " + amountFormat
                                                .format(Double
                                                        .parseDouble(returnRefundPercent))
                                                + "% )" : amountFormat.format(returnRefundAmount));
                            }

                            if (onwardTripCheck.isChecked()
                                    && !returnTripCheck.isChecked()) {
                                refundTotalText
                                        .setText(""
                                                + amountFormat
                                                .format(refundAmount));

                                refundText
                                        .setText((refundPercent != null && refundPercent.length() > 0) ? amountFormat
                                                .format(refundAmount)
                                                + "( " + (amountFormat
                                                .format(Double
                                                        .parseDouble(refundPercent)) + "% )") : amountFormat.format(refundAmount));
                                returnRefundText.setText("0");
                            }

                            if (!onwardTripCheck.isChecked()
                                    && !returnTripCheck.isChecked()) {

                                // Neither trip ticked leaves nothing to refund, so total and
                                // onward refund both read "0".
                                refundTotalText.setText("0");
                                refundText.setText("0");

                            }

                        }
                        // The dialog opens only while cancelPendingFlag is 1, which the confirm
                        // button's partial path sets; a load-button preview does not set it.
                        if (cancelPendingFlag == 1) {
                            confirmDialog = new Dialog(ConfirmCancelActivity.this);
                            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            confirmDialog.setContentView(R.layout.exitdialog);
                            confirmDialog.setCancelable(false);

                            TextView title = (TextView) confirmDialog
                                    .findViewById(R.id.txtTitle);
                            title.setText(getResources().getString(
                                    R.string.cancelticket));

                            Button okBtn = (Button) confirmDialog
                                    .findViewById(R.id.btnPositive);
                            Button closeBtn = (Button) confirmDialog
                                    .findViewById(R.id.btnNegative);
                            okBtn.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    confirmDialog.cancel();
                                    // Confirming also resets the flag, as declining does, so a
                                    // later load-button preview does not reopen this dialog.
                                    cancelPendingFlag = 0;
                                    // Cleared before the new request; parseConfirmCancellation
                                    // rebuilds it from the reply.
                                    dialogTitle = "";

                                    try {

                                        // Same hash and cancel-field rules as the whole-leg
                                        // dialog, based on the whole-leg amounts from the intent
                                        // rather than the per-seat arrays.
                                        if (journeyType == 1) {

                                            cancelPnr = String.valueOf(pnrNo);
                                            cancelOrderId = orderId;
                                            cancelOrderDetailId = orderDetailId;
                                            cancelAmount = String.valueOf(refundAmount);

                                            cancelHash = md5(pnrNo + "|" + orderId +
                                                    "|" + orderDetailId + "|" +
                                                    refundAmount + "|" +
                                                    AppConfig.appSecret);

                                            combinedCancelHash = cancelHash;
                                        }
                                        if (journeyType == 2) {

                                            if (returnTripCheck.isChecked()
                                                    && onwardTripCheck.isChecked()) {

                                                cancelPnr = pnrNo + "," + returnPnrNo;
                                                cancelOrderId = orderId;
                                                cancelOrderDetailId = orderDetailId
                                                        + ","
                                                        + returnOrderDetailId;

                                                cancelAmount = String.valueOf(refundAmount
                                                        + returnRefundAmount);

                                                cancelHash = md5(pnrNo
                                                        + "|"
                                                        + orderId
                                                        + "|"
                                                        + orderDetailId
                                                        + "|" + refundAmount + "|" +
                                                        AppConfig.appSecret);

                                                returnCancelHash = md5(returnPnrNo
                                                        + "|"
                                                        + orderId
                                                        + "|"
                                                        + returnOrderDetailId
                                                        + "|"
                                                        + returnRefundAmount
                                                        + "|"
                                                        + AppConfig.appSecret);

                                                combinedCancelHash = cancelHash + ","
                                                        + returnCancelHash;

                                            }

                                            if (returnTripCheck.isChecked()
                                                    && !onwardTripCheck.isChecked()) {

                                                cancelPnr = String.valueOf(returnPnrNo);
                                                cancelOrderId = orderId;
                                                cancelOrderDetailId = returnOrderDetailId;
                                                cancelAmount = String.valueOf(returnRefundAmount);

                                                returnCancelHash = md5(returnPnrNo
                                                        + "|"
                                                        + orderId
                                                        + "|"
                                                        + returnOrderDetailId
                                                        + "|"
                                                        + returnRefundAmount
                                                        + "|"
                                                        + AppConfig.appSecret);
                                                combinedCancelHash = returnCancelHash;

                                            }
                                            if (onwardTripCheck.isChecked()
                                                    && !returnTripCheck.isChecked()) {

                                                cancelPnr = String.valueOf(pnrNo);
                                                cancelOrderId = orderId;
                                                cancelOrderDetailId = orderDetailId;
                                                cancelAmount = String.valueOf(refundAmount);

                                                cancelHash = md5(pnrNo + "|" + orderId +
                                                        "|" + orderDetailId + "|" +
                                                        refundAmount + "|" +
                                                        AppConfig.appSecret);

                                                combinedCancelHash = cancelHash;
                                            }
                                        }
                                    } catch (Exception ex) {
                                    }

                                    // The partial request needs both the ticked toggle and at
                                    // least one selected seat; it sends the values from the
                                    // details reply, not the intent values.
                                    if (partialCancelCheck.isChecked()
                                            && (selectedOnwardSeats.length() > 0 || selectedReturnSeats
                                            .length() > 0)) {
                                        // One-way: the leg's details sit at index 0 of every
                                        // array.
                                        if (journeyType == 1) {
                                            try {
                                                progressDialog = new ProgressDialog(
                                                        ConfirmCancelActivity.this);
                                                progressDialog
                                                        .setIndeterminate(true);
                                                progressDialog
                                                        .setMessage(getString(R.string.Pleasewaitticketcancel));
                                                progressDialog
                                                        .setCancelable(false);
                                                progressDialog.show();
                                            } catch (Exception e) {
                                            }
                                            // From HONEYCOMB on, executeOnExecutor with
                                            // THREAD_POOL_EXECUTOR runs the task alongside others
                                            // instead of queuing it behind them, as plain execute
                                            // does on those versions.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                ServiceCallTask partialConfirmCancellation = new ServiceCallTask(
                                                        "PartialConfirmCancellation");
                                                partialConfirmCancellation
                                                        .executeOnExecutor(
                                                                AsyncTask.THREAD_POOL_EXECUTOR,
                                                                "PartialConfirmCancellation",
                                                                requests.partialConfirmCancellation(
                                                                        custIds[0],
                                                                        orderDetailIds[0],
                                                                        orderIds[0],
                                                                        masterOrderIds[0],
                                                                        refundAmounts[0],
                                                                        cancelSeatLists[0],
                                                                        pnrNos[0]
                                                                )
                                                        );

                                            } else {
                                                ServiceCallTask partialConfirmCancellation = new ServiceCallTask(
                                                        "PartialConfirmCancellation");
                                                partialConfirmCancellation
                                                        .execute(
                                                                "PartialConfirmCancellation",
                                                                requests.partialConfirmCancellation(
                                                                        custIds[0],
                                                                        orderDetailIds[0],
                                                                        orderIds[0],
                                                                        masterOrderIds[0],
                                                                        refundAmounts[0],
                                                                        cancelSeatLists[0],
                                                                        pnrNos[0]));
                                            }

                                        }
                                        // both onward and return seats are selected
                                        if (journeyType == 2
                                                && selectedOnwardSeats.length() > 0
                                                && selectedReturnSeats.length() > 0) {

                                            try {
                                                progressDialog = new ProgressDialog(
                                                        ConfirmCancelActivity.this);
                                                progressDialog
                                                        .setIndeterminate(true);
                                                progressDialog
                                                        .setMessage(getString(R.string.Pleasewaitticketcancel));
                                                progressDialog
                                                        .setCancelable(false);
                                                progressDialog.show();
                                            } catch (Exception e) {
                                            }

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                ServiceCallTask partialConfirmCancellation = new ServiceCallTask(
                                                        "PartialConfirmCancellation");
                                                // The paired request sends index 0 as its first leg
                                                // and index 1 as its second, in the order the
                                                // details reply listed them.
                                                partialConfirmCancellation
                                                        .execute(
                                                                "PartialConfirmCancellation",
                                                                requests.partialConfirmCancellationPair(
                                                                        custIds[0],
                                                                        orderDetailIds[0],
                                                                        orderIds[0],
                                                                        masterOrderIds[0],
                                                                        refundAmounts[0],
                                                                        cancelSeatLists[0],
                                                                        pnrNos[0],
                                                                        orderDetailIds[1],
                                                                        orderIds[1],
                                                                        masterOrderIds[1],
                                                                        refundAmounts[1],
                                                                        cancelSeatLists[1],
                                                                        pnrNos[1]));

                                            } else {
                                                ServiceCallTask partialConfirmCancellation = new ServiceCallTask(
                                                        "PartialConfirmCancellation");
                                                partialConfirmCancellation
                                                        .execute(
                                                                "PartialConfirmCancellation",
                                                                requests.partialConfirmCancellationPair(
                                                                        custIds[0],
                                                                        orderDetailIds[0],
                                                                        orderIds[0],
                                                                        masterOrderIds[0],
                                                                        refundAmounts[0],
                                                                        cancelSeatLists[0],
                                                                        pnrNos[0],
                                                                        orderDetailIds[1],
                                                                        orderIds[1],
                                                                        masterOrderIds[1],
                                                                        refundAmounts[1],
                                                                        cancelSeatLists[1],
                                                                        pnrNos[1]));
                                            }

                                        } else if (journeyType == 2
                                                && selectedOnwardSeats.length() > 0) {

                                            // Onward seats only: index 0 of each array is sent.
                                            try {
                                                progressDialog = new ProgressDialog(
                                                        ConfirmCancelActivity.this);
                                                progressDialog
                                                        .setIndeterminate(true);
                                                progressDialog
                                                        .setMessage(getString(R.string.Pleasewaitticketcancel));
                                                progressDialog
                                                        .setCancelable(false);
                                                progressDialog.show();
                                            } catch (Exception e) {
                                            }
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                ServiceCallTask partialConfirmCancellation = new ServiceCallTask(
                                                        "PartialConfirmCancellation");
                                                partialConfirmCancellation
                                                        .executeOnExecutor(
                                                                AsyncTask.THREAD_POOL_EXECUTOR,
                                                                "PartialConfirmCancellation",
                                                                requests.partialConfirmCancellation(
                                                                        custIds[0],
                                                                        orderDetailIds[0],
                                                                        orderIds[0],
                                                                        masterOrderIds[0],
                                                                        refundAmounts[0],
                                                                        cancelSeatLists[0],
                                                                        pnrNos[0]
                                                                )
                                                        );

                                            } else {
                                                ServiceCallTask partialConfirmCancellation = new ServiceCallTask(
                                                        "PartialConfirmCancellation");
                                                partialConfirmCancellation
                                                        .execute(
                                                                "PartialConfirmCancellation",
                                                                requests.partialConfirmCancellation(
                                                                        custIds[0],
                                                                        orderDetailIds[0],
                                                                        orderIds[0],
                                                                        masterOrderIds[0],
                                                                        refundAmounts[0],
                                                                        cancelSeatLists[0],
                                                                        pnrNos[0]));
                                            }

                                        } else if (journeyType == 2
                                                && selectedReturnSeats.length() > 0) {

                                            // Return seats only: the return leg's details are at
                                            // index 0, since the details request covered that leg
                                            // alone.
                                            try {
                                                progressDialog = new ProgressDialog(
                                                        ConfirmCancelActivity.this);
                                                progressDialog
                                                        .setIndeterminate(true);
                                                progressDialog
                                                        .setMessage(getString(R.string.Pleasewaitticketcancel));
                                                progressDialog
                                                        .setCancelable(false);
                                                progressDialog.show();
                                            } catch (Exception e) {
                                            }

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                ServiceCallTask partialConfirmCancellation = new ServiceCallTask(
                                                        "PartialConfirmCancellation");
                                                partialConfirmCancellation
                                                        .executeOnExecutor(
                                                                AsyncTask.THREAD_POOL_EXECUTOR,
                                                                "PartialConfirmCancellation",
                                                                requests.partialConfirmCancellation(
                                                                        custIds[0],
                                                                        orderDetailIds[0],
                                                                        orderIds[0],
                                                                        masterOrderIds[0],
                                                                        refundAmounts[0],
                                                                        cancelSeatLists[0],
                                                                        pnrNos[0]
                                                                )
                                                        );

                                            } else {
                                                ServiceCallTask partialConfirmCancellation = new ServiceCallTask(
                                                        "PartialConfirmCancellation");
                                                partialConfirmCancellation
                                                        .execute(
                                                                "PartialConfirmCancellation",
                                                                requests.partialConfirmCancellation(
                                                                        custIds[0],
                                                                        orderDetailIds[0],
                                                                        orderIds[0],
                                                                        masterOrderIds[0],
                                                                        refundAmounts[0],
                                                                        cancelSeatLists[0],
                                                                        pnrNos[0]));
                                            }

                                        }

                                    }

                                }
                            });
                            // Declining clears the pending flag so a later preview does not reopen
                            // this dialog.
                            closeBtn.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    cancelPendingFlag = 0;
                                    confirmDialog.cancel();
                                }
                            });
                            confirmDialog.show();
                        }

                    }
                } else if (action.equals("PartialConfirmCancellation")) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                    // parseConfirmStatus reads the StatusMessage element first; zero or below
                    // shows its message in a toast and leaves the screen unchanged.
                    parseConfirmStatus(result, "StatusMessage");
                    if (confirmStatus <= 0) {
                        Toast.makeText(ConfirmCancelActivity.this,
                                "" + statusMessage, Toast.LENGTH_SHORT).show();

                    } else {
                        // These set dialogTitle, the new PNRs and ticketPrintText;
                        // parseConfirmCancellation may also replace confirmStatus with the Status
                        // of the ConfirmCancellation element.
                        parseConfirmCancellation(result, "ConfirmCancellation");
                        parseTicketPrint(result, "TicketPrint");
                        // Status 1 is success. Any other positive status falls to the dialog
                        // without a ticket link, which shows the server's status message.
                        if (confirmStatus == 1) {
                            // A non-empty TicketPrint offers the updated ticket. An empty or missing
                            // one only returns to journey selection.
                            if (ticketPrintText.length() > 0) {

                                // The title is the per-leg summary from parseConfirmCancellation;
                                // the single button stores the ticket text in the session and
                                // starts TicketPrintActivity in a cleared task.
                                confirmDialog = new Dialog(ConfirmCancelActivity.this);
                                confirmDialog
                                        .requestWindowFeature(Window.FEATURE_NO_TITLE);
                                confirmDialog.setContentView(R.layout.exitdialog);
                                confirmDialog.setCancelable(false);

                                TextView title = (TextView) confirmDialog
                                        .findViewById(R.id.txtTitle);
                                title.setText(dialogTitle);

                                Button okBtn = (Button) confirmDialog
                                        .findViewById(R.id.btnPositive);
                                Button closeBtn = (Button) confirmDialog
                                        .findViewById(R.id.btnNegative);
                                // Only one button remains, and setCancelable(false) keeps the
                                // dialog open until it is pressed.
                                closeBtn.setVisibility(View.GONE);

                                okBtn.setText("View Ticket");
                                okBtn.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        confirmDialog.cancel();
                                        Intent intent = new Intent(
                                                ConfirmCancelActivity.this,
                                                TicketPrintActivity.class);
                                        intent.putExtra("TicketPrint",
                                                ticketPrintText);
                                        // The ticket text is saved in the session as well as
                                        // passed as an extra.
                                        settingsHelper
                                                .setTicketPrint(ticketPrintText);

                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        // finish does not stop this method, so startActivity on
                                        // the next line still runs.
                                        finish();
                                        startActivity(intent);

                                    }
                                });

                                confirmDialog.show();

                            } else if (ticketPrintText.equals("")) {

                                // Empty ticket text: the summary dialog's button returns to
                                // journey selection in a cleared task.
                                confirmDialog = new Dialog(ConfirmCancelActivity.this);
                                confirmDialog
                                        .requestWindowFeature(Window.FEATURE_NO_TITLE);
                                confirmDialog.setContentView(R.layout.exitdialog);
                                confirmDialog.setCancelable(false);

                                TextView title = (TextView) confirmDialog
                                        .findViewById(R.id.txtTitle);
                                title.setText(dialogTitle);

                                Button okBtn = (Button) confirmDialog
                                        .findViewById(R.id.btnPositive);
                                Button closeBtn = (Button) confirmDialog
                                        .findViewById(R.id.btnNegative);
                                closeBtn.setVisibility(View.GONE);

                                okBtn.setText("Ok");
                                okBtn.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View v) {
                                        confirmDialog.cancel();
                                        Intent intent = new Intent(
                                                ConfirmCancelActivity.this,
                                                SelectJourneyActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                                confirmDialog.show();

                            }

                        } else {

                            // Positive status other than 1: the server's statusMessage titles the
                            // dialog and OK returns to journey selection.
                            confirmDialog = new Dialog(ConfirmCancelActivity.this);
                            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            confirmDialog.setContentView(R.layout.exitdialog);
                            confirmDialog.setCancelable(false);

                            TextView title = (TextView) confirmDialog
                                    .findViewById(R.id.txtTitle);
                            title.setText(statusMessage);

                            Button okBtn = (Button) confirmDialog
                                    .findViewById(R.id.btnPositive);
                            Button closeBtn = (Button) confirmDialog
                                    .findViewById(R.id.btnNegative);
                            closeBtn.setVisibility(View.GONE);
                            okBtn.setText("OK");

                            okBtn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    confirmDialog.cancel();
                                    Intent intent = new Intent(
                                            ConfirmCancelActivity.this,
                                            SelectJourneyActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                    finish();

                                }
                            });

                            confirmDialog.show();

                        }
                        // Success hides the earlier message line; any other status also shows a
                        // short toast.
                        if (confirmStatus == 1) {
                            messageText.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(ConfirmCancelActivity.this,
                                    "Ticket not Cancled", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        // After any positive confirm status the ticket details and controls are
                        // hidden behind the result dialog.
                        seatLayout.setVisibility(View.GONE);
                        cancelMsgText.setVisibility(View.GONE);
                        termsCheck.setVisibility(View.GONE);
                        termsLink.setVisibility(View.GONE);
                        pnrText.setVisibility(View.GONE);
                        paxFixText.setVisibility(View.GONE);
                        paxText.setVisibility(View.GONE);
                        subRouteText.setVisibility(View.GONE);
                        journeyDateText.setVisibility(View.GONE);
                        seatNamesText.setVisibility(View.GONE);
                        totalFareText.setVisibility(View.GONE);
                        refundText.setVisibility(View.GONE);

                        pnrFixText.setVisibility(View.GONE);
                        subRouteFixText.setVisibility(View.GONE);
                        journeyDateFixText.setVisibility(View.GONE);

                        seatNamesFixText.setVisibility(View.GONE);
                        totalFareFixText.setVisibility(View.GONE);
                        refundFixText.setVisibility(View.GONE);
                        onwardTripCheck.setVisibility(View.GONE);
                        onwardTripButton.setVisibility(View.GONE);
                        returnPnrText.setVisibility(View.GONE);
                        returnPnrFixText.setVisibility(View.GONE);
                        returnPaxText.setVisibility(View.GONE);
                        returnPaxFixText.setVisibility(View.GONE);
                        returnSubRouteText.setVisibility(View.GONE);
                        returnJourneyDateText.setVisibility(View.GONE);
                        returnSeatNamesText.setVisibility(View.GONE);
                        returnTotalFareText.setVisibility(View.GONE);
                        returnRefundText.setVisibility(View.GONE);
                        returnSubRouteFixText.setVisibility(View.GONE);
                        returnJourneyDateFixText.setVisibility(View.GONE);
                        returnSeatNamesFixText.setVisibility(View.GONE);
                        returnTotalFareFixText.setVisibility(View.GONE);
                        returnRefundFixText.setVisibility(View.GONE);
                        returnTripCheck.setVisibility(View.GONE);
                        returnTripButton.setVisibility(View.GONE);
                        policyButton.setVisibility(View.GONE);
                        policyCloseButton.setVisibility(View.GONE);
                        policyContainer.setVisibility(View.GONE);
                        refundTotalFixText.setVisibility(View.GONE);
                        refundTotalText.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        confirmCancelButton.setVisibility(View.GONE);
                        partialCancelCheck.setVisibility(View.GONE);

                    }
                }
            }
        }
    }

    public void parseCancellationPolicy(String response, String tagName) {
        // Stores the CancellationPolicy child of the elements named tagName as policyHtml; with
        // several matches the last wins, and a missing child keeps the previous HTML.
        Document doc = xmlClient.parseXml(response);
        NodeList resultList = doc.getElementsByTagName(tagName);

        if (resultList.getLength() > 0) {
            for (int i = 0; i <= resultList.getLength(); i++) {

                Element result = (Element) resultList.item(i);
                if (result != null) {

                    try {
                        policyHtml = result
                                .getElementsByTagName("CancellationPolicy")
                                .item(0).getTextContent();
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    public void parseCancellationDetails(String response, String tagName) {
        // The arrays are sized to the number of matching elements before parsing, so a reply
        // without them gives zero-length arrays. Element i fills slot i of every array; a missing
        // child leaves that slot null, or 0 in custIds.
        Document doc = xmlClient.parseXml(response);
        NodeList resultList = doc.getElementsByTagName(tagName);

        cancelSeatLists = new String[resultList.getLength()];
        refundAmounts = new String[resultList.getLength()];
        masterOrderIds = new String[resultList.getLength()];
        orderIds = new String[resultList.getLength()];
        orderDetailIds = new String[resultList.getLength()];
        custIds = new int[resultList.getLength()];
        pnrNos = new String[resultList.getLength()];
        refundPercents = new String[resultList.getLength()];
        if (resultList.getLength() > 0) {
            // At i equal to the length, item returns null and the null check stops any write past
            // the arrays' end.
            for (int i = 0; i <= resultList.getLength(); i++) {

                Element result = (Element) resultList.item(i);
                if (result != null) {

                    try {
                        cancelSeatLists[i] = result
                                .getElementsByTagName("Cancel_SeatList")
                                .item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        pnrNos[i] = result.getElementsByTagName(
                                "PNRNo").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        masterOrderIds[i] = result.getElementsByTagName(
                                "M_OrderID").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        orderIds[i] = result.getElementsByTagName(
                                "OrderID").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        orderDetailIds[i] = result.getElementsByTagName(
                                "OrderDetailID").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        // A non-numeric CustID leaves 0 in that slot.
                        custIds[i] = Integer.parseInt(result
                                .getElementsByTagName("CustID").item(0)
                                .getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        refundAmounts[i] = result.getElementsByTagName(
                                "RefundAmount").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        refundPercents[i] = result.getElementsByTagName(
                                "RefundPer").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                }

            }
        }
    }

    public void parsePartialStatus(String response, String tagName) {
        // Fills partialStatus and partialStatusMessage. A missing or non-numeric Status leaves
        // partialStatus at its previous value, 0 at start, which the caller treats as a refusal.
        Document doc = xmlClient.parseXml(response);
        NodeList resultList = doc.getElementsByTagName(tagName);
        if (resultList.getLength() > 0) {
            for (int i = 0; i <= resultList.getLength(); i++) {
                Element result = (Element) resultList.item(i);
                if (result != null) {
                    try {
                        partialStatus = Integer.parseInt(result
                                .getElementsByTagName("Status").item(0)
                                .getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        partialStatusMessage = result
                                .getElementsByTagName("StatusMessage").item(0)
                                .getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public void parseConfirmCancellation(String response, String tagName) {
        // Reads one or two ConfirmCancellation elements into leg fields and builds dialogTitle.
        // The new-PNR fields and title are reset first; an element goes to the onward fields while
        // newPnrOnward is still empty, and to the return fields otherwise.
        Document doc = xmlClient.parseXml(response);
        NodeList resultList = doc.getElementsByTagName(tagName);
        newPnrOnward = "";
        newPnrReturn = "";
        dialogTitle = "";
        if (resultList.getLength() > 0) {

            for (int i = 0; i <= resultList.getLength(); i++) {

                Element result = (Element) resultList.item(i);
                if (result != null) {
                    try {
                        confirmStatus = Integer.parseInt(result
                                .getElementsByTagName("Status").item(0)
                                .getTextContent());
                    } catch (Exception e) {
                    }
                    // Edge case: a first element with an empty or absent NewPNRNO leaves
                    // newPnrOnward empty, so a second element would also be read into the onward
                    // fields.
                    if (newPnrOnward.equals("")) {
                        try {
                            newPnrOnward = result
                                    .getElementsByTagName("NewPNRNO").item(0)
                                    .getTextContent();
                        } catch (Exception e) {
                        }
                        try {
                            refundAmountText = result
                                    .getElementsByTagName("RefundAmount")
                                    .item(0).getTextContent();
                        } catch (Exception e) {
                        }
                        try {
                            onwardMessage = result
                                    .getElementsByTagName("Message").item(0)
                                    .getTextContent();
                        } catch (Exception e) {
                        }
                    } else {

                        try {
                            newPnrReturn = result
                                    .getElementsByTagName("NewPNRNO").item(0)
                                    .getTextContent();
                        } catch (Exception e) {
                        }
                        try {
                            refundAmountReturn = result
                                    .getElementsByTagName("RefundAmount")
                                    .item(0).getTextContent();
                        } catch (Exception e) {
                        }
                        try {
                            returnMessage = result
                                    .getElementsByTagName("Message").item(0)
                                    .getTextContent();
                        } catch (Exception e) {
                        }

                    }
                    // The title is rebuilt for each element and labelled by which seats were
                    // selected: with only return seats, the single element's onward fields appear
                    // under "Return Journey".
                    if (selectedOnwardSeats.length() > 0
                            && selectedReturnSeats.length() > 0) {
                        // Example: message "Cancelled", refund "120" and new PNR "9001" give
                        // "Onward Journey ", then "Cancelled", "Refund Amount :120" and "New PNR
                        // No:9001" on separate lines; a new PNR of "0" or empty drops the last
                        // line.
                        dialogTitle = (newPnrOnward.length() > 0
                                && !newPnrOnward.equals("0") ? "Onward Journey "
                                + "\n"
                                + onwardMessage
                                + "\nRefund Amount :"
                                + refundAmountText
                                + "\n"
                                + ("New PNR No:" + newPnrOnward)

                                : "Onward Journey " + "\n" + onwardMessage
                                + "\nRefund Amount :" + refundAmountText);

                    } else if (selectedOnwardSeats.length() > 0) {
                        dialogTitle = (newPnrOnward.length() > 0
                                && !newPnrOnward.equals("0") ? "Onward Journey "
                                + "\n"
                                + onwardMessage
                                + "\nRefund Amount :"
                                + refundAmountText
                                + "\n"
                                + ("New PNR No:" + newPnrOnward)

                                : "Onward Journey " + "\n" + onwardMessage
                                + "\nRefund Amount :" + refundAmountText);

                    } else if (selectedReturnSeats.length() > 0) {
                        dialogTitle = (newPnrOnward.length() > 0
                                && !newPnrOnward.equals("0") ? "Return Journey "
                                + "\n"
                                + onwardMessage
                                + "\nRefund Amount :"
                                + refundAmountText
                                + "\n"
                                + ("New PNR No:" + newPnrOnward)

                                : "Return Journey " + "\n" + onwardMessage
                                + "\nRefund Amount :" + refundAmountText);

                    }

                    if (selectedOnwardSeats.length() > 0
                            && selectedReturnSeats.length() > 0) {
                        // With both legs, the return part is appended after a blank line. Since
                        // the onward part is rebuilt from scratch for each element, only the last
                        // element's pass survives, and with two elements that pass carries the
                        // return values.
                        dialogTitle = (newPnrReturn.length() > 0
                                && !newPnrReturn.equals("0") ? dialogTitle
                                + "\n\n"
                                + "Return Journey "
                                + "\n"
                                + returnMessage
                                + "\nRefund Amount :"
                                + refundAmountReturn
                                + "\n"
                                + ("New PNR No:" + newPnrReturn)

                                : dialogTitle + "\n\n" + " Return Journey " + "\n"
                                + returnMessage + "\nRefund Amount :"
                                + refundAmountReturn);

                    }
                }

            }
        }
    }

    public void parseConfirmStatus(String response, String tagName) {
        // Reads Status and StatusMessage from the elements named tagName into confirmStatus and
        // the shared statusMessage; absent children keep the previous values.
        Document doc = xmlClient.parseXml(response);
        NodeList resultList = doc.getElementsByTagName(tagName);
        if (resultList.getLength() > 0) {
            for (int i = 0; i <= resultList.getLength(); i++) {
                Element result = (Element) resultList.item(i);
                if (result != null) {
                    try {
                        confirmStatus = Integer.parseInt(result
                                .getElementsByTagName("Status").item(0)
                                .getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        statusMessage = result
                                .getElementsByTagName("StatusMessage").item(0)
                                .getTextContent();
                    } catch (Exception e) {
                    }

                }

            }
        }
    }

    public void parseTicketPrint(String response, String tagName) {
        // Stores the TicketPrint child's text; without one, ticketPrintText keeps its previous
        // value, empty at start.
        Document doc = xmlClient.parseXml(response);
        NodeList resultList = doc.getElementsByTagName(tagName);
        if (resultList.getLength() > 0) {
            for (int i = 0; i <= resultList.getLength(); i++) {

                Element result = (Element) resultList.item(i);
                if (result != null) {

                    try {
                        ticketPrintText = result
                                .getElementsByTagName("TicketPrint").item(0)
                                .getTextContent();
                    } catch (Exception e) {
                    }

                }

            }
        }
    }
}
