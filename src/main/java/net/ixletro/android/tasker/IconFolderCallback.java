/*
 * Turns a picked file name into a "file" IconSpec, whose path joins
 * ImageSelect.selectedIconPackage and the name, and hands it to returnIcon.
 */
package net.ixletro.android.tasker;

import java.io.File;

// A pick of a file in the chosen icon folder returns that file.
final class IconFolderCallback extends ListCallback {
	IconFolderCallback(final ImageSelect select) {
		super(select);
	}

	void onPick(final String item) {
		IconSpec iconSpec = new IconSpec();
		iconSpec.setFile(new File(ImageSelect.selectedIconPackage, item).getPath());
		select.returnIcon(iconSpec);
	}
}
