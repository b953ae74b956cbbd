/*
 * Lets the user review one category's entries: tapping a list entry shows its image and native
 * word and plays its audio, and the user can record their own voice and play it back. Recording
 * goes through a slide-in panel: displayRecord adds the panel, the end of its animation starts a
 * worker thread that records while stepping the progress bar, and the handler's PB_END stops the
 * recording and slides the panel out. step is written by that worker and read by the handler, and
 * RecordManage's mediaState decides whether a recording may start or playback may run.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtelin.learnarabic.R;
import com.obtelin.learnarabic.adapter.StudylistLvAdapter;
import com.obtelin.learnarabic.db.DataEncapsulation;
import com.obtelin.learnarabic.media.Mp3Player;
import com.obtelin.learnarabic.media.RecordManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReviewActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private RelativeLayout rlStudylist = null;
	private Button btSoundStudylist = null;
	private ImageView ivStudylist = null;
	private ListView lvStudylist = null;
	private TextView txtNativeWord = null;
	private StudylistLvAdapter studyListLvAdapter = null;
	/**
	 * Record panel, inflated once and reused; while it is attached to rlStudylist (getParent not
	 * null) a recording is running or the panel is moving.
	 */
	private View recordBackView = null;
	private Button btRecordStudylist = null;
	private Button btPlayRecordStudylist = null;
	private ProgressBar progressBar = null;
	private RelativeLayout rlLayoutBack = null;

	private DataEncapsulation dataEncapsulation = null;
	private List<Map<String, Object>> mDataForStudylist = null;
	private Mp3Player mp3Player = null;
	private RecordManage mRecordManage = null;

	private Bundle bundle = null;// 传递categroy
	private int categoryId = 0;

	/**
	 * Position of the list entry last tapped; it stays -1 until a tap, so the sound button plays
	 * nothing even though init shows entry 0.
	 */
	private int lvItemPos = -1;
	private String imageSrc = null;
	private String nativeWord = null;
	private String soundFile = null;

	protected static final int UPDATA_PB = 0;// 刷新进度
	protected static final int PB_END = 1;// 完成进度
	/**
	 * Progress written by the recording thread, 10 to 100 in steps of 10, and read by the
	 * UPDATA_PB case.
	 */
	private int step = 0;// 记录进度条的步长

	/**
	 * Runs on the main thread; the recording thread sends it a message after each step and PB_END
	 * after the last, so the UI changes after recording happen here.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Messages built with new Message() have what 0, which is UPDATA_PB.
			case UPDATA_PB:
				progressBar.setProgress(step);
				break;
			case PB_END:
				// Stops only a recording still in progress, so a state that has already left
				// RECORDING is not stopped again.
				if (mRecordManage.mediaState == mRecordManage.MEDIASTATE_RECORDING) {
					mRecordManage.stopRecord();
				}
				progressBar.setVisibility(ProgressBar.INVISIBLE);
				Animation bottomOutAnimation = AnimationUtils.loadAnimation(
						ReviewActivity.this, R.anim.slide_bottom_out);
				bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					// The play button, the record button and the panel's removal all wait for the
					// slide-out to end, so a new recording cannot start while the old panel is
					// still on screen.
					public void onAnimationEnd(Animation animation) {
						btPlayRecordStudylist.setVisibility(Button.VISIBLE);
						btRecordStudylist.setClickable(true);
						progressBar.setProgress(0);// 归零
						rlStudylist.removeView(recordBackView);
					}
				});
				recordBackView.startAnimation(bottomOutAnimation);
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_model);

		rlLayoutBack = (RelativeLayout) findViewById(R.id.rl_review_back);
		rlStudylist = (RelativeLayout) findViewById(R.id.rl_review);
		btSoundStudylist = (Button) findViewById(R.id.bt_sound_review);
		btRecordStudylist = (Button) findViewById(R.id.bt_record_review);
		ivStudylist = (ImageView) findViewById(R.id.iv_review);
		lvStudylist = (ListView) findViewById(R.id.lv_review);
		txtNativeWord = (TextView) findViewById(R.id.txt_nativeword_review);
		btPlayRecordStudylist = (Button) findViewById(R.id.bt_playrecord_review);
		// Inflated with no parent; displayRecord attaches it and the slide-out listeners detach
		// it.
		recordBackView = getLayoutInflater().inflate(R.layout.record,
				null);
		progressBar = (ProgressBar) recordBackView
				.findViewById(R.id.progress_horizontal);

		btPlayRecordStudylist.setOnClickListener(this);
		btSoundStudylist.setOnClickListener(this);
		btRecordStudylist.setOnClickListener(this);
		lvStudylist.setOnItemClickListener(ReviewActivity.this);

		bundle = this.getIntent().getExtras();
		categoryId = bundle.getInt("id");

		// Needs the views found above and the categoryId read from the intent's "id" extra.
		init();
	}

	public void init() {
		mRecordManage = new RecordManage(this);
		mp3Player = new Mp3Player(getApplicationContext());
		dataEncapsulation = new DataEncapsulation(ReviewActivity.this);
		mDataForStudylist = new ArrayList<Map<String, Object>>();
		// Loads the review entries for the category and binds them to the list through
		// StudylistLvAdapter.
		mDataForStudylist = dataEncapsulation.getDataForReview(
				mDataForStudylist, categoryId);
		studyListLvAdapter = new StudylistLvAdapter(this, mDataForStudylist);
		lvStudylist.setAdapter(studyListLvAdapter);

		// With entries, entry 0's image and word are shown at start. With none, sound and record
		// are locked and an empty picture animates in over rlLayoutBack, using that layout's own
		// params.
		if (mDataForStudylist.size() != 0) {
			imageSrc = mDataForStudylist.get(0).get("imageName").toString();
			nativeWord = mDataForStudylist.get(0).get("nativeWord").toString();
			int resId = getResources().getIdentifier(imageSrc, "drawable",
					getPackageName());
			ivStudylist.setBackgroundResource(resId);
			txtNativeWord.setText(nativeWord);
		} else {
			btSoundStudylist.setClickable(false);
			btRecordStudylist.setClickable(false);
			// 显示图片的响应动画
			Animation imageViewAnimation = AnimationUtils.loadAnimation(
					ReviewActivity.this, R.anim.imageview_out);
			// 显示图片创建一个imageView
			ImageView ivReviewEmpty = new ImageView(this);
			ivReviewEmpty.setBackgroundResource(R.drawable.empty);
			// 设置ivReviewEmpty参数与rlLayoutBack保持一致
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rlLayoutBack
					.getLayoutParams();
			ivReviewEmpty.setLayoutParams(params);

			// 添加控件
			rlLayoutBack.addView(ivReviewEmpty);
			// 显示动画
			ivReviewEmpty.startAnimation(imageViewAnimation);
		}
	}

	public void displayRecord() {
		// 设置recordBackView参数与lvStudylist保持一致
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lvStudylist
				.getLayoutParams();
		// Takes the list's layout params so the panel covers the list's area in rlStudylist.
		recordBackView.setLayoutParams(params);

		// 添加控件
		rlStudylist.addView(recordBackView);

		Animation bottomInAnimation = AnimationUtils.loadAnimation(
				ReviewActivity.this, R.anim.slide_bottom_in);
		bottomInAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Recording starts only after the slide-in finishes, and only when an SD card is
			// present and RecordManage is not already recording.
			public void onAnimationEnd(Animation animation) {
				if (RecordManage.isSDCardExit) {
					// only start recording when not already recording
					if (mRecordManage.mediaState == mRecordManage.MEDIASTATE_RECORDED
							|| mRecordManage.mediaState == mRecordManage.MEDIASTATE_NEVERRECORD) {
						// 显示进度条
						progressBar.setVisibility(ProgressBar.VISIBLE);
						new Thread(new Runnable() {
							// startRecord and the progress loop run on this worker thread, not the
							// UI thread.
							public void run() {
								// 开始录音
								mRecordManage.startRecord();
								// 开启一条子线程用于记录进度条已经完成的进度
								for (int i = 0; i < 10; i++) {
									try {
										Thread.sleep(300);
										step = (i + 1) * 10;
										progressBar.setProgress(step);
										Message m = new Message();
										handle.sendMessage(m);
										if (i == 9) {
											// a queued message cannot be sent again
											Message endMessage = new Message();
											endMessage.what = PB_END;
											handle.sendMessage(endMessage);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					}
				} else {
					// Without an SD card the panel slides straight back out; the play button stays
					// hidden, and record stays locked until a list entry is tapped after the panel
					// is gone.
					Toast.makeText(ReviewActivity.this, "NO SD CARD!!",
							Toast.LENGTH_LONG).show();
					// 录制界面退出效果
					Animation bottomOutAnimation = AnimationUtils.loadAnimation(
							ReviewActivity.this, R.anim.slide_bottom_out);
					bottomOutAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									progressBar.setProgress(0);// 归零
									rlStudylist.removeView(recordBackView);
								}
							});
					recordBackView.startAnimation(bottomOutAnimation);
				}
			}
		});
		recordBackView.startAnimation(bottomInAnimation);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_sound_review:
			if (lvItemPos != -1) {
				try {
					soundFile = mDataForStudylist.get(lvItemPos)
							.get("audioName").toString();
					mp3Player.play(soundFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.bt_record_review:
			// Made clickable again by the slide-out handler after the panel is removed, or by
			// onItemClick while no panel is shown.
			btRecordStudylist.setClickable(false);
			// Hidden until the new recording finishes, so no take can be played back while
			// recording runs.
			btPlayRecordStudylist.setVisibility(Button.INVISIBLE);
			displayRecord();
			break;
		case R.id.bt_playrecord_review:
			// a finished recording is available
			if (mRecordManage.mediaState == mRecordManage.MEDIASTATE_RECORDED) {
				mRecordManage.playRecord();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Updates the adapter's highlight and the shown picture and word for the tapped entry.
		lvItemPos = position;
		studyListLvAdapter.setSelectItem(position);
		imageSrc = mDataForStudylist.get(position).get("imageName").toString();
		nativeWord = mDataForStudylist.get(position).get("nativeWord")
				.toString();
		int resId = getResources().getIdentifier(imageSrc, "drawable",
				getPackageName());
		ivStudylist.setBackgroundResource(resId);
		txtNativeWord.setText(nativeWord);
		// Record waits while the record panel is shown.
		btRecordStudylist.setClickable(recordBackView.getParent() == null);
		// Hides playback for the new entry; it shows again only after the next recording finishes.
		btPlayRecordStudylist.setVisibility(Button.INVISIBLE);
		// Playback errors are logged; the picture and word are already shown.
		try {
			soundFile = mDataForStudylist.get(position).get("audioName")
					.toString();
			mp3Player.play(soundFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
