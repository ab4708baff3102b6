/*
 * Lists nearby cabs of one provider type with arrival time and surge information, and any tap on a
 * row opens that provider's app or its store page. The constructor and refreshAdapter both pass
 * cabType through setPackageNameAndPlayStoreLink, so the click handler uses whichever package name
 * was set last. That package name belongs to the whole adapter, not to a row, so every row opens
 * the same target. Child views are looked up on every getView call rather than cached in a holder.
 */
package com.daldeto.cabdekho.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldeto.cabdekho.R;
import com.daldeto.cabdekho.objects.NearCabDO;
import com.daldeto.cabdekho.utilities.DeviceAppsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class NearByCabsOnMapAdapter extends BaseAdapter {

	private Vector<NearCabDO> vecNearCabDOs;
	private Context context;
	/**
	 * Starts empty; it changes only when cabType matches a known provider, so an unmatched type
	 * keeps the previous value, which is empty on the first call.
	 */
	private String packageName = "";
	private String playStoreLink = "";
	private String cabType;

	public NearByCabsOnMapAdapter(Context context,
			Vector<NearCabDO> vecNearCabDOs, String cabType) {
		this.context = context;
		this.vecNearCabDOs = vecNearCabDOs;
		this.cabType = cabType;
		setPackageNameAndPlayStoreLink();
	}

	/**
	 * The list's own selection and item clicks are turned off for every row; taps reach the
	 * OnClickListener that getView sets on each row view.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return vecNearCabDOs.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Data and provider change together, and the package name is recomputed before the redraw so
	 * taps after a refresh target the new provider.
	 */
	public void refreshAdapter(Vector<NearCabDO> vecNearCabDOs, String cabType) {
		this.vecNearCabDOs = vecNearCabDOs;
		this.cabType = cabType;
		setPackageNameAndPlayStoreLink();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearCabDO nearCabDO = vecNearCabDOs.get(position);

		// Inflates only when nothing is recycled; the lookups below run for every row either way.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.near_cabs_list_cell, null);
		}
		TextView tvCabName = (TextView) convertView
				.findViewById(R.id.tvCabName);
		TextView tvDuration = (TextView) convertView
				.findViewById(R.id.tvDuration);
		TextView tvSurge = (TextView) convertView.findViewById(R.id.tvSurge);

		ImageView ivSurge = (ImageView) convertView.findViewById(R.id.ivSurge);
		LinearLayout llItem = (LinearLayout) convertView
				.findViewById(R.id.llItem);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"Calibri_Bold.ttf");
		tvCabName.setTypeface(tf);
		tvDuration.setTypeface(tf);
		// Stores the row's NearCabDO on the inner layout's tag.
		llItem.setTag(nearCabDO);

		tvCabName.setBackgroundColor(context.getResources().getColor(
				R.color.white));
		tvCabName.setText(nearCabDO.DisplayName);
		tvCabName.setTextColor(context.getResources().getColor(R.color.black));
		tvCabName.setTextSize(16);
		tvDuration.setTextSize(16);
		tvCabName.setPadding(20, 10, 10, 10);

		// A duration of 0 reads as no cab nearby, so 5 gives "5 Mins" and 0 gives "No Near By".
		if (nearCabDO.Duration != 0) {
			tvDuration.setText(nearCabDO.Duration + " Mins");
		} else {
			tvDuration.setText("No Near By");
		}
		// Only a multiplier above 1 counts as surge: its value is shown as text with the surge
		// icon visible, while 1 or less shows "No Surge" and hides the icon.
		if (nearCabDO.surge_Multiplier > 1) {
			tvSurge.setText(nearCabDO.surge_Multiplier + "");
			ivSurge.setVisibility(View.VISIBLE);
		} else {
			tvSurge.setText("No Surge");
			ivSurge.setVisibility(View.GONE);
		}

		// A new listener is attached on each bind, replacing the recycled view's old one; all rows
		// call the same openApp.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openApp();
			}
		});

		return convertView;
	}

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

	/**
	 * Launches the provider's app if its package is installed on the device, otherwise sends the
	 * user to its store listing through DeviceAppsUtils.
	 */
	private void openApp() {
		if (DeviceAppsUtils.isAppPresentInDevice(context, packageName)) {
			DeviceAppsUtils.navigateToAppFromPAckage(context, packageName);
		} else {
			DeviceAppsUtils.openPlayStore(context, packageName);
		}
	}

	/**
	 * Matches cabType case-insensitively against three provider labels and copies that provider's
	 * store link and package name from DeviceAppsUtils constants.
	 */
	private void setPackageNameAndPlayStoreLink() {
		if (cabType.equalsIgnoreCase("OLA CAB")) {
			playStoreLink = DeviceAppsUtils.OLA_PLAYSTORE_LINK;
			packageName = DeviceAppsUtils.OLA_APP_PACKAGE_NAME;
		} else if (cabType.equalsIgnoreCase("UBER")) {
			playStoreLink = DeviceAppsUtils.UBER_PLAYSTORE_LINK;
			packageName = DeviceAppsUtils.UBER_APP_PACKAGE_NAME;
		} else if (cabType.equalsIgnoreCase("TAXIFORSURE")) {
			playStoreLink = DeviceAppsUtils.TAXIFORSURE_PLAYSTORE_LINK;
			packageName = DeviceAppsUtils.TAXIFORSURE_APP_PACKAGE_NAME;
		}
	}

}
