/*
 * The projects folder under the app folder, not created here.
 */
package net.ixletro.android.tasker;

import java.io.File;

final class ProjectFolder {
	static File get() {
		return FileUtils.appFolder("projects");
	}
}
