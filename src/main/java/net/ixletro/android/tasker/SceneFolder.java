package net.ixletro.android.tasker;

import java.io.File;

final class SceneFolder {
	static File get() {
		return new File(new File(FileUtils.getExternalStorage(), Constants.FOLDER), "scenes");
	}
}
