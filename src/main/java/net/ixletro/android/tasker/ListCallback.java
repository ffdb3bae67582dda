/*
 * Keeps the owning ImageSelect for subclasses and, unless overridden, passes each pick to
 * handleTypeSelect.
 */
package net.ixletro.android.tasker;

// Takes the picks from ImageSelect's lists.
class ListCallback {
	final ImageSelect select;

	ListCallback(final ImageSelect select) {
		this.select = select;
	}

	void onPick(final String item) {
		ImageSelect.handleTypeSelect(select, item);
	}
}
