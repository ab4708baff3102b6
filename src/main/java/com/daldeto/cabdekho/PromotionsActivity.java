/*
 * Shows a screen that puts the login layout into the base body under the promotion title. It
 * closes itself on the close-menu broadcast or when the yes button of a dialog tagged "success" is
 * pressed. The receiver is registered on the first resume and unregistered only in onDestroy, so
 * it stays active while the screen is stopped.
 */
package com.daldeto.cabdekho;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.daldeto.cabdekho.busynesslayer.DataListener;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.utilities.PreferenceUtils;
import com.daldeto.cabdekho.webaccess.Response;

public class PromotionsActivity extends BaseActivity implements DataListener {
	public PreferenceUtils preferenceUtils;
	private LinearLayout llPromotions;
	private LinearLayout llFacebook;
	private LinearLayout llGooglePlus;
	private LinearLayout llCancel;
	private PromotionBCR promotionBCR;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers once: onResume runs on every return to this screen.
		if (promotionBCR == null) {
			promotionBCR = new PromotionBCR();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
			registerReceiver(promotionBCR, intentFilter);
		}

	}
	@Override
	public void initialize() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		llPromotions = (LinearLayout) inflater.inflate(R.layout.login, null);
		llBody.addView(llPromotions,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		tvFromTo.setText(getResources().getString(R.string.promotion));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// The null check covers a screen destroyed before its first resume; any error from
			// unregistering is caught and printed so onDestroy still completes.
			if(promotionBCR!=null){
				unregisterReceiver(promotionBCR);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void dataRetreived(Response data) {
	}

	@Override
	public void onButtonNoClick(String from) {
		super.onButtonNoClick(from);

	}

	@Override
	public void onButtonYesClick(String from) {
		super.onButtonYesClick(from);
		// from is the tag of the dialog being answered; only "success", in any case, closes the
		// screen, and other tags are left to the base class.
		if(from.equalsIgnoreCase("success")){
			finish();
		}
	}
	protected class PromotionBCR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CLOSE_MENU_SCREENS))
			{
				finish();
			}
		}
	}

}
