/*
 * Runs as a started Android service that only reports its own lifecycle: each callback prints to
 * standard output, shows a long toast and writes a debug log entry under a shared tag.
 */
package com.evbevik.app.NotificationService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class BumpServiceForApp extends Service {

	private static final String TAG = "MyService";

	/**
	 * Returning null offers no binder, so bound clients get no interface to call.
	 */
	public IBinder onBind(Intent intent) {
		System.out.println("Print the BumpService onBind Method() :");
		return null;
	}
	public void onCreate() {
		
		System.out.println("Print the BumpService onCreate Method() :");
		
		Toast.makeText(this, "My Service Created", Toast.LENGTH_LONG).show();
		
		Log.d(TAG, "onCreate");
	}
	public void onDestroy() {
		System.out.println("Print the Bump Service onDestroy() Method :");
		
		Toast.makeText(this, "My Service Stopped", Toast.LENGTH_LONG).show();
		
		Log.d(TAG, "onDestroy");
	}
	public void onStart(Intent intent, int startid) {
		
		System.out.println("Print the BumpService onStart Method () :");
		Toast.makeText(this, "My Service Started", Toast.LENGTH_LONG).show();
		
		Log.d(TAG, "onStart");
	}
	
}
