/*
 * Runs a timed multiple-choice picture quiz. onCreate loads tab-separated rows from a raw resource
 * into parallel key and value lists, maps drawable field names to resource ids by reflection, then
 * starts a countdown and shows the first question. presentNewQuestion picks a row not used
 * recently, decodes the image named by that row's first value, and puts the row's key on one
 * random button and other keys on the rest; every click goes through onClickHandler. Score, points
 * and questionCount build up until the timer's onFinish calls handleTimeOut, which rates the run,
 * resets the counters and sets newQuiz so the next Next click restarts the quiz.
 */
package com.minevex.libimagequizapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minevex.libads.TwoMultiBannersAndInterstitialGeneric;
import com.minevex.utils.CountDownTimerWithPause;
import com.minevex.utils.GoogleAnalyticsTracker;
import com.minevex.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.sessionm.api.PortalButton;
import com.sessionm.api.SessionM;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Implements Utils.ActivityClickListener, so clicks delivered through handleClickEvent reach the
 * same dispatcher, onClickHandler.
 */
public class LibMainAppActivity extends Activity implements Utils.ActivityClickListener 
{	
    LinearLayout adLayout = null;
    LinearLayout adLayout2 = null;
    TwoMultiBannersAndInterstitialGeneric adHelper = null;
    
	// Quiz text
	MyTimer timer;
	TextView questionBox, scoreBox, pointsBox, timerBox;
	Button nextButton, answerButton;
	/**
	 * keyData and valueData are parallel lists: keyData.get(i) is a row's answer text, and
	 * valueData.get(i) holds the rest of that row, the image name first and then the clue lines.
	 */
	ArrayList<String> keyData;
	ArrayList<ArrayList<String>> valueData;
	/**
	 * Static value that onCreate overwrites from the "timer" extra, given in minutes.
	 */
	public static int TIMER_TIME = 5*60*1000;
	int showNextButtonMsgCount = 0;

	
	Bitmap currentBitmap = null;
	ImageView questionImageBox;
	
	/**
	 * Row index of the current question; stays -1 until the first question is picked.
	 */
	int curIdx = -1;
	/**
	 * Keys longer than this are skipped when a question is chosen.
	 */
	int maxWordLength = 3000;
	int score = 0;
	int points = 0;
	int questionCount = 0;
	/**
	 * Used by getPoints: each clue shown costs this many of the 5 points a question is worth.
	 */
	static final int CLUE_PENALTY = 2;
	/**
	 * Index into the current row's values. Index 0 is the image name, so the first clue shown is
	 * index 1.
	 */
	int clueNum = 0;
	int answersEliminated = 0;
	int MAX_ELIMINATED_ANSWERS_ALLOWED = 2;
	/**
	 * Set by handleTimeOut so that the next Next click starts a fresh timer through initQuiz
	 * instead of only showing a question.
	 */
	boolean newQuiz = true;
	/**
	 * Index in answerButtons of the button that holds the correct key.
	 */
	int curAnsBtnIdx = -1;
	
	ArrayList<Button> answerButtons;
	
	/**
	 * Caps how many recent row indexes are kept so the same question is not repeated soon after.
	 */
	final public static int prevPhraseQueueMaxLength = 20;
	ArrayList<Integer> prevPhrasesIndexes;
	Random rand;
	ScrollView mainScrollView;
	
