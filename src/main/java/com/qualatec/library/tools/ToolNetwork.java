/*
 * Reports connectivity through one shared instance that asks the system ConnectivityManager for
 * the active network on every call, using the context from CommonGlobal.
 */
package com.qualatec.library.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qualatec.library.global.CommonGlobal;

/**
 * 网络状态
 */
public class ToolNetwork {

	private static final ToolNetwork instance = new ToolNetwork();

	public static ToolNetwork getInstance() {
		return instance;
	}

	public boolean isAvailable() {
		NetworkInfo info = getNetworkInfo();
		// A missing context, service or active network yields null info and so false here and in
		// isConnected.
		return info != null && info.isAvailable();
	}

	public boolean isConnected() {
		NetworkInfo info = getNetworkInfo();
		return info != null && info.isAvailable() && info.isConnected();
	}

	private NetworkInfo getNetworkInfo() {
		Context context = CommonGlobal.getApplicationContext();
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
