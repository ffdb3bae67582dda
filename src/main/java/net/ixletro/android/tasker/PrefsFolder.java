/*
 * The profiles folder under the app folder, not created here.
 */
package net.ixletro.android.tasker;

import java.io.File;

final class PrefsFolder {
	static File get() {
		return FileUtils.appFolder("profiles");
	}
}
