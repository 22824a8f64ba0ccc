/*
 * Static helpers that show a long toast, show an OK-only dialog, and open a store listing.
 */
package com.minevex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public class Utils
{
	public interface ActivityClickListener
	{
		void handleClickEvent(View v);
	}
	
	public static void showToastMessage(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	public static void showDialogBoxMsg(Activity activity, String title, String msg)
	{
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("OK", null).show();
	}
	
	// Opens the store's listing of the maker's apps
	public static void showApps(boolean amazonBuild, Activity activity)
	{
		// Amazon builds use the Amazon store's scheme with this app's package name, and other
		// builds use a store search URL; startActivity throws ActivityNotFoundException if no
		// installed app handles the URL.
		String url = amazonBuild ? "amzn://apps/android?p=" + activity.getPackageName() + "&showAll=1"
				: "market://search?q=pub:Minevex";
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
