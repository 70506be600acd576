/*
 * Opens the app when its broadcast arrives. If the app's process is alive, it goes to the login
 * screen or the message note screen depending on the saved status; otherwise it starts the
 * package's normal launch activity.
 */
package com.obbelor.central.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MessageNoteActivity;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.obbelor.central.utils.SystemUtils;

public class LaunchReceiver extends BroadcastReceiver {

	private String status;

	@Override
	public void onReceive(Context context, Intent intent) {
		status=PrefUtils.getString(Constants.STATUS, "", context);
		Log.e("Launch_note_msgType==",LocalCache.getInstance().getNoteType());
		if (SystemUtils.isAppAlive(context, "com.obbelor.central")) {
			Log.i("NotificationReceiver", "the app process is alive");
			
			Intent i=null;
			// Only a stored status of exactly "0" leads to login; the default empty string, or any
			// other value, opens MessageNoteActivity.
			if ("0".equals(status)) {
				 i=new Intent(context,LoginActivity.class);
			}else {
			 i=new Intent(context,MessageNoteActivity.class);}
			// Required because a receiver's Context is not an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//为activity设置flag
			context.startActivity(i);
		} else {
			Log.i("NotificationReceiver", "the app process is dead");
			Intent launch = context.getPackageManager()
					.getLaunchIntentForPackage("com.obbelor.central");
			context.startActivity(launch);
		}

	}

}
