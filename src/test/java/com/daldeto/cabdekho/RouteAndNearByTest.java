/*
 * Drives PloyLineActivity, NearByCabServiceActivity and NearByCabServiceOnMapActivity with places
 * already in preferences, and checks what they show and which screens they start. savePlaces runs
 * before every test and writes the user's position and both ends of the route. route builds the
 * intent carrying the from, to and time extras that the route and map screens pass on. The
 * distances, minutes and rows asserted here follow from StandInServer's answers for these points.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.utilities.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The route, and the cabs near by as a list and on the map. */
public class RouteAndNearByTest extends AppTestCase {

	private PreferenceUtils preferences;

	@Before
	public void savePlaces() {
		preferences = new PreferenceUtils(app);
		preferences.saveDouble(AppConstants.USER_LOCATION_LATITUDE, LAT + "");
		preferences.saveDouble(AppConstants.USER_LOCATION_LONGITUDE, LNG + "");
		preferences.saveDouble(PreferenceUtils.FROM_LAT, LAT + "");
		preferences.saveDouble(PreferenceUtils.FROM_LANG, LNG + "");
		// The destination lies 4.587 km from LAT, LNG by StandInServer's reckoning, which gives
		// the 4.6 kms asserted below. routeClosesWhenNoRouteComesBack overwrites these two values
		// to move it out of range.
		preferences.saveDouble(PreferenceUtils.TO_LAT, "12.9346");
		preferences.saveDouble(PreferenceUtils.TO_LANG, "77.6113");
	}

	private static Intent route(Class<?> screen) {
		// The component is named by package and class strings, so the intent is explicit without
		// needing a Context.
		return new Intent().setClassName("com.daldeto.cabdekho", screen.getName()).putExtra("from", "MG Road")
				.putExtra("to", "Forum Mall").putExtra("timedate", "2026-12-17 09:30");
	}

