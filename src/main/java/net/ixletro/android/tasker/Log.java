package net.ixletro.android.tasker;

import android.content.Intent;
import android.os.Bundle;

final class Log {
	static void a(final String tag, final String msg) {
		android.util.Log.d(tag, msg);
	}

	static void b(final String tag, final String msg) {
		android.util.Log.e(tag, msg);
	}

	static void c(final String tag, final String msg) {
		android.util.Log.w(tag, msg);
	}

	// logs the intent with each of its extras
	static void a(final String tag, final Intent intent) {
		a(tag, intent.toString());
		Bundle extras = intent.getExtras();
		if (extras != null)
			for (String key : extras.keySet())
				a(tag, "  " + key + ": " + extras.get(key));
	}
}
