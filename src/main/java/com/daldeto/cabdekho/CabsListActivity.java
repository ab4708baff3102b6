/*
 * Shows the fare list for one trip. initialize inflates the list layout into the base screen's
 * body, reads the stored from/to coordinates from preferences and the place names and time from
 * the launching intent, then asks CommonBL for all cabs with this activity as the DataListener.
 * dataRetreived fills the adapter and distance label from the returned ResultDo, or shows an alert
 * whose OK button closes the screen. A receiver finishes the screen on the close-menu broadcast,
 * and a separate path opens a Facebook session with publish permissions to post a stored sharing
 * message to the user's feed.
 */
package com.daldeto.cabdekho;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldeto.cabdekho.adapters.CablistAdapter;
import com.daldeto.cabdekho.busynesslayer.CommonBL;
import com.daldeto.cabdekho.busynesslayer.DataListener;
import com.daldeto.cabdekho.common.AppConstants;
import com.daldeto.cabdekho.objects.ResultDo;
import com.daldeto.cabdekho.utilities.GAUtils;
import com.daldeto.cabdekho.utilities.NetworkUtils;
import com.daldeto.cabdekho.utilities.PreferenceUtils;
import com.daldeto.cabdekho.webaccess.Response;
import com.daldeto.cabdekho.webaccess.ServiceMethods;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * inflater, llBody, lltopRight, btnEdit, btnRoute, tvFromTo, slidingMenu and preferenceUtils are
 * inherited, not declared here.
 */
