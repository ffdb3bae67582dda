/*
 * Resolves the title once in create and takes the list later; show must come after setItems,
 * because it copies items into an array and a null list throws. A tap hands the tapped label to
 * the callback.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

// A list shown as a dialog; cancelling it closes ImageSelect.
final class ListDialogBuilder {
	private final ListCallback callback;
	private final String title;
	private List items;

	private ListDialogBuilder(final ListCallback callback, final String title) {
		this.callback = callback;
		this.title = title;
	}

	static ListDialogBuilder create(final Activity activity, final ListCallback callback, final int titleId) {
		return new ListDialogBuilder(callback, Strings.get(activity, titleId, new Object[0]));
	}

	ListDialogBuilder setItems(final List items) {
		this.items = items;
		return this;
	}

	void show(final Activity activity) {
		// items must hold only Strings, or toArray throws ArrayStoreException.
		final String[] labels = (String[]) items.toArray(new String[0]);
		new AlertDialog.Builder(activity)
			.setTitle(title)
			.setItems(labels, (dialog, which) -> callback.onPick(labels[which]))
			.setOnCancelListener(dialog -> callback.select.closeIfRunning())
			.show();
	}
}
