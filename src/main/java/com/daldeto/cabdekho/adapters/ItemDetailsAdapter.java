/*
 * Shows item records in a list, with one row of text fields per ItemDO. It recycles rows through a
 * ViewHolder stored in the view tag. Even rows are tinted and odd rows are transparent.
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
import com.daldeto.cabdekho.objects.ItemDO;

import java.util.Vector;

public class ItemDetailsAdapter extends BaseAdapter {
	private Context context;
	private Vector<ItemDO> vecItemDOs;

	public ItemDetailsAdapter(Context context, Vector<ItemDO> vecItemDOs) {
		this.context = context;
		this.vecItemDOs = vecItemDOs;
	}

	@Override
	public int getCount() {
		// The vector must be non-null, both here and when passed to refreshAdapter, because size()
		// is called on it directly.
		return vecItemDOs.size();
	}

	@Override
	public Object getItem(int position) {
		return vecItemDOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshAdapter(Vector<ItemDO> vecDOs) {
		this.vecItemDOs = vecDOs;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemDO itemDO = vecItemDOs.get(position);
		ViewHolder viewHolder = null;
		// A new view is inflated only when there is nothing to recycle, and its field lookups are
		// cached in the holder. A recycled view reuses the holder from its tag, so that tag must
		// be a ViewHolder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_details_list_cell_new, null);
			viewHolder = new ViewHolder();
			viewHolder.tvItemCode = (TextView) convertView.findViewById(R.id.tvItemCode);
			viewHolder.tvItemDesc = (TextView) convertView.findViewById(R.id.tvItemDesc);
			viewHolder.tvGroupId = (TextView) convertView.findViewById(R.id.tvGroupId);
			viewHolder.tvCompanyId = (TextView) convertView.findViewById(R.id.tvCompanyId);
			viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
			viewHolder.tvBrand = (TextView) convertView.findViewById(R.id.tvBrand);
			viewHolder.tvUnitPerCase = (TextView) convertView.findViewById(R.id.tvUnitPerCase);
			viewHolder.tvPricingKey = (TextView) convertView.findViewById(R.id.tvPricingKey);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Typeface tf = Typeface.createFromAsset(context.getAssets(), "Calibri_Bold.ttf");
		viewHolder.tvItemCode.setTypeface(tf);
		viewHolder.tvItemDesc.setTypeface(tf);
		viewHolder.tvCompanyId.setTypeface(tf);
		viewHolder.tvCategory.setTypeface(tf);
		viewHolder.tvBrand.setTypeface(tf);
		viewHolder.tvUnitPerCase.setTypeface(tf);
		viewHolder.tvPricingKey.setTypeface(tf);
		// The background is set on every bind for both parities, because a recycled view keeps the
		// colour from its previous position.
		if (position % 2 == 0)
			convertView.setBackgroundColor(context.getResources().getColor(R.color.items_list_cell_bg_color));
		else
			convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

		viewHolder.tvItemCode.setText(itemDO.ItemCode);
		viewHolder.tvItemDesc.setText(itemDO.ItemDesc);
		viewHolder.tvGroupId.setText(itemDO.GroupId);
		// Prepending "" turns the value into a String, so setText takes it as text.
		viewHolder.tvCompanyId.setText("" + itemDO.CompanyId);
		viewHolder.tvCategory.setText(itemDO.Category);
		viewHolder.tvBrand.setText(itemDO.Brand);
		viewHolder.tvUnitPerCase.setText("" + itemDO.UnitPerCase);
		viewHolder.tvPricingKey.setText(itemDO.PricingKey);
		return convertView;
	}

	/**
	 * Caches the row's TextViews so that findViewById runs only once for each inflated view.
	 */
	public class ViewHolder {
		TextView tvItemCode, tvItemDesc, tvGroupId, tvCompanyId, tvCategory, tvBrand, tvUnitPerCase, tvPricingKey;
	}
}
