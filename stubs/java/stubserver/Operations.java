/*
 * Stand-in replacement of the app's SOAP booking server, which can't be had (stubs/ only):
 * one handler per operation. Each reads the request fields by local name and answers with the
 * tables the app's parsers read; the comment above a handler names the tables and their children.
 * Business errors are Status 0 with a message, never a SOAP Fault. REPLIES.md lists them all.
 */
package stubserver;

import java.time.*;
import java.util.*;

import org.w3c.dom.Element;

import stubserver.BookingData.*;
import stubserver.Xml.Reply;

final class Operations {
    private final BookingServer server;
    private final BookingData d;
    private final Random random = new Random();

    Operations(BookingServer server, BookingData d) {
        this.server = server;
        this.d = d;
    }

    void handle(String op, Element q, Reply r) {
        synchronized (d) {
            switch (op) {
                case "ApplicationSplashScreenList" -> splash(q, r);
                case "ApplicationVersionCheck" -> version(q, r);
                case "GetApplicationExtraSettings" -> extraSettings(r);
                case "GetSources_B2CV2" -> sources(r);
                case "GetDestinationsBasedOnSource" -> destinations(q, r);
                case "GetAvailableRoutes_STax" -> routes(q, r);
                case "GetSeatArrangementDetails_STax" -> seats(q, r);
                case "FetchDefaultDiscountCoupon" -> defaultCoupon(r);
                case "ApplyDiscountCoupon" -> applyCoupon(q, r);
                case "BlockSeatV2" -> block(q, r);
                case "Insert_Order" -> insertOrder(q, r);
                case "MyBookingLogin" -> login(q, r);
                case "B2C_CheckValidConfirmPass" -> checkPass(q, r);
                case "GetCardCustomerResendOTP" -> resendOtp(q, r);
                case "B2C_ConfirmPassBookingV2" -> passBooking(q, r);
                case "Fetch_MyBookings" -> myBookings(q, r);
                case "GetPassengerJourneyDetail" -> journeyDetail(q, r);
                case "CancellationDetails" -> cancellationDetails(q, r);
                case "PartialCancellationDetails" -> partialDetails(q, r);
                case "ConfirmCancellation" -> confirmCancellation(q, r);
                case "PartialConfirmCancellation" -> partialConfirm(q, r);
                case "GetCancellationPolicy" -> policy(r);
                case "GetBusLocation" -> busLocation(q, r);
                case "ApplicationRegistration" -> register(q, r);
                case "ApplicationVerifyVerificationCode" -> verify(q, r);
                case "ForgetPassword" -> forgotPassword(q, r);
                case "Send_Feedback" -> feedback(q, r);
                case "GetCompanyAboutus" -> r.row("GetCompanyAboutus", "AboutUs", d.texts.get("about")).status(1, "OK");
                case "GetTermsAndConditions" -> r.row("GetTermsAndConditions", "TermsAndConditions", d.texts.get("terms")).status(1, "OK");
                case "ContactDetailsList" -> contacts(q, r);
                default -> r.status(0, "Unknown operation " + op);
            }
        }
    }

    // ---- start, settings, search ----

    // SplashScreen{IM_ID, IM_Type (1 popup, 2 bottom, 4 list), IM_Message (image URL), IM_FromDate, IM_ToDate,
    // IM_Duration (seconds)} per banner shown on CurrentDate; StatusMessage{Status, StatusMessage}.
    private void splash(Element q, Reply r) {
        LocalDate day = BookingData.date(Xml.get(q, "CurrentDate"));
        if (day == null) day = LocalDate.now();
        int w = Xml.num(Xml.get(q, "Width")), h = Xml.num(Xml.get(q, "Height"));
        String size = w > 0 && h > 0 ? "?w=" + w + "&h=" + h : "";
        for (BookingData.Banner b : d.banners) {
            if (day.isBefore(b.from()) || day.isAfter(b.to())) continue;
            r.row("SplashScreen", "IM_ID", b.id(), "IM_Type", b.type(),
                    "IM_Message", server.baseUrl() + "/img/banner" + b.id() + ".png" + size,
                    "IM_FromDate", b.from().toString(), "IM_ToDate", b.to().toString(), "IM_Duration", b.seconds());
        }
        r.status(1, "OK");
    }

    private void version(Element q, Reply r) {
        int installed = Xml.num(Xml.get(q, "ApplicationVersionCode"));
        int latest = Integer.parseInt(d.version[1]);
        r.row("ApplicationVersion", "AppName", d.settings.get("companyName"), "VersionName", d.version[2],
                "VersionCode", latest, "AppDownloadType", Integer.parseInt(d.version[3]), "WhatsNew", d.version[4],
                "IsDisplayDisplay", installed < latest ? 1 : 0, "IsApplicationUploading", 0, "UploadingMessage", "",
                "IsSurcharge", 0);
        r.status(1, installed < latest ? "Version " + d.version[2] + " is available" : "You are using the latest version");
    }

    private void extraSettings(Reply r) {
        r.row("IB2C_SeatLayoutColor", "id", 1, "Available", d.colours[1], "Booked", d.colours[2],
                "Ladies", d.colours[3], "Selected", d.colours[4]).status(1, "OK");
    }

    private void sources(Reply r) {
        d.cities.values().stream().sorted(Comparator.comparingInt(City::order)).forEach(c ->
                r.row("ITSSources", "CM_CityID", c.id(), "CM_CityName", c.name(), "CM_OrderBy", c.order()));
        r.status(1, "OK");
    }

    private void destinations(Element q, Reply r) {
        int from = Xml.num(Xml.get(q, "SourceID"));
        if (!d.cities.containsKey(from)) {
            r.status(0, "Unknown source city");
            return;
        }
        d.cities.values().stream().sorted(Comparator.comparingInt(City::order))
                .filter(c -> d.services.values().stream().anyMatch(s -> s.from() == from && s.to() == c.id()))
                .forEach(c -> r.row("ITSDestinations", "CM_CityID", c.id(), "CM_CityName", c.name()));
        r.status(1, "OK");
    }

