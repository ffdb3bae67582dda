/*
 * Reads package and class from the wrapped Bundle on each call; a missing key gives null.
 */
package net.ixletro.android.tasker;

// Reads the app that AppSelect returned in its "ssc" Bundle.
final class TaskStateReader {
	private final BundleReader reader;

	TaskStateReader(final BundleReader reader) {
		this.reader = reader;
	}

	String getPackage() {
		return reader.getBundle().getString("package");
	}

	String getClassName() {
		return reader.getBundle().getString("class");
	}
}
