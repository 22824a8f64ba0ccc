package com.minevex.utils;

import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;

public class GoogleAnalyticsTracker
{
	private static EasyTracker tracker;
	
	// Hands the property id on to the tracker that reports the activities
	public static void init(Application app, String propertyId)
	{
		tracker = EasyTracker.getInstance(app);
		// "&tid" is the Analytics tracking-id field.
		tracker.set("&tid", propertyId);
	}
	
	public static EasyTracker getInstance()
	{
		// Null until init has been called.
		return tracker;
	}
}