    private void routes(Element q, Reply r) {
        int from = Xml.num(Xml.get(q, "FromID")), to = Xml.num(Xml.get(q, "ToID"));
        LocalDate date = BookingData.date(Xml.get(q, "JourneyDate"));
        if (date == null || date.isBefore(LocalDate.now())) {
            r.status(0, date == null ? "Invalid journey date" : "The journey date has passed");
            return;
        }
        double pct = d.setting("taxPercent");
        int count = 0;
        for (Service s : d.services.values()) {
            Trip t = s.from() == from && s.to() == to ? d.trip(s.id(), date) : null;
            if (t == null) continue;
            count++;
            Layout l = d.layout(t);
            boolean seats = l.seats().stream().anyMatch(x -> !x.berth()), berths = l.seats().stream().anyMatch(Seat::berth);
            double seat = seats ? s.seatFare() : 0, berth = berths ? s.berthFare() : 0;
            double seatTax = Xml.round2(seat * pct / 100), berthTax = Xml.round2(berth * pct / 100);
            double ac = s.ac() ? 1 : 0, nonAc = 1 - ac;
            String dep = s.dep().format(BookingData.TIME);
            r.row("AllRouteBusLists", "CompanyID", d.setting("companyId"), "CompanyName", d.settings.get("companyName"),
                    "FromCityId", from, "FromCityName", d.cityName(from), "ToCityId", to, "ToCityName", d.cityName(to),
                    "RouteID", s.id(), "RouteTimeID", t.routeTimeId(), "RouteName", d.cityName(from) + " - " + d.cityName(to),
                    "RouteTime", dep, "CityTime", dep, "ArrivalTime", s.arr().format(BookingData.TIME),
                    "BusType", s.ac() ? 1 : 2, "BusTypeName", (s.ac() ? "AC " : "Non-AC ") + l.name(),
                    "BookingDate", date.format(BookingData.DMY), "ArrangementID", l.id(), "ArrangementName", l.name(),
                    "AcSeatRate", ac * (seat + seatTax), "AcSleeperRate", ac * (berth + berthTax), "AcSlumberRate", 0.0,
                    "NonAcSeatRate", nonAc * (seat + seatTax), "NonAcSleeperRate", nonAc * (berth + berthTax), "NonAcSlumberRate", 0.0,
                    "AcSeatServiceTax", ac * seatTax, "AcSlpServiceTax", ac * berthTax, "AcSlmbServiceTax", 0.0,
                    "NonAcSeatServiceTax", nonAc * seatTax, "NonAcSlpServiceTax", nonAc * berthTax, "NonAcSlmbServiceTax", 0.0,
                    "BaseAcSeat", ac * seat, "BaseAcSlp", ac * berth, "BaseAcSlmb", 0.0,
                    "BaseNonAcSeat", nonAc * seat, "BaseNonAcSlp", nonAc * berth, "BaseNonAcSlmb", 0.0,
                    "BoardingPoints", points(s.from(), s.dep(), 1), "DroppingPoints", points(s.to(), s.arr(), -1),
                    "EmptySeats", l.seats().size() - d.taken(t).size(), "ReferenceNumber", t.token(),
                    "RouteAmenities", s.ac() ? "AC, Water bottle, Charging point" : "Water bottle",
                    "ServiceTax", Xml.money(pct), "ServiceTaxRoundUp", "1", "IsIncludeTax", 0,
                    "BusSeatType", seats && berths ? 2 : berths ? 1 : 0, "IsSameDay", s.arr().isBefore(s.dep()) ? 1 : 0);
        }
        r.status(1, count == 0 ? "No bus runs on this route on " + date.format(BookingData.DMY) : "OK");
    }

    /** "id|name|time#..." for a city's points; boarding times count from departure, dropping back from arrival. */
    private String points(int city, LocalTime base, int sign) {
        List<String> out = new ArrayList<>();
        for (Point p : d.points) {
            if (p.city() == city) out.add(p.id() + "|" + p.name() + "|" + base.plusMinutes(sign * p.minutes()).format(BookingData.TIME));
        }
        if (sign < 0) Collections.reverse(out);
        return String.join("#", out);
    }

    // ITSSeatDetails per seat: SeatID, SeatNo, IsLadiesSeat Y/N, SeatType, SeatCategory (0 seat, 1 berth), SeatRate
    // (0 when taken), Row, Column, RowSpan, ColumnSpan, BlockType, UpLowBerth LB/UB, Available Y/N, IsLowPrice,
    // ServiceTax, TotalFare, BaseFare, StrMsg, Surcharges.
    private void seats(Element q, Reply r) {
        Trip t = d.trip(List.of(Xml.get(q, "ReferenceNumber")));
        if (t == null) {
            r.status(0, "Unknown service");
            return;
        }
        Map<String, String[]> taken = d.taken(t);
        double pct = d.setting("taxPercent");
        for (Seat s : d.layout(t).seats()) {
            String[] by = taken.get(s.label());
            int fare = t.svc().fare(s);
            double tax = Xml.round2(fare * pct / 100);
            r.row("ITSSeatDetails", "SeatID", s.id(), "SeatNo", s.label(),
                    "IsLadiesSeat", (by == null ? s.ladies() : "F".equals(by[1])) ? "Y" : "N",
                    "SeatType", s.berth() ? 2 : 1, "SeatCategory", s.berth() ? 1 : 0, "SeatRate", by == null ? fare : 0,
                    "Row", s.row(), "Column", s.col(), "RowSpan", s.berth() ? 2 : 0, "ColumnSpan", 0, "BlockType", 0,
                    "UpLowBerth", s.deck(), "Available", by == null ? "Y" : "N", "IsLowPrice", 0,
                    "ServiceTax", tax, "TotalFare", fare + tax, "BaseFare", (double) fare, "StrMsg", "", "Surcharges", "");
        }
        r.status(1, "OK");
    }

