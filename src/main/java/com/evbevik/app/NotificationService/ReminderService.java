/*
 * Posts a voucher-expiry notification for each intent the service handles, titled with the
 * intent's VoucherName extra. Tapping it opens MainActivity, and a static counter gives each
 * notification a fresh id so none replaces an earlier one.
 */
package com.evbevik.app.NotificationService;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evbevik.app.MainActivity;
import com.evbevik.app.R;

public class ReminderService extends IntentService {
	
	
	/**
	 * Static so numbering continues across service instances in the same process; it starts at 1.
	 */
	private static int NOTIF_ID = 1;
	public static final String VOUCHER_NAME = "VoucherName";
	public ReminderService() {
		super("ReminderService");
		System.out.println("Print inside Service Constructor");
		
	}

	@Override
	protected void onHandleIntent(Intent i) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.icon,
				"Voucher is Expired", System.currentTimeMillis());
		n.defaults = n.defaults | Notification.DEFAULT_SOUND;
		// Auto-cancel removes the notification once the user taps it.
		n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
		Intent myIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, 
				myIntent, 0);
		n.setLatestEventInfo( getApplicationContext(),  i.getStringExtra(VOUCHER_NAME),  "Voucher you saved to your Wallet expires tomorrow.", contentIntent);
		nm.notify(NOTIF_ID,n);
		NOTIF_ID++;
		System.out.println("Print inside onHandleIntent method of the Intent Service class");
		
	}
	
	

}
