/*
 * Starts the system document picker under REQUEST_PICK, then writes the returned uri into an
 * EditText. The caller routes a result here only after isPickRequest matches, because onResult
 * reads neither the request code nor the result code.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

// Lets the user pick a document whose uri goes into a text field.
final class IntentResultHandler {
	static final int REQUEST_PICK = 100;

	static void pick(final Activity activity, final EditText field, final boolean imagesOnly) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
			.addCategory(Intent.CATEGORY_OPENABLE)
			.setType(imagesOnly ? "image/*" : "*/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	static boolean isPickRequest(final int requestCode) {
		return requestCode == REQUEST_PICK;
	}

	// puts the picked uri in the field, over its text or at position; false when there is none
	static boolean onResult(final int requestCode, final int resultCode, final Intent data, final ContentResolver cr,
			final EditText field, final int position, final boolean replace) {
		// A cancelled pick brings null data or no uri, and returns false. A null field only skips
		// the write, so true can still come back.
		Uri uri = data == null ? null : data.getData();
		if (uri != null && field != null) {
			if (replace)
				field.setText(uri.toString());
			else
				field.getText().insert(position, uri.toString());
		}
		return uri != null;
	}

	static Uri toUri(final ContentResolver cr, final String text, final boolean persist) {
		Uri uri = Uri.parse(text);
		// takePersistableUriPermission throws SecurityException unless the picker's result granted
		// a persistable read permission.
		if (persist)
			cr.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return uri;
	}
}
