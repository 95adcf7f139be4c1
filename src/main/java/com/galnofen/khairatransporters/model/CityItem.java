/*
 * Plain field holder pairing a numeric city id and sort key with the city name.
 */
package com.galnofen.khairatransporters.model;

/** A source or destination city. */
public class CityItem {
	public int cityId;
	public String cityName;
	public int orderBy;
}
