/*
 * Drives the fares screen through Robolectric. Each test seeds the route's from and to coordinates
 * into PreferenceUtils, opens CabsListActivity with the place names and a time in its intent, and
 * waits for the fares to load. It then checks the header, the rows, how rows expand, the call,
 * book and share actions of an offer, and the error path. The open helper is the entry point for
 * every test but one. The row helper builds a fresh row from the adapter each time, so each check
 * sees the adapter's current state.
 */
package com.daldeto.cabdekho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.utilities.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fares of the route. */
public class CabsListTest extends AppTestCase {

	/**
	 * Coordinates go in as text because saveDouble takes a string. The from point is always
	 * AppTestCase's LAT and LNG; only the destination varies, and the error test passes 0, 0 to
	 * get a failed fetch.
	 */
	private CabsListActivity open(double toLat, double toLng) {
		PreferenceUtils preferences = new PreferenceUtils(app);
		preferences.saveDouble(PreferenceUtils.FROM_LAT, LAT + "");
		preferences.saveDouble(PreferenceUtils.FROM_LANG, LNG + "");
		preferences.saveDouble(PreferenceUtils.TO_LAT, toLat + "");
		preferences.saveDouble(PreferenceUtils.TO_LANG, toLng + "");
		Intent intent = new Intent(app, CabsListActivity.class).putExtra("from", "MG Road").putExtra("to", "Forum Mall")
				.putExtra("timedate", "2026-12-17 09:30");
		// setup drives the activity through create, start, resume and visible, so its views exist
		// when the test reads them.
		return Robolectric.buildActivity(CabsListActivity.class, intent).setup().get();
	}

