/*
 * Runs a flash-card drill over the words of one category, whose id comes from the launching
 * intent's extras. The word list is loaded once in onCreate, and wordIndex picks the current card.
 * init shows a card's native word with a slide-in. Tapping the card runs displayMean, which flips
 * it to show the English word and reveals the right and wrong buttons; right moves to the next
 * card and wrong re-shows the same one.
 */
package com.obtelin.learnarabic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.obtelin.learnarabic.R;
import com.obtelin.learnarabic.db.DataEncapsulation;
import com.obtelin.learnarabic.media.Mp3Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlashCardsActivity extends Activity implements View.OnClickListener {
	private List<Map<String, Object>> mData = null;
	private Button btImageCards, btSoundCards, btRightCards, btWrongCards;
	private TextView txtTitleCards, txtTipCards;
	/**
	 * wordNum is the size of mData; wordIndex is zero-based into mData.
	 */
	private int categoryId, wordNum;
	private Bundle bundle;
	private int wordIndex;
	private DataEncapsulation dataEncapsulation;
	private Mp3Player mp3Player;

	public FlashCardsActivity() {
		wordNum = 0;
		wordIndex = 0;
		mp3Player = null;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flashcards_model);

		txtTitleCards = (TextView) findViewById(R.id.txt_title_flashcard);
		txtTipCards = (TextView) findViewById(R.id.txt_tip_flashcards);
		btImageCards = (Button) findViewById(R.id.bt_imagecard_flashcards);
		btSoundCards = (Button) findViewById(R.id.bt_sound_flashcards);
		btRightCards = (Button) findViewById(R.id.bt_right_flashcards);
		btWrongCards = (Button) findViewById(R.id.bt_wrong_flashcards);

		btImageCards.setOnClickListener(this);
		btRightCards.setOnClickListener(this);
		btWrongCards.setOnClickListener(this);
		btSoundCards.setOnClickListener(this);

		bundle = this.getIntent().getExtras();
		// The launching intent must carry an int extra "id".
		categoryId = bundle.getInt("id");
		dataEncapsulation = new DataEncapsulation(this);
		mData = new ArrayList<Map<String, Object>>();
		// The returned list replaces the empty one passed in, and init needs at least one entry,
		// since it reads mData.get(wordIndex).
		mData = dataEncapsulation.getDataForStudylist(mData, categoryId);
		wordNum = mData.size();
		mp3Player = new Mp3Player(getApplicationContext());
		init();
	}

	public void init() {
		String nativeWord = mData.get(wordIndex).get("nativeWord").toString();

		AnimationSet nextAnimation = new AnimationSet(true);
		// Slides the card in from one full width of itself to the right to its resting place,
		// taking 600 ms.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(600);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// Re-enables tapping, which displayMean turns off when the flip starts, so a card
				// can't be flipped again mid-animation.
				btImageCards.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		nextAnimation.addAnimation(ta);

		btRightCards.setVisibility(Button.INVISIBLE);
		btWrongCards.setVisibility(Button.INVISIBLE);

		// For example, wordIndex 0 with 10 words gives "1 out of 10".
		String titleString = (wordIndex + 1) + " out of " + wordNum;
		txtTipCards.setText(R.string.flashcard_tip);
		txtTitleCards.setText(titleString);
		btImageCards.setTextSize(25.0f);
		btImageCards.setText(nativeWord);
		btImageCards.startAnimation(nextAnimation);

	}

	public void displayMean() {

		Animation animHide = AnimationUtils.loadAnimation(this, R.anim.back_scale);
		// The hide animation runs first; the text swap and the show animation start only in
		// onAnimationEnd, so the new text appears as the card grows back.
		animHide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				btImageCards.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation animShow = AnimationUtils.loadAnimation(
						FlashCardsActivity.this, R.anim.front_scale);
				btImageCards.startAnimation(animShow);
				String nativeWord = mData.get(wordIndex).get("nativeWord")
						.toString();
				String englishWord = mData.get(wordIndex).get("EnglishWord")
						.toString();
				// Puts the English word on top and the native word below, separated by blank
				// lines.
				String wordAndMean = englishWord + "\n" + "\n" + "\n"
						+ nativeWord;
				btImageCards.setTextSize(20.0f);
				btImageCards.setText(wordAndMean);
				btRightCards.setVisibility(Button.VISIBLE);
				btWrongCards.setVisibility(Button.VISIBLE);
				txtTipCards.setText(R.string.flashcard_tip2);
			}
		});
		btImageCards.startAnimation(animHide);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_imagecard_flashcards:
			displayMean();
			break;

		case R.id.bt_sound_flashcards:
			// Any exception, such as a missing "audioName" entry or a playback error, is
			// swallowed, so the card stays usable.
			try {
				String soundFile = mData.get(wordIndex).get("audioName").toString();
				mp3Player.play(soundFile);
			} catch (Exception e) {
				// playback failures are ignored
			}

			break;

		case R.id.bt_right_flashcards:
			// With 10 words, index 9 is the last card; right there leaves wordIndex unchanged and
			// shows the final tip instead.
			if (wordIndex < wordNum - 1) {
				wordIndex++;
				init();
			} else
				txtTipCards.setText(R.string.flascard_tip3);
			break;

		case R.id.bt_wrong_flashcards:
			// Replays the current card from its native side without advancing wordIndex.
			init();
			break;
		}
	}

}