	@Test
	public void routeShowsItsDistanceAndTimeAndLeadsOnToFares() {
		ActivityController<PloyLineActivity> controller = Robolectric.buildActivity(PloyLineActivity.class, route(PloyLineActivity.class)).setup();
		PloyLineActivity screen = controller.get();
		TextView distance = screen.findViewById(R.id.tvEstDist);
		// The texts are read only once this view is shown, which the test takes to mean the
		// route's answer has arrived.
		waitFor("the route", () -> distance.isShown());
		// 4587 m shows as 4.6 kms. The time on the next line matches StandInServer's 30 km/h for a
		// car: 4.587 / 30 × 3600 rounds to 550 s, about 9.17 min, shown as 9.2. At the 15 km/h
		// used for bicycling it would be twice that.
		assertEquals("Est Dist: 4.6 kms", distance.getText().toString());
		// By car, as a cab goes.
		assertEquals("Est Time: 9.2 mins", ((TextView) screen.findViewById(R.id.tvEstTime)).getText().toString());
		View fares = screen.findViewById(R.id.btnGetEstimation);
		// This wait is for the map, not the route: the fares button only becomes visible after the
		// map loads, and routeWithoutAMapStillShowsItsEstimate checks the case where it never
		// does.
		waitFor("the map to load", () -> fares.getVisibility() == View.VISIBLE);

		fares.performClick();
		// The fares intent is kept for two uses: its to extra must carry the route's destination,
		// and the same intent is handed back below as the request being answered.
		Intent asked = shadowOf(screen).getNextStartedActivity();
		assertEquals(CabsListActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals("Forum Mall", asked.getStringExtra("to"));
		screen.findViewById(R.id.btnGetNearBy).performClick();
		assertEquals(NearByCabServiceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Returning RESULT_OK for the fares request must make the route screen finish.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent());
		assertTrue(screen.isFinishing());
		// Paused and resumed without a stop, the screen still keeps one close receiver till it stops.
		int receivers = shadowOf(app).getRegisteredReceivers().size();
		// The count is read after the screen has finished but before these lifecycle steps, so the
		// drop of exactly one comes from this pause, resume, pause, stop run alone.
		controller.pause().resume().pause().stop();
		assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
	}

	@Test
	public void routeWithoutAMapStillShowsItsEstimate() {
		// Removing the Play Services package takes the map away. The estimate must still appear,
		// while the fares button, which waits on the map, stays INVISIBLE.
		shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
		PloyLineActivity screen = Robolectric.buildActivity(PloyLineActivity.class, route(PloyLineActivity.class)).setup().get();
		TextView distance = screen.findViewById(R.id.tvEstDist);
		waitFor("the route", () -> distance.isShown());
		assertEquals("Est Dist: 4.6 kms", distance.getText().toString());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnGetEstimation).getVisibility());
	}

	@Test
	public void routeClosesWhenNoRouteComesBack() {
		// 51.5, -0.12 lies far past StandInServer's 1000 km directions limit, so no route comes
		// back and the screen is expected to finish on its own.
		preferences.saveDouble(PreferenceUtils.TO_LAT, "51.5");
		preferences.saveDouble(PreferenceUtils.TO_LANG, "-0.12");
		PloyLineActivity screen = Robolectric.buildActivity(PloyLineActivity.class, route(PloyLineActivity.class)).setup().get();
		waitFor("the screen to close", screen::isFinishing);
	}

	@Test
	public void nearByListHasEachCompanyUnderItsHeaderAndARowOpensItsStorePage() {
		NearByCabServiceActivity screen = Robolectric.buildActivity(NearByCabServiceActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.lvCabTypes);
		waitFor("the cabs", () -> list.getAdapter().getCount() > 0);
		// Each company's name is a header row, followed by its cab types with their times. Prime
		// reads No Near By because StandInServer gives an Ola type with no cab within nearbyCabKm
		// an eta of -1. Uber shows only two types because uber() leaves out types with no cab in
		// reach.
		assertEquals("Ola|Mini 2 Mins|Sedan 8 Mins|Prime No Near By|Uber|uberGO 4 Mins|uberX 7 Mins|"
				+ "Taxi For Sure|Sedan 6 Mins|SUV 11 Mins|Hatchback 3 Mins|", rows(list));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRefresh).getVisibility());

		// Position 5, counting from 0 over the rows above (Ola, Mini, Sedan, Prime, Uber, uberGO),
		// is an Uber row, so Uber's store page must open.
		list.performItemClick(null, 5, 5);
		assertEquals("https://play.google.com/store/apps/details?id=com.ubercab", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void nearByMapShowsOneCompanyAtATimeInTheInfoWindow() {
		NearByCabServiceOnMapActivity screen = Robolectric.buildActivity(NearByCabServiceOnMapActivity.class,
				route(NearByCabServiceOnMapActivity.class)).setup().get();
		// The list view only exists once the info window is built, so the null check keeps the
		// wait from failing early. Three rows are Ola's three types.
		waitFor("Ola's cabs", () -> screen.findViewById(R.id.lvCabs) != null
				&& ((ListView) screen.findViewById(R.id.lvCabs)).getAdapter().getCount() == 3);
		assertEquals("OLA", ((TextView) screen.findViewById(R.id.tvCabName)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llBottom).getVisibility());

		screen.findViewById(R.id.btnUber).performClick();
		// Both the start and the map's load ask for Ola, so a late Ola answer may show Uber's
		// window before Uber's own answer has come.
		waitFor("Uber's cabs", () -> "UBER".equals(((TextView) screen.findViewById(R.id.tvCabName)).getText().toString())
				&& ((ListView) screen.findViewById(R.id.lvCabs)).getAdapter().getCount() == 2);
		ListView cabs = screen.findViewById(R.id.lvCabs);
		// Row 1 of Uber's window is uberX; its shown texts, joined by spaces, give the name, the
		// minutes and the surge text.
		assertEquals("uberX 7 Mins No Surge", String.join(" ", shownTexts(cabs.getAdapter().getView(1, null, cabs))));
		((View) screen.findViewById(R.id.tvCabName).getParent().getParent()).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.ubercab", shadowOf(app).getNextStartedActivity().getDataString());

		// The map screen's fares button must pass on the from extra it was started with, MG Road
		// from route().
		screen.findViewById(R.id.btnFares).performClick();
		Intent fares = shadowOf(screen).getNextStartedActivity();
		assertEquals(CabsListActivity.class.getName(), fares.getComponent().getClassName());
		assertEquals("MG Road", fares.getStringExtra("from"));
	}
}
