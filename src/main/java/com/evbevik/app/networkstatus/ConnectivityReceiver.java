package com.evbevik.app.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the network status of the last connectivity broadcast, which is
 * sticky and so arrives as soon as the receiver is registered.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private String networkStatus = "Network Type: none\nNetwork State: Disconnected\nNetwork Reason: none";

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		boolean noConnectivity = intent.getBooleanExtra(
				ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		networkStatus = "Network Type: " + (info != null ? info.getTypeName() : "none")
				+ "\nNetwork State: " + (noConnectivity ? "Disconnected" : "Connected")
				+ "\nNetwork Reason: " + intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
		System.out.println("Print the Network Status :" + networkStatus);
	}

	public String getNetworkStatus() {
		return networkStatus;
	}
}
