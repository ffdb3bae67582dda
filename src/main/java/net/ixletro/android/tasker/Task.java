package net.ixletro.android.tasker;

import android.content.res.Resources;
import android.os.Bundle;

import java.io.File;

// A task: a name and a priority.
final class Task {
	private final String name;
	private int priority;

	Task(final BundleReader reader) {
		Bundle bundle = reader.c();
		name = bundle.getString("name");
		priority = bundle.getInt("priority");
	}

	static File ah() {
		return new File(new File(FileUtils.getExternalStorage(), Constants.FOLDER), "tasks");
	}

	String a(final Resources r) {
		return name == null ? r.getString(android.R.string.untitled) : name;
	}

	int A() {
		return priority;
	}

	void e(final int priority) {
		this.priority = priority;
	}

	BundleReader j(final int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putInt("priority", priority);
		return new BundleReader(bundle);
	}
}
