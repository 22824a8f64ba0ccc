/*
 * Robolectric tests that drive the banner and interstitial helper against two plain LinearLayouts
 * and read the ad views it puts in them. The tests cover deferred setup, the provider picked for
 * each slot, pausing and destroying, config from a local directory used as the config server, and
 * filling spare height with more banner layers.
 */
package com.minevex.libads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import adnetworks.AdView;

@RunWith(RobolectricTestRunner.class)
public class TwoMultiBannersAndInterstitialGenericTest {
    Activity activity;
    LinearLayout top, bottom;
    TwoMultiBannersAndInterstitialGeneric helper;

    @Before
    public void newHelper() {
        // A fresh activity, layouts and helper for each test; the tests call this again to start
        // over, and Millennial Media ids are set only where a test sets them.
        activity = Robolectric.setupActivity(Activity.class);
        top = new LinearLayout(activity);
        bottom = new LinearLayout(activity);
        helper = new TwoMultiBannersAndInterstitialGeneric(activity);
        helper.setAdLayout(top);
        helper.setAdLayout2(bottom);
        helper.setAmazonId("amzn");
        helper.setGoogleBannerId("g1");
        helper.setGoogleBannerId2("g2");
        helper.setGoogleInterstitialId("gi");
    }

    AdView ad(LinearLayout layout, int i) {
        // Ad views are the layout's children in the order they were added, so index 0 is the first
        // layer.
        return (AdView) layout.getChildAt(i);
    }

    AdView interstitial() {
        // The interstitial slot's first view, which is the one its setupAds makes.
        return helper.interstitialAdSlot.ads.get(0);
    }