public class CabsListActivity extends BaseActivity implements DataListener {
	private LinearLayout llCabsList;
	private ListView lvCabs;
	private ImageView ivEdit;
	private CabsListBCR cabsListBCR;
	/**
	 * Coordinates stay as the strings stored in preferences and are passed to CommonBL unparsed.
	 */
	private String fromLat,fromLang,toLat,toLang;
	private TextView tvDistance,tvFromToPlaces,tvBaseFare;
	/**
	 * from and to start empty so the route label can be built even when the intent has no extras;
	 * timedate stays null in that case.
	 */
	private String from = "", to = "",timedate;
	private ResultDo resultDo;
	private CablistAdapter cablistAdapter;
	private String screenName="Fares";

	
	@Override
	public void initialize() {
		// Inflated with no parent, so the fill-parent params passed to addView are what size it
		// inside llBody.
		llCabsList = (LinearLayout) inflater.inflate(R.layout.cablist, null);
		llBody.addView(llCabsList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initializeControls();
		facebookHashKey();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registers once: onResume runs on every return to this screen. onDestroy unregisters it.
		if (cabsListBCR == null) {
			cabsListBCR = new CabsListBCR();
			IntentFilter intentFilter1 = new IntentFilter();
			intentFilter1.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
			registerReceiver(cabsListBCR, intentFilter1);
		}
	}
	
	private void setTypeFaces()
	{
		Typeface tf = Typeface.createFromAsset(getAssets(), "Calibri_Bold.ttf");
		tvBaseFare.setTypeface(tf);
		tvDistance.setTypeface(tf);
		tvFromTo.setTypeface(tf);
		tvFromToPlaces.setTypeface(tf);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		try
		{
			if(cabsListBCR!=null)
				unregisterReceiver(cabsListBCR);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void initializeControls()
	{
		GAUtils.sendScreen(screenName);
		lltopRight.setVisibility(View.VISIBLE);
		lvCabs = (ListView) llCabsList.findViewById(R.id.lvCabs);
		tvDistance = (TextView) llCabsList.findViewById(R.id.tvDistance);
		tvBaseFare =(TextView) llCabsList.findViewById(R.id.tvBaseFare);
		tvFromToPlaces = (TextView) llCabsList.findViewById(R.id.tvFromToPlaces);
		ivEdit = (ImageView) llCabsList.findViewById(R.id.ivEdit);
		lltopRight.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		btnRoute.setVisibility(View.INVISIBLE);
		tvFromTo.setText("CABS LIST");
		// Each coordinate falls back to "0.0" when nothing has been stored under its key.
		fromLat = preferenceUtils.getStringFromPreference(PreferenceUtils.FROM_LAT,"0.0");
		fromLang = preferenceUtils.getStringFromPreference(PreferenceUtils.FROM_LANG,"0.0");
		toLat = preferenceUtils.getStringFromPreference(PreferenceUtils.TO_LAT,"0.0");
		toLang = preferenceUtils.getStringFromPreference(PreferenceUtils.TO_LANG,"0.0");
		setTypeFaces();
		// Margin touch mode lets only edge drags open the sliding menu, so drags over the list
		// scroll it instead.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Editing closes the menu screens and returns RESULT_OK with an empty intent, so the
		// caller decides what happens next.
		ivEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GAUtils.sendEvents(screenName, "click", "Edit address", null);
				closeMenuScreens();
				Intent resultIntent = new Intent();
				setResult(RESULT_OK, resultIntent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}
		});
		Bundle bundle = getIntent().getExtras(); 
		// With no extras no request is sent and no loader shown, so the list stays empty.
		if(bundle != null)  
		{
			from = bundle.getString("from", "");
			to = bundle.getString("to", "");
			timedate = bundle.getString("timedate");
			getAllCabs(from,to,timedate);
		}
		// A missing "from" or "to" extra shows as an empty place.
		tvFromToPlaces.setText(from.toString()+"  TO  "+to.toString());
		// Starts on an empty vector; dataRetreived later hands the fetched cabs to refresh.
		cablistAdapter = new CablistAdapter(this, new Vector<>());
		lvCabs.setAdapter(cablistAdapter);
	}

	/**
	 * The loader is hidden first on every path. Only a non-error WS_GET_ALL_CABS response counts
	 * as success; such a response with null data changes nothing and shows no alert. Any other
	 * response shows an alert tagged "error", which onButtonYesClick uses to close the screen.
	 */
	public void dataRetreived(Response data) {
		hideLoader();
		if (data != null && !data.isError && data.method == ServiceMethods.WS_GET_ALL_CABS) {
			if (data.data != null) {

				resultDo=(ResultDo)data.data;
				cablistAdapter.refresh(resultDo.vecCabs);
				
				// The server's distance text is shown uppercased, so "12.5 km" appears as "12.5
				// KM".
				tvDistance.setText(resultDo.distance.toUpperCase());

				// The base fare label is made visible only once data has arrived.
				tvBaseFare.setVisibility(View.VISIBLE);
			}

		} 
		else {
			showAlertDialog(getResources().getString(R.string.alert),
					getResources().getString(R.string.something_went_wrong_please_try_again),
					getResources().getString(R.string.ok), "", "error");
		}
	}
	
	/**
	 * The request uses the stored coordinate fields and timedate. The loader is shown only when
	 * CommonBL reports the request as started. The offline alert carries an empty tag, so its OK
	 * button leaves the screen open.
	 */
	private void getAllCabs(String from, String to, String timedate) {
		if (NetworkUtils.isNetworkConnectionAvailable(this)) {
			if (new CommonBL(this, this).getAllCabs(fromLat,fromLang,toLat,toLang,timedate)) {
				showLoader("Fetching all cabs...");
			}
		} else {

			showAlertDialog(getResources().getString(R.string.alert),
					getResources().getString(R.string.please_check_your_connection),
					getResources().getString(R.string.ok), "","");
		}
	}

	public void onButtonNoClick(String from) {
		super.onButtonNoClick(from);
	}

	/**
	 * Only the alert tagged "error" from dataRetreived closes the screen, returning RESULT_OK with
	 * the same slide animation as the edit button.
	 */
	public void onButtonYesClick(String from) {
		super.onButtonYesClick(from);
		if(from.equalsIgnoreCase("error")){
			closeMenuScreens();
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
	}
	
	/**
	 * Any received intent whose action matches the close-menu action, ignoring case, finishes this
	 * screen.
	 */
	protected class CabsListBCR extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent bcIntent) 
		{
			if(bcIntent.getAction().equalsIgnoreCase(AppConstants.ACTION_CLOSE_MENU_SCREENS)){
				finish();
			}
		}
	}
	
