package net.ixletro.android.tasker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class DialogFactory {
	// the files of an icon folder
	static ListDialogBuilder a(final IconFolderCallback callback, final File folder) {
		List items = new ArrayList();
		File[] files = folder.listFiles();
		if (!FileUtils.isEmpty(files))
			for (File file : files)
				if (file.isFile())
					items.add(file.getName());
		return ListDialogBuilder.a(callback.select, callback, 54).a(items);
	}

	// all installed icon packs
	static ListDialogBuilder a(final IconSourceDialog callback) {
		return ListDialogBuilder.a(callback.select, callback, 54)
			.a(Arrays.asList(IconPack.a(callback.select.getPackageManager())));
	}
}
