package com.minevex.libads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * Shows two banner ad slots and one interstitial ad slot.
 * <p>
 * Ad networks supported: Google, Amazon, Millennial Media
 *
 * @usage This class stores its own references to the three AdSlot instances and thus implements
 * the methods for configuration and/or ad-flow operation, such as setupAds(), onPause(),
 * onDestroy() etc. Most of these methods only call corresponding methods of the AdSlot instances.
 */
public class TwoMultiBannersAndInterstitialGeneric {
    public void setGoogleTopDominant(boolean isTopDominant) {
        // The two slots always get opposite values for Google.
        adslot1.moveProvider(AdSlot.Provider.GOOGLE, isTopDominant);
        adslot2.moveProvider(AdSlot.Provider.GOOGLE, !isTopDominant);
    }

    public enum AMAZON_AD_MODE {
        BOTH_AMAZON, BOTTOM_AMAZON, TOP_AMAZON, NO_AMAZON
    }

    public void setAmazonAdMode(AMAZON_AD_MODE amazonAdMode) {
        // Only removes providers. TOP keeps Amazon in slot 1 only, BOTTOM keeps it in slot 2 only,
        // and NO removes it from both. Passing BOTH afterwards does not restore a removed
        // provider.
        if (amazonAdMode != AMAZON_AD_MODE.BOTH_AMAZON && amazonAdMode != AMAZON_AD_MODE.TOP_AMAZON)
            adslot1.removeProvider(AdSlot.Provider.AMAZON);
        if (amazonAdMode != AMAZON_AD_MODE.BOTH_AMAZON && amazonAdMode != AMAZON_AD_MODE.BOTTOM_AMAZON)
            adslot2.removeProvider(AdSlot.Provider.AMAZON);
    }

    MultiBannerAdSlot adslot1, adslot2;
    InterstitialAdSlot interstitialAdSlot;

    //all ad-oriented work is deferred until setupAds(true) is called
    boolean isSetupComplete = false;

    //if someone has called refreshads()
    //before we have completed setting up ads.
    boolean isRefreshPending = false;

    boolean interstitialEnabled = true;

    public TwoMultiBannersAndInterstitialGeneric(Activity act) {
        adslot1 = new MultiBannerAdSlot(act);
        adslot2 = new MultiBannerAdSlot(act);
        interstitialAdSlot = new InterstitialAdSlot(act);
    }

    public void setInterstitialEnabled(boolean isEnabled) {

        interstitialEnabled = isEnabled;
    }

    public void setProviderId(AdSlot.Provider provider, String id) {
        // The unsuffixed setters configure adslot1, and the "2" variants configure adslot2.
        this.adslot1.setProviderId(provider, id);
    }

    public void setProviderId2(AdSlot.Provider provider, String id) {
        this.adslot2.setProviderId(provider, id);
    }

    public void setInterstitialProviderId(AdSlot.Provider provider, String id) {
        interstitialAdSlot.setProviderId(provider, id);
    }

    public void setAmazonId(String id) {
        // The Amazon id goes to all three slots, while the Google and Millennial Media setters
        // each target a single slot.
        setProviderId(AdSlot.Provider.AMAZON, id);
        setProviderId2(AdSlot.Provider.AMAZON, id);
        this.setInterstitialProviderId (AdSlot.Provider.AMAZON, id);
    }

    public void setGoogleBannerId(String id) {
        setProviderId(AdSlot.Provider.GOOGLE, id);
    }

    public void setGoogleBannerId2(String id) {
        setProviderId2(AdSlot.Provider.GOOGLE, id);
    }

    public void setGoogleInterstitialId(String id) {
        setInterstitialProviderId(AdSlot.Provider.GOOGLE, id);
    }

    public void setMMId(String id) {
        setProviderId(AdSlot.Provider.MILLENIAL_MEDIA, id);
    }

    public void setMMId2(String id) {
        setProviderId2(AdSlot.Provider.MILLENIAL_MEDIA, id);
    }

    public void setMMInterstitialId(String id) {
        setInterstitialProviderId(AdSlot.Provider.MILLENIAL_MEDIA, id);
    }

    public void setAdLayout(LinearLayout adLayout) {

        adslot1.setAdLayout(adLayout);
    }

    public void setAdLayout2(LinearLayout adLayout2) {
        this.adslot2.setAdLayout(adLayout2);
    }

    //end setters for the corresponding members of MultiBannerAdSlot

    public void setProviderOrder(AdSlot.Provider[] providers) {

        this.adslot1.setProviderOrder(providers);
    }

