/*
 * Rebuilds a Task from the Bundle extra "mcro" and logs its name and priority under this class's
 * tag. IntentHandlerTest reads that log line to learn which task ran.
 */
package net.ixletro.android.tasker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives the tasks that IntentHandler hands on; the engine that runs a task's
// actions is not part of this source.
public class ReceiverStaticInternal extends BroadcastReceiver {
	public void onReceive(final Context context, final Intent intent) {
		Task task = new Task(new BundleReader(intent.getBundleExtra("mcro")));
		Log.d("ReceiverStaticInternal", "run task " + task.getName(context.getResources()) + " priority " + task.getPriority());
	}
}
