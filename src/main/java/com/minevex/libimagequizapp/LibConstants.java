package com.minevex.libimagequizapp;

public class LibConstants
{
	public static final boolean AMAZON_BUILD = false;
	
	// Analytics and ad network ids (placeholders until the app is registered)
	public static final String GA_PROPERTY_ID = "UA-00000000-1";
	public static final String AMZN_ID = "amazon-app-key";
	/**
	 * LibMainAppActivityTest expects these ids in the text of the shown ads.
	 */
	public static final String GOOG_TOP_AD_UNIT_ID = "google-top-banner-unit";
	public static final String GOOG_BOTTOM_AD_UNIT_ID = "google-bottom-banner-unit";
	public static final String GOOG_INTERSTITIAL_AD_UNIT_ID = "google-interstitial-unit";
	
	public static final boolean USE_GOOG_DOMINANT_POSITION = true;
	public static final boolean TEST_MODE = false;
	
	// Where the ad config is fetched from (setting appconfig.url); when unset, the config server for the package
	public static final String APPCONFIG_FILE_URL = System.getProperty("appconfig.url");
}
