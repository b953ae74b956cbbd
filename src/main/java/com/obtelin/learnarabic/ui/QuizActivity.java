/*
 * Runs a picture quiz for one category: it loads the category's entries, picks four distinct ones
 * at random, shows their images in four slots, writes one entry's native word and plays its audio,
 * and the user taps the matching image. keyIndex ties the chosen slot to both the shown word and
 * the audio, so getFourData must run before displayImage, and displayImage before soundPlay. A
 * right tap marks the image, locks every slot and loads the next round two seconds later through
 * init and the handler. Next moves on after wrong taps or none, and rightSum and questionSum keep
 * the score.
 */
package com.obtelin.learnarabic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelin.learnarabic.R;
import com.obtelin.learnarabic.db.DataEncapsulation;
import com.obtelin.learnarabic.media.Mp3Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class QuizActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rlQuizModel = null;
	private ImageView iv1QuizModel = null;
	private ImageView iv2QuizModel = null;
	private ImageView iv3QuizModel = null;
	private ImageView iv4QuizModel = null;
	private TextView txtNativeWord = null;
	private TextView txtIndex = null;
	private Button btSound = null;
	private Button btNext = null;
	/**
	 * Filled by displayImage with the four slot views in order iv1 to iv4, the same order as
	 * fourDataShow.
	 */
	private ImageView[] ivsQuizModel = null;

	private DataEncapsulation dataEncapsulation = null;
	private List<Map<String, Object>> mData = null;
	/**
	 * The four entries of the current round; index i is shown in slot i+1.
	 */
	private List<Map<String, Object>> fourDataShow = null;
	private Mp3Player mp3Player = null;
	private Bundle bundle = null;// 传递categroy
	private int categoryId = 0;
	/**
	 * Slot (0..3) of the right answer. getFourData leaves a list index here, but each caller runs
	 * displayImage right after it, which replaces it with a random slot before any tap can read
	 * it.
	 */
	private int keyIndex;
	/**
	 * Result marks added by showResult, kept so cleanResultImages can take them off the layout.
	 */
	private List<ImageView> ivsResults = null;

	/**
	 * Time of the last Next tap, used for the 500 ms guard.
	 */
	private long lastTime = 0;
	private long currentTime = 0;

	/**
	 * Stays true until an image is tapped in the current round; cleanResultImages sets it back.
	 */
	private boolean isFirstClick = true;
	private int rightSum = 0;
	private int questionSum = 0;
	/**
	 * True once the right image was tapped in this round; Next uses it to leave alone a round that
	 * init is already replacing.
	 */
	private boolean result = false;
	
	protected static final int INIT_IMAGES = 1;// 显示图片
	protected static final int PLAY_SOUND = 2;// 播放音频

	/**
	 * Created on the main thread, so its messages run there; init sends INIT_IMAGES from a worker
	 * thread after its delay, and the views are changed on the UI thread.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_IMAGES:
				try {
					// Old marks and locks are cleared first, then the score is shown, then a new
					// round is drawn and voiced.
					cleanResultImages();
					enableBtClick();
					showIndex();
					getFourData();
					displayImage(fourDataShow);
					soundPlay();
				} catch (Exception e) {

				}

				break;
			case PLAY_SOUND:
				soundPlay();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_model);

		ivsResults = new ArrayList<ImageView>();

		rlQuizModel = (RelativeLayout) findViewById(R.id.rl_quizmodel);
		iv1QuizModel = (ImageView) findViewById(R.id.iv1_quizmodel);
		iv2QuizModel = (ImageView) findViewById(R.id.iv2_quizmodel);
		iv3QuizModel = (ImageView) findViewById(R.id.iv3_quizmodel);
		iv4QuizModel = (ImageView) findViewById(R.id.iv4_quizmodel);
		txtNativeWord = (TextView) findViewById(R.id.txt_word_quizmodel);
		btSound = (Button) findViewById(R.id.bt_sound_quiz);
		btNext = (Button) findViewById(R.id.bt_next_quiz);
		txtIndex = (TextView) findViewById(R.id.txt_index_quizmodel);

		btSound.setOnClickListener(this);
		btNext.setOnClickListener(this);
		iv1QuizModel.setOnClickListener(this);
		iv2QuizModel.setOnClickListener(this);
		iv3QuizModel.setOnClickListener(this);
		iv4QuizModel.setOnClickListener(this);

		bundle = getIntent().getExtras();
		// The category id from the starting intent's "id" extra selects which entries the quiz
		// draws from.
		categoryId = bundle.getInt("id");

		dataEncapsulation = new DataEncapsulation(QuizActivity.this);
		mData = new ArrayList<Map<String, Object>>();
		mData = dataEncapsulation.getDataForStudylist(mData, categoryId);

		mp3Player = new Mp3Player(getApplicationContext());

		// Same steps as the INIT_IMAGES case, for the first round.
		try {
			showIndex();
			enableBtClick();
			getFourData();
			displayImage(fourDataShow);
			cleanResultImages();
			soundPlay();
		} catch (Exception e) {

		}
	}

	// 随机获取一个整数
	private int getIntRandom(int maxNum) {

		// nextInt(maxNum) gives 0..maxNum-1 and needs maxNum above zero; with maxNum 4, a draw of
		// 3 stays 3 after % 5, so the result range is 0..maxNum-1.
		Random random = new Random();
		int randomNum = random.nextInt(maxNum) % (maxNum + 1);// 利用模数法随机几个数，范围0到数组长度
		return randomNum;
	}

	/**
	 * Draws random list indexes, skipping repeats, until four distinct ones are kept, and adds
	 * each matching entry to fourDataShow in draw order; draws of 7, 2, 7, 5, 0 keep 7, 2, 5, 0.
	 */
	private void getFourData() {
		// 随机产生4个数据，显示图片及输入
		int dataNum = mData.size();
		int randomNum = 0;
		fourDataShow = new ArrayList<Map<String, Object>>();
		List<Integer> randomNums = new ArrayList<Integer>();

		while (randomNums.size() != 4) {
			randomNum = getIntRandom(dataNum);
			if (!randomNums.contains(randomNum)) {
				randomNums.add(randomNum);
				fourDataShow.add(mData.get(randomNum));
			}
		}
		keyIndex = randomNum;
	}

	// 显示图片
	private void displayImage(List<Map<String, Object>> mDataTemp) {

		String imageSrc = null;
		int resId = 0;
		int[] resIds = new int[4];

		ivsQuizModel = new ImageView[4];
		ivsQuizModel[0] = iv1QuizModel;
		ivsQuizModel[1] = iv2QuizModel;
		ivsQuizModel[2] = iv3QuizModel;
		ivsQuizModel[3] = iv4QuizModel;

		for (int i = 0; i < 4; i++) {
			// Each imageName is looked up as a drawable by name; getIdentifier returns 0 when no
			// drawable has that name.
			imageSrc = mDataTemp.get(i).get("imageName").toString();
			resId = getResources().getIdentifier(imageSrc, "drawable",
					getPackageName());
			resIds[i] = resId;
		}
		iv1QuizModel.setImageResource(resIds[0]);
		iv2QuizModel.setImageResource(resIds[1]);
		iv3QuizModel.setImageResource(resIds[2]);
		iv4QuizModel.setImageResource(resIds[3]);

		// The answer slot is picked here, and the native word of that entry is shown so the user
		// looks for its image.
		keyIndex = getIntRandom(fourDataShow.size());

		String nativeWord = fourDataShow.get(keyIndex).get("nativeWord")
				.toString();
		txtNativeWord.setText(nativeWord);
	}

	public void soundPlay() {
		// Plays on a new thread after 500 ms so the new images show first; keyIndex and
		// fourDataShow are read when the thread wakes, so a round changed within those 500 ms
		// plays the new word.
		try {
			// 播放音乐
			new Thread() {
				public void run() {
					try {
						Thread.sleep(500);
						String soundFile = fourDataShow.get(keyIndex)
								.get("audioName").toString();
						mp3Player.play(soundFile);
					} catch (Exception e) {

					}

				};
			}.start();
		} catch (Exception e) {

		}

	}

	// 显示图片
	public void init() {
		// Waits 2 seconds off the UI thread so the right mark stays visible, then asks the handler
		// to load the next round.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					Message msg = new Message();
					msg.what = INIT_IMAGES;
					handle.sendMessage(msg);
				} catch (Exception e) {

				}

			};
		}.start();
	}

	// 显示正确与否
	public void showResult(boolean result, ImageView imageView) {
		// 显示图片的响应动画
		Animation imageViewAnimation = AnimationUtils.loadAnimation(
				QuizActivity.this, R.anim.imageview_out);

		// 显示图片创建一个imageView
		ImageView ivResult = new ImageView(this);

		// A right answer locks all four slots, so no further tap counts until the next round
		// unlocks them.
		if (result) {
			ivResult.setBackgroundResource(R.drawable.right);
			mp3Player.play("applause");
			disableBtClick();

		} else {
			ivResult.setBackgroundResource(R.drawable.wrong);
			mp3Player.play("buzzer");
		}

		// 设置ivResult参数与待点击的imageView保持一致
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView
				.getLayoutParams();
		// Uses the tapped image's own layout params so the mark sits on top of that image in
		// rlQuizModel.
		ivResult.setLayoutParams(params);

		// 设置待点击的imageView不能再被点击
		imageView.setClickable(false);

		// 添加控件
		rlQuizModel.addView(ivResult);
		// 将imageview加入列表，方便清空
		ivsResults.add(ivResult);

		// 显示动画
		ivResult.startAnimation(imageViewAnimation);
	}

	// 清理正误图片
	public boolean cleanResultImages() {
		boolean cleaned = false;
		try {
			// 初始化一些参数
			isFirstClick = true;
			// Resetting these along with the marks makes each round start as untapped.
			result = false;

			for (int i = 0; i < ivsResults.size(); i++) {
				ivsResults.get(i).clearAnimation();
				rlQuizModel.removeView(ivsResults.get(i));
			}
			cleaned = true;
		} catch (Exception e) {

		}
		return cleaned;
	}

	// will disable button while selected
	public void disableBtClick() {
		iv1QuizModel.setClickable(false);
		iv2QuizModel.setClickable(false);
		iv3QuizModel.setClickable(false);
		iv4QuizModel.setClickable(false);
	}

	// will enable button while selected
	public void enableBtClick() {

		iv1QuizModel.setClickable(true);
		iv2QuizModel.setClickable(true);
		iv3QuizModel.setClickable(true);
		iv4QuizModel.setClickable(true);
	}

	public void showIndex() {
		// Shown as right/total; 3 right answers out of 5 counted rounds gives "3/5".
		String index = rightSum + "/" + questionSum;
		txtIndex.setText(index);
	}

	// record the right results
	public void answerRecords(boolean isRight) {
		// Called once on a right tap, after which the slots are locked, and once by Next for a
		// round with wrong taps, so questionSum counts rounds rather than taps.
		questionSum++;// 做题数量
		if (isRight) {
			rightSum++;// 成功条数
		}

	}

	// handle clicks
	public void onClick(View view) {

		// Slot case n (0..3) is right when keyIndex equals n. A wrong slot gets a wrong mark and
		// only that image is locked, so the user can keep trying the others.
		switch (view.getId()) {
		case R.id.iv1_quizmodel:
			isFirstClick = false;
			if (keyIndex == 0) {
				result = true;
				answerRecords(result);
			} else {
				result = false;
			}

			if (keyIndex == 0) {
				showResult(true, iv1QuizModel);
				init();
			} else {
				showResult(false, iv1QuizModel);
			}

			break;
		case R.id.iv2_quizmodel:
			isFirstClick = false;
			if (1 == keyIndex) {
				result = true;
				answerRecords(result);
			} else {
				result = false;
			}

			if (1 == keyIndex) {
				showResult(true, iv2QuizModel);
				init();
			} else {
				showResult(false, iv2QuizModel);
			}
			break;
		case R.id.iv3_quizmodel:
			isFirstClick = false;
			if (2 == keyIndex) {
				result = true;
				answerRecords(result);
			} else {
				result = false;
			}

			if (2 == keyIndex) {
				showResult(true, iv3QuizModel);
				init();
			} else {
				showResult(false, iv3QuizModel);
			}
			break;
		case R.id.iv4_quizmodel:
			isFirstClick = false;
			if (3 == keyIndex) {
				result = true;
				answerRecords(result);
			} else {
				result = false;
			}

			if (3 == keyIndex) {
				showResult(true, iv4QuizModel);
				init();
			} else {
				showResult(false, iv4QuizModel);
			}
			break;
		case R.id.bt_sound_quiz:
			// Replays the current word's audio at once, without the 500 ms wait that soundPlay
			// adds.
			String soundFile = fourDataShow.get(keyIndex).get("audioName")
					.toString();
			mp3Player.play(soundFile);
			break;
		case R.id.bt_next_quiz:
			currentTime = System.currentTimeMillis();
			// do not allow fast click

			if (currentTime - this.lastTime < 500) {
				this.lastTime = currentTime;
				break;
			}

			lastTime = currentTime;

			// Nothing is recorded when there was no tap yet. A question answered right brings the
			// next one by itself (init), so Next waits for it. Only wrong taps count as a miss, so
			// skipping without a tap leaves the score unchanged.
			if (isFirstClick) {

			} else {
				if (result) {
					break;
				} else {
					answerRecords(false);
				}
			}
			// Clears the marks and unlocks the slots now, then draws the next round 200 ms later
			// through a Handler made on the UI thread.
			cleanResultImages();
			enableBtClick();

			new Handler().postDelayed(new Runnable() {
				public void run() {
					showIndex();
					getFourData();
					displayImage(fourDataShow);
					soundPlay();
				}
			}, 200);
			break;
		default:
			break;
		}

	}

}
