/*
 * The scenes folder under the app folder, not created here.
 */
package net.ixletro.android.tasker;

import java.io.File;

final class SceneFolder {
	static File get() {
		return FileUtils.appFolder("scenes");
	}
}
