/*
 * Runs a multiple-choice vocabulary quiz. A native word is shown, and the learner picks its
 * English meaning from four buttons for Constant.RESULTNUM rounds. A result page then lists every
 * asked word, coloured right or wrong, with a star rating and heart toggles that mark words for
 * review. onCreate loads the category's words into mData, getFourData draws four distinct entries,
 * and init picks the answer position keyIndex and fills the buttons. onClick records each answer
 * in tenWordsData, then after a page-curl snapshot either reset builds the next round or
 * displayResult builds the result page; resetAll restarts everything.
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

public class MeaningActivity extends Activity implements View.OnClickListener {

	private TextView txtEnglishWord;
	private Button btChoice1Words;
	private Button btChoice2Words;
	private Button btChoice3Words;
	private Button btChoice4Words;
	private Button btSoundWords;
	private Button btNextWords;
	private TextView txtWordIndex;
	/**
	 * Indexed by result row, bound by getViewOfResult and filled by setDataToView from the
	 * matching tenWordsData entry.
	 */
	private TextView[] txtEnglishResult;
	private TextView[] txtNativeResult;

	private Button btNextResult;
	private LinearLayout llBackMeaning;
	private Button[] btReviews;
	private ImageView ivStar;

	private Bundle bundle;
	private int categoryId;
	private DataEncapsulation dataEncapsulation;
	private List<Map<String, Object>> mData = null;
	/**
	 * Number of questions answered so far; each choice click raises it once, because showResult
	 * then disables all four choices until the next round.
	 */
	private int wordIndex = 0;
	/**
	 * The four candidate entries for the current question; position i is shown on
	 * btChoicesWords[i].
	 */
	private ArrayList<Map<String, Object>> fourDataShow;
	/**
	 * One copied entry per answered question, in order, each carrying a "result" of "true" or
	 * "false".
	 */
	private ArrayList<Map<String, Object>> tenWordsData;
	private Mp3Player mp3Player = null;
	/**
	 * Position 0 to 3 in fourDataShow and btChoicesWords of the correct answer.
	 */
	private int keyIndex;
	private String isReview = new String();
	private int rightCount = 0;
	private static final int RIGHT = 1;
	private static final int WRONG = 0;
	private Message message = null;
	private LinearLayout meaningBackLayout;
	private RelativeLayout resultBack;

	/**
	 * Time of the previous next-button click, used by onClick to drop clicks under 500 ms apart.
	 */
	private long lastTime = 0;
	private long currentTime = 0;
	private CantoneseApp cantoneseApp;

	/**
	 * Message code handled by handler, which writes every row's heart state to the database.
	 */
	private static final int UPDATE_REVIEW = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meaning_model);

		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		// Gives a string such as "320*480", which init compares to choose the button text indent.
		windowSize = displaysMetrics.widthPixels + "*"
				+ displaysMetrics.heightPixels;

		// Must run before init, since init and resetBtChoices use btChoicesWords built here.
		displayWordsAct();

		// Requires an extras bundle carrying the category under "id"; with no extras getExtras
		// returns null and the next line throws.
		bundle = getIntent().getExtras();

		categoryId = bundle.getInt("id");

		dataEncapsulation = new DataEncapsulation(this);

		mData = new ArrayList<Map<String, Object>>();
		tenWordsData = new ArrayList<Map<String, Object>>();
		mData = dataEncapsulation.getDataForStudylist(mData, categoryId);

		mp3Player = new Mp3Player(getApplicationContext());

		cantoneseApp = (CantoneseApp) getApplication();

		// Needs mData to hold at least four entries: getFourData loops until it has four distinct
		// indices, and nextInt throws on zero.
		getFourData();
		init();
	}

	private String windowSize;

	/**
	 * Binds the views of meaning_model and sets their listeners. It is called again after every
	 * setContentView of that layout, because the old references point to views no longer shown.
	 */
	public void displayWordsAct() {

		txtWordIndex = (TextView) findViewById(R.id.txt_index_meaning);
		txtEnglishWord = (TextView) findViewById(R.id.txt_native_meaning);
		btChoice1Words = (Button) findViewById(R.id.bt_choice1_meaning);
		btChoice2Words = (Button) findViewById(R.id.bt_choice2_meaning);
		btChoice3Words = (Button) findViewById(R.id.bt_choice3_meaning);
		btChoice4Words = (Button) findViewById(R.id.bt_choice4_meaning);
		btSoundWords = (Button) findViewById(R.id.bt_sound_meaning);
		btNextWords = (Button) findViewById(R.id.bt_next_meaning);
		llBackMeaning = (LinearLayout) findViewById(R.id.ll_back_meaning);
		meaningBackLayout = (LinearLayout) findViewById(R.id.meaning_back);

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

	private PageCurlView pageCurlView;

	/**
	 * Waits 100 ms so that the colours showResult just set are drawn before the screen is
	 * captured. flag is 0 before the next question and 1 before the result page.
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
	 * Stores the snapshot in cantoneseApp.currentBitmap, then replaces the whole content view with
	 * the curl. The quiz view fields stay stale until reset, resetAll or displayResult inflates a
	 * layout again.
	 */
	public void setPageCurlViewDelay(int flag) {
		cantoneseApp.currentBitmap = changeViewToBitmap();
		pageCurlView = new PageCurlView(this);
		pageCurlView.addPage(flag,
				BitmapFactory.decodeResource(getResources(), R.drawable.meaning));
		setContentView(pageCurlView);
		pageCurlView.doPageCurl();
	}

	/**
	 * Returns 0 to maxNum - 1, and maxNum must be positive. nextInt already stays below maxNum, so
	 * the modulo leaves the value unchanged; for example, maxNum 4 yields 0 to 3.
	 */
	private int getIntRandom(int maxNum) {
		Random random = new Random();
		int randomNum = random.nextInt(maxNum) % (maxNum + 1);

		return randomNum;
	}

	/**
	 * Draws random mData indices and skips repeats until four are distinct. For example, draws 7,
	 * 2, 7, 5, 0 keep the entries at 7, 2, 5 and 0. The keyIndex set here is an mData index; init
	 * replaces it with a position before anything reads it.
	 */
	private void getFourData() {
		int dataNum = mData.size();
		int randomNum = 0;
		fourDataShow = new ArrayList<Map<String, Object>>();
		List<Integer> randomNums = new ArrayList<Integer>();
		while (false == (randomNums.size() == 4)) {
			randomNum = getIntRandom(dataNum);
			if (false == randomNums.contains(randomNum)) {
				randomNums.add(randomNum);
				fourDataShow.add(mData.get(randomNum));
			}
		}
		keyIndex = randomNum;
	}

	/**
	 * Does nothing past RESULTNUM questions. The answer is a random position among the four, and
	 * the button at that position shows the matching English word, because buttons follow
	 * fourDataShow order.
	 */
	public void init() {
		enableBtClick();
		resetBtChoices();
		if (wordIndex < Constant.RESULTNUM) {
			keyIndex = getIntRandom(fourDataShow.size());
			String nativeWord = fourDataShow.get(keyIndex).get("nativeWord")
					.toString();

			String[] fourChoices = new String[4];
			for (int i = 0; i < fourChoices.length; i++) {
				// Uses a shorter indent on 320 by 480 screens so the text fits the narrower
				// buttons.
				if (windowSize.equals("320*480")) {
					fourChoices[i] = "\t\t"
							+ fourDataShow.get(i).get("EnglishWord").toString();
				} else {
					fourChoices[i] = "\t\t\t "
							+ fourDataShow.get(i).get("EnglishWord").toString();
				}
			}
			// For example, with wordIndex 2 the label reads "3 out of " followed by RESULTNUM.
			String indexWordStr = (wordIndex + 1) + " out of " + Constant.RESULTNUM;

			txtWordIndex.setText(indexWordStr);
			txtEnglishWord.setText(nativeWord);

			for (int i = 0; i < btChoicesWords.length; i++) {
				btChoicesWords[i].setText(fourChoices[i]);
			}
		}

	}

	/**
	 * Undoes the green and red marks that showResult left on the previous question.
	 */
	public void resetBtChoices() {
		for (int i = 0; i < btChoicesWords.length; i++) {
			btChoicesWords[i].setBackgroundResource(R.drawable.grey);
			btChoicesWords[i].setTextColor(getResources().getColor(R.color.grey));
		}
	}

	/**
	 * Clears the counters and the answer history for a new quiz, then rebuilds the question screen
	 * as reset does. The fade's end listener makes the next button clickable.
	 */
	public void resetAll() {
		wordIndex = 0;
		keyIndex = 0;
		tenWordsData.clear();
		rightCount = 0;
		setContentView(R.layout.meaning_model);

		displayWordsAct();
		getFourData();
		init();
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btNextWords.setClickable(true);

			}
		});
		aa.setDuration(250);
		meaningBackLayout.startAnimation(aa);
	}

	/**
	 * Keeps wordIndex and the history. The next button stays unclickable until the 250 ms fade
	 * ends, so a quick tap cannot start another curl while the screen fades in.
	 */
	public void reset() {
		setContentView(R.layout.meaning_model);
		displayWordsAct();

		btNextWords.setClickable(false);
		getFourData();
		init();
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		aa.setDuration(250);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btNextWords.setClickable(true);

			}
		});
		meaningBackLayout.startAnimation(aa);
	}

	/**
	 * Captures the window's decor view and crops off the status bar. For example, a 480-pixel-high
	 * display with frame.top 25 gives a 455-row bitmap starting at row 25.
	 */
	public Bitmap changeViewToBitmap() {
		View cv = getWindow().getDecorView();
		cv.setDrawingCacheEnabled(true);
		cv.buildDrawingCache();
		Bitmap b1 = cv.getDrawingCache();

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// Crop off the status bar area
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
				- statusBarHeight);

		// The crop is taken before the cache is disabled and destroyed, since b1 is the cache's
		// own bitmap.
		cv.setDrawingCacheEnabled(false);
		cv.destroyDrawingCache();
		return b;
	}

	/**
	 * Disables all choices so each question takes one answer. On a right answer the next button is
	 * also disabled, since onClick already schedules the curl. On a wrong answer it stays usable,
	 * because the learner must advance by hand after seeing the correct button in green with blue
	 * text.
	 */
	public void showResult(boolean result, Button btChoice) {
		disableBtClick();
		if (result == true) {
			// the curl and the next question or the result follow by themselves
			btNextWords.setClickable(false);
			btChoice.setBackgroundResource(R.drawable.green);
			btChoicesWords[keyIndex].setTextColor(getResources().getColor(
					R.color.forestgreen));

			mp3Player.play("right");
		} else {
			btChoice.setBackgroundResource(R.drawable.red);
			btChoice.setTextColor(Color.RED);

			mp3Player.play("wrong");
			btChoicesWords[keyIndex].setBackgroundResource(R.drawable.green);
			btChoicesWords[keyIndex].setTextColor(Color.BLUE);
		}
	}

	private Button[] btChoicesWords;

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

	public void setResultWord(int rightOrWrong) {
		// Records the word that was asked, not the one clicked. The map is copied so that "result"
		// is not written into the entry shared with mData, where a later answer would replace it.
		Map<String, Object> wordMap = new HashMap<String, Object>(fourDataShow.get(keyIndex));
		if (RIGHT == rightOrWrong) {
			rightCount++;
			wordMap.put("result", "true");
		} else {
			wordMap.put("result", "false");
		}
		tenWordsData.add(wordMap);
	}

	/**
	 * Inflates the result page and binds RESULTNUM rows. If any lookup or cast throws, for example
	 * setOnClickListener on an id missing from the layout, it logs and returns false.
	 */
	public boolean getViewOfResult() {
		try {
			setContentView(R.layout.result);

			txtEnglishResult = new TextView[Constant.RESULTNUM];
			txtNativeResult = new TextView[Constant.RESULTNUM];
			btReviews = new Button[Constant.RESULTNUM];
			int idTxtNative = R.id.txt11_nativeword_result;
			int idTxtEng = R.id.txt12_engword_result;
			int idBtReview = R.id.bt1_review_result;
			for (int i = 0; i < Constant.RESULTNUM; i++) {
				txtNativeResult[i] = (TextView) findViewById(idTxtNative);
				txtEnglishResult[i] = (TextView) findViewById(idTxtEng);
				btReviews[i] = (Button) findViewById(idBtReview);
				btReviews[i].setOnClickListener(this);
				// Relies on each row's native text, English text and review button ids lying three
				// apart in that order, so adding 3 reaches the next row.
				idTxtNative += 3;
				idTxtEng += 3;
				idBtReview += 3;
			}
			resultBack = (RelativeLayout) findViewById(R.id.resultback);
			ivStar = (ImageView) findViewById(R.id.iv_star_result);
			btNextResult = (Button) findViewById(R.id.bt_next_result);
			btNextResult.setOnClickListener(this);

			return true;
		} catch (Exception e) {
			Log.i("getViewOfResult", "false");
			return false;
		}
	}

	/**
	 * Fills one row per entry in tenWordsData; rows past its size keep the layout's defaults.
	 * Right answers show in forest green and wrong ones in red.
	 */
	public void setDataToView() {
		String nativeStr = new String();
		String englishStr = new String();
		String answerFlag = new String();
		for (int i = 0; i < tenWordsData.size(); i++) {
			nativeStr = tenWordsData.get(i).get("nativeWord").toString();
			englishStr = tenWordsData.get(i).get("EnglishWord").toString();

			answerFlag = tenWordsData.get(i).get("result").toString();

			// A database value of "1" marks the word for review. The tag set below holds that
			// state as "true" or "false", and the heart clicks in onClick flip it.
			isReview = dataEncapsulation.getDataForReview(nativeStr);

			txtNativeResult[i].setText(nativeStr);
			txtEnglishResult[i].setText(englishStr);

			if (answerFlag.equals("true")) {
				txtNativeResult[i].setTextColor(getResources().getColor(
						R.color.forestgreen));
				txtEnglishResult[i].setTextColor(getResources().getColor(
						R.color.forestgreen));
			} else {
				txtNativeResult[i].setTextColor(android.graphics.Color.RED);
				txtEnglishResult[i].setTextColor(android.graphics.Color.RED);
			}
			if (isReview.equals("1")) {
				btReviews[i].setBackgroundResource(R.drawable.redheart);
				btReviews[i].setTag("true");
			} else {
				btReviews[i].setTag("false");
			}
			// Star thresholds: 0 or 1 right gives star1, 2 gives star2, 3 gives star3, 4 gives
			// star4, and 5 or more gives star5. For example, 3 right shows star3 and plays
			// "keepontrying".
			if (rightCount <= 1) {
				ivStar.setBackgroundResource(R.drawable.star1);
				mp3Player.play("keepontrying");
			} else if (rightCount <= 2) {
				ivStar.setBackgroundResource(R.drawable.star2);
				mp3Player.play("keepontrying");
			} else if (rightCount <= 3) {
				ivStar.setBackgroundResource(R.drawable.star3);
				mp3Player.play("keepontrying");
			} else if (rightCount <= 4) {
				ivStar.setBackgroundResource(R.drawable.star4);
				mp3Player.play("youaregood");
			} else {
				ivStar.setBackgroundResource(R.drawable.star5);
				mp3Player.play("goodjob");
			}
			AlphaAnimation aa3 = new AlphaAnimation(0, 1);
			aa3.setDuration(250);
			resultBack.startAnimation(aa3);
		}
	}

	/**
	 * A delay of 0 shows the result at once; any other value posts it that many milliseconds
	 * later.
	 */
	public void displayResultDelay(int delayTime) {
		if (delayTime != 0) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					displayResult();
				}
			}, delayTime);
		} else {
			displayResult();
		}
	}

	public void displayResult() {
		getViewOfResult();
		setDataToView();
	}

	/**
	 * The four choice cases differ only in their position. wordIndex rises before the check, so on
	 * the last question it equals RESULTNUM. A right answer curls with flag 1 to the result page
	 * on the last question, otherwise with flag 0 to reset. A wrong answer only records and
	 * highlights, leaving the next button to advance.
	 */
	public void onClick(View v) {
		int delayTime = Constant.PAGECURL_DELAYTIME;
		switch (v.getId()) {
		case R.id.bt_choice1_meaning:
			wordIndex++;
			if (keyIndex == 0) {
				setResultWord(RIGHT);
				showResult(true, btChoice1Words);
				if (Constant.RESULTNUM == wordIndex) {
					setPageCurlView(1);
					displayResultDelay(delayTime);
				} else {
					setPageCurlView(0);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							reset();
						}
					}, delayTime);
				}
			} else {
				setResultWord(WRONG);
				showResult(false, btChoice1Words);
			}
			break;
		case R.id.bt_choice2_meaning:
			wordIndex++;
			if (1 == keyIndex) {
				setResultWord(RIGHT);
				showResult(true, btChoice2Words);
				if (Constant.RESULTNUM == wordIndex) {
					setPageCurlView(1);
					displayResultDelay(delayTime);
				} else {
					setPageCurlView(0);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							reset();
						}
					}, delayTime);
				}

			} else {
				setResultWord(WRONG);
				showResult(false, btChoice2Words);

			}
			break;
		case R.id.bt_choice3_meaning:
			wordIndex++;
			if (2 == keyIndex) {
				setResultWord(RIGHT);
				showResult(true, btChoice3Words);
				if (Constant.RESULTNUM == wordIndex) {
					setPageCurlView(1);
					displayResultDelay(delayTime);
				} else {
					setPageCurlView(0);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							reset();
						}
					}, delayTime);
				}
			} else {
				setResultWord(WRONG);
				showResult(false, btChoice3Words);
			}
			break;
		case R.id.bt_choice4_meaning:
			wordIndex++;
			if (3 == keyIndex) {
				setResultWord(RIGHT);
				showResult(true, btChoice4Words);
				if (Constant.RESULTNUM == wordIndex) {
					setPageCurlView(1);
					displayResultDelay(delayTime);
				} else {
					setPageCurlView(0);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							reset();
						}
					}, delayTime);
				}
			} else {
				setResultWord(WRONG);
				showResult(false, btChoice4Words);
			}
			break;
		// Plays the correct entry's audio. Any exception is dropped, for example the one from an
		// entry with no "audioName".
		case R.id.bt_sound_meaning:
			try {
				String soundFile = fourDataShow.get(keyIndex).get("audioName")
						.toString();
				mp3Player.play(soundFile);
			} catch (Exception e) {

			}
			break;
		case R.id.bt_next_meaning:

			// Clicks less than 500 ms after the previous one are ignored but still move lastTime,
			// so steady rapid tapping stays ignored. For example, taps at 0, 300 and 900 ms are
			// accepted, ignored and accepted.
			currentTime = System.currentTimeMillis();
			// Ignore clicks that come too quickly after the previous one
			if (((currentTime - lastTime) < 500)) {
				lastTime = currentTime;
			} else {
				lastTime = currentTime;

				// Reached when a wrong answer left the learner waiting; after the last question it
				// goes to the result page instead.
				if (wordIndex < Constant.RESULTNUM) {
					setPageCurlView(0);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							reset();
						}
					}, delayTime);
				} else {
					setPageCurlView(1);
					displayResultDelay(delayTime);
				}

			}
			break;
		// Each review case flips its row's tag and heart image and writes "0" or "1" for that
		// row's native word. Row i matches tenWordsData entry i.
		case R.id.bt1_review_result:

			isReview = btReviews[0].getTag().toString();
			String nativeWord = tenWordsData.get(0).get("nativeWord")
					.toString();
			if (isReview.equals("true")) {
				btReviews[0].setTag("false");
				btReviews[0].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord);
			} else {

				btReviews[0].setTag("true");
				btReviews[0].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord);
			}
			break;
		case R.id.bt2_review_result:

			isReview = btReviews[1].getTag().toString();
			String nativeWord2 = tenWordsData.get(1).get("nativeWord")
					.toString();
			if (isReview.equals("true")) {
				btReviews[1].setTag("false");
				btReviews[1].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord2);
			} else {

				btReviews[1].setTag("true");
				btReviews[1].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord2);
			}

			break;
		case R.id.bt3_review_result:

			isReview = btReviews[2].getTag().toString();
			String nativeWord3 = tenWordsData.get(2).get("nativeWord")
					.toString();
			if (isReview.equals("true")) {
				btReviews[2].setTag("false");
				btReviews[2].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord3);
			} else {

				btReviews[2].setTag("true");
				btReviews[2].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord3);
			}

			break;
		case R.id.bt4_review_result:

			String isReview4 = btReviews[3].getTag().toString();
			String nativeWord4 = tenWordsData.get(3).get("nativeWord")
					.toString();
			if (isReview4.equals("true")) {
				btReviews[3].setTag("false");
				btReviews[3].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord4);
			} else {

				btReviews[3].setTag("true");
				btReviews[3].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord4);
			}

			break;
		case R.id.bt5_review_result:

			String isReview5 = btReviews[4].getTag().toString();
			String nativeWord5 = tenWordsData.get(4).get("nativeWord")
					.toString();
			if (isReview5.equals("true")) {
				btReviews[4].setTag("false");
				btReviews[4].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord5);
			} else {

				btReviews[4].setTag("true");
				btReviews[4].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord5);
			}

			break;
		case R.id.bt6_review_result:

			String isReview6 = btReviews[5].getTag().toString();
			String nativeWord6 = tenWordsData.get(5).get("nativeWord")
					.toString();
			if (isReview6.equals("true")) {
				btReviews[5].setTag("false");
				btReviews[5].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord6);
			} else {

				btReviews[5].setTag("true");
				btReviews[5].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord6);
			}

			break;
		// Curls away the result page and, after the curl delay, starts a fresh quiz through
		// resetAll.
		case R.id.bt_next_result:
			setPageCurlView(0);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					resetAll();
				}
			}, delayTime);
		}
	}

	/**
	 * On UPDATE_REVIEW, writes every row's current tag state to the database. Any failure is
	 * logged and stops the loop, leaving the remaining rows unwritten.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case UPDATE_REVIEW:
				try {
					String nativeWord = new String();
					for (int i = 0; i < btReviews.length; i++) {
						isReview = btReviews[i].getTag().toString();
						nativeWord = tenWordsData.get(i).get("nativeWord")
								.toString();
						if (isReview.equals("true")) {
							dataEncapsulation.updateForReview("1", nativeWord);
						} else {
							dataEncapsulation.updateForReview("0", nativeWord);
						}
					}
				} catch (Exception e) {
					Log.i("UpdateReview", "false");
				}
				break;
			}
		}
	};

}
