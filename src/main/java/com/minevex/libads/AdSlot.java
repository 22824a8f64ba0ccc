/*
 * Keeps a slot's ad id for each provider and the order in which providers are tried, makes ad
 * views for the first provider in that order that has an id, and loads, pauses and removes those
 * views. Subclasses decide in setupAds how many views to make and where to put them. Each view
 * made is kept in ads, which refreshAds loads and onDestroy detaches and empties. isPaused is set
 * by onPause and onStop, cleared by onResume, and blocks all loading while it is set.
 */
package com.minevex.libads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import adnetworks.AdView;

/**
 * An ad slot shows the ads of the first provider in its order that has an id.
 */
public abstract class AdSlot {
    public enum Provider {
        GOOGLE, AMAZON, MILLENIAL_MEDIA
    }

    final Activity activity;
    final Map<Provider, String> providerIds = new EnumMap<>(Provider.class);
    /**
     * Starts in declaration order, GOOGLE then AMAZON then MILLENIAL_MEDIA; setProviderOrder keeps
     * the caller's array itself, so later edits to that array change the order.
     */
    Provider[] providerOrder = Provider.values();
    final List<AdView> ads = new ArrayList<>();
    boolean isPaused = false;

    AdSlot(Activity act) {
        activity = act;
    }

    public void setProviderId(Provider provider, String id) {
        providerIds.put(provider, id);
    }

    public void setProviderOrder(Provider[] providers) {
        providerOrder = providers;
    }

    //puts the provider first or last in the order
    void moveProvider(Provider provider, boolean toFront) {
        List<Provider> order = new ArrayList<>(Arrays.asList(providerOrder));
        order.remove(provider);
        // Example: from GOOGLE, AMAZON, MILLENIAL_MEDIA, moving AMAZON to the back removes it and
        // re-adds it at index 2, giving GOOGLE, MILLENIAL_MEDIA, AMAZON; a provider that was not
        // in the order is simply added, so the order grows by one.
        order.add(toFront ? 0 : order.size(), provider);
        providerOrder = order.toArray(new Provider[0]);
    }

    void removeProvider(Provider provider) {
        List<Provider> order = new ArrayList<>(Arrays.asList(providerOrder));
        order.remove(provider);
        providerOrder = order.toArray(new Provider[0]);
    }

    //a new ad view of the slot's provider, or null when no provider has an id
    AdView newAdView() {
        // Every call adds one more view to ads, and while ids and order stay the same, every call
        // picks the same provider; the view is left unloaded until refreshAds.
        for (Provider provider : providerOrder) {
            String id = providerIds.get(provider);
            if (id != null) {
                AdView ad = new AdView(activity, provider.name(), id);
                ads.add(ad);
                return ad;
            }
        }
        return null;
    }

    public abstract void setupAds();

    public void refreshAds() {
        // Resuming only clears the flag, so views stay unloaded until the next refresh.
        if (isPaused) return;
        for (AdView ad : ads) ad.loadAd();
    }

    public void onResume() {
        isPaused = false;
    }

    public void onPause() {
        isPaused = true;
    }

    public void onStop() {
        onPause();
    }

    public void onDestroy() {
        // Views without a parent are skipped; the rest are detached so their layouts stop showing
        // them before the list is emptied.
        for (View ad : ads) {
            if (ad.getParent() != null) ((ViewGroup) ad.getParent()).removeView(ad);
        }
        ads.clear();
    }
}