	// Individual Scores
	float POINTS_THRESH_LOW = 0.5f;
	/**
	 * These thresholds compare against earned points as a fraction of the possible points, at 5
	 * per question.
	 */
	float POINTS_THRESH_MED = 0.75f;
	float POINTS_THRESH_HIGH = 0.9f;
	int STD_TIME_PER_QUESTION = 15; // In seconds
	
	
	/**
	 * Maps each drawable field name to its resource id, so an image name from the data file can be
	 * looked up.
	 */
	protected HashMap <String, Integer>imageNameToResourceMap;
	String curKey;
	/**
	 * Image name of the current question. handleUserAnswer also uses it to accept another key
	 * whose row names the same image.
	 */
	String curVal;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR); 
		setContentView(R.layout.activity_main);
		
		// A missing extra gives 2 minutes, and an explicit 0 is also turned into 2. For example,
		// an extra of 3 gives 3*60*1000 = 180000 ms.
		int turnTime = getIntent().getIntExtra("timer", 2);
		if(turnTime == 0)
			turnTime = 2;
		
		TIMER_TIME = turnTime*60*1000;
		rand = new Random();
		
		prevPhrasesIndexes = new ArrayList<Integer>();
		
		mainScrollView = (ScrollView) findViewById(R.id.mainscrollview);
		
		// The order A to D in this list defines the button indexes that curAnsBtnIdx and
		// eliminateIncorrectAnswer use.
		Button btnA = (Button)findViewById(R.id.answer_a);
		Button btnB = (Button)findViewById(R.id.answer_b);
		Button btnC = (Button)findViewById(R.id.answer_c);
		Button btnD = (Button)findViewById(R.id.answer_d);
		
		answerButtons = new ArrayList<Button>();
		answerButtons.add(btnA);
		answerButtons.add(btnB);
		answerButtons.add(btnC);
		answerButtons.add(btnD);
		
		scoreBox = (TextView)findViewById(R.id.scoreBox);
		scoreBox.setText("Score: 0/0");
		
		pointsBox = (TextView)findViewById(R.id.pointsBox);
		pointsBox.setText("Points: 0");
		
		timerBox = (TextView)findViewById(R.id.timerBox);
		timerBox.setText("Time Left: ");
		
		questionBox = (TextView)findViewById(R.id.questionBox);
		questionBox.setMovementMethod(new ScrollingMovementMethod());
		questionBox.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		
		
		questionImageBox = (ImageView)findViewById(R.id.questionImageBox);
		questionImageBox.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		
		answerButton = (Button) findViewById(R.id.answerButton);
		
		nextButton = (Button) findViewById(R.id.nextButton);
			
		Utils.showToastMessage(this,"Database is Loading. Thank you for your patience.");
		
		// Data and the image map must be loaded before initQuiz, because presentNewQuestion draws
		// from keyData and imageNameToResourceMap. setupAds must run before refreshAds, which
		// needs the adHelper it creates.
		populateData();
		loadRawImageMap();
		initQuiz();
		setupAds();
		refreshAds();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainmenu, menu);
	    // getActionBar depends on the action bar feature requested in onCreate before
	    // setContentView.
	    ActionBar bar = getActionBar();
		bar.setTitle(getResources().getString(R.string.app_name));
		
		// Setup the portal button
		MenuItem portal = menu.findItem(R.id.action_mpoints);
	    portal.setActionView(R.layout.portal);
	    portal.expandActionView();

	    // The portal button lives inside the layout inflated into the menu item, so it is found
	    // through the item's action view.
	    PortalButton pb = (PortalButton) portal.getActionView().findViewById(R.id.portalButton);
	    pb.setResourceId(R.drawable.mpointsicon);
	    
	    return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == R.id.action_apps) {
        	Utils.showApps(LibConstants.AMAZON_BUILD, this);
        }
        return true;
    }
	
	public void enableAnswerButtons()
	{
		for(int i=0; i < answerButtons.size(); i++)
		{
			answerButtons.get(i).setEnabled(true);
		}
	}
	
	public void disableAnswerButtons()
	{
		for(int i=0; i < answerButtons.size(); i++)
		{
			answerButtons.get(i).setEnabled(false);
		}	
	}
	
	/**
	 * Collects the enabled buttons other than the correct one and disables one of them chosen at
	 * random. It returns false when none are left, for example after all three wrong answers have
	 * already been disabled.
	 */
	public boolean eliminateIncorrectAnswer()
	{
		boolean eliminated = false;
		
		ArrayList<Button> enabledIncorrectButtons = new ArrayList<Button>();
		for (int i = 0; i < answerButtons.size(); i++)
		{
			if(i != curAnsBtnIdx)
			{
				Button btn = answerButtons.get(i);
				if(btn.isEnabled())
				{
					enabledIncorrectButtons.add(btn);
				}
			}
		}
		
		if(enabledIncorrectButtons.size() > 0)
		{
			int randIdx = rand.nextInt(enabledIncorrectButtons.size());
			Button btn = enabledIncorrectButtons.get(randIdx);
			if(btn != null)
				btn.setEnabled(false);
			eliminated = true;
		}
		
		return eliminated;
	}
	
	public void initQuiz()
	{
		newQuiz = false;
		
		// A new timer is built for each quiz and started before the first question, so the
		// countdown also covers the time taken to load it.
		timer = new MyTimer(TIMER_TIME, 1000, this);
		enableAnswerButtons();
		
		timer.begin();
		presentNewQuestion();
	}
	
	
	public void populateData()
	{
		keyData = new ArrayList<String>();
		valueData = new ArrayList <ArrayList<String>>();
		String emptyStr = new String("");
		
		Resources resources = getResources();
		InputStream rawStream = resources.openRawResource(R.drawable.data);

		BufferedReader reader = new BufferedReader(new InputStreamReader(rawStream));
		
		if(rawStream != null)
		{
			boolean keepGoing = true;
			int lineno = 0;
			while(keepGoing == true)
			{
				lineno++;
				try 
				{
					String str = reader.readLine();
					if (str != null)
					{
						// Each line is split on tabs, for example "CAT\tcat_img\tclue one" gives
						// key "CAT" and values [cat_img, clue one]. A line without a tab throws at
						// strs[1], and the catch below skips that line.
						String[] strs = str.split("\\t");   // Tab is the delimieter
						String key = strs[0];
						String value = strs[1];
				
						if(key != null && key != emptyStr && value != null && value != emptyStr) {
							keyData.add(key);
										
							// strs are of the form:  word cluelink1 cluelink2 cluelink3 cluelink4....
							ArrayList<String> valueArr = new ArrayList<String>();
							// The loop starts at 1, so the value list holds everything after the
							// key, with the image name first.
							for(int i=1; i < strs.length; i++) {
								String v = new String(strs[i]);
								valueArr.add(v);
							}
							valueData.add(valueArr);
						}
					}
					else
					{
						keepGoing = false;
						break;
					}
				} 
				catch (Exception e1) 
				{
					continue;
				}
			} // while

			try 
			{
				rawStream.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				System.out.println( "Error Occured while closing File");
			}
		}
	}	
	
	public void loadRawImageMap()
	{
		loadRawImageMap(R.drawable.class);
	}
	
	/**
	 * Walks the public fields of the given R class and reads each static int as a resource id; the
	 * argument passed to getInt is ignored for static fields. The launcher icon, fields that fail
	 * to read and id 0 are left out, so an image name must match a field name exactly.
	 */
	public void loadRawImageMap(Class clazz)
	{
		imageNameToResourceMap = new HashMap<String, Integer>();
		Field[] fields = clazz.getFields();
		int resourceID = 0, count;
		String name, nullString = new String("");
		
		for (count = 0; count < fields.length; ++count) {
			name = nullString;
			resourceID = 0;
	
			try {
				name = fields[count].getName();
				if(name.equalsIgnoreCase("ic_launcher"))
					continue;
	
				resourceID = fields[count].getInt(fields[count]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (name != nullString && resourceID != 0) {
				imageNameToResourceMap.put(name, resourceID);
			}
		}	
			
	}
	
	/**
	 * clueNum is raised first and then used as the index, so the first press shows values[1]. Once
	 * the clues run out, up to two wrong answers are removed, and clueNum stays raised so points
	 * keep dropping. After that, clueNum is lowered again so further presses cost nothing. For
	 * example, with row [img, c1], four presses leave clueNum at 3.
	 */
	public void presentNextClue()
	{
		clueNum++;
		
		ArrayList<String> clues = null; 
		try {
			clues = valueData.get(curIdx);
		}
		catch(Exception e){
			
		}
		
		if (clues != null && clueNum < clues.size())
		{
			String clue = clues.get(clueNum);
			questionBox.setText(questionBox.getText() + "\n" +  clue);
		}
		else
		{
			if(answersEliminated < MAX_ELIMINATED_ANSWERS_ALLOWED)
			{
				// Eliminate an incorrect answer
				answersEliminated++;
				if(eliminateIncorrectAnswer())
				{
					Utils.showToastMessage(this, "Eliminated One Answer");
				}
				else
				{
					Utils.showToastMessage(this, "Sorry, No More Clues.");
				}
			}
			else
			{
				String msg = new String("Sorry, No More Clues.");
				Utils.showToastMessage(this, msg);
				clueNum--;
			}
		}
	}
	
	/**
	 * Loops, picking random rows and skipping recent, empty or overlong keys. If the chosen row's
	 * image cannot be decoded, it makes up to 10 more attempts before giving up.
	 */
	public void presentNewQuestion()
	{
		enableAnswerButtons();
		
		answersEliminated = 0;
		int trialCount = 0;
		InputStream stream;
		
		// The ImageView is detached before recycle so it never draws a recycled bitmap.
		if(currentBitmap != null)
		{
			questionImageBox.setImageDrawable(null);
			currentBitmap.recycle();
		}
		
		boolean success = false;
		while(true) {			
			curIdx = rand.nextInt(keyData.size());
			try {
				curKey = keyData.get(curIdx);
			} catch(Exception e){
				
			}
			if (prevPhrasesIndexes.contains(curIdx) || (curKey == null) || curKey.length() == 0 || curKey.length() > maxWordLength)
				continue;		
		
			// Trimming happens before the add, so the list can reach 21 entries: a size of 21 is
			// cut to 20, then the new index makes 21.
			while(prevPhrasesIndexes.size() > prevPhraseQueueMaxLength)
			{
				prevPhrasesIndexes.remove(0);
			}
			
			prevPhrasesIndexes.add(curIdx);
		
			curKey = curKey.toUpperCase();
			
			// The first value is the name of the question image
			int curValIdx = 0;
			curVal = valueData.get(curIdx).get(curValIdx);
			++curValIdx;
			
			if (valueData.get(curIdx).size() > 1)
			{
			}
			
			// The question is counted before its image loads.
			questionCount++;
			updateScoreBox();
			
			updatePointsBox();
			
			int letterCount = curKey.length();
			
			
			// Clear the quotes
			curKey = new String(curKey.replaceAll("\"", ""));
			
			String question = getResources().getString(R.string.questionPrefix);
			
			// The row's first value is looked up as a drawable field name.
			Integer imageResourceId = imageNameToResourceMap.get(curVal);
			if(imageResourceId != null){
				stream = getResources().openRawResource(imageResourceId);
				if(stream != null){
					currentBitmap = BitmapFactory.decodeStream(stream);
					
					if(currentBitmap != null)
					{
						questionBox.setText(question);
						question.replaceAll("'", "");
						questionImageBox.setImageBitmap(currentBitmap);
						answerButton.setEnabled(true);
						nextButton.setEnabled(true);

						
						// The correct key goes on a random button, so its position gives nothing
						// away.
						curAnsBtnIdx = rand.nextInt(answerButtons.size());
						Button btn = answerButtons.get(curAnsBtnIdx);
						btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.mydefaultanswerbutton));
						btn.setText(curKey.toUpperCase());
						ArrayList<Integer> tmpArr = new ArrayList<Integer>();
						
						// Set the other buttons
						tmpArr.add(curIdx);    // Indexes already shown on a button are not picked again.
						for(int i=0; i < answerButtons.size(); i++)
						{
							if (i != curAnsBtnIdx)
							{
								Button altBtn = answerButtons.get(i);
								altBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.mydefaultanswerbutton));
								int altIdx;
								// Redraws until the index is not yet on a button, so the four
								// buttons show four different rows. This needs keyData to hold at
								// least four rows.
								do {
									altIdx = rand.nextInt(keyData.size());
								}
								while(tmpArr.contains(altIdx));
								
								tmpArr.add(altIdx);
								
								String altAns = keyData.get(altIdx);
								altBtn.setText(altAns.toUpperCase());
							}
						}
						
						// clueNum is reset only when a question was shown.
						clueNum = 0;
						success = true;
					}
				}
			}
			// Pick another question when its image could not be shown
			if (!success && trialCount++ < 10)
				continue;
			break;
		}
		
		// Scrolls to the top so the new image is in view.
		mainScrollView.fullScroll(View.FOCUS_UP);
	}
	
	public void updateScoreBox()
	{
		scoreBox.setText("Score: " + String.valueOf(score) + "/" + String.valueOf(questionCount));
	}
	
	public void updatePointsBox()
	{
		pointsBox.setText("Points: " + String.valueOf(points));
	}
	
	/**
	 * Both answers are stripped to letters and digits before comparing, so "O'NEIL" matches
	 * "ONEIL". Failing that, it accepts another key whose value row contains the current image
	 * name. That lookup uses the upper-cased text, so only keys stored upper-case in the data are
	 * found. The next-button hint is shown for the first two answers only.
	 */
	public void handleUserAnswer(String userAnswer) {
		String s = userAnswer.toUpperCase();
		
		// Highlight the correct answer
		highlightAnswerButton();
		
		String modUserAnswer = s.replaceAll("[^A-Za-z0-9]","");
		String modRealAnswer = curKey.replaceAll("[^A-Za-z0-9]", "");

		if(modUserAnswer.equalsIgnoreCase(modRealAnswer))
		{
			score++;
			int p = getPoints();
			points+=p;
			updatePointsBox();
		}
		else
		{
			// Check if the user's answer is one of the other correct possible values
			int idx = keyData.indexOf(s);	
			if(idx != -1) {
				ArrayList<String> values = valueData.get(idx);
				if (values != null && values.contains(curVal)) { 
					score++;
					int p = getPoints();
					points+=p;
					updatePointsBox();
				}
				
			}
		}
		
		disableAnswerButtons();
		
		updateScoreBox();
		
		if(showNextButtonMsgCount++ < 2)
		{
			String msg = "Please press the red Next button to continue";
			Utils.showToastMessage(this, msg);
		}
		
	}
	
	/**
	 * Each question is worth 5 points minus 2 per clue, with a floor of 0: 0 clues give 5, 1 gives
	 * 3, 2 gives 1, and 3 gives 0.
	 */
	public int getPoints() {
		return Math.max(0, 5 - clueNum*CLUE_PENALTY);
	}
	
	public void highlightAnswerButton()
	{
		Button btn = answerButtons.get(curAnsBtnIdx);
		btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.mycorrectanswerbutton));
	}
	
	/**
	 * Reveals the correct button and blocks answering without changing score. The question is
	 * already counted, so score/questionCount falls.
	 */
	public void showAnswer()
	{
		disableAnswerButtons();
		highlightAnswerButton();
		
		if(curKey != null)
			curKey.toUpperCase();
	}

	@Override
	public void handleClickEvent(View v) {
		onClickHandler(v);
	}
	
	public void onClickHandler(View view)
	{
		// Every click, of any kind, asks the ad helper to refresh.
		refreshAds();

		int id = view.getId();
		
		if(id == R.id.answerButton) {
				showAnswer();
		}
		else if(id == R.id.clueButton)
		{
			presentNextClue();
		}
		else if(id == R.id.nextButton)
		{
			if (newQuiz) {
				initQuiz();
			}	
			else {			
				presentNewQuestion();
			}
		}
		else if(id == R.id.answer_a || id == R.id.answer_b || id == R.id.answer_c || id == R.id.answer_d)
		{
			// The picked button gets the selected look first. handleUserAnswer then gives the
			// correct button the correct look, which replaces it when the pick was right.
			Button btn = (Button) view;
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.myselectedanswerbutton));
			handleUserAnswer(btn.getText().toString());
		}
	}
	
	
	/**
	 * qcount is the larger of the questions seen and the questions expected at 15 s each. For
	 * example, a 2-minute timer gives 120000/15000 = 8. With 6 questions and 20 points, the
	 * fraction is 20/(8*5) = 0.5, which falls in the lowest band.
	 */
	public void handleTimeOut()
	{
		disableAnswerButtons();
		updateScoreBox();
		int qcount = Math.max(questionCount, TIMER_TIME/(STD_TIME_PER_QUESTION*1000));
		float fractionPoints = (float) (points*1.0/(qcount*5));
		String pointsMsg = new String("");
		
		if(fractionPoints <= POINTS_THRESH_LOW)
		{
			pointsMsg = new String("Hmmm... You were just playing causally, weren't you ? Let's take it up a notch and see what your score could really look like !!");
		}
		else if(fractionPoints <= POINTS_THRESH_MED)
		{
			pointsMsg = new String("Not Bad ! You could score higher though if you tried !! ");
		}
		else if(fractionPoints <= POINTS_THRESH_HIGH)
		{
			pointsMsg = new String("Very Good ! You do know your stuff !! ");
		}
		else if (fractionPoints > POINTS_THRESH_HIGH)
		{
			pointsMsg = new String("Awesome ! You are the Zen Master of this stuff !! ");
		}
		
		String scoreMsg = new String("You scored " + String.valueOf(score) + " out of " + String.valueOf(questionCount) + " and received " + points + " points");
		Utils.showDialogBoxMsg(this, "Time Up !", pointsMsg + " " + scoreMsg + ". Please Press the Red Next Button for a New Game..");
	
		// The action is logged as "WINNER" at a fraction of 0.9 or above, and as "PLAYER"
		// otherwise.
		if(fractionPoints >= POINTS_THRESH_HIGH)
		{
			SessionM.getInstance().logAction("WINNER");
		}
		else
		{
			SessionM.getInstance().logAction("PLAYER");
		}
		
		// The counters are reset only after the messages are built, so the dialog shows the
		// finished run's totals.
		points = 0;
		score = 0;
		questionCount = 0;
		newQuiz = true;
		
		refreshIntersitialAd();
	}
	
	/**
	 * Wraps the pausable countdown. timerOn gates the per-second display, and onFinish hands
	 * control back to the activity. Being an inner class, it writes timerBox directly.
	 */
	class MyTimer extends CountDownTimerWithPause
	{	
		LibMainAppActivity mActivity;
		public boolean timerOn = false;

		public MyTimer(long millisInFuture, long countDownInterval, LibMainAppActivity activity) 
		{
			super(millisInFuture, countDownInterval);
			mActivity = activity;
		}
		
		public synchronized boolean isTimerRunning()
		{
			return timerOn;
		}

		/**
		 * timerOn is set only after start, so onTick ignores any tick that comes before it is set.
		 */
		public synchronized void begin() 
		{
			this.start();
			timerOn = true;
		}

		public synchronized void end()
		{
			if(timerOn)
			{
				this.cancel();
			}
		}
		
		
		@Override
		public synchronized void onFinish() 
		{
			timerOn = false;
			timerBox.setText("Time's Up !");
			mActivity.handleTimeOut();
		}

		@Override
		public synchronized void onTick(long millisUntilFinished) 
		{
			if(timerOn)
			{
				timerBox.setText("Time Left:   " + millisUntilFinished/1000 + " " + "s");
			}
		}
	}
	
	// Ads Code
	public void setupAds()
	{
		// Initialize Google Analytics
		GoogleAnalyticsTracker.init(getApplication(), LibConstants.GA_PROPERTY_ID);
		
		// Make the first call so we don't have cold start issues
		GoogleAnalyticsTracker.getInstance();

		// Every id, layout and option is set on the helper before initConfigFromServer and
		// setupAds, which come last.
		adLayout = (LinearLayout) findViewById(R.id.adviewLayout);
		adLayout2 = (LinearLayout) findViewById(R.id.adviewLayout2);
		adHelper = new TwoMultiBannersAndInterstitialGeneric(this);
		adHelper.setAmazonId(LibConstants.AMZN_ID);
		adHelper.setGoogleBannerId(LibConstants.GOOG_TOP_AD_UNIT_ID);
		adHelper.setGoogleBannerId2(LibConstants.GOOG_BOTTOM_AD_UNIT_ID);
		adHelper.setGoogleInterstitialId(LibConstants.GOOG_INTERSTITIAL_AD_UNIT_ID);
		adHelper.setAdLayout(adLayout);
		adHelper.setAdLayout2(adLayout2);
		adHelper.setGoogleTopDominant(LibConstants.USE_GOOG_DOMINANT_POSITION);
		adHelper.setVerticalAdLayers(1);
		adHelper.setVerticalAdLayers2(1);
		adHelper.initConfigFromServer(getPackageName(), LibConstants.TEST_MODE, LibConstants.APPCONFIG_FILE_URL);
		adHelper.setupAds();
	}
	
	public void refreshAds() {
		adHelper.refreshAds();
	}

	public void refreshIntersitialAd() {
		adHelper.refreshIntersitialAd();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		SessionM.getInstance().onActivityStart(this);
		EasyTracker.getInstance(this).activityStart(this);
	}
 

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Pause and resume keep the remaining quiz time across the activity being backgrounded.
		if(timer != null)
			timer.resume();
		adHelper.onResume();
		
		SessionM.getInstance().onActivityResume(this);
	}
	
	@Override
	public void onPause(){
		if(timer != null)
			timer.pause();
		adHelper.onPause();
	    super.onPause();
	    SessionM.getInstance().onActivityPause(this);
	}
	
	@Override 
	public void onStop(){
		if(timer != null)
			timer.cancel();
		adHelper.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	    super.onStop();
	}
	
	@Override 
	public void onDestroy(){
		adHelper.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * The first back press only refreshes the interstitial and is swallowed, and later presses
	 * leave normally. The flag is never cleared.
	 */
	boolean backPressed = false;
	@Override 
	public void onBackPressed() {
		if(backPressed == false)
		{
			refreshIntersitialAd();
			backPressed = true;
		}
		else
			super.onBackPressed();
	}
}
