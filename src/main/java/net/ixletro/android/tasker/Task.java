/*
 * Holds a task read from a Bundle with a String "name" and an int "priority", and writes both back
 * into a fresh Bundle in save. A missing name reads as the platform's untitled string and a
 * missing priority as 0. Only the priority can change after construction.
 */
package net.ixletro.android.tasker;

import android.content.res.Resources;
import android.os.Bundle;

import java.io.File;

// A task: a name and a priority.
final class Task {
	private final String name;
	private int priority;

	Task(final BundleReader reader) {
		Bundle bundle = reader.getBundle();
		name = bundle.getString("name");
		priority = bundle.getInt("priority");
	}

	static File getFolder() {
		return FileUtils.appFolder("tasks");
	}

	String getName(final Resources r) {
		return name == null ? r.getString(android.R.string.untitled) : name;
	}

	int getPriority() {
		return priority;
	}

	void setPriority(final int priority) {
		this.priority = priority;
	}

	BundleReader save(final int flags) {
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putInt("priority", priority);
		return new BundleReader(bundle);
	}
}
