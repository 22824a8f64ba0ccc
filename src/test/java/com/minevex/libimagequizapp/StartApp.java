package com.minevex.libimagequizapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

// Starts the app as Android does, from its manifest's launcher activity, and prints its screen.
// Run by name (see README); it is not part of the test suite.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Resolved from the manifest, so the test does not name the activity class.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs what the main looper has posted in the first 3 s, such as the first timer ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("=== " + activity.getTitle());
		// Prints the score, points, timer, question and four answers as they show on screen.
		for (int id : new int[] {R.id.scoreBox, R.id.pointsBox, R.id.timerBox, R.id.questionBox,
				R.id.answer_a, R.id.answer_b, R.id.answer_c, R.id.answer_d})
			System.out.println(((TextView) activity.findViewById(id)).getText());
	}
}