    // ---- coupons, blocks, orders ----

    // DefaultDiscountCoupon{CouponCode} (the default coupon valid today, or ""); StatusMessage.
    private void defaultCoupon(Reply r) {
        String code = "";
        for (BookingData.Coupon c : d.coupons) {
            if (c.auto() && !c.until().isBefore(LocalDate.now())) {
                code = c.code();
                break;
            }
        }
        r.row("DefaultDiscountCoupon", "CouponCode", code).status(1, code.isEmpty() ? "No default coupon" : "OK");
    }

    // DefaultDiscountCoupon per leg (JourneyType 1 onward, 2 return): CouponId, CouponCode, CouponMsg, TotalBaseFare
    // (the base after the discount: the payment screens add TotalDiscount back to show the base before it),
    // TotalStaxWithOutRoundUp, TotalStax, Totalpayableamount, TotalDiscount, STaxRoundUpAmount, BaseFareList,
    // ServiceTaxList, RoundUpList, SeatStringPara (token:seats), DiscountStatus; StatusMessage (0 = coupon refused).
    private void applyCoupon(Element q, Reply r) {
        String code = Xml.get(q, "CouponCode");
        int legs = Xml.num(Xml.get(q, "JourneyType")) == 2 ? 2 : 1;
        String message = "";
        boolean refused = false;
        for (int k = 1; k <= legs; k++) {
            String sfx = k == 1 ? "" : "_Return", seatText = Xml.get(q, "SeatDetails" + sfx);
            Trip t = d.trip(List.of(Xml.get(q, "ReferenceNumber" + sfx), seatText));
            Map<String, String> seats = t == null ? Map.of() : BookingData.seatsIn(seatText, d.layout(t));
            double[] bases;
            if (!seats.isEmpty()) {
                bases = seats.keySet().stream().mapToDouble(s -> t.svc().fare(d.layout(t).seat(s))).toArray();
            } else {   // service not named: price the client's amount
                String pre = k == 1 ? "Onward" : "Return";
                int n = Math.max(1, Xml.num(Xml.get(q, pre + "SeatTotal")));
                bases = new double[n];
                Arrays.fill(bases, Xml.round2(Xml.dbl(Xml.get(q, pre + "TotalAmount")) / n));
            }
            Price p = d.price(bases, code);
            message = p.message;
            refused |= p.coupon == null && !code.isBlank();
            r.row("DefaultDiscountCoupon", "JourneyType", k, "CouponId", p.coupon == null ? 0 : p.coupon.id(),
                    "CouponCode", p.coupon == null ? "" : p.coupon.code(), "CouponMsg", p.message,
                    "TotalBaseFare", Xml.round2(p.baseTotal - p.discount), "TotalStaxWithOutRoundUp", p.taxRaw, "TotalStax", p.taxTotal,
                    "Totalpayableamount", p.payable, "TotalDiscount", p.discount, "STaxRoundUpAmount", p.roundUp,
                    "BaseFareList", list(p.base), "ServiceTaxList", list(p.tax), "RoundUpList", list(p.round),
                    "SeatStringPara", t == null ? "" : t.token() + ":" + String.join(",", seats.keySet()),
                    "DiscountStatus", p.coupon == null ? 0 : 1);
        }
        r.status(refused ? 0 : 1, message.isEmpty() ? "OK" : message);
    }

    private static String list(double[] v) {
        List<String> out = new ArrayList<>();
        for (double x : v) out.add(Xml.money(x));
        return String.join(",", out);
    }

    private static String who(String email, String mobile) {
        return email.isBlank() ? mobile.trim() : email.trim().toLowerCase();
    }

    // ITSBlockSeatV2{BlockID ("0" = failed), Status (1/0), Message}; StatusMessage.
    private void block(Element q, Reply r) {
        String ref = Xml.get(q, "ReferenceNumber"), who = who(Xml.get(q, "Email"), Xml.get(q, "Phone"));
        Trip t = d.trip(List.of(ref));
        if (t == null) t = d.tripFromRouteTimeId(ref);
        String error = null;
        Map<String, String> seats = t == null ? Map.of() : BookingData.seatsIn(Xml.get(q, "SeatNames"), d.layout(t));
        if (t == null) error = "Unknown service";
        else if (seats.isEmpty()) error = "No seats chosen";
        else {
            Trip trip = t;
            d.holds.removeIf(h -> h.who.equals(who) && h.trip.equals(trip));
            error = seatError(t, seats, who);
        }
        if (error != null) {
            r.row("ITSBlockSeatV2", "BlockID", "0", "Status", "0", "Message", error).status(0, error);
            return;
        }
        Hold h = new Hold();
        h.id = "B" + d.nextHold++;
        h.who = who;
        h.trip = t;
        h.seats = seats;
        h.until = System.currentTimeMillis() + d.setting("blockMinutes") * 60_000L;
        d.holds.add(h);
        String msg = "Seats " + String.join(", ", seats.keySet()) + " held till "
                + LocalTime.now().plusMinutes(d.setting("blockMinutes")).format(BookingData.TIME);
        r.row("ITSBlockSeatV2", "BlockID", h.id, "Status", "1", "Message", msg).status(1, msg);
    }

    /** Why these seats can't go to who on trip t, or null when they can. */
    private String seatError(Trip t, Map<String, String> seats, String who) {
        Map<String, String[]> taken = d.taken(t);
        for (Map.Entry<String, String> e : seats.entrySet()) {
            String[] by = taken.get(e.getKey());
            if (by != null && !by[0].equals("H:" + who)) return "Seat " + e.getKey() + " is no longer available";
            if (d.layout(t).seat(e.getKey()).ladies() && e.getValue().equals("M")) return "Seat " + e.getKey() + " is reserved for ladies";
        }
        return null;
    }

