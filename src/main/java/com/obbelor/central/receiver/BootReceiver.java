/*
 * Restarts the ImClientService background service whenever this receiver gets the system's
 * per-minute time-tick broadcast and the service is found not running.
 */
package com.obbelor.central.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dallenex.im.ImClientService;

public class BootReceiver extends BroadcastReceiver {
	Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Log.e("系统广播哈", "hhhhhh");
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_TIME_TICK)) 
		{
			if(!isServiceRunning())
			context.startService(new Intent(context,
          ImClientService.class));
		}
		
	}
	
	/* * 检查service是否正在运行中 */
	
	public boolean isServiceRunning() { 
		// Relies on mContext, which onReceive sets first. Running services are matched by fully
		// qualified class-name string, so renaming ImClientService breaks the match.
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.dallenex.im.ImClientService".equals(info.service.getClassName())) 
			{ return true; 
		   }
			
		} 
		return false; 
	} 

	
}
