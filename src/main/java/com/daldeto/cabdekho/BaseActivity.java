/*
 * Abstract base for the app's screens: it sets a shared base layout, wraps the content in a
 * left-hand sliding menu whose items each log, broadcast a close request and open another screen,
 * and then hands control to the subclass through initialize(). It also gives subclasses helpers
 * they may call from any thread, such as the progress loader and a custom alert dialog, which post
 * their work with runOnUiThread. The alert's buttons call back into onButtonYesClick or
 * onButtonNoClick with a caller-chosen tag. The alertDialog and progressDialog fields each track
 * one dialog, and onDestroy dismisses whichever is still showing.
 */
package com.daldeto.cabdekho;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.location.GPSUtills;
import com.daldeto.cabdekho.utilities.DeviceAppsUtils;
import com.daldeto.cabdekho.utilities.GAUtils;
import com.daldeto.cabdekho.utilities.PreferenceUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Builder and dialog of the latest alert; run() replaces both on every showAlertDialog call.
	 */
	public AlertDialog.Builder alertBuilder;
	public AlertDialog alertDialog;
	/**
	 * Static reference set after initialize() returns, so during a subclass's initialize() it
	 * still holds the activity set before, or null on first launch.
	 */
	public static Context mContext;
	public SlidingMenu slidingMenu;
	private TextView tvHome, tvAboutUs, tvContactUs, tvFeedback, tvPromotions,
			tvRateMe, tvViewBlog, tvDistanceCalculator;
	public TextView tvTitle, tvFromTo;
	public View slidView, ivlineView;
	public Button btnEdit, btnRoute, btnLeftMenu;
	public LinearLayout llBody, llTop, lltopRight, llMenu;
	public LayoutInflater inflater;
	/** preference util object */
	public PreferenceUtils preferenceUtils;
	public GPSUtills gpsUtills;
	/**
	 * Current loader, or null when none has been shown or hideLoader has run.
	 */
	private ProgressDialog progressDialog;
	public ImageView ivLogoSmall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Window features must be requested before setContentView, as Android rejects them once
		 // content is set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.base);
		inflater = getLayoutInflater();
		preferenceUtils = new PreferenceUtils(this);
		// Base controls and the menu are wired before initialize() so the subclass can already use
		// llBody, btnEdit and the other public views.
		baseInitializeControls();
		initialize();
		mContext = this;
	}

	/** This method is overridden by the derived activity to do the event wiring */
	public abstract void initialize();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses dialogs still showing so they are not left attached to a window that is going
		// away.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void baseInitializeControls() {
		llBody = (LinearLayout) findViewById(R.id.llBody);
		lltopRight = (LinearLayout) findViewById(R.id.lltopRight);
		llMenu = (LinearLayout) findViewById(R.id.llMenu);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnRoute = (Button) findViewById(R.id.btnRoute);
		tvFromTo = (TextView) findViewById(R.id.tvFromTo);
		ivLogoSmall= (ImageView) findViewById(R.id.ivLogoSmall);
		ivlineView = findViewById(R.id.ivlineView);
		llTop = (LinearLayout) findViewById(R.id.llTop);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		slidingMenu = new SlidingMenu(this);
		// The behind offset is the strip of content left visible when the menu is open; on a
		// 1080-pixel-wide screen it is 324 pixels, so the menu covers the other 756.
		int minusWidth = (int) (width * .3);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidth(5);
		// SLIDING_CONTENT slides only the content area, keeping the window decor in place.
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setBehindOffset(minusWidth);
		slidingMenu.setMenu(R.layout.leftmenu);
		slidView = slidingMenu.getMenu();
		btnLeftMenu = (Button) findViewById(R.id.leftmenu);

		slidingMenu.setBackgroundColor(Color.parseColor("#73707070"));

		// Menu labels are looked up on the sliding menu because setMenu inflated them there, not
		// in the base layout.
		tvHome = (TextView) slidingMenu.findViewById(R.id.tvHome);
		tvAboutUs = (TextView) slidingMenu.findViewById(R.id.tvAboutUs);
		tvContactUs = (TextView) slidingMenu.findViewById(R.id.tvContactUs);
		tvFeedback = (TextView) slidingMenu.findViewById(R.id.tvFeedback);
		tvViewBlog = (TextView) slidingMenu.findViewById(R.id.tvViewBlog);
		tvRateMe = (TextView) slidingMenu.findViewById(R.id.tvRateMe);
		tvPromotions = (TextView) slidingMenu.findViewById(R.id.tvPromotions);
		tvDistanceCalculator = (TextView) slidingMenu
				.findViewById(R.id.tvDistanceCalculator);
		setTypeFaces();

		slidingMenu.setOnOpenedListener(new OnOpenedListener() {

			@Override
			public void onOpened() {
				GAUtils.sendScreen("menu Open");
				Intent intent = new Intent();
				// Opening the menu broadcasts ACTION_DISMISS_NEAR_BY_CAB_DIALOG to whatever
				// receivers are registered for it.
				intent.setAction(AppConstants.ACTION_DISMISS_NEAR_BY_CAB_DIALOG);
				sendBroadcast(intent);
			}
		});

		slidingMenu.setOnClosedListener(new OnClosedListener() {

			@Override
			public void onClosed() {
				GAUtils.sendScreen("menu close");
			}
		});

		slidView.findViewById(R.id.tvAboutUs).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						GAUtils.sendEvents("MENU", "Click", "About Us", null);
						// Each menu item follows the same order: log the click, broadcast the
						// close request, shut the menu without animation, then start its target.
						closeMenuScreens();
						closeTogle();
						Intent intent = new Intent(BaseActivity.this,
								AboutUsActivity.class);
						startActivity(intent);
					}
				});

		slidView.findViewById(R.id.tvHome).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Home logs no analytics event; FLAG_ACTIVITY_CLEAR_TOP brings back an
						// existing HomeActivity in the task and finishes the activities above it
						// instead of stacking a new copy.
						closeTogle();
						closeMenuScreens();
						Intent intent = new Intent(BaseActivity.this,
								HomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});

		slidView.findViewById(R.id.tvContactUs).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						GAUtils.sendEvents("MENU", "Click", "Contact Us", null);
						closeMenuScreens();
						closeTogle();
						Intent intent = new Intent(BaseActivity.this,
								ContactUsActivity.class);
						startActivity(intent);
					}
				});
		slidView.findViewById(R.id.tvFeedback).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						GAUtils.sendEvents("MENU", "Click", "Feedback", null);
						closeMenuScreens();
						closeTogle();
						Intent intent = new Intent(BaseActivity.this,
								FeedbackActivity.class);
						startActivity(intent);
					}
				});
		slidView.findViewById(R.id.tvPromotions).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						GAUtils.sendEvents("MENU", "Click", "Promotions", null);
						closeMenuScreens();
						closeTogle();
						Intent intent = new Intent(BaseActivity.this,
								PromotionsActivity.class);
						startActivity(intent);
					}
				});

		slidView.findViewById(R.id.tvDistanceCalculator).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						GAUtils.sendEvents("MENU", "Click",
								"Distance Calculator", null);
						closeMenuScreens();
						closeTogle();
						Intent intent = new Intent(BaseActivity.this,
								DistanceCalculatorActivity.class);
						startActivity(intent);
					}
				});
		slidView.findViewById(R.id.tvViewBlog).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						GAUtils.sendEvents("MENU", "Click", "View Blog", null);
						closeMenuScreens();
						closeTogle();
						// The blog opens through openBrowser, which shows an alert if no app can
						// handle the link.
						openBrowser("https://www.cabsite.example/blog/");

					}
				});
		slidView.findViewById(R.id.tvRateMe).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						GAUtils.sendEvents("MENU", "Click", "Rate Me", null);
						closeMenuScreens();
						closeTogle();
						// Rate Me passes the app's own package name to DeviceAppsUtils to open its
						// store listing.
						DeviceAppsUtils.openPlayStore(BaseActivity.this,
								DeviceAppsUtils.CABDEKHO_APP_PACKAGE_NAME);
					}
				});
		btnLeftMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// toggle() opens a closed menu and closes an open one.
				slidingMenu.toggle();

			}
		});
		llMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole llMenu area forwards its click to btnLeftMenu, so tapping around the
				// button also toggles the menu.
				btnLeftMenu.performClick();
			}
		});

	}

	/**
	 * Closes the menu without animation, and only when the sliding menu view is shown.
	 */
	private void closeTogle() {
		if (slidingMenu.isShown())
			slidingMenu.toggle(false);
	}

	/**
	 * Sends ACTION_CLOSE_MENU_SCREENS as a broadcast; every menu item calls this before starting
	 * its screen, and subclasses may call it too.
	 */
	public void closeMenuScreens() {
		Intent intent = new Intent();
		intent.setAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
		sendBroadcast(intent);
	}

	/**
	 * Loads the bold font asset once and shares that single Typeface across the menu labels.
	 */
	private void setTypeFaces() {
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"Calibri_Bold.ttf");
		tvHome.setTypeface(tf);
		tvAboutUs.setTypeface(tf);
		tvContactUs.setTypeface(tf);
		tvFeedback.setTypeface(tf);
		tvViewBlog.setTypeface(tf);
		tvRateMe.setTypeface(tf);
		tvPromotions.setTypeface(tf);
	}

	/**
	 * Used to show the progress dialog
	 */
	public void showLoader() {
		// Posts to the UI thread so the loader can be requested from a background thread; uses the
		// default loading text.
		runOnUiThread(new RunShowLoader(getResources().getString(R.string.loading)));
	}

	public void showLoader(String msg) {
		runOnUiThread(new RunShowLoader(msg));
	}

	/**
	 * Runnable that creates and shows the loader with the message captured at construction.
	 */
	class RunShowLoader implements Runnable {

		private String strMsg;

		public RunShowLoader(String strMsg) {
			this.strMsg = strMsg;
		}

		@SuppressLint("InlinedApi")
		public void run() {
			try {
				// A new dialog is made only when none is showing, so a second showLoader call
				// while one is visible keeps the first message.
				if (progressDialog == null
						|| (progressDialog != null && !progressDialog
								.isShowing())) {
					progressDialog = new ProgressDialog(BaseActivity.this,
							ProgressDialog.THEME_HOLO_DARK);
					progressDialog.setMessage(strMsg);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}
			} catch (Exception e) {
				// If creating or showing fails, the reference is cleared so the next showLoader
				// starts fresh and hideLoader finds nothing to dismiss.
				progressDialog = null;
			}

		}
	}

	public void hideLoader() {
		// Runs on the UI thread; the reference is cleared even when the dialog was not showing, so
		// the next showLoader always builds a new one.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					progressDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	public void showToast(String strMsg) {
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts the screen with a slide-in-from-right transition; startNewActivityForResult below
	 * uses the default transition.
	 */
	public void startNewActivity(Class<? extends Activity> activity) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void startNewActivityForResult(Class<? extends Activity> activity,
			int requestCode) {
		Intent intent = new Intent(this, activity);
		startActivityForResult(intent, requestCode);
	}

	public void hideKeyBoard(View v) {
		// Uses the window token of v, so any view in the same window can be passed.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void showSoftKeyboard(View view) {
		// The keyboard is requested only if the view accepted focus; otherwise nothing happens.
		if (view.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** this method is used to set the font for the Text Views or Buttons */
	public void setFont(ViewGroup group) {
		// Walks children depth-first; Button is a TextView subclass, so the first test covers
		// both, and other ViewGroups are descended into. Example: a LinearLayout holding a
		// TextView and a FrameLayout with a Button sets both to sans-serif.
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if (v instanceof TextView || v instanceof Button) {
				((TextView) v)
						.setTypeface(Typeface.SANS_SERIF);
			} else if (v instanceof ViewGroup)
				setFont((ViewGroup) v);
		}
	}

	/**
	 * This method is used to display the Alert dailog. Implement the
	 * onButtonYesClick(from) method when the button yes is clicked, and
	 * onButtonNoClick(from) method when button No is clicked
	 * 
	 * @param strTitle
	 * @param strMessage
	 * @param firstBtnName
	 * @param secondBtnName
	 * @param from
	 */
	public void showAlertDialog(String strTitle, String strMessage,
			String firstBtnName, String secondBtnName, String from) {
		// Uses the five-argument constructor, so the dialog is not cancelable and the message and
		// title keep their layout defaults.
		runOnUiThread(new RunshowCustomDialogs(strTitle, strMessage,
				firstBtnName, secondBtnName, from));
	}

	/**
	 * this method is Called on the Button yes Click
	 * 
	 * @param from
	 */
	public void onButtonYesClick(String from) {

	}

	/**
	 * This method is is Called on the Button No Click
	 * 
	 * @param from
	 */
	public void onButtonNoClick(String from) {

	}

	/**
	 * Builds the custom alert from the notification layout; a zero messageVisibility or
	 * titleGravity means leave the layout's value unchanged.
	 */
	class RunshowCustomDialogs implements Runnable {

		private String strTitle = null;
		private String strMessage = null;
		private String firstBtnName = null;
		private String secondBtnName = null;
		private String from = null;
		private boolean isCancelable;
		private int messageVisibility = 0;
		private int titleGravity = 0;

		public RunshowCustomDialogs(String strTitle, String strMessage,
				String firstBtnName, String secondBtnName, String from) {
			this.strTitle = strTitle;
			this.strMessage = strMessage;
			this.firstBtnName = firstBtnName;
			this.secondBtnName = secondBtnName;
			// A null tag becomes an empty string so the button callbacks never receive null.
			if (from != null) {
				this.from = from;
			} else {
				this.from = "";
			}
		}

		public RunshowCustomDialogs(String strTitle, String strMessage,
				String firstBtnName, String secondBtnName, String from,
				boolean isCancelable, int messageVisibility, int titleGravity) {
			this.strTitle = strTitle;
			this.strMessage = strMessage;
			this.firstBtnName = firstBtnName;
			this.secondBtnName = secondBtnName;
			if (from != null) {
				this.from = from;
			} else {
				this.from = "";
			}
			this.isCancelable = isCancelable;
			this.messageVisibility = messageVisibility;
			this.titleGravity = titleGravity;
		}

		@SuppressLint("NewApi")
		public void run() {
			// An alert still showing is dismissed first, so only one is on screen and alertDialog
			// refers to the new one.
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertBuilder = new AlertDialog.Builder(BaseActivity.this);
			alertBuilder.setCancelable(isCancelable);
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.notification_dailog, null);
			TextView dialogtvTitle = (TextView) linearLayout
					.findViewById(R.id.tvTitle);
			TextView tvMessage = (TextView) linearLayout
					.findViewById(R.id.tvMessage);
			Button btnYes = (Button) linearLayout.findViewById(R.id.btnYes);
			Button btnNo = (Button) linearLayout.findViewById(R.id.btnNo);
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"Calibri_Bold.ttf");
			dialogtvTitle.setTypeface(tf);
			tvMessage.setTypeface(tf);
			btnYes.setTypeface(tf);
			btnNo.setTypeface(tf);

			View viewLine = linearLayout.findViewById(R.id.viewLine);
			LinearLayout llTitle = (LinearLayout) linearLayout
					.findViewById(R.id.llTitle);
			// The title row starts hidden and is shown, with its divider, only for a non-empty
			// title.
			llTitle.setVisibility(View.GONE);
			if (strTitle != null && !strTitle.equalsIgnoreCase("")) {
				llTitle.setVisibility(View.VISIBLE);
				viewLine.setVisibility(View.VISIBLE);
				dialogtvTitle.setText("" + strTitle);
			}
			tvMessage.setText("" + strMessage);
			// View.VISIBLE is zero, so passing it explicitly has the same effect as leaving
			// visibility unset.
			if (messageVisibility != 0) {
				tvMessage.setVisibility(messageVisibility);
			}
			// A custom gravity also sets a fixed padding of 35 pixels on the left, top and bottom.
			if (titleGravity != 0) {
				dialogtvTitle.setGravity(titleGravity);
				dialogtvTitle.setPadding(35, 35, 0, 35);
			}
			btnYes.setText(firstBtnName);
			btnYes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each button cancels the dialog before calling the hook, so if the hook opens
					// another alert, that one replaces alertDialog after this one is gone.
					alertDialog.cancel();
					onButtonYesClick(from);
				}
			});
			// The second button appears only when its label has non-space text; sendEmail and
			// openBrowser pass an empty label to get a single Okay button.
			btnNo.setVisibility(View.GONE);
			if (secondBtnName != null && secondBtnName.trim().length() > 0) {
				btnNo.setText(secondBtnName);
				btnNo.setVisibility(View.VISIBLE);
				btnNo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.cancel();
						onButtonNoClick(from);
					}
				});
			}
			try {
				// Zero spacing in setView lets the inflated layout fill the dialog; errors while
				// creating or showing are only printed, so the caller gets neither a dialog nor an
				// exception.
				alertDialog = alertBuilder.create();
				alertDialog.setView(linearLayout, 0, 0, 0, 0);
				alertDialog.setInverseBackgroundForced(true);
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks both location providers but reports only whether the network
	 * provider is enabled
	 */
	public boolean isGpsEnabled() {
		boolean isGPSEnabled;
		boolean isNetworkEnabled;
		LocationManager mlocManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		isGPSEnabled = mlocManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = mlocManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return isNetworkEnabled;

	}


	public void sendEmail(String[] to, String subject, String mailbody) {
		// ACTION_SEND with the message/rfc822 type goes through a chooser so the user picks the
		// app that sends it.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, mailbody);

		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		} catch (ActivityNotFoundException ex) {
			// With no app to handle the chooser, a one-button alert is shown instead.
			ex.printStackTrace();
			showAlertDialog("Alert!",
					"There is no email client installed.", "Okay", "",
					"");
		}

	}



	public boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	public void openBrowser(String url) {
		// Any failure, including no app to view the URL, shows a one-button alert.
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(browserIntent);
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog("Alert!",
					"There is no browers to open the blog.", "Okay", "",
					"");
		}
	}
}
