/*
 * Two static helpers: showMessage shows a long toast that needs no action, while showAlert shows a
 * modal dialog titled from a string resource.
 */
package com.galnofen.khairatransporters.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.galnofen.khairatransporters.R;

/** The two ways the screens tell the user something: a short message, or an alert to confirm. */
public class DialogUtils {

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showAlert(Context context, String message) {
		// Built non-cancelable with a null OK listener, so back or an outside touch does not close
		// it and nothing runs after OK.
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.alert))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
