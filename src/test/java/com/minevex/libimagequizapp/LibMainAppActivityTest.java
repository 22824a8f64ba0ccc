/*
 * Robolectric tests that run LibMainAppActivity end to end: the first question and its ads,
 * scoring, clues and eliminations, revealing the answer, the timed quiz with pause and time-up,
 * the menu, the back-button interstitial, and lifecycle reports to the analytics and rewards
 * recorders. Ads come from config files in a local directory set as the config server.
 */
package com.minevex.libimagequizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.sessionm.api.PortalButton;
import com.sessionm.api.SessionM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import adnetworks.AdView;

@RunWith(RobolectricTestRunner.class)
public class LibMainAppActivityTest {
	static final String NEXT_MSG = "Please press the red Next button to continue";
	ActivityController<LibMainAppActivity> controller;
	LibMainAppActivity activity;

	@Before
	public void serveAdConfig() {
		// EasyTracker and SessionM are process-wide singletons, so their recorded hits and events
		// are cleared before each test to keep entries from earlier tests out.
		System.setProperty("adconfig.server", new File("stubs/adconfig").toURI().toString());
		EasyTracker.getInstance(null).hits.clear();
		SessionM.getInstance().events.clear();
	}

	/**
	 * minutes goes in the "timer" extra and null leaves it out; the loop then waits up to about 5
	 * s for the config to arrive and the top ad layout to get its first view.
	 */
	void start(Integer minutes) throws InterruptedException {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (minutes != null)
			intent.putExtra("timer", minutes);
		controller = Robolectric.buildActivity(LibMainAppActivity.class, intent).setup();
		activity = controller.get();
		for (int i = 0; i < 500 && activity.adLayout.getChildCount() == 0; i++) {
			Thread.sleep(10);
			idle(0);
		}
	}

	void idle(int seconds) {
		// idleFor moves the main looper's clock forward and runs the delayed tasks that fall due,
		// such as timer ticks; idle(0) runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	Button right() {
		return activity.answerButtons.get(activity.curAnsBtnIdx);
	}

	Button wrong() {
		// The button after the right one, wrapping at 4, so it is never the right answer.
		return activity.answerButtons.get((activity.curAnsBtnIdx + 1) % 4);
	}

	int enabledAnswers() {
		int n = 0;
		for (Button b : activity.answerButtons)
			n += b.isEnabled() ? 1 : 0;
		return n;
	}

	@Test
	public void startShowsAQuestionWithItsAnswerAndAds() throws Exception {
		start(null);
		assertEquals("Database is Loading. Thank you for your patience.", ShadowToast.getTextOfLatestToast());
		assertEquals("Score: 0/1", text(R.id.scoreBox));
		assertEquals("Points: 0", text(R.id.pointsBox));
		assertEquals(activity.getString(R.string.questionPrefix), text(R.id.questionBox));
		assertNotNull(activity.questionImageBox.getDrawable());
		assertEquals(activity.keyData.get(activity.curIdx), right().getText().toString());
		idle(3);
		// A 120 s quiz read after 3 s; the pattern accepts either 116 or 117.
		assertTrue(text(R.id.timerBox).matches("Time Left:   11[67] s"));
		// the shipped ad config: Google leads the top slot, Amazon the bottom one
		assertEquals("GOOGLE ad #1 for google-top-banner-unit", ((AdView) activity.adLayout.getChildAt(0)).getText());
		// The ad config in that local directory puts Google in the top slot and Amazon in the
		// bottom one.
		assertEquals("AMAZON ad #1 for amazon-app-key", ((AdView) activity.adLayout2.getChildAt(0)).getText());

		// a next image that cannot be found leaves no recycled bitmap on screen
		activity.imageNameToResourceMap.clear();
		activity.presentNewQuestion();
		// Clearing the name map makes the next image lookup fail, and the image view must then
		// have no drawable.
		assertNull(activity.questionImageBox.getDrawable());
	}

	@Test
	public void answeringScoresOnlyTheRightAnswer() throws Exception {
		start(null);
		right().performClick();
		assertEquals("Score: 1/1", text(R.id.scoreBox));
		assertEquals("Points: 5", text(R.id.pointsBox));
		assertEquals(0xFF005000, ((ColorDrawable) right().getBackground()).getColor());
		assertEquals(0, enabledAnswers());
		// A right answer with no clue adds 5 points, marks the button, disables all four and asks
		// for Next.
		assertEquals(NEXT_MSG, ShadowToast.getTextOfLatestToast());

		activity.nextButton.performClick();
		activity.findViewById(R.id.clueButton).performClick();
		right().performClick();
		assertEquals("Score: 2/2", text(R.id.scoreBox));
		// With one clue used, the right answer adds 3 points, so the total goes from 5 to 8.
		assertEquals("Points: 8", text(R.id.pointsBox));

		activity.nextButton.performClick();
		int toasts = ShadowToast.shownToastCount();
		wrong().performClick();
		assertEquals("Score: 2/3", text(R.id.scoreBox));
		assertEquals("Points: 8", text(R.id.pointsBox));
		assertEquals(0xFF663800, ((ColorDrawable) wrong().getBackground()).getColor());
		assertEquals(0xFF005000, ((ColorDrawable) right().getBackground()).getColor());
		// A wrong answer counts toward the score total without points; both the wrong and right
		// buttons get colored, and no toast appears.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void cluesThenEliminationsThenNoMore() throws Exception {
		start(null);
		List<String> row = activity.valueData.get(activity.curIdx);
		Button clue = activity.findViewById(R.id.clueButton);
		clue.performClick();
		clue.performClick();
		// The first two clues each append the next data column on its own line.
		assertEquals(activity.getString(R.string.questionPrefix) + "\n" + row.get(1) + "\n" + row.get(2), text(R.id.questionBox));
		clue.performClick();
		assertEquals("Eliminated One Answer", ShadowToast.getTextOfLatestToast());
		clue.performClick();
		assertEquals(2, enabledAnswers());
		clue.performClick();
		assertEquals("Sorry, No More Clues.", ShadowToast.getTextOfLatestToast());
		// The third and fourth presses each disable one wrong answer, leaving two; the fifth is
		// refused and the right answer is never removed.
		assertEquals(2, enabledAnswers());
		assertTrue(right().isEnabled());
		right().performClick();
		// After all clues are used, a right answer is worth 0 points.
		assertEquals("Points: 0", text(R.id.pointsBox));
	}

