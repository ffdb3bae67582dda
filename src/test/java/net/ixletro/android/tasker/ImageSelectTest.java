/*
 * Robolectric tests that drive ImageSelect through its list dialogs and the activities it starts
 * for results, then decode the icon it returns. start builds the activity with an options mask,
 * pick taps a dialog item by its label, answer feeds a result back to the request that was
 * started, and assertIcon reads the result intent as an IconSpec. Fake apps and packs are
 * registered with the shadow package manager before start. Unresourced string ids appear as
 * placeholders such as "#881".
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectTest {
	private ActivityController<ImageSelect> controller;

	private ImageSelect start(final int options) {
		controller = Robolectric.buildActivity(ImageSelect.class,
			ImageSelect.createIntent(RuntimeEnvironment.getApplication(), options)).setup();
		return controller.get();
	}

	private static List<CharSequence> listed() {
		// Always reads the newest AlertDialog, so after a nested pick it lists the inner dialog's
		// items.
		return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	private static void pick(final String item) {
		assertTrue(item, listed().contains(item));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(listed().indexOf(item));
	}

	// the request the activity started, answered with a result
	private static Intent answer(final Activity a, final int request, final int result, final Intent data) {
		// Consumes the oldest started-for-result intent and checks its request code before
		// delivering the result.
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		shadowOf(a).receiveResult(started.intent, result, data);
		return started.intent;
	}

	private static void assertIcon(final Activity a, final String kind, final String first, final String second) {
		assertTrue(a.isFinishing());
		IconSpec icon = ImageSelect.iconFromIntent(shadowOf(a).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The three parts are joined into one string, so a single failure message shows all of
		// them; a null part shows as "null".
		assertEquals(kind + " " + first + " " + second, icon.kind + " " + icon.first + " " + icon.second);
	}

	private static void assertNoIcon(final Activity a) {
		assertTrue(a.isFinishing());
		// RESULT_CANCELED is also the code of an activity that never set a result, so this check
		// covers both cases.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	private static void install(final Intent intent, final String pkg, final String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		// loadLabel returns nonLocalizedLabel when it is set, so the lists show this text.
		info.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private static void installPack(final String pkg, final String label) {
		install(new Intent(IconPack.ACTION_ICON_SELECT), pkg, label);
	}

	@Test
	public void appIconComesFromAppSelect() {
		install(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.example.clock", "Clock");
		ImageSelect a = start(ImageSelect.IB_SAMPLE_ICONS);
		// Strings.getArray(a, 0)[0] is "#0 0", the label the app item is expected to have.
		pick(Strings.getArray(a, 0)[0]);
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(4, started.requestCode);
		// Request 4 carries the AppSelect intent; AppSelect is built from it by hand, and its
		// result is fed back by hand as well.
		AppSelect apps = Robolectric.buildActivity(AppSelect.class, started.intent).setup().get();
		assertEquals("Clock", apps.getListAdapter().getItem(0));
		apps.getListView().performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(started.intent, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
		assertIcon(a, "app", "com.example.clock", "com.example.clock.Main");
	}

	@Test
	public void imageFileIsPickedAtOnce() {
		Uri uri = Uri.parse("content://media/images/5");
		ImageSelect a = start(ImageSelect.IB_URI);
		// IB_URI starts request 3 at once; these flags let the read permission be persisted, which
		// the last check expects.
		answer(a, 3, Activity.RESULT_OK, new Intent().setData(uri).addFlags(
			Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION));
		assertIcon(a, "uri", uri.toString(), null);
		assertEquals(uri, a.getContentResolver().getPersistedUriPermissions().get(0).getUri());

		a = start(ImageSelect.IB_URI);
		// A result with no uri should toast "#671" and cancel.
		answer(a, 3, Activity.RESULT_OK, new Intent());
		assertEquals("#671", ShadowToast.getTextOfLatestToast());
		assertNoIcon(a);
	}

	@Test
	public void iconPackAnswersWithAnIconName() {
		// A forced refresh with nothing installed yet sets the static cache to an empty array, so
		// the final check sees only labels gathered after these installs.
		IconPack.refresh(RuntimeEnvironment.getApplication(), true);
		installPack("com.example.pack", "Pack One");
		installPack("com.example.own", Constants.OWN_ICON_PACK);
		ImageSelect a = start(ImageSelect.IB_CLEAR);
		// With IB_CLEAR the app's own pack is left out, while IB_ALT_ICONS in the next test keeps
		// it.
		assertFalse(listed().contains(Constants.OWN_ICON_PACK));
		pick("Pack One");
		// The pack answers with the icon name in the ICON_NAME extra; the request must be
		// addressed to the pack's package.
		Intent asked = answer(a, 1, Activity.RESULT_OK,
			new Intent().putExtra("net.ixletro.android.ipack.extras.ICON_NAME", "star"));
		assertEquals("com.example.pack", asked.getPackage());
		assertIcon(a, "pack", "com.example.pack", "star");
		assertArrayEquals(new String[] { "Pack One", Constants.OWN_ICON_PACK }, IconPack.getCachedLabels());

		a = start(ImageSelect.IB_CLEAR);
		pick("Pack One");
		answer(a, 1, Activity.RESULT_OK, new Intent());
		assertNoIcon(a);
	}

	@Test
	public void altIconsListEveryPack() {
		installPack("com.example.pack", "Pack One");
		installPack("com.example.own", Constants.OWN_ICON_PACK);
		ImageSelect a = start(ImageSelect.IB_ALT_ICONS);
		assertEquals(Arrays.asList("Pack One", Constants.OWN_ICON_PACK), listed());
		pick("Pack One");
		assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void webIconAndClear() {
		ImageSelect a = start(ImageSelect.IB_WEB | ImageSelect.IB_CLEAR);
		pick("#881");
		// Item "#881" returns a uri icon whose first is "ibuffer:" and whose second is null.
		assertIcon(a, "uri", "ibuffer:", "null");
		a = start(ImageSelect.IB_WEB | ImageSelect.IB_CLEAR);
		pick("#1663");
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Item "#1663" finishes with RESULT_OK, but iconFromIntent reads no icon from the result.
		assertNull(ImageSelect.iconFromIntent(shadowOf(a).getResultIntent()));
	}

	@Test
	public void contentUriComesFromThePicker() {
		Uri uri = Uri.parse("content://docs/document/7");
		for (String item : new String[] { "#1680", "#1317" }) {
			ImageSelect a = start(ImageSelect.IB_CONTENT_WEB);
			pick(item);
			answer(a, IntentResultHandler.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(uri));
			assertIcon(a, "uri", uri.toString(), null);
			// Both items open the document picker; only "#1317" is expected to persist the read
			// permission.
			assertEquals(item.equals("#1317"), !a.getContentResolver().getPersistedUriPermissions().isEmpty());
		}
		ImageSelect a = start(ImageSelect.IB_CONTENT_WEB);
		pick("#1680");
		answer(a, IntentResultHandler.REQUEST_PICK, Activity.RESULT_OK, new Intent());
		assertEquals("#1026", ShadowToast.getTextOfLatestToast());
		assertNoIcon(a);
	}

	@Test
	public void iconFolderFileIsReturned() throws Exception {
		File folder = new File(ImageSelect.getIconDirectory(), "Weather");
		// sun.png is made as a folder by mkdirs, which also creates Weather, so the file list
		// should show only rain.png.
		assertTrue(new File(folder, "sun.png").mkdirs() && new File(folder, "rain.png").createNewFile());
		ImageSelect a = start(ImageSelect.IB_ICON_PACKS);
		pick("Weather");
		assertEquals(Arrays.asList("rain.png"), listed());
		pick("rain.png");
		assertIcon(a, "file", new File(folder, "rain.png").getPath(), null);
	}

	@Test
	public void downloadOpensTheStoreAndCloses() {
		ImageSelect a = start(ImageSelect.IB_TASKER_ICON);
		pick(a.getString(R.string.icon_download_item));
		// Request 2 carries a VIEW intent; even a cancelled answer should close the activity
		// without an icon.
		assertEquals(Intent.ACTION_VIEW, answer(a, 2, Activity.RESULT_CANCELED, null).getAction());
		assertNoIcon(a);
	}

	@Test
	public void optionsSurviveRecreationAndOnlyCancelCloses() {
		ImageSelect a = start(ImageSelect.IB_CLEAR);
		a.onBackPressed();
		assertFalse(a.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// Back is expected not to finish the activity; the cancel listener runs only once the main
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertNoIcon(a);

		// After recreate, the saved state must still carry the options mask under "options".
		start(ImageSelect.IB_CLEAR | ImageSelect.IB_WEB).recreate();
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		assertEquals(ImageSelect.IB_CLEAR | ImageSelect.IB_WEB, state.getInt("options"));
	}

	@Test
	public void iconFoldersLeaveOutSamplesOnRequest() {
		File dir = ImageSelect.getIconDirectory();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "AppData/.icn"), dir);
		for (String name : new String[] { "b", "Samples", "a" })
			assertTrue(new File(dir, name).mkdir());
		// Names come back sorted; with the first flag false, "Samples" is dropped.
		assertEquals(Arrays.asList("a", "b"), ImageSelect.listIconFolders(false, true));
		assertEquals(Arrays.asList("Samples", "a", "b"), ImageSelect.listIconFolders(true, true));
	}
}
