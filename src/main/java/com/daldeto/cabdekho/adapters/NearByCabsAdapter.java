/*
 * Feeds a ListView from a vector of NearCabDO rows, drawing each row as either a section header or
 * a cab entry with its arrival time. getView inflates a cell once and keeps its two text views in
 * a ViewHolder stored as the view's tag, then reads them back when the view is recycled. Because a
 * recycled cell may have shown the other kind of row, each branch sets every property the other
 * branch changes. refreshAdapter swaps in a new vector and triggers a redraw.
 */
package com.daldeto.cabdekho.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.cabdekho.R;
import com.daldeto.cabdekho.objects.NearCabDO;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class NearByCabsAdapter extends BaseAdapter {

	/**
	 * Held by reference as passed in; getCount and getView read it directly, and refreshAdapter
	 * replaces it.
	 */
	private Vector<NearCabDO> vecNearCabDOs;
	private Context context;

	public NearByCabsAdapter(Context context, Vector<NearCabDO> vecNearCabDOs) {
		this.context = context;
		this.vecNearCabDOs = vecNearCabDOs;
	}

	@Override
	public int getCount() {
		return vecNearCabDOs.size();
	}

	@Override
	public Object getItem(int position) {
		return vecNearCabDOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the backing vector, then notifyDataSetChanged makes the list call getCount and
	 * getView again against the new data.
	 */
	public void refreshAdapter(Vector<NearCabDO> vecNearCabDOs) {
		this.vecNearCabDOs = vecNearCabDOs;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearCabDO nearCabDO = vecNearCabDOs.get(position);
		ViewHolder viewHolder = null;
		// A null convertView means a fresh cell, so the findViewById lookups run once here and are
		// cached in the tag; recycled cells skip them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.near_cabs_list_cell, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCabName = (TextView) convertView
					.findViewById(R.id.tvCabName);
			viewHolder.tvDuration = (TextView) convertView
					.findViewById(R.id.tvDuration);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Header rows get 24-size text on the dark header colour with the duration hidden; entry
		// rows use 18-size black text on white with wider left padding.
		if (nearCabDO.isHeaader) {
			viewHolder.tvCabName.setText(nearCabDO.DisplayName);
			viewHolder.tvCabName.setTextColor(context.getResources().getColor(
					R.color.app_color));
			viewHolder.tvCabName.setTextSize(24);
			viewHolder.tvCabName.setBackgroundColor(context.getResources()
					.getColor(R.color.black_header));
			viewHolder.tvDuration.setVisibility(View.GONE);
			viewHolder.tvCabName.setPadding(10, 10, 10, 10);

		} else {
			viewHolder.tvCabName.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
			viewHolder.tvCabName.setText(nearCabDO.DisplayName);
			viewHolder.tvCabName.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.tvCabName.setTextSize(18);
			viewHolder.tvCabName.setPadding(20, 10, 10, 10);
			// a recycled header cell may have hidden the duration
			viewHolder.tvDuration.setVisibility(View.VISIBLE);

			// A duration of 0 means no cab nearby, so 7 shows "7 Mins" while 0 shows "No Near By".
			if (nearCabDO.Duration != 0) {
				viewHolder.tvDuration
						.setText(nearCabDO.Duration + " Mins");
			} else {
				viewHolder.tvDuration.setText("No Near By");
			}

		}

		return convertView;
	}

	/**
	 * Holds a cell's child views so one inflated cell does its lookups only once.
	 */
	public class ViewHolder {
		TextView tvCabName;
		TextView tvDuration;
		ImageView ivCabIcon;
	}

	/**
	 * Opens the named asset and decodes it; on IOException the stack trace is printed and null is
	 * returned, and decodeStream also returns null for data it cannot decode.
	 */
	public Bitmap getBitmapFromAssets(String fileName) {
		AssetManager assetManager = context.getAssets();
		InputStream istr = null;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(fileName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
