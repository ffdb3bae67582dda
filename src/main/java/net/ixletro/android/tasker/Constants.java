package net.ixletro.android.tasker;

final class Constants {
	// the app's folder on external storage
	static final String c = "AppData";
	// the app's SharedPreferences file
	static final String g = "app_prefs";
	// the label of the app's own icon pack, left out of the source list
	static final String a = "App Icons";
}