    /** Builds the legs of an order from PROP_REG_OrderDetails / PROP_C_OrderDetails; returns an error or null. */
    private String buildLegs(List<Element> items, String who, String code, Order o) {
        if (items.isEmpty()) return "The order has no journey";
        List<Hold> unused = new ArrayList<>();
        for (Hold h : d.holds) if (h.who.equals(who) && h.until > System.currentTimeMillis()) unused.add(h);
        for (Element item : items) {
            List<String> texts = Xml.leaves(item);
            Trip t = d.trip(texts);
            if (t == null) t = d.tripFromRouteTimeId(Xml.get(item, "ReferenceNumber"));
            if (t == null && !unused.isEmpty()) t = unused.get(0).trip;
            if (t == null && !o.legs.isEmpty()) continue;   // an empty second item: the order is one-way
            if (t == null) return "Journey " + (o.legs.size() + 1) + ": unknown service";
            Trip trip = t;
            Hold hold = unused.stream().filter(h -> h.trip.equals(trip)).findFirst().orElse(null);
            unused.remove(hold);
            Layout l = d.layout(t);
            Map<String, String> seats = BookingData.seatsIn(Xml.get(item, "SeatNames"), l);
            if (seats.isEmpty()) seats = BookingData.seatsIn(Xml.get(item, "ITS_SeatString") + " " + Xml.get(item, "SeatList"), l);
            if (seats.isEmpty() && hold != null) seats = hold.seats;
            if (seats.isEmpty()) return "Journey " + (o.legs.size() + 1) + ": no seats chosen";
            String error = seatError(t, seats, who);
            if (error != null) return error;
            Leg leg = new Leg();
            leg.order = o;
            leg.trip = t;
            leg.board = point(t.svc().from(), texts);
            leg.drop = point(t.svc().to(), texts);
            leg.seats.putAll(seats);
            double[] bases = seats.keySet().stream().mapToDouble(s -> trip.svc().fare(l.seat(s))).toArray();
            Price p = d.price(bases, code);
            if (p.coupon != null) o.coupon = p.coupon.code();
            int i = 0;
            for (String s : seats.keySet()) {
                double share = p.baseTotal == 0 ? 0 : p.discount * bases[i] / p.baseTotal;
                leg.paid.put(s, Xml.round2(bases[i] - share + p.tax[i] + p.round[i]));
                i++;
            }
            o.total = Xml.round2(o.total + p.payable);
            o.legs.add(leg);
        }
        return null;
    }

    /** The city's point named (or numbered) in the order's texts; else its first point. */
    private Point point(int city, List<String> texts) {
        Point first = null;
        for (Point p : d.points) {
            if (p.city() != city) continue;
            if (first == null) first = p;
            if (texts.contains(p.name())) return p;
        }
        for (Point p : d.points) if (p.city() == city && texts.contains(String.valueOf(p.id()))) return p;
        return first;
    }

    /** Saves a built order: numbers, PNRs, user (a guest gets an account and a mailed password). */
    private User place(Order o, String who, String name, String email, String mobile) {
        o.no = d.nextOrder++;
        o.name = name;
        o.email = email;
        o.mobile = mobile;
        o.created = System.currentTimeMillis();
        for (Leg l : o.legs) {
            l.detailId = d.nextDetail++;
            l.pnr = d.nextPnr++;
            d.legsByPnr.put(l.pnr, l);
            d.holds.removeIf(h -> h.who.equals(who) && h.trip.equals(l.trip));
        }
        d.orders.add(o);
        User u = d.userByEmail(email);
        if (u == null) {
            u = new User();
            u.id = d.nextUser++;
            u.name = name;
            u.email = email.trim();
            u.mobile = mobile;
            u.gender = "";
            u.password = String.valueOf(100000 + random.nextInt(900000));
            u.verified = true;
            d.users.add(u);
            server.send("Mail to " + u.email + ": account created for your booking, password " + u.password);
        }
        o.custId = u.id;
        return u;
    }

    // Insert_Order{OrderNo ("0" = failed), PGURL, StatusMessage, Password (of the e-mail's account, made for a guest)};
    // StatusMessage.
    private void insertOrder(Element q, Reply r) {
        String email = Xml.get(q, "EmailID"), mobile = Xml.get(q, "MobileNo"), name = Xml.get(q, "Name");
        String who = who(email, mobile);
        Order o = new Order();
        String error = email.isBlank() || mobile.isBlank() ? "E-mail and mobile number are required"
                : buildLegs(Xml.all(q, "PROP_REG_OrderDetails"), who, Xml.get(q, "CouponCode"), o);
        if (error != null) {
            r.row("Insert_Order", "OrderNo", "0", "PGURL", "", "StatusMessage", error, "Password", "").status(0, error);
            return;
        }
        User u = place(o, who, name, email, mobile);
        String msg = "Order " + o.no + " created: pay " + Xml.money(o.total) + " to confirm";
        r.row("Insert_Order", "OrderNo", String.valueOf(o.no), "PGURL", server.paymentUrl(o.no), "StatusMessage", msg,
                "Password", u.password).status(1, msg);
    }

    // StatusMessage{Status, StatusMessage}; LoginDetails{CustID, CustName, CustEmail, CustMobile} on success.
    // Password may be the account's password or the PNR of one of the e-mail's bookings.
    private void login(Element q, Reply r) {
        User u = d.userByEmail(Xml.get(q, "EmailID"));
        String pass = Xml.get(q, "Password");
        boolean pnr = u != null && d.orders.stream().anyMatch(o -> o.email.equalsIgnoreCase(u.email)
                && o.legs.stream().anyMatch(l -> String.valueOf(l.pnr).equals(pass)));
        if (u == null || !(pnr || u.password.equals(pass))) {
            r.status(0, "Invalid e-mail or password");
        } else if (!u.verified) {
            r.status(0, "Please verify your account first");
        } else {
            r.status(1, "Login successful").row("LoginDetails", "CustID", u.id, "CustName", u.name, "CustEmail", u.email,
                    "CustMobile", u.mobile);
        }
    }

