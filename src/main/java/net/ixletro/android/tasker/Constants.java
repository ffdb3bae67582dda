/*
 * FileUtils builds every storage folder under FOLDER, and getPrefs opens the PREFS file.
 */
package net.ixletro.android.tasker;

final class Constants {
	// the app's folder on external storage
	static final String FOLDER = "AppData";
	// the app's SharedPreferences file
	static final String PREFS = "app_prefs";
	// the label of the app's own icon pack, left out of the source list
	static final String OWN_ICON_PACK = "App Icons";
}
