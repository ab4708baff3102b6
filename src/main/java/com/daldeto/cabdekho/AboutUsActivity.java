/*
 * Shows an About screen that, after a fixed four-second loader, fills three web views with
 * justified HTML built from string resources, and closes itself when the close-menu broadcast
 * arrives. initialize adds the layout, starts the delayed load and registers the receiver, which
 * onDestroy unregisters.
 */
package com.daldeto.cabdekho;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.utilities.GAUtils;

public class AboutUsActivity extends BaseActivity
{
	private WebView wvComparisonTrust, wvRate, wvConnectWithUs;
	private LinearLayout llAboutUs, llView;
	/**
	 * The single %s takes each string resource as it is, so any markup inside the resource renders
	 * as HTML.
	 */
	private String htmlText = "<html><body style=\"text-align:justify\"> %s </body></Html>";
	private String screenName = "About Us";
	private AboutUsBCR aboutUsBCR;

	protected void onDestroy()
	{
		super.onDestroy();

		// Stays null if initialize never ran, and unregistering a receiver that was never
		// registered would throw.
		if (aboutUsBCR != null)
		{
			unregisterReceiver(aboutUsBCR);
		}
	}


	@Override
	public void initialize()
	{
		llAboutUs = (LinearLayout) inflater.inflate(R.layout.aboutus_screen, null);
		llBody.addView(llAboutUs);

		llView = (LinearLayout) llAboutUs.findViewById(R.id.llView);
		// INVISIBLE keeps the content's space in the layout while the loader shows, so nothing
		// shifts when it appears.
		llView.setVisibility(View.INVISIBLE);

		wvComparisonTrust = (WebView) llAboutUs.findViewById(R.id.wvComparisonTrust);
		wvRate = (WebView) llAboutUs.findViewById(R.id.wvRate);
		wvConnectWithUs = (WebView) llAboutUs.findViewById(R.id.wvConnectWithUs);

		GAUtils.sendScreen(screenName);
		showLoader();

		// The content appears after a fixed 4000 ms, not when any loading finishes.
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				hideLoader();

				llView.setVisibility(View.VISIBLE);

				// Each view gets the same wrapper around its own resource, sent as UTF-8 HTML.
				wvComparisonTrust.loadData(String.format(htmlText, getResources().getString(R.string.comparison_trust_)), "text/html; charset=UTF-8", null);
				wvRate.loadData(String.format(htmlText, getResources().getString(R.string.caopare_rates)), "text/html; charset=UTF-8", null);
				wvConnectWithUs
						.loadData(String.format(htmlText, getResources().getString(R.string.connect_with_us_text)), "text/html; charset=UTF-8", null);


			}
		}, 4000);


		lltopRight.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		tvFromTo.setText("About Us");

		aboutUsBCR = new AboutUsBCR();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
		registerReceiver(aboutUsBCR, intentFilter);

	}

	// Closes this screen when the menu screens are asked to close
	protected class AboutUsBCR extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The filter admits only this action, so the check always matches here.
			if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CLOSE_MENU_SCREENS))
			{
				finish();
			}
		}
	}
}
