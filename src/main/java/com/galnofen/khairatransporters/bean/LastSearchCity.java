/*
 * A plain holder for the last searched route's city names and ids, all kept as strings. It has no
 * defaults, so a field that was never set reads back as null.
 */
package com.galnofen.khairatransporters.bean;

/** The cities of the last search, shown again on the search screen. */
public class LastSearchCity {
	/**
	 * The ids are strings here, while the session store and the leg stores keep city ids as int.
	 */
	private String fromCityName, toCityName, fromCityId, toCityId;

	public String getFromCityName() { return fromCityName; }
	public void setFromCityName(String fromCityName) { this.fromCityName = fromCityName; }
	public String getToCityName() { return toCityName; }
	public void setToCityName(String toCityName) { this.toCityName = toCityName; }
	public String getFromCityId() { return fromCityId; }
	public void setFromCityId(String fromCityId) { this.fromCityId = fromCityId; }
	public String getToCityId() { return toCityId; }
	public void setToCityId(String toCityId) { this.toCityId = toCityId; }
}