    void awaitSetup() throws InterruptedException {
        // The config arrives on another thread and setup is posted to the main looper, so this
        // sleeps and runs the looper's queued tasks for up to 500 rounds of 10 ms, about 5 s; a
        // timeout does not fail here, but the assertions that follow do.
        for (int i = 0; i < 500 && !helper.isSetupComplete; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void setupIsDeferredAndPendingRefreshIsDone() {
        helper.setVerticalAdLayers(2);
        helper.setupAds();
        helper.setupAds(false);
        helper.refreshAds();
        helper.refreshIntersitialAd();
        // setupAds() and setupAds(false) make no views, and refreshes asked for before setup show
        // nothing.
        assertEquals(0, top.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());

        helper.setupAds(true);
        // Setup with true builds the two requested top layers and one bottom layer, and the
        // earlier refresh request has already loaded them, since ad #1 is shown without another
        // refreshAds.
        assertEquals(2, top.getChildCount());
        assertEquals(1, bottom.getChildCount());
        assertEquals("GOOGLE ad #1 for g1", ad(top, 1).getText());
        helper.refreshAds();
        // Ad #2 in the bottom slot: one load came from the deferred refresh and one from this
        // call.
        assertEquals("GOOGLE ad #2 for g2", ad(bottom, 0).getText());
        helper.refreshIntersitialAd();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The interstitial shows ad #1 after the single refresh made once setup was done.
        assertEquals("GOOGLE ad #1 for gi", interstitial().getText());
    }

    @Test
    public void providerChoiceFollowsIdsOrdersDominanceAndAmazonMode() {
        helper.setMMId2("mm2");
        helper.setMMInterstitialId("mmi");
        helper.setInterstitialProviderOrder(new AdSlot.Provider[] {AdSlot.Provider.MILLENIAL_MEDIA});
        helper.setGoogleTopDominant(false);
        helper.setupAds(true);
        // With Google not dominant, Amazon leads the top slot, the bottom slot still gets Google
        // although it has a Millennial Media id, and the interstitial follows its own order to the
        // Millennial Media unit.
        assertEquals("AMAZON", ad(top, 0).network);
        assertEquals("GOOGLE", ad(bottom, 0).network);
        assertEquals("mmi", interstitial().adUnitId);

        newHelper();
        helper.setMMId2("mm2");
        helper.setGoogleTopDominant(true);
        helper.setAmazonAdMode(TwoMultiBannersAndInterstitialGeneric.AMAZON_AD_MODE.TOP_AMAZON);
        helper.setupAds(true);
        // With Google dominant and Amazon in TOP_AMAZON mode, the top slot gets Google and the
        // bottom slot gets Millennial Media.
        assertEquals("GOOGLE", ad(top, 0).network);
        assertEquals("MILLENIAL_MEDIA", ad(bottom, 0).network);

        newHelper();
        helper.setProviderOrder(new AdSlot.Provider[] {AdSlot.Provider.MILLENIAL_MEDIA, AdSlot.Provider.AMAZON});
        helper.setProviderOrder2(new AdSlot.Provider[] {AdSlot.Provider.AMAZON});
        helper.setAmazonAdMode(TwoMultiBannersAndInterstitialGeneric.AMAZON_AD_MODE.BOTTOM_AMAZON);
        helper.setupAds(true);
        // The top order lists Millennial Media, which has no id here, and then Amazon, yet the top
        // slot stays empty in BOTTOM_AMAZON mode, while the bottom slot gets Amazon.
        assertEquals(0, top.getChildCount());
        assertEquals("AMAZON", ad(bottom, 0).network);
    }

    @Test
    public void pausedSlotsLoadNothingAndDestroyRemovesAds() {
        helper.setupAds(true);
        helper.refreshAds();
        helper.onPause();
        helper.refreshAds();
        helper.refreshIntersitialAd();
        // Setup alone loads nothing, so the one load comes from the first refresh; while paused,
        // neither banners nor the interstitial load or show.
        assertEquals(1, ad(top, 0).loadCount);
        assertFalse(ShadowDialog.getShownDialogs().size() > 0);
        helper.onResume();
        helper.refreshAds();
        assertEquals(2, ad(bottom, 0).loadCount);
        helper.onStop();
        helper.refreshAds();
        // onStop blocks loading the same way a pause does: the count stays at 2.
        assertEquals(2, ad(top, 0).loadCount);

        helper.onResume();
        helper.refreshIntersitialAd();
        helper.onDestroy();
        // Destroy empties both layouts and dismisses the interstitial that was just shown.
        assertEquals(0, top.getChildCount() + bottom.getChildCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverConfigIsAppliedOrTheAppsSettingsKept() throws Exception {
        File dir = Files.createTempDirectory("adconfig").toFile();
        Files.writeString(new File(dir, "app.properties").toPath(), "providerOrder=AMAZON,GOOGLE\nverticalAdLayers2=2\n");
        Files.writeString(new File(dir, "app.test.properties").toPath(), "interstitialEnabled=false\namazonAdMode=NO_AMAZON\n");
        // A directory's file URI ends in a slash, so the helper can append file names to it as the
        // server prefix.
        System.setProperty("adconfig.server", dir.toURI().toString());

        helper.initConfigFromServer("app");
        awaitSetup();
        assertEquals("AMAZON", ad(top, 0).network);
        // app.properties is applied: Amazon leads the top slot and the bottom slot gets two
        // layers.
        assertEquals(2, bottom.getChildCount());

        newHelper();
        helper.initConfigFromServer("app", true);
        awaitSetup();
        helper.refreshIntersitialAd();
        assertNull(ShadowDialog.getLatestDialog());
        // Test mode reads app.test.properties only, so the interstitial is off, Amazon is off and
        // the top slot keeps Google.
        assertEquals("GOOGLE", ad(top, 0).network);

        newHelper();
        // An explicit URL is read even in test mode, so app.properties is applied here.
        helper.initConfigFromServer("app", true, new File(dir, "app.properties").toURI().toString());
        awaitSetup();
        assertEquals("AMAZON", ad(top, 0).network);

        newHelper();
        Files.writeString(new File(dir, "bad.properties").toPath(), "verticalAdLayers=two\n");
        helper.initConfigFromServer("bad");
        awaitSetup();
        // The unparsable layer count leaves the defaults, and the top slot still starts with
        // Google.
        assertEquals("GOOGLE", ad(top, 0).network);

        newHelper();
        helper.setVerticalAdLayers(3);
        helper.initConfigFromServer("missing");
        awaitSetup();
        // A missing file keeps the app's own three layers and order.
        assertEquals(3, top.getChildCount());
        assertEquals("GOOGLE", ad(top, 0).network);
    }

    @Test
    public void verticalAdLayersFillTheHeightLeftFromTheBottomSlot() {
        helper.setupAds(true);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int banner = helper.adslot1.canUtilizeHeight(metrics.heightPixels);
        // Space is the screen height less three and a half banner heights; starting from one layer
        // in each slot, the bottom gains two layers and the top gains one.
        helper.addVerticalAdLayers(activity, metrics.heightPixels - 3 * banner - banner / 2);
        assertEquals(3, bottom.getChildCount());
        assertEquals(2, top.getChildCount());
    }
}
