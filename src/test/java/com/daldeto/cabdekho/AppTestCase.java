/*
 * Base for Robolectric tests of the app. Before each test it starts StandInServer and sets up the
 * device through Robolectric shadows, giving it the Play services package, a GPS feature, an app
 * signature, location permissions and both providers on. It then points AppConstants.DATABASE_PATH
 * at the app's files folder and creates the tables. Helpers build location fixes, run the main
 * looper until a condition holds, and read the visible texts of list rows.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.database.DatabaseHelper;
import com.daldeto.cabdekho.standin.StandInServer;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device the app runs on: Play services installed, GPS present and switched on, location
 * permissions granted, the app signed, the stand-in servers running. Tests change what their case
 * needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestCase {

	/** MG Road, Bengaluru. */
	public static final double LAT = 12.9756, LNG = 77.6066;

	protected Application app;
	/**
	 * The GreenMail object from StandInServer.start, open to tests.
	 */
	protected GreenMail mail;

	@Before
	public void setUpDevice() throws Exception {
		mail = StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		PackageInfo playServices = new PackageInfo();
		// Installs a package under the Play services package name, so lookups by that name find
		// it.
		playServices.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(playServices);
		// Lets GPSUtills.isDeviceConfiguredProperly get past its GPS-hardware check.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		// An installed app is signed; the Robolectric device leaves that out.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082010a0282010100cafe") };
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// Both providers on, so LocationUtilityNew registers for both.
		locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Ends with "/" because DatabaseHelper.getDatabaseFile appends the file name directly.
		AppConstants.DATABASE_PATH = app.getFilesDir() + "/";
		// Every test starts with both tables in place.
		new DatabaseHelper(app).createDataBase();
	}

	protected org.robolectric.shadows.ShadowLocationManager locationManager() {
		return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * A GPS fix stamped now with 5 m accuracy, so age checks see it as fresh.
	 */
	protected static Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		// Also sets the elapsed-realtime stamp, which code comparing fix ages can read alongside
		// getTime.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Runs the main looper, and lets background threads work, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs tasks posted to the main looper, such as callbacks from background work.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The pause lets background threads finish before the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("Timed out waiting for " + what);
	}

	/** Each row of a list as its visible texts joined by spaces, each row ended by "|". */
	protected static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		// A null convertView makes the adapter build a fresh row each time.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(String.join(" ", shownTexts(list.getAdapter().getView(i, null, list)))).append('|');
		}
		return rows.toString();
	}

	/** The texts of the visible TextViews under a view, in order. */
	protected static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view and all of its children are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped. A row showing "A", an empty view and a gone view "B" yields
		// only "A", which rows() turns into "A|".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
