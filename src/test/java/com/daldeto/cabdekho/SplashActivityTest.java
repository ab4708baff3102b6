/*
 * Runs SplashActivity under Robolectric and checks whether it hands over to HomeActivity or shows
 * a dialog. Each test sets up the location, package or feature state before the activity starts.
 * The success paths give about two seconds of looper time before a location is available. The
 * failure paths read the latest dialog's message and press its yes button. One test also follows
 * the push key from preferences to StandInServer.gcmKeys.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.database.DatabaseHelper;
import com.daldeto.cabdekho.standin.StandInServer;
import com.daldeto.cabdekho.utilities.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The start, from SplashActivity to HomeActivity, and its failure dialogs. */
public class SplashActivityTest extends AppTestCase {

	@Test
	public void locationFixOpensHomeAndSavesThePosition() {
		// The database file is removed first, so a file found afterwards proves this start created
		// it.
		new File(DatabaseHelper.getDatabaseFile()).delete();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The fix is given only after two seconds of looper time, the same wait every test that
		// reaches Home uses before a location is available.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		locationManager().simulateLocation(fix(LAT, LNG));
		waitFor("the splash to finish", splash::isFinishing);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		PreferenceUtils preferences = new PreferenceUtils(app);
		// The position is checked both as doubles and, for CURRENT_LOCATION_LATTITUDE, as the
		// string form of LAT.
		assertEquals(LAT, preferences.getDoubleFromPreference(AppConstants.USER_LOCATION_LATITUDE, 0), 1e-9);
		assertEquals(LNG, preferences.getDoubleFromPreference(AppConstants.USER_LOCATION_LONGITUDE, 0), 1e-9);
		assertEquals(LAT + "", preferences.getStringFromPreference(PreferenceUtils.CURRENT_LOCATION_LATTITUDE, ""));
		assertTrue(new File(DatabaseHelper.getDatabaseFile()).isFile());

		// The push key it got is saved and reaches the app's server.
		waitFor("the push key", () -> preferences.getStringFromPreference(PreferenceUtils.REG_ID, "").length() > 0);
		String key = preferences.getStringFromPreference(PreferenceUtils.REG_ID, "");
		// gcmKeys holds a key only after StandInServer.gcmKey received it as a non-empty regId, so
		// this wait passes once the saved key itself has been posted.
		waitFor("the server to get the push key", () -> StandInServer.gcmKeys.contains(key));
	}

	@Test
	public void locationSwitchedOffAsksForTheSettings() {
		// With the network provider off, the splash must show the location dialog instead of
		// carrying on.
		locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(splash.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.unable_to_access_location),
				((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
		((Button) dialog.findViewById(R.id.btnYes)).performClick();
		// Pressing yes must open the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
	}

	@Test
	public void comingBackBeforeAFixTakesTheLocationClientsLastPosition() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		controller.pause().stop();
		// The last known GPS position is set while the splash is stopped, so it can only be picked
		// up when the screen comes back. No fix is simulated in this test.
		locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LAT, LNG));
		controller.restart().start().resume();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(controller.get().isFinishing());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deviceWithoutGpsIsNotSupported() {
		// Only the GPS feature is removed; this time the dialog's yes button must end the splash
		// rather than open settings.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(splash.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.this_device_is_not_supported),
				((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
		((Button) dialog.findViewById(R.id.btnYes)).performClick();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void missingPlayServicesOffersThemAndStopsTheStart() {
		shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of looper time, one more than the success path, pass before the Play
		// Services dialog is looked for.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// A fix that arrives while this dialog is up must not move the start on to Home.
		locationManager().simulateLocation(fix(LAT, LNG));
		shadowOf(splash.getMainLooper()).idle();
		assertFalse(splash.isFinishing());
	}
}
