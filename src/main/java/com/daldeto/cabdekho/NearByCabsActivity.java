/*
 * Shows an about-us screen whose three text sections are rendered as justified HTML in web views.
 * initialize adds the layout with its content hidden and shows the loader. It then posts a task
 * that, 4000 ms later, hides the loader, reveals the content and loads each string resource into
 * its web view. A receiver registered in initialize and removed in onDestroy finishes the screen
 * on the close-menu broadcast.
 */
package com.daldeto.cabdekho;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.daldeto.cabdekho.common.AppConstants;

public class NearByCabsActivity extends BaseActivity {

    private LinearLayout llAboutUs;
    private AboutUsBCR aboutUsBCR;
    /**
     * String.format puts the resource text in place of %s, wrapping it in a justified body.
     */
    private String htmlText = "<html><body style=\"text-align:justify\"> %s </body></Html>";
    private LinearLayout llView;
    private WebView wvComparisonTrust;
    private WebView wvRate;
    private WebView wvConnectWithUs;
    @Override
    public void initialize() {
        llAboutUs = (LinearLayout) inflater.inflate(R.layout.aboutus_screen, null);
        llBody.addView(llAboutUs);
        llView = (LinearLayout) llAboutUs.findViewById(R.id.llView);
        // INVISIBLE rather than GONE, so the content keeps its space while the loader shows.
        llView.setVisibility(View.INVISIBLE);
        wvComparisonTrust = (WebView) llAboutUs.findViewById(R.id.wvComparisonTrust);
        wvRate = (WebView) llAboutUs.findViewById(R.id.wvRate);
        wvConnectWithUs = (WebView) llAboutUs.findViewById(R.id.wvConnectWithUs);
        showLoader();
        // The Handler is created on the UI thread, so the delayed task runs there and may touch
        // views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoader();
                llView.setVisibility(View.VISIBLE);
                wvComparisonTrust.loadData(String.format(htmlText, getResources().getString(R.string.comparison_trust_)), "text/html; charset=UTF-8", null);
                wvRate.loadData(String.format(htmlText, getResources().getString(R.string.caopare_rates)), "text/html; charset=UTF-8", null);
                wvConnectWithUs.loadData(String.format(htmlText, getResources().getString(R.string.connect_with_us_text)), "text/html; charset=UTF-8", null);
            }
        },4000);
        lltopRight.setVisibility(View.VISIBLE);
        btnEdit.setVisibility(View.GONE);
        tvFromTo.setText("About Us");
        aboutUsBCR = new AboutUsBCR();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_CLOSE_MENU_SCREENS);
        registerReceiver(aboutUsBCR, filter);
    }
    
    /**
     * BroadcastReceiver that closes this screen when the menu screens are closed
     */
    protected class AboutUsBCR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CLOSE_MENU_SCREENS)) {
                finish();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initialize.
        unregisterReceiver(aboutUsBCR);
    }
}
