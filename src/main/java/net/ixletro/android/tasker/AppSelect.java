/*
 * Queries the package manager for every activity that answers a launcher MAIN intent, shows their
 * labels in a plain list, and on a tap returns that activity's package and class, then finishes.
 * onCreate fills apps before any click can arrive, and the labels are added in the same order, so
 * row i of the list is apps entry i.
 */
package net.ixletro.android.tasker;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

// Lists the launchable apps; a pick returns its package and class in the Bundle "ssc".
public class AppSelect extends ListActivity {
	/**
	 * Holds the query result in adapter order; onListItemClick relies on that order to map a row
	 * back to its activity.
	 */
	private List<ResolveInfo> apps;

	// this app's callers all pick a launchable app, whatever the flags
	static Intent createIntent(final boolean b1, final boolean b2, final boolean b3, final boolean b4,
			final boolean b5, final boolean b6, final String s1, final String s2) {
		// Addresses AppSelect in this package explicitly, so no intent filter is needed to reach
		// it.
		return new Intent().setClassName(AppSelect.class.getPackage().getName(), AppSelect.class.getName());
	}

	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		PackageManager pm = getPackageManager();
		apps = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
		List<String> labels = new ArrayList<>();
		for (ResolveInfo app : apps)
			labels.add(app.loadLabel(pm).toString());
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
	}

	protected void onListItemClick(final ListView list, final View view, final int position, final long id) {
		// position indexes apps directly; for example, tapping row 0 returns apps.get(0)'s package
		// and class.
		ActivityInfo app = apps.get(position).activityInfo;
		Bundle ssc = new Bundle();
		ssc.putString("package", app.packageName);
		ssc.putString("class", app.name);
		setResult(RESULT_OK, new Intent().putExtra("ssc", ssc));
		finish();
	}
}
