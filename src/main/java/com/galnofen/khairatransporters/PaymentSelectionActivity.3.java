package com.galnofen.khairatransporters;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;

import com.galnofen.khairatransporters.activitybase.BaseActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PaymentSelectionActivity extends BaseActivity {
    private ProgressDialog progressDialog6;
    private String blockId;
    private String pendingMessage;
    String couponMessage;
    private com.galnofen.khairatransporters.database.PaymentHelper paymentHelper;
    private int bookingId;
    String onwardDate;
    private String orderId;
    String contactNo;
    private String blockMessage;
    private String passengerEmail;
    private String firstStatus;
    private String returnSeatErrorMessage;
    private String mobileText;
    private String firstBlockId;
    private String[] tripFields;
    private String returnBlockStatus;
    String onwardBusId;
    String returnBusId;
    int journeyType;
    String detailText;
    private int couponId;
    private int[] journeyTypes;
    private double[] baseFares;
    private Button payButton;
    private double[] discountArray;
    private double[] gstArray;
    private double[] payableAmounts;
    private EditText nameInput;
    private double[] baseTotalArray;
    private EditText mobileInput;
    private double[] commissionArray;
    private EditText emailInput;
    private String[] baseFareLists;
    private String[] serviceTaxLists;
    private String[] roundUpLists;
    private String[] seatStrings;
    private int[] discountStatuses;
    com.galnofen.khairatransporters.webservice.SoapRequestBuilder serviceClient = new com.galnofen.khairatransporters.webservice.SoapRequestBuilder();
    com.galnofen.khairatransporters.webservice.WebServiceClient parserClient = new com.galnofen.khairatransporters.webservice.WebServiceClient();
    private String contactNumber;
    private String pgUrl;
    private String alertMessage;
    String couponCode;
    int bookingStep;

    @Override
    protected void onResume() {
        super.onResume();
        // Requires tripFields to hold at least two entries with a non-null second one; "0" there
        // sends the user to DisabledActivity and closes this screen on every resume.
        if (tripFields[1].equals("0")) {
            Intent disabledIntent = new Intent(getApplicationContext(), DisabledActivity.class);
            startActivity(disabledIntent);
            finish();
        }
    }

    public void validateAndSubmit() {
        passengerEmail = emailInput.getText().toString();
        mobileText = mobileInput.getText().toString();
        // The typed mobile number is used as the contact number only when none was set earlier; an
        // existing value is kept.
        if (contactNumber == null || contactNumber.length() <= 0) {
            contactNumber = mobileText;
        }
        if (passengerEmail != null && passengerEmail.length() > 0) {
            if (passengerEmail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                // Disabled before the request starts, so this button cannot send a second request
                // until something enables it again.
                payButton.setEnabled(false);
                // A failure to show the dialog is ignored and the request is still sent.
                try {
                    progressDialog6 = new ProgressDialog(this);
                    progressDialog6.setIndeterminate(true);
                    progressDialog6.setMessage("Loading,Please Wait...");
                    progressDialog6.setCancelable(false);
                    progressDialog6.show();
                } catch (Exception e) {
                }
                // executeOnExecutor exists only from API 11; the request body is built here on the
                // UI thread from the current field values, before the task starts.
                if (Build.VERSION.SDK_INT >= 11)
                    new FetchCouponTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "FetchDefaultDiscountCoupon", serviceClient.fetchDefaultDiscountCoupon(bookingId, emailInput.getText().toString(), onwardDate, mobileInput.getText().toString(), nameInput.getText().toString(), onwardBusId, contactNo, returnBusId, journeyType));
                else
                    new FetchCouponTask().execute("FetchDefaultDiscountCoupon", serviceClient.fetchDefaultDiscountCoupon(bookingId, emailInput.getText().toString(), onwardDate, mobileInput.getText().toString(), nameInput.getText().toString(), onwardBusId, contactNo, returnBusId, journeyType));
            } else {
                com.galnofen.khairatransporters.utils.DialogUtils.showMessage(this, getString(com.galnofen.khairatransporters.R.string.validEmail));
            }
        } else {
            // An empty email gets the same message as an invalid one.
            com.galnofen.khairatransporters.utils.DialogUtils.showMessage(this, getString(com.galnofen.khairatransporters.R.string.validEmail));
        }
    }


    /**
     * With several matching elements the last readable CouponCode wins; with none, couponCode
     * keeps its previous value.
     */
    public void parseCouponCodes(String xml, String tagName) {
        Document document = parserClient.parseDocument(xml);
        NodeList nodeList = document.getElementsByTagName(tagName);
        if (nodeList.getLength() > 0) {
            // The loop reaches index getLength(), where item() returns null, so the null check
            // skips that pass.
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
     * Every call advances bookingStep, even when no element matches, so the call order alone
     * decides which fields receive a result.
     */
    public void parseBlockStatuses(String xml, String tagName) {
        Document document = parserClient.parseDocument(xml);
        NodeList nodeList = document.getElementsByTagName(tagName);
        if (nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        // A missing tag makes item(0) return null; the exception is swallowed and
                        // the field keeps whatever the previous call left in it.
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
        bookingStep++;
    }

    /**
     * Every array is replaced before any element is read, so an empty response leaves zero-length
     * arrays instead of the last results.
     */
    public void parseFareDetails(String xml, String tagName) {
        Document document = parserClient.parseDocument(xml);
        NodeList nodeList = document.getElementsByTagName(tagName);
        journeyTypes = new int[nodeList.getLength()];
        baseFares = new double[nodeList.getLength()];
        discountArray = new double[nodeList.getLength()];
        gstArray = new double[nodeList.getLength()];
        payableAmounts = new double[nodeList.getLength()];
        baseTotalArray = new double[nodeList.getLength()];
        commissionArray = new double[nodeList.getLength()];
        baseFareLists = new String[nodeList.getLength()];
        serviceTaxLists = new String[nodeList.getLength()];
        roundUpLists = new String[nodeList.getLength()];
        seatStrings = new String[nodeList.getLength()];
        discountStatuses = new int[nodeList.getLength()];
        // Each array slot lines up with the element at the same index; a missing or non-numeric
        // tag leaves that slot at 0 or null.
        if (nodeList.getLength() > 0) {
            for (int i = 0; i <= nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                if (element != null) {
                    try {
                        // Integer.parseInt throws on blank or non-numeric text, and the catch
                        // leaves the slot at 0.
                        journeyTypes[i] = Integer.parseInt(element.getElementsByTagName("JourneyType").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        // couponId, couponCode and couponMessage are single fields, so the last
                        // element that carries them wins.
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
                        discountArray[i] = Double.valueOf(element.getElementsByTagName("TotalStaxWithOutRoundUp").item(0).getTextContent());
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
                        baseTotalArray[i] = Double.valueOf(element.getElementsByTagName("TotalDiscount").item(0).getTextContent());
                    } catch (Exception e) {
                    }
                    try {
                        commissionArray[i] = Double.valueOf(element.getElementsByTagName("STaxRoundUpAmount").item(0).getTextContent());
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
     * With several elements, the last one holding each tag sets orderId, pgUrl and alertMessage;
     * tags never present keep their earlier values.
     */
    public void parsePaymentResponse(String xml, String tagName) {
        Document document = parserClient.parseDocument(xml);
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
     * params[0] is the action name and params[1] the request body; the action is kept for use
     * after the call returns.
     */
    public class FetchCouponTask extends AsyncTask<String, Void, String> {
        String action;

        @Override
        protected String doInBackground(String... params) {
            action = params[0];
            // Runs off the UI thread, so the network call here does not block the screen.
            return PaymentSelectionActivity.this.parserClient.sendRequest(params[0], params[1]);
        }

    }

}
