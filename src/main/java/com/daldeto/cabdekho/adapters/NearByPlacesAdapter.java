/*
 * Shows nearby search results with name, address and rating, and tapping a result hands that place
 * back to the screen that opened this list and closes it. The click handler reads the row's item
 * from the view tag and packs its name, latitude and longitude into an Intent under AppConstants
 * keys. It then sets RESULT_OK and finishes. It casts the Context to Activity, so the adapter must
 * be built with the hosting Activity. refreshlist swaps in new data and redraws.
 */
package com.daldeto.cabdekho.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daldeto.cabdekho.HomeActivity;
import com.daldeto.cabdekho.R;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.objects.NearBySearchItemDo;

import java.util.Vector;

public class NearByPlacesAdapter extends BaseAdapter {

	private Vector<NearBySearchItemDo> nearBySearchItemDos;
	private Context mContext;

	public NearByPlacesAdapter(Context mContext,
			Vector<NearBySearchItemDo> addresses) {
		this.mContext = mContext;
		this.nearBySearchItemDos = addresses;
	}

	@Override
	public int getCount() {
		// A null or empty vector reports 0 rows, so getView is never reached with a null list.
		if (nearBySearchItemDos != null && nearBySearchItemDos.size() > 0) {
			return nearBySearchItemDos.size();
		} else {
			return 0;
		}
	}

	/**
	 * Replaces the results vector by reference and redraws the list from it.
	 */
	public void refreshlist(Vector<NearBySearchItemDo> addresses) {
		this.nearBySearchItemDos = addresses;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Every row can be tapped; the per-row OnClickListener does the work.
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.near_by_search_item_list_cell, null);
		}

		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvRating = (TextView) convertView.findViewById(R.id.tvRating);
		TextView tvAddress = (TextView) convertView
				.findViewById(R.id.tvAddress);
		RatingBar ratingBar = (RatingBar) convertView
				.findViewById(R.id.ratingBar);
		LinearLayout llRating = (LinearLayout) convertView
				.findViewById(R.id.llRating);

		tvName.setText(nearBySearchItemDos.get(position).name);
		tvAddress.setText(nearBySearchItemDos.get(position).address);
		tvRating.setText(nearBySearchItemDos.get(position).rating);

		Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
				"Calibri_Bold.ttf");

		tvName.setTypeface(typeface);
		tvRating.setTypeface(typeface);
		tvAddress.setTypeface(typeface);

		// The tag is reset on every bind so a recycled cell's listener reads the item now shown,
		// not the one the cell was first inflated for.
		convertView.setTag(nearBySearchItemDos.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearBySearchItemDo nearBySearchItemDo = (NearBySearchItemDo) v
						.getTag();
				String selectedArea = nearBySearchItemDo.name;
				// The Intent only carries result data through setResult and is never started;
				// naming HomeActivity does not launch it. The result is set before finish so the
				// caller receives it.
				Intent intent = new Intent(mContext, HomeActivity.class);
				intent.putExtra(AppConstants.FAVOURITE_PLACE, selectedArea);
				intent.putExtra(
						AppConstants.FAVOURITE_PLACE_LATITUDE,
						nearBySearchItemDo.location.latitude);
				intent.putExtra(
						AppConstants.FAVOURITE_PLACE_LONGITUDE,
						nearBySearchItemDo.location.longitude);
				((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_down_in, R.anim.push_down_out);
				((Activity) mContext).finish();
			}
		});

		return convertView;
	}

}
