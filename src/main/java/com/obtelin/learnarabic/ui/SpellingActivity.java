/*
 * Runs a spelling game: each turn picks a random word from the category given in the intent's "id"
 * extra, hides its native text behind stars, and scatters its letters over sixteen buttons padded
 * with letters from other words. Taps are checked in order against nextWord, and each finished
 * word goes into tenWordsData. After Constant.RESULTNUM finished words, a result screen lists them
 * with heart buttons that write a review flag through DataEncapsulation. Every screen change first
 * captures the window into the application object and plays a page curl, then inflates a layout
 * again, so every view field must be looked up again after each setContentView.
 */
package com.obtelin.learnarabic.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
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

public class SpellingActivity extends Activity implements View.OnClickListener {

	// Activity[this]需要的变量
	private DataEncapsulation dataEncapsulation = null;
	/**
	 * Word rows for the category, read by the keys "EnglishWord", "nativeWord" and "audioName".
	 */
	private List<Map<String, Object>> mData = null;
	/**
	 * Count of words finished in the current round; resetAll sets it back to zero.
	 */
	private int wordIndex = 0;
	private int keyIndex = 0;
	/**
	 * Words finished this round, in order; result row i and review button i both read entry i.
	 */
	private ArrayList<Map<String, Object>> tenWordsData = null;
	/**
	 * Row of the current word. It is the same map object held in mData, so the "result" key put on
	 * it also stays on that mData entry.
	 */
	private Map<String, Object> keyWord = null;

	// Spelling主界面需要的变量
	private TextView txtWordIndex = null;
	private TextView txtEnglishWord = null;
	private TextView txtNativeWord = null;
	private ImageView ivStar = null;
	private RelativeLayout spellingBackLayout = null;
	private RelativeLayout rlBackSpelling = null;
	private RelativeLayout resultBack = null;
	private Button btNextSpelling = null;
	private Button btSoundSpelling = null;
	private Button btNextResult = null;
	private Button[] btsLetter = null;
	/**
	 * Position in keyNativeWord of the next letter to spell; initNativeTxt reveals every character
	 * before it.
	 */
	private int currentIndex = 0;
	// 下一页按钮的点击时间记录，用于限制点击间隔
	private long lastTime = 0;
	private long currentTime = 0;

	// Result界面需要的变量
	private TextView[] txtNativeResult = null;
	private TextView[] txtEnglishResult = null;
	private Button[] btReviews = null;
	private PageCurlView pageCurlView = null;
	// 记录Review需要的字段
	private String keyNativeWord = null;
	/**
	 * Holds a review flag as text: from the database it is "1" or not, and from a button tag it is
	 * "true" or "false".
	 */
	private String isReview = null;
	/**
	 * The single character that the next tapped button must show to count as correct.
	 */
	private String nextWord = null;
	// 播放mp3需要的变量
	private Mp3Player mp3Player = null;
	// 记录上一个界面传来的id
	private Bundle bundle = null;
	private int categoryId;

