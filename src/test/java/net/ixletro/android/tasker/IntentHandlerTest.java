/*
 * Robolectric tests that start IntentHandler with various intents and observe what it leaves
 * behind: the receiver's log line for shortcuts, DownloadManager requests for links, copied files
 * and toasts for local files, and toast "#279" for every intent it does not take. Toast texts are
 * Strings placeholders.
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IntentHandlerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static void start(final Intent intent) {
		Robolectric.buildActivity(IntentHandler.class, intent).create();
	}

	private static Intent view(final String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	private static String lastRun() {
		// Idling the main looper delivers pending broadcasts first; the receiver's last log line
		// names the task run, or null when none ran.
		shadowOf(Looper.getMainLooper()).idle();
		var logs = ShadowLog.getLogsForTag("ReceiverStaticInternal");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	// the fallback: toast 279 and the next activity that matches
	private void assertFallsBack(final Intent intent) {
		ShadowToast.reset();
		start(intent);
		assertEquals("#279", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortcutHandsTheTaskOnWithTheStoredPriority() {
		Intent shortcut = new Intent("net.ixletro.android.tasker.WIDICKYUM")
			.putExtra("mcro", "{\"name\":\"Lights\",\"priority\":2}");
		start(shortcut);
		// With no "wtp" preference the handed-on priority is expected to be 7, not the task's 2;
		// after 3 is stored under "wtp" it should be 3.
		assertEquals("run task Lights priority 7", lastRun());
		FileUtils.getPrefs(app).edit().putInt("wtp", 3).commit();
		start(shortcut);
		assertEquals("run task Lights priority 3", lastRun());
	}

	@Test
	public void linkQueuesDownloadIntoTheFolderOfItsType() {
		// Each case gives the type suffix, the expected title argument and the destination folder;
		// "Scene" is plain text where the others are placeholders.
		String[][] cases = { { "tsk", "#429", "tasks" }, { "prf", "#749", "profiles" },
			{ "scn", "Scene", "scenes" }, { "prj", "#861", "projects" } };
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(app.DOWNLOAD_SERVICE));
		for (String[] c : cases) {
			start(view("http://example.com/share/Home." + c[0] + ".xml"));
			var request = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
			assertEquals("http://example.com/share/Home." + c[0] + ".xml", request.getUri().toString());
			assertEquals("#169 " + c[1], request.getTitle());
			assertEquals(new File(FileUtils.getExternalStorage(), "AppData/" + c[2] + "/Home." + c[0] + ".xml").getPath(),
				request.getDestination().getPath());
		}
		// An encoded parent-path name must still land as Out.tsk.xml inside the tasks folder; this
		// is the fifth request, index 4.
		start(view("http://example.com/share/..%2F..%2FOut.tsk.xml"));
		assertEquals(new File(Task.getFolder(), "Out.tsk.xml").getPath(),
			shadowOf(downloads.getRequest(4)).getDestination().getPath());
		assertFallsBack(view("http://example.com/share/Home.txt"));
		// The .txt link falls back without queuing anything, so the count stays at five.
		assertEquals(5, downloads.getRequestCount());
	}

	@Test
	public void fileIsCopiedIntoTheFolderOfItsType() throws Exception {
		File file = new File(app.getCacheDir(), "Night.prf.xml");
		Files.write(file.toPath(), "<Profile/>".getBytes());
		start(view("file://" + file));
		assertEquals("#682: #1823", ShadowToast.getTextOfLatestToast());
		assertEquals("<Profile/>", new String(Files.readAllBytes(new File(PrefsFolder.get(), file.getName()).toPath())));

		assertTrue(new File(PrefsFolder.get(), file.getName()).delete());
		// A non-empty folder under the target name makes copyInto fail, and message 1614 is
		// expected.
		assertTrue(new File(PrefsFolder.get(), file.getName() + "/busy").mkdirs());
		start(view("file://" + file));
		assertEquals("#682: #1614", ShadowToast.getTextOfLatestToast());

		File task = new File(app.getCacheDir(), "Wake.tsk.xml");
		Files.write(task.toPath(), "<Task/>".getBytes());
		// A plain file sitting where the tasks folder belongs is expected to toast 248 with that
		// folder's path.
		Files.write(Task.getFolder().toPath(), "not a folder".getBytes());
		start(view("file://" + task));
		assertEquals("#248 " + Task.getFolder(), ShadowToast.getTextOfLatestToast());

		assertFallsBack(view("file://" + new File(app.getCacheDir(), "Gone.tsk.xml")));
	}

	@Test
	public void otherStartsFallBack() {
		assertFallsBack(new Intent(Intent.ACTION_MAIN));
		assertFallsBack(new Intent());
		assertFallsBack(new Intent(Intent.ACTION_EDIT, Uri.parse("http://example.com/a.tsk.xml")));
		assertFallsBack(view("ftp://example.com/a.tsk.xml"));
		// The shortcut action without "mcro", or with only other extras, also falls back and runs
		// no task.
		assertFallsBack(new Intent("net.ixletro.android.tasker.WIDICKYUM"));
		assertFallsBack(new Intent("net.ixletro.android.tasker.WIDICKYUM").putExtra("other", 1));
		assertEquals(null, lastRun());
	}
}
