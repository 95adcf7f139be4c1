/*
 * Serializable holder of both city ids and names plus the date as text, so a whole search can be
 * stored or passed as one object.
 */
package com.galnofen.khairatransporters.model;

import java.io.Serializable;

/** A recent search: the two cities and the journey date. */
public class BookingDetails implements Serializable {
	public String fromCityId;
	public String toCityId;
	public String fromCityName;
	public String toCityName;
	public String date;
}
