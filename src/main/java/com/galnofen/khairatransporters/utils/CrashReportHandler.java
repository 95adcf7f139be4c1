/*
 * Acting as a thread's uncaught-exception handler, it turns a crash into a report screen. It
 * renders the stack trace to text, gathers the time, device model, OS release and SDK, the app's
 * version name and the activity name given at construction, and passes them as Intent extras to
 * ExceptionHandlerActivity. It then starts that screen in a fresh task and kills the current
 * process, so the crashed state does not carry on.
 */
package com.galnofen.khairatransporters.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.galnofen.khairatransporters.ExceptionHandlerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches an exception that nothing else caught, opens ExceptionHandlerActivity with the report it
 * sends, and ends the process.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final String activityName;

	public CrashReportHandler(Context context, String activityName) {
		this.context = context;
		this.activityName = activityName;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		String versionName = "";
		// If the package lookup fails, the version stays empty and the report is still sent; a
		// null versionName is turned into "" below.
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		Intent intent = new Intent(context, ExceptionHandlerActivity.class);
		// Locale.US keeps the timestamp digits and layout the same whatever the device locale.
		intent.putExtra("DNT_REPORT", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		intent.putExtra("STACKTRACE_REPORT", stackTrace.toString());
		intent.putExtra("DEVICEINFO_REPORT", "Model: " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ ", SDK " + Build.VERSION.SDK_INT);
		intent.putExtra("ACTIVITY_NAME", activityName);
		intent.putExtra("VERSIONNAME_REPORT", versionName == null ? "" : versionName);
		// NEW_TASK is required because the context need not be an Activity; CLEAR_TASK drops the
		// screens of the crashed task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		// The launch request is already with the system, so the report screen comes up in a new
		// process after this one ends.
		Process.killProcess(Process.myPid());
	}
}
