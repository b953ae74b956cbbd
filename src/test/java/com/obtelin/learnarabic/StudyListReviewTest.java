/*
 * Robolectric tests of the study modes menu, the Study list and Review screens, and voice
 * recording on both. menu and tapCell walk from MainActivity through the category grid and the
 * modes grid, building each activity that is started; assertShowsRow taps a list row and checks
 * its picture, native word, sound and highlight, finding resources by the row's English word with
 * its spaces removed. setUp logs every ShadowMediaPlayer created, so lastSound reads the newest
 * player, and gives AudioRecord a fake microphone that returns TONE bytes at real-time speed.
 * record therefore waits real seconds while the progress bar fills, and assertWav checks the
 * written file's header and that every sample is TONE. Tests that record set external storage to
 * mounted first; the last test leaves the storage state unset to check the failure path.
 */
package com.obtelin.learnarabic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.obtelin.learnarabic.db.DataEncapsulation;
import com.obtelin.learnarabic.media.RecordManage;
import com.obtelin.learnarabic.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class StudyListReviewTest {
	/**
	 * Every byte the fake microphone returns, so assertWav can check each sample of the recording.
	 */
	private static final byte TONE = 7;
	/**
	 * Every MediaPlayer created, in order; the newest is the sound played last.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		new File(Constant.ROOTDIRECTORY + Constant.DATABASE_FILENAME).delete();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// A microphone: 44.1 kHz stereo 16 bit delivers 176400 bytes a second.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
				try {
					// Sleeps as long as a real microphone would take to fill the buffer: 17640
					// bytes take 100 ms, so the recording's length follows real time.
					Thread.sleep(len * 1000L / 176400);
				} catch (InterruptedException e) {
					// An interrupted read returns 0 bytes.
					return 0;
				}
				Arrays.fill(buf, off, off + len, TONE);
				return len;
			}
		});
	}

	/** Opens a free category's study modes menu from the category screen. */
	private static Activity menu(int category) throws Exception {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		return tapCell(main, R.id.category_gv, category);
	}

	/** Taps a grid cell and builds the activity it starts. */
	private static Activity tapCell(Activity a, int grid, int pos) throws Exception {
		AdapterView<?> gv = a.findViewById(grid);
		// Uses the laid-out child view, so the grid must already be laid out.
		gv.performItemClick(gv.getChildAt(pos), pos, pos);
		Intent intent = shadowOf(a).getNextStartedActivity();
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger's tap, which (unlike performClick) respects setClickable(false). */
	private static void tap(View v) {
		// Sends a down and an up at (1, 1) with the same time, then runs what the tap posted to
		// the looper.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static int res(Activity a, String english, String type) {
		// Drawables and raw sounds are named after the English word without its spaces.
		return a.getResources().getIdentifier(english.replace(" ", ""), type, a.getPackageName());
	}

	private static int picture(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static File wav() {
		// The recording is written to this file in external storage, and assertWav checks its
		// bytes as a WAV file.
		return new File(Environment.getExternalStorageDirectory(), "audio.acc");
	}

	private DataSource lastSound() {
		ShadowMediaPlayer p = players.get(players.size() - 1);
		// The newest player must be started, so a sound was actually played.
		assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
		return p.getDataSource();
	}

	private static DataSource raw(int resId) {
		return DataSource.toDataSource("android.resource://com.obtelin.learnarabic/" + resId);
	}

	/** Picture, word and sound of the tapped row, which is highlighted. */
	private void assertShowsRow(Activity a, int list, int picture, int word, int pos) {
		AdapterView<?> lv = a.findViewById(list);
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		// Lets the work posted by the row tap run before the screen is read.
		idle(10);
		View row = lv.getChildAt(pos);
		String english = text(row, R.id.txt_english_item);
		assertEquals(res(a, english, "drawable"), picture(a, picture));
		assertEquals(text(row, R.id.txt_native_item), text(a, word));
		assertEquals(raw(res(a, english, "raw")), lastSound());
		// Only the tapped row has a non-transparent background.
		for (int i = 0; i < lv.getChildCount(); i++)
			assertEquals(i == pos, ((ColorDrawable) lv.getChildAt(i).getBackground()).getColor() != Color.TRANSPARENT);
	}

	/** Taps Record, waits the real 3 s while the bar fills; returns the WAV's bytes. */
	private byte[] record(Activity a, int list, int record, int play) throws Exception {
		// Record slides in a panel holding the progress bar, which is gone again once the
		// recording ends.
		tap(a.findViewById(record));
		assertNotNull("panel slid in", a.findViewById(R.id.progress_horizontal));
		tap(a.findViewById(record)); // ignored while recording (else: the panel added twice)
		int most = 0;
		AdapterView<?> lv = a.findViewById(list);
		// A row tapped while recording goes on.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		tap(a.findViewById(record)); // a row tapped while recording leaves Record ignored
		// Each pass sleeps 100 ms of real time for the fake microphone and advances the looper 100
		// ms, keeping the highest progress seen; after 100 passes it stops waiting for Play to
		// appear.
		for (int i = 0; i < 100 && a.findViewById(play).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			ProgressBar bar = a.findViewById(R.id.progress_horizontal);
			if (bar != null) most = Math.max(most, bar.getProgress());
			idle(100);
		}
		assertEquals(View.VISIBLE, a.findViewById(play).getVisibility());
		// The bar must have reached 100 before the panel was removed.
		assertEquals(100, most);
		assertNull("panel gone", a.findViewById(R.id.progress_horizontal));
		return Files.readAllBytes(wav().toPath());
	}

	private static void assertWav(byte[] wav) {
		// WAV fields are little-endian; the header is 44 bytes, with the RIFF size at offset 4 and
		// the data size at offset 40.
		ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(wav, 0, 4));
		assertEquals("WAVEfmt ", new String(wav, 8, 8));
		assertEquals("data", new String(wav, 36, 4));
		// The RIFF size counts everything after its own 8-byte chunk header.
		assertEquals(wav.length - 8, b.getInt(4));
		// PCM, stereo, 44.1 kHz, bytes a second, 4-byte frames, 16 bit
		assertEquals("1 2 44100 176400 4 16", b.getShort(20) + " " + b.getShort(22) + " "
				+ b.getInt(24) + " " + b.getInt(28) + " " + b.getShort(32) + " " + b.getShort(34));
		int data = b.getInt(40);
		assertEquals(wav.length - 44, data);
		// Between 2.5 and 4.5 seconds of audio, i.e. 441000 to 793800 bytes.
		assertTrue("about 3 s: " + data, data > 2.5 * 176400 && data < 4.5 * 176400);
		for (int i = 44; i < wav.length; i++) assertEquals(TONE, wav[i]);
	}

	@Test
	public void menuNamesNineModesAndOpensEachWithTheCategory() throws Exception {
		// Category cell 0 is "Colours", a free category whose id is 1.
		Activity menu = menu(0);
		assertEquals("Colours", text(menu, R.id.category_title));
		AdapterView<?> grid = menu.findViewById(R.id.studymode_gv);
		String[] names = { "Study list", "Memory", "Flash cards", "Quiz", "Words", "Listening",
				"Meaning", "Spelling", "Review" };
		Class<?>[] modes = { StudyListActivity.class, MemoryActivity.class, FlashCardsActivity.class,
				QuizActivity.class, WordsActivity.class, ListeningActivity.class, MeaningActivity.class,
				SpellingActivity.class, ReviewActivity.class };
		assertEquals(9, grid.getCount());
		for (int i = 0; i < 9; i++) {
			assertEquals(names[i], text(grid.getChildAt(i), R.id.txt_studymode));
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(modes[i].getName(), started.getComponent().getClassName());
			// The id passed on is the category's one-based id, not its cell position.
			assertEquals(1, started.getIntExtra("id", 0));
			assertEquals("Colours", started.getStringExtra("category"));
		}
	}

	@Test
	public void studyListShowsWordsAndPlaysTheTappedOne() throws Exception {
		// Modes cell 0 opens the Study list.
		Activity list = tapCell(menu(0), R.id.studymode_gv, 0);
		AdapterView<?> lv = list.findViewById(R.id.lv_studylist);
		String[] english = { "black", "white", "blue", "yellow", "brown" };
		assertEquals(english.length, lv.getCount());
		for (int i = 0; i < english.length; i++)
			assertEquals(english[i], text(lv.getChildAt(i), R.id.txt_english_item));
		assertEquals(R.drawable.black, picture(list, R.id.iv_studylist));
		assertEquals("أسود", text(list, R.id.txt_nativeword));
		// Managed cursors must still be open when the screen has been set up.
		for (android.database.Cursor c : shadowOf(list).getManagedCursors())
			assertFalse("a closed cursor is requeried when the screen comes back", c.isClosed());
		list.findViewById(R.id.bt_sound_studylist).performClick();
		// With no row tapped, the sound button plays nothing and creates no player.
		assertTrue("no row tapped: silent", players.isEmpty());
		assertShowsRow(list, R.id.lv_studylist, R.id.iv_studylist, R.id.txt_nativeword, 2);
		// Tapping row 2 ("blue") created the first player; pressing sound again creates a second
		// one for blue and releases the first.
		ShadowMediaPlayer first = players.get(0);
		list.findViewById(R.id.bt_sound_studylist).performClick();
		assertEquals(2, players.size());
		assertEquals(raw(R.raw.blue), lastSound());
		assertEquals("the previous sound is released", ShadowMediaPlayer.State.END, first.getState());
	}

	@Test
	public void recordingWritesAboutThreeSecondsEachTimeAndPlaysIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity list = tapCell(menu(0), R.id.studymode_gv, 0);
		// Playback is expected to use the recording's file path as its data source.
		DataSource recording = DataSource.toDataSource(list, Uri.parse(wav().getAbsolutePath()));
		ShadowMediaPlayer before = null;
		for (int i = 0; i < 2; i++) {
			// Recording twice shows each run writes a fresh, complete file of about three seconds.
			assertWav(record(list, R.id.lv_studylist, R.id.bt_record_studylist, R.id.bt_playrecord_studylist));
			list.findViewById(R.id.bt_playrecord_studylist).performClick();
			assertEquals(recording, lastSound());
			if (before != null) assertEquals("the previous playback is released", ShadowMediaPlayer.State.END, before.getState());
			before = players.get(players.size() - 1);
			// another row hides Play until the next recording, which replaces the file
			assertShowsRow(list, R.id.lv_studylist, R.id.iv_studylist, R.id.txt_nativeword, 4);
			assertEquals(View.INVISIBLE, list.findViewById(R.id.bt_playrecord_studylist).getVisibility());
		}
	}

	@Test
	public void beforeAnyRecordingPlayStopAndDeleteDoNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Built directly, with no recording made, so none of its calls should create a player.
		RecordManage manage = new RecordManage(tapCell(menu(0), R.id.studymode_gv, 0));
		manage.playRecord();
		manage.stopRecord();
		manage.deleteRecordFile();
		assertTrue(players.isEmpty());
	}

	@Test
	public void reviewListsOnlyTheCategorysMarkedWordsLikeStudyList() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity menu = menu(0);
		DataEncapsulation data = new DataEncapsulation(menu);
		for (String word : new String[] { "أبيض", "بني", "واحد" }) // white, brown; one: Numbers
			data.updateForReview("1", word);
		Activity review = tapCell(menu, R.id.studymode_gv, 8);
		AdapterView<?> lv = review.findViewById(R.id.lv_review);
		assertEquals(2, lv.getCount());
		// Rows keep the table's order, not the order in which the words were marked.
		assertEquals("white brown", text(lv.getChildAt(0), R.id.txt_english_item) + " "
				+ text(lv.getChildAt(1), R.id.txt_english_item));
		// Before a row is tapped, Review shows its first word's picture and native word.
		assertEquals(R.drawable.white, picture(review, R.id.iv_review));
		assertEquals("أبيض", text(review, R.id.txt_nativeword_review));
		review.findViewById(R.id.bt_sound_review).performClick();
		assertTrue("no row tapped: silent", players.isEmpty());
		assertShowsRow(review, R.id.lv_review, R.id.iv_review, R.id.txt_nativeword_review, 1);
		review.findViewById(R.id.bt_sound_review).performClick();
		assertEquals(raw(R.raw.brown), lastSound());
		assertWav(record(review, R.id.lv_review, R.id.bt_record_review, R.id.bt_playrecord_review));
		review.findViewById(R.id.bt_playrecord_review).performClick();
		assertEquals(DataSource.toDataSource(review, Uri.parse(wav().getAbsolutePath())), lastSound());
	}

	@Test
	public void reviewWithNoneShowsTheEmptyPictureAndIgnoresSoundAndRecord() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Category cell 2 has no marked words, so the Review list is empty.
		Activity review = tapCell(menu(2), R.id.studymode_gv, 8);
		assertEquals(0, ((AdapterView<?>) review.findViewById(R.id.lv_review)).getCount());
		ViewGroup back = review.findViewById(R.id.rl_review_back);
		// The empty picture is the last child of rl_review_back.
		View empty = back.getChildAt(back.getChildCount() - 1);
		assertTrue(empty instanceof ImageView);
		assertEquals(R.drawable.empty, shadowOf(empty.getBackground()).getCreatedFromResId());
		// tap is used rather than performClick, so buttons made unclickable stay silent.
		tap(review.findViewById(R.id.bt_sound_review));
		tap(review.findViewById(R.id.bt_record_review));
		assertTrue(players.isEmpty());
		assertNull("no record panel", review.findViewById(R.id.progress_horizontal));
	}

	@Test
	public void withoutStorageRecordSaysNoSdCardAndThePanelGoes() throws Exception {
		Activity menu = menu(0);
		// Marks one word so that the Review screen has a row as well.
		new DataEncapsulation(menu).updateForReview("1", "أزرق");
		// Each entry holds the modes cell, its Record button and its Play button: 0 is the Study
		// list, 8 is Review.
		int[][] screens = { { 0, R.id.bt_record_studylist, R.id.bt_playrecord_studylist },
				{ 8, R.id.bt_record_review, R.id.bt_playrecord_review } };
		for (int[] screen : screens) {
			Activity a = tapCell(menu, R.id.studymode_gv, screen[0]);
			// Clears earlier toasts, so the check sees only this screen's.
			ShadowToast.reset();
			tap(a.findViewById(screen[1]));
			idle(1000);
			assertEquals("NO SD CARD!!", ShadowToast.getTextOfLatestToast());
			assertNull("panel gone", a.findViewById(R.id.progress_horizontal));
			assertEquals(View.INVISIBLE, a.findViewById(screen[2]).getVisibility());
		}
		// Neither screen wrote a recording file.
		assertFalse(wav().exists());
	}
}
