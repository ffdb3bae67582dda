/*
 * Builds ImageSelect's two list dialogs, both titled with string id 54: the plain files of one
 * icon folder, and the labels of every installed icon pack. Picks go to the given callback, whose
 * select field also supplies the Activity for the title.
 */
package net.ixletro.android.tasker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class DialogFactory {
	// the files of an icon folder
	static ListDialogBuilder create(final IconFolderCallback callback, final File folder) {
		List items = new ArrayList();
		File[] files = folder.listFiles();
		// listFiles gives null for a missing folder; isEmpty covers that case and leaves the list
		// empty. Subfolders are skipped.
		if (!FileUtils.isEmpty(files))
			for (File file : files)
				if (file.isFile())
					items.add(file.getName());
		return ListDialogBuilder.create(callback.select, callback, 54).setItems(items);
	}

	// all installed icon packs
	static ListDialogBuilder create(final IconSourceDialog callback) {
		return ListDialogBuilder.create(callback.select, callback, 54)
			.setItems(Arrays.asList(IconPack.getLabels(callback.select.getPackageManager())));
	}
}
