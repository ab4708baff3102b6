/*
 * Fills a grid with name-and-icon cells taken from a vector of NearByGridItemDo, and draws each
 * name in a bundled bold font loaded from the assets. getCount treats a null or empty vector as
 * zero cells, so the grid shows nothing instead of failing. Cells are reused when the grid passes
 * one back, and each bind sets both the text and the image.
 */
package com.daldeto.cabdekho.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeto.cabdekho.R;
import com.daldeto.cabdekho.objects.NearByGridItemDo;

import java.util.Vector;

public class NearByGridAdapter extends BaseAdapter {

	private Vector<NearByGridItemDo> nearByGridItemDos;
	private Context mContext;

	public NearByGridAdapter(Context mContext,
			Vector<NearByGridItemDo> nearByGridItemDos) {
		this.mContext = mContext;
		this.nearByGridItemDos = nearByGridItemDos;
	}

	@Override
	public int getCount() {
		// A null vector yields 0, so the grid never calls getView and the get calls there never
		// run on null.
		if (nearByGridItemDos != null && nearByGridItemDos.size() > 0) {
			return nearByGridItemDos.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a cell only when none is recycled; both fields are set below every time, so no
		// old content carries over.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.near_by_grid_cell, null);
		}

		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);

		tvName.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"Calibri_Bold.ttf"));

		tvName.setText(nearByGridItemDos.get(position).name);
		// icon is used as a drawable resource id and set straight onto the image.
		ivImage.setImageResource(nearByGridItemDos.get(position).icon);

		return convertView;
	}

}
