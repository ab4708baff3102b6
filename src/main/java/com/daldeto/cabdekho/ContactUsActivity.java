/*
 * Shows a contact screen whose email label and two phone labels act as actions. Tapping the email
 * label calls sendEmail with that address as the only recipient and an empty subject and body.
 * Tapping a phone label places a call to the number it shows. initialize inflates the layout into
 * the base body, sets the fonts, logs the screen view and registers a receiver that finishes the
 * screen on the close-menu broadcast; onDestroy unregisters it.
 */
package com.daldeto.cabdekho;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.utilities.GAUtils;

public class ContactUsActivity extends BaseActivity {
	private LinearLayout llMain;
	private TextView tvEmail,tvMobile1,tvMobile2;
	private ContactUsBCR contactUsBCR;
	private String screenName = "Contact Us";
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers once: onResume runs on every return to this screen.
		if (contactUsBCR == null) {
			contactUsBCR = new ContactUsBCR();
			IntentFilter intentFilter1 = new IntentFilter();
			intentFilter1.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
			registerReceiver(contactUsBCR, intentFilter1);
		}
	}
	
	@Override
	public void initialize() {
		// The result is added to llBody with no explicit layout params, unlike the cab list
		// screen.
		llMain = (LinearLayout) inflater.inflate(R.layout.contactus_screen, null);
		llBody.addView(llMain);
		tvEmail = (TextView) llMain.findViewById(R.id.tvEmail);
		tvMobile1 = (TextView) llMain.findViewById(R.id.tvMobile1);
		tvMobile2 = (TextView) llMain.findViewById(R.id.tvMobile2);
		
		lltopRight.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		
		tvFromTo.setText("Contact Us");
		contactUsBCR = new ContactUsBCR();
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
		registerReceiver(contactUsBCR, intentFilter1);
		Typeface tf = Typeface.createFromAsset(getAssets(), "Calibri_Bold.ttf");
		tvEmail.setTypeface(tf);
		tvMobile1.setTypeface(tf);
		tvMobile2.setTypeface(tf);
		GAUtils.sendScreen(screenName);
		tvEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is read from the label at tap time, so whatever text the layout
				// shows becomes the single recipient.
				String[] strTo = new String[]{tvEmail.getText().toString()};
				sendEmail(strTo, "", "");
			}
		});
		tvMobile1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callToNumber(tvMobile1.getText().toString());
			}
		});
		tvMobile2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callToNumber(tvMobile2.getText().toString());
			}
		});
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// The null check skips unregistering when no receiver was ever created.
		if (contactUsBCR != null)
			unregisterReceiver(contactUsBCR);
	}
	
	/**
	 * ACTION_CALL dials at once without the dialer's confirmation step, and Android requires the
	 * CALL_PHONE permission for it. The label text is appended to "tel:", so a label reading 12345
	 * gives "tel:12345".
	 */
	private void callToNumber(String number){
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + number));
		startActivity(callIntent);
	}
	
	/**
	 * Any received intent whose action matches the close-menu action, ignoring case, finishes this
	 * screen.
	 */
	protected class ContactUsBCR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent bcIntent) {
			if (bcIntent.getAction().equalsIgnoreCase(AppConstants.ACTION_CLOSE_MENU_SCREENS)) {
				finish();
			}
		}
	}
}
