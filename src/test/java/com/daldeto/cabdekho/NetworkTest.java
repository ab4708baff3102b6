/*
 * Calls CommonBL and DirectionApi against StandInServer and checks both what comes back and which
 * thread delivers it. commonBL() gives each call a listener that appends the calling thread and
 * the Response to the two shared lists. The tests wait until enough answers have arrived before
 * reading them. Answers may come in any order, so they are told apart by method and error flag
 * rather than by position.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.daldeto.cabdekho.busynesslayer.CommonBL;
import com.daldeto.cabdekho.common.DirectionApi;
import com.daldeto.cabdekho.listener.DirectionsListener;
import com.daldeto.cabdekho.objects.DirectionDo;
import com.daldeto.cabdekho.objects.NearBySearchResultDo;
import com.daldeto.cabdekho.objects.ResultDo;
import com.daldeto.cabdekho.webaccess.Response;
import com.daldeto.cabdekho.webaccess.ServiceMethods;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** CommonBL's and DirectionApi's answers, on the UI thread. */
public class NetworkTest extends AppTestCase {

	private final List<Response> responses = new ArrayList<Response>();
	private final List<Thread> threads = new ArrayList<Thread>();

	private CommonBL commonBL() {
		return new CommonBL(app, data -> {
			threads.add(Thread.currentThread());
			responses.add(data);
		});
	}

	@Test
	public void answersComeParsedOnTheUiThreadAndFailuresAreMarked() {
		assertTrue(commonBL().getAllCabs(LAT + "", LNG + "", "12.9346", "77.6113", "2026-12-17 09:30"));
		// StandInServer.fares answers with only an error field when either end is 0,0, so this
		// call is the one expected back marked as an error with null data.
		assertTrue(commonBL().getAllCabs("0.0", "0.0", "0.0", "0.0", "2026-12-17 09:30"));
		assertTrue(commonBL().getNearByPlacesItems(LAT + "", LNG + "", "airport", 0, "KEY"));
		waitFor("three answers", () -> responses.size() == 3);
		for (Thread thread : threads) {
			// Every listener call, not just the first, must have run on the main looper's thread.
			assertSame(Looper.getMainLooper().getThread(), thread);
		}
		Response fares = null, failed = null, airports = null;
		for (Response response : responses) {
			if (response.method == ServiceMethods.WS_GET_NEAR_BY_PLACES) {
				airports = response;
			} else if (response.isError) {
				failed = response;
			} else {
				fares = response;
			}
		}
		assertEquals(4, ((ResultDo) fares.data).vecCabs.size());
		assertNull(failed.data);
		NearBySearchResultDo found = (NearBySearchResultDo) airports.data;
		assertEquals("HAL Airport", found.veBySearchItemDos.get(0).name);
		// StandInServer adds next_page_token only when more places remain past the current page,
		// so an empty token means a single page held every airport found.
		assertEquals("", found.next_page_token);
	}

	@Test
	public void withoutANetworkNothingStarts() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(commonBL().postGcmKeyToServer("key"));
	}

	@Test
	public void directionsDecodeTheRouteOrFailWhenThereIsNone() {
		final List<Object> answers = new ArrayList<Object>();
		DirectionsListener listener = new DirectionsListener() {
			@Override
			public void onSuccess(DirectionDo directionDo) {
				answers.add(directionDo);
			}

			@Override
			public void onFailure(String reason) {
				answers.add(reason);
			}
		};
		DirectionApi.getGeoPointsBetweenLatlangs(app, new LatLng(LAT, LNG), new LatLng(12.9346, 77.6113),
				DirectionApi.TRAVELMODE_BICYCLING, listener);
		waitFor("the route", () -> answers.size() == 1);
		DirectionDo route = (DirectionDo) answers.get(0);
		// 4587 is compared within 1 to the leg's distance value, which StandInServer.directions
		// sets to the great-circle distance in metres, rounded.
		assertEquals(4587, route.distance, 1);
		// StandInServer.directions puts eleven points on a straight line, at i/10 of the way for i
		// from 0 to 10, so index 0 is the origin and index 10 the destination. The 1e-5 tolerance
		// matches the polyline's five decimal places, and its single step gives the one entry in
		// vecSteps.
		assertEquals(11, route.vecGeopoints.size());
		assertEquals(LAT, route.vecGeopoints.get(0).latitude, 1e-5);
		assertEquals(77.6113, route.vecGeopoints.get(10).longitude, 1e-5);
		assertEquals(1, route.vecSteps.size());

		DirectionApi.getGeoPointsBetweenLatlangs(app, new LatLng(LAT, LNG), new LatLng(51.5, -0.12),
				DirectionApi.TRAVELMODE_BICYCLING, listener);
		waitFor("the failure", () -> answers.size() == 2);
		assertTrue(answers.get(1) instanceof String);
	}
}
