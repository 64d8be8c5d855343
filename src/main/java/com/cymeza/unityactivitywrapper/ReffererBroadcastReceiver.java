/*
 * Handles the install referrer broadcast: onReceive logs each arriving referrer at warning level
 * and hands it on only when the extra is present.
 */
package com.cymeza.unityactivitywrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Takes the install referrer broadcast's "referrer" extra into UnityPlayerActivityWrapper, where
 * get_Referrer returns it.
 */
public class ReffererBroadcastReceiver extends BroadcastReceiver {

	public static final String TAG = "ReffererBroadcastReceiver";

	/**
	 * The context argument is neither kept nor used.
	 */
	public ReffererBroadcastReceiver(Context context) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		Log.w(TAG, "onReceive: referrer=" + referrer);
		// A broadcast without the extra leaves whatever referrer was stored before unchanged.
		if (referrer != null) {
			UnityPlayerActivityWrapper.set_Referrer(referrer);
		}
	}
}
