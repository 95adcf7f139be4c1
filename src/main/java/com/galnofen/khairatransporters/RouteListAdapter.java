/*
 * Draws one bus service per row from parallel arrays indexed by position: the name, the times, the
 * seating and amenities, the lowest non-zero of six fare classes, and the seats left. Only
 * routeNames sets the count. Every other array must therefore be at least as long, or getView
 * throws at the first missing index.
 */
package com.galnofen.khairatransporters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** One row per service of the bus list, from the parallel arrays of the search reply. */
public class RouteListAdapter extends BaseAdapter {

	private final Context context;
	private final String[] routeNames, toCityNames, cityTimes, arrivalTimes, arrangementNames, routeAmenities;
	/**
	 * Holds the six fare arrays in the constructor's order: AC seat, AC slumber, AC sleeper, then
	 * the three non-AC classes. getView scans all of them for each position.
	 */
	private final double[][] baseFares;
	private final int[] emptySeats, busTypes, sameDayFlags;

	public RouteListAdapter(Context context, String[] routeNames, String[] toCityNames, String[] cityTimes,
			double[] baseAcSeat, double[] baseAcSlumber, double[] baseAcSleeper, double[] baseNonAcSeat,
			double[] baseNonAcSlumber, double[] baseNonAcSleeper, int[] emptySeats, int[] busTypes,
			String[] arrivalTimes, String[] arrangementNames, int[] sameDayFlags, String[] routeAmenities) {
		this.context = context;
		this.routeNames = routeNames;
		this.toCityNames = toCityNames;
		this.cityTimes = cityTimes;
		this.baseFares = new double[][] { baseAcSeat, baseAcSlumber, baseAcSleeper, baseNonAcSeat,
				baseNonAcSlumber, baseNonAcSleeper };
		this.emptySeats = emptySeats;
		this.busTypes = busTypes;
		this.arrivalTimes = arrivalTimes;
		this.arrangementNames = arrangementNames;
		this.sameDayFlags = sameDayFlags;
		this.routeAmenities = routeAmenities;
	}

	@Override
	public int getCount() {
		// A null name array counts as an empty list instead of failing.
		return routeNames == null ? 0 : routeNames.length;
	}

	@Override
	public Object getItem(int position) {
		return routeNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_available_route, parent, false);
		((TextView) row.findViewById(R.id.tv_routeName)).setText(routeNames[position]
				+ (sameDayFlags[position] == 1 ? " (next day)" : ""));
		((TextView) row.findViewById(R.id.tv_routeTime)).setText(cityTimes[position] + " → "
				+ arrivalTimes[position] + "  " + toCityNames[position]);
		((TextView) row.findViewById(R.id.tv_arrangement)).setText(arrangementNames[position]
				+ (routeAmenities[position] == null || routeAmenities[position].length() == 0 ? ""
						: "\n" + routeAmenities[position]));
		// Zero means no fare has been found yet, and zero entries are skipped. Example: 0, 650,
		// 500, 0, 0, 0 takes 650, then the lower 500, and shows "From ₹ 500.0". All zeros show
		// 0.0.
		double fare = 0;
		for (double[] fares : baseFares) {
			if (fares[position] > 0 && (fare == 0 || fares[position] < fare)) {
				fare = fares[position];
			}
		}
		((TextView) row.findViewById(R.id.tv_fare)).setText("From ₹ " + fare);
		((TextView) row.findViewById(R.id.tv_emptySeats)).setText(emptySeats[position] == 0 ? "Sold out"
				: emptySeats[position] + " seats left");
		return row;
	}
}
