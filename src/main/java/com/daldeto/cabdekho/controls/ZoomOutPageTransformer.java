/*
 * Scales and fades each ViewPager page by how far it sits from the centre. The pager calls
 * transformPage for every page as it scrolls, with position 0 for the page in view and -1 or 1 for
 * a page one full width to either side.
 */
package com.daldeto.cabdekho.controls;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages beside the current one as they scroll away.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	/**
	 * Smallest scale a side page shrinks to; pages at half a width or more away all stay at this
	 * size.
	 */
	private static final float MIN_SCALE = 0.85f;
	/**
	 * Opacity at MIN_SCALE; opacity rises in step with the scale up to 1 at the centre.
	 */
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		// Pages past one width are hidden outright; they get their scale and opacity back when
		// they return to the range.
		if (position < -1 || position > 1) {
			// Far off screen to either side.
			view.setAlpha(0);
			return;
		}
		// Position 0.1 gives max(0.85, 0.9) = 0.9, and position 0.5 gives 0.85.
		float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
		float verticalMargin = view.getHeight() * (1 - scaleFactor) / 2;
		float horizontalMargin = view.getWidth() * (1 - scaleFactor) / 2;
		// Pulls the shrunk page back towards the centre: a 1000x1600 page at scale 0.85 has
		// margins 75 and 120, so a left page moves 75 - 60 = 15 to the right.
		view.setTranslationX(position < 0 ? horizontalMargin - verticalMargin / 2 : -horizontalMargin + verticalMargin / 2);
		view.setScaleX(scaleFactor);
		view.setScaleY(scaleFactor);
		// Scale 0.9 gives 0.5 + (0.05 / 0.15) * 0.5, about 0.67; scale 0.85 gives 0.5.
		view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
	}
}
