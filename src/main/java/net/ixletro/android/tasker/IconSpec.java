/*
 * Stores a picked icon as a kind tag plus one or two strings, and round-trips it through a Bundle
 * with the keys kind, first and second. Every setter overwrites all three fields, so second
 * becomes null for uri and file icons. Keys missing from a read Bundle come back as null.
 */
package net.ixletro.android.tasker;

import android.net.Uri;
import android.os.Bundle;

// Which icon was picked: its kind ("uri", "file", "pack" or "app") and one or two names.
class IconSpec {
	String kind;
	String first;
	String second;

	IconSpec() {
	}

	IconSpec(final BundleReader reader) {
		Bundle bundle = reader.getBundle();
		set(bundle.getString("kind"), bundle.getString("first"), bundle.getString("second"));
	}

	private void set(final String kind, final String first, final String second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	void setUri(final Uri uri) {
		set("uri", uri.toString(), null);
	}

	void setFile(final String path) {
		set("file", path, null);
	}

	void setPackIcon(final String pack, final String name) {
		set("pack", pack, name);
	}

	void setApp(final String packageName, final String className) {
		set("app", packageName, className);
	}

	BundleReader save(final int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("kind", kind);
		bundle.putString("first", first);
		bundle.putString("second", second);
		return new BundleReader(bundle);
	}
}
