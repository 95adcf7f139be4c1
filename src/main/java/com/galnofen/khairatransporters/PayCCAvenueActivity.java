/*
 * Forwards a payment redirect URL through the session store to the ticket screen, then finishes so
 * that it leaves no screen of its own on the back stack.
 */
package com.galnofen.khairatransporters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnofen.khairatransporters.database.SessionManager;

/**
 * Takes the user to the payment page of an order. The page's URL (extra RedirectURL) is stored as
 * the session's ticket URL; TicketPrintActivity loads it and follows the payment pages to the
 * ticket or to the cancel page. The URL names the order, so the hashed ORDER_ID is not needed here.
 */
public class PayCCAvenueActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The URL is written before the next screen starts, because that screen reads it back from
		// the store. A missing extra is null, and the store saves null as an empty string.
		new SessionManager(this).setTicketPrint(getIntent().getStringExtra("RedirectURL"));
		startActivity(new Intent(this, TicketPrintActivity.class));
		finish();
	}
}
