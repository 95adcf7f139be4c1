/*
 * Plain field holder that keeps every value as text, dates and seconds too; only imageUrl starts
 * as an empty string rather than null.
 */
package com.galnofen.khairatransporters.model;

/** A banner from the start-up reply: its image URL and how many seconds it shows. */
public class Banner {
	public String id;
	public String type;
	public String imageUrl = "";
	public String fromDate;
	public String toDate;
	public String displaySeconds;
}
