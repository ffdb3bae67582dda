/*
 * Finds icon packs by asking the PackageManager which activities handle ACTION_ICON_SELECT, and
 * builds the intents to open a pack or to search the store. getPackage matches a label by loading
 * each pack's label again, so two packs with the same label resolve to the first one found.
 * cachedLabels is a static snapshot that refresh replaces only when forced or when it is still
 * empty.
 */
package net.ixletro.android.tasker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

// Icon packs: other apps that answer ICON_SELECT with the name of the icon picked.
final class IconPack {
	static final String ACTION_ICON_SELECT = "net.ixletro.android.ipack.actions.ICON_SELECT";

	private static String[] cachedLabels = new String[0];

	private static List<ResolveInfo> query(final PackageManager pm) {
		return pm.queryIntentActivities(new Intent(ACTION_ICON_SELECT), 0);
	}

	// the labels of the packs installed now
	static String[] getLabels(final PackageManager pm) {
		List<ResolveInfo> packs = query(pm);
		String[] labels = new String[packs.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = packs.get(i).loadLabel(pm).toString();
		return labels;
	}

	static String[] getCachedLabels() {
		return cachedLabels;
	}

	static void refresh(final Context context, final boolean force) {
		// Example: a forced refresh while no packs are installed leaves the cache empty, so the
		// next unforced call queries again.
		if (force || cachedLabels.length == 0)
			cachedLabels = getLabels(context.getPackageManager());
	}

	static String getPackage(final PackageManager pm, final String label) {
		for (ResolveInfo pack : query(pm))
			if (pack.loadLabel(pm).toString().equals(label))
				return pack.activityInfo.packageName;
		return null;
	}

	static Intent selectIntent(final String packageName) {
		return new Intent(ACTION_ICON_SELECT).setPackage(packageName);
	}

	// a store search for icon packs
	static Intent searchIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=icon%20pack"));
	}
}
