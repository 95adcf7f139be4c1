/*
 * Plain field holder for one office; every value, flags, dates and sort order included, is a
 * String, so callers parse numbers or flags themselves.
 */
package com.galnofen.khairatransporters.model;

/** One office of the contact list. */
public class ContactUsInfo {
	public String id;
	public String cityName;
	public String cityAreaName;
	public String address;
	public String stateName;
	public String contactNumber;
	public String emailId;
	public String isActive;
	public String createDate;
	public String modifyDate;
	public String status;
	public String orderBy;
}
