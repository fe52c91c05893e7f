/*
 * Static helpers that query the device's connectivity, SIM state and screen density, plus one
 * string comparison between a mobile number and a wallet.
 */
package com.sb.khutba.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager 
			= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static boolean deviceHasSIMCard(Activity activity) {

		boolean simExists = false;
		try {

			TelephonyManager telManager = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

			// Only a SIM in the ready state counts; any other state, or an exception from the
			// service, leaves false.
			if (telManager.getSimState() == TelephonyManager.SIM_STATE_READY){
				simExists = false;
				simExists = true;
			}
			
		} catch (Exception e) {
			
		}
		
		return simExists;
	}

	public static boolean isMobileNoAndWalletMatched(Activity activity, String mobileNumber,
			String walletLongFormat) {
		boolean matched = false;


		// Drops the wallet string's last character and compares the rest exactly, so "12345"
		// matches mobile number "1234"; an empty wallet string throws.
		String mobileNoFromInputWallet = walletLongFormat.substring(0,walletLongFormat.length()-1);
		if (mobileNoFromInputWallet.equals(mobileNumber))
			matched = true;

		return matched;
	}

	public static boolean isNetworkAvailableOld(Activity activity){
		boolean connected = false;

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		
		if (connectivity != null) { 
			// Returns true as soon as any listed network is connected; a null manager or a null
			// list gives false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo(); 
			
			if (info != null) 
				for (int i = 0; i < info.length; i++) 
					if (info[i].getState() == NetworkInfo.State.CONNECTED) 
					{ 
						connected = true; 
						return connected;
					}
		}
		return connected;
	}

	public static int getDeviceDPI(Activity activity){	
			
		float density = activity.getResources().getDisplayMetrics().density;
		int dpi = 110;
		
		// Densities are compared exactly, so any value not listed here, such as 1.3, falls through
		// to 110.
		if (density == 0.75){
			dpi = 35;
		}else if (density == 1.0){
			dpi = 50;
		}else if (density == 1.5){
			dpi = 70;
		}else if (density == 2.0){
			dpi = 80;
		}else if (density == 3.0){
			dpi = 90;
		}else if (density == 4.0){
			dpi = 100;
		}else{

			dpi = 110;
		}		
		
		return dpi;			
	}
}
