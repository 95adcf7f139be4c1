/*
 * Keeps no state of its own; its only control restarts the app and replaces the whole back stack.
 */
package com.galnofen.khairatransporters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** Shown when a request got no reply. Retry starts the app again from SplashScreen. */
public class InternetErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internet_error);
		findViewById(R.id.btn_Retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InternetErrorActivity.this, SplashScreen.class);
				// NEW_TASK together with CLEAR_TASK finishes every activity in the task first, so
				// Back from the splash screen cannot reach the screen whose request failed.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
	}
}
