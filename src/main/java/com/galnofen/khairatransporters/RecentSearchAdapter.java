/*
 * Shows saved searches as rows of route and date. The adapter keeps a reference to the caller's
 * list rather than a copy, so changes appear after notifyDataSetChanged. A tap rewrites the stored
 * last search in the database and restarts the search screen with the chosen item.
 */
package com.galnofen.khairatransporters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.model.BookingDetails;

import java.util.List;

/**
 * The recent searches, one row each. Choosing one makes it the last search and takes the user back
 * to the search screen with its cities filled in.
 */
public class RecentSearchAdapter extends BaseAdapter {

	private final List<BookingDetails> items;
	private final Activity activity;

	public RecentSearchAdapter(List<BookingDetails> items, Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one, so only the texts and the click listener
		// are set again below.
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.item_recent_search, parent, false);
		final BookingDetails item = items.get(position);
		((TextView) row.findViewById(R.id.tv_route)).setText(item.fromCityName + " → " + item.toCityName);
		((TextView) row.findViewById(R.id.tv_searchDate)).setText(item.date);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three database steps run in order on the main thread: clear, save, then
				// close. All of them finish before the screen switch.
				TransportDatabaseHelper database = new TransportDatabaseHelper(activity);
				database.clearLastSearchCities();
				database.saveLastSearchCity(item.fromCityName, item.toCityName, item.fromCityId, item.toCityId);
				database.close();
				Intent intent = new Intent(activity, SelectJourneyActivity.class);
				intent.putExtra("data", item);
				// With CLEAR_TOP, a search screen already in the task has the screens above it
				// finished. This adapter's activity is finished too, so Back does not lead here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		return row;
	}
}
