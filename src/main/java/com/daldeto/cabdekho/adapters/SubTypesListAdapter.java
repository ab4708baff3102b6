/*
 * Fills a list with one row per CabSubTypeDo, showing its type and its price after the currency
 * string R.string.Rs. getView reuses a recycled row when one is given and inflates only otherwise.
 */
package com.daldeto.cabdekho.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldeto.cabdekho.R;
import com.daldeto.cabdekho.objects.CabSubTypeDo;

import java.util.Vector;

/**
 * One row per sub type of a cab service, with its type and price.
 */
public class SubTypesListAdapter extends BaseAdapter {

	private Context mContext;
	private Vector<CabSubTypeDo> vecTypes;

	public SubTypesListAdapter(Context mContext, Vector<CabSubTypeDo> vecTypes) {
		this.mContext = mContext;
		this.vecTypes = vecTypes;
	}

	@Override
	public int getCount() {
		// A null or empty vector gives zero rows, so getView is never asked for one.
		return (vecTypes != null && vecTypes.size() > 0) ? vecTypes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CabSubTypeDo at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sub_types_list_cell, null);
		}
		TextView tvSubType = (TextView) convertView.findViewById(R.id.tvSubType);
		TextView tvSubPrice = (TextView) convertView.findViewById(R.id.tvSubPrice);
		// The font is loaded from assets for every row and set on both texts.
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "Calibri_Bold.ttf");
		tvSubType.setTypeface(tf);
		tvSubPrice.setTypeface(tf);
		tvSubType.setText(vecTypes.get(position).type);
		// The price follows the currency string and a space, e.g. the Rs string, " ", then "250".
		tvSubPrice.setText(mContext.getResources().getString(R.string.Rs) + " " + vecTypes.get(position).price);
		return convertView;
	}
}
