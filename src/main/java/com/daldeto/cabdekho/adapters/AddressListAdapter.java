/*
 * List adapter that shows address strings, one text cell each. A tap returns the chosen address to
 * the hosting activity as a RESULT_OK extra under FAVOURITE_PLACE and finishes that activity.
 * refreshlist swaps in a new list and redraws. The context must be an Activity, since the click
 * handler casts it.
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
import android.widget.TextView;

import com.daldeto.cabdekho.HomeActivity;
import com.daldeto.cabdekho.R;
import com.daldeto.cabdekho.common.AppConstants;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {
	private Context mContext;
    private ArrayList<String> addresses;

    public AddressListAdapter(Context mContext,ArrayList<String> addresses) {
        this.mContext = mContext;
        this.addresses = addresses;
    }

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return addresses != null && addresses.size() > 0 ? addresses.size() : 0;
	}

    /**
     * Stores the caller's list reference, so later changes to that list show up on the next
     * redraw.
     */
    public void refreshlist(ArrayList<String> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the address string.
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

		// Recycled rows are reused, and the text and click listener are set again for every
		// position so a reused row shows the new address.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.address_list_cell, null);
		}
        TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);

        tvAddress.setText(addresses.get(position));
        // Loads the font from assets on every getView call.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
                "Calibri_Bold.ttf");

        tvAddress.setTypeface(tf);
        // Returns the selected address to the calling activity and closes it

        convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
                        // Reads the address when clicked, so it reflects whatever list the adapter
                        // holds at that time for this position.
                        String selectedArea = addresses.get(position);
						Intent intent = new Intent(mContext,
								HomeActivity.class);
						intent.putExtra(
								AppConstants.FAVOURITE_PLACE,
								selectedArea);
						((Activity) mContext).setResult(
								Activity.RESULT_OK, intent);
						((Activity) mContext).overridePendingTransition(
								R.anim.push_down_in, R.anim.push_down_out);

						((Activity) mContext).finish();
					}

				});

		return convertView;
	}

}
