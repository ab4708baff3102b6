/*
 * Checks the sliding menu, using AboutUsActivity as the screen that hosts it. openMenu builds that
 * activity, opens the menu and asserts it is shown. tap clicks one item, runs the main looper,
 * asserts the menu has closed and returns the intent the screen started. Every test builds its own
 * screens, so no menu state carries from one tap to the next. One test instead runs a list of
 * screens through a full lifecycle and compares the app's registered receivers before and after.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daldeto.cabdekho.common.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The sliding menu of every screen. */
public class MenuTest extends AppTestCase {

	private AboutUsActivity openMenu() {
		AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		screen.btnLeftMenu.performClick();
		assertTrue(screen.slidView.isShown());
		return screen;
	}

	private Intent tap(AboutUsActivity screen, int item) {
		screen.slidView.findViewById(item).performClick();
		// Runs whatever the click queued on the main looper before the menu is checked, so a close
		// that is posted rather than done at once still counts.
		shadowOf(screen.getMainLooper()).idle();
		assertFalse("the menu closes", screen.slidView.isShown());
		// Robolectric's getNextStartedActivity takes the intent off its queue of started
		// activities, so each started screen is read once; if nothing was started it gives null,
		// and the caller's getComponent then fails.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void menuItemsOpenTheirScreensAndCloseTheMenuScreens() {
		// items and screens are parallel arrays: index i of one names the menu item and index i of
		// the other the activity that item must open, so both must change together. About Us is
		// tapped on the About Us screen itself, and it still starts a new one and finishes the old
		// one.
		int[] items = { R.id.tvContactUs, R.id.tvFeedback, R.id.tvPromotions, R.id.tvDistanceCalculator, R.id.tvAboutUs };
		Class<?>[] screens = { ContactUsActivity.class, FeedbackActivity.class, PromotionsActivity.class,
				DistanceCalculatorActivity.class, AboutUsActivity.class };
		for (int i = 0; i < items.length; i++) {
			AboutUsActivity screen = openMenu();
			Intent intent = tap(screen, items[i]);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertTrue("a menu screen closes when another opens", screen.isFinishing());
		}
	}

	@Test
	public void screensPausedAndResumedLeaveNoCloseReceiverBehind() {
		Class<?>[] screens = { ContactUsActivity.class, FeedbackActivity.class, PromotionsActivity.class,
				DistanceCalculatorActivity.class, AutofillAreaActivity.class, CabsListActivity.class };
		for (Class<?> type : screens) {
			// The count is taken afresh before each screen, so a receiver left behind by any one
			// of them shows up as that screen's difference, named by the assertion message.
			int receivers = shadowOf(app).getRegisteredReceivers().size();
			// The pause, resume, pause order makes the screen resume a second time, so anything it
			// registers then must also be gone after destroy for the counts to match.
			Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().pause().resume().pause().stop().destroy();
			assertEquals(type.getSimpleName(), receivers, shadowOf(app).getRegisteredReceivers().size());
		}
	}

	@Test
	public void homeReturnsToTheHomeScreen() {
		Intent intent = tap(openMenu(), R.id.tvHome);
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		// Masking keeps only the clear-top bit, so other flags on the intent don't fail the check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void blogOpensTheBrowserAndRateMeTheStorePage() {
		Intent blog = tap(openMenu(), R.id.tvViewBlog);
		assertEquals(Intent.ACTION_VIEW, blog.getAction());
		assertEquals("https://www.cabsite.example/blog/", blog.getDataString());
		Intent rate = tap(openMenu(), R.id.tvRateMe);
		assertEquals("https://play.google.com/store/apps/details?id=com.daldeto.cabdekho", rate.getDataString());
	}

	@Test
	public void openingTheMenuAsksToDismissTheNearByCabDialog() {
		AboutUsActivity screen = openMenu();
		boolean sent = false;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Every broadcast the app has sent so far is scanned; one with the dismiss action is
			// enough, whatever else was sent.
			sent |= AppConstants.ACTION_DISMISS_NEAR_BY_CAB_DIALOG.equals(intent.getAction());
		}
		assertTrue(sent);
		screen.btnLeftMenu.performClick();
		assertFalse(screen.slidView.isShown());
	}
}
