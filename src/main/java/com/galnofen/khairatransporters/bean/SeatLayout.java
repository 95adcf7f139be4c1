/*
 * A public-field holder for one seat colour set, with a seatId and no defaults or checks.
 */
package com.galnofen.khairatransporters.bean;

/** The seat colours (#RRGGBB) from the app's extra settings. */
public class SeatLayout {
	public int seatId;
	public String availableColor;
	public String bookedColor;
	public String ladiesColor;
	public String selectedColor;
}
