package net.ixletro.android.tasker;

import java.io.File;

final class ProjectFolder {
	static File n() {
		return new File(new File(FileUtils.h(), Constants.c), "projects");
	}
}