	@Test
	public void answerButtonShowsTheAnswer() throws Exception {
		start(null);
		activity.answerButton.performClick();
		assertEquals(0xFF005000, ((ColorDrawable) right().getBackground()).getColor());
		assertEquals(0, enabledAnswers());
		// Revealing colors the right answer and disables all four, but counts nothing in the
		// score.
		assertEquals("Score: 0/1", text(R.id.scoreBox));
	}

	@Test
	public void timerCountsWhileShownThenTimeUpStartsANewQuizOnNext() throws Exception {
		start(0);
		// A timer extra of 0 leaves the full 120000 ms quiz, and start(1) below gives a one-minute
		// quiz.
		assertEquals(120000, LibMainAppActivity.TIMER_TIME);
		controller.pause().stop().destroy();
		start(1);
		activity.nextButton.performClick();
		// Next moves on and counts a second question.
		assertEquals("Score: 0/2", text(R.id.scoreBox));
		idle(10);
		String timeLeft = text(R.id.timerBox);
		assertTrue(timeLeft, timeLeft.matches("Time Left:   (49|50) s"));
		// The timer is already running, so this resume does nothing.
		activity.timer.resume();
		controller.pause();
		idle(20);
		controller.stop().restart().resume();
		idle(0);
		// Twenty seconds spent paused and stopped are not counted: after restart the display reads
		// as it did before the pause.
		assertEquals(timeLeft, text(R.id.timerBox));

		idle(50);
		assertEquals("Time's Up !", text(R.id.timerBox));
		assertEquals("PLAYER", SessionM.getInstance().events.get(SessionM.getInstance().events.size() - 1));
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		AlertDialog timeUp = (AlertDialog) dialogs.get(dialogs.size() - 2);
		assertEquals("Time Up !", shadowOf(timeUp).getTitle());
		assertTrue(shadowOf(timeUp).getMessage().toString().contains("You scored 0 out of 2 and received 0 points"));
		// Time-up logs the PLAYER action and shows the "Time Up !" dialog with the result; a
		// further dialog is shown after it and is still open, and the answers are disabled.
		assertTrue(dialogs.get(dialogs.size() - 1).isShowing());
		assertEquals(0, enabledAnswers());

		activity.nextButton.performClick();
		assertEquals("Score: 0/1", text(R.id.scoreBox));
		assertEquals(4, enabledAnswers());
		idle(2);
		// Next after time-up starts a new quiz: the score resets, all four answers are enabled,
		// and a fresh 60 s count reads 57 or 58 after 2 s.
		assertTrue(text(R.id.timerBox).matches("Time Left:   5[78] s"));
	}

	@Test
	public void menuShowsThePortalAndOpensTheStore() throws Exception {
		start(null);
		assertEquals("Image Quiz", activity.getActionBar().getTitle());
		PortalButton portal = activity.getWindow().getDecorView().findViewById(R.id.portalButton);
		assertEquals(R.drawable.mpointsicon, shadowOf(portal.getCompoundDrawables()[0]).getCreatedFromResId());
		shadowOf(activity).clickMenuItem(R.id.action_apps);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// AMAZON_BUILD is false, so the apps menu item opens the store search URL rather than the
		// Amazon one.
		assertEquals("market://search?q=pub:Minevex", store.getDataString());
	}

	@Test
	public void firstBackShowsTheInterstitialSecondLeaves() throws Exception {
		start(null);
		activity.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// The first back press only shows the interstitial, and the second one finishes the
		// activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesAnalyticsAndRewards() throws Exception {
		start(null);
		controller.pause().stop();
		assertEquals(Arrays.asList("UA-00000000-1 start LibMainAppActivity", "UA-00000000-1 stop LibMainAppActivity"),
				EasyTracker.getInstance(activity).hits);
		// Analytics gets a start and a stop hit under the property id, while the rewards recorder
		// gets start, resume and pause, with no event for stop.
		assertEquals(Arrays.asList("start", "resume", "pause"), SessionM.getInstance().events);
	}
}