    // ---- prepaid pass cards ----

    // CheckValidConfirmPass{CardNo, CardID, OTP, IsValid (1/0), IsPrepaidCard, BaseFare, ServiceTax, RoundUP,
    // CardPayableAmount (what the card pays), CardOriginalAmount, DiscountRechrgeWise, TotalNetAmount, StatusMsg,
    // CCM_Balance}; StatusMessage. The OTP also goes to the outbox.
    private void checkPass(Element q, Reply r) {
        Card c = d.card(Xml.get(q, "CardNo"));
        String error = c == null ? "Invalid card number"
                : !c.mobile.equals(Xml.get(q, "PhoneNo")) ? "This card is not registered to this mobile number" : null;
        double[] bases = {0};
        if (error == null) {
            String seatText = Xml.get(q, "SeatNo");
            Trip t = d.trip(List.of(Xml.get(q, "ReferenceNumber"), seatText));
            Map<String, String> seats = t == null ? Map.of() : BookingData.seatsIn(seatText, d.layout(t));
            if (seats.isEmpty()) bases[0] = Xml.dbl(Xml.get(q, "BaseFare"));
            else bases = seats.keySet().stream().mapToDouble(s -> t.svc().fare(d.layout(t).seat(s))).toArray();
            c.otp = String.valueOf(100000 + random.nextInt(900000));
            server.send("SMS to " + c.mobile + ": OTP " + c.otp + " for pass card " + c.number);
        }
        Price p = d.price(bases, "");
        boolean ok = error == null;
        r.row("CheckValidConfirmPass", "CardNo", ok ? c.number : Xml.get(q, "CardNo"), "CardID", ok ? c.id : 0,
                "OTP", ok ? c.otp : "", "IsValid", ok ? 1 : 0, "IsPrepaidCard", ok ? 1 : 0, "BaseFare", p.baseTotal,
                "ServiceTax", p.taxTotal, "RoundUP", p.roundUp, "CardPayableAmount", ok ? Math.min(c.balance, p.payable) : 0.0,
                "CardOriginalAmount", p.payable, "DiscountRechrgeWise", 0.0, "TotalNetAmount", p.payable,
                "StatusMsg", ok ? "OTP sent to " + c.mobile : error, "CCM_Balance", ok ? c.balance : 0.0)
                .status(ok ? 1 : 0, ok ? "OTP sent" : error);
    }

    // ResendOTP{Status, StatusMessage, Message}; StatusMessage. The same OTP goes to the outbox again.
    private void resendOtp(Element q, Reply r) {
        Card c = d.card(Xml.get(q, "CardNo"));
        String msg;
        int ok = 0;
        if (c == null) msg = "Invalid card number";
        else if (!c.mobile.equals(Xml.get(q, "PhoneNo"))) msg = "This card is not registered to this mobile number";
        else {
            if (c.otp == null) c.otp = String.valueOf(100000 + random.nextInt(900000));
            server.send("SMS to " + c.mobile + ": OTP " + c.otp + " for pass card " + c.number);
            msg = "OTP sent again to " + c.mobile;
            ok = 1;
        }
        r.row("ResendOTP", "Status", ok, "StatusMessage", msg, "Message", msg).status(ok, msg);
    }

    // ConfirmPassBooking{Status (1/0), OrderID, M_OrderID, PGURL (for any rest above the balance), StrMsg}; StatusMessage.
    private void passBooking(Element q, Reply r) {
        String cardNo = Xml.get(q, "CardNo");
        Card c = d.card(cardNo.isEmpty() ? Xml.get(q, "CustomerCardNo") : cardNo);
        String email = Xml.get(q, "CustEmail"), mobile = Xml.get(q, "CustMobile"), who = who(email, mobile);
        Order o = new Order();
        String error = c == null ? "Invalid card number"
                : c.otp == null || !c.otp.equals(Xml.get(q, "CCM_OTP")) ? "Invalid OTP"
                : email.isBlank() || mobile.isBlank() ? "E-mail and mobile number are required"
                : buildLegs(Xml.all(q, "PROP_C_OrderDetails"), who, Xml.get(q, "CouponCode"), o);
        if (error != null) {
            r.row("ConfirmPassBooking", "Status", 0, "OrderID", "", "M_OrderID", "", "PGURL", "", "StrMsg", error).status(0, error);
            return;
        }
        o.cardPaid = Math.min(c.balance, o.total);
        o.cardNo = c.number;
        c.balance = Xml.round2(c.balance - o.cardPaid);
        c.otp = null;
        place(o, who, Xml.get(q, "CustName"), email, mobile);
        double rest = Xml.round2(o.total - o.cardPaid);
        String msg = "Paid " + Xml.money(o.cardPaid) + " from card, balance " + Xml.money(c.balance)
                + (rest > 0 ? "; pay " + Xml.money(rest) + " online" : "; booking confirmed");
        r.row("ConfirmPassBooking", "Status", 1, "OrderID", String.valueOf(o.no), "M_OrderID", "M" + o.no,
                "PGURL", server.paymentUrl(o.no), "StrMsg", msg).status(1, msg);
    }

    // ---- bookings, tracking, cancellation ----

