/*
 * Offers screen whose initialize only calls an empty initializeControls, adding no views.
 */
package com.daldeto.cabdekho;

import android.widget.LinearLayout;

public class OffersActivity extends BaseActivity {
    LinearLayout llOffers;
    @Override
    public void initialize() {
        // All control setup goes through initializeControls.
        initializeControls();
    }

    private void initializeControls() {
    }
}
