package com.galnofen.khairatransporters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.util.MessageUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PaymentSelectionActivityV2 extends BaseActivity {

    String couponMessage;
    private String[] seatStrings;
    private int[] discountStatuses;
    private String[] roundUpLists;
    private String[] serviceTaxLists;
    private String[] baseFareLists;
    private double[] returnSeatFares;
    private double[] onwardSeatFares;
    private double[] baseFares;
    private double[] discounts;
    private double[] totalStaxes;
    private double[] staxWithoutRoundUp;
    private int[] journeyTypes;
    private int couponId;
    private int cardOtpAttempts;
    private String email2;
    private String contact;
    private String seatNumbersSelected;
    private String otp;
    private int otpAttempts;
    private String cardPhone;
    private String cardSeatNumbers;
    private int isValid;
    private String cardId;
    private String cardOtpSent;
    private String cardOtpCode;
    private String cardPayableAmount;
    private String cardOriginalAmount;
    private String discountRechargeWise;
    private String cardBookingRef;
    private String cardReference;
    private String ccmBalance;
    String couponCode;
    /**
     * bookingService only builds the request payload; reportService sends it and parses the XML
     * that comes back.
     */
    com.galnofen.khairatransporters.webservice.SoapRequestBuilder bookingService = new com.galnofen.khairatransporters.webservice.SoapRequestBuilder();
    com.galnofen.khairatransporters.webservice.WebServiceClient reportService = new com.galnofen.khairatransporters.webservice.WebServiceClient();
    private String blockId;
    private String blockStatus;
    private String message;
    private String firstBlockStatus;
    private String secondBlockStatus;
    /**
     * blockCallCount decides which slot parseBlockStatus fills. 0 fills the first block fields, 1
     * fills the second, and any later value fills neither.
     */
    int blockCallCount;
    private String firstBlockId;
    private String secondBlockId;
    private Button payButton;
    private EditText passengerNameInput;
    private EditText emailInput;
    private EditText phoneInput;
    String mobileNo;
    private ProgressDialog progressDialog7;
    private String baseFare;
    String customerName, deviceId2, deviceToken;
    private int journeyId;
    private String lastContact;
    private String onwardSeatCodes;
    int selectedOption;
    private String[] settingsParts;
    private com.galnofen.khairatransporters.database.PaymentHelper paymentHelper;

    @Override
    protected void onResume() {
        super.onResume();
        // settingsParts must already hold at least two entries when the activity resumes, or this
        // throws before any redirect can happen.
        String commissionTypes = settingsParts[1];
        // A value of "0" sends the user to DisabledActivity and finishes this screen, so back
        // navigation cannot return to payment.
        if (commissionTypes.equals("0")) {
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
    public void parseCardResponse(String response, String arg) {
        String xmlRecords = response;
        Document doc = reportService.parseXml(xmlRecords);


        // Every matching element overwrites the same fields, so when there are several, the last
        // one read wins.
        NodeList nodeChildrens = doc.getElementsByTagName(arg);

        for (int k = 0; k <= nodeChildrens.getLength(); k++) {

            Element personElement = (Element) nodeChildrens.item(k);

            // Each tag is read in its own try, so a missing tag or a bad number skips only that
            // field and keeps its previous value. Several fields take tags with different names:
            // CardNo into onwardSeatCodes, ServiceTax into cardOtpSent, RoundUP into cardOtpCode,
            // TotalNetAmount into cardBookingRef, StatusMsg into cardReference.
            try {
                onwardSeatCodes = personElement.getElementsByTagName("CardNo")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                cardId = personElement.getElementsByTagName("CardID")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                otp = personElement.getElementsByTagName("OTP")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                isValid = Integer.parseInt(personElement.getElementsByTagName("IsValid")
                        .item(0).getTextContent());
            } catch (Exception e) {

            }

            try {
                // IsPrepaidCard is stored as an int in cardOtpAttempts. A value such as "true"
                // fails to parse and leaves the old count.
                cardOtpAttempts = Integer.parseInt(personElement.getElementsByTagName("IsPrepaidCard")
                        .item(0).getTextContent());
            } catch (Exception e) {

            }
            try {
                baseFare = personElement.getElementsByTagName("BaseFare")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                cardOtpSent = personElement.getElementsByTagName("ServiceTax")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }


            try {
                cardOtpCode = personElement.getElementsByTagName("RoundUP")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }
            try {
                cardPayableAmount = personElement.getElementsByTagName("CardPayableAmount")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                cardOriginalAmount = personElement.getElementsByTagName("CardOriginalAmount")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                discountRechargeWise = personElement.getElementsByTagName("DiscountRechrgeWise")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }
            try {
                cardBookingRef = personElement.getElementsByTagName("TotalNetAmount")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }
            try {
                cardReference = personElement.getElementsByTagName("StatusMsg")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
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

    public void parseOrderResponse(String response, String arg) {
        String xmlRecords = response;
        Document doc = reportService.parseXml(xmlRecords);


        NodeList nodeChildrens = doc.getElementsByTagName(arg);

        for (int k = 0; k <= nodeChildrens.getLength(); k++) {

            Element personElement = (Element) nodeChildrens.item(k);


            try {
                cardPhone = personElement.getElementsByTagName("OrderID")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                personElement.getElementsByTagName("M_OrderID")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                // PGURL is kept as text in cardSeatNumbers; nothing here checks its form.
                cardSeatNumbers = personElement.getElementsByTagName("PGURL")
                        .item(0).getTextContent();
            } catch (Exception e) {

            }

            try {
                // Status must be an integer string. Otherwise otpAttempts keeps whatever it held
                // before this response.
                otpAttempts = Integer.parseInt(personElement.getElementsByTagName("Status")
                        .item(0).getTextContent());
            } catch (Exception e) {

            }

            try {
                seatNumbersSelected = personElement.getElementsByTagName("StrMsg")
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

        // lastContact is set only while it is null or empty, so it keeps the first number entered.
        // Later edits change contact but not lastContact.
        String phoneNo = lastContact;

        if ((phoneNo == null) || (phoneNo.length() <= 0)) {

            lastContact = contact;
        }

        /* Check email valid. */
        if ((email2 == null) || (email2.length() <= 0) || !email2
                .matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {

            /* Show validation message. */
            MessageUtils.showMessage(this, getString(R.string.validEmail));
        } else {

            /* Disable the pay button while the task runs. */
            payButton.setEnabled(false);

            // If the dialog cannot be created or shown, the error is dropped and the web call
            // below still starts.
            try {
                /* Create progress dialog. */
                progressDialog7 = new ProgressDialog(this);

                /* Set progress style as spinner. */
                progressDialog7
                        .setIndeterminate(true);

                /* Set message. */
                progressDialog7
                        .setMessage("Loading,Please Wait...");

                /* Set dialog cancelable is false. */
                progressDialog7
                        .setCancelable(false);

                /* Show dialog. */
                progressDialog7
                        .show();
            } catch (Exception ignored) {

            }

            /* Call web service. */
            new CouponFetchTask().execute("FetchDefaultDiscountCoupon",
                    bookingService.fetchDefaultDiscountCoupon(journeyId,
                            emailInput.getText().toString(), mobileNo,
                            phoneInput.getText().toString(),
                            passengerNameInput.getText().toString(),
                            deviceId2, customerName, deviceToken,
                            selectedOption));
        }
    }

    /**
     * Parses the given XML response to extract coupon code information.
     *
     * @param response The XML response containing coupon details.
     * @param arg      The XML tag used to identify the coupon information in the response.
     */
    public void parseCouponCode(String response, String arg) {

        Document m_doc;
        NodeList nodeChildrens;
        Element personElement;
        String xmlRecords = response;
        m_doc = reportService.parseXml(xmlRecords);


        nodeChildrens = m_doc.getElementsByTagName(arg);

        // With no matching elements, couponCode keeps its previous value instead of being cleared.
        if (nodeChildrens.getLength() > 0) {
            for (int k = 0; k <= nodeChildrens.getLength(); k++) {

                personElement = (Element) nodeChildrens.item(k);

                if (personElement == null) {
                    continue;
                }

                // Get coupon code.
                try {
                    // Only couponCode is read. With several matches, the last one that carries the
                    // tag is kept.
                    couponCode = personElement.getElementsByTagName("CouponCode")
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
    public void parseBlockStatus(String response, String arg) {

        Document m_doc;
        NodeList nodeChildrens;
        Element personElement;
        String xmlRecords = response;
        m_doc = reportService.parseXml(xmlRecords);


        nodeChildrens = m_doc.getElementsByTagName(arg);

        // blockCallCount is still increased below even when nothing matches. An empty response
        // therefore uses up the first or second slot without writing to it.
        if (nodeChildrens.getLength() > 0) {

            for (int k = 0; k <= nodeChildrens.getLength(); k++) {

                personElement = (Element) nodeChildrens.item(k);

                if (personElement == null) {
                    continue;
                }

                // Get block id.
                try {
                    // A missing BlockID, Status or Message keeps the value from the previous
                    // element or the previous call. That stale value is what gets copied into the
                    // current slot.
                    blockId = personElement.getElementsByTagName("BlockID")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get block status.
                try {
                    blockStatus = personElement.getElementsByTagName("Status")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get messages.
                try {
                    message = personElement.getElementsByTagName("Message")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // With several matching elements in one call, each copies into the same slot, so
                // the slot ends up holding the last element's values.
                if (blockCallCount == 0) {

                    firstBlockStatus = blockStatus;
                    firstBlockId = blockId;
                } else if (blockCallCount == 1) {

                    secondBlockStatus = blockStatus;
                    secondBlockId = blockId;
                }
            }
        }

        /* Increase block call count. */
        blockCallCount++;
    }

    /**
     * Parses the provided XML response to extract coupons information and stores the extracted data.
     *
     * @param response The XML response containing information about coupons.
     * @param arg      The XML tag used to identify the coupon data in the response.
     */
    public void parseCouponList(String response, String arg) {

        Document m_doc;
        NodeList nodeChildrens;
        Element personElement;
        String xmlRecords = response;
        m_doc = reportService.parseXml(xmlRecords);


        // The arrays below are all sized from this count and replaced on every call, so results
        // from an earlier response are discarded. For three matches, each array has indexes 0 to
        // 2.
        nodeChildrens = m_doc.getElementsByTagName(arg);

        /* Create arrays. */
        journeyTypes = new int[nodeChildrens.getLength()];
        baseFares = new double[nodeChildrens.getLength()];
        staxWithoutRoundUp = new double[nodeChildrens.getLength()];
        totalStaxes = new double[nodeChildrens.getLength()];
        onwardSeatFares = new double[nodeChildrens.getLength()];
        discounts = new double[nodeChildrens.getLength()];
        returnSeatFares = new double[nodeChildrens.getLength()];
        baseFareLists = new String[nodeChildrens.getLength()];
        serviceTaxLists = new String[nodeChildrens.getLength()];
        roundUpLists = new String[nodeChildrens.getLength()];
        seatStrings = new String[nodeChildrens.getLength()];
        discountStatuses = new int[nodeChildrens.getLength()];

        // An empty response leaves all arrays with zero length and leaves couponId, couponCode and
        // couponMessage unchanged.
        if (nodeChildrens.getLength() > 0) {
            for (int k = 0; k <= nodeChildrens.getLength(); k++) {

                personElement = (Element) nodeChildrens.item(k);

                if (personElement == null) {
                    continue;
                }

                // Get journey type.
                try {
                    // A missing or non-numeric value leaves the Java default at that index: 0 for
                    // numbers, null for strings.
                    journeyTypes[k] = Integer.parseInt(personElement.getElementsByTagName("JourneyType")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get couponId.
                try {
                    // couponId, couponCode and couponMessage are single values, so after the loop
                    // they hold the last element that supplied them.
                    couponId = Integer.parseInt(personElement.getElementsByTagName("CouponId")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get couponCode.
                try {
                    couponCode = personElement.getElementsByTagName("CouponCode")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get base fare.
                try {
                    // Double.valueOf accepts text like "250.50" or " 250 " with surrounding
                    // spaces. Empty or comma-formatted text such as "1,250" throws and leaves 0.0.
                    baseFares[k] = Double.valueOf(personElement.getElementsByTagName("TotalBaseFare")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get staxWithoutRoundUp.
                try {
                    staxWithoutRoundUp[k] = Double.valueOf(personElement.getElementsByTagName("TotalStaxWithOutRoundUp")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get total tax.
                try {
                    totalStaxes[k] = Double.valueOf(personElement.getElementsByTagName("TotalStax")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get total payable amount.
                try {
                    // Totalpayableamount is stored in onwardSeatFares. The next index-aligned
                    // array, returnSeatFares, holds STaxRoundUpAmount.
                    onwardSeatFares[k] = Double.valueOf(personElement.getElementsByTagName("Totalpayableamount")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get discount.
                try {
                    discounts[k] = Double.valueOf(personElement.getElementsByTagName("TotalDiscount")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }
                // Get service tax round-up amount.
                try {
                    returnSeatFares[k] = Double.valueOf(personElement.getElementsByTagName("STaxRoundUpAmount")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

                // Get base fare list.
                try {
                    // These list fields are kept as raw text and are not split here.
                    baseFareLists[k] = personElement.getElementsByTagName("BaseFareList")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get service tax list.
                try {
                    serviceTaxLists[k] = personElement.getElementsByTagName("ServiceTaxList")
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
                    seatStrings[k] = personElement.getElementsByTagName("SeatStringPara")
                            .item(0).getTextContent();
                } catch (Exception e) {

                }

                // Get discount status.
                try {
                    // DiscountStatus shares its index with the other arrays, so index k in every
                    // array describes the same element.
                    discountStatuses[k] = Integer.parseInt(personElement.getElementsByTagName("DiscountStatus")
                            .item(0).getTextContent());
                } catch (Exception e) {

                }

            }

        }

    }

    /**
     * An asynchronous task responsible for fetching coupon details from a web service.
     * This task takes a list of parameters, performs the network request, and returns the response.
     */
    public class CouponFetchTask extends AsyncTask<String, Void, String> {

        /**
         * methodName is written on the background thread during doInBackground.
         */
        String methodName;

        @Override
        protected String doInBackground(String... params) {

            /* Get method name. */
            methodName = params[0];

            // params[0] is the service method name and params[1] the request body built by
            // bookingService. At least two arguments are required, or this throws.
            return PaymentSelectionActivityV2.this.reportService.callService(params[0], params[1]);
        }
    }
}
