/*
 * Binds one list row per cab service, showing its icon, lowest fare, an offers pager and an
 * expandable list of fare subtypes. Each CabDo's isSubItemsVisible flag holds whether its row is
 * open. Tapping a row changes these flags so that at most one row is open, rebinds the whole list,
 * and scrolls to the row that opened. The call and book buttons start a phone call, or open the
 * service's app or its store listing. Each click is logged through GAUtils under the screen name
 * "Fares".
 */
package com.daldeto.cabdekho.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldeto.cabdekho.R;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.common.NonScrollListView;
import com.daldeto.cabdekho.controls.HeightWrappingViewPager;
import com.daldeto.cabdekho.controls.ZoomOutPageTransformer;
import com.daldeto.cabdekho.objects.CabDo;
import com.daldeto.cabdekho.objects.CabSubTypeDo;
import com.daldeto.cabdekho.utilities.DeviceAppsUtils;
import com.daldeto.cabdekho.utilities.GAUtils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Vector;

public class CablistAdapter extends BaseAdapter {

	private Context mContext;
	private Vector<CabDo> vecMainDos;
	/**
	 * Both adapter fields are replaced on every getView call, so they only ever hold the adapters
	 * of the row bound most recently.
	 */
	private SubTypesListAdapter subListAdapter;
	private OffersPagerAdapter mAdapter;
	private String screenName = "Fares";

	public CablistAdapter(Context mContext, Vector<CabDo> vecMainDos) {
		this.mContext = mContext;
		this.vecMainDos = vecMainDos;
	}

	@Override
	public int getCount() {
		// A null or empty vector gives zero rows, so refresh(null) leaves an empty list.
		return (vecMainDos != null && vecMainDos.size() > 0) ? vecMainDos.size() : 0;
	}

	public void refresh(Vector<CabDo> cabLinkDos) {
		this.vecMainDos = cabLinkDos;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CabDo, so callers that need the item must index
		// vecMainDos.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The parent must be a ListView; a tap uses it to scroll the expanded row into view.
		final ListView listView = (ListView) parent;
		if (convertView == null) {
			// Rows are recycled, so every visibility, background and listener below is set again
			// on each bind rather than only at inflation.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cab_list_cell, null);
		}
		ImageView ivType = (ImageView) convertView.findViewById(R.id.ivType);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
		NonScrollListView lvSubList = (NonScrollListView) convertView.findViewById(R.id.lvSubList);
		LinearLayout llSublist = (LinearLayout) convertView.findViewById(R.id.llSublist);
		LinearLayout llCell = (LinearLayout) convertView.findViewById(R.id.llCell);
		Button ivCall = (Button) convertView.findViewById(R.id.ivCall);
		Button ivBook = (Button) convertView.findViewById(R.id.ivBook);
		LinearLayout llPager = (LinearLayout) convertView.findViewById(R.id.llPager);
		ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
		ImageView ivOffers = (ImageView) convertView.findViewById(R.id.ivOffers);
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "Calibri_Bold.ttf");
		tvPrice.setTypeface(tf);
		ivBook.setTypeface(tf);
		ivCall.setTypeface(tf);

