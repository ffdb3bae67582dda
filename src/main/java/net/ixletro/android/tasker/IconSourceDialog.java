/*
 * Adds no behaviour; every pick reaches ImageSelect.handleTypeSelect through ListCallback.
 */
package net.ixletro.android.tasker;

// The alternative-icons source list: its picks go on like the main list's.
final class IconSourceDialog extends ListCallback {
	IconSourceDialog(final ImageSelect select) {
		super(select);
	}
}
