/*
 * Reports whether the device has an active network that is connected or connecting, and can give a
 * short vibration when it has none.
 */
package com.telnero.hajiubaidraza.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;

public class ConnectionHelper {

	@SuppressLint("NewApi")
	public static boolean isNetworkAvailable(Context ctx, boolean vibrateOnFailure) {
		ConnectivityManager manager = (ConnectivityManager) ctx
		.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		boolean connected = networkInfo != null
				&& networkInfo.isConnectedOrConnecting();

		// Vibrates only on failure when asked, on API 11 and above, and only if the device has a
		// vibrator; the buzz lasts 125 ms.
		if (!connected && vibrateOnFailure && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Vibrator v = (Vibrator) ctx
					.getSystemService(Context.VIBRATOR_SERVICE);
			if (v.hasVibrator()) {
				v.vibrate(125);
			}
		}

		return connected;
	}
}
