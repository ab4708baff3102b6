/*
 * Process-wide setup run when the app starts: it keeps a static application context, builds the
 * shared image manager with an in-memory cache backed by files in the image cache directory, and
 * sets up the analytics tracker that getGaTracker exposes to the rest of the app.
 */
package com.daldeto.cabdekho;

import android.app.Application;
import android.content.Context;

import com.daldeto.cabdekho.controls.FilesStorage;
import com.daldeto.cabdekho.httpimage.FileSystemPersistence;
import com.daldeto.cabdekho.httpimage.HttpImageManager;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class CabDekhoApplication extends Application{
	
	 public static Context context;
	public static String MyLock="Lock";
	
	private HttpImageManager mHttpImageManager;
	
	// For uploading the analytics data
		private static final String GA_TRACKING_ID = "UA-XXXXXXXX-X";
		private static final int GA_DISPATCH_PERIOD = 1;
		private static GoogleAnalytics mGa;
		private static Tracker mTracker;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set only once, so later calls keep the first context.
		if (context == null) {
			context = this;
		}
		
		mHttpImageManager = new HttpImageManager(
				HttpImageManager.createDefaultMemoryCache(),
				new FileSystemPersistence(FilesStorage.getImageCacheDirectory()));

		
		initializeGa();
	}
	
	 public HttpImageManager getHttpImageManager() {
			return mHttpImageManager;
		}
	 
	 
	  private void initializeGa() {
		  // Any failure is printed and leaves mTracker null, in which case getGaTracker returns
		  // null.
		  try {
			  mGa = GoogleAnalytics.getInstance(context); 
			    mTracker = mGa.getTracker(GA_TRACKING_ID);
			    GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
		   
		  }

	  /**
	   * Gets the Google Analytics tracker.
	   * @return the Google Analytics tracker
	   */
	  public static Tracker getGaTracker() {
	    return mTracker;
	  }
}
