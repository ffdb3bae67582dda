/*
 * Thin wrappers over android.util.Log, plus an intent dump that prints the intent and then one
 * indented line per extra.
 */
package net.ixletro.android.tasker;

import android.content.Intent;
import android.os.Bundle;

final class Log {
	static void d(final String tag, final String msg) {
		android.util.Log.d(tag, msg);
	}

	static void e(final String tag, final String msg) {
		android.util.Log.e(tag, msg);
	}

	static void w(final String tag, final String msg) {
		android.util.Log.w(tag, msg);
	}

	// logs the intent with each of its extras
	static void d(final String tag, final Intent intent) {
		d(tag, intent.toString());
		Bundle extras = intent.getExtras();
		// getExtras is null when the intent carries no extras, and then only the intent line is
		// logged.
		if (extras != null)
			for (String key : extras.keySet())
				d(tag, "  " + key + ": " + extras.get(key));
	}
}
