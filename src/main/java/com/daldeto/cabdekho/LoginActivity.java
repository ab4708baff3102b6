/*
 * Shows the login layout inside the base screen's body with the keyboard hidden at start, and
 * hides the left-menu button and deactivates the sliding menu so it cannot be opened from this
 * screen.
 */
package com.daldeto.cabdekho;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class LoginActivity extends BaseActivity {

	/**
	 * Linear Layout Login.
	 */
	private LinearLayout llLogin;

	@Override
	@SuppressLint("NewApi")
	public void initialize() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		llLogin = (LinearLayout) inflater.inflate(R.layout.login, null);
		llBody.addView(llLogin, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		btnLeftMenu.setVisibility(View.GONE);
		slidingMenu.setActivated(false);
	}
}