	// 应用实例，保存翻页用的截图
	private CantoneseApp cantoneseApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spelling_model);
		initSpellingLayout();
		bundle = this.getIntent().getExtras();
		categoryId = bundle.getInt("id");
		dataEncapsulation = new DataEncapsulation(this);
		mData = new ArrayList<Map<String, Object>>();
		tenWordsData = new ArrayList<Map<String, Object>>();
		keyWord = new HashMap<String, Object>();
		mData = dataEncapsulation.getDataForStudylist(mData, categoryId);
		mp3Player = new Mp3Player(getApplicationContext());
		keyNativeWord = new String();
		nextWord = new String();
		// 获得应用唯一实例
		cantoneseApp = (CantoneseApp) getApplication();
		// initAllTxt must run before setBtsLetter, because setBtsLetter lays out the letters of
		// the keyNativeWord chosen there.
		initAllTxt();
		setBtsLetter();
	}

	/***
	 * 形参为随机数范围
	 */
	private int getIntRandom(int randomNum) {
		int getRandom = 0;
		Random r = new Random();
		// nextInt returns 0 to randomNum-1 and throws IllegalArgumentException when randomNum is
		// zero or less. The modulo by randomNum+1 below therefore leaves the value unchanged.
		getRandom = r.nextInt(randomNum);
		getRandom = getRandom % (randomNum + 1);
		return getRandom;
	}

	/***
	 * 初始化Spelling的UI
	 */
	public boolean initSpellingLayout() {
		try {
			txtWordIndex = (TextView) findViewById(R.id.txt_index_spelling);
			txtEnglishWord = (TextView) findViewById(R.id.txt_englishword_spelling);
			txtNativeWord = (TextView) findViewById(R.id.txt_nativeword_spelling);
			btNextSpelling = (Button) findViewById(R.id.bt_next_spelling);
			btSoundSpelling = (Button) findViewById(R.id.bt_sound_spelling);
			rlBackSpelling = (RelativeLayout) findViewById(R.id.rl_spelling_bts);
			spellingBackLayout = (RelativeLayout) findViewById(R.id.rl_spelling_back);
			// Assumes bt_00_spelling through bt_15_spelling have consecutive resource ids, since
			// each button is found by adding one to the previous id.
			btsLetter = new Button[16];
			int i = 0;
			int idBtsLetter = R.id.bt_00_spelling;
			for (i = 0; i < btsLetter.length; i++) {
				btsLetter[i] = (Button) findViewById(idBtsLetter);
				idBtsLetter++;
			}
			btNextSpelling.setOnClickListener(this);
			btSoundSpelling.setOnClickListener(this);
			for (i = 0; i < btsLetter.length; i++) {
				btsLetter[i].setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/***
	 * 设置翻页效果的外部方法
	 */
	public void setPageCurlView(final int flag) {
		// The screenshot and curl run 100 ms after this call. In onClick this comes on top of the
		// 210 ms post, so they happen about 310 ms after the last letter is tapped.
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				setPageCurlViewDelay(flag);
			}
		}, 100);
	}

	public void setPageCurlViewDelay(int flag) {
		// 将当前View存为Bitmap
		cantoneseApp.currentBitmap = changeViewToBitmap();
		pageCurlView = new PageCurlView(SpellingActivity.this);
		pageCurlView.addPage(flag,
				BitmapFactory.decodeResource(getResources(), R.drawable.spelling));
		// Replaces the spelling layout, so the old view fields point at detached views until reset
		// or resetAll inflates spelling_model again and finds them again.
		setContentView(pageCurlView);
		pageCurlView.doPageCurl();
	}

	/***
	 * 将所有的bt设置为可视
	 */
	public void setBtsVisible() {
		for (int i = 0; i < btsLetter.length; i++) {
			btsLetter[i].setVisibility(View.VISIBLE);
			btsLetter[i].setClickable(true);
		}
	}

	/***
	 * 主界面数据区域 英文词和中文词
	 */
	public void initAllTxt() {
		currentIndex = 0;
		String englishWord = null;
		String indexWordStr = null;
		// Does nothing once the round is full, leaving the texts and keyNativeWord as they were.
		if (wordIndex < Constant.RESULTNUM) {
			// Draws again until the trimmed native text has at most 16 characters, so that its
			// letters, with punctuation stripped, fit on the sixteen buttons. If a category holds
			// only longer words, this loop keeps drawing.
			do {
				keyIndex = getIntRandom(mData.size());
				keyWord = mData.get(keyIndex);
				englishWord = keyWord.get("EnglishWord").toString();
				// For example, with wordIndex 2 the label reads "3 out of " followed by
				// Constant.RESULTNUM.
				indexWordStr = (wordIndex + 1) + " out of " + Constant.RESULTNUM;
				keyNativeWord = keyWord.get("nativeWord").toString().trim();
			} while (keyNativeWord.length() > 16);
			// Punctuation at the start is shown and never tapped, as onClick skips it after a letter.
			while (currentIndex < keyNativeWord.length()
					&& isCharSymbol(keyNativeWord.charAt(currentIndex))) {
				currentIndex++;
			}

			txtWordIndex.setText(indexWordStr);
			txtEnglishWord.setText(englishWord);
			txtNativeWord.setText(initNativeTxt(keyNativeWord, currentIndex));
		}
	}

	/***
	 * 判断是否为标点符号
	 */
	private boolean isCharSymbol(char tempStr) {
		// stringTrip removes this same set of fifteen characters. Both must stay in step, or a
		// character shown from the start would still need a button, or the reverse.
		if (tempStr == ' ' || tempStr == '\'' || tempStr == '.'
				|| tempStr == ',' || tempStr == '-' || tempStr == '?'
				|| tempStr == '。' || tempStr == '？' || tempStr == '！'
				|| tempStr == '[' || tempStr == ']' || tempStr == '`'
				|| tempStr == '(' || tempStr == ')' || tempStr == '\\') {
			return true;
		} else {
			return false;
		}
	}

	/***
	 * 初始化主界面的中文字段 中文词用*号代替 空格、','符号以及中文标点符号对齐
	 */
	public String initNativeTxt(String nativeWordStr, int index) {
		String starString = new String();
		// For example, "ab c" with index 1 gives "a* *": a is already spelled, the space is
		// punctuation, and b and c stay hidden.
		for (int i = 0; i < nativeWordStr.length(); i++) {
			if (i < index || isCharSymbol(nativeWordStr.charAt(i))) {
				// 中文标点一开始就显示
				starString = starString + nativeWordStr.charAt(i);
			} else {
				starString = starString + "*";
			}
		}
		return starString;
	}

	/***
	 * 删除字符串中的标点符号
	 */
	private String stringTrip(String str) {
		return str.replace(" ", "").replace(",", "").replace(".", "")
				.replace("'", "").replace("-", "").replace("?", "")
				.replace("。", "").replace("？", "").replace("！", "")
				.replace("[", "").replace("]", "").replace("`", "")
				.replace("(", "").replace(")", "").replace("\\", "");
	}

	/***
	 * 生成所有按钮的字符
	 */
	public void setBtsLetter() {
		List<Integer> randomNums = new ArrayList<Integer>();
		int index = 0;
		// Only letters need buttons: "a-b" becomes "ab", so two buttons are used and the hyphen is
		// shown from the start.
		String nativeWordTrip = stringTrip(keyNativeWord);
		// charAt(0) throws if the stripped text is empty, as with a word made only of punctuation.
		nextWord = String.valueOf(nativeWordTrip.charAt(0));
		// 按顺序随机生成正确字符串在bts中对应的位置
		while (randomNums.size() != nativeWordTrip.length()) {
			index = getIntRandom(btsLetter.length);
			if (!randomNums.contains(index)) {
				randomNums.add(index);
				btsLetter[index].setText(String.valueOf(nativeWordTrip
						.charAt(randomNums.size() - 1)));
			}
		}
		// 根据randomNums对其余bts进行随机赋值
		index = 0;
		// The remaining buttons show a random letter from a random word's stripped text and may
		// repeat the right letters. A tap on any button showing the expected character counts as
		// correct.
		for (int i = 0; i < btsLetter.length; i++) {
			if (!randomNums.contains(i)) {
				int randomNum = getIntRandom(mData.size());
				String randomNative = mData.get(randomNum).get("nativeWord")
						.toString();
				randomNative = stringTrip(randomNative);
				index = getIntRandom(randomNative.length());
				btsLetter[i].setText(String.valueOf(randomNative.charAt(index)));
			}
		}
	}

	/***
	 * 重置所有内容，重新开始一轮
	 */
	public void resetAll() {
		// Clears the round, setting the counters to zero and dropping the finished words, then
		// repeats the setup from onCreate on a fresh spelling layout.
		wordIndex = 0;
		keyIndex = 0;
		tenWordsData.clear();
		setContentView(R.layout.spelling_model);
		initSpellingLayout();
		initAllTxt();
		setBtsLetter();
		AlphaAnimation resetAllAlpha = new AlphaAnimation(0.0f, 1.0f);
		resetAllAlpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btNextSpelling.setClickable(true);
			}
		});
		resetAllAlpha.setDuration(250);
		// Next is made clickable again when the 250 ms fade-in ends.
		spellingBackLayout.startAnimation(resetAllAlpha);
	}

	/***
	 * 界面重置,恢复成初始界面
	 */
	public void reset() {
		setContentView(R.layout.spelling_model);
		initSpellingLayout();
		// 禁用下一页按钮
		btNextSpelling.setClickable(false);
		initAllTxt();
		setBtsLetter();
		final AlphaAnimation resultToStudy = new AlphaAnimation(0.0f, 1.0f);
		resultToStudy.setDuration(250);
		resultToStudy.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btNextSpelling.setClickable(true);
			}
		});
		spellingBackLayout.startAnimation(resultToStudy);
	}

	/***
	 * 将当前View存为Bitmap
	 */
	public Bitmap changeViewToBitmap() {
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		// 状态栏高度
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible frame gives the status bar height, which the copy skips. For
		// example, with a 50-pixel bar on a 1280-pixel-high display, the bitmap is 1230 pixels
		// high and starts at y 50.
		int statusBarHeight = rect.top;
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		Bitmap b = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height
				- statusBarHeight);
		view.destroyDrawingCache();
		return b;
	}

	/***
	 * 显示Result界面
	 */
	public boolean getViewOfResult() {
		try {
			// 界面设置为result
			setContentView(R.layout.result);
			// 初始化结果界面控件
			txtEnglishResult = new TextView[Constant.RESULTNUM];
			txtNativeResult = new TextView[Constant.RESULTNUM];
			btReviews = new Button[Constant.RESULTNUM];
			// The result layout's ids are taken to run in groups of three per row: native text,
			// English text, review button. Adding 3 to each id moves it to the next row.
			int idTxtNative = R.id.txt11_nativeword_result;
			int idTxtEng = R.id.txt12_engword_result;
			int idBtReview = R.id.bt1_review_result;
			for (int i = 0; i < Constant.RESULTNUM; i++) {
				txtNativeResult[i] = (TextView) findViewById(idTxtNative);
				txtEnglishResult[i] = (TextView) findViewById(idTxtEng);
				btReviews[i] = (Button) findViewById(idBtReview);
				btReviews[i].setOnClickListener(this);
				idTxtNative += 3;
				idTxtEng += 3;
				idBtReview += 3;
			}
			ivStar = (ImageView) findViewById(R.id.iv_star_result);
			btNextResult = (Button) findViewById(R.id.bt_next_result);
			btNextResult.setOnClickListener(this);
			resultBack = (RelativeLayout) findViewById(R.id.resultback);
			return true;
		} catch (Exception e) {
			Log.i("getViewOfResult", "false");
			return false;
		}
	}

	/***
	 * 将数据填充到Result界面
	 */
	public void setDataToView() {
		String nativeStr = new String();
		String englishStr = new String();
		String answerFlag = new String();
		// Only finished words are filled in; rows past tenWordsData.size() keep their layout
		// defaults.
		for (int i = 0; i < tenWordsData.size(); i++) {
			nativeStr = tenWordsData.get(i).get("nativeWord").toString();
			englishStr = tenWordsData.get(i).get("EnglishWord").toString();
			answerFlag = tenWordsData.get(i).get("result").toString();
			// Reads the stored review flag by native text, and "1" shows a red heart. The tag set
			// below is what the review click handlers toggle.
			isReview = dataEncapsulation.getDataForReview(nativeStr);
			// 添加本地语言word
			txtNativeResult[i].setText(nativeStr);
			// 添加英文trans，根据正确与否添加正确和错误颜色
			txtEnglishResult[i].setText(englishStr);
			// Green when the entry's "result" is "true" and red otherwise; onClick only ever
			// stores "true".
			if (answerFlag.equals("true")) {
				// 使用资源中的forestgreen颜色
				txtNativeResult[i].setTextColor(getResources().getColor(
						R.color.forestgreen));
				txtEnglishResult[i].setTextColor(getResources().getColor(
						R.color.forestgreen));
			} else {
				txtNativeResult[i].setTextColor(Color.RED);
				txtEnglishResult[i].setTextColor(Color.RED);
			}
			// 根据数据库中的favorite来添加心形模式
			if (isReview.equals("1")) {
				btReviews[i].setBackgroundResource(R.drawable.redheart);
				btReviews[i].setTag("true");
			} else {
				btReviews[i].setTag("false");
			}
		}
		ivStar.setBackgroundResource(R.drawable.star5);
		mp3Player.play("goodjob");
		AlphaAnimation resultAlpha = new AlphaAnimation(0.0f, 1.0f);
		resultAlpha.setDuration(250);
		resultBack.startAnimation(resultAlpha);
	}

	/***
	 * 结果界面
	 */
	public void displayResult() {
		// getViewOfResult must finish first, because setDataToView writes into the arrays it
		// fills.
		getViewOfResult();
		setDataToView();
	}

	/*******************************************************************************************************
	 * SpellingActivity的onClick
	 *******************************************************************************************************/

	@Override
	public void onClick(View v) {
		String nativeWord = null;
		Handler handle = null;
		// Time the curl gets to play before the layout is rebuilt.
		int delayTime = Constant.PAGECURL_DELAYTIME;
		switch (v.getId()) {
		// 处理结果界面切换下一页界面
		case R.id.bt_next_result:
			// 贝塞尔翻页
			setPageCurlView(0);
			handle = new Handler();
			handle.postDelayed(new Runnable() {
				@Override
				public void run() {
					resetAll();
				}
			}, delayTime);
			break;
		// 处理结果界面复习标记按钮
		case R.id.bt1_review_result:
			// Each review button toggles its tag and the stored flag for the word in its row. A
			// red heart turns grey and writes "0"; a grey one turns red and writes "1". Handlers
			// exist for six rows.
			isReview = btReviews[0].getTag().toString();
			nativeWord = tenWordsData.get(0).get("nativeWord").toString();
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
			nativeWord = tenWordsData.get(1).get("nativeWord").toString();
			if (isReview.equals("true")) {
				btReviews[1].setTag("false");
				btReviews[1].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord);
			} else {
				btReviews[1].setTag("true");
				btReviews[1].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord);
			}
			break;
		case R.id.bt3_review_result:
			isReview = btReviews[2].getTag().toString();
			nativeWord = tenWordsData.get(2).get("nativeWord").toString();
			if (isReview.equals("true")) {
				btReviews[2].setTag("false");
				btReviews[2].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord);
			} else {
				btReviews[2].setTag("true");
				btReviews[2].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord);
			}
			break;
		case R.id.bt4_review_result:
			isReview = btReviews[3].getTag().toString();
			nativeWord = tenWordsData.get(3).get("nativeWord").toString();
			if (isReview.equals("true")) {
				btReviews[3].setTag("false");
				btReviews[3].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord);
			} else {
				btReviews[3].setTag("true");
				btReviews[3].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord);
			}
			break;
		case R.id.bt5_review_result:
			isReview = btReviews[4].getTag().toString();
			nativeWord = tenWordsData.get(4).get("nativeWord").toString();
			if (isReview.equals("true")) {
				btReviews[4].setTag("false");
				btReviews[4].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord);
			} else {
				btReviews[4].setTag("true");
				btReviews[4].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord);
			}
			break;
		case R.id.bt6_review_result:
			isReview = btReviews[5].getTag().toString();
			nativeWord = tenWordsData.get(5).get("nativeWord").toString();
			if (isReview.equals("true")) {
				btReviews[5].setTag("false");
				btReviews[5].setBackgroundResource(R.drawable.greyheart);
				dataEncapsulation.updateForReview("0", nativeWord);
			} else {
				btReviews[5].setTag("true");
				btReviews[5].setBackgroundResource(R.drawable.redheart);
				dataEncapsulation.updateForReview("1", nativeWord);
			}
			break;

		default:
			break;
		}

		/***
		 * 以下为主要游戏代码
		 */
		// 主界面,创建一个渐变动画，根据结果不同变化
		if (v.getId() >= R.id.bt_00_spelling
				&& v.getId() <= R.id.bt_15_spelling) {
			// 获得一个数组中对应的值
			final int index = v.getId() - R.id.bt_00_spelling;
			String currentChar = new String();
			// 实例化渐变动画
			Animation changeLetterAlpha = AnimationUtils.loadAnimation(this,
					R.anim.scale_small);
			currentChar = btsLetter[index].getText().toString();
			// 将当前button设置成不可视
			// 如果当前选择的字符与keyword的备注相同就播放right音乐，不同则播放wrong音乐
			// 如果该字符无备注则获取下一个字符进行判断
			if (currentChar.equals(nextWord)) {
				// A correct tap hides the button, so it cannot be used again for a later letter.
				mp3Player.play("right");
				btsLetter[index].startAnimation(changeLetterAlpha);
				btsLetter[index].setVisibility(View.INVISIBLE);
				// After moving past the tapped letter, punctuation is stepped over. For example,
				// in "a-b", after a the index goes from 1 to 2 and nextWord becomes b.
				currentIndex++;
				// 如果当前的字符是标点符号则默认对齐正确
				while (currentIndex < keyNativeWord.length()) {
					if (isCharSymbol(keyNativeWord.charAt(currentIndex))) {
						currentIndex += 1;
					} else {
						break;
					}
				}
				// 如果所有字符都已拼写完成
				if (currentIndex == keyNativeWord.length()) {
					for (int i = 0; i < btsLetter.length; i++) {
						btsLetter[i].setClickable(false);
					}
					// Next waits too: the curl and the next word or the result follow by themselves.
					btNextSpelling.setClickable(false);
					// 如果完成填充所有字，在第一时间显示中文，并播放applause
					txtNativeWord.setText(initNativeTxt(keyNativeWord,
							currentIndex));
					mp3Player.play("applause");
					wordIndex += 1;
					// 若为true则在其有interval后自动切换
					// 在保存数据前对Map数据进行处理，加入一个标记区分正确与否
					keyWord.put("result", "true");
					tenWordsData.add(keyWord);
					// On the last word, the curl uses flag 1 and the result screen is built at
					// 1400 ms; otherwise it uses flag 0 and the next word comes at 1460 ms. Both
					// follow the curl posted at 210 ms plus its own 100 ms delay.
					if (wordIndex == Constant.RESULTNUM) {
						// 以下是获取screenshot的代码
						handle = new Handler();
						handle.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 第二个界面
								setPageCurlView(1);
							}
						}, 210);
						// 延时后显示结果界面
						handle = new Handler();
						handle.postDelayed(new Runnable() {
							@Override
							public void run() {
								displayResult();
							}
						}, 1400);
					} else {
						// 以下是获取screenshot的代码
						handle = new Handler();
						handle.postDelayed(new Runnable() {
							@Override
							public void run() {
								setPageCurlView(0);
							}
						}, 210);
						// 延时后重置界面
						handle = new Handler();
						handle.postDelayed(new Runnable() {
							@Override
							public void run() {
								reset();
							}
						}, 1460);
					}
				} else {
					// 在选择正确选项的同时修改首选字符
					nextWord = String.valueOf(keyNativeWord.charAt(currentIndex));
					txtNativeWord.setText(initNativeTxt(keyNativeWord,
							currentIndex));
				}
			} else {
				// A wrong tap only plays a sound and an animation. The button stays visible and
				// currentIndex is unchanged, so the word can still be finished.
				mp3Player.play("wrong");
				// 设置文字变换Error的动画
				btsLetter[index].startAnimation(changeLetterAlpha);
			}

		}
		// 播放声音mp3
		else if (v.getId() == R.id.bt_sound_spelling) {
			try {
				// A row without "audioName" throws on toString, which is caught here, so the tap
				// plays nothing.
				String soundFile = keyWord.get("audioName").toString();
				mp3Player.play(soundFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 处理主界面切换下一页界面
		else if (v.getId() == R.id.bt_next_spelling) {
			// 加一个点击时间间隔,防止更新失效
			currentTime = System.currentTimeMillis();
			// Taps less than 500 ms after the previous tap are ignored but still move lastTime, so
			// steady rapid tapping stays ignored.
			if (currentTime - lastTime < 500) {
				lastTime = currentTime;
			} else {
				lastTime = currentTime;
				// 贝塞尔翻页
				setPageCurlView(0);
				handle = new Handler();
				handle.postDelayed(new Runnable() {
					@Override
					public void run() {
						reset();
					}
				}, delayTime);
			}
		}
	}
}
