/*
 * Stand-in replacement of the app's SOAP booking server, which can't be had (stubs/ only).
 * An in-process HTTP server on 127.0.0.1: the tempuri SOAP endpoint (serviceUrl), the second
 * endpoint for insertException (exceptionServiceUrl) and the pages its replies link to (Pages).
 * Its data comes from stubs/data/booking-data.txt; its state lives in memory, per instance.
 * SMS and mails go to outbox() and System.out instead.
 */
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BookingServer {
    private static final String TEMPURI = "http://tempuri.org/";
    private static final String APP_API = "http://soap-service.example/app-api/service/";

    private final HttpServer http;
    private final BookingData data;
    private final Operations operations;
    private final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    final List<String> feedbacks = Collections.synchronizedList(new ArrayList<>());
    private final List<String> exceptionReports = Collections.synchronizedList(new ArrayList<>());

    /** Starts a server on this port of 127.0.0.1 (0 = any free port), with the data file read afresh. */
    public static BookingServer start(int port) {
        try {
            return new BookingServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BookingServer(int port) throws IOException {
        data = BookingData.load(Path.of("stubs/data/booking-data.txt"));
        operations = new Operations(this, data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/Service.asmx", ex -> soap(ex, false));
        http.createContext("/AppApi/Service.asmx", ex -> soap(ex, true));
        http.createContext("/", new Pages(this, data));
        http.start();
        System.out.println("[stub] booking server at " + baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The SOAP endpoint of every tempuri operation. */
    public String serviceUrl() {
        return baseUrl() + "/Service.asmx";
    }

    /** The SOAP endpoint of insertException. */
    public String exceptionServiceUrl() {
        return baseUrl() + "/AppApi/Service.asmx";
    }

    public void stop() {
        http.stop(0);
    }

    /** The only way an order becomes paid: after this its payment page leads to its ticket. */
    public void markPaid(String orderId) {
        synchronized (data) {
            BookingData.Order o = data.order(orderId);
            if (o == null) throw new IllegalArgumentException("No order " + orderId);
            o.paid = true;
        }
    }

    /** Every SMS and mail the real server would have sent, one line each with recipient and code. */
    public List<String> outbox() {
        synchronized (outbox) {
            return List.copyOf(outbox);
        }
    }

    public List<String> feedbacks() {
        synchronized (feedbacks) {
            return List.copyOf(feedbacks);
        }
    }

    public List<String> exceptionReports() {
        synchronized (exceptionReports) {
            return List.copyOf(exceptionReports);
        }
    }

    void send(String line) {
        outbox.add(line);
        System.out.println("[stub] " + line);
    }

    String paymentUrl(int order) {
        return baseUrl() + "/PaymentGateway.aspx?order=" + order;
    }

    String ticketUrl(int order) {
        return baseUrl() + "/Ticket.aspx?order=" + order;
    }

    String trackUrl(int order, int pnr) {
        return baseUrl() + "/BusTracking.aspx?order=" + order + "&pnr=" + pnr;
    }

    private void soap(HttpExchange ex, boolean exceptionEndpoint) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            reply(ex, 405, "text/plain", "POST a SOAP 1.1 envelope here");
            return;
        }
        Element op;
        try {
            op = Xml.operation(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            op = null;
        }
        if (op == null) {
            reply(ex, 400, "text/plain", "Not a SOAP envelope");
            return;
        }
        String name = op.getLocalName();
        Xml.Reply r = new Xml.Reply();
        try {
            if (exceptionEndpoint != name.equals("insertException")) {
                r.status(0, "Operation " + name + " is not served at this endpoint");
            } else if (exceptionEndpoint) {
                exceptionReports.add(Xml.get(op, "app_name") + " " + Xml.get(op, "app_version") + " at "
                        + Xml.get(op, "exception_datetime") + " in " + Xml.get(op, "activity_name") + " (user "
                        + Xml.get(op, "username") + ", device " + Xml.get(op, "device_info") + "): "
                        + Xml.get(op, "exception_stack"));
                r.row("return", "response", "OK");
            } else {
                operations.handle(name, op, r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", "Stub server error: " + e);
            return;
        }
        reply(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + name + "Response xmlns=\"" + (exceptionEndpoint ? APP_API : TEMPURI) + "\"><" + name + "Result>"
                + r.body + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>");
    }

    static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
