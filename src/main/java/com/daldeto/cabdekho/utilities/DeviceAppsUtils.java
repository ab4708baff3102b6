/*
 * Helpers that check whether a package has a launcher entry on the device, start that package's
 * launch intent, or open its store listing. The public static fields hold package identifiers and
 * store URLs for callers to pass in. Each method is static, needs a Context, and keeps no state,
 * so callers may combine them in any order, for example a presence check followed by a launch or a
 * store visit.
 */
package com.daldeto.cabdekho.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class DeviceAppsUtils {

	/** Application names */
	public static String OLA_APP_PACKAGE_NAME = "com.olacabs.customer";
	public static String UBER_APP_PACKAGE_NAME = "com.ubercab";
	public static String TAXIFORSURE_APP_PACKAGE_NAME = "com.tfs.consumer";
	public static String MERU_APP_PACKAGE_NAME = "com.winit.merucab";
	public static String SKY_APP_PACKAGE_NAME = "com.skycabs";
	public static String CABDEKHO_APP_PACKAGE_NAME = "com.daldeto.cabdekho";
	
	/** Play Store links */
	public static String OLA_PLAYSTORE_LINK = "https://play.google.com/store/apps/details?id=com.olacabs.customer&hl=en";
	/**
	 * Each store link is the package id plus an hl=en language parameter, and only three of the
	 * six package constants have one.
	 */
	public static String UBER_PLAYSTORE_LINK = "https://play.google.com/store/apps/details?id=com.ubercab&hl=en";
	public static String TAXIFORSURE_PLAYSTORE_LINK = "https://play.google.com/store/apps/details?id=com.tfs.consumer&hl=en";
	

	/**
	 * All members are static, so this public constructor is never needed to use them.
	 */
	public DeviceAppsUtils() {
		
	}
	
	/**
	 * Checks for the packagename in the user device and returns the corresponding result
	 * @param mContext
	 * @param packageName
	 * @return
	 */
	public static boolean isAppPresentInDevice(Context mContext,String packageName){
		// Only activities matching MAIN plus LAUNCHER are listed, so a package installed without a
		// launcher activity counts as absent.
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		final List<ResolveInfo> pkgAppsList = mContext.getPackageManager().queryIntentActivities( mainIntent, PackageManager.GET_PERMISSIONS);

		for(int i=0;i<pkgAppsList.size();i++){
			ResolveInfo resInfo = pkgAppsList.get(i);
			ActivityInfo actInfo = resInfo.activityInfo;
			// The match ignores case and returns at the first hit; an empty list, or a null
			// packageName, gives false.
			if(actInfo.packageName.equalsIgnoreCase(packageName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This function navigates the user to the corresponding application from the package name
	 * @param mContext
	 * @param packageName
	 */
	public static void navigateToAppFromPAckage(Context mContext,String packageName){
		try {
			// For a package with no launch activity this intent is null; any exception from the
			// lookup or the start is logged and shown to the user as a long toast.
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage( packageName );
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Application not present in your device", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * This function opens the play store function to install the corresponding application
	 */
	public static void openPlayStore(Context mContext,String packageName){
		String url = "";

		try {
			mContext.getPackageManager().getPackageInfo("com.android.vending", 0 );
			url = "market://details?id=" + packageName;
		} catch ( final Exception e ) {
			url = "https://play.google.com/store/apps/details?id=" + packageName;
		}

		final Intent intent = new Intent( Intent.ACTION_VIEW ).setData( Uri.parse( url ) );
		// NEW_TASK lets this start from a non-Activity context; CLEAR_WHEN_TASK_RESET marks the
		// store screen to be dropped when the task is reset.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
             Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		mContext.startActivity(intent);
	}
}