    /** The children of a booking row (MyBookings, PassengerJourneyDetail): one leg of an order. */
    private Object[] bookingFields(Leg l) {
        Order o = l.order;
        Trip t = l.trip;
        StringBuilder genders = new StringBuilder();
        l.seats.forEach((s, g) -> genders.append(genders.length() == 0 ? "" : "|").append(s).append(',').append(g));
        String status = !o.confirmed() ? "Payment pending" : l.seats.isEmpty() ? "Cancelled"
                : l.cancelled.isEmpty() ? "Confirmed" : "Partially cancelled";
        return new Object[] {"OrderID", o.no, "M_OrderID", "M" + o.no, "OrderDetailID", l.detailId, "PNRNo", l.pnr,
                "JourneyType", o.legs.indexOf(l) + 1, "CustID", o.custId, "CustName", o.name, "CustEmail", o.email,
                "CustMobile", o.mobile, "FromCityID", t.svc().from(), "FromCityName", d.cityName(t.svc().from()),
                "ToCityID", t.svc().to(), "ToCityName", d.cityName(t.svc().to()),
                "SubRoute", d.cityName(t.svc().from()) + " To " + d.cityName(t.svc().to()),
                "JourneyDate", t.date().toString(), "JourneyTime", t.svc().dep().format(BookingData.TIME),
                "ArrivalTime", t.svc().arr().format(BookingData.TIME), "SeatList", String.join(",", l.seats.keySet()),
                "SeatGenders", genders.toString(), "CancelledSeats", String.join(",", l.cancelled), "TotalPax", l.seats.size(),
                "PickupName", l.board.name(), "PickupTime", t.svc().dep().plusMinutes(l.board.minutes()).format(BookingData.TIME),
                "DropName", l.drop.name(), "DropTime", t.svc().arr().minusMinutes(l.drop.minutes()).format(BookingData.TIME),
                "PNRAmount", l.amount(), "OrderAmount", o.total, "RefundAmount", l.refunded, "Status", status,
                "TicketURL", server.ticketUrl(o.no)};
    }

    // MyBookings per leg of the e-mail's orders, newest first (children: see bookingFields); StatusMessage.
    // Password may be the account's password or its mobile number.
    private void myBookings(Element q, Reply r) {
        User u = d.userByEmail(Xml.get(q, "EmailID"));
        String pass = Xml.get(q, "Password");
        if (u == null || !(u.password.equals(pass) || u.mobile.equals(pass))) {
            r.status(0, "Invalid e-mail or password");
            return;
        }
        int n = 0;
        for (int i = d.orders.size() - 1; i >= 0; i--) {
            Order o = d.orders.get(i);
            if (!o.email.equalsIgnoreCase(u.email)) continue;
            for (Leg l : o.legs) {
                r.row("MyBookings", bookingFields(l));
                n++;
            }
        }
        r.status(1, n == 0 ? "No bookings yet" : "OK");
    }

    /** The leg of this order and PNR, or null. */
    private Leg leg(Element q, String orderField, String pnrField) {
        Leg l = d.leg(Xml.get(q, pnrField));
        int order = Xml.num(Xml.get(q, orderField));
        return l == null || (order > 0 && l.order.no != order) ? null : l;
    }

    // PassengerJourneyDetail (children: see bookingFields); StatusMessage.
    private void journeyDetail(Element q, Reply r) {
        Leg l = leg(q, "OrderID", "PNRNO");
        if (l == null) r.status(0, "No booking found");
        else r.row("PassengerJourneyDetail", bookingFields(l)).status(1, "OK");
    }

    // BusLocation{URL ("" when there is nothing to track), STATUS, Message}; StatusMessage.
    private void busLocation(Element q, Reply r) {
        Leg l = leg(q, "OrderID", "PNRNO");
        String msg = l == null ? "No booking found" : !l.order.confirmed() ? "This booking is not confirmed"
                : l.seats.isEmpty() ? "This booking is cancelled" : null;
        if (msg != null) {
            r.row("BusLocation", "URL", "", "STATUS", "0", "Message", msg).status(0, msg);
        } else {
            msg = d.trackText(l.trip);
            r.row("BusLocation", "URL", server.trackUrl(l.order.no, l.pnr), "STATUS", "1", "Message", msg).status(1, msg);
        }
    }

    private String policyError(Leg l) {
        if (l == null) return "No booking found for this PNR";
        if (!l.order.confirmed()) return "PNR " + l.pnr + " is not confirmed (payment pending)";
        if (l.seats.isEmpty()) return "PNR " + l.pnr + " is already cancelled";
        if (d.refundPercent(l.trip) < 0) return "The bus of PNR " + l.pnr + " has already left";
        return null;
    }

    private double refund(Leg l, Iterable<String> seats) {
        double a = 0;
        for (String s : seats) a += l.paid.get(s);
        return Xml.round2(a * d.refundPercent(l.trip) / 100);
    }

    // CancellationDetails per live leg of the PNR's order: OrderAmount, PNRAmount, RefundAmount, RefundCharges,
    // RefundPer, SeatNames, ITS_SeatString (both "L1,L2"), JourneyDate (yyyy-MM-dd), SubRoute, PNRNo,
    // OrderDetailID, OrderID, M_OrderID, CustID, CustName, CustMobile, TotalPax, FromCityID, ToCityID,
    // JourneyType (1 onward, 2 return); StatusMessage.
    private void cancellationDetails(Element q, Reply r) {
        Leg l = d.leg(Xml.get(q, "PNRNo"));
        LocalDate date = BookingData.date(Xml.get(q, "JourneyDate"));
        String error = l == null || !l.order.email.equalsIgnoreCase(Xml.get(q, "EmailID"))
                ? "No booking found for this PNR and e-mail"
                : date != null && !date.equals(l.trip.date()) ? "The journey date does not match PNR " + l.pnr : policyError(l);
        if (error != null) {
            r.status(0, error);
            return;
        }
        for (Leg x : l.order.legs) {
            if (policyError(x) != null) continue;
            double amount = x.amount(), refund = refund(x, x.seats.keySet());
            String seats = String.join(",", x.seats.keySet());
            r.row("CancellationDetails", "OrderAmount", x.order.total, "PNRAmount", amount, "RefundAmount", refund,
                    "RefundCharges", Xml.round2(amount - refund), "RefundPer", Xml.money(d.refundPercent(x.trip)),
                    "SeatNames", seats, "ITS_SeatString", seats, "JourneyDate", x.trip.date().toString(),
                    "SubRoute", d.cityName(x.trip.svc().from()) + " To " + d.cityName(x.trip.svc().to()),
                    "PNRNo", x.pnr, "OrderDetailID", x.detailId, "OrderID", x.order.no, "M_OrderID", "M" + x.order.no,
                    "CustID", x.order.custId, "CustName", x.order.name, "CustMobile", x.order.mobile, "TotalPax", x.seats.size(),
                    "FromCityID", x.trip.svc().from(), "ToCityID", x.trip.svc().to(), "JourneyType", x.order.legs.indexOf(x) + 1);
        }
        r.status(1, "OK");
    }