	/**
	 * A null convert view makes the adapter inflate a new row on every call. A row read after a
	 * click therefore reflects the updated expansion state, which a view held from before the
	 * click would not.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The top left pixel of a row's company image. */
	private static int imagePixel(View row) {
		Drawable image = ((ImageView) row.findViewById(R.id.ivType)).getDrawable();
		// Returns 0 while the image is not yet a bitmap, so a row whose image is still loading
		// never matches the expected pixel and waitFor keeps polling.
		return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(2, 2) : 0;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void faresOfEachCompanyWithTheBestPriceAndRowsThatExpand() {
		CabsListActivity screen = open(12.9346, 77.6113);
		ListView list = screen.findViewById(R.id.lvCabs);
		// This route yields four fare rows; the first is the cheapest at 140.0 and the last the
		// dearest at 193.0.
		waitFor("the fares", () -> list.getAdapter().getCount() == 4);
		assertEquals("MG Road  TO  Forum Mall", ((TextView) screen.findViewById(R.id.tvFromToPlaces)).getText().toString());
		assertEquals("6.0 KM", ((TextView) screen.findViewById(R.id.tvDistance)).getText().toString());
		assertEquals("Rs. 140.0", ((TextView) row(list, 0).findViewById(R.id.tvPrice)).getText().toString());
		assertEquals("Rs. 193.0", ((TextView) row(list, 3).findViewById(R.id.tvPrice)).getText().toString());
		// The second row's call icon is hidden, while the first row's call icon is used in
		// callBookAndTheOffersPromoCode.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.ivCall).getVisibility());
		int[] images = { R.drawable.ola, R.drawable.uber, R.drawable.tfs };
		for (int i = 0; i < images.length; i++) {
			// Decodes each expected drawable and samples the same pixel that imagePixel reads. The
			// three resources are matched to rows 0, 1 and 2 in turn, which fixes the order of the
			// companies. NATIVE graphics mode gives decoded bitmaps real pixels, so the comparison
			// means something.
			int position = i, pixel = BitmapFactory.decodeResource(app.getResources(), images[i]).getPixel(2, 2);
			waitFor("the company's image", () -> imagePixel(row(list, position)) == pixel);
		}

		row(list, 0).performClick();
		View expanded = row(list, 0);
		assertEquals(View.VISIBLE, expanded.findViewById(R.id.llSublist).getVisibility());
		assertEquals(View.VISIBLE, expanded.findViewById(R.id.llPager).getVisibility());
		assertEquals(3, ((ListView) expanded.findViewById(R.id.lvSubList)).getAdapter().getCount());
		// Clicking a second row collapses the first, so only one row is expanded at a time.
		row(list, 1).performClick();
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.llSublist).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.llSublist).getVisibility());
		row(list, 2).performClick();
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.llSublist).getVisibility());
		// Row 2 shows its sub list but keeps its offer pager hidden, unlike row 0.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.llPager).getVisibility());
	}

	@Test
	public void anExpandedRowLetsTheListScrollAway() {
		CabsListActivity screen = open(12.9346, 77.6113);
		ListView list = screen.findViewById(R.id.lvCabs);
		// Waits on the child count rather than the adapter count, so the rows are laid out as
		// children before one is clicked.
		waitFor("the fares", () -> list.getChildCount() == 4);
		list.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.scrollListBy(100);
		shadowOf(Looper.getMainLooper()).idle();
		int top = list.getChildAt(0).getTop();
		// After the first row expands and the list scrolls by 100 pixels, the first child's top
		// must be negative, proving the list scrolled past the expanded row.
		assertTrue(top < 0);
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		// The adapter refresh must keep the scroll position; the first child stays at the top the
		// scroll left it at rather than jumping back to 0.
		assertEquals(top, list.getChildAt(0).getTop());
	}

	@Test
	public void callBookAndTheOffersPromoCode() {
		CabsListActivity screen = open(12.9346, 77.6113);
		ListView list = screen.findViewById(R.id.lvCabs);
		waitFor("the fares", () -> list.getAdapter().getCount() == 4);
		View ola = row(list, 0);
		ola.findViewById(R.id.ivCall).performClick();
		// getNextStartedActivity pops started intents in order, so each click is checked right
		// after it. The call icon dials the company's tel: number, and book opens its store page.
		assertEquals("tel:+918000000001", shadowOf(screen).getNextStartedActivity().getDataString());
		ola.findViewById(R.id.ivBook).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.olacabs.customer",
				shadowOf(screen).getNextStartedActivity().getDataString());

		ViewPager pager = ola.findViewById(R.id.pager);
		// instantiateItem builds the first offer page directly, so the test does not wait for the
		// pager to lay out.
		View offer = (View) pager.getAdapter().instantiateItem(pager, 0);
		assertEquals("olafirst", ((TextView) offer.findViewById(R.id.tvPromoCode)).getText().toString());
		offer.findViewById(R.id.ivCopyToClipBoard).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the promo code on the clipboard exactly as shown.
		assertEquals("olafirst", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		offer.findViewById(R.id.ivwhatsapps).performClick();
		// With the messaging app's package absent, its share icon only shows a toast. Installing
		// the package through the shadow package manager makes the same tap start a chooser, whose
		// EXTRA_INTENT carries the share aimed at that package.
		assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
		PackageInfo whatsApp = new PackageInfo();
		whatsApp.packageName = "com.whatsapp";
		shadowOf(app.getPackageManager()).installPackage(whatsApp);
		offer.findViewById(R.id.ivwhatsapps).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("OLA CABS 20% off your first ride 'OLAFIRST'"));

		offer.findViewById(R.id.ivFacebook).performClick();
		// The social share saves the message under SHARING_MESSAGE before it starts the login
		// activity. The saved text holds the code upper-cased in quotes.
		assertTrue(new PreferenceUtils(app).getStringFromPreference(AppConstants.SHARING_MESSAGE, "").contains("'OLAFIRST'"));
		assertEquals("com.facebook.LoginActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheRouteInItsIntentTheScreenStillOpens() {
		CabsListActivity screen = Robolectric.buildActivity(CabsListActivity.class).setup().get();
		// With no extras, the header joins two empty names around the separator, so missing route
		// extras give blanks rather than a crash.
		assertEquals("  TO  ", ((TextView) screen.findViewById(R.id.tvFromToPlaces)).getText().toString());
	}

	@Test
	public void editAndAFailedFetchGoBackForTheAddress() {
		CabsListActivity screen = open(0, 0);
		// The wait also requires btnYes, since a dialog without it can be the latest one before
		// the error alert appears.
		waitFor("the error", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.something_went_wrong_please_try_again),
				((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
		alert.findViewById(R.id.btnYes).performClick();
		// Confirming the error sets RESULT_OK and finishes, the same result the edit icon gives.
		// HomeActivityTest shows that the home screen answers it by reopening the address entry.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		CabsListActivity other = open(12.9346, 77.6113);
		other.findViewById(R.id.ivEdit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
		assertTrue(other.isFinishing());
	}
}
