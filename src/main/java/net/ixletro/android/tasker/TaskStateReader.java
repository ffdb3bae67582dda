package net.ixletro.android.tasker;

// Reads the app that AppSelect returned in its "ssc" Bundle.
final class TaskStateReader {
	private final BundleReader reader;

	TaskStateReader(final BundleReader reader) {
		this.reader = reader;
	}

	String f() {
		return reader.c().getString("package");
	}

	String g() {
		return reader.c().getString("class");
	}
}