    /** The seats of the request item that belong to the leg, or an error. */
    private String seatsToCancel(Leg l, String text, List<String> out) {
        String error = policyError(l);
        if (error != null) return error;
        for (String s : text.split("[^A-Za-z0-9]+")) {
            if (s.isEmpty()) continue;
            if (!l.seats.containsKey(s)) return "Seat " + s + " is not a live seat of PNR " + l.pnr;
            if (!out.contains(s)) out.add(s);
        }
        return out.isEmpty() ? "No seats chosen" : null;
    }

    // StatusMessage; on Status 1 a CancellationDetails per request item, in order: Cancel_SeatList, PNRNo, M_OrderID,
    // OrderID, OrderDetailID, CustID, RefundAmount, RefundPer.
    private void partialDetails(Element q, Reply r) {
        Reply rows = new Reply();
        for (Element item : Xml.all(q, "PROP_REG_PartialCancellationDetails")) {
            Leg l = d.leg(Xml.get(item, "PNRNo"));
            List<String> seats = new ArrayList<>();
            String error = l == null || !l.order.email.equalsIgnoreCase(Xml.get(item, "EmailID"))
                    ? "No booking found for PNR " + Xml.get(item, "PNRNo") + " and this e-mail"
                    : seatsToCancel(l, Xml.get(item, "SeatNo"), seats);
            if (error != null) {
                r.status(0, error);
                return;
            }
            rows.row("CancellationDetails", "Cancel_SeatList", String.join(",", seats), "PNRNo", String.valueOf(l.pnr),
                    "M_OrderID", "M" + l.order.no, "OrderID", String.valueOf(l.order.no), "OrderDetailID", String.valueOf(l.detailId),
                    "CustID", l.order.custId, "RefundAmount", refund(l, seats), "RefundPer", Xml.money(d.refundPercent(l.trip)));
        }
        if (rows.body.length() == 0) r.status(0, "No PNR given");
        else r.status(1, "OK").body.append(rows.body);
    }

    // StatusMessage{Status, StatusMessage, RefundStatus}; CancellationDetails{RefundStatusMsg, StatusMsg}.
    private void confirmCancellation(Element q, Reply r) {
        List<Leg> legs = new ArrayList<>();
        for (String[] f : new String[][] {{"PNRNo", "OrderDetailsID"}, {"PNRNo_Return", "OrderDetailsID_Return"}}) {
            String pnr = Xml.get(q, f[0]), detail = Xml.get(q, f[1]);
            if (Xml.num(pnr) == 0 && Xml.num(detail) == 0) continue;
            Leg l = d.leg(pnr);
            if (l == null) for (Order o : d.orders) for (Leg x : o.legs) if (x.detailId == Xml.num(detail)) l = x;
            String order = Xml.get(q, "OrderNo"), error = policyError(l);
            if (error == null && !order.isEmpty() && d.order(order) != l.order) error = "PNR " + l.pnr + " is not part of order " + order;
            if (error != null) {
                r.row("StatusMessage", "Status", 0, "StatusMessage", error, "RefundStatus", 0);
                return;
            }
            legs.add(l);
        }
        if (legs.isEmpty()) {
            r.row("StatusMessage", "Status", 0, "StatusMessage", "No PNR given", "RefundStatus", 0);
            return;
        }
        double total = 0;
        List<String> pnrs = new ArrayList<>();
        for (Leg l : legs) {
            double refund = refund(l, l.seats.keySet());
            total += refund;
            l.refunded = Xml.round2(l.refunded + refund);
            l.cancelled.addAll(l.seats.keySet());
            l.seats.clear();
            pnrs.add(String.valueOf(l.pnr));
        }
        String msg = "PNR " + String.join(", ", pnrs) + " cancelled";
        r.row("StatusMessage", "Status", 1, "StatusMessage", msg, "RefundStatus", 1);
        r.row("CancellationDetails", "RefundStatusMsg", "Refund of " + Xml.money(total) + " initiated", "StatusMsg", msg);
    }

    // StatusMessage; ConfirmCancellation per item {Status, NewPNRNO (PNR of the seats left, "0" when none),
    // RefundAmount, Message}; TicketPrint{TicketPrint: ticket page URL, "" when nothing is left}.
    private void partialConfirm(Element q, Reply r) {
        List<Element> items = Xml.all(q, "PROP_REG_PartialConfirmCancellation");
        Map<Leg, List<String>> plan = new LinkedHashMap<>();
        for (Element item : items) {
            Leg l = d.leg(Xml.get(item, "PNRNo"));
            List<String> seats = new ArrayList<>();
            String error = l == null ? "No booking found for PNR " + Xml.get(item, "PNRNo")
                    : d.order(Xml.get(item, "OrderID")) != l.order ? "PNR " + l.pnr + " is not part of this order"
                    : seatsToCancel(l, Xml.get(item, "SeatNo"), seats);
            if (error != null) {
                r.status(0, error);
                return;
            }
            plan.put(l, seats);
        }
        if (plan.isEmpty()) {
            r.status(0, "No PNR given");
            return;
        }
        r.status(1, "Seats cancelled");
        Order order = null;
        for (Map.Entry<Leg, List<String>> e : plan.entrySet()) {
            Leg l = e.getKey();
            order = l.order;
            double refund = refund(l, e.getValue());
            l.refunded = Xml.round2(l.refunded + refund);
            for (String s : e.getValue()) l.seats.remove(s);
            l.cancelled.addAll(e.getValue());
            int newPnr = 0;
            if (!l.seats.isEmpty()) {
                newPnr = l.pnr = d.nextPnr++;
                d.legsByPnr.put(newPnr, l);
            }
            r.row("ConfirmCancellation", "Status", 1, "NewPNRNO", String.valueOf(newPnr), "RefundAmount", Xml.money(refund),
                    "Message", "Seats " + String.join(", ", e.getValue()) + " cancelled");
        }
        Order o = order;
        boolean left = o.legs.stream().anyMatch(l -> !l.seats.isEmpty());
        r.row("TicketPrint", "TicketPrint", left ? server.ticketUrl(o.no) : "");
    }

