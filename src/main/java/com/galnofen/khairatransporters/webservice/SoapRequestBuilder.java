/*
 * Builds the text of SOAP requests for a bus-booking web service. Each public method returns one
 * complete envelope string for one remote operation. Most methods concatenate a fixed envelope
 * that binds the soapenv, tem and ns prefixes. They then repeat the same ParaComman block, filled
 * from static AppConfig values, the userId argument and the verifyCall field, and add the elements
 * for that operation. The B2C_ builders, the card OTP request and the exception log instead build
 * only the body element with a StringBuilder and pass it to wrapInSoapEnvelope. Free-text
 * arguments go through escapeXml once before insertion, while numbers, AppConfig values and
 * verifyCall are inserted as they are. Nothing is sent or parsed here.
 */
package com.galnofen.khairatransporters.webservice;

import com.galnofen.khairatransporters.helper.AppConfig;

/**
 * Apart from the public verifyCall field, instances hold only two fixed namespace strings. The
 * AppConfig values in each request are therefore read from the static fields at the moment a
 * method runs, not when the builder is created.
 */
public class SoapRequestBuilder {

    /**
     * Copied from AppConfig.verifyCall once, when the builder is constructed, and Strings are
     * immutable. A later assignment to AppConfig.verifyCall therefore reaches only builders
     * created afterwards, unless code assigns this public field directly. Every request except the
     * exception log writes this value into a VerifyCall element without escaping it, so it must
     * not contain &, < or >.
     */
    public String verifyCall = AppConfig.verifyCall;
    /**
     * Set as the default namespace of the body element in the wrapInSoapEnvelope requests and in
     * three prefixed-envelope calls. It holds the same URI that the prefixed envelopes bind to
     * tem, so an unprefixed element declared with it and a tem: element end up with the same
     * qualified name. Changing this field alone would split those two forms apart.
     */
    private String tempuriNamespace = "http://tempuri.org/";
    /**
     * Default namespace of the insertException element built by buildExceptionLogRequest. No other
     * method in this class reads it, so it affects only exception-log requests.
     */
    private String appApiNamespace = "http://soap-service.example/app-api/service/";



