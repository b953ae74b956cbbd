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

/**
 * Shows the words of one category as a list with picture, native word and audio, and records a
 * fixed 3-second clip against a progress bar. Requires the launching intent to carry an "id"
 * extra.
 */
public class StudyListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/*
	 * Common control definition
	 */
	private RelativeLayout rlStudylist;
	/**
	 * The record button stays unclickable from a tap until the recording ends or, once the record
	 * panel is gone, another item is chosen.
	 */
	private Button btSoundStudylist, btRecordStudylist;
	private ImageView ivStudylist;
	private ListView lvStudylist;
	private TextView txtNativeWord;
	private Button btPlayRecordStudylist;
	private View recordBackView;
	private ProgressBar progressBar;

	/*
	 * Record control
	 */
	protected static final int UPDATA_PB = 0;
	protected static final int PB_END = 1;

	/*
	 * Bundle to transmit data
	 */
	private Bundle bundle;
	private int categoryId;

	/*
	 * Interface adapter
	 */
	private StudylistLvAdapter studyListLvAdapter;
	/**
	 * -1 means no item chosen yet, so the sound button does nothing until a list item is clicked.
	 */
	private int lvItemPos = -1;
	private String imageSrc = null;
	private String nativeWord = null;

	/*
	 * Sound press
	 */
	private String soundFile = null;

	/*
	 * Record progress bar
	 */
	private int step = 0;

	/*
	 * Database class initial.
	 */
	private DataEncapsulation dataEncapsulation = null;
	private List<Map<String, Object>> mDataForStudylist = null;// Master data
	/*
	 * Music player initial.
	 */
	private Mp3Player mp3Player = null;
	/*
	 * Record class initial.
	 */
	private RecordManage mRecordManage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set content in order.
		setContentView(R.layout.studylist_model);
		// Control initialization
		rlStudylist = (RelativeLayout) findViewById(R.id.rl_studylist);
		btSoundStudylist = (Button) findViewById(R.id.bt_sound_studylist);
		btRecordStudylist = (Button) findViewById(R.id.bt_record_studylist);
		ivStudylist = (ImageView) findViewById(R.id.iv_studylist);
		lvStudylist = (ListView) findViewById(R.id.lv_studylist);
		txtNativeWord = (TextView) findViewById(R.id.txt_nativeword);
		btPlayRecordStudylist = (Button) findViewById(R.id.bt_playrecord_studylist);
		recordBackView = this.getLayoutInflater().inflate(R.layout.record, null);
		progressBar = (ProgressBar) recordBackView
				.findViewById(R.id.progress_horizontal);

		// Set controls' listener.
		btPlayRecordStudylist.setOnClickListener(this);
		btSoundStudylist.setOnClickListener(this);
		btRecordStudylist.setOnClickListener(this);
		lvStudylist.setOnItemClickListener(this);

		// get parent activity bundle messages.
		bundle = this.getIntent().getExtras();
		// Using category id message to get the current category id.
		categoryId = bundle.getInt("id");

		init();
	}

	/**
	 * Initialized work
	 */
	public void init() {
		// Initial record class
		mRecordManage = new RecordManage(StudyListActivity.this);
		// Initial
		mp3Player = new Mp3Player(this.getApplicationContext());
		// Initial database
		dataEncapsulation = new DataEncapsulation(this);
		// The data attach to listview control
		mDataForStudylist = new ArrayList<Map<String, Object>>();
		// Get data from database
		mDataForStudylist = dataEncapsulation.getDataForStudylist(
				mDataForStudylist, categoryId);
		// Adapter and activity share one list, so positions from onItemClick index straight into
		// mDataForStudylist.
		studyListLvAdapter = new StudylistLvAdapter(this, mDataForStudylist);
		lvStudylist.setAdapter(studyListLvAdapter);

		// Bring up an initial display image
		imageSrc = mDataForStudylist.get(0).get("imageName").toString();
		nativeWord = mDataForStudylist.get(0).get("nativeWord").toString();
		// The image name is a drawable resource name. getIdentifier returns 0 when none matches,
		// which leaves the picture blank.
		int resourceId = this.getResources().getIdentifier(imageSrc,
				"drawable", this.getPackageName());
		ivStudylist.setBackgroundResource(resourceId);
		txtNativeWord.setText(nativeWord);
	}

	/**
	 * Display the record control
	 */
	public void displayRecord() {
		// Over lvStudylist control with RelativeLayout .so must set Margins
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lvStudylist
				.getLayoutParams();
		// Set progress bar location.
		recordBackView.setLayoutParams(mlp);
		// The record overlay takes the list's layout params so it sits over the list.
		rlStudylist.addView(recordBackView);

		// Set display animation.
		Animation inAnimation = AnimationUtils.loadAnimation(
				StudyListActivity.this, R.anim.slide_bottom_in);
		inAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Recording starts only after the slide-in ends, so the animation and the capture
				// do not overlap.
				if (RecordManage.isSDCardExit) {

					// Only start recording when stopped or idle.
					if (mRecordManage.mediaState == mRecordManage.MEDIASTATE_RECORDED
							|| mRecordManage.mediaState == mRecordManage.MEDIASTATE_NEVERRECORD) {

						progressBar.setVisibility(View.VISIBLE);

						// Start thread to display record process
						new Thread(new Runnable() {
							public void run() {
								// Start record audio from microphone.
								mRecordManage.startRecord();

								// Update UI
								for (int i = 0; i < 10; i++) {
									// Start to update.
									try {
										Thread.sleep(300);// 设置睡眠时间为0.3S
										step = (i + 1) * 10;
										progressBar.setProgress(step);

										// A new Message has what 0, which is UPDATA_PB, so this
										// only refreshes the bar.
										Message m = new Message();
										handle.sendMessage(m);
										// On the last tick PB_END is queued after the final
										// update, so stopping happens on the UI thread once the
										// bar shows 100.
										if (i == 9) {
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
					// Display the MesssageBox cause by not SD card.
					Toast.makeText(StudyListActivity.this, "NO SD CARD!!", Toast.LENGTH_LONG)
							.show();

					Animation outAnimation = AnimationUtils.loadAnimation(
							StudyListActivity.this, R.anim.slide_bottom_out);
					outAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							progressBar.setProgress(0);
							// Removing the overlay lets it be added again on the next recording.
							rlStudylist.removeView(recordBackView);
						}
					});
					recordBackView.startAnimation(outAnimation);
				}
			}
		});
		recordBackView.startAnimation(inAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sound_studylist:
			// Cause do not select a item of listview,so can not play sound.
			if (lvItemPos != -1) {
				try {
					soundFile = mDataForStudylist.get(lvItemPos).get("audioName")
							.toString();
					mp3Player.play(soundFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.bt_record_studylist:
			// record

			// Set buttons status.
			btRecordStudylist.setClickable(false);
			btPlayRecordStudylist.setVisibility(View.INVISIBLE);
			// Display the progress record bar and when process is complete,
			// stop recording.
			displayRecord();
			break;
		case R.id.bt_playrecord_studylist:
			// Play record once recording has stopped.
			if (mRecordManage.mediaState == mRecordManage.MEDIASTATE_RECORDED) {
				mRecordManage.playRecord();
			}
			break;
		}
	}

	/*
	 * ListView item press listen to control event.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		lvItemPos = pos;
		studyListLvAdapter.setSelectItem(pos);

		imageSrc = mDataForStudylist.get(pos).get("imageName").toString();
		nativeWord = mDataForStudylist.get(pos).get("nativeWord").toString();
		int resourceId = this.getResources().getIdentifier(imageSrc,
				"drawable", this.getPackageName());
		ivStudylist.setBackgroundResource(resourceId);
		txtNativeWord.setText(nativeWord);

		// Set button status after clicking a list item; Record waits while the record panel is shown.
		btRecordStudylist.setClickable(recordBackView.getParent() == null);
		btPlayRecordStudylist.setVisibility(View.INVISIBLE);

		try {
			soundFile = mDataForStudylist.get(pos).get("audioName")
					.toString();
			mp3Player.play(soundFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * FOR STEP progressbar aciton
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/** 进度条进度更新与设置 */
			case UPDATA_PB:
				progressBar.setProgress(step);
				break;

			/** 进度条完成事件消息 */
			case PB_END:
				/** 发送要录制的声音完成，隐藏进度条 */
				// Stop recording if still recording.
				if (mRecordManage.mediaState == mRecordManage.MEDIASTATE_RECORDING) {
					mRecordManage.stopRecord();
				}
				progressBar.setVisibility(View.INVISIBLE);

				Animation outAnimation = AnimationUtils.loadAnimation(
						StudyListActivity.this, R.anim.slide_bottom_out);
				outAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Set play record button visible
						btPlayRecordStudylist.setVisibility(View.VISIBLE);
						btRecordStudylist.setClickable(true);
						// Set progress bar initial
						progressBar.setProgress(0);
						// Destroy the view because of not using it again.
						rlStudylist.removeView(recordBackView);
					}
				});
				// The play button returns and the overlay is removed only when the slide-out ends.
				recordBackView.startAnimation(outAnimation);

				break;
			}
		}
	};

}