    // GetCancellationPolicy{CancellationPolicy: HTML}; StatusMessage.
    private void policy(Reply r) {
        StringBuilder html = new StringBuilder("<table><tr><th>Cancelled before departure</th><th>Refund</th></tr>");
        for (Map.Entry<Integer, Integer> e : d.policy.descendingMap().entrySet()) {
            html.append("<tr><td>").append(e.getKey() == 0 ? "less than " + d.policy.higherKey(0) + " hours"
                    : e.getKey() + " hours or more").append("</td><td>").append(e.getValue()).append("%</td></tr>");
        }
        html.append("</table><p>No cancellation once the bus has left.</p>");
        r.row("GetCancellationPolicy", "CancellationPolicy", html.toString()).status(1, "OK");
    }

    // ---- accounts, feedback, content ----

    // ApplicationRegistration{Status (1/0), StatusMessage, Verification}. The code goes to the outbox.
    private void register(Element q, Reply r) {
        String email = Xml.get(q, "EmailID"), mobile = Xml.get(q, "MobileNo");
        User u = d.userByEmail(email);
        String error = email.isBlank() || mobile.isBlank() || Xml.get(q, "Password").isEmpty()
                ? "E-mail, mobile number and password are required"
                : u != null && u.verified ? "This e-mail is already registered"
                : d.users.stream().anyMatch(x -> x.verified && x.mobile.equals(mobile)) ? "This mobile number is already registered"
                : null;
        if (error != null) {
            r.row("ApplicationRegistration", "Status", 0, "StatusMessage", error, "Verification", 0);
            return;
        }
        if (u == null) {
            u = new User();
            u.id = d.nextUser++;
            d.users.add(u);
        }
        u.email = email;
        u.mobile = mobile;
        u.name = Xml.get(q, "Name");
        u.gender = Xml.get(q, "Gender");
        u.password = Xml.get(q, "Password");
        u.code = String.format("%04d", random.nextInt(10000));
        server.send("SMS to " + mobile + " / mail to " + email + ": verification code " + u.code);
        r.row("ApplicationRegistration", "Status", 1, "StatusMessage", "Verification code sent to " + mobile, "Verification", 1);
    }

    // ApplicationVerifyVerificationCode{Status (1/0), StatusMessage}.
    private void verify(Element q, Reply r) {
        User u = d.userByEmail(Xml.get(q, "EmailID"));
        String msg;
        int ok = 0;
        if (u == null || !u.mobile.equals(Xml.get(q, "MobileNo"))) msg = "No registration found for this e-mail and mobile";
        else if (u.verified) {
            msg = "Your account is already verified";
            ok = 1;
        } else if (!Xml.get(q, "VerificationCode").equals(u.code)) msg = "Wrong verification code";
        else {
            u.verified = true;
            msg = "Your account is verified. Please log in";
            ok = 1;
        }
        r.row("ApplicationVerifyVerificationCode", "Status", ok, "StatusMessage", msg);
    }

    // SendFeedBack{Status (1/0), StatusMessage}. The password goes to the outbox.
    private void forgotPassword(Element q, Reply r) {
        User u = d.userByEmail(Xml.get(q, "EmailID"));
        if (u == null || !u.verified || !u.mobile.equals(Xml.get(q, "MobileNo"))) {
            r.row("SendFeedBack", "Status", 0, "StatusMessage", "No account found for this e-mail and mobile number");
            return;
        }
        server.send("Mail to " + u.email + ": your password is " + u.password);
        r.row("SendFeedBack", "Status", 1, "StatusMessage", "Your password has been sent to " + u.email);
    }

    // SendFeedBack{Status (1/0), StatusMessage}.
    private void feedback(Element q, Reply r) {
        String text = Xml.get(q, "Observation");
        if (text.isBlank()) {
            r.row("SendFeedBack", "Status", 0, "StatusMessage", "Please write your feedback");
            return;
        }
        server.feedbacks.add(Xml.get(q, "Name") + " <" + Xml.get(q, "EmailID") + "> " + Xml.get(q, "MobileNo")
                + " subject " + Xml.get(q, "Subject") + " type " + Xml.get(q, "Type") + ": " + text);
        r.row("SendFeedBack", "Status", 1, "StatusMessage", "Thank you for your feedback");
    }

    // ContactDetails{ID, CityName, CityAreaName, Address, StateName, ContactNumber, EmailID, IsActive, CreateDate,
    // ModifyDate, Status, OrderBy} per office changed after LastModifyDate (all when it is empty); StatusMessage.
    private void contacts(Element q, Reply r) {
        String since = Xml.get(q, "LastModifyDate");
        boolean all = !since.matches("\\d{4}-\\d\\d-\\d\\d.*");
        for (String[] c : d.contacts) {
            if (!all && c[8].compareTo(since) <= 0) continue;
            r.row("ContactDetails", "ID", Integer.parseInt(c[1]), "CityName", c[2], "CityAreaName", c[3], "Address", c[4],
                    "StateName", c[5], "ContactNumber", c[6], "EmailID", c[7], "IsActive", "1", "CreateDate", c[8],
                    "ModifyDate", c[8], "Status", "1", "OrderBy", c[1]);
        }
        r.status(1, "OK");
    }
}