	// Methods for facebook sharing integration.
	public void shareOnFacebook(){
		// An active session that is neither opened nor closed is replaced by a new session, made
		// active and opened for publishing, with SSO falling back to a login dialog. Otherwise
		// openActiveSession opens the active session with login UI allowed. In both cases
		// statusCallback runs when the session state changes.
		Session session = Session.getActiveSession();

		if (session != null && !session.isOpened() && !(session.isClosed())) {
			Session.OpenRequest op = new Session.OpenRequest(this);
			op.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK); 
			op.setCallback(statusCallback);
			op.setPermissions(getPermissions());
			session = new Session.Builder(this).build();
			Session.setActiveSession(session);
			session.openForPublish(op);
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}
	
	/**
	 * Builds a new list on each call with the two publish permission names used by both open
	 * requests.
	 */
	public List<String> getPermissions(){
		final List<String> PERMISSIONS = new ArrayList<String> ();  
		PERMISSIONS.add("publish_actions");
		PERMISSIONS.add("publish_stream");
		return PERMISSIONS;
	}
	
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		// Only "publish_stream" is checked; holding just "publish_actions" still counts as lacking
		// permission.
		return session != null && session.getPermissions().contains("publish_stream");
	}
	
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Posting happens only once the session is open and holds publish permission.
			// Otherwise a fresh session is made active and opened for publishing with SSO
			// suppressed. No status callback is set on that request.
			if (session != null && session.isOpened() ) {
				if (hasPublishPermission()) {
					postMessage();
				} else {
					Session.OpenRequest op = new Session.OpenRequest(CabsListActivity.this);
					op.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
					op.setPermissions(getPermissions());
					Session nSession = new Session.Builder(CabsListActivity.this).build();
					Session.setActiveSession(nSession);
					nSession.openForPublish(op);
				}
			}
		}
	}
	
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	/**
	 * The post goes to the user's feed with the stored sharing message (empty when none is
	 * stored), the app name as the title and a fixed caption.
	 */
	private void postMessage(){

		Bundle parameters = new Bundle(); 
		parameters.putString("message", preferenceUtils.getStringFromPreference(AppConstants.SHARING_MESSAGE, ""));
		parameters.putString("name", getString(R.string.app_name));
		parameters.putString("caption", "https://www.ridefinder.example/");
		
  	Request request = new Request(Session.getActiveSession(), "me/feed", parameters,HttpMethod.POST, 
  			new Request.Callback(){ 
          public void onCompleted(com.facebook.Response response) {
              
          	// Success is judged only by whether the response text contains "id".
          	if(response.toString().contains("id"))
          		Toast.makeText(getApplicationContext(), "Posted successfully.", Toast.LENGTH_SHORT).show();
          	else
          		Toast.makeText(getApplicationContext(), "Sharing failed.", Toast.LENGTH_SHORT).show();
          }
      });
  	request.executeAsync(); 	
  }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results with this request code are passed to the active session; all others are
		// dropped.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE:
				// Passing the result on lets the active session finish the login flow started by
				// openForPublish or openActiveSession.
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
				break;
			default:
				break;
			}
		}
	}
	
	// Private method for generating facebook key hash
	private void facebookHashKey(){
		// Reads this package's signing certificates, hashes each with SHA-1 and logs the Base64
		// digest under the tag KeyHash at error level. A missing package or digest algorithm is
		// ignored without any output.
		PackageInfo info;
		try {
				info = getPackageManager().getPackageInfo("com.daldeto.cabdekho",PackageManager.GET_SIGNATURES);
				for (Signature signature : info.signatures) {
				    MessageDigest md = MessageDigest.getInstance("SHA");
				    md.update(signature.toByteArray());
				    Log.e("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
				    }
		} 
		catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {}
	}
}
