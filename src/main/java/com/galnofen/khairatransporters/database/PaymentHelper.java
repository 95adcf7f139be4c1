/*
 * Reuses every key, save method and getter of the onward store but keeps them in a second file, so
 * both legs can be held at once.
 */
package com.galnofen.khairatransporters.database;

import android.content.Context;

/** The store of the return leg of a round trip, with the same members as the onward store. */
public class PaymentHelper extends OneWayRouteLauncher {

	public PaymentHelper(Context context) {
		super(context, "return_leg");
	}

	/** The return leg is read straight from its store, so there is nothing to restore. */
	public void restoreReturnState() {
	}
}