    /**
     * Builds a MyBookingLogin request whose ParaMyBookingLogin group holds the escaped emailId and
     * pnr. userId is an int and is written in plain decimal, so -1 goes out as "-1" and needs no
     * escaping. The result is a complete envelope string with no XML declaration, unlike the
     * wrapInSoapEnvelope requests.
     */
    public String myBookingLogin(int userId, String emailId, String pnr) {
        // Escaping reassigns the parameter so that the concatenation below reads the escaped text
        // under the same name. A null emailId stays null and string concatenation then writes the
        // four letters "null" into EmailID, not an empty element.
        emailId = escapeXml(emailId);
        // The pnr value is escaped like any free text, so "A&B1" is sent as "A&amp;B1" and an XML
        // parser reads it back as the original.
        pnr = escapeXml(pnr);

        // Every prefixed-envelope method starts with this same envelope and empty Header. The
        // ParaComman block after it is duplicated text in each method, so a change to it has to be
        // copied into every one. Its ns children are in alphabetical order, which is the order
        // data-contract XML is read in by default. RequestType is the fixed literal 2, and
        // ApplicationName is a fixed literal too. The AppConfig values are concatenated unescaped.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:MyBookingLogin>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaMyBookingLogin>" +
                "<ns:EmailID>" + emailId + "</ns:EmailID>" +
                "<ns:Password>" + pnr + "</ns:Password>" +
                "</tem:ParaMyBookingLogin>" +
                "</tem:MyBookingLogin>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a PartialCancellationDetails request for one ticket. The ticket is a single
     * PROP_REG_PartialCancellationDetails element inside ParaCancellationDetails. That wrapper can
     * hold more than one entry, as partialCancellationPair shows by sending the same operation
     * with two. The city ids are ints, while the date, seat and PNR are Strings whose format the
     * caller decides.
     */
    public String partialCancellation(int userId, String emailId, int fromCityID, String journeyDate, String seatNo, String pnrNo, int toCityID) {
        // Only the four String arguments are escaped. fromCityID and toCityID are ints, and their
        // decimal text, such as 12 or -3, cannot contain markup characters.
        emailId = escapeXml(emailId);
        journeyDate = escapeXml(journeyDate);
        // A seat label such as "L<3" would otherwise close the SeatNo element early; escaped, it
        // is sent as "L&lt;3".
        seatNo = escapeXml(seatNo);
        pnrNo = escapeXml(pnrNo);

        // Inside PROP_REG_PartialCancellationDetails the members are alphabetical: EmailID,
        // FromCityID, JourneyDate, PNRNo, SeatNo, ToCityID. PNRNo therefore precedes SeatNo
        // although the parameter list has seatNo first. A new member belongs at its alphabetical
        // place, not at the end.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PartialCancellationDetails>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaCancellationDetails>" +
                "<ns:PROP_REG_PartialCancellationDetails>" +
                "<ns:EmailID>" + emailId + "</ns:EmailID>" +
                "<ns:FromCityID>" + fromCityID + "</ns:FromCityID>" +
                "<ns:JourneyDate>" + journeyDate + "</ns:JourneyDate>" +
                "<ns:PNRNo>" + pnrNo + "</ns:PNRNo>" +
                "<ns:SeatNo>" + seatNo + "</ns:SeatNo>" +
                "<ns:ToCityID>" + toCityID + "</ns:ToCityID>" +
                "</ns:PROP_REG_PartialCancellationDetails>" +
                "</tem:ParaCancellationDetails>" +
                "</tem:PartialCancellationDetails>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Same operation as partialCancellation, but with two PROP_REG_PartialCancellationDetails
     * entries. The first entry comes from the unsuffixed arguments and the second from the
     * arguments ending in 2. There is only one userId, so both entries share one ParaComman block,
     * while each entry keeps its own email, cities, date, seat and PNR, and these may differ.
     */
    public String partialCancellationPair(int userId, String emailId, int fromCityID, String journeyDate, String seatNo, String pnrNo, int toCityID, String emailId2, int fromCityID2, String journeyDate2, String seatNo2, String pnrNo2, int toCityID2) {
        // All eight String arguments are escaped before use, four for each entry. An entry that
        // skipped this step would let a value containing < or & break the element structure for
        // the whole request.
        emailId = escapeXml(emailId);
        journeyDate = escapeXml(journeyDate);
        seatNo = escapeXml(seatNo);
        pnrNo = escapeXml(pnrNo);
        // The second entry's values are escaped on their own and are never copied from the first.
        // Passing the same seat and PNR twice therefore yields two identical entries, because
        // nothing here compares or merges them.
        emailId2 = escapeXml(emailId2);
        journeyDate2 = escapeXml(journeyDate2);
        seatNo2 = escapeXml(seatNo2);
        pnrNo2 = escapeXml(pnrNo2);

        // The two PROP_REG entries are written in argument order, first set then second set,
        // inside the one ParaCancellationDetails wrapper. Nothing sorts or deduplicates them. Each
        // entry uses the same alphabetical member layout as the single-ticket request.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PartialCancellationDetails>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" + verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaCancellationDetails>" +
                "<ns:PROP_REG_PartialCancellationDetails>" +
                "<ns:EmailID>" + emailId + "</ns:EmailID>" +
                "<ns:FromCityID>" + fromCityID + "</ns:FromCityID>" +
                "<ns:JourneyDate>" + journeyDate + "</ns:JourneyDate>" +
                "<ns:PNRNo>" + pnrNo + "</ns:PNRNo>" +
                "<ns:SeatNo>" + seatNo + "</ns:SeatNo>" +
                "<ns:ToCityID>" + toCityID + "</ns:ToCityID>" +
                "</ns:PROP_REG_PartialCancellationDetails>" +
                "<ns:PROP_REG_PartialCancellationDetails>" +
                "<ns:EmailID>" + emailId2 + "</ns:EmailID>" +
                "<ns:FromCityID>" + fromCityID2 + "</ns:FromCityID>" +
                "<ns:JourneyDate>" + journeyDate2 + "</ns:JourneyDate>" +
                "<ns:PNRNo>" + pnrNo2 + "</ns:PNRNo>" +
                "<ns:SeatNo>" + seatNo2 + "</ns:SeatNo>" +
                "<ns:ToCityID>" + toCityID2 + "</ns:ToCityID>" +
                "</ns:PROP_REG_PartialCancellationDetails>" +
                "</tem:ParaCancellationDetails>" +
                "</tem:PartialCancellationDetails>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a PartialConfirmCancellation request for one seat. All six identifiers and amounts
     * arrive as Strings, so their format is whatever the caller produced, including the decimal
     * separator in refundAmount. The builder only escapes them; it does not parse or check them,
     * so "12,50" and "12.50" both go out unchanged.
     */
    public String partialConfirmCancellation(int userId, String orderDetailsID, String orderID, String orderNo,
                                             String refundAmount, String seatNo, String pnrNo) {
        // Each of the six Strings is escaped once here. Escaping a value a second time would turn
        // "&" into "&amp;amp;" on the wire.
        orderDetailsID = escapeXml(orderDetailsID);
        orderID = escapeXml(orderID);
        orderNo = escapeXml(orderNo);
        refundAmount = escapeXml(refundAmount);
        seatNo = escapeXml(seatNo);
        pnrNo = escapeXml(pnrNo);

        // Members of PROP_REG_PartialConfirmCancellation follow alphabetical order:
        // OrderDetailsID, OrderID, OrderNo, PNRNo, RefundAmount, SeatNo. This differs from the
        // parameter order, where refundAmount comes before seatNo and pnrNo. Keep the alphabetical
        // order when editing.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PartialConfirmCancellation>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" + verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaConfirmCancellation>" +
                "<ns:PROP_REG_PartialConfirmCancellation>" +
                "<ns:OrderDetailsID>" + orderDetailsID + "</ns:OrderDetailsID>" +
                "<ns:OrderID>" + orderID + "</ns:OrderID>" +
                "<ns:OrderNo>" + orderNo + "</ns:OrderNo>" +
                "<ns:PNRNo>" + pnrNo + "</ns:PNRNo>" +
                "<ns:RefundAmount>" + refundAmount + "</ns:RefundAmount>" +
                "<ns:SeatNo>" + seatNo + "</ns:SeatNo>" +
                "</ns:PROP_REG_PartialConfirmCancellation>" +
                "</tem:ParaConfirmCancellation>" +
                "</tem:PartialConfirmCancellation>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Two-seat form of partialConfirmCancellation. It writes two
     * PROP_REG_PartialConfirmCancellation entries under one ParaConfirmCancellation, the second
     * built from the arguments ending in 2. Besides userId it takes twelve Strings, six for each
     * entry, and escapes all of them.
     */
    public String partialConfirmCancellationPair(int userId, String orderDetailsID, String orderID, String orderNo,
                                                 String refundAmount, String seatNo, String pnrNo, String orderDetailsID2,
                                                 String orderID2, String orderNo2, String refundAmount2, String seatNo2, String pnrNo2) {
        // The first entry's six Strings are escaped in the same order as in the single-seat
        // builder.
        orderDetailsID = escapeXml(orderDetailsID);
        orderID = escapeXml(orderID);
        orderNo = escapeXml(orderNo);
        refundAmount = escapeXml(refundAmount);
        seatNo = escapeXml(seatNo);
        pnrNo = escapeXml(pnrNo);
        // Escaping of the second entry mirrors the first entry one member at a time. A new member
        // added to one entry needs its counterpart here and in the XML below, or the two entries
        // would differ in shape.
        orderDetailsID2 = escapeXml(orderDetailsID2);
        orderID2 = escapeXml(orderID2);
        orderNo2 = escapeXml(orderNo2);
        refundAmount2 = escapeXml(refundAmount2);
        seatNo2 = escapeXml(seatNo2);
        pnrNo2 = escapeXml(pnrNo2);

        // The two entries appear in argument order inside the single ParaConfirmCancellation
        // wrapper. refundAmount and refundAmount2 are sent separately and are never added together
        // here, so each entry carries only its own refund text.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:PartialConfirmCancellation>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" + verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaConfirmCancellation>" +
                "<ns:PROP_REG_PartialConfirmCancellation>" +
                "<ns:OrderDetailsID>" + orderDetailsID + "</ns:OrderDetailsID>" +
                "<ns:OrderID>" + orderID + "</ns:OrderID>" +
                "<ns:OrderNo>" + orderNo + "</ns:OrderNo>" +
                "<ns:PNRNo>" + pnrNo + "</ns:PNRNo>" +
                "<ns:RefundAmount>" + refundAmount + "</ns:RefundAmount>" +
                "<ns:SeatNo>" + seatNo + "</ns:SeatNo>" +
                "</ns:PROP_REG_PartialConfirmCancellation>" +
                "<ns:PROP_REG_PartialConfirmCancellation>" +
                "<ns:OrderDetailsID>" + orderDetailsID2 + "</ns:OrderDetailsID>" +
                "<ns:OrderID>" + orderID2 + "</ns:OrderID>" +
                "<ns:OrderNo>" + orderNo2 + "</ns:OrderNo>" +
                "<ns:PNRNo>" + pnrNo2 + "</ns:PNRNo>" +
                "<ns:RefundAmount>" + refundAmount2 + "</ns:RefundAmount>" +
                "<ns:SeatNo>" + seatNo2 + "</ns:SeatNo>" +
                "</ns:PROP_REG_PartialConfirmCancellation>" +
                "</tem:ParaConfirmCancellation>" +
                "</tem:PartialConfirmCancellation>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a Send_Feedback request from contact details and free text. subject and type are ints
     * written in decimal, so the caller chooses their codes. The four Strings are escaped, which
     * matters most for observation, since user-typed text can hold & or <.
     */
    public String sendFeedback(int userId, String emailId, String mobileNo, String name, String observation, int subject, int type) {
        // Email, mobile and name are escaped even though they are usually plain text, because a
        // name such as "A & B" would otherwise produce an unmatched entity reference.
        emailId = escapeXml(emailId);
        mobileNo = escapeXml(mobileNo);
        name = escapeXml(name);
        // observation is written as element text, and escaping keeps it from ending the element.
        // "price < 500 & late" is sent as "price &lt; 500 &amp; late", and line breaks pass
        // through unchanged.
        observation = escapeXml(observation);

        // The wrapper is written paraFeedback with a lower-case p, unlike ParaComman. XML names
        // are case sensitive, so changing that case would make it a different element. Its members
        // are alphabetical: EmailID, MobileNo, Name, Observation, Subject, Type.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:Send_Feedback>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" + verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:paraFeedback>" +
                "<ns:EmailID>" + emailId + "</ns:EmailID>" +
                "<ns:MobileNo>" + mobileNo + "</ns:MobileNo>" +
                "<ns:Name>" + name + "</ns:Name>" +
                "<ns:Observation>" + observation + "</ns:Observation>" +
                "<ns:Subject>" + subject + "</ns:Subject>" +
                "<ns:Type>" + type + "</ns:Type>" +
                "</tem:paraFeedback>" +
                "</tem:Send_Feedback>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a GetPassengerJourneyDetail request for an order and a PNR given as ints. The
     * operation element has no prefix and takes its namespace from an xmlns attribute set to
     * tempuriNamespace, while its children still use the tem and ns prefixes bound on the
     * envelope. No argument is a String, so nothing is escaped.
     */
    public String getPassengerJourneyDetail(int userId, int OrderIDs, int PNRNOs) {

        // VerifyCall is written twice, once in ParaComman and once inside
        // ParaPassengerJourneyDetail, and both copies come from the same field. CompanyID is the
        // fixed literal 320 rather than an argument. The group's members are alphabetical:
        // CompanyID, OrderID, PNRNO, VerifyCall.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<GetPassengerJourneyDetail xmlns=\"" + tempuriNamespace + "\">" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" + verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaPassengerJourneyDetail>" +
                "<ns:CompanyID>320</ns:CompanyID>" +
                "<ns:OrderID>" + OrderIDs + "</ns:OrderID>" +
                "<ns:PNRNO>" + PNRNOs + "</ns:PNRNO>" +
                "<ns:VerifyCall>" + verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaPassengerJourneyDetail>" +
                "</GetPassengerJourneyDetail>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Same shape as getPassengerJourneyDetail. Only the element names differ: GetBusLocation and
     * ParaBusLocation replace the journey-detail ones, and the same three arguments fill the same
     * members. The operation element again declares tempuriNamespace as its default namespace.
     */
    public String getBusLocation(int userId, int OrderIDs, int PNRNOs) {

        // OrderIDs and PNRNOs are ints, so a PNR held as the text "00123" must be parsed before
        // the call and is then sent as 123. VerifyCall appears both in ParaComman and inside
        // ParaBusLocation, and CompanyID is the fixed literal 320.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<GetBusLocation xmlns=\"" + tempuriNamespace + "\">" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" + verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaBusLocation>" +
                "<ns:CompanyID>320</ns:CompanyID>" +
                "<ns:OrderID>" + OrderIDs + "</ns:OrderID>" +
                "<ns:PNRNO>" + PNRNOs + "</ns:PNRNO>" +
                "<ns:VerifyCall>" + verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaBusLocation>" +
                "</GetBusLocation>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds an insertException call in appApiNamespace and wraps it with wrapInSoapEnvelope, not
     * the tem/ns envelope the booking calls use. All nine values are escaped, which matters most
     * for the stack trace. A frame mentioning "List<String>" is sent as "List&lt;String&gt;". A
     * null argument is appended as the text "null".
     */
    public String buildExceptionLogRequest(String appName, String appVersion,
            String exceptionDatetime, String publicIp, String androidId,
            String activityName, String username, String exceptionStack, String deviceInfo) {
        // Reassigning the parameters means that the append calls below read escaped text.
        // Appending a raw parameter instead would skip escaping for that one value. Every value is
        // escaped up front, before the StringBuilder is created.
        appName = escapeXml(appName);
        appVersion = escapeXml(appVersion);
        exceptionDatetime = escapeXml(exceptionDatetime);
        publicIp = escapeXml(publicIp);
        androidId = escapeXml(androidId);
        activityName = escapeXml(activityName);
        username = escapeXml(username);
        // escapeXml sizes its buffer to the input length, so a long stack trace full of <
        // characters makes the buffer grow while it is copied. Each < adds three characters, so
        // "a<b<c" becomes the eleven characters "a&lt;b&lt;c".
        exceptionStack = escapeXml(exceptionStack);
        deviceInfo = escapeXml(deviceInfo);

        // Only the body is built here, with no envelope and no XML declaration; wrapInSoapEnvelope
        // adds both at the end.
        StringBuilder builder = new StringBuilder();
        // insertException declares appApiNamespace as its default namespace, so every unprefixed
        // child below belongs to that namespace. The children use lower-case underscore names,
        // unlike the capitalised data-contract members in the other requests.
        builder.append("<insertException xmlns=\"").append(appApiNamespace).append("\">");
        builder.append("<app_name>").append(appName).append("</app_name>");
        builder.append("<app_version>").append(appVersion)
                .append("</app_version>");
        builder.append("<exception_datetime>").append(exceptionDatetime)
                .append("</exception_datetime>");
        builder.append("<public_ip>").append(publicIp)
                .append("</public_ip>");
        builder.append("<android_id>").append(androidId)
                .append("</android_id>");
        builder.append("<activity_name>").append(activityName)
                .append("</activity_name>");
        builder.append("<username>").append(username)
                .append("</username>");
        // The stack text is placed between tags as escaped text, not in a CDATA section, so a
        // trace containing "]]>" needs no special handling.
        builder.append("<exception_stack>").append(exceptionStack)
                .append("</exception_stack>");

        builder.append("<device_info>").append(deviceInfo)
                .append("</device_info>");

        // This closing tag must come after the last child element. wrapInSoapEnvelope inserts the
        // body exactly as given and does not check that it is well formed.
        builder.append("</insertException>");

        // Returns the complete envelope string. This is the only request that uses appApiNamespace
        // and the only one without a VerifyCall element.
        return wrapInSoapEnvelope(builder.toString());
    }

    /**
     * Puts a body string into a SOAP 1.1 envelope with an XML declaration and xsi, xsd and soap
     * namespace bindings. The body is inserted verbatim, with no escaping or checking, so callers
     * must pass one well-formed element whose values are already escaped. Unlike the prefixed
     * envelopes, it writes no Header element. A null body is appended as the text "null" inside
     * soap:Body.
     */
    public String wrapInSoapEnvelope(String body) {
        StringBuilder builder = new StringBuilder();
        // The declaration says utf-8, so the code that sends this string has to encode it as UTF-8
        // bytes. Otherwise non-ASCII names and places would be read as different characters by the
        // receiver.
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        // The envelope start tag is split over two appends and is completed only by the following
        // append, which adds the remaining bindings and the closing >.
        builder
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        builder.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        // soap:Body is the only child of the envelope, and the given body becomes its sole
        // content.
        builder.append("<soap:Body>").append(body).append("</soap:Body>");
        builder.append("</soap:Envelope>");
        return builder.toString();
    }

    /**
     * Escapes the five characters XML predefines as entities, so a value can sit between tags
     * without closing the element or opening a new one. For example, "Tom & <Jerry>" becomes "Tom
     * &amp; &lt;Jerry&gt;". Every other character passes through unchanged, including control
     * characters. Both halves of a surrogate pair also pass unchanged, because neither half
     * matches a case.
     */
    private static String escapeXml(String value) {
        // Null passes through as null rather than as an empty string. Callers that concatenate the
        // result therefore send the text "null" for a missing value, not an empty element.
        if (value == null) {
            return null;
        }
        // The starting capacity equals the input length, which is exactly right when nothing needs
        // escaping. Each replaced character adds three to five characters, and the builder grows
        // as needed.
        StringBuilder out = new StringBuilder(value.length());
        // The loop walks the value one char at a time, so an empty string never enters the loop
        // and comes back as an empty string.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // The ampersand is handled in the same single pass as the other characters, so
                // text that is already escaped gets escaped again. An input of "&amp;" comes out
                // as "&amp;amp;". Callers must pass raw text, and each builder escapes a value
                // exactly once by reassigning the parameter before using it.
                case '&': out.append("&amp;"); break;
                // < and > are replaced so that a value can never open or close an element.
                // Escaping > as well is allowed by XML and reads back as the same character.
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                // Quotes matter in XML only inside attribute values. Replacing them in element
                // text is permitted, and a parser turns &quot; and &apos; back into " and '. Every
                // caller here uses the result as element text.
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                // Anything else, including non-ASCII letters and digits, is copied unchanged. The
                // decision looks at one character alone, with no surrounding context.
                default: out.append(c);
            }
        }
        return out.toString();
    }
    /**
     * Registers an account from the given details. The password is escaped like any text. "p&ss"
     * is sent as "p&amp;ss" and an XML parser reads it back as "p&ss". Gender, MobileNo and Phone
     * are Strings, so their format is the caller's.
     */
    public String applicationRegistration (int userId, String emailId, String gender, String MobileNo, String Name, String Password, String Phone) {
        // Each of the six String arguments is escaped once here. Gender is plain text as far as
        // this builder is concerned, so whatever code the caller uses, such as "M", is passed
        // through as is.
        emailId = escapeXml(emailId);
        gender = escapeXml(gender);
        MobileNo = escapeXml(MobileNo);
        Name = escapeXml(Name);
        Password = escapeXml(Password);
        Phone = escapeXml(Phone);

        // ParaRegistration members are in alphabetical order: EmailID, Gender, MobileNo, Name,
        // Password, Phone. Here this matches the parameter order after userId. New members must
        // keep the alphabetical placement rather than follow the parameter list.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:ApplicationRegistration>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaRegistration>" +
                "<ns:EmailID>" + emailId + "</ns:EmailID>" +
                "<ns:Gender>" + gender + "</ns:Gender>" +
                "<ns:MobileNo>" + MobileNo + "</ns:MobileNo>" +
                "<ns:Name>" + Name + "</ns:Name>" +
                "<ns:Password>" + Password + "</ns:Password>" +
                "<ns:Phone>" + Phone + "</ns:Phone>" +
                "</tem:ParaRegistration>" +
                "</tem:ApplicationRegistration>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds an ApplicationSplashScreenList request from a date string and the screen size. height
     * and width are ints written as plain decimals, for example 1080 and 1920. The date is escaped
     * but not parsed, so its format is the caller's choice.
     */
    public String splashScreenList (int userId, String currentDate, int height, int width) {
        currentDate = escapeXml(currentDate);

        // ParaSplashScreen lists CurrentDate, Height and Width in alphabetical order, which here
        // matches the parameter order.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:ApplicationSplashScreenList>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaSplashScreen>" +
                "<ns:CurrentDate>" + currentDate + "</ns:CurrentDate>" +
                "<ns:Height>" + height + "</ns:Height>" +
                "<ns:Width>" + width + "</ns:Width>" +
                "</tem:ParaSplashScreen>" +
                "</tem:ApplicationSplashScreenList>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds an ApplicationVerifyVerificationCode request. The code is a String, so a leading zero
     * survives: "0427" is sent as 0427, whereas an int parameter would send 427.
     */
    public String verifyVerificationCode (int userId, String emailId, String mobileNo, String verificationCode) {
        emailId = escapeXml(emailId);
        mobileNo = escapeXml(mobileNo);
        verificationCode = escapeXml(verificationCode);
        // ParaVerifyVerificationCode holds EmailID, MobileNo and VerificationCode, all escaped
        // first. A null mobile number therefore becomes the text null inside MobileNo rather than
        // an empty element.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:ApplicationVerifyVerificationCode>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" + verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaVerifyVerificationCode>" +
                "<ns:EmailID>" + emailId + "</ns:EmailID>" +
                "<ns:MobileNo>" + mobileNo + "</ns:MobileNo>" +
                "<ns:VerificationCode>" + verificationCode + "</ns:VerificationCode>" +
                "</tem:ParaVerifyVerificationCode>" +
                "</tem:ApplicationVerifyVerificationCode>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
    }

    /**
     * Builds an ApplicationVersionCheck request that holds only the ParaComman block. The version
     * it reports is whatever AppConfig.applicationVersion and applicationVersionCode hold at call
     * time, since they are read on each call and never cached here.
     */
    public String applicationVersionCheck (int userId) {
        // The operation element contains only ParaComman. The extra-settings, cancellation-policy,
        // sources, terms and about-us requests below use the same pattern.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:ApplicationVersionCheck>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "</tem:ApplicationVersionCheck>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
    }

    /**
     * Builds an ApplyDiscountCoupon request for an onward leg and a return leg, with each pair of
     * arguments differing by a Return suffix. Amounts and tax percentages are doubles written by
     * Java's default formatting, so 250 becomes "250.0" and 12500000 becomes "1.25E7". The
     * includeTax flags, journeyType and seat totals are ints. The twelve String arguments are
     * escaped.
     */
    public String applyDiscountCoupon (int userId, String couponCode, String emailId, int includeTax, int includeTaxReturn,
                                       int journeyType, String mobileNo, int onwardSeatTotal, double onwardTotalAmount, String referenceNumber,
                                       String referenceNumberReturn, String registerMobileNo, int returnSeatTotal, double returnTotalAmount,
                                       String routeDetails, String routeDetailsReturn, String seatDetails, String seatDetailsReturn,
                                       double serviceTaxPer, double serviceTaxPerReturn, String serviceTaxRoundUp, String serviceTaxRoundUpReturn) {
        // A null String argument for either leg is sent as the text null rather than as an empty
        // element, because escapeXml returns null and concatenation then spells it out.
        couponCode = escapeXml(couponCode);
        emailId = escapeXml(emailId);
        mobileNo = escapeXml(mobileNo);
        referenceNumber = escapeXml(referenceNumber);
        referenceNumberReturn = escapeXml(referenceNumberReturn);
        registerMobileNo = escapeXml(registerMobileNo);
        // Route and seat details are strings the caller builds. They are escaped but neither split
        // nor checked, so their internal separators are passed through as they are.
        routeDetails = escapeXml(routeDetails);
        routeDetailsReturn = escapeXml(routeDetailsReturn);
        seatDetails = escapeXml(seatDetails);
        seatDetailsReturn = escapeXml(seatDetailsReturn);
        serviceTaxRoundUp = escapeXml(serviceTaxRoundUp);
        serviceTaxRoundUpReturn = escapeXml(serviceTaxRoundUpReturn);
        // AndroidID is filled from AppConfig.deviceId, the same value as DeviceID in ParaComman,
        // and ApplicationType is the fixed literal 4; neither comes from the arguments. The other
        // members are alphabetical, and each _Return member sits directly after its onward twin.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:ApplyDiscountCoupon>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaDiscountCouponsCode>" +
                "<ns:AndroidID>"+ AppConfig.deviceId +"</ns:AndroidID>" +
                "<ns:ApplicationType>4</ns:ApplicationType>" +
                "<ns:CouponCode>" + couponCode + "</ns:CouponCode>" +
                "<ns:EmailID>" + emailId + "</ns:EmailID>" +
                "<ns:IsIncludeTax>" + includeTax + "</ns:IsIncludeTax>" +
                "<ns:IsIncludeTax_Return>" + includeTaxReturn + "</ns:IsIncludeTax_Return>" +
                "<ns:JourneyType>" + journeyType + "</ns:JourneyType>" +
                "<ns:MobileNo>" + mobileNo + "</ns:MobileNo>" +
                "<ns:OnwardSeatTotal>" + onwardSeatTotal + "</ns:OnwardSeatTotal>" +
                "<ns:OnwardTotalAmount>" + onwardTotalAmount + "</ns:OnwardTotalAmount>" +
                "<ns:ReferenceNumber>" + referenceNumber + "</ns:ReferenceNumber>" +
                "<ns:ReferenceNumber_Return>" + referenceNumberReturn + "</ns:ReferenceNumber_Return>" +
                "<ns:RegisterMobileNo>" + registerMobileNo + "</ns:RegisterMobileNo>" +
                "<ns:ReturnSeatTotal>" + returnSeatTotal + "</ns:ReturnSeatTotal>" +
                "<ns:ReturnTotalAmount>" + returnTotalAmount + "</ns:ReturnTotalAmount>" +
                "<ns:RouteDetails>" + routeDetails + "</ns:RouteDetails>" +
                "<ns:RouteDetails_Return>" + routeDetailsReturn + "</ns:RouteDetails_Return>" +
                "<ns:SeatDetails>" + seatDetails + "</ns:SeatDetails>" +
                "<ns:SeatDetails_Return>" + seatDetailsReturn + "</ns:SeatDetails_Return>" +
                "<ns:ServiceTaxPer>" + serviceTaxPer + "</ns:ServiceTaxPer>" +
                "<ns:ServiceTaxPer_Return>" + serviceTaxPerReturn + "</ns:ServiceTaxPer_Return>" +
                "<ns:ServiceTaxRoundUP>" + serviceTaxRoundUp + "</ns:ServiceTaxRoundUP>" +
                "<ns:ServiceTaxRoundUP_Return>" + serviceTaxRoundUpReturn + "</ns:ServiceTaxRoundUP_Return>" +
                "</tem:ParaDiscountCouponsCode>" +
                "</tem:ApplyDiscountCoupon>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
    }

    /**
     * Builds a B2C_CheckValidConfirmPass request from a reference number, card number, customer
     * details, seat count and two amounts, and wraps it with wrapInSoapEnvelope. It takes no
     * userId and sends no ParaComman block, so verifyCall is the only shared value. baseFare and
     * totalAmount are doubles, so 499.5 is written "499.5" and 500 is written "500.0".
     */
    public String checkValidConfirmPass(String refNo, String cardNo, String customerName, String mobileNo,
                                        String emailID, int totalSeat, String seatNo, double baseFare, double totalAmount) {
        // The six String arguments are escaped; totalSeat and the two amounts are numeric and need
        // no escaping.
        refNo = escapeXml(refNo);
        cardNo = escapeXml(cardNo);
        customerName = escapeXml(customerName);
        mobileNo = escapeXml(mobileNo);
        emailID = escapeXml(emailID);
        seatNo = escapeXml(seatNo);
        // StringBuilder's numeric append overloads produce the same text as string concatenation,
        // so totalSeat 3 appears as 3 and baseFare 400 as 400.0.
        StringBuilder builder = new StringBuilder();
        builder.append("<B2C_CheckValidConfirmPass");
        // The children of B2C_CheckValidConfirmPass carry no prefix and inherit tempuriNamespace
        // from this default-namespace declaration. They are not ns data-contract members, and
        // their order follows the append calls below, not the alphabet.
        builder.append(" xmlns=\"").append(tempuriNamespace).append("\">");
        builder.append("<ReferenceNumber>").append(refNo).append("</ReferenceNumber>");
        builder.append("<CardNo>").append(cardNo).append("</CardNo>");
        builder.append("<CustomerName>").append(customerName).append("</CustomerName>");
        // The mobileNo argument fills the PhoneNo element. Renaming either side changes which
        // element the value arrives in.
        builder.append("<PhoneNo>").append(mobileNo).append("</PhoneNo>");
        builder.append("<EmailID>").append(emailID).append("</EmailID>");
        builder.append("<TotalSeat>").append(totalSeat).append("</TotalSeat>");
        builder.append("<SeatNo>").append(seatNo).append("</SeatNo>");
        builder.append("<BaseFare>").append(baseFare).append("</BaseFare>");
        builder.append("<TotalAmount>").append(totalAmount).append("</TotalAmount>");
        // verifyCall is appended unescaped here, as in every builder that sends it.
        builder.append("<VerifyCall>").append(verifyCall)
                .append("</VerifyCall>");
        builder.append("</B2C_CheckValidConfirmPass>");

        // The finished body becomes the sole content of soap:Body.
        return wrapInSoapEnvelope(builder.toString());
    }

    /**
     * Builds a B2C_ConfirmPassBookingV2 request for one order from a long argument list and wraps
     * it with wrapInSoapEnvelope. The customer name, email, mobile and phone are written three
     * times: in OrderMaster, in paraCMaster and in the single PROP_C_OrderDetails under
     * paraODetails. The three copies come from the same escaped values, so they always agree. Many
     * members are fixed literals rather than arguments, such as ids of 0, empty address and drop
     * elements and a Pending status.
     */
    public String confirmPassBooking(String referenceNumber, int CouponID, String CouponCode, double CouponRate, String CouponType,
                                     double OrderAmount, double OrderDisount, String OrderTxnType, int OrderIsB2CPhone, int pnrNo,
                                     int CompanyID, int FromCityId, String FromCityName, int ToCityId, String ToCityName, int RouteId, int RouteTimeId, int ArrangementID,
                                     String ArrangementName, String RouteTime, String ReferenceNumber, String CityTime, String JourneyDate,
                                     String PickupTime, String MainRouteName, String SubRoute, int PickupID, String PickupName, String SeatLabels, String SeatNames,
                                     String SeatList, String SeatGenders, String SeatFares, int BusType, String BusTypeName, double PNRAmount,
                                     int TotalPax, int TotalSeaters, int TotalSleepers, int TotalSemiSleepers, String TotalSeaterAmt,
                                     String TotalSleeperAmt, String TotalSemiSleeperAmt, String OrderDate, String OriginalAmount,
                                     double DiscPerAmount, String SeatStringPara, String CustName, String CustEmail, String CustRegMobile,
                                     int busOperatorId, String CustMobile, String CustPhone, double BaseFare, double ServiceTax, String STaxListPara,
                                     String RegisterMobileNo, String SeatDetails_Discount, String RouteDetails_Discount, String AndroidID,
                                     double STaxPer, String DiscountParaString, String BaseFareList, String ServiceTaxList, String RoundUpList,
                                     double STaxWithOutRoundUpAmount, double STaxRoundUpAmount, String SeatStringListPara, int AppVerCode,
                                     String AppVerName, String CardNo, String CardNoID, int CCM_IsPrepaidCard, String CB_BaseFare,
                                     String CB_JM_ServiceTax, String CB_JM_RoundUP, String TotalNetAmount, String WalletAmount, String PgAmount,
                                     String StrMsg, String CCM_OTP, String CB_PayableAmount, String CB_OriginalAmount, String DiscountRechrgeWise) {
        // Only String arguments are escaped. Int and double arguments such as CouponID, PNRAmount
        // and BaseFare go through StringBuilder's numeric overloads, so a double 1200 is written
        // 1200.0.
        CustName = escapeXml(CustName);
        CustEmail = escapeXml(CustEmail);
        CustMobile = escapeXml(CustMobile);
        CustPhone = escapeXml(CustPhone);
        CouponCode = escapeXml(CouponCode);
        CouponType = escapeXml(CouponType);
        OrderTxnType = escapeXml(OrderTxnType);
        AppVerName = escapeXml(AppVerName);
        FromCityName = escapeXml(FromCityName);
        ToCityName = escapeXml(ToCityName);
        ArrangementName = escapeXml(ArrangementName);
        RouteTime = escapeXml(RouteTime);
        // Both referenceNumber and ReferenceNumber are parameters, and Java names are case
        // sensitive. The ReferenceNumber element below is filled from the capitalised one, which
        // is the one escaped here.
        ReferenceNumber = escapeXml(ReferenceNumber);
        CityTime = escapeXml(CityTime);
        JourneyDate = escapeXml(JourneyDate);
        PickupTime = escapeXml(PickupTime);
        MainRouteName = escapeXml(MainRouteName);
        SubRoute = escapeXml(SubRoute);
        PickupName = escapeXml(PickupName);
        SeatNames = escapeXml(SeatNames);
        SeatList = escapeXml(SeatList);
        SeatGenders = escapeXml(SeatGenders);
        SeatFares = escapeXml(SeatFares);
        BusTypeName = escapeXml(BusTypeName);
        TotalSeaterAmt = escapeXml(TotalSeaterAmt);
        TotalSleeperAmt = escapeXml(TotalSleeperAmt);
        TotalSemiSleeperAmt = escapeXml(TotalSemiSleeperAmt);
        OrderDate = escapeXml(OrderDate);
        OriginalAmount = escapeXml(OriginalAmount);
        CardNo = escapeXml(CardNo);
        CardNoID = escapeXml(CardNoID);
        TotalNetAmount = escapeXml(TotalNetAmount);
        // Card and wallet amounts arrive as Strings and are escaped. Their number format therefore
        // reaches the request exactly as the caller wrote it.
        DiscountRechrgeWise = escapeXml(DiscountRechrgeWise);
        CB_PayableAmount = escapeXml(CB_PayableAmount);
        CB_OriginalAmount = escapeXml(CB_OriginalAmount);
        CCM_OTP = escapeXml(CCM_OTP);
        StrMsg = escapeXml(StrMsg);
        CB_BaseFare = escapeXml(CB_BaseFare);
        CB_JM_ServiceTax = escapeXml(CB_JM_ServiceTax);
        CB_JM_RoundUP = escapeXml(CB_JM_RoundUP);
        WalletAmount = escapeXml(WalletAmount);
        PgAmount = escapeXml(PgAmount);
        RegisterMobileNo = escapeXml(RegisterMobileNo);
        SeatDetails_Discount = escapeXml(SeatDetails_Discount);
        RouteDetails_Discount = escapeXml(RouteDetails_Discount);
        AndroidID = escapeXml(AndroidID);
        DiscountParaString = escapeXml(DiscountParaString);
        BaseFareList = escapeXml(BaseFareList);
        ServiceTaxList = escapeXml(ServiceTaxList);
        RoundUpList = escapeXml(RoundUpList);
        // SeatStringListPara is escaped here because it is the argument written into the
        // SeatStringPara element further down.
        SeatStringListPara = escapeXml(SeatStringListPara);

        // A single builder collects the whole body, and the order of the append calls is the order
        // of the elements in the request.
        StringBuilder builder = new StringBuilder();

        // B2C_ConfirmPassBookingV2 declares tempuriNamespace as its default namespace, so every
        // unprefixed element below belongs to it.
        builder.append("<B2C_ConfirmPassBookingV2 xmlns=\"").append(
                tempuriNamespace).append("\">");
        // OrderMaster carries the order header: customer fields, coupon, totals and status. It
        // also carries the app version, taken from the AppVerCode and AppVerName arguments rather
        // than from AppConfig.
        builder.append("<OrderMaster>");
        // CustId and OrderID are appended as the constant 0, not taken from any argument. The same
        // holds in paraCMaster and in the detail entry.
        builder.append("<CustId>").append(0).append("</CustId>");
        builder.append("<CustName>").append(CustName).append("</CustName>");
        builder.append("<CustEmail>").append(CustEmail)
                .append("</CustEmail>");
        builder.append("<CustPassword>").append("123")
                .append("</CustPassword>");
        // The address, city, state and country elements are written empty, as in
        // <CustAdd1></CustAdd1>, rather than left out, so each is present with an empty value.
        builder.append("<CustAdd1></CustAdd1>");
        builder.append("<CustAdd2></CustAdd2>");
        builder.append("<CustAdd3></CustAdd3>");
        builder.append("<CustCity></CustCity>");
        builder.append("<CustState></CustState>");
        builder.append("<CustCountry></CustCountry>");
        builder.append("<CustMobile>").append(CustMobile)
                .append("</CustMobile>");
        builder.append("<CustPhone>").append(CustPhone).append("</CustPhone>");
        builder.append("<CustDOB>").append("1754-01-01").append("</CustDOB>");
        builder.append("<CustStatus>").append(0).append("</CustStatus>");
        builder.append("<CustNewsletter>").append(0)
                .append("</CustNewsletter>");
        builder.append("<CustSMS>").append(0).append("</CustSMS>");
        builder.append("<CustSourceRef></CustSourceRef>");
        builder.append("<OrderID>").append(0).append("</OrderID>");
        builder.append("<M_OrderID></M_OrderID>");
        builder.append("<OrderSenderIP>").append("192.168.2.1")
                .append("</OrderSenderIP>");
        // The coupon id, rate and type come from the arguments. CouponRate is a double, so a rate
        // of 50 is written 50.0, while CouponRateType and CouponMinOrderAmount are fixed text.
        builder.append("<CouponID>").append(CouponID).append("</CouponID>");
        builder.append("<CouponCode>").append(CouponCode).append(" ").append("</CouponCode>");
        builder.append("<CouponRate>").append(CouponRate).append("</CouponRate>");
        builder.append("<CouponType>").append(CouponType).append("</CouponType>");
        builder.append("<CouponRateType>Amount</CouponRateType>");
        builder.append("<CouponMinOrderAmount>0</CouponMinOrderAmount>");
        // OrderAmount and the discount are doubles and follow Java's default formatting. Amounts
        // of ten million or more switch to exponent form, such as 1.0E7.
        builder.append("<OrderAmount>").append(OrderAmount)
                .append("</OrderAmount>");
        builder.append("<OrderDisount>").append(OrderDisount).append("</OrderDisount>");
        builder.append("<OrderTxnType>").append(OrderTxnType).append("</OrderTxnType>");
        // Every order is created with the literal status Pending and RefundStatus 0, and no
        // argument can change either value.
        builder.append("<OrderStatus>").append("Pending")
                .append("</OrderStatus>");
        builder.append("<RefundStatus>").append(0)
                .append("</RefundStatus>");
        builder.append("<RefundRef></RefundRef>");
        // OrderIsB2CPhone comes from the int argument here, whereas insertOrder writes it as the
        // literal 0.
        builder.append("<OrderIsB2CPhone>").append(OrderIsB2CPhone).append("</OrderIsB2CPhone>");
        builder.append("<Remarks></Remarks>");
        builder.append("<IsMobileSite>").append("2").append("</IsMobileSite>");
        // AppVerCode and AppVerName are arguments here, unlike the ParaComman builders, which read
        // AppConfig. A caller can therefore report a version different from the one AppConfig
        // holds.
        builder.append("<AppVerCode>").append(AppVerCode).append("</AppVerCode>");
        builder.append("<AppVerName>").append(AppVerName).append("</AppVerName>");
        builder.append("</OrderMaster>");

        // paraCMaster repeats the customer part of OrderMaster: the same seventeen elements in the
        // same order, built from the same escaped values.
        builder.append("<paraCMaster>");
        builder.append("<CustId>").append(0).append("</CustId>");
        builder.append("<CustName>").append(CustName).append("</CustName>");
        builder.append("<CustEmail>").append(CustEmail).append("</CustEmail>");
        builder.append("<CustPassword>").append("123").append("</CustPassword>");
        builder.append("<CustAdd1></CustAdd1>");
        builder.append("<CustAdd2></CustAdd2>");
        builder.append("<CustAdd3></CustAdd3>");
        builder.append("<CustCity></CustCity>");
        builder.append("<CustState></CustState>");
        builder.append("<CustCountry></CustCountry>");
        builder.append("<CustMobile>").append(CustMobile).append("</CustMobile>");
        builder.append("<CustPhone>").append(CustPhone).append("</CustPhone>");
        builder.append("<CustDOB>").append("1754-01-01").append("</CustDOB>");
        builder.append("<CustStatus>").append(0).append("</CustStatus>");
        builder.append("<CustNewsletter>").append(0).append("</CustNewsletter>");
        builder.append("<CustSMS>").append(0).append("</CustSMS>");
        builder.append("<CustSourceRef></CustSourceRef>");
        builder.append("</paraCMaster>");

        // paraODetails holds one PROP_C_OrderDetails here, while confirmPassBookingTwoOrders
        // writes two. The entry starts with the same customer and order-header elements as
        // OrderMaster and then adds the journey, seat and fare data.
        builder.append("<paraODetails>");
        builder.append("<PROP_C_OrderDetails>");
        builder.append("<CustId>").append(0).append("</CustId>");
        builder.append("<CustName>").append(CustName).append("</CustName>");
        builder.append("<CustEmail>").append(CustEmail).append("</CustEmail>");
        builder.append("<CustPassword>").append("123").append("</CustPassword>");
        builder.append("<CustAdd1></CustAdd1>");
        builder.append("<CustAdd2></CustAdd2>");
        builder.append("<CustAdd3></CustAdd3>");
        builder.append("<CustCity></CustCity>");
        builder.append("<CustState></CustState>");
        builder.append("<CustCountry></CustCountry>");
        builder.append("<CustMobile>").append(CustMobile).append("</CustMobile>");
        builder.append("<CustPhone>").append(CustPhone).append("</CustPhone>");
        builder.append("<CustDOB>").append("1754-01-01").append("</CustDOB>");
        builder.append("<CustStatus>").append(0).append("</CustStatus>");
        builder.append("<CustNewsletter>").append(0).append("</CustNewsletter>");
        builder.append("<CustSMS>").append(0).append("</CustSMS>");
        builder.append("<CustSourceRef></CustSourceRef>");
        builder.append("<OrderID>").append(0).append("</OrderID>");
        builder.append("<M_OrderID></M_OrderID>");
        builder.append("<OrderSenderIP>").append("192.168.2.1").append("</OrderSenderIP>");
        builder.append("<CouponID>").append(CouponID).append("</CouponID>");
        builder.append("<CouponCode>").append(CouponCode).append(" ").append("</CouponCode>");
        builder.append("<CouponRate>").append(CouponRate).append("</CouponRate>");
        builder.append("<CouponType>").append(CouponType).append("</CouponType>");
        builder.append("<CouponRateType>Amount</CouponRateType>");
        builder.append("<CouponMinOrderAmount>0</CouponMinOrderAmount>");
        builder.append("<OrderAmount>").append(OrderAmount).append("</OrderAmount>");
        builder.append("<OrderDisount>").append(OrderDisount).append("</OrderDisount>");
        builder.append("<OrderTxnType>").append(OrderTxnType).append("</OrderTxnType>");
        builder.append("<OrderStatus>").append("Pending").append("</OrderStatus>");
        builder.append("<RefundStatus>").append(0).append("</RefundStatus>");
        builder.append("<RefundRef></RefundRef>");
        builder.append("<OrderIsB2CPhone>").append(OrderIsB2CPhone).append("</OrderIsB2CPhone>");
        builder.append("<Remarks></Remarks>");
        builder.append("<IsMobileSite>").append("2").append("</IsMobileSite>");
        builder.append("<AppVerCode>").append(AppVerCode).append("</AppVerCode>");
        builder.append("<AppVerName>").append(AppVerName).append("</AppVerName>");
        // OrderDetailID and CompanyID_SW are the constant 0, whereas CompanyID comes from the
        // argument. pnrNo is an int, so it is written without leading zeros.
        builder.append("<OrderDetailID>").append(0).append("</OrderDetailID>");
        builder.append("<PNRNo>").append(pnrNo).append("</PNRNo>");
        builder.append("<CompanyID>").append(CompanyID).append("</CompanyID>");
        builder.append("<CompanyID_SW>").append(0).append("</CompanyID_SW>");
        // City, route, arrangement and pickup ids are ints, and the matching names are escaped
        // Strings. Nothing here checks that an id and its name belong together.
        builder.append("<FromCityId>").append(FromCityId).append("</FromCityId>");
        builder.append("<FromCityName>").append(FromCityName).append("</FromCityName>");
        builder.append("<ToCityId>").append(ToCityId).append("</ToCityId>");
        builder.append("<ToCityName>").append(ToCityName).append("</ToCityName>");
        builder.append("<RouteId>").append(RouteId).append("</RouteId>");
        builder.append("<RouteTimeId>").append(RouteTimeId).append("</RouteTimeId>");
        builder.append("<ArrangementID>").append(ArrangementID).append("</ArrangementID>");
        builder.append("<ArrangementName>").append(ArrangementName).append("</ArrangementName>");
        builder.append("<RouteTime>").append(RouteTime).append("</RouteTime>");
        builder.append("<ReferenceNumber>").append(ReferenceNumber).append("</ReferenceNumber>");
        builder.append("<CityTime>").append(CityTime).append("</CityTime>");
        builder.append("<JourneyDate>").append(JourneyDate).append("</JourneyDate>");
        builder.append("<PickupTime>").append(PickupTime).append("</PickupTime>");
        builder.append("<MainRouteName>").append(MainRouteName).append("</MainRouteName>");
        builder.append("<SubRoute>").append(SubRoute).append("</SubRoute>");
        builder.append("<PickupID>").append(PickupID).append("</PickupID>");
        builder.append("<PickupName>").append(PickupName).append("</PickupName>");
        // SeatNames, SeatList, SeatGenders and SeatFares are strings the caller builds, passed
        // through escaped but otherwise unchanged. This builder does not split them or check that
        // they list the same number of seats.
        builder.append("<SeatNames>").append(SeatNames).append("</SeatNames>");
        builder.append("<SeatList>").append(SeatList).append("</SeatList>");
        builder.append("<SeatGenders>").append(SeatGenders).append("</SeatGenders>");
        builder.append("<SeatFares>").append(SeatFares).append("</SeatFares>");
        // BusType is an int and BusTypeName is the escaped text. PNRAmount is a double in this
        // method, so 1200 is written 1200.0, whereas the two-order builder takes it as a String
        // and writes it as given.
        builder.append("<BusType>").append(BusType).append("</BusType>");
        builder.append("<BusTypeName>").append(BusTypeName).append("</BusTypeName>");
        builder.append("<PNRAmount>").append(PNRAmount).append("</PNRAmount>");
        // TotalPax and the three per-berth counts are separate ints. Nothing checks that
        // TotalSeaters + TotalSleepers + TotalSemiSleepers equals TotalPax, so counts of 3, 1 and
        // 0 with TotalPax 5 are sent as they are.
        builder.append("<TotalPax>").append(TotalPax).append("</TotalPax>");
        builder.append("<TotalSeaters>").append(TotalSeaters).append("</TotalSeaters>");
        builder.append("<TotalSleepers>").append(TotalSleepers).append("</TotalSleepers>");
        builder.append("<TotalSemiSleepers>").append(TotalSemiSleepers).append("</TotalSemiSleepers>");
        builder.append("<TotalSeaterAmt>").append(TotalSeaterAmt).append("</TotalSeaterAmt>");
        builder.append("<TotalSleeperAmt>").append(TotalSleeperAmt).append("</TotalSleeperAmt>");
        builder.append("<TotalSemiSleeperAmt>").append(TotalSemiSleeperAmt).append("</TotalSemiSleeperAmt>");
        // The drop-point elements are always 0 or empty in this request; only the pickup data
        // comes from the arguments.
        builder.append("<DropID>").append(0).append("</DropID>");
        builder.append("<DropName></DropName>");
        builder.append("<DropTime></DropTime>");
        builder.append("<OrderDate>").append(OrderDate).append("</OrderDate>");
        // The package and reward elements are fixed "0" strings, with an empty PackageDetails.
        builder.append("<IsPackage>").append("0").append("</IsPackage>");
        builder.append("<PackageDays>").append("0").append("</PackageDays>");
        builder.append("<PackageDetails></PackageDetails>");
        builder.append("<RewardPoint>").append("0").append("</RewardPoint>");
        // OriginalAmount arrives as a String and is written as given, while DiscPerAmount and
        // BaseFare are doubles formatted by append(double).
        builder.append("<OriginalAmount>").append(OriginalAmount).append("</OriginalAmount>");
        builder.append("<DiscPerAmount>").append(DiscPerAmount).append("</DiscPerAmount>");
        builder.append("<BaseFare>").append(BaseFare).append("</BaseFare>");

        // CardBookingDetails is nested inside the order-detail entry and carries the card payment
        // data. Nearly all of it comes from String arguments, so the amounts keep the caller's
        // formatting.
        builder.append("<CardBookingDetails>");
        builder.append("<CustomerCardNo>").append(CardNo).append("</CustomerCardNo>");
        builder.append("<CustomerCardID>").append(CardNoID).append("</CustomerCardID>");
        // TotalNetAmount is written twice, as NetAmount and as CB_TotalNetAmount, so both elements
        // always carry the same text.
        builder.append("<NetAmount>").append(TotalNetAmount).append("</NetAmount>");
        builder.append("<DiscountRechrgeWise>").append(DiscountRechrgeWise).append("</DiscountRechrgeWise>");
        builder.append("<CardPayableAmount>").append(CB_PayableAmount).append("</CardPayableAmount>");
        builder.append("<CardOriginalAmount>").append(CB_OriginalAmount).append("</CardOriginalAmount>");
        builder.append("<CCM_OTP>").append(CCM_OTP).append("</CCM_OTP>");
        // SMS_URL is always sent empty.
        builder.append("<SMS_URL></SMS_URL>");
        builder.append("<StrMsg>").append(StrMsg).append("</StrMsg>");
        // CCM_IsPrepaidCard is the only int in this group.
        builder.append("<CCM_IsPrepaidCard>").append(CCM_IsPrepaidCard).append("</CCM_IsPrepaidCard>");
        builder.append("<CB_BaseFare>").append(CB_BaseFare).append("</CB_BaseFare>");
        builder.append("<CB_JM_ServiceTax>").append(CB_JM_ServiceTax).append("</CB_JM_ServiceTax>");
        builder.append("<CB_JM_RoundUP>").append(CB_JM_RoundUP).append("</CB_JM_RoundUP>");
        builder.append("<CB_TotalNetAmount>").append(TotalNetAmount).append("</CB_TotalNetAmount>");
        builder.append("<WalletAmount>").append(WalletAmount).append("</WalletAmount>");
        builder.append("<PgAmount>").append(PgAmount).append("</PgAmount>");
        builder.append("</CardBookingDetails>");

        // Tax and discount details follow the card group. ServiceTax, STaxPer and the two STax
        // amounts are doubles, and the lists are escaped Strings.
        builder.append("<ServiceTax>").append(ServiceTax).append("</ServiceTax>");
        // The CustRegMobile element is filled from the RegisterMobileNo argument.
        builder.append("<CustRegMobile>").append(RegisterMobileNo).append("</CustRegMobile>");
        builder.append("<SeatDetails_Discount>").append(SeatDetails_Discount).append("</SeatDetails_Discount>");
        builder.append("<RouteDetails_Discount>").append(RouteDetails_Discount).append("</RouteDetails_Discount>");
        // AndroidID here is the argument, not AppConfig.deviceId as in applyDiscountCoupon, so the
        // caller decides which identifier goes out.
        builder.append("<AndroidID>").append(AndroidID).append("</AndroidID>");
        builder.append("<STaxPer>").append(STaxPer).append("</STaxPer>");
        builder.append("<DiscountParaString>").append(DiscountParaString).append("</DiscountParaString>");
        builder.append("<BaseFareList>").append(BaseFareList).append("</BaseFareList>");
        builder.append("<ServiceTaxList>").append(ServiceTaxList).append("</ServiceTaxList>");
        builder.append("<RoundUpList>").append(RoundUpList).append("</RoundUpList>");
        builder.append("<STaxWithOutRoundUpAmount>").append(STaxWithOutRoundUpAmount).append("</STaxWithOutRoundUpAmount>");
        builder.append("<STaxRoundUpAmount>").append(STaxRoundUpAmount).append("</STaxRoundUpAmount>");
        // The SeatStringPara element takes SeatStringListPara, the escaped argument, so that is
        // the value to change when the seat string changes.
        builder.append("<SeatStringPara>").append(SeatStringListPara).append("</SeatStringPara>");
        // The card number and id appear twice in the entry: as CustomerCardNo and CustomerCardID
        // inside CardBookingDetails, and again here as CardNo and CardNoID, from the same
        // arguments.
        builder.append("<CardNo>").append(CardNo).append("</CardNo>");
        builder.append("<CardNoID>").append(CardNoID).append("</CardNoID>");

        // Closes the single order-detail entry. The closing tags must stay in the reverse order of
        // the openings above.
        builder.append("</PROP_C_OrderDetails>");
        builder.append("</paraODetails>");
        // VerifyCall sits directly inside B2C_ConfirmPassBookingV2, after paraODetails, and not
        // inside any order.
        builder.append("<VerifyCall>").append(verifyCall).append("</VerifyCall>");
        builder.append("</B2C_ConfirmPassBookingV2>");

        return wrapInSoapEnvelope(builder.toString());
    }

    /**
     * Builds the same B2C_ConfirmPassBookingV2 request as confirmPassBooking, but with two
     * PROP_C_OrderDetails entries under paraODetails. OrderMaster and paraCMaster are filled only
     * from the first set of arguments, and the second set, whose names end in 2, feeds only the
     * second detail entry. The second set is declared in a different order from the first, so
     * callers must match arguments by name, not by position.
     */
    public String confirmPassBookingTwoOrders(String referenceNumber, int CouponID, String CouponCode, double CouponRate, String CouponType,
                                              double OrderAmount, double OrderDisount, String OrderTxnType, int OrderIsB2CPhone, int pnrNo,
                                              int CompanyID, int FromCityId, String FromCityName, int ToCityId, String ToCityName, int RouteId, int RouteTimeId, int ArrangementID,
                                              String ArrangementName, String RouteTime, String ReferenceNumber, String CityTime, String JourneyDate,
                                              String PickupTime, String MainRouteName, String SubRoute, int PickupID, String PickupName, String SeatLabels, String SeatNames,
                                              String SeatList, String SeatGenders, String SeatFares, int BusType, String BusTypeName, String PNRAmount,
                                              int TotalPax, int TotalSeaters, int TotalSleepers, int TotalSemiSleepers, String TotalSeaterAmt,
                                              String TotalSleeperAmt, String TotalSemiSleeperAmt, String OrderDate, String OriginalAmount,
                                              double DiscPerAmount, String SeatStringPara, String CustName, String CustEmail, String CustRegMobile,
                                              int busOperatorId, String CustMobile, String CustPhone, double BaseFare, double ServiceTax, String STaxListPara,
                                              String RegisterMobileNo, String SeatDetails_Discount, String RouteDetails_Discount, String AndroidID,
                                              double STaxPer, String DiscountParaString, String BaseFareList, String ServiceTaxList, String RoundUpList,
                                              double STaxWithOutRoundUpAmount, double STaxRoundUpAmount, String SeatStringListPara, int AppVerCode,
                                              String AppVerName, String CardNo, String CardNoID, int CCM_IsPrepaidCard, String CB_BaseFare,
                                              String CB_JM_ServiceTax, String CB_JM_RoundUP, String TotalNetAmount, String WalletAmount, String PgAmount,
                                              String StrMsg, String CCM_OTP, String CB_PayableAmount, String CB_OriginalAmount, String DiscountRechrgeWise,

                                              String CustName2, String CustEmail2, String SeatStringPara2, double STaxRoundUpAmount2,
                                              double STaxWithOutRoundUpAmount2, String RoundUpList2, String ServiceTaxList2,
                                              String BaseFareList2, String DiscountParaString2,
                                              double STaxPer2, String AndroidID2, String RouteDetails_Discount2, String SeatDetails_Discount2,
                                              String CustRegMobile2, double ServiceTax2, String CB_JM_RoundUP2, String CB_JM_ServiceTax2, String CB_BaseFare2,
                                              int CCM_IsPrepaidCard2, String StrMsg2, String CCM_OTP2, String CB_OriginalAmount2,
                                              String CB_PayableAmount2, String DiscountRechrgeWise2, String TotalNetAmount2, String WalletAmount2,
                                              String PgAmount2, String CardNoID2, String CardNo2, double BaseFare2, double DiscPerAmount2,
                                              String OriginalAmount2, String TotalSemiSleeperAmt2, String TotalSleeperAmt2, String TotalSeaterAmt2,
                                              int TotalSemiSleepers2, int TotalSleepers2, int TotalSeaters2, int TotalPax2, String PNRAmount2,
                                              String BusTypeName2, int BusType2, String SeatFares2, String SeatGenders2, String SeatList2, String SeatNames2,
                                              String PickupName2, int PickupID2, String SubRoute2, String MainRouteName2, String PickupTime2, String JourneyDate2,
                                              String CityTime2, String referenceNumber2, String RouteTime2, String ArrangementName2, int ArrangementID2,
                                              int RouteTimeId2, int RouteId2, String ToCityName2, int ToCityId2, String FromCityName2, int FromCityId2,
                                              int CompanyID2, int pnrNo2, String AppVerName2, int AppVerCode2, int OrderIsB2CPhone2, String OrderTxnType2,
                                              double OrderDisount2, double OrderAmount2, String CouponType2, double CouponRate2, String CouponCode2,
                                              int CouponID2, String CustPhone2, String CustMobile2) {
        // The first order's Strings are escaped as in confirmPassBooking, with PNRAmount added
        // because it is a String in this method.
        CustName = escapeXml(CustName);
        CustEmail = escapeXml(CustEmail);
        CustMobile = escapeXml(CustMobile);
        CustPhone = escapeXml(CustPhone);
        CouponCode = escapeXml(CouponCode);
        CouponType = escapeXml(CouponType);
        OrderTxnType = escapeXml(OrderTxnType);
        AppVerName = escapeXml(AppVerName);
        FromCityName = escapeXml(FromCityName);
        ToCityName = escapeXml(ToCityName);
        ArrangementName = escapeXml(ArrangementName);
        RouteTime = escapeXml(RouteTime);
        ReferenceNumber = escapeXml(ReferenceNumber);
        CityTime = escapeXml(CityTime);
        JourneyDate = escapeXml(JourneyDate);
        PickupTime = escapeXml(PickupTime);
        MainRouteName = escapeXml(MainRouteName);
        SubRoute = escapeXml(SubRoute);
        PickupName = escapeXml(PickupName);
        SeatNames = escapeXml(SeatNames);
        SeatList = escapeXml(SeatList);
        SeatGenders = escapeXml(SeatGenders);
        SeatFares = escapeXml(SeatFares);
        BusTypeName = escapeXml(BusTypeName);
        // PNRAmount is escaped here because this method takes it as a String; confirmPassBooking
        // takes a double and needs no escaping for it.
        PNRAmount = escapeXml(PNRAmount);
        TotalSeaterAmt = escapeXml(TotalSeaterAmt);
        TotalSleeperAmt = escapeXml(TotalSleeperAmt);
        TotalSemiSleeperAmt = escapeXml(TotalSemiSleeperAmt);
        // OrderDate is escaped once and then written into both detail entries, because there is no
        // OrderDate2 parameter.
        OrderDate = escapeXml(OrderDate);
        OriginalAmount = escapeXml(OriginalAmount);
        CardNo = escapeXml(CardNo);
        CardNoID = escapeXml(CardNoID);
        TotalNetAmount = escapeXml(TotalNetAmount);
        DiscountRechrgeWise = escapeXml(DiscountRechrgeWise);
        CB_PayableAmount = escapeXml(CB_PayableAmount);
        CB_OriginalAmount = escapeXml(CB_OriginalAmount);
        CCM_OTP = escapeXml(CCM_OTP);
        StrMsg = escapeXml(StrMsg);
        CB_BaseFare = escapeXml(CB_BaseFare);
        CB_JM_ServiceTax = escapeXml(CB_JM_ServiceTax);
        CB_JM_RoundUP = escapeXml(CB_JM_RoundUP);
        WalletAmount = escapeXml(WalletAmount);
        PgAmount = escapeXml(PgAmount);
        RegisterMobileNo = escapeXml(RegisterMobileNo);
        SeatDetails_Discount = escapeXml(SeatDetails_Discount);
        RouteDetails_Discount = escapeXml(RouteDetails_Discount);
        AndroidID = escapeXml(AndroidID);
        DiscountParaString = escapeXml(DiscountParaString);
        BaseFareList = escapeXml(BaseFareList);
        ServiceTaxList = escapeXml(ServiceTaxList);
        RoundUpList = escapeXml(RoundUpList);
        SeatStringListPara = escapeXml(SeatStringListPara);

        // The second order's Strings are escaped in a block of their own. Each suffixed String
        // here has a matching append in the second PROP_C_OrderDetails.
        CustName2 = escapeXml(CustName2);
        CustEmail2 = escapeXml(CustEmail2);
        CustMobile2 = escapeXml(CustMobile2);
        CustPhone2 = escapeXml(CustPhone2);
        CouponCode2 = escapeXml(CouponCode2);
        CouponType2 = escapeXml(CouponType2);
        OrderTxnType2 = escapeXml(OrderTxnType2);
        AppVerName2 = escapeXml(AppVerName2);
        FromCityName2 = escapeXml(FromCityName2);
        ToCityName2 = escapeXml(ToCityName2);
        ArrangementName2 = escapeXml(ArrangementName2);
        RouteTime2 = escapeXml(RouteTime2);
        referenceNumber2 = escapeXml(referenceNumber2);
        CityTime2 = escapeXml(CityTime2);
        JourneyDate2 = escapeXml(JourneyDate2);
        PickupTime2 = escapeXml(PickupTime2);
        MainRouteName2 = escapeXml(MainRouteName2);
        SubRoute2 = escapeXml(SubRoute2);
        PickupName2 = escapeXml(PickupName2);
        SeatNames2 = escapeXml(SeatNames2);
        SeatList2 = escapeXml(SeatList2);
        SeatGenders2 = escapeXml(SeatGenders2);
        SeatFares2 = escapeXml(SeatFares2);
        BusTypeName2 = escapeXml(BusTypeName2);
        PNRAmount2 = escapeXml(PNRAmount2);
        TotalSeaterAmt2 = escapeXml(TotalSeaterAmt2);
        TotalSleeperAmt2 = escapeXml(TotalSleeperAmt2);
        TotalSemiSleeperAmt2 = escapeXml(TotalSemiSleeperAmt2);
        OriginalAmount2 = escapeXml(OriginalAmount2);
        CardNo2 = escapeXml(CardNo2);
        CardNoID2 = escapeXml(CardNoID2);
        TotalNetAmount2 = escapeXml(TotalNetAmount2);
        DiscountRechrgeWise2 = escapeXml(DiscountRechrgeWise2);
        CB_PayableAmount2 = escapeXml(CB_PayableAmount2);
        CB_OriginalAmount2 = escapeXml(CB_OriginalAmount2);
        CCM_OTP2 = escapeXml(CCM_OTP2);
        StrMsg2 = escapeXml(StrMsg2);
        CB_BaseFare2 = escapeXml(CB_BaseFare2);
        CB_JM_ServiceTax2 = escapeXml(CB_JM_ServiceTax2);
        CB_JM_RoundUP2 = escapeXml(CB_JM_RoundUP2);
        WalletAmount2 = escapeXml(WalletAmount2);
        PgAmount2 = escapeXml(PgAmount2);
        // CustRegMobile2 is escaped and later fills the second entry's CustRegMobile, whereas the
        // first entry takes RegisterMobileNo.
        CustRegMobile2 = escapeXml(CustRegMobile2);
        SeatDetails_Discount2 = escapeXml(SeatDetails_Discount2);
        RouteDetails_Discount2 = escapeXml(RouteDetails_Discount2);
        AndroidID2 = escapeXml(AndroidID2);
        DiscountParaString2 = escapeXml(DiscountParaString2);
        BaseFareList2 = escapeXml(BaseFareList2);
        ServiceTaxList2 = escapeXml(ServiceTaxList2);
        RoundUpList2 = escapeXml(RoundUpList2);
        // SeatStringPara2 is the argument written into the second entry's SeatStringPara element.
        SeatStringPara2 = escapeXml(SeatStringPara2);

        StringBuilder builder = new StringBuilder();

        // The request element and its default namespace are the same as in the single-order
        // builder, so the receiving operation is the same; only the number of detail entries
        // differs.
        builder.append("<B2C_ConfirmPassBookingV2 xmlns=\"").append(
                tempuriNamespace).append("\">");
        // OrderMaster holds only the first order's customer, coupon and amounts. The second
        // order's OrderAmount2 and CouponID2 never appear in the header.
        builder.append("<OrderMaster>");
        builder.append("<CustId>").append(0).append("</CustId>");
        builder.append("<CustName>").append(CustName).append("</CustName>");
        builder.append("<CustEmail>").append(CustEmail)
                .append("</CustEmail>");
        builder.append("<CustPassword>").append("123")
                .append("</CustPassword>");
        builder.append("<CustAdd1></CustAdd1>");
        builder.append("<CustAdd2></CustAdd2>");
        builder.append("<CustAdd3></CustAdd3>");
        builder.append("<CustCity></CustCity>");
        builder.append("<CustState></CustState>");
        builder.append("<CustCountry></CustCountry>");
        builder.append("<CustMobile>").append(CustMobile)
                .append("</CustMobile>");
        builder.append("<CustPhone>").append(CustPhone).append("</CustPhone>");
        builder.append("<CustDOB>").append("1754-01-01").append("</CustDOB>");
        builder.append("<CustStatus>").append(0).append("</CustStatus>");
        builder.append("<CustNewsletter>").append(0)
                .append("</CustNewsletter>");
        builder.append("<CustSMS>").append(0).append("</CustSMS>");
        builder.append("<CustSourceRef></CustSourceRef>");
        builder.append("<OrderID>").append(0).append("</OrderID>");
        builder.append("<M_OrderID></M_OrderID>");
        builder.append("<OrderSenderIP>").append("192.168.2.1")
                .append("</OrderSenderIP>");
        builder.append("<CouponID>").append(CouponID).append("</CouponID>");
        builder.append("<CouponCode>").append(CouponCode).append(" ").append("</CouponCode>");
        builder.append("<CouponRate>").append(CouponRate).append("</CouponRate>");
        builder.append("<CouponType>").append(CouponType).append("</CouponType>");
        builder.append("<CouponRateType>Amount</CouponRateType>");
        builder.append("<CouponMinOrderAmount>0</CouponMinOrderAmount>");
        builder.append("<OrderAmount>").append(OrderAmount)
                .append("</OrderAmount>");
        builder.append("<OrderDisount>").append(OrderDisount).append("</OrderDisount>");
        builder.append("<OrderTxnType>").append(OrderTxnType).append("</OrderTxnType>");
        builder.append("<OrderStatus>").append("Pending")
                .append("</OrderStatus>");
        builder.append("<RefundStatus>").append(0)
                .append("</RefundStatus>");
        builder.append("<RefundRef></RefundRef>");
        builder.append("<OrderIsB2CPhone>").append(OrderIsB2CPhone).append("</OrderIsB2CPhone>");
        builder.append("<Remarks></Remarks>");
        builder.append("<IsMobileSite>").append("2").append("</IsMobileSite>");
        builder.append("<AppVerCode>").append(AppVerCode).append("</AppVerCode>");
        builder.append("<AppVerName>").append(AppVerName).append("</AppVerName>");
        builder.append("</OrderMaster>");

        // paraCMaster again describes only the first customer, so if the two orders name different
        // customers, only the first appears here.
        builder.append("<paraCMaster>");
        builder.append("<CustId>").append(0).append("</CustId>");
        builder.append("<CustName>").append(CustName).append("</CustName>");
        builder.append("<CustEmail>").append(CustEmail).append("</CustEmail>");
        builder.append("<CustPassword>").append("123").append("</CustPassword>");
        builder.append("<CustAdd1></CustAdd1>");
        builder.append("<CustAdd2></CustAdd2>");
        builder.append("<CustAdd3></CustAdd3>");
        builder.append("<CustCity></CustCity>");
        builder.append("<CustState></CustState>");
        builder.append("<CustCountry></CustCountry>");
        builder.append("<CustMobile>").append(CustMobile).append("</CustMobile>");
        builder.append("<CustPhone>").append(CustPhone).append("</CustPhone>");
        builder.append("<CustDOB>").append("1754-01-01").append("</CustDOB>");
        builder.append("<CustStatus>").append(0).append("</CustStatus>");
        builder.append("<CustNewsletter>").append(0).append("</CustNewsletter>");
        builder.append("<CustSMS>").append(0).append("</CustSMS>");
        builder.append("<CustSourceRef></CustSourceRef>");
        builder.append("</paraCMaster>");

        // The first detail entry matches the single entry written by confirmPassBooking element
        // for element, except that PNRAmount is text.
        builder.append("<paraODetails>");
        builder.append("<PROP_C_OrderDetails>");
        builder.append("<CustId>").append(0).append("</CustId>");
        builder.append("<CustName>").append(CustName).append("</CustName>");
        builder.append("<CustEmail>").append(CustEmail).append("</CustEmail>");
        builder.append("<CustPassword>").append("123").append("</CustPassword>");
        builder.append("<CustAdd1></CustAdd1>");
        builder.append("<CustAdd2></CustAdd2>");
        builder.append("<CustAdd3></CustAdd3>");
        builder.append("<CustCity></CustCity>");
        builder.append("<CustState></CustState>");
        builder.append("<CustCountry></CustCountry>");
        builder.append("<CustMobile>").append(CustMobile).append("</CustMobile>");
        builder.append("<CustPhone>").append(CustPhone).append("</CustPhone>");
        builder.append("<CustDOB>").append("1754-01-01").append("</CustDOB>");
        builder.append("<CustStatus>").append(0).append("</CustStatus>");
        builder.append("<CustNewsletter>").append(0).append("</CustNewsletter>");
        builder.append("<CustSMS>").append(0).append("</CustSMS>");
        builder.append("<CustSourceRef></CustSourceRef>");
        builder.append("<OrderID>").append(0).append("</OrderID>");
        builder.append("<M_OrderID></M_OrderID>");
        builder.append("<OrderSenderIP>").append("192.168.2.1").append("</OrderSenderIP>");
        builder.append("<CouponID>").append(CouponID).append("</CouponID>");
        builder.append("<CouponCode>").append(CouponCode).append(" ").append("</CouponCode>");
        builder.append("<CouponRate>").append(CouponRate).append("</CouponRate>");
        builder.append("<CouponType>").append(CouponType).append("</CouponType>");
        builder.append("<CouponRateType>Amount</CouponRateType>");
        builder.append("<CouponMinOrderAmount>0</CouponMinOrderAmount>");
        builder.append("<OrderAmount>").append(OrderAmount).append("</OrderAmount>");
        builder.append("<OrderDisount>").append(OrderDisount).append("</OrderDisount>");
        builder.append("<OrderTxnType>").append(OrderTxnType).append("</OrderTxnType>");
        builder.append("<OrderStatus>").append("Pending").append("</OrderStatus>");
        builder.append("<RefundStatus>").append(0).append("</RefundStatus>");
        builder.append("<RefundRef></RefundRef>");
        builder.append("<OrderIsB2CPhone>").append(OrderIsB2CPhone).append("</OrderIsB2CPhone>");
        builder.append("<Remarks></Remarks>");
        builder.append("<IsMobileSite>").append("2").append("</IsMobileSite>");
        builder.append("<AppVerCode>").append(AppVerCode).append("</AppVerCode>");
        builder.append("<AppVerName>").append(AppVerName).append("</AppVerName>");
        builder.append("<OrderDetailID>").append(0).append("</OrderDetailID>");
        // pnrNo fills the first entry and pnrNo2 the second. The two ints are never compared, so
        // passing the same PNR twice produces two entries with equal PNRNo.
        builder.append("<PNRNo>").append(pnrNo).append("</PNRNo>");
        builder.append("<CompanyID>").append(CompanyID).append("</CompanyID>");
        builder.append("<CompanyID_SW>").append(0).append("</CompanyID_SW>");
        builder.append("<FromCityId>").append(FromCityId).append("</FromCityId>");
        builder.append("<FromCityName>").append(FromCityName).append("</FromCityName>");
        builder.append("<ToCityId>").append(ToCityId).append("</ToCityId>");
        builder.append("<ToCityName>").append(ToCityName).append("</ToCityName>");
        builder.append("<RouteId>").append(RouteId).append("</RouteId>");
        builder.append("<RouteTimeId>").append(RouteTimeId).append("</RouteTimeId>");
        builder.append("<ArrangementID>").append(ArrangementID).append("</ArrangementID>");
        builder.append("<ArrangementName>").append(ArrangementName).append("</ArrangementName>");
        builder.append("<RouteTime>").append(RouteTime).append("</RouteTime>");
        builder.append("<ReferenceNumber>").append(ReferenceNumber).append("</ReferenceNumber>");
        builder.append("<CityTime>").append(CityTime).append("</CityTime>");
        builder.append("<JourneyDate>").append(JourneyDate).append("</JourneyDate>");
        builder.append("<PickupTime>").append(PickupTime).append("</PickupTime>");
        builder.append("<MainRouteName>").append(MainRouteName).append("</MainRouteName>");
        builder.append("<SubRoute>").append(SubRoute).append("</SubRoute>");
        builder.append("<PickupID>").append(PickupID).append("</PickupID>");
        builder.append("<PickupName>").append(PickupName).append("</PickupName>");
        builder.append("<SeatNames>").append(SeatNames).append("</SeatNames>");
        builder.append("<SeatList>").append(SeatList).append("</SeatList>");
        builder.append("<SeatGenders>").append(SeatGenders).append("</SeatGenders>");
        builder.append("<SeatFares>").append(SeatFares).append("</SeatFares>");
        builder.append("<BusType>").append(BusType).append("</BusType>");
        builder.append("<BusTypeName>").append(BusTypeName).append("</BusTypeName>");
        // PNRAmount is written as the escaped String argument, not as a formatted double.
        builder.append("<PNRAmount>").append(PNRAmount).append("</PNRAmount>");
        builder.append("<TotalPax>").append(TotalPax).append("</TotalPax>");
        builder.append("<TotalSeaters>").append(TotalSeaters).append("</TotalSeaters>");
        builder.append("<TotalSleepers>").append(TotalSleepers).append("</TotalSleepers>");
        builder.append("<TotalSemiSleepers>").append(TotalSemiSleepers).append("</TotalSemiSleepers>");
        builder.append("<TotalSeaterAmt>").append(TotalSeaterAmt).append("</TotalSeaterAmt>");
        builder.append("<TotalSleeperAmt>").append(TotalSleeperAmt).append("</TotalSleeperAmt>");
        builder.append("<TotalSemiSleeperAmt>").append(TotalSemiSleeperAmt).append("</TotalSemiSleeperAmt>");
        builder.append("<DropID>").append(0).append("</DropID>");
        builder.append("<DropName></DropName>");
        builder.append("<DropTime></DropTime>");
        builder.append("<OrderDate>").append(OrderDate).append("</OrderDate>");
        builder.append("<IsPackage>").append("0").append("</IsPackage>");
        builder.append("<PackageDays>").append("0").append("</PackageDays>");
        builder.append("<PackageDetails></PackageDetails>");
        builder.append("<RewardPoint>").append("0").append("</RewardPoint>");
        builder.append("<OriginalAmount>").append(OriginalAmount).append("</OriginalAmount>");
        builder.append("<DiscPerAmount>").append(DiscPerAmount).append("</DiscPerAmount>");
        builder.append("<BaseFare>").append(BaseFare).append("</BaseFare>");

        builder.append("<CardBookingDetails>");
        builder.append("<CustomerCardNo>").append(CardNo).append("</CustomerCardNo>");
        builder.append("<CustomerCardID>").append(CardNoID).append("</CustomerCardID>");
        builder.append("<NetAmount>").append(TotalNetAmount).append("</NetAmount>");
        builder.append("<DiscountRechrgeWise>").append(DiscountRechrgeWise).append("</DiscountRechrgeWise>");
        builder.append("<CardPayableAmount>").append(CB_PayableAmount).append("</CardPayableAmount>");
        builder.append("<CardOriginalAmount>").append(CB_OriginalAmount).append("</CardOriginalAmount>");
        builder.append("<CCM_OTP>").append(CCM_OTP).append("</CCM_OTP>");
        builder.append("<SMS_URL></SMS_URL>");
        builder.append("<StrMsg>").append(StrMsg).append("</StrMsg>");
        builder.append("<CCM_IsPrepaidCard>").append(CCM_IsPrepaidCard).append("</CCM_IsPrepaidCard>");
        builder.append("<CB_BaseFare>").append(CB_BaseFare).append("</CB_BaseFare>");
        builder.append("<CB_JM_ServiceTax>").append(CB_JM_ServiceTax).append("</CB_JM_ServiceTax>");
        builder.append("<CB_JM_RoundUP>").append(CB_JM_RoundUP).append("</CB_JM_RoundUP>");
        builder.append("<CB_TotalNetAmount>").append(TotalNetAmount).append("</CB_TotalNetAmount>");
        builder.append("<WalletAmount>").append(WalletAmount).append("</WalletAmount>");
        builder.append("<PgAmount>").append(PgAmount).append("</PgAmount>");
        builder.append("</CardBookingDetails>");

        builder.append("<ServiceTax>").append(ServiceTax).append("</ServiceTax>");
        builder.append("<CustRegMobile>").append(RegisterMobileNo).append("</CustRegMobile>");
        builder.append("<SeatDetails_Discount>").append(SeatDetails_Discount).append("</SeatDetails_Discount>");
        builder.append("<RouteDetails_Discount>").append(RouteDetails_Discount).append("</RouteDetails_Discount>");
        builder.append("<AndroidID>").append(AndroidID).append("</AndroidID>");
        builder.append("<STaxPer>").append(STaxPer).append("</STaxPer>");
        builder.append("<DiscountParaString>").append(DiscountParaString).append("</DiscountParaString>");
        builder.append("<BaseFareList>").append(BaseFareList).append("</BaseFareList>");
        builder.append("<ServiceTaxList>").append(ServiceTaxList).append("</ServiceTaxList>");
        builder.append("<RoundUpList>").append(RoundUpList).append("</RoundUpList>");
        builder.append("<STaxWithOutRoundUpAmount>").append(STaxWithOutRoundUpAmount).append("</STaxWithOutRoundUpAmount>");
        builder.append("<STaxRoundUpAmount>").append(STaxRoundUpAmount).append("</STaxRoundUpAmount>");
        builder.append("<SeatStringPara>").append(SeatStringListPara).append("</SeatStringPara>");
        builder.append("<CardNo>").append(CardNo).append("</CardNo>");
        builder.append("<CardNoID>").append(CardNoID).append("</CardNoID>");

        // Ends the first entry. The second opens right after it, inside the same paraODetails.
        builder.append("</PROP_C_OrderDetails>");

        // second order; the order date is shared with the first one
        builder.append("<PROP_C_OrderDetails>");
        // The second entry repeats the customer block from the suffixed arguments. The two entries
        // may therefore name different customers, while OrderMaster names only the first.
        builder.append("<CustId>").append(0).append("</CustId>");
        builder.append("<CustName>").append(CustName2).append("</CustName>");
        builder.append("<CustEmail>").append(CustEmail2).append("</CustEmail>");
        builder.append("<CustPassword>").append("123").append("</CustPassword>");
        builder.append("<CustAdd1></CustAdd1>");
        builder.append("<CustAdd2></CustAdd2>");
        builder.append("<CustAdd3></CustAdd3>");
        builder.append("<CustCity></CustCity>");
        builder.append("<CustState></CustState>");
        builder.append("<CustCountry></CustCountry>");
        builder.append("<CustMobile>").append(CustMobile2).append("</CustMobile>");
        builder.append("<CustPhone>").append(CustPhone2).append("</CustPhone>");
        builder.append("<CustDOB>").append("1754-01-01").append("</CustDOB>");
        builder.append("<CustStatus>").append(0).append("</CustStatus>");
        builder.append("<CustNewsletter>").append(0).append("</CustNewsletter>");
        builder.append("<CustSMS>").append(0).append("</CustSMS>");
        builder.append("<CustSourceRef></CustSourceRef>");
        builder.append("<OrderID>").append(0).append("</OrderID>");
        builder.append("<M_OrderID></M_OrderID>");
        builder.append("<OrderSenderIP>").append("192.168.2.1").append("</OrderSenderIP>");
        // Coupon values for the second entry come from the suffixed arguments and may differ from
        // the header coupon in OrderMaster.
        builder.append("<CouponID>").append(CouponID2).append("</CouponID>");
        builder.append("<CouponCode>").append(CouponCode2).append(" ").append("</CouponCode>");
        builder.append("<CouponRate>").append(CouponRate2).append("</CouponRate>");
        builder.append("<CouponType>").append(CouponType2).append("</CouponType>");
        builder.append("<CouponRateType>Amount</CouponRateType>");
        builder.append("<CouponMinOrderAmount>0</CouponMinOrderAmount>");
        builder.append("<OrderAmount>").append(OrderAmount2).append("</OrderAmount>");
        builder.append("<OrderDisount>").append(OrderDisount2).append("</OrderDisount>");
        builder.append("<OrderTxnType>").append(OrderTxnType2).append("</OrderTxnType>");
        builder.append("<OrderStatus>").append("Pending").append("</OrderStatus>");
        builder.append("<RefundStatus>").append(0).append("</RefundStatus>");
        builder.append("<RefundRef></RefundRef>");
        builder.append("<OrderIsB2CPhone>").append(OrderIsB2CPhone2).append("</OrderIsB2CPhone>");
        builder.append("<Remarks></Remarks>");
        builder.append("<IsMobileSite>").append("2").append("</IsMobileSite>");
        builder.append("<AppVerCode>").append(AppVerCode2).append("</AppVerCode>");
        builder.append("<AppVerName>").append(AppVerName2).append("</AppVerName>");
        builder.append("<OrderDetailID>").append(0).append("</OrderDetailID>");
        // From here on, the journey, seat and fare fields come from the suffixed arguments; the
        // only unsuffixed value left is OrderDate.
        builder.append("<PNRNo>").append(pnrNo2).append("</PNRNo>");
        builder.append("<CompanyID>").append(CompanyID2).append("</CompanyID>");
        builder.append("<CompanyID_SW>").append(0).append("</CompanyID_SW>");
        builder.append("<FromCityId>").append(FromCityId2).append("</FromCityId>");
        builder.append("<FromCityName>").append(FromCityName2).append("</FromCityName>");
        builder.append("<ToCityId>").append(ToCityId2).append("</ToCityId>");
        builder.append("<ToCityName>").append(ToCityName2).append("</ToCityName>");
        builder.append("<RouteId>").append(RouteId2).append("</RouteId>");
        builder.append("<RouteTimeId>").append(RouteTimeId2).append("</RouteTimeId>");
        builder.append("<ArrangementID>").append(ArrangementID2).append("</ArrangementID>");
        builder.append("<ArrangementName>").append(ArrangementName2).append("</ArrangementName>");
        builder.append("<RouteTime>").append(RouteTime2).append("</RouteTime>");
        builder.append("<ReferenceNumber>").append(referenceNumber2).append("</ReferenceNumber>");
        builder.append("<CityTime>").append(CityTime2).append("</CityTime>");
        builder.append("<JourneyDate>").append(JourneyDate2).append("</JourneyDate>");
        builder.append("<PickupTime>").append(PickupTime2).append("</PickupTime>");
        builder.append("<MainRouteName>").append(MainRouteName2).append("</MainRouteName>");
        builder.append("<SubRoute>").append(SubRoute2).append("</SubRoute>");
        builder.append("<PickupID>").append(PickupID2).append("</PickupID>");
        builder.append("<PickupName>").append(PickupName2).append("</PickupName>");
        builder.append("<SeatNames>").append(SeatNames2).append("</SeatNames>");
        builder.append("<SeatList>").append(SeatList2).append("</SeatList>");
        builder.append("<SeatGenders>").append(SeatGenders2).append("</SeatGenders>");
        builder.append("<SeatFares>").append(SeatFares2).append("</SeatFares>");
        builder.append("<BusType>").append(BusType2).append("</BusType>");
        builder.append("<BusTypeName>").append(BusTypeName2).append("</BusTypeName>");
        builder.append("<PNRAmount>").append(PNRAmount2).append("</PNRAmount>");
        builder.append("<TotalPax>").append(TotalPax2).append("</TotalPax>");
        builder.append("<TotalSeaters>").append(TotalSeaters2).append("</TotalSeaters>");
        builder.append("<TotalSleepers>").append(TotalSleepers2).append("</TotalSleepers>");
        builder.append("<TotalSemiSleepers>").append(TotalSemiSleepers2).append("</TotalSemiSleepers>");
        builder.append("<TotalSeaterAmt>").append(TotalSeaterAmt2).append("</TotalSeaterAmt>");
        builder.append("<TotalSleeperAmt>").append(TotalSleeperAmt2).append("</TotalSleeperAmt>");
        builder.append("<TotalSemiSleeperAmt>").append(TotalSemiSleeperAmt2).append("</TotalSemiSleeperAmt>");
        builder.append("<DropID>").append(0).append("</DropID>");
        builder.append("<DropName></DropName>");
        builder.append("<DropTime></DropTime>");
        builder.append("<OrderDate>").append(OrderDate).append("</OrderDate>");
        builder.append("<IsPackage>").append("0").append("</IsPackage>");
        builder.append("<PackageDays>").append("0").append("</PackageDays>");
        builder.append("<PackageDetails></PackageDetails>");
        builder.append("<RewardPoint>").append("0").append("</RewardPoint>");
        builder.append("<OriginalAmount>").append(OriginalAmount2).append("</OriginalAmount>");
        builder.append("<DiscPerAmount>").append(DiscPerAmount2).append("</DiscPerAmount>");
        builder.append("<BaseFare>").append(BaseFare2).append("</BaseFare>");

        // The second CardBookingDetails group uses the suffixed card arguments, and
        // TotalNetAmount2 is written as both NetAmount and CB_TotalNetAmount.
        builder.append("<CardBookingDetails>");
        builder.append("<CustomerCardNo>").append(CardNo2).append("</CustomerCardNo>");
        builder.append("<CustomerCardID>").append(CardNoID2).append("</CustomerCardID>");
        builder.append("<NetAmount>").append(TotalNetAmount2).append("</NetAmount>");
        builder.append("<DiscountRechrgeWise>").append(DiscountRechrgeWise2).append("</DiscountRechrgeWise>");
        builder.append("<CardPayableAmount>").append(CB_PayableAmount2).append("</CardPayableAmount>");
        builder.append("<CardOriginalAmount>").append(CB_OriginalAmount2).append("</CardOriginalAmount>");
        builder.append("<CCM_OTP>").append(CCM_OTP2).append("</CCM_OTP>");
        builder.append("<SMS_URL></SMS_URL>");
        builder.append("<StrMsg>").append(StrMsg2).append("</StrMsg>");
        builder.append("<CCM_IsPrepaidCard>").append(CCM_IsPrepaidCard2).append("</CCM_IsPrepaidCard>");
        builder.append("<CB_BaseFare>").append(CB_BaseFare2).append("</CB_BaseFare>");
        builder.append("<CB_JM_ServiceTax>").append(CB_JM_ServiceTax2).append("</CB_JM_ServiceTax>");
        builder.append("<CB_JM_RoundUP>").append(CB_JM_RoundUP2).append("</CB_JM_RoundUP>");
        builder.append("<CB_TotalNetAmount>").append(TotalNetAmount2).append("</CB_TotalNetAmount>");
        builder.append("<WalletAmount>").append(WalletAmount2).append("</WalletAmount>");
        builder.append("<PgAmount>").append(PgAmount2).append("</PgAmount>");
        builder.append("</CardBookingDetails>");

        builder.append("<ServiceTax>").append(ServiceTax2).append("</ServiceTax>");
        // The second entry takes CustRegMobile2 directly, while the first entry's CustRegMobile
        // comes from RegisterMobileNo.
        builder.append("<CustRegMobile>").append(CustRegMobile2).append("</CustRegMobile>");
        builder.append("<SeatDetails_Discount>").append(SeatDetails_Discount2).append("</SeatDetails_Discount>");
        builder.append("<RouteDetails_Discount>").append(RouteDetails_Discount2).append("</RouteDetails_Discount>");
        builder.append("<AndroidID>").append(AndroidID2).append("</AndroidID>");
        builder.append("<STaxPer>").append(STaxPer2).append("</STaxPer>");
        builder.append("<DiscountParaString>").append(DiscountParaString2).append("</DiscountParaString>");
        builder.append("<BaseFareList>").append(BaseFareList2).append("</BaseFareList>");
        builder.append("<ServiceTaxList>").append(ServiceTaxList2).append("</ServiceTaxList>");
        builder.append("<RoundUpList>").append(RoundUpList2).append("</RoundUpList>");
        builder.append("<STaxWithOutRoundUpAmount>").append(STaxWithOutRoundUpAmount2).append("</STaxWithOutRoundUpAmount>");
        builder.append("<STaxRoundUpAmount>").append(STaxRoundUpAmount2).append("</STaxRoundUpAmount>");
        builder.append("<SeatStringPara>").append(SeatStringPara2).append("</SeatStringPara>");
        builder.append("<CardNo>").append(CardNo2).append("</CardNo>");
        builder.append("<CardNoID>").append(CardNoID2).append("</CardNoID>");

        // Closes the second entry. The shared paraODetails closes next, followed by one VerifyCall
        // for the whole request.
        builder.append("</PROP_C_OrderDetails>");
        builder.append("</paraODetails>");
        builder.append("<VerifyCall>").append(verifyCall).append("</VerifyCall>");
        builder.append("</B2C_ConfirmPassBookingV2>");

        return wrapInSoapEnvelope(builder.toString());
    }

    /**
     * Builds a BlockSeatV2 request: ParaComman followed by eight operation parameters written
     * directly as tem elements, not inside an ns group. totalAmount is a double, so 1500 is sent
     * as PayableAmount 1500.0, while pickupID and seatCount are ints.
     */
    public String blockSeatV2(int userId, String refNo, String passengerName, String crsInfo,
                              String seatNo, String email, String phoneNo, int pickupID,
                              double totalAmount, int seatCount) {
        // refNo, passengerName, seatNo, email and phoneNo are escaped; seatNo is later written
        // into the SeatNames element.
        refNo = escapeXml(refNo);
        passengerName = escapeXml(passengerName);
        seatNo = escapeXml(seatNo);
        email = escapeXml(email);
        phoneNo = escapeXml(phoneNo);

        // The tem children after ParaComman take their values by name: seatNo becomes SeatNames,
        // totalAmount becomes PayableAmount and seatCount becomes TotalPassengers. Because they
        // are tem elements, they sit in the operation's namespace, not the data-contract one.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:BlockSeatV2>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" + verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ReferenceNumber>" + refNo + "</tem:ReferenceNumber>" +
                "<tem:PassengerName>" + passengerName + "</tem:PassengerName>" +
                "<tem:SeatNames>" + seatNo + "</tem:SeatNames>" +
                "<tem:Email>" + email + "</tem:Email>" +
                "<tem:Phone>" + phoneNo + "</tem:Phone>" +
                "<tem:PickupID>" + pickupID + "</tem:PickupID>" +
                "<tem:PayableAmount>" + totalAmount + "</tem:PayableAmount>" +
                "<tem:TotalPassengers>" + seatCount + "</tem:TotalPassengers>" +
                "</tem:BlockSeatV2>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a CancellationDetails request for a whole booking, identified by PNR, email, date and
     * the two city ids. Unlike partialCancellation, there is no seat number, and
     * ParaCancellationDetails holds the members directly rather than inside a PROP_REG entry.
     */
    public String cancellationDetails(int userId, String emailId, int fromCityID, String journeyDate, String pnrNo, int toCityID) {
        // The three String arguments are escaped, and the city ids are ints needing none.
        emailId = escapeXml(emailId);
        journeyDate = escapeXml(journeyDate);
        pnrNo = escapeXml(pnrNo);

        // Members of ParaCancellationDetails are alphabetical: EmailID, FromCityID, JourneyDate,
        // PNRNo, ToCityID.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:CancellationDetails>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaCancellationDetails>" +
                "<ns:EmailID>" + emailId + "</ns:EmailID>" +
                "<ns:FromCityID>" + fromCityID + "</ns:FromCityID>" +
                "<ns:JourneyDate>" + journeyDate + "</ns:JourneyDate>" +
                "<ns:PNRNo>" + pnrNo + "</ns:PNRNo>" +
                "<ns:ToCityID>" + toCityID + "</ns:ToCityID>" +
                "</tem:ParaCancellationDetails>" +
                "</tem:CancellationDetails>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a ConfirmCancellation request for an onward booking and a return booking, each
     * identified by an order-detail id and a PNR, with one order number and one refund amount
     * covering both. All six arguments are Strings and are escaped.
     */
    public String confirmCancellation (int userId, String orderDetailsID, String orderDetailsID_Return, String orderNo,
                                       String pnrNo, String pnrNo_Return, String refundAmount) {
        orderDetailsID = escapeXml(orderDetailsID);
        orderDetailsID_Return = escapeXml(orderDetailsID_Return);
        orderNo = escapeXml(orderNo);
        pnrNo = escapeXml(pnrNo);
        pnrNo_Return = escapeXml(pnrNo_Return);
        refundAmount = escapeXml(refundAmount);
        // Each _Return member sits directly after its onward twin, keeping ParaConfirmCancellation
        // alphabetical. A null return id is sent as the text null.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:ConfirmCancellation>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaConfirmCancellation>" +
                "<ns:OrderDetailsID>" + orderDetailsID + "</ns:OrderDetailsID>" +
                "<ns:OrderDetailsID_Return>" + orderDetailsID_Return + "</ns:OrderDetailsID_Return>" +
                "<ns:OrderNo>" + orderNo + "</ns:OrderNo>" +
                "<ns:PNRNo>" + pnrNo + "</ns:PNRNo>" +
                "<ns:PNRNo_Return>" + pnrNo_Return + "</ns:PNRNo_Return>" +
                "<ns:RefundAmount>" + refundAmount + "</ns:RefundAmount>" +
                "</tem:ParaConfirmCancellation>" +
                "</tem:ConfirmCancellation>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
    }

    /**
     * Builds a ContactDetailsList request with a single LastModifyDate member. The date is an
     * escaped String whose format is the caller's choice.
     */
    public String contactDetailsList(int userId, String lastModifyDate) {
        lastModifyDate = escapeXml(lastModifyDate);

        // ParaContactDetails follows ParaComman, as in every prefixed request except the
        // destinations call.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:ContactDetailsList>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaContactDetails>" +
                "<ns:LastModifyDate>" + lastModifyDate + "</ns:LastModifyDate>" +
                "</tem:ParaContactDetails>" +
                "</tem:ContactDetailsList>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a FetchDefaultDiscountCoupon request for an onward reference and a return reference,
     * each with its date. TripType is an int that the caller chooses, and the seven String
     * arguments are escaped.
     */
    public String fetchDefaultDiscountCoupon(int userId, String EmailID, String JourneyDate,
                                             String MobileNo, String Name, String ReferenceNumber, String Return_JourneyDate, String Return_ReferenceNumber,
                                             int TripType) {
        EmailID = escapeXml(EmailID);
        JourneyDate = escapeXml(JourneyDate);
        MobileNo = escapeXml(MobileNo);
        Name = escapeXml(Name);
        ReferenceNumber = escapeXml(ReferenceNumber);
        Return_JourneyDate = escapeXml(Return_JourneyDate);
        Return_ReferenceNumber = escapeXml(Return_ReferenceNumber);

        // AppType 4 and CompanyID 320 are fixed literals placed ahead of the argument members, and
        // with them ParaDefaultCouponDetails stays alphabetical. The Return_ members follow
        // ReferenceNumber and precede TripType.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:FetchDefaultDiscountCoupon>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaDefaultCouponDetails>" +
                "<ns:AppType>4</ns:AppType>" +
                "<ns:CompanyID>320</ns:CompanyID>" +
                "<ns:EmailID>" + EmailID + "</ns:EmailID>" +
                "<ns:JourneyDate>" + JourneyDate + "</ns:JourneyDate>" +
                "<ns:MobileNo>" + MobileNo + "</ns:MobileNo>" +
                "<ns:Name>" + Name + "</ns:Name>" +
                "<ns:ReferenceNumber>" + ReferenceNumber + "</ns:ReferenceNumber>" +
                "<ns:Return_JourneyDate>" + Return_JourneyDate + "</ns:Return_JourneyDate>" +
                "<ns:Return_ReferenceNumber>" + Return_ReferenceNumber + "</ns:Return_ReferenceNumber>" +
                "<ns:TripType>" + TripType + "</ns:TripType>" +
                "</tem:ParaDefaultCouponDetails>" +
                "</tem:FetchDefaultDiscountCoupon>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a Fetch_MyBookings request with two escaped String arguments inside paraMyBookings, a
     * wrapper whose name starts with a lower-case p.
     */
    public String fetchMyBookings(int userId, String emailIDs, String mobileNos) {
        emailIDs = escapeXml(emailIDs);
        mobileNos = escapeXml(mobileNos);

        // As in the other prefixed calls, ParaComman comes first and the parameter group second.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:Fetch_MyBookings>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:paraMyBookings>" +
                "<ns:EmailID>" + emailIDs + "</ns:EmailID>" +
                "<ns:Password>" + mobileNos + "</ns:Password>" +
                "</tem:paraMyBookings>" +
                "</tem:Fetch_MyBookings>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a ForgetPassword request from an email and a mobile number, both escaped. Its wrapper
     * paraForgetPassword also starts with a lower-case p, and XML names are case sensitive.
     */
    public String forgetPassword(int userId, String email, String mobileNo) {
        email = escapeXml(email);
        mobileNo = escapeXml(mobileNo);

        // Members EmailID and MobileNo are in alphabetical order.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:ForgetPassword>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:paraForgetPassword>" +
                "<ns:EmailID>" + email + "</ns:EmailID>" +
                "<ns:MobileNo>" + mobileNo + "</ns:MobileNo>" +
                "</tem:paraForgetPassword>" +
                "</tem:ForgetPassword>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }
    /**
     * Builds a GetApplicationExtraSettings request holding only the ParaComman block, so userId is
     * its only argument.
     */
    public String getApplicationExtraSettings(int userId) {

        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:GetApplicationExtraSettings>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "</tem:GetApplicationExtraSettings>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a GetAvailableRoutes_STax request for a source id, a destination id and a journey
     * date. The three values are tem elements directly under the operation, not an ns group, and
     * only the date is a String that needs escaping.
     */
    public String getAvailableRoutesRequest(int userId, int FromID, int ToID, String JourneyDate) {
        JourneyDate = escapeXml(JourneyDate);

        // The three route parameters follow ParaComman in the order FromID, ToID, JourneyDate.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:GetAvailableRoutes_STax>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:FromID>" + FromID + "</tem:FromID>" +
                "<tem:ToID>" + ToID + "</tem:ToID>" +
                "<tem:JourneyDate>" + JourneyDate + "</tem:JourneyDate>" +
                "</tem:GetAvailableRoutes_STax>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }
    /**
     * Builds a GetCancellationPolicy request with nothing beyond ParaComman.
     */
    public String getCancellationPolicy (int userId) {

        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:GetCancellationPolicy>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "</tem:GetCancellationPolicy>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a GetCardCustomerResendOTP request through wrapInSoapEnvelope, with no userId and no
     * ParaComman. CompanyID is the int literal 320 appended with append(int), so it reads the same
     * as in the prefixed calls.
     */
    public String resendCardOtp (String cardNo, String emailId, String phoneNo) {
        cardNo = escapeXml(cardNo);
        emailId = escapeXml(emailId);
        phoneNo = escapeXml(phoneNo);

        // The children of this body carry no prefix and inherit tempuriNamespace from its start
        // tag.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<GetCardCustomerResendOTP").append(" xmlns=\"").append(tempuriNamespace).append("\">");
        stringBuilder.append("<CompanyID>").append(320).append("</CompanyID>");
        stringBuilder.append("<CardNo>").append(cardNo).append("</CardNo>");
        stringBuilder.append("<Email>").append(emailId).append("</Email>");
        stringBuilder.append("<PhoneNo>").append(phoneNo).append("</PhoneNo>");
        // verifyCall is appended last and unescaped, as in the other B2C bodies.
        stringBuilder.append("<VerifyCall>").append(verifyCall).append("</VerifyCall>");
        stringBuilder.append("</GetCardCustomerResendOTP>");

        return wrapInSoapEnvelope(stringBuilder.toString());

    }

    /**
     * Builds a GetCompanyAboutus request. Like the journey-detail and bus-location requests, the
     * operation element declares tempuriNamespace as its default namespace instead of using the
     * tem prefix; both hold the same URI, so the qualified name is the same.
     */
    public String getCompanyAboutus (int userId) {

        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<GetCompanyAboutus xmlns=\"" + tempuriNamespace + "\">" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "</GetCompanyAboutus>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a GetDestinationsBasedOnSource request for one source id. The ParaDes group is
     * written before ParaComman, the only call in this class with that order. sourceID is an int,
     * so nothing is escaped.
     */
    public String getDestinationsBasedOnSource (int userId, int sourceID) {

        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:GetDestinationsBasedOnSource>" +
                "<tem:ParaDes>" +
                "<ns:SourceID>" + sourceID + "</ns:SourceID>" +
                "</tem:ParaDes>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "</tem:GetDestinationsBasedOnSource>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a GetSeatArrangementDetails_STax request for one reference number, written as a tem
     * element right after ParaComman. The reference is escaped because it is a String.
     */
    public String getSeatArrangementDetailsStax (int userId, String ReferenceNumber ) {
        ReferenceNumber = escapeXml(ReferenceNumber);

        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:GetSeatArrangementDetails_STax>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ReferenceNumber>" + ReferenceNumber + "</tem:ReferenceNumber>" +
                "</tem:GetSeatArrangementDetails_STax>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
    }

    /**
     * Builds a GetSources_B2CV2 request holding only the ParaComman block.
     */
    public String getSourcesB2cV2 (int userId) {

        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:GetSources_B2CV2>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "</tem:GetSources_B2CV2>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
    }

    /**
     * Builds a GetTermsAndConditions request holding only the ParaComman block.
     */
    public String getTermsAndConditions(int userId) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:GetTermsAndConditions>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "</tem:GetTermsAndConditions>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds an Insert_Order request for one journey: an order header in ParaOrderMaster and one
     * PROP_REG_OrderDetails entry under ParaOrderDetails. The header and the detail both carry a
     * Surcharges member, filled from Surcharges and detailSurcharges respectively, so the two may
     * differ. Amounts such as OrderAmount, BaseFare, STax and the per-berth totals are doubles, so
     * 640 becomes 640.0 and ten million becomes 1.0E7. ServiceTaxPer and ServiceTaxRoundUp are
     * Strings, passed through as given.
     */
    public String insertOrder (int userId, String CouponCode, int CouponID, String EmailID, String MobileNo, String Name,
                               double OrderAmount, double OrderDiscount, String Phone, String Surcharges, String AgeList, int ArrangementID,
                               String ArrangementName, double BaseFare, String BaseFareList, int BusType, String BusTypeName, String CityTime,
                               double DiscPerAmount, String DiscountSeatDetails, int DropID, String DropName, String DropTime, int FromCityId,
                               String FromCityName, String ITS_SeatString, int IsIncludeTax, String JourneyDate, String MainRouteName,
                               double OriginalAmount, double PNRAmount, String Passengerlist, int PickUpID, String PickupName, String PickupTime,
                               String ReferenceNumber, String RoundUpList, int RouteId, String RouteTime, int RouteTimeId, double STax,
                               double STaxRoundUp, String SeatFares, String SeatGenders, String SeatList, String SeatNames, double ServiceTax,
                               String ServiceTaxList, String ServiceTaxPer, String ServiceTaxRoundUp, String SubRoute, String detailSurcharges,
                               int ToCityId, String ToCityName, int TotalPax, double TotalSeaterAmt, int TotalSeaters, double TotalSemiSleeperAmt,
                               int TotalSemiSleepers, double TotalSleeperAmt, int TotalSleepers) {
        // Thirty-four Strings are escaped here, one for each String parameter the method takes.
        // The ints and doubles go straight into the concatenation.
        CouponCode = escapeXml(CouponCode);
        EmailID = escapeXml(EmailID);
        MobileNo = escapeXml(MobileNo);
        Name = escapeXml(Name);
        Phone = escapeXml(Phone);
        Surcharges = escapeXml(Surcharges);
        AgeList = escapeXml(AgeList);
        ArrangementName = escapeXml(ArrangementName);
        BaseFareList = escapeXml(BaseFareList);
        BusTypeName = escapeXml(BusTypeName);
        CityTime = escapeXml(CityTime);
        DiscountSeatDetails = escapeXml(DiscountSeatDetails);
        DropName = escapeXml(DropName);
        DropTime = escapeXml(DropTime);
        FromCityName = escapeXml(FromCityName);
        ITS_SeatString = escapeXml(ITS_SeatString);
        JourneyDate = escapeXml(JourneyDate);
        MainRouteName = escapeXml(MainRouteName);
        // Passengerlist and AgeList are lists the caller builds. Escaping leaves their separators
        // alone unless they are one of the five special characters, and nothing checks that the
        // lists match TotalPax.
        Passengerlist = escapeXml(Passengerlist);
        PickupName = escapeXml(PickupName);
        PickupTime = escapeXml(PickupTime);
        ReferenceNumber = escapeXml(ReferenceNumber);
        RoundUpList = escapeXml(RoundUpList);
        RouteTime = escapeXml(RouteTime);
        SeatFares = escapeXml(SeatFares);
        SeatGenders = escapeXml(SeatGenders);
        SeatList = escapeXml(SeatList);
        SeatNames = escapeXml(SeatNames);
        ServiceTaxList = escapeXml(ServiceTaxList);
        ServiceTaxPer = escapeXml(ServiceTaxPer);
        ServiceTaxRoundUp = escapeXml(ServiceTaxRoundUp);
        SubRoute = escapeXml(SubRoute);
        detailSurcharges = escapeXml(detailSurcharges);
        ToCityName = escapeXml(ToCityName);

        // ParaOrderMaster carries the fixed flags IsCardBooking 0, IsPhoneConfirm 0,
        // OrderIsB2CPhone 0 and IsMobileSite 2, plus an empty Remarks, and CompanyID 320 is fixed
        // in the detail entry. Both groups are alphabetical; the detail's empty Remarks, for
        // example, sits between ReferenceNumber and RoundUpList.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:Insert_Order>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaOrderMaster>" +
                "<ns:CouponCode>" + CouponCode + "</ns:CouponCode>" +
                "<ns:CouponID>" + CouponID + "</ns:CouponID>" +
                "<ns:EmailID>" + EmailID + "</ns:EmailID>" +
                "<ns:IsCardBooking>0</ns:IsCardBooking>" +
                "<ns:IsMobileSite>2</ns:IsMobileSite>" +
                "<ns:IsPhoneConfirm>0</ns:IsPhoneConfirm>" +
                "<ns:MobileNo>" + MobileNo + "</ns:MobileNo>" +
                "<ns:Name>" + Name + "</ns:Name>" +
                "<ns:OrderAmount>" + OrderAmount + "</ns:OrderAmount>" +
                "<ns:OrderDiscount>" + OrderDiscount + "</ns:OrderDiscount>" +
                "<ns:OrderIsB2CPhone>0</ns:OrderIsB2CPhone>" +
                "<ns:Phone>" + Phone + "</ns:Phone>" +
                "<ns:Remarks></ns:Remarks>" +
                "<ns:Surcharges>" + Surcharges + "</ns:Surcharges>" +
                "</tem:ParaOrderMaster>" +
                "<tem:ParaOrderDetails>" +
                "<ns:PROP_REG_OrderDetails>" +
                "<ns:AgeList>" + AgeList + "</ns:AgeList>" +
                "<ns:ArrangementID>" + ArrangementID + "</ns:ArrangementID>" +
                "<ns:ArrangementName>" + ArrangementName + "</ns:ArrangementName>" +
                "<ns:BaseFare>" + BaseFare + "</ns:BaseFare>" +
                "<ns:BaseFareList>" + BaseFareList + "</ns:BaseFareList>" +
                "<ns:BusType>" + BusType + "</ns:BusType>" +
                "<ns:BusTypeName>" + BusTypeName + "</ns:BusTypeName>" +
                "<ns:CityTime>" + CityTime + "</ns:CityTime>" +
                "<ns:CompanyID>320</ns:CompanyID>" +
                "<ns:DiscPerAmount>" + DiscPerAmount + "</ns:DiscPerAmount>" +
                "<ns:DiscountSeatDetails>" + DiscountSeatDetails + "</ns:DiscountSeatDetails>" +
                "<ns:DropID>" + DropID + "</ns:DropID>" +
                "<ns:DropName>" + DropName + "</ns:DropName>" +
                "<ns:DropTime>" + DropTime + "</ns:DropTime>" +
                "<ns:FromCityId>" + FromCityId + "</ns:FromCityId>" +
                "<ns:FromCityName>" + FromCityName + "</ns:FromCityName>" +
                "<ns:ITS_SeatString>" + ITS_SeatString + "</ns:ITS_SeatString>" +
                "<ns:IsIncludeTax>" + IsIncludeTax + "</ns:IsIncludeTax>" +
                "<ns:JourneyDate>" + JourneyDate + "</ns:JourneyDate>" +
                "<ns:MainRouteName>" + MainRouteName + "</ns:MainRouteName>" +
                "<ns:OriginalAmount>" + OriginalAmount + "</ns:OriginalAmount>" +
                "<ns:PNRAmount>" + PNRAmount + "</ns:PNRAmount>" +
                "<ns:Passengerlist>" + Passengerlist + "</ns:Passengerlist>" +
                "<ns:PickUpID>" + PickUpID + "</ns:PickUpID>" +
                "<ns:PickupName>" + PickupName + "</ns:PickupName>" +
                "<ns:PickupTime>" + PickupTime + "</ns:PickupTime>" +
                "<ns:ReferenceNumber>" + ReferenceNumber + "</ns:ReferenceNumber>" +
                "<ns:Remarks></ns:Remarks>" +
                "<ns:RoundUpList>" + RoundUpList + "</ns:RoundUpList>" +
                "<ns:RouteId>" + RouteId + "</ns:RouteId>" +
                "<ns:RouteTime>" + RouteTime + "</ns:RouteTime>" +
                "<ns:RouteTimeId>" + RouteTimeId + "</ns:RouteTimeId>" +
                "<ns:STax>" + STax + "</ns:STax>" +
                "<ns:STaxRoundUp>" + STaxRoundUp + "</ns:STaxRoundUp>" +
                "<ns:SeatFares>" + SeatFares + "</ns:SeatFares>" +
                "<ns:SeatGenders>" + SeatGenders + "</ns:SeatGenders>" +
                "<ns:SeatList>" + SeatList + "</ns:SeatList>" +
                "<ns:SeatNames>" + SeatNames + "</ns:SeatNames>" +
                "<ns:ServiceTax>" + ServiceTax + "</ns:ServiceTax>" +
                "<ns:ServiceTaxList>" + ServiceTaxList + "</ns:ServiceTaxList>" +
                "<ns:ServiceTaxPer>" + ServiceTaxPer + "</ns:ServiceTaxPer>" +
                "<ns:ServiceTaxRoundUP>" + ServiceTaxRoundUp + "</ns:ServiceTaxRoundUP>" +
                "<ns:SubRoute>" + SubRoute + "</ns:SubRoute>" +
                "<ns:Surcharges>" + detailSurcharges + "</ns:Surcharges>" +
                "<ns:ToCityId>" + ToCityId + "</ns:ToCityId>" +
                "<ns:ToCityName>" + ToCityName + "</ns:ToCityName>" +
                "<ns:TotalPax>" + TotalPax + "</ns:TotalPax>" +
                "<ns:TotalSeaterAmt>" + TotalSeaterAmt + "</ns:TotalSeaterAmt>" +
                "<ns:TotalSeaters>" + TotalSeaters + "</ns:TotalSeaters>" +
                "<ns:TotalSemiSleeperAmt>" + TotalSemiSleeperAmt + "</ns:TotalSemiSleeperAmt>" +
                "<ns:TotalSemiSleepers>" + TotalSemiSleepers + "</ns:TotalSemiSleepers>" +
                "<ns:TotalSleeperAmt>" + TotalSleeperAmt + "</ns:TotalSleeperAmt>" +
                "<ns:TotalSleepers>" + TotalSleepers + "</ns:TotalSleepers>" +
                "</ns:PROP_REG_OrderDetails>" +
                "</tem:ParaOrderDetails>" +
                "</tem:Insert_Order>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
    }

    /**
     * Two-journey form of insertOrder: one ParaOrderMaster from the unsuffixed header arguments
     * and two PROP_REG_OrderDetails entries, the second built from the arguments ending in 2. The
     * header has no second set, so the coupon, the contact details, OrderAmount and OrderDiscount
     * appear once for both journeys.
     */
    public String insertOrderTwoOrders (int userId, String CouponCode, int CouponID, String EmailID, String MobileNo, String Name,
                                        double OrderAmount, double OrderDiscount, String Phone, String Surcharges, String AgeList, int ArrangementID,
                                        String ArrangementName, double BaseFare, String BaseFareList, int BusType, String BusTypeName, String CityTime,
                                        double DiscPerAmount, String DiscountSeatDetails, int DropID, String DropName, String DropTime, int FromCityId,
                                        String FromCityName, String ITS_SeatString, int IsIncludeTax, String JourneyDate, String MainRouteName,
                                        double OriginalAmount, double PNRAmount, String Passengerlist, int PickUpID, String PickupName, String PickupTime,
                                        String ReferenceNumber, String RoundUpList, int RouteId, String RouteTime, int RouteTimeId, double STax,
                                        double STaxRoundUp, String SeatFares, String SeatGenders, String SeatList, String SeatNames, double ServiceTax,
                                        String ServiceTaxList, String ServiceTaxPer, String ServiceTaxRoundUp, String SubRoute, String detailSurcharges,
                                        int ToCityId, String ToCityName, int TotalPax, double TotalSeaterAmt, int TotalSeaters, double TotalSemiSleeperAmt,
                                        int TotalSemiSleepers, double TotalSleeperAmt, int TotalSleepers,

                                        String AgeList2, int ArrangementID2, String ArrangementName2, double BaseFare2, String BaseFareList2,
                                        int BusType2, String BusTypeName2, String CityTime2, double DiscPerAmount2, String DiscountSeatDetails2,
                                        int DropID2, String DropName2, String DropTime2, int FromCityId2, String FromCityName2, String ITS_SeatString2,
                                        int IsIncludeTax2, String JourneyDate2, String MainRouteName2, double OriginalAmount2, double PNRAmount2,
                                        String Passengerlist2, int PickUpID2, String PickupName2, String PickupTime2, String ReferenceNumber2,
                                        String RoundUpList2, int RouteId2, String RouteTime2, int RouteTimeId2, double STax2, double STaxRoundUp2,
                                        String SeatFares2, String SeatGenders2, String SeatList2, String SeatNames2, double ServiceTax2,
                                        String ServiceTaxList2, String ServiceTaxPer2, String ServiceTaxRoundUp2, String SubRoute2,
                                        String detailSurcharges2, int ToCityId2, String ToCityName2, int TotalPax2, double TotalSeaterAmt2,
                                        int TotalSeaters2, double TotalSemiSleeperAmt2, int TotalSemiSleepers2, double TotalSleeperAmt2,
                                        int TotalSleepers2) {
        // The header and first-entry Strings are escaped exactly as in insertOrder.
        CouponCode = escapeXml(CouponCode);
        EmailID = escapeXml(EmailID);
        MobileNo = escapeXml(MobileNo);
        Name = escapeXml(Name);
        Phone = escapeXml(Phone);
        Surcharges = escapeXml(Surcharges);
        AgeList = escapeXml(AgeList);
        ArrangementName = escapeXml(ArrangementName);
        BaseFareList = escapeXml(BaseFareList);
        BusTypeName = escapeXml(BusTypeName);
        CityTime = escapeXml(CityTime);
        DiscountSeatDetails = escapeXml(DiscountSeatDetails);
        DropName = escapeXml(DropName);
        DropTime = escapeXml(DropTime);
        FromCityName = escapeXml(FromCityName);
        ITS_SeatString = escapeXml(ITS_SeatString);
        JourneyDate = escapeXml(JourneyDate);
        MainRouteName = escapeXml(MainRouteName);
        Passengerlist = escapeXml(Passengerlist);
        PickupName = escapeXml(PickupName);
        PickupTime = escapeXml(PickupTime);
        ReferenceNumber = escapeXml(ReferenceNumber);
        RoundUpList = escapeXml(RoundUpList);
        RouteTime = escapeXml(RouteTime);
        SeatFares = escapeXml(SeatFares);
        SeatGenders = escapeXml(SeatGenders);
        SeatList = escapeXml(SeatList);
        SeatNames = escapeXml(SeatNames);
        ServiceTaxList = escapeXml(ServiceTaxList);
        ServiceTaxPer = escapeXml(ServiceTaxPer);
        ServiceTaxRoundUp = escapeXml(ServiceTaxRoundUp);
        SubRoute = escapeXml(SubRoute);
        detailSurcharges = escapeXml(detailSurcharges);
        ToCityName = escapeXml(ToCityName);

        // Twenty-eight second-entry Strings are escaped here. Header-only arguments such as
        // CouponCode and EmailID have no second copy.
        AgeList2 = escapeXml(AgeList2);
        ArrangementName2 = escapeXml(ArrangementName2);
        BaseFareList2 = escapeXml(BaseFareList2);
        BusTypeName2 = escapeXml(BusTypeName2);
        CityTime2 = escapeXml(CityTime2);
        DiscountSeatDetails2 = escapeXml(DiscountSeatDetails2);
        DropName2 = escapeXml(DropName2);
        DropTime2 = escapeXml(DropTime2);
        FromCityName2 = escapeXml(FromCityName2);
        ITS_SeatString2 = escapeXml(ITS_SeatString2);
        JourneyDate2 = escapeXml(JourneyDate2);
        MainRouteName2 = escapeXml(MainRouteName2);
        Passengerlist2 = escapeXml(Passengerlist2);
        PickupName2 = escapeXml(PickupName2);
        PickupTime2 = escapeXml(PickupTime2);
        ReferenceNumber2 = escapeXml(ReferenceNumber2);
        RoundUpList2 = escapeXml(RoundUpList2);
        RouteTime2 = escapeXml(RouteTime2);
        SeatFares2 = escapeXml(SeatFares2);
        SeatGenders2 = escapeXml(SeatGenders2);
        SeatList2 = escapeXml(SeatList2);
        SeatNames2 = escapeXml(SeatNames2);
        ServiceTaxList2 = escapeXml(ServiceTaxList2);
        ServiceTaxPer2 = escapeXml(ServiceTaxPer2);
        ServiceTaxRoundUp2 = escapeXml(ServiceTaxRoundUp2);
        SubRoute2 = escapeXml(SubRoute2);
        detailSurcharges2 = escapeXml(detailSurcharges2);
        ToCityName2 = escapeXml(ToCityName2);

        // The two entries keep argument order inside ParaOrderDetails and share insertOrder's
        // alphabetical member layout, with CompanyID 320 fixed in both. The single ParaOrderMaster
        // and its Surcharges value cover both entries, while each entry has its own detail
        // Surcharges.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\" xmlns:ns=\"http://schemas.datacontract.org/2004/07/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:Insert_Order>" +
                "<tem:ParaComman>" +
                "<ns:ApplicationName>khairatravels</ns:ApplicationName>" +
                "<ns:ApplicationVersion>"+ AppConfig.applicationVersion +"</ns:ApplicationVersion>" +
                "<ns:ApplicationVersionCode>"+ AppConfig.applicationVersionCode +"</ns:ApplicationVersionCode>" +
                "<ns:DeviceID>"+ AppConfig.deviceId +"</ns:DeviceID>" +
                "<ns:DeviceOsVersion>"+ AppConfig.deviceOsVersion +"</ns:DeviceOsVersion>" +
                "<ns:RequestType>2</ns:RequestType>" +
                "<ns:UserId>"+ userId +"</ns:UserId>" +
                "<ns:VerifyCall>" +  verifyCall + "</ns:VerifyCall>" +
                "</tem:ParaComman>" +
                "<tem:ParaOrderMaster>" +
                "<ns:CouponCode>" + CouponCode + "</ns:CouponCode>" +
                "<ns:CouponID>" + CouponID + "</ns:CouponID>" +
                "<ns:EmailID>" + EmailID + "</ns:EmailID>" +
                "<ns:IsCardBooking>0</ns:IsCardBooking>" +
                "<ns:IsMobileSite>2</ns:IsMobileSite>" +
                "<ns:IsPhoneConfirm>0</ns:IsPhoneConfirm>" +
                "<ns:MobileNo>" + MobileNo + "</ns:MobileNo>" +
                "<ns:Name>" + Name + "</ns:Name>" +
                "<ns:OrderAmount>" + OrderAmount + "</ns:OrderAmount>" +
                "<ns:OrderDiscount>" + OrderDiscount + "</ns:OrderDiscount>" +
                "<ns:OrderIsB2CPhone>0</ns:OrderIsB2CPhone>" +
                "<ns:Phone>" + Phone + "</ns:Phone>" +
                "<ns:Remarks></ns:Remarks>" +
                "<ns:Surcharges>" + Surcharges + "</ns:Surcharges>" +
                "</tem:ParaOrderMaster>" +
                "<tem:ParaOrderDetails>" +
                "<ns:PROP_REG_OrderDetails>" +
                "<ns:AgeList>" + AgeList + "</ns:AgeList>" +
                "<ns:ArrangementID>" + ArrangementID + "</ns:ArrangementID>" +
                "<ns:ArrangementName>" + ArrangementName + "</ns:ArrangementName>" +
                "<ns:BaseFare>" + BaseFare + "</ns:BaseFare>" +
                "<ns:BaseFareList>" + BaseFareList + "</ns:BaseFareList>" +
                "<ns:BusType>" + BusType + "</ns:BusType>" +
                "<ns:BusTypeName>" + BusTypeName + "</ns:BusTypeName>" +
                "<ns:CityTime>" + CityTime + "</ns:CityTime>" +
                "<ns:CompanyID>320</ns:CompanyID>" +
                "<ns:DiscPerAmount>" + DiscPerAmount + "</ns:DiscPerAmount>" +
                "<ns:DiscountSeatDetails>" + DiscountSeatDetails + "</ns:DiscountSeatDetails>" +
                "<ns:DropID>" + DropID + "</ns:DropID>" +
                "<ns:DropName>" + DropName + "</ns:DropName>" +
                "<ns:DropTime>" + DropTime + "</ns:DropTime>" +
                "<ns:FromCityId>" + FromCityId + "</ns:FromCityId>" +
                "<ns:FromCityName>" + FromCityName + "</ns:FromCityName>" +
                "<ns:ITS_SeatString>" + ITS_SeatString + "</ns:ITS_SeatString>" +
                "<ns:IsIncludeTax>" + IsIncludeTax + "</ns:IsIncludeTax>" +
                "<ns:JourneyDate>" + JourneyDate + "</ns:JourneyDate>" +
                "<ns:MainRouteName>" + MainRouteName + "</ns:MainRouteName>" +
                "<ns:OriginalAmount>" + OriginalAmount + "</ns:OriginalAmount>" +
                "<ns:PNRAmount>" + PNRAmount + "</ns:PNRAmount>" +
                "<ns:Passengerlist>" + Passengerlist + "</ns:Passengerlist>" +
                "<ns:PickUpID>" + PickUpID + "</ns:PickUpID>" +
                "<ns:PickupName>" + PickupName + "</ns:PickupName>" +
                "<ns:PickupTime>" + PickupTime + "</ns:PickupTime>" +
                "<ns:ReferenceNumber>" + ReferenceNumber + "</ns:ReferenceNumber>" +
                "<ns:Remarks></ns:Remarks>" +
                "<ns:RoundUpList>" + RoundUpList + "</ns:RoundUpList>" +
                "<ns:RouteId>" + RouteId + "</ns:RouteId>" +
                "<ns:RouteTime>" + RouteTime + "</ns:RouteTime>" +
                "<ns:RouteTimeId>" + RouteTimeId + "</ns:RouteTimeId>" +
                "<ns:STax>" + STax + "</ns:STax>" +
                "<ns:STaxRoundUp>" + STaxRoundUp + "</ns:STaxRoundUp>" +
                "<ns:SeatFares>" + SeatFares + "</ns:SeatFares>" +
                "<ns:SeatGenders>" + SeatGenders + "</ns:SeatGenders>" +
                "<ns:SeatList>" + SeatList + "</ns:SeatList>" +
                "<ns:SeatNames>" + SeatNames + "</ns:SeatNames>" +
                "<ns:ServiceTax>" + ServiceTax + "</ns:ServiceTax>" +
                "<ns:ServiceTaxList>" + ServiceTaxList + "</ns:ServiceTaxList>" +
                "<ns:ServiceTaxPer>" + ServiceTaxPer + "</ns:ServiceTaxPer>" +
                "<ns:ServiceTaxRoundUP>" + ServiceTaxRoundUp + "</ns:ServiceTaxRoundUP>" +
                "<ns:SubRoute>" + SubRoute + "</ns:SubRoute>" +
                "<ns:Surcharges>" + detailSurcharges + "</ns:Surcharges>" +
                "<ns:ToCityId>" + ToCityId + "</ns:ToCityId>" +
                "<ns:ToCityName>" + ToCityName + "</ns:ToCityName>" +
                "<ns:TotalPax>" + TotalPax + "</ns:TotalPax>" +
                "<ns:TotalSeaterAmt>" + TotalSeaterAmt + "</ns:TotalSeaterAmt>" +
                "<ns:TotalSeaters>" + TotalSeaters + "</ns:TotalSeaters>" +
                "<ns:TotalSemiSleeperAmt>" + TotalSemiSleeperAmt + "</ns:TotalSemiSleeperAmt>" +
                "<ns:TotalSemiSleepers>" + TotalSemiSleepers + "</ns:TotalSemiSleepers>" +
                "<ns:TotalSleeperAmt>" + TotalSleeperAmt + "</ns:TotalSleeperAmt>" +
                "<ns:TotalSleepers>" + TotalSleepers + "</ns:TotalSleepers>" +
                "</ns:PROP_REG_OrderDetails>" +

                "<ns:PROP_REG_OrderDetails>" +
                "<ns:AgeList>" + AgeList2 + "</ns:AgeList>" +
                "<ns:ArrangementID>" + ArrangementID2 + "</ns:ArrangementID>" +
                "<ns:ArrangementName>" + ArrangementName2 + "</ns:ArrangementName>" +
                "<ns:BaseFare>" + BaseFare2 + "</ns:BaseFare>" +
                "<ns:BaseFareList>" + BaseFareList2 + "</ns:BaseFareList>" +
                "<ns:BusType>" + BusType2 + "</ns:BusType>" +
                "<ns:BusTypeName>" + BusTypeName2 + "</ns:BusTypeName>" +
                "<ns:CityTime>" + CityTime2 + "</ns:CityTime>" +
                "<ns:CompanyID>320</ns:CompanyID>" +
                "<ns:DiscPerAmount>" + DiscPerAmount2 + "</ns:DiscPerAmount>" +
                "<ns:DiscountSeatDetails>" + DiscountSeatDetails2 + "</ns:DiscountSeatDetails>" +
                "<ns:DropID>" + DropID2 + "</ns:DropID>" +
                "<ns:DropName>" + DropName2 + "</ns:DropName>" +
                "<ns:DropTime>" + DropTime2 + "</ns:DropTime>" +
                "<ns:FromCityId>" + FromCityId2 + "</ns:FromCityId>" +
                "<ns:FromCityName>" + FromCityName2 + "</ns:FromCityName>" +
                "<ns:ITS_SeatString>" + ITS_SeatString2 + "</ns:ITS_SeatString>" +
                "<ns:IsIncludeTax>" + IsIncludeTax2 + "</ns:IsIncludeTax>" +
                "<ns:JourneyDate>" + JourneyDate2 + "</ns:JourneyDate>" +
                "<ns:MainRouteName>" + MainRouteName2 + "</ns:MainRouteName>" +
                "<ns:OriginalAmount>" + OriginalAmount2 + "</ns:OriginalAmount>" +
                "<ns:PNRAmount>" + PNRAmount2 + "</ns:PNRAmount>" +
                "<ns:Passengerlist>" + Passengerlist2 + "</ns:Passengerlist>" +
                "<ns:PickUpID>" + PickUpID2 + "</ns:PickUpID>" +
                "<ns:PickupName>" + PickupName2 + "</ns:PickupName>" +
                "<ns:PickupTime>" + PickupTime2 + "</ns:PickupTime>" +
                "<ns:ReferenceNumber>" + ReferenceNumber2 + "</ns:ReferenceNumber>" +
                "<ns:Remarks></ns:Remarks>" +
                "<ns:RoundUpList>" + RoundUpList2 + "</ns:RoundUpList>" +
                "<ns:RouteId>" + RouteId2 + "</ns:RouteId>" +
                "<ns:RouteTime>" + RouteTime2 + "</ns:RouteTime>" +
                "<ns:RouteTimeId>" + RouteTimeId2 + "</ns:RouteTimeId>" +
                "<ns:STax>" + STax2 + "</ns:STax>" +
                "<ns:STaxRoundUp>" + STaxRoundUp2 + "</ns:STaxRoundUp>" +
                "<ns:SeatFares>" + SeatFares2 + "</ns:SeatFares>" +
                "<ns:SeatGenders>" + SeatGenders2 + "</ns:SeatGenders>" +
                "<ns:SeatList>" + SeatList2 + "</ns:SeatList>" +
                "<ns:SeatNames>" + SeatNames2 + "</ns:SeatNames>" +
                "<ns:ServiceTax>" + ServiceTax2 + "</ns:ServiceTax>" +
                "<ns:ServiceTaxList>" + ServiceTaxList2 + "</ns:ServiceTaxList>" +
                "<ns:ServiceTaxPer>" + ServiceTaxPer2 + "</ns:ServiceTaxPer>" +
                "<ns:ServiceTaxRoundUP>" + ServiceTaxRoundUp2 + "</ns:ServiceTaxRoundUP>" +
                "<ns:SubRoute>" + SubRoute2 + "</ns:SubRoute>" +
                "<ns:Surcharges>" + detailSurcharges2 + "</ns:Surcharges>" +
                "<ns:ToCityId>" + ToCityId2 + "</ns:ToCityId>" +
                "<ns:ToCityName>" + ToCityName2 + "</ns:ToCityName>" +
                "<ns:TotalPax>" + TotalPax2 + "</ns:TotalPax>" +
                "<ns:TotalSeaterAmt>" + TotalSeaterAmt2 + "</ns:TotalSeaterAmt>" +
                "<ns:TotalSeaters>" + TotalSeaters2 + "</ns:TotalSeaters>" +
                "<ns:TotalSemiSleeperAmt>" + TotalSemiSleeperAmt2 + "</ns:TotalSemiSleeperAmt>" +
                "<ns:TotalSemiSleepers>" + TotalSemiSleepers2 + "</ns:TotalSemiSleepers>" +
                "<ns:TotalSleeperAmt>" + TotalSleeperAmt2 + "</ns:TotalSleeperAmt>" +
                "<ns:TotalSleepers>" + TotalSleepers2 + "</ns:TotalSleepers>" +
                "</ns:PROP_REG_OrderDetails>" +

                "</tem:ParaOrderDetails>" +
                "</tem:Insert_Order>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
    }

}
