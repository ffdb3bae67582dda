package net.ixletro.android.tasker;

import android.app.Activity;

// Base class of the app's activities.
public class MyActivity extends Activity {
}
