/*
 * Stand-in replacement of the app's booking server, which can't be had (stubs/ only): the web
 * pages its replies link to. Banner images are plain placeholders (one solid colour each), the
 * ticket and tracking pages are plain HTML. /PaymentGateway.aspx is a billing stand-in: it answers
 * every order as unpaid and sends it to the cancel page (Cancel_txn.jsp) unless a test called
 * BookingServer.markPaid, or a pass card already paid it all; then it sends it to its ticket page
 * (Ticket.aspx). These are the page names TicketPrintActivity tells apart.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class Pages implements HttpHandler {
    private final BookingServer server;
    private final BookingData d;

    Pages(BookingServer server, BookingData d) {
        this.server = server;
        this.d = d;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        if (path.matches("/img/banner\\d+\\.png")) {
            image(ex, Integer.parseInt(path.replaceAll("\\D", "")), Xml.num(q.getOrDefault("w", "")), Xml.num(q.getOrDefault("h", "")));
            return;
        }
        String order = q.getOrDefault("order", "");
        String redirect = null, html;
        synchronized (d) {
            BookingData.Order o = d.order(order);
            switch (path) {
                case "/PaymentGateway.aspx" -> {
                    redirect = o == null ? "/Error.aspx?order=" + order
                            : o.confirmed() ? "/Ticket.aspx?order=" + o.no : "/Cancel_txn.jsp?order=" + o.no;
                    html = "";
                }
                case "/Cancel_txn.jsp" -> html = page("Transaction cancelled", "<p>The payment for order " + Xml.esc(order)
                        + " was not completed. No money was taken.</p>");
                case "/Error.aspx" -> html = page("Payment error", "<p>There is no order " + Xml.esc(order) + ".</p>");
                case "/Ticket.aspx" -> html = o == null ? null : ticket(o);
                case "/BusTracking.aspx" -> {
                    BookingData.Leg l = d.leg(q.getOrDefault("pnr", ""));
                    html = l == null || l.order != o ? null : page("Track your bus", "<p>PNR " + l.pnr + ", "
                            + Xml.esc(d.cityName(l.trip.svc().from()) + " to " + d.cityName(l.trip.svc().to())) + "</p><p>"
                            + Xml.esc(d.trackText(l.trip)) + "</p>");
                }
                default -> html = null;
            }
        }
        if (redirect != null) {
            ex.getResponseHeaders().set("Location", server.baseUrl() + redirect);
            ex.sendResponseHeaders(302, -1);
            ex.close();
        } else if (html == null) {
            BookingServer.reply(ex, 404, "text/html; charset=utf-8", page("Not found", "<p>Nothing here.</p>"));
        } else {
            BookingServer.reply(ex, 200, "text/html; charset=utf-8", html);
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
    }

    private String ticket(BookingData.Order o) {
        StringBuilder b = new StringBuilder("<p>Order " + o.no + " for " + Xml.esc(o.name) + " (" + Xml.esc(o.mobile) + "), ");
        b.append(o.confirmed() ? "paid " + Xml.money(o.total) : "<b>payment pending: not a valid ticket</b>").append("</p>");
        for (BookingData.Leg l : o.legs) {
            BookingData.Service s = l.trip.svc();
            b.append("<table border=\"1\"><tr><td>PNR</td><td>").append(l.pnr)
                    .append("</td></tr><tr><td>Journey</td><td>").append(Xml.esc(d.cityName(s.from()) + " to " + d.cityName(s.to())))
                    .append(", ").append(l.trip.departs().format(BookingData.DMY_TIME))
                    .append("</td></tr><tr><td>Seats</td><td>").append(l.seats.isEmpty() ? "all cancelled" : String.join(", ", l.seats.keySet()))
                    .append(l.cancelled.isEmpty() ? "" : " (cancelled: " + String.join(", ", l.cancelled) + ")")
                    .append("</td></tr><tr><td>Boarding</td><td>").append(Xml.esc(l.board.name()))
                    .append("</td></tr><tr><td>Dropping</td><td>").append(Xml.esc(l.drop.name()))
                    .append("</td></tr><tr><td>Amount</td><td>").append(Xml.money(l.amount()))
                    .append(l.refunded > 0 ? " (refunded " + Xml.money(l.refunded) + ")" : "").append("</td></tr></table>");
        }
        return page("Ticket", b.toString());
    }

    private void image(HttpExchange ex, int id, int w, int h) throws IOException {
        BookingData.Banner banner = d.banners.stream().filter(b -> b.id() == id).findFirst().orElse(null);
        if (banner == null) {
            BookingServer.reply(ex, 404, "text/plain", "No banner " + id);
            return;
        }
        w = w <= 0 ? 640 : Math.min(w, 2000);
        h = h <= 0 ? 240 : Math.min(h, 2000);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Integer.parseInt(banner.colour().substring(1), 16));
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
