/*
 * Lists saved favourite places, each with a name and an address. Tapping a row sends that
 * favourite's address and coordinates back to the calling screen as an OK result and closes the
 * screen. The delete icon opens a confirmation dialog built from the add-favourite layout.
 * Answering YES removes the entry through FavoritiesDL and makes the hosting FevouritesActivity
 * reload its list, so mContext must be that activity. Clicks are logged through GAUtils under
 * "Favourites".
 */
package com.daldeto.cabdekho.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldeto.cabdekho.FevouritesActivity;
import com.daldeto.cabdekho.HomeActivity;
import com.daldeto.cabdekho.R;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.dataaccess.FavoritiesDL;
import com.daldeto.cabdekho.objects.FavouriteDO;
import com.daldeto.cabdekho.utilities.GAUtils;

import java.util.ArrayList;

public class FevouritesListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FavouriteDO> favouriteDOs;
	private String screenName = "Favourites";

	public FevouritesListAdapter(Context mContext, ArrayList<FavouriteDO> favouriteDOs) {
		super();
		this.mContext = mContext;
		this.favouriteDOs = favouriteDOs;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return (favouriteDOs != null && favouriteDOs.size() > 0) ? favouriteDOs.size() : 0;
	}

	public void refreshlist(ArrayList<FavouriteDO> favList) {
		this.favouriteDOs = favList;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the FavouriteDO; the click handlers read the FavouriteDO from
		// the view tags instead.
		return position;
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.favourite_list_cell, null);
		}
		TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
		TextView tvFavName = (TextView) convertView.findViewById(R.id.tvFavName);
		ImageView ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
		tvFavName.setText(favouriteDOs.get(position).favName);
		tvAddress.setText(favouriteDOs.get(position).address);
		// The row and the delete icon both carry the FavouriteDO in their tags. Their handlers
		// therefore act on whatever favourite was bound last to a recycled view.
		convertView.setTag(favouriteDOs.get(position));
		ivDelete.setTag(favouriteDOs.get(position));
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "Calibri_Bold.ttf");
		tvAddress.setTypeface(tf);
		tvFavName.setTypeface(tf);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GAUtils.sendEvents(screenName, "Click", "Favourite select", null);
				FavouriteDO favouriteDO = (FavouriteDO) v.getTag();
				// The extras carry the address, latitude and longitude under AppConstants keys.
				// setResult hands them to the activity that started this screen, then finish
				// closes it with the push-down animation.
				Intent intent = new Intent(mContext, HomeActivity.class);
				intent.putExtra(AppConstants.FAVOURITE_PLACE, favouriteDO.address);
				intent.putExtra(AppConstants.FAVOURITE_PLACE_LATITUDE, favouriteDO.latitude);
				intent.putExtra(AppConstants.FAVOURITE_PLACE_LONGITUDE, favouriteDO.longitude);
				((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				((Activity) mContext).finish();
			}
		});

		ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GAUtils.sendEvents(screenName, "Click", "Favourite delete", null);
				FavouriteDO favouriteDO = (FavouriteDO) v.getTag();
				showFavouriteDialog(favouriteDO.address, favouriteDO.favName);
			}
		});
		return convertView;
	}

	/**
	 * Reuses the add-favourite dialog layout for confirmation. It hides the name field and area
	 * row, relabels the buttons NO and YES, and sets a minimum width of 90% of the visible window.
	 * For example, a 1080 px wide frame gives 972 px. The dialog cannot be cancelled by back or
	 * outside taps, so only the two buttons close it.
	 */
	private void showFavouriteDialog(final String address, final String favName) {
		final Dialog dialog = new Dialog(mContext, R.style.DatePickerDialog);
		Rect displayRectangle = new Rect();
		Window window = ((Activity) mContext).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.add_fevourite_dialog, null);
		layout.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
		layout.setMinimumHeight(LayoutParams.WRAP_CONTENT);
		dialog.setContentView(layout);
		dialog.setTitle("Delete Fevourite");
		dialog.setCancelable(false);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnDone = (Button) dialog.findViewById(R.id.btnAdd);
		TextView tvFevPlace = (TextView) dialog.findViewById(R.id.tvFevPlace);
		TextView tvHeader = (TextView) dialog.findViewById(R.id.tvHeader);
		LinearLayout llArea = (LinearLayout) dialog.findViewById(R.id.llArea);
		llArea.setVisibility(View.GONE);
		tvHeader.setText("DELETE FAVOURITE");
		btnCancel.setText("NO");
		btnDone.setText("YES");
		EditText etFevName = (EditText) dialog.findViewById(R.id.etArea);
		etFevName.setVisibility(View.GONE);
		llArea.setGravity(Gravity.CENTER);
		tvFevPlace.setText("Are you sure you would like to delete '" + favName + "'?");
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes by address and name together. The list is then reloaded through
				// FevouritesActivity, because this adapter's own list is not changed here.
				new FavoritiesDL().deleteFavById(address, favName);
				dialog.dismiss();
				((FevouritesActivity) mContext).getFevouritesList();
			}
		});
		dialog.show();
	}
}
