/*
 * Opens several simple screens one by one and checks the intents their taps start and the views
 * they set up. Every test builds fresh activities with Robolectric, so nothing is shared between
 * them.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Contact Us, About Us, NearByCabsActivity, Promotions, Login and Offers. */
public class ScreensTest extends AppTestCase {

	@Test
	public void contactUsMailsAndCalls() {
		ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		TextView email = screen.findViewById(R.id.tvEmail);
		email.performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the mail intent in EXTRA_INTENT; the first EXTRA_EMAIL address in it
		// must be the one the screen shows.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(email.getText().toString(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		TextView mobile = screen.findViewById(R.id.tvMobile2);
		mobile.performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number dialled must be exactly the text on screen with tel: in front.
		assertEquals("tel:" + mobile.getText(), call.getDataString());
	}

	@Test
	public void aboutUsScreensShowTheirTextsAfterTheDelay() {
		// Both screens go through the same checks, so NearByCabsActivity must also show the About
		// Us title and reveal llView after the same delay.
		for (Class<? extends BaseActivity> type : java.util.Arrays.asList(AboutUsActivity.class, NearByCabsActivity.class)) {
			BaseActivity screen = Robolectric.buildActivity(type).setup().get();
			View texts = screen.findViewById(R.id.llView);
			assertEquals(View.INVISIBLE, texts.getVisibility());
			// Moving the main looper's clock on by 4 seconds runs the delayed work; a delay longer
			// than that would leave llView INVISIBLE and fail the next check.
			ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
			assertEquals(View.VISIBLE, texts.getVisibility());
			assertEquals("About Us", screen.tvFromTo.getText().toString());
		}
	}

	@Test
	public void promotionsLoginAndOffersOpenWithTheirLayouts() {
		PromotionsActivity promotions = Robolectric.buildActivity(PromotionsActivity.class).setup().get();
		assertEquals(app.getString(R.string.promotion), promotions.tvFromTo.getText().toString());
		assertEquals(1, promotions.llBody.getChildCount());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login screen must hide its menu button completely (GONE), and promotions and login
		// must each add exactly one view to their body.
		assertEquals(View.GONE, login.btnLeftMenu.getVisibility());
		assertEquals(1, login.llBody.getChildCount());

		OffersActivity offers = Robolectric.buildActivity(OffersActivity.class).setup().get();
		assertTrue(offers.llBody.isShown());
	}
}
