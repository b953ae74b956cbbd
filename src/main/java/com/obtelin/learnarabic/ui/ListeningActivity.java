/*
 * Runs a listening quiz over one word category: each question picks four distinct words, plays the
 * audio of one of them and asks the learner to tap the matching button. onCreate loads the
 * category's words from DataEncapsulation, then getFourData and init build a question. onClick
 * scores a tap through setResultWord and showResult and, after a page-curl transition, either
 * reset builds the next question or displayResult swaps in the result layout. The fields
 * wordIndex, keyIndex, fourDataShow, tenWordsData and rightCount carry the round's state between
 * these steps, and resetAll clears them to start a new round. The result screen lets the learner
 * toggle a per-word review flag, which is written to the database on each tap.
 */
package com.obtelin.learnarabic.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelin.learnarabic.CantoneseApp;
import com.obtelin.learnarabic.Constant;
import com.obtelin.learnarabic.R;
import com.obtelin.learnarabic.db.DataEncapsulation;
import com.obtelin.learnarabic.media.Mp3Player;
import com.obtelin.learnarabic.util.PageCurlView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Registers itself as the click listener for the choice, sound, Next, result and review buttons,
 * so onClick dispatches by view id.
 */
public class ListeningActivity extends Activity implements View.OnClickListener{

	/**
	 * Codes passed to setResultWord; only RIGHT increments rightCount.
	 */
	private static final int RIGHT = 1;
	private static final int WRONG = 0;
	/**
	 * The what value that handler below acts on, writing every result row's review tag to the
	 * database.
	 */
	private static final int UPDATE_REVIEW = 0;
	
	//speaking model
	private Button btNextWords;
	private Button btSoundWords;
	/**
	 * The same four choice buttons in display order; button i shows fourDataShow.get(i), so
	 * keyIndex indexes both arrays.
	 */
	private Button btChoicesWords[];
	private Button btChoice1Words, btChoice2Words, btChoice3Words, 
				   btChoice4Words;
	private LinearLayout llBackListening;
	private TextView txtWordIndex;
	private LinearLayout listenBackLayout;
	/**
	 * Every word of the chosen category as maps read by key (nativeWord, EnglishWord, audioName);
	 * each question draws its choices from here.
	 */
	private List<Map<String, Object>> mData = null;
	/**
	 * Number of questions answered in this round; raised once per choice tap, before scoring, and
	 * compared to Constant.RESULTNUM to decide when the result screen follows.
	 */
	private int wordIndex = 0;
	private CantoneseApp cantoneseApp;
	
	//result model
	private Button btReviews[];
	private ImageView ivStar;
	private Button btNextResult;
	private TextView txtNativeResult[], txtEnglishResult[];
	private RelativeLayout resultBack;
	
	private Bundle bundle;
	private int categoryId;
	private DataEncapsulation dataEncapsulation;
	/**
	 * Screen size as "width*height" in pixels, used by init to pick the padding in front of the
	 * choice labels.
	 */
	private String windowSize;
	
	private PageCurlView pageCurlView;
	/**
	 * Position 0–3 of the correct choice within fourDataShow and btChoicesWords for the current
	 * question.
	 */
	private int keyIndex;
	/**
	 * Four distinct entries of mData for the current question, rebuilt by getFourData for each
	 * question.
	 */
	private ArrayList<Map<String, Object>> fourDataShow;
    private Mp3Player mp3Player = null;
    
    /**
     * Scratch string shared by setDataToView, handler and the first three review cases of onClick,
     * holding either a database flag or a button tag.
     */
    private String isReview = new String();
	/**
	 * Correct answers in this round; setDataToView maps it to a star image.
	 */
	private int rightCount = 0;
	
