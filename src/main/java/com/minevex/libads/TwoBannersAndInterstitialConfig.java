/*
 * Works out where the ad config lives, downloads it as a Properties file on a new thread, then
 * posts back to the main looper to push each known key into the helper's setters and start the
 * helper's ad setup. Setup always runs, whatever the outcome. If the download fails, no key is
 * applied and the app's own settings stay. If a value cannot be parsed, the keys applied before it
 * stay and the later keys are skipped.
 */
package com.minevex.libads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Fetches the app's ad config (java.util.Properties) off the main thread, applies it through
 * the helper's setters and then sets the helper's ads up on the main thread.
 */
public class TwoBannersAndInterstitialConfig {
    //the config server's address, a setting (adconfig.server)
    static final String DEFAULT_CONFIG_SERVER = "http://localhost:8000/";

    final TwoMultiBannersAndInterstitialGeneric adHelper;
    final String pkgName;
    String configFileUrl = null;
    boolean isTestMode = false;

    public TwoBannersAndInterstitialConfig(TwoMultiBannersAndInterstitialGeneric adHelper, String pkgName) {
        this.adHelper = adHelper;
        this.pkgName = pkgName;
    }

    public void setConfigFileUrl(String url) {
        configFileUrl = url;
    }

    public void setTestMode(boolean isTestMode) {
        this.isTestMode = isTestMode;
    }

    public void fetchApplyConfigAndSetupAds() {
        // An explicit URL wins and ignores test mode; otherwise the server prefix is joined
        // directly to the name, so it must end in a slash. Example: package "app" in test mode
        // gives the server prefix followed by "app.test.properties".
        final String url = configFileUrl != null ? configFileUrl
                : System.getProperty("adconfig.server", DEFAULT_CONFIG_SERVER) + pkgName + (isTestMode ? ".test" : "") + ".properties";
        // Built before the thread starts; apply and setupAds touch views, so they run on the main
        // looper, and only the download runs on the new thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Properties config = new Properties();
            try (InputStream in = new URL(url).openStream()) {
                config.load(in);
            } catch (IOException e) {
                //sets up with what the app set
                Log.w("TwoBannersAndInterstitialConfig", "No ad config from " + url + ": " + e);
                // load may have read some entries before failing, and clearing them means a
                // partial file never reaches apply.
                config.clear();
            }
            mainHandler.post(() -> {
                try {
                    apply(config);
                } catch (IllegalArgumentException e) {
                    //a misspelled name or a non-numeric count: sets up with what was applied before it
                    Log.w("TwoBannersAndInterstitialConfig", "Bad ad config from " + url + ": " + e);
                }
                // Reached whether apply finished or threw, so the ads are always set up once the
                // fetch is over.
                adHelper.setupAds(true);
            });
        }).start();
    }

    void apply(Properties config) {
        String v;
        // Keys are applied in this fixed order and a missing key leaves its setting alone;
        // parseBoolean never throws and gives false for anything but "true" in any case. Example:
        // verticalAdLayers=two throws NumberFormatException, an IllegalArgumentException, after
        // the order and mode keys have been applied, so verticalAdLayers2 is skipped.
        if ((v = config.getProperty("providerOrder")) != null) adHelper.setProviderOrder(providers(v));
        if ((v = config.getProperty("providerOrder2")) != null) adHelper.setProviderOrder2(providers(v));
        if ((v = config.getProperty("interstitialProviderOrder")) != null) adHelper.setInterstitialProviderOrder(providers(v));
        if ((v = config.getProperty("interstitialEnabled")) != null) adHelper.setInterstitialEnabled(Boolean.parseBoolean(v));
        if ((v = config.getProperty("amazonAdMode")) != null) adHelper.setAmazonAdMode(TwoMultiBannersAndInterstitialGeneric.AMAZON_AD_MODE.valueOf(v));
        if ((v = config.getProperty("googleTopDominant")) != null) adHelper.setGoogleTopDominant(Boolean.parseBoolean(v));
        if ((v = config.getProperty("verticalAdLayers")) != null) adHelper.setVerticalAdLayers(Integer.parseInt(v));
        if ((v = config.getProperty("verticalAdLayers2")) != null) adHelper.setVerticalAdLayers2(Integer.parseInt(v));
    }

    static AdSlot.Provider[] providers(String list) {
        String[] names = list.split(",");
        AdSlot.Provider[] providers = new AdSlot.Provider[names.length];
        // Example: "AMAZON, GOOGLE" splits to "AMAZON" and " GOOGLE", and trimming gives AMAZON,
        // GOOGLE; duplicates stay, and an empty or unknown name makes valueOf throw.
        for (int i = 0; i < names.length; i++) providers[i] = AdSlot.Provider.valueOf(names[i].trim());
        return providers;
    }
}
