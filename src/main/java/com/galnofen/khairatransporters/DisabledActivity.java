/*
 * Only sets a fixed layout; it has no input handling and keeps no state.
 */
package com.galnofen.khairatransporters;

import android.app.Activity;
import android.os.Bundle;

/** Tells the user that the feature is switched off; Back returns to the screen under it. */
public class DisabledActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disabled);
	}
}
