/*
 * A mutable record of one chosen seat: its grid position and span, type and category, berth,
 * availability flags, fares and the passenger's gender. Values are set one by one through setters.
 * Only the seat number, gender, category, surcharge, berth and the three fare values are read
 * back.
 */
package com.galnofen.khairatransporters.g;

/** A seat chosen on the seat screen, with its fares and the passenger's gender. */
public class SeatPassenger {

	/**
	 * Only passengerGender starts as an empty string. The other strings stay null until set, and
	 * the numbers start at 0.
	 */
	private String seatNo, isLadies, upLowBerth, available, surcharge, passengerGender = "";
	private int seatId, seatType, seatCategory, seatRate, row, column, rowSpan, columnSpan, blockType, isLowPrice;
	/**
	 * getFare returns totalFare when it is above 0, and the int seatRate otherwise. Example:
	 * totalFare 0 with seatRate 450 gives 450.0, while totalFare 525.5 gives 525.5.
	 */
	private double totalFare, baseFare, serviceTax;

	public void setSeatNo(String seatNo) { this.seatNo = seatNo; }
	public void setSeatId(int seatId) { this.seatId = seatId; }
	public void setIsLadies(String isLadies) { this.isLadies = isLadies; }
	public void setSeatType(int seatType) { this.seatType = seatType; }
	public void setSeatCategory(int seatCategory) { this.seatCategory = seatCategory; }
	public void setSeatRate(int seatRate) { this.seatRate = seatRate; }
	public void setTotalFare(double totalFare) { this.totalFare = totalFare; }
	public void setRow(int row) { this.row = row; }
	public void setColumn(int column) { this.column = column; }
	public void setRowSpan(int rowSpan) { this.rowSpan = rowSpan; }
	public void setColumnSpan(int columnSpan) { this.columnSpan = columnSpan; }
	public void setBlockType(int blockType) { this.blockType = blockType; }
	public void setUpLowBerth(String upLowBerth) { this.upLowBerth = upLowBerth; }
	public void setAvailable(String available) { this.available = available; }
	public void setIsLowPrice(int isLowPrice) { this.isLowPrice = isLowPrice; }
	public void setBaseFare(double baseFare) { this.baseFare = baseFare; }
	public void setServiceTax(double serviceTax) { this.serviceTax = serviceTax; }
	public void setSurcharge(String surcharge) { this.surcharge = surcharge; }
	/**
	 * A null gender becomes an empty string, so getGender never returns null.
	 */
	public void setPassengerGender(String passengerGender) { this.passengerGender = passengerGender == null ? "" : passengerGender; }

	public String getSeatNo() { return seatNo; }
	public String getGender() { return passengerGender; }
	public int getCategory() { return seatCategory; }
	public String getSurcharge() { return surcharge; }
	/** The berth, "LB" or "UB". */
	public String getUpLowBerth() { return upLowBerth; }
	/** The seat's GST. */
	public double getExtra() { return serviceTax; }
	/** The seat's base fare. */
	public double getAmount() { return baseFare; }
	/** The seat's total (base fare and GST), or its rate when no total came. */
	public double getFare() { return totalFare > 0 ? totalFare : seatRate; }
}
