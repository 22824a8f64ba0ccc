package com.minevex.libads;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetworks.AdView;

/**
 * A banner slot that shows its banners one above another in its layout.
 */
public class MultiBannerAdSlot extends AdSlot {
    static final int BANNER_HEIGHT_DP = 50;

    LinearLayout adLayout;
    int verticalAdLayers = 1;

    public MultiBannerAdSlot(Activity act) {
        super(act);
    }

    public void setAdLayout(LinearLayout adLayout) {
        this.adLayout = adLayout;
    }

    public void setVerticalAdLayers(int n) {
        verticalAdLayers = n;
    }

    @Override
    public void setupAds() {
        // A count of 0 or less adds no banner.
        for (int i = 0; i < verticalAdLayers; i++) addVerticalAdLayer();
    }

    //the height one more banner layer takes, or 0 when it does not fit in space
    public int canUtilizeHeight(int space) {
        int height = bannerHeight();
        return height <= space ? height : 0;
    }

    public void addVerticalAdLayer() {
        AdView ad = newAdView();
        if (ad != null) {
            // adLayout must be set first whenever a provider has an id; a null layout throws here.
            adLayout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight()));
        }
    }

    int bannerHeight() {
        // Truncated to whole pixels: at density 1.5 this is 75 px, at 2.625 it is 131 px.
        return (int) (BANNER_HEIGHT_DP * activity.getResources().getDisplayMetrics().density);
    }
}
