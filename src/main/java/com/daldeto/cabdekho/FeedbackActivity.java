/*
 * Collects a name and comments, and once both are non-empty, hands them to EmailUtils to send as
 * feedback and closes the screen. initialize builds the form, applies a bold font from assets,
 * reports the screen view to analytics and wires the submit button. validate returns the first
 * error message, or an empty string when both fields are filled. FeedbackBCR closes the screen on
 * the close-menu broadcast and is unregistered in onDestroy.
 */
package com.daldeto.cabdekho;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daldeto.cabdekho.backgroundemail.EmailUtils;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.utilities.GAUtils;

public class FeedbackActivity extends BaseActivity {
	private LinearLayout feedBack;
	private FeedbackBCR feedbackBCR;
	private EditText etName, etComments;
	private Button btnSubmit;
	/**
	 * Screen label sent to analytics for both the screen view and the submit click.
	 */
	private String ScreenName="Feedback";
	@Override
	protected void onResume() {
		super.onResume();
		// Registers once: onResume runs on every return to this screen.
		if (feedbackBCR == null) {
			feedbackBCR = new FeedbackBCR();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
			registerReceiver(feedbackBCR, intentFilter);
		}
	}

	@Override
	public void initialize() 
	{
		feedBack=(LinearLayout) inflater.inflate(R.layout.feedback_screen, null);
		llBody.addView(feedBack);

		etName = (EditText) feedBack.findViewById(R.id.etName);
		etComments = (EditText) feedBack.findViewById(R.id.etComments);
		btnSubmit = (Button) feedBack.findViewById(R.id.btnSubmit);
		Typeface tf=Typeface.createFromAsset(getAssets(), "Calibri_Bold.ttf");
		etName.setTypeface(tf);
		etComments.setTypeface(tf);
		btnSubmit.setTypeface(tf);
		lltopRight.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		tvFromTo.setText("Feedback");
		// Registering here assigns feedbackBCR, so whenever initialize runs first, the null check
		// in onResume skips a second registration.
		feedbackBCR = new FeedbackBCR();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
		registerReceiver(feedbackBCR, intentFilter);
		GAUtils.sendScreen(ScreenName);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//analytics
				GAUtils.sendEvents(ScreenName, "Click", "Submit", null);
				String  name=etName.getText().toString(),
				        comments=etComments.getText().toString(),
				        erroeMsg=validate(name,comments);
				         // An empty message from validate means both fields passed.
				         if(erroeMsg.equalsIgnoreCase("")){
				        	 EmailUtils.sendEmail(FeedbackActivity.this, "Feedback from "+name, comments, "feedback@mailbox.example", "");
				        	 showToast("Sending your feedback..");
					        	// The screen closes right after the hand-off; the toast is the
					        	// only confirmation shown.
					        	finish();
				         }else{
				        	 showAlertDialog(getResources().getString(R.string.alert), erroeMsg,getResources().getString(R.string.ok), "", "");
				         }
				
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (feedbackBCR!= null) {
			unregisterReceiver(feedbackBCR);
		}
	}

	protected class FeedbackBCR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CLOSE_MENU_SCREENS)) {
				finish();
			}
		}
	}

	/**
	 * Checks the name before the comments, so only the first missing field is reported.
	 * Whitespace-only input counts as filled because nothing is trimmed.
	 */
	private String validate(String name, String comments) {
		String errorMsg="";
		if(name.equalsIgnoreCase("")){
			errorMsg="Plese enter your Name";
		}else if(comments.equalsIgnoreCase("")){
			errorMsg="Please add your Comments";
		}
		return errorMsg;
	}

}