    public void setProviderOrder2(AdSlot.Provider[] providers) {

        this.adslot2.setProviderOrder(providers);
    }

    public void setInterstitialProviderOrder(AdSlot.Provider[] providers) {

        this.interstitialAdSlot.setProviderOrder(providers);

    }


    //  PUBLIC Wrapper methods around the ones in the banner and interstitial ad slots

    public void setupAds() {
        // Passes false, so this overload sets nothing up. Only setupAds(true) creates the ads.
        setupAds(false);
    }

    //only sets up the ad slots when called with true.
    public void setupAds(boolean isToSetup) {

        if (isToSetup) {
            this.adslot1.setupAds();
            this.adslot2.setupAds();
            // interstitialEnabled is read here, so setInterstitialEnabled() must be called before
            // setupAds(true) for it to skip the interstitial setup.
            if (interstitialEnabled) {
                this.interstitialAdSlot.setupAds();
            }

            isSetupComplete = true;
            // Replays a refreshAds() call made before setup. Only the banners are refreshed here;
            // the interstitial is not.
            if (isRefreshPending) {
                refreshAds();
            }


        }
    }

    public void refreshAds() {
        if (!isSetupComplete) {
            isRefreshPending = true;
            return;
        }
        this.adslot1.refreshAds();
        this.adslot2.refreshAds();
    }

    //MUSTREAD: refreshIntersitialAd() won't work until setupAds() has been called.
    public void refreshIntersitialAd() {
        // Unlike refreshAds(), a call made before setup is dropped, not queued.
        if (interstitialEnabled) {
            if (isSetupComplete) {
                this.interstitialAdSlot.refreshAds();
            }
        }
    }

    public void onResume() {
        this.adslot1.onResume();
        this.adslot2.onResume();
        // The lifecycle calls reach the interstitial slot even when it is disabled or has not been
        // set up.
        this.interstitialAdSlot.onResume();
    }

    public void onPause() {
        this.adslot1.onPause();
        this.adslot2.onPause();
        this.interstitialAdSlot.onPause();
    }

    public void onStop() {
        this.adslot1.onStop();
        this.adslot2.onStop();
        this.interstitialAdSlot.onStop();
    }

    public void onDestroy() {
        this.adslot1.onDestroy();
        this.adslot2.onDestroy();
        this.interstitialAdSlot.onDestroy();
    }

    public void setVerticalAdLayers(int n) {
        adslot1.setVerticalAdLayers(n);
    }

    public void setVerticalAdLayers2(int n) {
        adslot2.setVerticalAdLayers(n);
    }

    public void initConfigFromServer(String pkgName) {
        initConfigFromServer(pkgName, false);
    }

    public void initConfigFromServer(String pkgName, boolean isTestMode) {
        initConfigFromServer(pkgName, isTestMode, null /*configSource*/);
    }

    //Parameters of this method:
    //packagename, testmode (true/false, useful for app author), config file url (if web preferred).
    //A given config file url takes precedence over test mode.
    public void initConfigFromServer(String pkgName, boolean isTestMode, String configSource) {

        TwoBannersAndInterstitialConfig config = new TwoBannersAndInterstitialConfig(this, pkgName);
        if (configSource != null) {
            config.setConfigFileUrl(configSource);
        } else {
            config.setTestMode(isTestMode);
        }
        config.fetchApplyConfigAndSetupAds();
    }

    //fills the screen height left below the app's content with extra ad layers,
    //alternating between the two slots.
    public void addVerticalAdLayers(Activity act, int heightOfEveryThingAbove) {

        // Layers alternate between the slots starting with slot 2, so with an odd number of layers
        // slot 2 gets one more.
        MultiBannerAdSlot adslot = this.adslot2; //starts with adslot2
        DisplayMetrics displayMetrics = act.getResources().getDisplayMetrics();
        int screenWidthInPx = displayMetrics.widthPixels;
        int screenHeightInPx = displayMetrics.heightPixels;

        int spaceForAds = screenHeightInPx - heightOfEveryThingAbove;

        // Stops once no height is left or the current slot returns 0 for what remains, so a
        // content height at or above the screen height adds no layers. For example, a 1920 px
        // screen with 1600 px above leaves 320 px to fill.
        while (spaceForAds > 0) {
            int retval = adslot.canUtilizeHeight(spaceForAds);
            if (retval == 0) break;
            spaceForAds -= retval;
            adslot.addVerticalAdLayer();

            if (adslot == this.adslot2) adslot = this.adslot1;
            else adslot = this.adslot2;
        }
    }
}
