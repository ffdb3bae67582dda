/*
 * Real resource ids have a nonzero top byte (the package id), so only they go to getString, with
 * args as format arguments.
 */
package net.ixletro.android.tasker;

import android.content.Context;

// The app's own string table is not part of this source: ids outside the
// resources give a placeholder made from the number, followed by the args.
final class Strings {
	static String get(final Context context, final int id, final Object[] args) {
		if ((id >>> 24) != 0)
			return context.getString(id, args);
		// Example: id 169 with args {"Scene"} gives "#169 Scene"; id 671 with no args gives
		// "#671".
		StringBuilder placeholder = new StringBuilder("#" + id);
		for (Object arg : args)
			placeholder.append(' ').append(arg);
		return placeholder.toString();
	}

	// the two entries of string array id
	static String[] getArray(final Context context, final int id) {
		// Example: id 0 gives "#0 0" and "#0 1".
		return new String[] { get(context, id, new Object[] { 0 }), get(context, id, new Object[] { 1 }) };
	}
}
