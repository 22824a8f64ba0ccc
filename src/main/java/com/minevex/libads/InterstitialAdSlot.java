package com.minevex.libads;

import android.app.Activity;
import android.app.Dialog;

import adnetworks.AdView;

/**
 * A slot whose one ad shows over the whole screen.
 */
public class InterstitialAdSlot extends AdSlot {
    Dialog dialog;

    public InterstitialAdSlot(Activity act) {
        super(act);
    }

    @Override
    public void setupAds() {
        // Without any provider id no dialog is made, and refreshAds and onDestroy then skip it.
        AdView ad = newAdView();
        if (ad != null) {
            dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(ad);
        }
    }

    //loads a new interstitial and shows it
    @Override
    public void refreshAds() {
        super.refreshAds();
        // Shows only after a load that was not blocked by a pause.
        if (!isPaused && dialog != null) dialog.show();
    }

    @Override
    public void onDestroy() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
        super.onDestroy();
    }
}
