/*
 * Wraps a Bundle that is either given directly or built from JSON text, and hands it out through
 * getBundle. The JSON constructor copies each top-level key; on malformed text it logs the error
 * and keeps an empty Bundle.
 */
package net.ixletro.android.tasker;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

// Holds the values of a Bundle; a task sent as text comes as a JSON object.
final class BundleReader {
	private final Bundle bundle;

	BundleReader(final Bundle bundle) {
		this.bundle = bundle;
	}

	BundleReader(final String json) {
		bundle = new Bundle();
		try {
			JSONObject object = new JSONObject(json);
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				Object value = object.get(key);
				// Example: {"name":"Lights","priority":2} stores name as a String and priority as
				// int 2. A long, a boolean or a nested object is stored as its String.valueOf text
				// instead.
				if (value instanceof Integer)
					bundle.putInt(key, (Integer) value);
				else
					bundle.putString(key, String.valueOf(value));
			}
		} catch (JSONException e) {
			Log.e("BundleReader", "bad task text: " + e.getMessage());
		}
	}

	Bundle getBundle() {
		return bundle;
	}
}
