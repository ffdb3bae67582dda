/*
 * Stateless helpers used across the app: paths under the app folder on external storage, folder
 * creation, file copy, DownloadManager requests, a one-column content query, emptiness checks,
 * preferences, and toasts whose text comes from Strings.get. Every folder path is rebuilt from the
 * external storage root on each call.
 */
package net.ixletro.android.tasker;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;

final class FileUtils {
	static File getExternalStorage() {
		return Environment.getExternalStorageDirectory();
	}

	// the named folder inside the app's folder on external storage
	static File appFolder(final String name) {
		// Example: appFolder("tasks") is <external storage>/AppData/tasks. Nothing is created
		// here, so writers call ensureFolder first.
		return new File(new File(getExternalStorage(), Constants.FOLDER), name);
	}

	static boolean makeFolder(final File dir, final boolean withParents) {
		return withParents ? dir.mkdirs() : dir.mkdir();
	}

	// true when the folder exists, after making it if missing
	static boolean ensureFolder(final File dir) {
		// The result of mkdirs is ignored and the answer is checked again with isDirectory, so a
		// plain file sitting at the path still gives false.
		if (!dir.isDirectory())
			makeFolder(dir, true);
		return dir.isDirectory();
	}

	// copies src into dir under its own name
	static File copyInto(final File src, final File dir) {
		File target = new File(dir, src.getName());
		try {
			// REPLACE_EXISTING overwrites an earlier copy with the same name. A non-empty
			// directory at the target throws DirectoryNotEmptyException, which ends in null.
			Files.copy(src.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return target;
		} catch (IOException e) {
			Log.e("FileUtils", "copy " + src + " to " + dir + ": " + e);
			// Callers take null as the failure signal; the cause is only logged.
			return null;
		}
	}

	static void download(final Context context, final String title, final Uri uri, final File target,
			final String mimeType, final String description) {
		DownloadManager.Request request = new DownloadManager.Request(uri)
			.setTitle(title)
			.setDescription(description)
			.setMimeType(mimeType)
			.setDestinationUri(Uri.fromFile(target));
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	// the column's value in the first row of the query, or null
	static <T> T queryColumn(final ContentResolver cr, final Uri uri, final String column, final Class<T> type) {
		Cursor cursor = cr.query(uri, new String[] { column }, null, null, null);
		if (cursor == null)
			return null;
		try {
			// Only the first row is read, and always as a String, so type must be String or a
			// supertype of it; any other type makes cast throw ClassCastException.
			return cursor.moveToFirst() ? type.cast(cursor.getString(0)) : null;
		} finally {
			cursor.close();
		}
	}

	static boolean isEmpty(final File[] files) {
		return files == null || files.length == 0;
	}

	static boolean isEmpty(final Collection items) {
		return items == null || items.isEmpty();
	}

	static int indexOf(final String item, final String[] items) {
		// Compares with equals, so a null entry in items throws; -1 means no match.
		for (int i = 0; i < items.length; i++)
			if (items[i].equals(item))
				return i;
		return -1;
	}

	static int sdkLevel() {
		return Build.VERSION.SDK_INT;
	}

	static SharedPreferences getPrefs(final Context context) {
		return context.getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE);
	}

	static String format(final String format, final Object[] args) {
		return String.format(format, args);
	}

	static void toast(final Context context, final int id, final Object[] args) {
		// The text is Strings.get output; for example, id 671 with no args shows "#671".
		Toast.makeText(context, Strings.get(context, id, args), Toast.LENGTH_SHORT).show();
	}

	static void toast(final Context context, final int id) {
		toast(context, id, new Object[0]);
	}

	static void toastLong(final Context context, final int id) {
		Toast.makeText(context, Strings.get(context, id, new Object[0]), Toast.LENGTH_LONG).show();
	}

	static void toast(final Context context, final int id, final String arg) {
		toast(context, id, new Object[] { arg });
	}

	static void toast(final Context context, final int titleId, final int messageId, final int length) {
		// The two texts are joined with ": "; for example, ids 682 and 1823 give "#682: #1823".
		Toast.makeText(context, Strings.get(context, titleId, new Object[0]) + ": "
			+ Strings.get(context, messageId, new Object[0]), length).show();
	}
}