	/**
	 * Time of the previous Next tap, used to drop taps that come within 500 ms of it.
	 */
	private long lastTime = 0;
	private long currentTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listening_model);
		DisplayMetrics displaysMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
    	// For example, a 480 by 800 pixel display gives "480*800".
    	windowSize = displaysMetrics.widthPixels + "*" + displaysMetrics.heightPixels;
		// Views must be bound before init, which writes to the choice buttons.
		displayWordsAct();
		
		bundle = getIntent().getExtras(); 
		// Bundle.getInt returns 0 when "id" is absent.
		categoryId = bundle.getInt("id");
		dataEncapsulation = new DataEncapsulation(this);
		mData = new ArrayList<Map<String, Object>>();
		tenWordsData = new ArrayList<Map<String, Object>>();
		mData = dataEncapsulation.getDataForStudylist(mData, categoryId);
		mp3Player = new Mp3Player(getApplicationContext());
		cantoneseApp = (CantoneseApp)getApplication();
        
		// getFourData needs mData, and init needs both the bound views and fourDataShow, so this
		// order is required.
		getFourData();
		init();
		
		
	}
	
	public void displayWordsAct() {
		txtWordIndex = (TextView) findViewById(R.id.txt_index_listening);
		
		btChoice1Words = (Button) findViewById(R.id.bt_choice1_listening);
		btChoice2Words = (Button) findViewById(R.id.bt_choice2_listening);
		btChoice3Words = (Button) findViewById(R.id.bt_choice3_listening);
		btChoice4Words = (Button) findViewById(R.id.bt_choice4_listening);
		btSoundWords = (Button) findViewById(R.id.bt_sound_listening);
		btNextWords = (Button) findViewById(R.id.bt_next_listening);
		llBackListening = (LinearLayout)findViewById(R.id.ll_back_listening);
		listenBackLayout = (LinearLayout) findViewById(R.id.listening_back);
		
		btChoice1Words.setOnClickListener(this);
		btChoice2Words.setOnClickListener(this);
		btChoice3Words.setOnClickListener(this);
		btChoice4Words.setOnClickListener(this);
		btSoundWords.setOnClickListener(this);
		btNextWords.setOnClickListener(this);
		
		btChoicesWords = new Button[4];
		btChoicesWords[0] = btChoice1Words;
		btChoicesWords[1] = btChoice2Words;
		btChoicesWords[2] = btChoice3Words;
		btChoicesWords[3] = btChoice4Words;
		
	
	}
	
	/**
	 * Defers the screenshot and curl by 100 ms so the colour changes showResult makes in the same
	 * click have a chance to be drawn first; callers pass 1 when the result screen will follow and
	 * 0 when another question will.
	 */
	public void setPageCurlView(final int flag) {
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				setPageCurlViewDelay(flag);
			}
		}, 100);
	}
	
	/**
	 * Stores a screenshot of the current screen in the application object, then replaces the
	 * content view with a PageCurlView built from the flag and the listening drawable; the quiz
	 * layout is gone until reset, resetAll or displayResult calls setContentView again.
	 */
	public void setPageCurlViewDelay(int flag) {
		cantoneseApp.currentBitmap = changeViewToBitmap();
		
		pageCurlView = new PageCurlView(this);
		pageCurlView.addPage(flag, BitmapFactory.decodeResource(
                getResources(), R.drawable.listening));
		setContentView(pageCurlView);
        pageCurlView.doPageCurl();
	}
	
	/**
	 * Random.nextInt gives 0..maxNum-1 and the modulo by maxNum+1 never changes it; maxNum must be
	 * positive or nextInt throws IllegalArgumentException.
	 */
	private int getIntRandom(int maxNum) {
		Random random = new Random();
        int randomNum = random.nextInt(maxNum) % (maxNum+1);
		return randomNum;
	}
	
	private void getFourData() {
		int dataNum = mData.size();
		fourDataShow = new ArrayList<Map<String, Object>>();
		List<Integer> randomNums = new ArrayList<Integer>();
		int randomNum = 0;
		// Draws indices until four distinct ones are found, so mData must hold at least four words
		// for this loop to end.
		while(randomNums.size() != 4){
			randomNum = getIntRandom(dataNum);
			if(!randomNums.contains(randomNum)){
				randomNums.add(randomNum);
				fourDataShow.add(mData.get(randomNum));
			}
		}
		
		// This leaves an mData index in keyIndex; init replaces it with a 0–3 position when it
		// builds the question.
		keyIndex = randomNum;
	}
	
	/**
	 * Builds one question from fourDataShow: re-enables and greys the choices, picks the correct
	 * position, labels the buttons and updates the counter; nothing is built once wordIndex has
	 * reached Constant.RESULTNUM.
	 */
	public void init() {
		enableBtClick();
		resetBtChoices();
	
		if(wordIndex < Constant.RESULTNUM) {
			// fourDataShow has four entries here, so keyIndex is 0–3; e.g. 2 means the third
			// button is correct.
			keyIndex = getIntRandom(fourDataShow.size());
		
			String [] fourChoices = new String[4];
			for(int i = 0; i < fourChoices.length; i++) {
				// Only a 320 by 480 screen gets two tabs of padding; every other size gets three
				// tabs and a space.
				if(windowSize.equals("320*480")) {
					fourChoices[i] = "\t\t" + fourDataShow.get(i).get("nativeWord").toString();
				}else {
					fourChoices[i] = "\t\t\t " + fourDataShow.get(i).get("nativeWord").toString();
				}
			}
			// wordIndex counts answered questions, so the first question reads "1 out of" followed
			// by RESULTNUM.
			String indexWordStr = (wordIndex+1) + " out of " + Constant.RESULTNUM;
			txtWordIndex.setText(indexWordStr);
			for(int i = 0; i < btChoicesWords.length; i++) {
				btChoicesWords[i].setText(fourChoices[i]);
			}
			
			// Plays the correct word's audio half a second after the question appears; any failure
			// is swallowed, and the sound button can replay it.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try{
						String soundFile = fourDataShow.get(keyIndex).get("audioName").toString();
						mp3Player.play(soundFile);
					}catch(Exception e) {
						
					}
				}
			}, 500);
			
			
		}else {
			return;
		}
	}
	
	/**
	 * Restores every choice to the unanswered grey look after showResult coloured them.
	 */
	public void resetBtChoices() {
		for(int i = 0; i < btChoicesWords.length; i++) {
			btChoicesWords[i].setBackgroundResource(R.drawable.grey);
			btChoicesWords[i].setTextColor(getResources().getColor(R.color.grey));
		}
		
	}
	
	/**
	 * Starts a new round: clears the score, answers and counters, rebuilds the quiz layout and a
	 * first question, then fades it in over 250 ms and re-enables Next when the fade ends.
	 */
	public void resetAll() {
		wordIndex = 0;
		keyIndex = 0;
		tenWordsData.clear();
		rightCount = 0;
		// setContentView replaces the curl or result view, so displayWordsAct has to rebind every
		// view reference before init uses them.
		setContentView(R.layout.listening_model);
		displayWordsAct();
		getFourData();
		init();
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				btNextWords.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
		});
		aa.setDuration(250);
		listenBackLayout.startAnimation(aa);
		
	}
	
	/**
	 * Builds the next question in the same round; Next stays unclickable during the 250 ms fade so
	 * it cannot start another curl before the new screen is in place.
	 */
	public void reset() {
		setContentView(R.layout.listening_model);
		displayWordsAct();
		btNextWords.setClickable(false);
		
		getFourData();
		init();
		
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setDuration(250);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				btNextWords.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
		});
		listenBackLayout.startAnimation(aa);
	}
	
	/**
	 * Captures the whole window from the decor view's drawing cache and crops off the status bar:
	 * the crop starts at the visible frame's top, is display-width wide and display height minus
	 * that top tall. For example, a 480 by 800 display with a 38-pixel status bar gives 480 by 762
	 * taken from y 38.
	 */
	@SuppressWarnings("deprecation")
	public Bitmap changeViewToBitmap() {
		
		View cv = getWindow().getDecorView();  
        cv.setDrawingCacheEnabled(true);  
        cv.buildDrawingCache();  
        Bitmap b1 = cv.getDrawingCache();  
  
        // 来获取状态栏高度  
        Rect frame = new Rect();  
        // 测量屏幕宽和高  
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
  
        int statusBarHeight = frame.top;  
        int width = getWindowManager().getDefaultDisplay().getWidth();  
  
        // 根据坐标点和需要的宽和高创建bitmap  
        Bitmap b = Bitmap  
                .createBitmap(b1, 0, statusBarHeight, width,  
                        getWindowManager().getDefaultDisplay().getHeight()  
                                - statusBarHeight);  
        // The cache is released only after createBitmap has cut the returned bitmap out of it.
        cv.destroyDrawingCache();  
        return b;
		
	}
	
	/**
	 * Locks all four choices so only one answer counts per question, then colours the tap. A wrong
	 * answer turns the tapped button red, plays "wrong" and marks the correct button green with
	 * blue text, after which the learner has to press Next.
	 */
	public void showResult(boolean result, Button btChoice) {
		disableBtClick();
		
		if(result == true) {
			// the curl and the next question or the result follow by themselves
			btNextWords.setClickable(false);
			btChoice.setBackgroundResource(R.drawable.green);
			// On a right answer btChoice is btChoicesWords[keyIndex], so this colours the tapped
			// button's own text.
			btChoicesWords[keyIndex].setTextColor(getResources().getColor(R.color.forestgreen));
			mp3Player.play("right");
			
		}else {
			btChoice.setBackgroundResource(R.drawable.red);
			btChoice.setTextColor(Color.RED);
			mp3Player.play("wrong");
			
			btChoicesWords[keyIndex].setBackgroundResource(R.drawable.green);
			btChoicesWords[keyIndex].setTextColor(Color.BLUE);
		}
	}
	
	public void disableBtClick() {
		btChoice1Words.setClickable(false);
		btChoice2Words.setClickable(false);
		btChoice3Words.setClickable(false);
		btChoice4Words.setClickable(false);
	}
	
	public void enableBtClick() {
		btChoice1Words.setClickable(true);
		btChoice2Words.setClickable(true);
		btChoice3Words.setClickable(true);
		btChoice4Words.setClickable(true);
	}
	
	/**
	 * Answers of the round in order, each a copy of the question's word map plus a "result" entry
	 * of "true" or "false"; row i of the result screen shows entry i.
	 */
	private ArrayList<Map<String, Object>> tenWordsData;
	public void setResultWord(int result) {
		// The map is copied so that "result" stays with this answer and does not change the
		// entry shared with mData, which later questions pick from again.
		Map<String, Object> wordMap = new HashMap<String, Object>(fourDataShow.get(keyIndex));
		if(RIGHT == result)
		{
			rightCount++;
			wordMap.put("result", "true");
		}
		else
			wordMap.put("result", "false");
		
		tenWordsData.add(wordMap);
	}
	
	/**
	 * result activity
	 * **/
	
	public boolean getViewOfResult() {
		// Inflates the result layout and collects RESULTNUM rows of native text, English text and
		// review button; if any lookup or call throws, for example on a null button, it logs and
		// returns false.
		try {
		setContentView(R.layout.result);
		txtEnglishResult = new TextView[Constant.RESULTNUM];
		txtNativeResult = new TextView[Constant.RESULTNUM];
		btReviews = new Button[Constant.RESULTNUM];
		
		int idTxtNative = R.id.txt11_nativeword_result;
		int idTxtEng = R.id.txt12_engword_result;
		int idBtReview = R.id.bt1_review_result;
		for(int i = 0; i < txtEnglishResult.length; i++) {
			
			txtNativeResult[i] = (TextView) findViewById(idTxtNative);
			txtEnglishResult[i] = (TextView) findViewById(idTxtEng);
			btReviews[i] = (Button) findViewById(idBtReview);
			btReviews[i].setOnClickListener(this);
			// Row ids are found by arithmetic, relying on each row's three ids following the
			// previous row's by exactly 3 in R, so row i uses the first row's id plus 3*i; e.g.
			// row 2 uses base + 6.
			idTxtNative = idTxtNative + 3;
			idTxtEng = idTxtEng + 3;
			idBtReview = idBtReview + 3;
			
		}
		
		ivStar = (ImageView) findViewById(R.id.iv_star_result);
		btNextResult = (Button) findViewById(R.id.bt_next_result);
		resultBack = (RelativeLayout) findViewById(R.id.resultback);
		btNextResult.setOnClickListener(this);
		
		return true;
		}catch(Exception e) {
			Log.i("getViewOfResult", "false");
			return false;
		}
	}
	
	/**
	 * Fills one result row per recorded answer: green for right, red for wrong, and a red heart
	 * with tag "true" when the database review flag is "1", otherwise tag "false" with the
	 * layout's default look.
	 */
	public void setDataToView() {
		String nativeStr = new String();
		String englishStr = new String();
		String answerFlag = new String();
		
		for(int i = 0; i < tenWordsData.size(); i++) {
			nativeStr = tenWordsData.get(i).get("nativeWord").toString();
			englishStr = tenWordsData.get(i).get("EnglishWord").toString();
			answerFlag = tenWordsData.get(i).get("result").toString();
			// The flag is looked up by native word, so a word marked in an earlier round already
			// shows its heart here.
			isReview = dataEncapsulation.getDataForReview(nativeStr);
			
			txtNativeResult[i].setText(nativeStr);
			txtEnglishResult[i].setText(englishStr);
			
			if(answerFlag.equals("true")) {
				txtNativeResult[i].setTextColor(getResources().getColor(R.color.forestgreen));
				txtEnglishResult[i].setTextColor(getResources().getColor(R.color.forestgreen));
			}else {
				txtNativeResult[i].setTextColor(Color.RED);
				txtEnglishResult[i].setTextColor(Color.RED);
			}
			
			if(isReview.equals("1")){
				btReviews[i].setBackgroundResource(R.drawable.redheart);
				btReviews[i].setTag("true");
			}else {
				btReviews[i].setTag("false");
			}
			
			// Star and spoken praise follow rightCount: 0 or 1 gives star1, 2 star2, 3 star3 (all
			// with "keepontrying"), 4 star4 with "youaregood", 5 or more star5 with "goodjob".
			// This block and the fade run on every pass with rightCount unchanged, so each pass
			// sets the same star.
			if(rightCount <= 1) {
				ivStar.setBackgroundResource(R.drawable.star1);
				mp3Player.play("keepontrying");
			}
			else if(rightCount <= 2) {
				ivStar.setBackgroundResource(R.drawable.star2);
				mp3Player.play("keepontrying");
			}
			else if(rightCount <= 3) {
				ivStar.setBackgroundResource(R.drawable.star3);
				mp3Player.play("keepontrying");
			}
			else if(rightCount <= 4) {
				ivStar.setBackgroundResource(R.drawable.star4);
				mp3Player.play("youaregood");
			}
			else {
				ivStar.setBackgroundResource(R.drawable.star5);
				mp3Player.play("goodjob");
			}
			
			AlphaAnimation aa3 = new AlphaAnimation(0.0f, 1.0f);
			aa3.setDuration(250);
			resultBack.startAnimation(aa3);
		}
	}
	
	/**
	 * A delay of 0 shows the result at once; otherwise the swap waits so the page curl can run
	 * first.
	 */
	public void displayResultDelay(int delayTime) {
		if(0 != delayTime) {
			new Handler().postDelayed(new Runnable() {
				
				public void run() {
					displayResult();
				}
			}, delayTime);
		}else {
			displayResult();
		}
	}
	
	/**
	 * getViewOfResult must run first because setDataToView writes into the views it binds; its
	 * return value is not checked.
	 */
	public void displayResult() {
		getViewOfResult();
		setDataToView();
	}
	
	
	/**
	 * On UPDATE_REVIEW, writes each result row's review tag to the database as "1" for "true" and
	 * "0" otherwise, pairing button i with answer i; any exception, such as the result views not
	 * having been built, is only logged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case UPDATE_REVIEW:
				try{
				String nativeWord = new String();
				
					for(int i = 0; i < btReviews.length; i++) {
						isReview = btReviews[i].getTag().toString();
						nativeWord = tenWordsData.get(i).get("nativeWord").toString();
						if(isReview.equals("true")) {
							dataEncapsulation.updateForReview("1", nativeWord);
						}else {
							dataEncapsulation.updateForReview("0", nativeWord);
						}
					}
				}catch(Exception e) {
					Log.i("UpdateReview", "false");
				}
			}
		}
	};
	

	@Override
	public void onClick(View view) {
		
		// Every curl waits this long before the next screen is built, through the delayed reset,
		// resetAll and displayResultDelay calls below.
		int delayTime = Constant.PAGECURL_DELAYTIME;
		
		switch(view.getId()) {
		// Replays the correct word's audio; errors are ignored.
		case R.id.bt_sound_listening:
			try{
				
				String soundFile = fourDataShow.get(keyIndex).get("audioName").toString();
				mp3Player.play(soundFile);
			}catch(Exception e) {
				
			}
			break;
		
		case R.id.bt_choice1_listening:
			// wordIndex rises before scoring, so on the last question it already equals
			// Constant.RESULTNUM when checked below.
			wordIndex++;
			
			// Button 1 is correct only when keyIndex is 0; the other three choice cases differ
			// only in the position they test.
			if(keyIndex == 0) {
				setResultWord(RIGHT);
				showResult(true, btChoice1Words);
				
				// A right answer on the last question curls with flag 1 and then shows the
				// results; otherwise it curls with flag 0 and builds the next question after the
				// same delay.
				if(Constant.RESULTNUM == wordIndex) {
					setPageCurlView(1);
					
					displayResultDelay(delayTime);
				}else{
					setPageCurlView(0);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							reset();
						}
					}, delayTime);
				}

			}else {
				// A wrong answer is recorded but does not move on; the next question, or the
				// result screen once wordIndex reaches RESULTNUM, follows only after a Next tap.
				setResultWord(WRONG);
				showResult(false, btChoice1Words);
			}
			break;
			
		case R.id.bt_choice2_listening:
			wordIndex++;
			
			if(1 == keyIndex) {
				setResultWord(RIGHT);
				showResult(true, btChoice2Words);
				
				if(Constant.RESULTNUM == wordIndex) {
					setPageCurlView(1);
					displayResultDelay(delayTime);
				}else{
					setPageCurlView(0);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							reset();
						}
					}, delayTime);
				}

			}else {
				setResultWord(WRONG);
				showResult(false, btChoice2Words);
			}
			break;
			
		case R.id.bt_choice3_listening:
			wordIndex++;
			
			if(2 == keyIndex) {
				setResultWord(RIGHT);
				showResult(true, btChoice3Words);
				
				if(Constant.RESULTNUM == wordIndex) {
					setPageCurlView(1);
					displayResultDelay(delayTime);
				}else{
					setPageCurlView(0);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							reset();
						}
					}, delayTime);
				}

			}else {
				setResultWord(WRONG);
				showResult(false, btChoice3Words);
			}
			break;
			
		case R.id.bt_choice4_listening:
			wordIndex++;
			
			if(3 == keyIndex) {
				setResultWord(RIGHT);
				showResult(true, btChoice4Words);
				
				if(Constant.RESULTNUM == wordIndex) {
					setPageCurlView(1);
					
					displayResultDelay(delayTime);
				}else{
					setPageCurlView(0);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							reset();
						}
					}, delayTime);
				}

			}else {
				setResultWord(WRONG);
				showResult(false, btChoice4Words);
			}
			break;
			
		case R.id.bt_next_listening:
			currentTime = System.currentTimeMillis();
			// Taps within 500 ms of the previous tap are dropped, and lastTime moves even on a
			// dropped tap: taps at 0, 300 and 700 ms run only the first, since each later one is
			// under 500 ms after the tap before it.
			if(currentTime - lastTime < 500) {
				lastTime = currentTime;
				break;
			}else {
				lastTime = currentTime;
			}
			// Next before answering skips the question without recording it or raising wordIndex;
			// once wordIndex has reached RESULTNUM it opens the result screen instead.
			if(wordIndex < Constant.RESULTNUM) {
				setPageCurlView(0);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						reset();
					}
				}, delayTime);
			}else {
				setPageCurlView(1);
				
				displayResultDelay(delayTime);
			}
			break;
			
		case R.id.bt_next_result:
			setPageCurlView(0);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					resetAll();
				}
			}, delayTime);
			break;
		
		// Each review case toggles row n's tag between "true" and "false", swaps the heart image
		// and writes "1" or "0" for that row's word at once; row n reads tenWordsData entry n-1,
		// and only rows 1 to 6 have a case.
		case R.id.bt1_review_result:
			isReview = btReviews[0].getTag().toString();
			String nativeWord = tenWordsData.get(0).get("nativeWord").toString();
			if(isReview.equals("true")) {
				btReviews[0].setTag("false");
				btReviews[0].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord);
			}else {
				btReviews[0].setTag("true");
				btReviews[0].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord);
			}
			break;
			
		case R.id.bt2_review_result:
			isReview = btReviews[1].getTag().toString();
			String nativeWord1 = tenWordsData.get(1).get("nativeWord").toString();
			if(isReview.equals("true")) {
				btReviews[1].setTag("false");
				btReviews[1].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord1);
			}else {
				btReviews[1].setTag("true");
				btReviews[1].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord1);
			}
			break;
			
		case R.id.bt3_review_result:
			isReview = btReviews[2].getTag().toString();
			String nativeWord2 = tenWordsData.get(2).get("nativeWord").toString();
			if(isReview.equals("true")) {
				btReviews[2].setTag("false");
				btReviews[2].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord2);
			}else {
				btReviews[2].setTag("true");
				btReviews[2].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord2);
			}
			break;
			
		case R.id.bt4_review_result:
			// Rows 4 to 6 read the tag into a local instead of isReview, so the shared field keeps
			// its previous value.
			String isReview3 = btReviews[3].getTag().toString();
			String nativeWord3 = tenWordsData.get(3).get("nativeWord").toString();
			if(isReview3.equals("true")) {
				btReviews[3].setTag("false");
				btReviews[3].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord3);
			}else {
				btReviews[3].setTag("true");
				btReviews[3].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord3);
			}
			break;
			
		case R.id.bt5_review_result:
			String isReview4 = btReviews[4].getTag().toString();
			String nativeWord4 = tenWordsData.get(4).get("nativeWord").toString();
			if(isReview4.equals("true")) {
				btReviews[4].setTag("false");
				btReviews[4].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord4);
			}else {
				btReviews[4].setTag("true");
				btReviews[4].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord4);
			}
			break;
			
		case R.id.bt6_review_result:
			String isReview5 = btReviews[5].getTag().toString();
			String nativeWord5 = tenWordsData.get(5).get("nativeWord").toString();
			if(isReview5.equals("true")) {
				btReviews[5].setTag("false");
				btReviews[5].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord5);
			}else {
				btReviews[5].setTag("true");
				btReviews[5].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord5);
			}
			break;
			
	

		}
	}

}
