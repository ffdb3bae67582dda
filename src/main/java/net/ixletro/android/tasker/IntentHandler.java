/*
 * Handles incoming intents without any UI of its own and always finishes. A shortcut action
 * carrying a serialized task under "mcro" gets its priority reset from the "wtp" preference and is
 * broadcast to ReceiverStaticInternal. A VIEW of a .prf/.tsk/.scn/.prj .xml file is downloaded
 * (http) or copied (file) into that type's folder. Every path it can't handle clears
 * explicitlyCompleted, which ends in a toast and startNextMatchingActivity so another app can take
 * the intent.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

public class IntentHandler extends Activity {
	private SharedPreferences prefs;
	
    public void onCreate(final Bundle icicle) {
    	// Starts true, and every unhandled branch sets it false; branches that fail after
    	// recognising the intent only toast and stay true.
    	boolean explicitlyCompleted = true;
    	
        super.onCreate(icicle);
    	
        Intent intent = getIntent();

        Resources r = getResources();
        
		if (intent == null) {
			explicitlyCompleted = false;
		} else {
			String action = intent.getAction();
			if (action == null) {
				Log.e("IntentHandler", "called with null action");
				explicitlyCompleted = false;
			} else if (action.equals(Intent.ACTION_MAIN)) {
				Log.d("IntentHandler", "got action MAIN, data " + intent.getDataString());
				explicitlyCompleted = false;
			} else if (action.equals("net.ixletro.android.tasker.WIDICKYUM")) {
				Log.d("IntentHandler", "shortcut click: " + intent.toString());
				
				Bundle extras = intent.getExtras();
				if (extras == null) {
					Log.w("IntentHandler", "shortcut intent has no extras");
					explicitlyCompleted = false;
				} else {
					String serializedTask = extras.getString("mcro");
					if (serializedTask == null) {
						Log.w("IntentHandler", "shortcut click intent has no task extra");
						explicitlyCompleted = false;
					} else {
						SharedPreferences prefs = FileUtils.getPrefs(this);
						// Falls back to priority 7 when "wtp" has never been stored.
						int currentPriority = prefs.getInt("wtp", 7);
						
						Task task = new Task(new BundleReader(serializedTask));
						Log.d("IntentHandler", "shortcut task: " + task.getName(r));
						
						// Update shortcut task priority from preferences.
						Log.d("IntentHandler", "update shortcut task pri, " + task.getPriority() + "->" + currentPriority);
						// Overwrites the priority stored in the shortcut, so older shortcuts run
						// at the current setting.
						task.setPriority(currentPriority);
						
						// Hand the task to the internal receiver.
						sendBroadcast(
								new Intent("net.ixletro.android.tasker.WIDICKYUM")
									.setComponent(new ComponentName(
											this, ReceiverStaticInternal.class))
									.putExtra("mcro", task.save(0).getBundle()));

						explicitlyCompleted = true;
					}
				}
				
			} else {
				Log.d("IntentHandler", "other action: " + action);
				Log.d("IH", intent);
		        // get or intialise preferences
				prefs = getSharedPreferences(Constants.PREFS, MODE_PRIVATE);
					
				Uri uri = intent.getData();
				if (uri == null) {
					Log.w("IntentHandler", "null uri");
					explicitlyCompleted = false;
				} else {
					Log.d("IntentHandler", "uri: " + uri.toString());
					
					String scheme = uri.getScheme();
					String ssp = uri.getSchemeSpecificPart(); // everything between scheme: and optional fragment 
						
					// A URI with any action other than VIEW is passed on.
					if (!action.equals(Intent.ACTION_VIEW)) {
						Log.e("IntentHandler", "unhandled action: " + action);
						explicitlyCompleted = false;
					} else if (scheme == null) {
						Log.w("IntentHandler", "null scheme");
						explicitlyCompleted = false;
					} else if (scheme.equals("http")) {
						File targetDirectory = null;
						
						int typeResId = -1;
						
						// A null scheme-specific part leaves targetDirectory null, so the intent
						// is passed on.
						if (ssp == null) {
							Log.w("IntentHandler", "null ssp");
						} else {
							// The file suffix chooses both the type name for the title and the
							// destination folder; any other suffix is passed on.
							if (ssp.endsWith(".prf.xml")) {
								typeResId = 749;
								targetDirectory = PrefsFolder.get();
							} else if (ssp.endsWith(".tsk.xml")) {
								typeResId = 429;
								targetDirectory = Task.getFolder();
							} else if (ssp.endsWith(".scn.xml")) {
								typeResId = R.string.word_scene;
								targetDirectory = SceneFolder.get();
							} else if (ssp.endsWith(".prj.xml")) {
								typeResId = 861;
								targetDirectory = ProjectFolder.get();
							}
						}
						
						if (targetDirectory == null)
							explicitlyCompleted = false;
						else {
							
							String title = Strings.get(this, 169, 
									new Object[] {Strings.get(this, typeResId, new Object[0])});
							if (FileUtils.ensureFolder(targetDirectory)) {
								// Saves the file under the name of the URI's last path segment;
								// the download's own outcome doesn't change explicitlyCompleted.
								File targetFile = new File(targetDirectory, new File(uri.getLastPathSegment()).getName());
								FileUtils.download(this, title, uri, targetFile, "text/*", 
									FileUtils.format(
										Strings.get(this, 925, new Object[0]), 
											new Object [] {targetFile.getName()}));
							} else {
								FileUtils.toast(this, 248, targetDirectory.toString());
								explicitlyCompleted = false;
							}
						}
					} else if (!scheme.equals("file")) {
						Log.e("IntentHandler", "unhandled scheme: " + scheme);
						explicitlyCompleted = false;
					} else { // file
						File targetFile = null;
						if (ssp == null) {
							Log.e("IntentHandler", "null ssp");
						} else {
							String path = ssp.substring(2); // ignore two slashes
							targetFile = new File(path);
						}
						if (targetFile == null) {
							Log.e("IntentHandler", "null target file");
							explicitlyCompleted = false;
						} else if (!targetFile.exists()) {
							Log.e("IntentHandler", "file not exist: " + targetFile);
							explicitlyCompleted = false;
						} else {
		                		File targetDirectory = null;
		                		// Uses the same suffix-to-folder mapping as the http branch, but
		                		// checks the local file name.
		                		if (targetFile.getName().endsWith(".prf.xml")) {
	                				targetDirectory = PrefsFolder.get();
	                			} else if (targetFile.getName().endsWith(".tsk.xml")) {
	                				targetDirectory = Task.getFolder();
	                			} else if (targetFile.getName().endsWith(".scn.xml")) {
   				                	targetDirectory = SceneFolder.get();
	                			} else if (targetFile.getName().endsWith(".prj.xml")) {
   				                	targetDirectory = ProjectFolder.get();
	                			}
	
	                			if (targetDirectory != null) {
	                				boolean result = false;
	                				// A failed folder or copy is reported by toast but still
	                				// counts as handled, so the intent is not passed on.
	                				if (FileUtils.ensureFolder(targetDirectory)) {
	                					File copiedFile = FileUtils.copyInto(targetFile, targetDirectory);
	                					result = copiedFile != null;
	                					if (result)
	                						FileUtils.toast(this, 682, 1823, Toast.LENGTH_LONG);
	                					else
	                						FileUtils.toast(this, 682, 1614, Toast.LENGTH_LONG);
	                						
	
	                				} else
	                					FileUtils.toast(this, 248, targetDirectory.toString());
						        } else
						        	explicitlyCompleted = false;
						}
					}
				}
			}
		}
		      
        // The toast comes first, then the intent is offered to the next activity that matches it.
        if (!explicitlyCompleted) {
        	FileUtils.toast(this, 279, new Object[0]);

            startNextMatchingActivity(intent);
        }
        
        // Reached on every path, so this activity never stays in the foreground.
        finish();
	}
    
    /**
     * Drops the preferences reference set in the VIEW branch.
     */
    public void onDestroy() {
    	super.onDestroy();
    	prefs = null;
    }
}
