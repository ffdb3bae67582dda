package net.ixletro.android.tasker;

import java.io.File;

final class PrefsFolder {
	static File get() {
		return new File(new File(FileUtils.getExternalStorage(), Constants.FOLDER), "profiles");
	}
}