		// offers pager
		mAdapter = new OffersPagerAdapter(mContext, vecMainDos.get(position).vecOffers, vecMainDos.get(position).tittle);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		HeightWrappingViewPager mPager = (HeightWrappingViewPager) convertView.findViewById(R.id.pager);
		// The pager is 27% of the screen height, so a 1920 px tall screen gives (int) (1920 *
		// 0.27) = 518 px.
		mPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (height * 0.27)));
		mPager.setAdapter(mAdapter);
		CirclePageIndicator indicator = (CirclePageIndicator) convertView.findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		mPager.setPageTransformer(true, new ZoomOutPageTransformer());

		subListAdapter = new SubTypesListAdapter(mContext, vecMainDos.get(position).vecTypes);
		UrlImageViewHelper.setUrlDrawable(ivType, vecMainDos.get(position).iconLink, R.drawable.loader, AppConstants.ONE_MONTH_MILLISECONDS);
		// The label is the currency string, a space, then the lowest subtype fare from
		// getBestPrice, for example "Rs 99.0*".
		tvPrice.setText(new StringBuilder(mContext.getResources().getString(R.string.Rs)).append(" ").append(getBestPrice(vecMainDos.get(position).vecTypes)).toString());

		// The title is matched case-insensitively to a booking app package stored in the button's
		// tag. A substring check maps title variants to the same package as one exact match above
		// it. Any title that matches nothing hides the book button, so its tag is never read.
		if (vecMainDos.get(position).tittle.equalsIgnoreCase("Taxi For Sure")) {
			ivBook.setTag(DeviceAppsUtils.TAXIFORSURE_APP_PACKAGE_NAME);
			ivBook.setVisibility(View.VISIBLE);
		} else if (vecMainDos.get(position).tittle.equalsIgnoreCase("Ola Cabs")) {
			ivBook.setTag(DeviceAppsUtils.OLA_APP_PACKAGE_NAME);
			ivBook.setVisibility(View.VISIBLE);
		} else if (vecMainDos.get(position).tittle.equalsIgnoreCase("Meru")) {
			ivBook.setTag(DeviceAppsUtils.MERU_APP_PACKAGE_NAME);
			ivBook.setVisibility(View.VISIBLE);
		} else if (vecMainDos.get(position).tittle.equalsIgnoreCase("Meru Genie") || vecMainDos.get(position).tittle.contains("Genie")
				|| vecMainDos.get(position).tittle.contains("genie")) {
			ivBook.setTag(DeviceAppsUtils.MERU_APP_PACKAGE_NAME);
			ivBook.setVisibility(View.VISIBLE);
		} else if (vecMainDos.get(position).tittle.equalsIgnoreCase("Uber")) {
			ivBook.setTag(DeviceAppsUtils.UBER_APP_PACKAGE_NAME);
			ivBook.setVisibility(View.VISIBLE);
		} else
			ivBook.setVisibility(View.GONE);

		// An empty contact number hides the call button.
		if (vecMainDos.get(position).contactnumber.equalsIgnoreCase(""))
			ivCall.setVisibility(View.GONE);
		else
			ivCall.setVisibility(View.VISIBLE);

		if ((vecMainDos.get(position).vecOffers != null && vecMainDos.get(position).vecOffers.size() > 0))
			ivOffers.setVisibility(View.VISIBLE);
		else
			ivOffers.setVisibility(View.GONE);

		// An open row shows its subtypes list, whose adapter is attached only here. It shows the
		// offers pager only when offers exist. A closed row hides both and uses a flat grey
		// background.
		if (vecMainDos.get(position).isSubItemsVisible) {
			ivArrow.setImageResource(R.drawable.arrow_down);
			llSublist.setVisibility(View.VISIBLE);
			if ((vecMainDos.get(position).vecOffers != null && vecMainDos.get(position).vecOffers.size() > 0))
				llPager.setVisibility(View.VISIBLE);
			llCell.setBackgroundResource(R.drawable.square_bg);
			lvSubList.setAdapter(subListAdapter);
		} else {
			ivArrow.setImageResource(R.drawable.arrow_left);
			llSublist.setVisibility(View.GONE);
			llPager.setVisibility(View.GONE);
			llCell.setBackgroundColor(Color.parseColor("#DEDBDB"));
		}

		// The position is stored in the tag so the click handler can read back which row was
		// tapped.
		convertView.setTag(position);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GAUtils.sendEvents(screenName, "click", new StringBuilder(vecMainDos.get(position).tittle).append("Cab service").toString(), null);
				// For example, if row 2 is open and row 5 is tapped, row 2 closes and row 5 opens.
				// Tapping row 5 again closes it, which leaves no row open and a result of -1.
				int preSelectedpos = getSelectedPosition();
				int pos = (Integer) v.getTag();

				if (preSelectedpos < 0) {
					vecMainDos.get(pos).isSubItemsVisible = true;
				} else if (preSelectedpos == pos) {
					vecMainDos.get(pos).isSubItemsVisible = false;
				} else {
					vecMainDos.get(preSelectedpos).isSubItemsVisible = false;
					vecMainDos.get(pos).isSubItemsVisible = true;
				}
				// refresh keeps the same vector and only calls notifyDataSetChanged, so every
				// visible row rebinds with the new flags.
				refresh(vecMainDos);
				// Only the tap that expands a row scrolls the list to it, not each later bind.
				if (vecMainDos.get(pos).isSubItemsVisible) {
					listView.setSelection(pos);
					listView.smoothScrollToPosition(pos);
				}
			}
		});
		ivCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GAUtils.sendEvents(screenName, "click", "Call to " + vecMainDos.get(position).tittle, null);
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent call_intent = new Intent(Intent.ACTION_CALL);
				call_intent.setData(Uri.parse("tel:" + vecMainDos.get(position).contactnumber));
				mContext.startActivity(call_intent);
			}
		});

		ivBook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GAUtils.sendEvents(screenName, "click", "Book " + vecMainDos.get(position).tittle, null);
				// The tag holds the package name chosen above. If that app is installed it is
				// launched; otherwise its store page opens.
				if (DeviceAppsUtils.isAppPresentInDevice(mContext, (String) v.getTag())) {
					DeviceAppsUtils.navigateToAppFromPAckage(mContext, (String) v.getTag());
				} else {
					DeviceAppsUtils.openPlayStore(mContext, (String) v.getTag());
				}
			}
		});
		return convertView;
	}

	/**
	 * Every price string is parsed as a float. For a range, the part before the first "-" is used;
	 * otherwise any "*" is removed first. For "120-150", "99*" and "200", the first entry gives
	 * 120 as the starting value, and the loop lowers it to 99. The first price has no "*", so the
	 * result is "99.0". A null or empty vector returns "0.0", and text that is not a number makes
	 * parseFloat throw.
	 */
	private String getBestPrice(Vector<CabSubTypeDo> vecTypes) {
		float price = 0;
		float c_price = 0;
		if (vecTypes != null && vecTypes.size() > 0) {
			if (vecTypes.get(0).price.contains("-")) {
				price = Float.parseFloat(vecTypes.get(0).price.substring(0, vecTypes.get(0).price.indexOf("-")));
			} else if (vecTypes.get(0).price.contains("*")) {
				price = Float.parseFloat(vecTypes.get(0).price.replace("*", ""));
			} else {
				price = Float.parseFloat(vecTypes.get(0).price);
			}
		}
		for (int i = 0; vecTypes != null && i < vecTypes.size(); i++) {
			if (vecTypes.get(i).price.contains("-")) {
				c_price = Float.parseFloat(vecTypes.get(i).price.substring(0, vecTypes.get(i).price.indexOf("-")));
			} else if (vecTypes.get(i).price.contains("*")) {
				c_price = Float.parseFloat(vecTypes.get(i).price.replace("*", ""));
			} else
				c_price = Float.parseFloat(vecTypes.get(i).price);
			if (price > c_price) {
				price = c_price;
			}
		}
		// keep the "*" marker when the first price carries it
		return (vecTypes != null && vecTypes.size() > 0 && vecTypes.get(0).price.contains("*")) ? new StringBuilder().append(price).append("*").toString() : new StringBuilder().append(price)
				.toString();
	}

	/**
	 * Returns the first open row, or -1 when no row is open.
	 */
	private int getSelectedPosition() {
		for (int i = 0; i < vecMainDos.size(); i++) {
			if (vecMainDos.get(i).isSubItemsVisible)
				return i;
		}
		return -1;
	}

}
