/*
 * Pages through promo offers for one cab, where each page shows the offer text and promo code with
 * buttons to copy the code or share it. instantiateItem inflates a page and tags its three buttons
 * with that page's OfferDo. It adds the page to the ViewPager and returns the view itself as the
 * page key, which isViewFromObject compares by identity and destroyItem removes. Both share
 * buttons build the same message from cabName, the offer and the upper-cased promo code. One sends
 * it straight to a messaging app; the other saves it in preferences and calls CabsListActivity, so
 * the Context must be that activity.
 */
package com.daldeto.cabdekho.adapters;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.cabdekho.CabsListActivity;
import com.daldeto.cabdekho.R;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.objects.OfferDo;
import com.daldeto.cabdekho.utilities.PreferenceUtils;

import java.util.Locale;
import java.util.Vector;

class OffersPagerAdapter extends PagerAdapter {

	private Context context;
	private Vector<OfferDo> vecOfferDos;
	private String cabName;

	public OffersPagerAdapter(Context context, Vector<OfferDo> vecOfferDos,
			String cabName) {
		this.cabName = cabName;
		this.context = context;
		this.vecOfferDos = vecOfferDos;
	}

	@Override
	public int getCount() {
		// A null or empty offer vector gives zero pages.
		if (vecOfferDos != null && vecOfferDos.size() > 0) {
			return vecOfferDos.size();
		} else {
			return 0;
		}
	}

	/**
	 * Pages are keyed by their own view, so a page matches its key only when both are the same
	 * object.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.viewpager_cell, null);
		TextView tvOfferTitle = (TextView) view
				.findViewById(R.id.tvOfferTitle);
		TextView tvPromoCode = (TextView) view.findViewById(R.id.tvPromoCode);

		ImageView ivCopyToClipBoard = (ImageView) view
				.findViewById(R.id.ivCopyToClipBoard);
		ImageView ivwhatsapps = (ImageView) view.findViewById(R.id.ivwhatsapps);
		ImageView ivFacebook = (ImageView) view.findViewById(R.id.ivFacebook);

		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"Calibri_Bold.ttf");
		tvOfferTitle.setTypeface(tf);
		tvPromoCode.setTypeface(tf);

		OfferDo offerDo = vecOfferDos.get(position);

		// Each button carries its page's offer, so the listeners read the right offer from the
		// clicked view.
		ivCopyToClipBoard.setTag(offerDo);
		ivwhatsapps.setTag(offerDo);
		ivFacebook.setTag(offerDo);
		ivCopyToClipBoard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OfferDo offerDo = (OfferDo) v.getTag();
				copyCodeToClipBoard(offerDo.promocode);
			}
		});

		ivwhatsapps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OfferDo offerDo = (OfferDo) v.getTag();
				String udata = "https://play.google.com/store/apps/details?id=com.daldeto.cabdekho&hl=en";
				// With cabName "mini", offer "50% off" and promocode "ride50", the middle reads
				// "MINI 50% off 'RIDE50' Download app from", followed by a newline and the store
				// link.
				String shareMessage = "Love the Cabdekho app. \n"
						+ cabName.toUpperCase(Locale.US) + " " + offerDo.offer
						+ " '" + offerDo.promocode.toUpperCase(Locale.US)
						+ "' Download app from \n" + udata;
				shareOnWhatApp(shareMessage);
			}
		});

		ivFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OfferDo offerDo = (OfferDo) v.getTag();
				String udata = "https://play.google.com/store/apps/details?id=com.daldeto.cabdekho&hl=en";
				String shareMessage = "Love the Cabdekho app. \n"
						+ cabName.toUpperCase(Locale.US) + " " + offerDo.offer
						+ " '" + offerDo.promocode.toUpperCase(Locale.US)
						+ "' Download app from \n" + udata;

				// The message travels through preferences under SHARING_MESSAGE, not as an
				// argument, and it is written before the activity call because shareOnFacebook
				// takes no parameters.
				PreferenceUtils preferenceUtils = new PreferenceUtils(context);
				preferenceUtils.saveString(AppConstants.SHARING_MESSAGE,
						shareMessage);

				((CabsListActivity) context).shareOnFacebook();

			}
		});

		tvOfferTitle.setText(offerDo.offer);
		tvPromoCode.setText(offerDo.promocode);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	/**
	 * Removes the page view that instantiateItem returned as this position's key.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Uses the older text ClipboardManager below HONEYCOMB and ClipData above it; the lint
	 * suppression covers the newer API that the version check guards. A toast confirms the copy
	 * either way.
	 */
	@SuppressLint("NewApi")
	private void copyCodeToClipBoard(String code) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(code);

		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text label", code);
			clipboard.setPrimaryClip(clip);

		}
		Toast.makeText(context, code + " copied to clipboard",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * getPackageInfo throws when the messaging app's package is missing, and setPackage limits the
	 * chooser to that app. The catch covers every exception, so a failure in startActivity also
	 * shows the not-installed toast.
	 */
	public void shareOnWhatApp(String data) {
		PackageManager pm = context.getPackageManager();
		try {
			Intent waIntent = new Intent(Intent.ACTION_SEND);
			waIntent.setType("text/plain");

			// throws when WhatsApp is not installed
			pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

			waIntent.setPackage("com.whatsapp");

			waIntent.putExtra(Intent.EXTRA_TEXT, data);
			context.startActivity(Intent.createChooser(waIntent, "Share with"));

		} catch (Exception e) {
			Toast.makeText(context, "WhatsApp not Installed",
					Toast.LENGTH_SHORT).show();
		}
	}
}
