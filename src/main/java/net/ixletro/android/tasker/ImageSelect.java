/*
 * Lets the user pick an icon from one of several sources and returns it to the caller as a bundled
 * IconSpec under the "icon" extra with RESULT_OK. onCreate reads an options bitmask and either
 * jumps straight to one source or builds a list dialog, whose choice is routed by
 * handleTypeSelect. Sub-pickers started with request codes 1 to 4, or with pick requests, come
 * back through onActivityResult, which turns each result into an IconSpec and calls returnIcon.
 * The static selectedIconPackage and inputField carry state from handleTypeSelect to
 * onActivityResult, while flags and selType survive recreation through saved instance state.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSelect extends MyActivity {
    /**
     * Option bitmask read from the "options" extra on first start, and from saved state after
     * recreation.
     */
    private int flags;
    /**
     * Set by handleTypeSelect for the two content/web entries and passed to
     * IntentResultHandler.toUri when the pick result comes back.
     */
    boolean persistUri;
    String selType = null; // restored from saved instance state
	
	/**
	 * Key shared by returnIcon, which writes the result bundle, and iconFromIntent, which reads it
	 * back.
	 */
	final static String INTENT_ICON = "icon";
	
	//options
	final static int IB_ICON_PACKS = (1<<0);
	/**
	 * Each option is one bit, so callers OR them together; for example IB_SAMPLE_ICONS|IB_CLEAR is
	 * 2|32 = 34.
	 */
	final static int IB_SAMPLE_ICONS = (1<<1);
	final static int IB_ALT_ICONS = (1<<2);
	final static int IB_TASKER_ICON = (1<<3);
	final static int IB_URI = (1<<4);
	final static int IB_CLEAR =(1<<5);
	final static int IB_CONTENT_WEB = (1<<6);
	final static int IB_WEB = (1<<7);

	/**
	 * Holds either an icon pack's package, which request 1's result uses to build the pack icon,
	 * or an icon folder path for the folder dialog.
	 */
	static String selectedIconPackage = null;
	
	/**
	 * Static so that onActivityResult reads the same field that handleTypeSelect handed to
	 * IntentResultHandler.pick; it is cleared in onDestroy.
	 */
	static EditText inputField = null;
	
	// Builds an intent that launches this activity with the given options
	public static Intent createIntent(final Context c, final int options) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("options", options);
		
		// An explicit component in the caller's own package, so the intent always resolves to this
		// class.
		ComponentName cn = new ComponentName(c.getPackageName(), ImageSelect.class.getName());		
		resultIntent.setComponent(cn);

		return resultIntent;
	}

	/**
	 * Returns the ".icn" folder under Constants.FOLDER on external storage, creating it if needed;
	 * returns null when there is no external storage or the folder still doesn't exist after
	 * makeFolder.
	 */
	public static File getIconDirectory() {
		File iconDirectory = null;
		
    	File sdCard = FileUtils.getExternalStorage();
    	if (sdCard != null) {
			File taskerRoot = new File(sdCard, Constants.FOLDER);
			File icnRoot = new File(taskerRoot, ".icn");
			FileUtils.makeFolder(icnRoot, true);
			if (icnRoot.exists())
				iconDirectory = icnRoot;
    	}
    	
    	return iconDirectory;
	}
	
	/**
	 * Looks up the MediaStore DATA column for the URI; onActivityResult uses it before KitKat to
	 * prefer a file path, and falls back to the URI when this returns null.
	 */
	public static String getDataPath(final ContentResolver cr, final Uri uri) {
		return FileUtils.queryColumn(cr, uri, 
		      MediaStore.Images.Media.DATA, String.class);
	}
	
	/**
	 * Returns null when there is no icon directory, and an empty list when it has no
	 * subdirectories; otherwise it returns the subdirectory names, leaving out "Samples" unless
	 * includeSamples is true.
	 */
	public static List listIconFolders(final boolean includeSamples, final boolean sort) {
        List rv = null;
        
		File dir = getIconDirectory();
		if (dir != null) {
			File [] files = dir.listFiles();
			rv = new ArrayList();

			if (!FileUtils.isEmpty(files)) {
				for (int i=0; i<files.length; i++)
					if (files[i].isDirectory() && 
							(includeSamples || !files[i].getName().equals("Samples")))
						rv.add(files[i].getName());
			}
			if (sort)
				Collections.sort(rv);
		}
		
		return rv;
	}
	
	/**
	 * Reverses returnIcon. Returns null when the intent is null or carries no "icon" bundle, which
	 * is also what a "clear" result looks like.
	 */
	public static IconSpec iconFromIntent(final Intent intent) {
		IconSpec iconSpec = null;
		if (intent != null) {
			Bundle ext = intent.getBundleExtra(INTENT_ICON);
			if (ext != null)
				iconSpec = new IconSpec(new BundleReader(ext));
		}
		return iconSpec;
	}

	// Acts on the source the user picked from the selection list
	static void handleTypeSelect(final ImageSelect select, final String selection) {
		// Matches the label against the same strings onCreate added, tested in this order, and the
		// first match wins; a label that matches nothing is treated as an icon folder name.
		Log.d("IS", "handleTypeSelect: " + selection);
		if (selection.equals(Strings.getArray(select, 0)[0]))
			select.startActivityForResult(AppSelect.createIntent(true, false, false, false, true, true, null, null), 4);
		else if (selection.equals(Strings.get(select, 1042, new Object[0])))
			select.launchContentChooser();
		else if (selection.equals(Strings.getArray(select, 0)[1]))
			select.showSourceDialog();
		else if (selection.equals(Strings.get(select, 881, new Object[0]))) {
			IconSpec iconSpec = new IconSpec();
			// This entry returns at once with an "ibuffer:" URI, without opening any further
			// picker.
			iconSpec.setUri(Uri.parse("ibuffer:"));
			select.returnIcon(iconSpec);
		} else if (selection.equals(Strings.get(select, 1680, new Object[0]))) {
			// Both content/web entries pick into a fresh inputField and differ only in persistUri,
			// which is read later when the result is turned into a URI.
			select.persistUri = false;
			inputField = new EditText(select);
			IntentResultHandler.pick(select, inputField, false);
		} else if (selection.equals(Strings.get(select, 1317, new Object[0]))) {
			select.persistUri = true;
			inputField = new EditText(select);
			IntentResultHandler.pick(select, inputField, false);
		} else if (FileUtils.indexOf(selection, IconPack.getLabels(select.getPackageManager())) != -1) {
			// Maps the visible pack label back to its package and keeps it for the request 1
			// result.
			selectedIconPackage = IconPack.getPackage(select.getPackageManager(), selection);
			select.startActivityForResult(IconPack.selectIntent(selectedIconPackage), 1);
		} else if (selection.equals(Strings.get(select, R.string.icon_download_item, new Object[0])))
			select.startActivityForResult(IconPack.searchIntent(), 2);
		else if (selection.equals(Strings.get(select, 1663, new Object[0])))
			select.returnIcon(null);
		else {
			// Fallback case: the selection names a folder under the icon directory, which is then
			// shown in a folder dialog.
			File dir = getIconDirectory();
			if (dir != null) {
				selectedIconPackage = new File(dir, selection).toString();
				if (!selectedIconPackage.equals("")) {
					if (TextUtils.isEmpty(selectedIconPackage))
						Log.e("IS", "onPrepareDialog: iconSelectSubdur empty");
					else
						DialogFactory.create(new IconFolderCallback(select), new File(selectedIconPackage)).show(select);
				} else
					select.closeIfRunning();
			}
		}
	}

	public void onCreate(final Bundle icicle) {
	    super.onCreate(icicle);
	    // Set first, so that any exit that doesn't go through returnIcon reports a cancel.
	    setResult(Activity.RESULT_CANCELED);
	    
	    if (icicle == null) {
	    	//starting for first time, display selection picker
		    Intent intent = getIntent();
		    flags = intent.getIntExtra("options", 0);
		    
		    // flags of 0 or just IB_ALT_ICONS (4) open the source dialog directly, and just IB_URI
		    // (16) opens the content chooser; anything else, such as 4|16 = 20, shows the list.
		    if ((flags & ~IB_ALT_ICONS) == 0) {
		    	showSourceDialog();
		    } else if ((flags & ~IB_URI) == 0) {
		    	launchContentChooser();
		    } else {
		    	ListDialogBuilder builder = 
		    		ListDialogBuilder.create(this, new ListCallback(this), 54);
		    	List items;
		    	
		    	FileUtils.getPrefs(this);
				
				boolean optPacks = (flags & IB_ICON_PACKS) > 0;

				boolean optSamples = (flags & IB_SAMPLE_ICONS) > 0;
				boolean optAltIcons = (flags & IB_ALT_ICONS) > 0;
				boolean optDownload = (flags & IB_TASKER_ICON) > 0;
				boolean optUri = (flags & IB_URI) > 0;
				boolean optWeb = (flags & IB_WEB) > 0;
				boolean optContentWeb = (flags & IB_CONTENT_WEB) > 0;
				boolean optClear = (flags & IB_CLEAR) > 0;
				
				// List order decides what the user sees: samples, alt icons, content/web, web,
				// URI, packs, icon folders, download, clear.
				items = new ArrayList();
				
				if (optSamples)
					items.add(Strings.getArray(this, 0)[0]);

				if (optAltIcons)
					items.add(Strings.getArray(this, 0)[1]);

				if (optContentWeb) {
					items.add(Strings.get(this, 1680, new Object[0]));
					items.add(Strings.get(this, 1317, new Object[0]));
				}
				
				if (optWeb)
					items.add(Strings.get(this, 881, new Object[0]));
				
				if (optUri)
					items.add(Strings.get(this, 1042, new Object[0]));

				// Installed icon pack labels are always listed whatever the flags, except the two
				// excluded names; optPacks adds only the icon folders below.
				String[] iconPacks = IconPack.getLabels(getPackageManager());
				for (int i=0; i<iconPacks.length; i++) {
					String iconPack = iconPacks[i];
					if (!iconPack.equals("Tasker Built-In") && !iconPack.equals(Constants.OWN_ICON_PACK))
						items.add(iconPack);
				}

				if (optPacks) {
					// Unlike a false includeSamples, this also lists the "Samples" folder.
					List iconFolders = listIconFolders(true, false);
					
					if (!FileUtils.isEmpty(iconFolders))
    					for (int i=0; i<iconFolders.size(); i++)
    						items.add(iconFolders.get(i));
				}
				
    			if (optDownload)
    				items.add(Strings.get(this, R.string.icon_download_item, new Object[0]));
    			
    			if (optClear)
    				items.add(Strings.get(this, 1663, new Object[0]));
    			
    			// show picker and listen for result
    			builder.setItems(items).show(this);
		    }
	    } else {
	    	//recovering after setting change, so have a chance to extract parameters
		    flags = icicle.getInt("options");
		    // After recreation, only flags and selType are restored; no picker is shown again
		    // here.
		    if (icicle.containsKey("selType"))
		    	selType = icicle.getString("selType");
	    }
	    
Log.d("IS", "onCreate, icicle: " + (icicle != null) + " flags " + flags + " selType: " + selType);

	}

	/**
	 * Drops the static EditText so it doesn't outlive this activity.
	 */
	public void onDestroy() {
	    super.onDestroy();
	    inputField = null;
	}

	/**
	 * Since back is ignored, the activity ends only through returnIcon or closeIfRunning.
	 */
	@Override
	public void onBackPressed() {
		// back is ignored
	}
	
    public void onSaveInstanceState(final Bundle state) {
    	super.onSaveInstanceState(state);
	    state.putInt("options", flags);
	    if (selType != null)
	    	state.putString("selType", selType);
    }

	/**
	 * Guards against calling finish twice, for example returnIcon followed by the closeIfRunning
	 * at the end of onActivityResult.
	 */
	final void closeIfRunning() {
		if (!isFinishing())
			finish();
	}

	/**
	 * Request 3. Before KitKat this uses ACTION_GET_CONTENT; from KitKat on it uses
	 * ACTION_OPEN_DOCUMENT, whose result can carry the persistable grant handled in
	 * onActivityResult.
	 */
	final void launchContentChooser() {
		Intent getContentIntent;
		if (FileUtils.sdkLevel() < Build.VERSION_CODES.KITKAT)
			getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
		else {
			getContentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
		}
		getContentIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		
        getContentIntent.setType("image/*");

		startActivityForResult(Intent.createChooser(getContentIntent, Strings.get(this, 1860, new Object[0])), 3);		
	}
	
	final void showSourceDialog() {
		DialogFactory.create(new IconSourceDialog(this)).show(this);
	}
	
	/**
	 * Still uses RESULT_OK when iconSpec is null ("clear"), so callers can tell clear (OK, no
	 * icon) from cancel (RESULT_CANCELED).
	 */
	public final void returnIcon(final IconSpec iconSpec) {
		Log.d("IS", "exitOK: have icon: " + (iconSpec != null));
		Intent resultIntent = new Intent();
		resultIntent.putExtra(INTENT_ICON, iconSpec == null ? null : iconSpec.save(0).getBundle());

		setResult(Activity.RESULT_OK, resultIntent);
		closeIfRunning();
	}

	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
	    Log.d("IS", "oar: req " + requestCode + " res: " + resultCode);

	    // Non-OK results skip every case and reach closeIfRunning, leaving RESULT_CANCELED unless
	    // an icon was already returned.
	    if (resultCode == Activity.RESULT_OK) {
	        switch (requestCode) {
	            case 1:  { //ipack - the 'open' response
	            	// Request 1 comes from the icon pack picker; the name is combined with the
	            	// package stored in selectedIconPackage.
	            	String iconName = intent.getStringExtra("net.ixletro.android.ipack.extras.ICON_NAME");
	            	
	            	if (iconName == null)
	            		Log.e("IS", "oar: null name from ipack");
	            	else {
	            		IconSpec iconSpec = new IconSpec();
	            		iconSpec.setPackIcon(selectedIconPackage, iconName);
	            		returnIcon(iconSpec);
	            	}

	            	// Check if cached list of icon packs differs from actual list.
		            if (IconPack.getCachedLabels().length != IconPack.getLabels(getPackageManager()).length) {
		                // refresh the cached icon pack list
		                Log.d("IS", "ipack list mismatch, requery");  		            	
		                // The cache is refreshed whenever its label count differs from the
		                // installed packs, for example 3 cached against 4 installed.
		                IconPack.refresh(this, true);
		            }
	            	break;
	            }
	            
	            case 3: { // file - image select (action get content)
            	    Uri selectedUri = intent.getData();
            	    Log.d("IS", "URI: " + selectedUri);
            	    if (selectedUri == null)
            	    	FileUtils.toastLong(this, 671);
            	    else {
            	    	IconSpec iconSpec = new IconSpec();
            	    	
            	    	// Before KitKat a real file path is preferred and the URI is used only
            	    	// when no path is found; from KitKat on the URI is always kept.
            	    	if (FileUtils.sdkLevel() < Build.VERSION_CODES.KITKAT) {
	            	    	String filePath = getDataPath(getContentResolver(), selectedUri);
	            	    	if (filePath == null)
	            	    		iconSpec.setUri(selectedUri);
	            	    	else
	            	    		iconSpec.setFile(filePath);
            	    	} else {
            	    		iconSpec.setUri(selectedUri);
            	    		
            	    		int grantFlags = intent.getFlags();
            	    		// Permission is taken only when the picker offered a persistable
            	    		// grant, and only the read bit is passed on.
            	    		if ((grantFlags & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) > 0) {
            	    			getContentResolver().takePersistableUriPermission(selectedUri,
            	    					grantFlags & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            	    			Log.d("IS", "requested persistant uri permission for " + selectedUri);
            	    		} else
            	    			Log.w("IS", "no grant to persist permissions for " + selectedUri + ", will lose after reboot");
            	    	}

            	    	returnIcon(iconSpec);
            	    }
	                break;
	            }
  
	            case 4: { //built-in
	            	// Request 4 is the AppSelect result; the package and class from its "ssc"
	            	// bundle become an app icon.
	            	TaskStateReader contentReader =
	            		new TaskStateReader(new BundleReader(intent.getBundleExtra("ssc")));
	            	IconSpec iconSpec = new IconSpec();
            		iconSpec.setApp(contentReader.getPackage(), contentReader.getClassName());
            		returnIcon(iconSpec);
	            	break;
	            }
  
	            default: {
	            	// If the picked path is empty or toUri returns null, no icon is returned, and
	            	// the activity closes below with RESULT_CANCELED.
	            	if (IntentResultHandler.isPickRequest(requestCode)) {

	            		if (IntentResultHandler.onResult(requestCode, resultCode, intent, getContentResolver(), inputField, 0, true)) {
	            			if (inputField != null) {
	            				String path = inputField.getText().toString();
	            				if (!TextUtils.isEmpty(path)) {
	            					Uri uri = IntentResultHandler.toUri(getContentResolver(), path, persistUri);
	            					if (uri != null) {
	            						IconSpec iconSpec = new IconSpec();
	            						iconSpec.setUri(uri);
	            						returnIcon(iconSpec);
	            					}
	            				}
	            			}
	            		} else
	            			FileUtils.toast(this, 1026);

	            	}
	            }
	        }
	    }

    	// Runs after every result, so the activity never stays open after a sub-picker returns.
    	closeIfRunning();
	}
}
