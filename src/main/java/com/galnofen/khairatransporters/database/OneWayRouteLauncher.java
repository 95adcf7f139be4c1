/*
 * Saves one trip leg as flat keys in a private SharedPreferences file named by the constructor.
 * Its typed getters fall back to an empty string or 0 for anything never saved. saveSelectedRoute
 * wipes the file and writes the chosen service; saveBooking then adds the seat keys on top, and
 * reset removes only those seat keys. The route must therefore be saved first and the seats
 * second. All writes use apply, so getters see the values at once while the disk write happens
 * later.
 */
package com.galnofen.khairatransporters.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store of one leg of the trip: the service chosen in the bus list (saveSelectedRoute) and the
 * seats chosen on the seat screen (saveBooking). This one holds the onward leg; PaymentHelper holds
 * the return leg.
 */
public class OneWayRouteLauncher {

	private final Context context;
	private final String name;
	/**
	 * Fetched on first use and then reused. The constructors never touch the file.
	 */
	private SharedPreferences prefs;

	/**
	 * The no-argument form opens the onward leg's store.
	 */
	public OneWayRouteLauncher(Context context) {
		this(context, "onward_leg");
	}

	/**
	 * Protected so that a subclass can choose another file name and get a separate store with the
	 * same keys.
	 */
	protected OneWayRouteLauncher(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	private SharedPreferences prefs() {
		if (prefs == null) {
			prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * Unset keys read as an empty string, and num reads them as 0. Calling getString or getInt on
	 * a key stored with the other type throws ClassCastException, so each key must always keep one
	 * type.
	 */
	protected String str(String key) {
		return prefs().getString(key, "");
	}

	protected int num(String key) {
		return prefs().getInt(key, 0);
	}

	public void saveSelectedRoute(int companyId, String companyName, int fromCityId, String fromCityName,
			int toCityId, String toCityName, int routeId, int routeTimeId, String routeName, String routeTime,
			String cityTime, String arrivalTime, int busType, String busTypeName, String bookingDate,
			int arrangementId, String arrangementName, String acSeatRate, String acSleeperRate,
			String acSlumberRate, String nonAcSeatRate, String nonAcSleeperRate, String nonAcSlumberRate,
			String boardingPoints, String droppingPoints, int emptySeats, String referenceNumber,
			String acSeatServiceTax, String acSleeperServiceTax, String acSlumberServiceTax,
			String nonAcSeatServiceTax, String nonAcSleeperServiceTax, String nonAcSlumberServiceTax,
			String baseAcSeat, String baseAcSleeper, String baseAcSlumber, String baseNonAcSeat,
			String baseNonAcSleeper, String baseNonAcSlumber, int busSeatType, String serviceTax,
			String serviceTaxRoundUp, int includeTax) {
		// clear is applied before the puts in the same commit, wherever it sits in the chain. The
		// earlier service and any seats saved for it are dropped, and only these keys remain.
		prefs().edit().clear()
				.putInt("companyId", companyId).putString("companyName", companyName)
				.putInt("fromCityId", fromCityId).putString("fromCityName", fromCityName)
				.putInt("toCityId", toCityId).putString("toCityName", toCityName)
				.putInt("routeId", routeId).putInt("routeTimeId", routeTimeId)
				.putString("routeName", routeName).putString("routeTime", routeTime)
				.putString("cityTime", cityTime).putString("arrivalTime", arrivalTime)
				.putInt("busType", busType).putString("busTypeName", busTypeName)
				.putString("bookingDate", bookingDate).putInt("arrangementId", arrangementId)
				.putString("arrangementName", arrangementName)
				.putString("acSeatRate", acSeatRate).putString("acSleeperRate", acSleeperRate)
				.putString("acSlumberRate", acSlumberRate).putString("nonAcSeatRate", nonAcSeatRate)
				.putString("nonAcSleeperRate", nonAcSleeperRate).putString("nonAcSlumberRate", nonAcSlumberRate)
				.putString("boardingPoints", boardingPoints).putString("droppingPoints", droppingPoints)
				.putInt("emptySeats", emptySeats).putString("referenceNumber", referenceNumber)
				.putString("acSeatServiceTax", acSeatServiceTax).putString("acSleeperServiceTax", acSleeperServiceTax)
				.putString("acSlumberServiceTax", acSlumberServiceTax)
				.putString("nonAcSeatServiceTax", nonAcSeatServiceTax)
				.putString("nonAcSleeperServiceTax", nonAcSleeperServiceTax)
				.putString("nonAcSlumberServiceTax", nonAcSlumberServiceTax)
				.putString("baseAcSeat", baseAcSeat).putString("baseAcSleeper", baseAcSleeper)
				.putString("baseAcSlumber", baseAcSlumber).putString("baseNonAcSeat", baseNonAcSeat)
				.putString("baseNonAcSleeper", baseNonAcSleeper).putString("baseNonAcSlumber", baseNonAcSlumber)
				.putInt("busSeatType", busSeatType).putString("serviceTax", serviceTax)
				.putString("serviceTaxRoundUp", serviceTaxRoundUp).putInt("includeTax", includeTax)
				.apply();
	}

	/**
	 * Must list exactly the keys that saveBooking writes. A key missing here would survive reset
	 * and carry the previous seat choice into the next booking.
	 */
	private static final String[] BOOKING_KEYS = { "seatCount", "seatNames", "totalFare", "totalExtra",
			"totalAmount", "boardingDisplay", "droppingDisplay", "boardingPointId", "boardingPointName",
			"boardingTime", "droppingPointId", "droppingPointName", "droppingTime", "passengerList",
			"category0Count", "category1Count", "category2Count", "category0Fare", "category1Fare",
			"category2Fare", "seatFareList", "genderCodes", "extraList", "amountList", "passengerDetails",
			"seatSummary", "surchargeTotal" };

	public void saveBooking(int seatCount, String seatNames, String totalFare, String totalExtra,
			String totalAmount, String boardingDisplay, String droppingDisplay, int boardingPointId,
			String boardingPointName, String boardingTime, int droppingPointId, String droppingPointName,
			String droppingTime, String passengerList, int category0Count, int category1Count,
			int category2Count, String category0Fare, String category1Fare, String category2Fare,
			String seatFareList, String genderCodes, String extraList, String amountList,
			String passengerDetails, String seatSummary, String surchargeTotal) {
		// Does not clear first. Seat keys overwrite their earlier values, and the service keys
		// from saveSelectedRoute stay. Calling this before saveSelectedRoute would lose the seats,
		// because that method clears the file.
		prefs().edit()
				.putInt("seatCount", seatCount).putString("seatNames", seatNames)
				.putString("totalFare", totalFare).putString("totalExtra", totalExtra)
				.putString("totalAmount", totalAmount).putString("boardingDisplay", boardingDisplay)
				.putString("droppingDisplay", droppingDisplay).putInt("boardingPointId", boardingPointId)
				.putString("boardingPointName", boardingPointName).putString("boardingTime", boardingTime)
				.putInt("droppingPointId", droppingPointId).putString("droppingPointName", droppingPointName)
				.putString("droppingTime", droppingTime).putString("passengerList", passengerList)
				.putInt("category0Count", category0Count).putInt("category1Count", category1Count)
				.putInt("category2Count", category2Count).putString("category0Fare", category0Fare)
				.putString("category1Fare", category1Fare).putString("category2Fare", category2Fare)
				.putString("seatFareList", seatFareList).putString("genderCodes", genderCodes)
				.putString("extraList", extraList).putString("amountList", amountList)
				.putString("passengerDetails", passengerDetails).putString("seatSummary", seatSummary)
				.putString("surchargeTotal", surchargeTotal)
				.apply();
	}

	/** Clears the seats chosen before; the chosen service stays. */
	public void reset() {
		// All removals go through one editor and one apply, so readers never see only part of the
		// seat keys gone.
		SharedPreferences.Editor editor = prefs().edit();
		for (String key : BOOKING_KEYS) {
			editor.remove(key);
		}
		editor.apply();
	}

	/**
	 * Returns the raw values as saved. The boarding and dropping point strings come back unparsed.
	 */
	public String getRouteName() { return str("routeName"); }
	public String getBoardingPointsRaw() { return str("boardingPoints"); }
	public String getDroppingPointsRaw() { return str("droppingPoints"); }

	// The payment screens read both stores through the getters below.

	// The chosen service.
	public int getCompanyId() { return num("companyId"); }
	public String getCompanyName() { return str("companyName"); }
	public int getFromCityId() { return num("fromCityId"); }
	public String getFromCityName() { return str("fromCityName"); }
	public int getToCityId() { return num("toCityId"); }
	public String getToCityName() { return str("toCityName"); }
	/**
	 * Reads 0 when no service has been saved yet, since num defaults to 0.
	 */
	public int getRouteId() { return num("routeId"); }
	public int getRouteTimeId() { return num("routeTimeId"); }
	public String getRouteTime() { return str("routeTime"); }
	/**
	 * Read from the cityTime key, which saveSelectedRoute fills from its cityTime argument.
	 */
	public String getDepartureTime() { return str("cityTime"); }
	public String getArrivalTime() { return str("arrivalTime"); }
	/**
	 * Read from the busType key. busTypeName holds the matching label.
	 */
	public int getBusTypeId() { return num("busType"); }
	public String getBusTypeName() { return str("busTypeName"); }
	/**
	 * The arrangement id and name belong to the chosen service and survive reset.
	 */
	public int getArrangementId() { return num("arrangementId"); }
	public String getArrangementName() { return str("arrangementName"); }
	// The service key, sent as ReferenceNumber.
	public String getReferenceNumber() { return str("referenceNumber"); }
	// Sent as IsIncludeTax.
	public int getIncludeTax() { return num("includeTax"); }
	// Sent as ServiceTaxPer and ServiceTaxRoundUP.
	public String getServiceTaxPercent() { return str("serviceTax"); }
	public String getServiceTaxRoundUp() { return str("serviceTaxRoundUp"); }

	// The chosen seats.
	public int getSeatCount() { return num("seatCount"); }
	// Fare with tax of all seats; the seat screen stores the base fare total as totalAmount.
	public String getTotalFare() { return str("totalFare"); }
	public String getBaseFare() { return str("totalAmount"); }
	/**
	 * The GST total of all seats, kept under totalExtra.
	 */
	public String getGst() { return str("totalExtra"); }
	/**
	 * Kept as text under surchargeTotal, and empty until saveBooking runs.
	 */
	public String getSurcharge() { return str("surchargeTotal"); }
	public String getBoardingInfo() { return str("boardingDisplay"); }
	/**
	 * The point ids are ints and read 0 before any booking is saved. The names and times beside
	 * them read as empty strings.
	 */
	public int getBoardingPointId() { return num("boardingPointId"); }
	public String getBoardingPointName() { return str("boardingPointName"); }
	public String getBoardingTime() { return str("boardingTime"); }
	public int getDroppingPointId() { return num("droppingPointId"); }
	public String getDroppingPointName() { return str("droppingPointName"); }
	public String getDroppingTime() { return str("droppingTime"); }
	// "A1,M|A2,F": seat and gender of each passenger.
	public String getSeatDetails() { return str("passengerList"); }
	/**
	 * Only the gender codes, kept apart from the seat-and-gender list above.
	 */
	public String getSeatGenders() { return str("genderCodes"); }
	// Seat categories 0, 1 and 2: seater, sleeper, semi-sleeper.
	public int getSeaterCount() { return num("category0Count"); }
	public int getSleeperCount() { return num("category1Count"); }
	public int getSemiSleeperCount() { return num("category2Count"); }
	/**
	 * The category fares are stored as text exactly as passed in. Nothing is summed or parsed
	 * here.
	 */
	public String getSeaterFare() { return str("category0Fare"); }
	public String getSleeperFare() { return str("category1Fare"); }
	public String getSemiSleeperFare() { return str("category2Fare"); }
	// Per seat, in seat order: fares with tax "500.0,450.0"; base fares and taxes with a leading comma.
	public String getSeatFares() { return str("seatFareList"); }
	/**
	 * Base fares come from amountList and taxes from extraList. Because of the leading comma,
	 * ",450.0,50.0".split(",") gives an empty first entry before 450.0 and 50.0.
	 */
	public String getSeatBaseFares() { return str("amountList"); }
	public String getSeatTaxes() { return str("extraList"); }
	// "A1,M,base,tax,fare#…", sent as SeatDetails.
	public String getSeatSummary() { return str("seatSummary"); }
}
