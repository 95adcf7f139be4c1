/*
 * Shows the locally stored recent searches in a list, or tells the user there are none and closes.
 * The database is trimmed, read and closed within onCreate, so the adapter works only on the list
 * loaded here.
 */
package com.galnofen.khairatransporters;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnofen.khairatransporters.activitybase.BaseActivity;
import com.galnofen.khairatransporters.database.TransportDatabaseHelper;
import com.galnofen.khairatransporters.model.BookingDetails;
import com.galnofen.khairatransporters.utils.CrashReportHandler;
import com.galnofen.khairatransporters.utils.DialogUtils;

import java.util.List;

public class Activity_RecentSearchList extends BaseActivity {
	
	List<BookingDetails> searches;
	ListView listView;
	RecentSearchAdapter adapter;
	String logTag = "Activity_RecentSearchList";

	@Override
	public void onBackPressed() {
		this.finish();
		try {
			overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
		} catch (Exception e) {
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recentsearch);
		// Installs CrashReportHandler, tagged with this screen's name, as the default for every
		// thread in the process, replacing any handler set before.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, logTag));
		
		ImageButton back = (ImageButton) findViewById(R.id.ib_menuButton);
		back.setImageResource(R.drawable.ic_action_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Activity_RecentSearchList.this.finish();
				try {
					overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
				} catch (Exception e) {
				}
			}
		});
		
		TextView tv_title = (TextView) findViewById(R.id.txtTitle_Base);
		tv_title.setText(R.string.RecentSearch);
		
		listView = (ListView) findViewById(R.id.listView1);
		
		TransportDatabaseHelper db = new TransportDatabaseHelper(this);
		
		// Trimming runs before the read, so the list shown already reflects it.
		db.trimRecentSearches();
		
		searches = db.getRecentSearches();
		
		db.close();
		
		// A null or empty result shows the EmptySearch message and finishes at once, so no adapter
		// is set.
		if(searches!=null && searches.size()>0)
		{
			adapter = new RecentSearchAdapter(searches, this);
			listView.setAdapter(adapter);
		}else
		{
			DialogUtils.showMessage(this, getString(R.string.EmptySearch));
			finish();
		}
	}
}
