/*
 * Stand-in replacement of the app's SOAP booking server, which can't be had (stubs/ only):
 * its data, read from stubs/data/booking-data.txt, and its in-memory state (users, seat holds,
 * orders, card balances). Each BookingServer.start() reads the file afresh.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.*;

final class BookingData {
    record City(int id, String name, int order) {}
    record Point(int id, int city, String name, int minutes) {}
    record Seat(int id, String label, String deck, int row, int col, boolean berth, boolean ladies) {}
    record Layout(int id, String name, List<Seat> seats) {
        Seat seat(String label) {
            for (Seat s : seats) if (s.label().equalsIgnoreCase(label)) return s;
            return null;
        }
    }
    record Service(int id, int from, int to, LocalTime dep, LocalTime arr, Set<DayOfWeek> days,
                   int layout, boolean ac, int seatFare, int berthFare) {
        int fare(Seat s) { return s.berth() ? berthFare : seatFare; }
    }
    record Coupon(int id, String code, boolean percent, double value, double minFare, double max,
                  boolean auto, LocalDate until) {}
    record Banner(int id, int type, LocalDate from, LocalDate to, int seconds, String caption, String colour) {}

    /** One run of a service on one date. Its token is the ReferenceNumber the app hands back. */
    record Trip(Service svc, LocalDate date) {
        String token() { return "KT" + svc.id() + "-" + date.format(DateTimeFormatter.BASIC_ISO_DATE); }
        int routeTimeId() { return Integer.parseInt(date.format(DateTimeFormatter.BASIC_ISO_DATE)) * 100 + svc.id(); }
        LocalDateTime departs() { return date.atTime(svc.dep()); }
        LocalDateTime arrives() {
            LocalDateTime a = date.atTime(svc.arr());
            return a.isBefore(departs()) ? a.plusDays(1) : a;
        }
    }

    static final class Card { int id; String number, holder, mobile, otp; double balance; }
    static final class User { int id; String name, email, mobile, gender, password, code; boolean verified; }
    static final class Hold { String id, who; Trip trip; Map<String, String> seats; long until; }
    static final class Order {
        int no, custId;
        String name, email, mobile, coupon = "", cardNo = "";
        double total, cardPaid;
        boolean paid;
        long created;
        final List<Leg> legs = new ArrayList<>();
        boolean confirmed() { return paid || total - cardPaid < 0.005; }
    }
    static final class Leg {
        Order order;
        int detailId, pnr;
        Trip trip;
        Point board, drop;
        final Map<String, String> seats = new LinkedHashMap<>();   // active seat -> gender M/F
        final Map<String, Double> paid = new HashMap<>();           // seat -> amount paid for it
        final List<String> cancelled = new ArrayList<>();
        double refunded;
        double amount() {
            double a = 0;
            for (String s : seats.keySet()) a += paid.get(s);
            return a;
        }
    }

    /** Fare of some seats with a coupon and tax: totals and per-seat lists. */
    static final class Price {
        double[] base, tax, round;
        double baseTotal, discount, taxRaw, taxTotal, roundUp, payable;
        Coupon coupon;
        String message = "";
    }

    static final Pattern TOKEN = Pattern.compile("KT(\\d+)-(\\d{8})");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    static final DateTimeFormatter DMY_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.ENGLISH);

    final Map<String, String> settings = new HashMap<>();
    final Map<String, String> texts = new HashMap<>();
    final Map<Integer, City> cities = new LinkedHashMap<>();
    final List<Point> points = new ArrayList<>();
    final Map<Integer, Layout> layouts = new HashMap<>();
    final Map<Integer, Service> services = new LinkedHashMap<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<Card> cards = new ArrayList<>();
    final List<Banner> banners = new ArrayList<>();
    final List<String[]> contacts = new ArrayList<>();
    final TreeMap<Integer, Integer> policy = new TreeMap<>();    // hours before departure -> refund %
    String[] version, colours;

    final List<User> users = new ArrayList<>();
    final List<Hold> holds = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Map<Integer, Leg> legsByPnr = new HashMap<>();
    int nextUser = 1, nextOrder = 100001, nextDetail = 200001, nextPnr = 5001, nextHold = 1001;

    static BookingData load(Path file) throws IOException {
        BookingData d = new BookingData();
        Map<Integer, List<Seat>> seats = new HashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "setting" -> d.settings.put(f[1], f[2]);
                case "text" -> d.texts.put(f[1], f[2]);
                case "version" -> d.version = f;
                case "colours" -> d.colours = f;
                case "city" -> d.cities.put(i(f[1]), new City(i(f[1]), f[2], i(f[3])));
                case "point" -> d.points.add(new Point(i(f[1]), i(f[2]), f[3], i(f[4])));
                case "layout" -> {
                    List<Seat> list = seats.computeIfAbsent(i(f[1]), k -> new ArrayList<>());
                    d.layouts.put(i(f[1]), new Layout(i(f[1]), f[2], list));
                }
                case "deck" -> {
                    List<Seat> list = seats.computeIfAbsent(i(f[1]), k -> new ArrayList<>());
                    boolean berth = f[3].equals("berth");
                    for (int r = 4; r < f.length; r++) {
                        String[] cells = f[r].trim().split("\\s+");
                        for (int c = 0; c < cells.length; c++) {
                            if (cells[c].equals(".")) continue;
                            boolean ladies = cells[c].endsWith("*");
                            String label = ladies ? cells[c].substring(0, cells[c].length() - 1) : cells[c];
                            int row = berth ? 2 * (r - 4) + 1 : r - 3;
                            list.add(new Seat(list.size() + 1, label, f[2], row, c + 1, berth, ladies));
                        }
                    }
                }
                case "service" -> {
                    Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
                    for (String day : f[6].split(",")) {
                        if (day.equals("DAILY")) days.addAll(EnumSet.allOf(DayOfWeek.class));
                        else for (DayOfWeek w : DayOfWeek.values()) if (w.name().startsWith(day)) days.add(w);
                    }
                    d.services.put(i(f[1]), new Service(i(f[1]), i(f[2]), i(f[3]), LocalTime.parse(f[4]),
                            LocalTime.parse(f[5]), days, i(f[7]), f[8].equals("AC"), i(f[9]), i(f[10])));
                }
                case "coupon" -> d.coupons.add(new Coupon(i(f[1]), f[2], f[3].equals("P"), Double.parseDouble(f[4]),
                        Double.parseDouble(f[5]), Double.parseDouble(f[6]), f[7].equals("1"), LocalDate.parse(f[8])));
                case "card" -> {
                    Card c = new Card();
                    c.id = i(f[1]); c.number = f[2]; c.holder = f[3]; c.mobile = f[4]; c.balance = Double.parseDouble(f[5]);
                    d.cards.add(c);
                }
                case "user" -> {
                    User u = new User();
                    u.id = i(f[1]); u.name = f[2]; u.email = f[3]; u.mobile = f[4]; u.gender = f[5]; u.password = f[6];
                    u.verified = true;
                    d.users.add(u);
                    d.nextUser = Math.max(d.nextUser, u.id + 1);
                }
                case "banner" -> d.banners.add(new Banner(i(f[1]), i(f[2]), LocalDate.parse(f[3]), LocalDate.parse(f[4]),
                        i(f[5]), f[6], f[7]));
                case "policy" -> d.policy.put(i(f[1]), i(f[2]));
                case "contact" -> d.contacts.add(f);
                default -> throw new IOException("Unknown record in " + file + ": " + line);
            }
        }
        return d;
    }

    private static int i(String s) { return Integer.parseInt(s.trim()); }

    int setting(String name) { return Integer.parseInt(settings.get(name)); }

    /** dd-MM-yyyy (search) or yyyy-MM-dd (orders, cancellation); null when neither. */
    static LocalDate date(String s) {
        try {
            s = s.trim().replace('/', '-');
            return s.matches("\\d{4}-.*") ? LocalDate.parse(s) : LocalDate.parse(s, DMY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    String cityName(int id) {
        City c = cities.get(id);
        return c == null ? "" : c.name();
    }

    Layout layout(Trip t) { return layouts.get(t.svc().layout()); }

    Trip trip(int serviceId, LocalDate date) {
        Service s = services.get(serviceId);
        return s == null || date == null || !s.days().contains(date.getDayOfWeek()) ? null : new Trip(s, date);
    }

    /** The trip whose token appears in any of these texts. */
    Trip trip(List<String> texts) {
        for (String t : texts) {
            Matcher m = TOKEN.matcher(t);
            if (m.find()) return trip(i(m.group(1)), date(m.group(2).replaceAll("(\\d{4})(\\d\\d)(\\d\\d)", "$1-$2-$3")));
        }
        return null;
    }

    /** A RouteTimeID (yyyyMMdd * 100 + service) sent where the token was expected. */
    Trip tripFromRouteTimeId(String s) {
        if (!s.matches("\\d{10}")) return null;
        long v = Long.parseLong(s);
        return trip((int) (v % 100), date(String.valueOf(v / 100).replaceAll("(\\d{4})(\\d\\d)(\\d\\d)", "$1-$2-$3")));
    }

    /** The layout's seat labels named in text ("L1,M|L2,F", "L1,M,450,22.5,472.5#L2,..."), each with a gender. */
    static Map<String, String> seatsIn(String text, Layout l) {
        Map<String, String> out = new LinkedHashMap<>();
        String last = null;
        for (String tok : text.split("[^A-Za-z0-9]+")) {
            Seat s = l.seat(tok);
            if (s != null) {
                last = s.label();
                out.putIfAbsent(last, "M");
            } else if (last != null && tok.matches("(?i)F|Female")) {
                out.put(last, "F");
                last = null;
            } else if (last != null && tok.matches("(?i)M|Male")) {
                last = null;
            }
        }
        return out;
    }

    /** Seats of a trip held by a live block or an order: seat -> {owner ("H:who" or "O:order"), gender}. */
    Map<String, String[]> taken(Trip t) {
        long now = System.currentTimeMillis();
        Map<String, String[]> out = new HashMap<>();
        for (Hold h : holds) {
            if (h.trip.equals(t) && h.until > now) h.seats.forEach((s, g) -> out.put(s, new String[] {"H:" + h.who, g}));
        }
        long hold = setting("orderHoldMinutes") * 60_000L;
        for (Order o : orders) {
            if (!o.confirmed() && o.created + hold < now) continue;
            for (Leg l : o.legs) {
                if (l.trip.equals(t)) l.seats.forEach((s, g) -> out.put(s, new String[] {"O:" + o.no, g}));
            }
        }
        return out;
    }

    Coupon coupon(String code) {
        for (Coupon c : coupons) if (c.code().equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    /** Prices seats of these base fares with the coupon (if any); tax on the discounted fare, rounded up. */
    Price price(double[] bases, String code) {
        Price p = new Price();
        int n = bases.length;
        p.base = bases;
        p.tax = new double[n];
        p.round = new double[n];
        for (double b : bases) p.baseTotal += b;
        Coupon c = code == null || code.isBlank() ? null : coupon(code);
        if (code != null && !code.isBlank()) {
            if (c == null) p.message = "Invalid coupon code " + code;
            else if (c.until().isBefore(LocalDate.now())) p.message = "Coupon " + c.code() + " has expired";
            else if (p.baseTotal < c.minFare()) p.message = "Coupon " + c.code() + " needs a fare of at least " + Xml.money(c.minFare());
            else {
                p.coupon = c;
                p.discount = Xml.round2(Math.min(c.percent() ? p.baseTotal * c.value() / 100 : c.value(),
                        Math.min(c.max(), p.baseTotal)));
                p.message = "Coupon " + c.code() + " applied: you save " + Xml.money(p.discount);
            }
        }
        double pct = setting("taxPercent");
        for (int i = 0; i < n; i++) {
            double share = p.baseTotal == 0 ? 0 : p.discount * bases[i] / p.baseTotal;
            p.tax[i] = Xml.round2((bases[i] - share) * pct / 100);
            p.taxRaw += p.tax[i];
        }
        p.taxRaw = Xml.round2(p.taxRaw);
        p.taxTotal = Math.ceil(p.taxRaw - 0.0001);
        p.roundUp = Xml.round2(p.taxTotal - p.taxRaw);
        for (int i = 0; i < n; i++) p.round[i] = Xml.round2(p.taxRaw == 0 ? 0 : p.roundUp * p.tax[i] / p.taxRaw);
        p.payable = Xml.round2(p.baseTotal - p.discount + p.taxTotal);
        return p;
    }

    /** Refund percent for cancelling now, or -1 once the bus has left. */
    int refundPercent(Trip t) {
        long minutes = ChronoUnit.MINUTES.between(LocalDateTime.now(), t.departs());
        if (minutes < 0) return -1;
        Map.Entry<Integer, Integer> e = policy.floorEntry((int) (minutes / 60));
        return e == null ? 0 : e.getValue();
    }

    User userByEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    Card card(String number) {
        for (Card c : cards) if (c.number.equals(number.replace(" ", ""))) return c;
        return null;
    }

    Order order(String no) {
        String n = no.trim().startsWith("M") ? no.trim().substring(1) : no.trim();
        for (Order o : orders) if (String.valueOf(o.no).equals(n)) return o;
        return null;
    }

    Leg leg(String pnr) { return legsByPnr.get(Xml.num(pnr)); }

    /** Where the bus of this trip is now, worked out from the clock. */
    String trackText(Trip t) {
        LocalDateTime now = LocalDateTime.now();
        String from = cityName(t.svc().from()), to = cityName(t.svc().to());
        if (now.isBefore(t.departs())) return "The bus leaves " + from + " at " + t.departs().format(DMY_TIME);
        if (now.isAfter(t.arrives())) return "The bus reached " + to + " at " + t.arrives().format(DMY_TIME);
        long done = ChronoUnit.MINUTES.between(t.departs(), now), all = ChronoUnit.MINUTES.between(t.departs(), t.arrives());
        return "On the way from " + from + " to " + to + ", " + (100 * done / Math.max(1, all)) + "% of the route covered";
    }
}
