/*
 * Drives the Memory, Flash card and Quiz screens, opened as modes 1, 2 and 3 from the study modes
 * menu, and checks what they show, mark, score and play. setUp re-copies the database, pauses the
 * Choreographer and replaces MediaPlayer's media info provider so every played source is recorded
 * in played. Sound checks count entries in that list. Screens that post from background threads
 * are waited on in real time with awaitMain and awaitSound, while idle moves the main looper's
 * clock.
 */
package com.obtelin.learnarabic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelin.learnarabic.db.DataEncapsulation;
import com.obtelin.learnarabic.ui.StudyModeActivity;
import com.obtelin.learnarabic.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MemoryQuizFlashTest {
	/**
	 * Written by whichever thread prepares a player and read by the test thread while it polls,
	 * hence the synchronized list.
	 */
	private final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());
	private ShadowLooper looper;
	private Activity a;
	private List<Map<String, Object>> words;

	@Before
	public void setUp() {
		looper = shadowOf(Looper.getMainLooper());
		// With the Choreographer paused, frames and animations advance only as idle moves the
		// looper clock.
		ShadowChoreographer.setPaused(true);
		new File(Constant.ROOTDIRECTORY + Constant.DATABASE_FILENAME).delete();
		new FileUtils(RuntimeEnvironment.getApplication()).openDatabase();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			played.add(ds);
			// Each source plays as 100 ms long with no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	/** Opens study mode {@code mode} of the category from the study modes menu. */
	private void open(int mode, int category) throws Exception {
		Bundle extras = new Bundle();
		extras.putInt("id", category);
		extras.putString("category", "c");
		Activity menu = Robolectric.buildActivity(StudyModeActivity.class,
				new Intent().putExtras(extras)).setup().get();
		GridView gv = (GridView) menu.findViewById(R.id.studymode_gv);
		// The menu position is the mode; the started activity is then built from the menu's own
		// intent.
		gv.performItemClick(gv.getChildAt(mode), mode, mode);
		Intent next = shadowOf(menu).getNextStartedActivity();
		a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		// The same query the screen uses, so the test knows the category's words.
		words = new DataEncapsulation(a).getDataForStudylist(new ArrayList<Map<String, Object>>(), category);
	}

	/** Advances the clock frame by frame (the Choreographer is paused), so animations keep pace. */
	private void idle(long ms) {
		// Steps of 15 ms round up: idle(200) runs 14 steps, 210 ms in all.
		for (long t = 0; t < ms; t += 15) looper.idleFor(Duration.ofMillis(15));
	}

	/** Waits (real time) for a background thread's message to the main looper to bring {@code done}. */
	private void awaitMain(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms real sleep plus 15 ms of looper time, after which the
		// assertion fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(15);
		}
		assertTrue(done.getAsBoolean());
	}

	private int times(String sound) {
		int id = a.getResources().getIdentifier(sound, "raw", a.getPackageName());
		// A sound counts when its recorded source equals the android.resource URI for its raw id.
		return Collections.frequency(played,
				DataSource.toDataSource("android.resource://com.obtelin.learnarabic/" + id));
	}

	/** Waits (real time) until {@code sound} has played {@code n} times since {@code played} was cleared. */
	private void awaitSound(String sound, int n) throws InterruptedException {
		for (int i = 0; i < 1000 && times(sound) < n; i++) Thread.sleep(10);
		assertEquals(sound, n, times(sound));
	}

	private View v(int id) {
		return a.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	private int pic(View tile) {
		// A tile's picture is the ImageView drawable if it has one, otherwise its background,
		// identified by the resource id it was created from.
		return shadowOf(tile instanceof ImageView && ((ImageView) tile).getDrawable() != null
				? ((ImageView) tile).getDrawable() : tile.getBackground()).getCreatedFromResId();
	}

	private int picOf(Map<String, Object> w) {
		return a.getResources().getIdentifier((String) w.get("imageName"), "drawable", a.getPackageName());
	}

	/** The word whose Arabic the view shows, or whose picture has id {@code resId}. */
	private Map<String, Object> word(int textId, int resId) {
		for (Map<String, Object> w : words) {
			// A textId of 0 matches by picture id instead of by the Arabic text.
			if (textId != 0 ? w.get("nativeWord").equals(text(textId)) : picOf(w) == resId) return w;
		}
		throw new AssertionError("no word " + textId + " " + resId);
	}

	/** The marks laid over the tiles: the backgrounds of the children after the layout's own. */
	private List<Integer> marks(int layout, int own) {
		ViewGroup rl = (ViewGroup) v(layout);
		List<Integer> marks = new ArrayList<Integer>();
		// Example: marks(R.id.rl_memmodel, 6) skips the first six children, so only marks added
		// over the tiles are listed.
		for (int i = own; i < rl.getChildCount(); i++) marks.add(pic(rl.getChildAt(i)));
		return marks;
	}

	private View[] tiles(int... ids) {
		View[] tiles = new View[ids.length];
		for (int i = 0; i < ids.length; i++) tiles[i] = v(ids[i]);
		return tiles;
	}

	/** A Memory round: the tiles revealed one by one, each with its sound, the shuffle, the word's sound. */
	private int[] memoryRound(View[] tiles) throws InterruptedException {
		int[] shown = new int[4];
		for (int i = 0; i < 4; i++) {
			shown[i] = pic(tiles[i]);
			// Each reveal plays that word's sound once, and the next tile still shows the covered
			// model image meanwhile.
			awaitSound((String) word(0, shown[i]).get("audioName"), 1);
			if (i < 3) assertEquals(R.drawable.model, pic(tiles[i + 1]));
			assertEquals(View.INVISIBLE, v(R.id.txt_word_memmodel).getVisibility());
			idle(2400);
		}
		// After the shuffle the asked word plays again; it counts 2 because it was one of the four
		// revealed and already played once.
		idle(3000);
		awaitSound((String) word(R.id.txt_word_memmodel, 0).get("audioName"), 2);
		return shown;
	}

	@Test
	public void memoryRevealsShufflesAndMarksPicks() throws Exception {
		open(1, 1);
		View[] tiles = tiles(R.id.iv1_memmodel, R.id.iv2_memmodel, R.id.iv3_memmodel, R.id.iv4_memmodel);
		int[] shown = memoryRound(tiles);
		// five swaps leave tiles 1 to 4 showing the pictures revealed 2nd, 4th, 1st and 3rd
		assertArrayEquals(new int[] { shown[1], shown[3], shown[0], shown[2] },
				new int[] { pic(tiles[0]), pic(tiles[1]), pic(tiles[2]), pic(tiles[3]) });
		assertEquals(View.VISIBLE, v(R.id.txt_word_memmodel).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.bt_next_mem).getVisibility());
		Map<String, Object> asked = word(R.id.txt_word_memmodel, 0);
		// The sound button replays the asked word, making its third play.
		v(R.id.bt_sound_mem).performClick();
		awaitSound((String) asked.get("audioName"), 3);

		v(R.id.bt_next_mem).performClick();
		assertEquals(View.INVISIBLE, v(R.id.bt_next_mem).getVisibility());
		for (View t : tiles) assertFalse("covered until the new round", t.isClickable());
		// Clearing restarts the counts for the next round's reveals.
		played.clear();
		idle(400);
		memoryRound(tiles);
		asked = word(R.id.txt_word_memmodel, 0);
		for (View t : tiles) {
			// Tapping the three other tiles lays three wrong marks from child 6 on and plays the
			// buzzer three times.
			if (pic(t) != picOf(asked)) t.performClick();
		}
		assertEquals(Arrays.asList(R.drawable.wrong, R.drawable.wrong, R.drawable.wrong), marks(R.id.rl_memmodel, 6));
		awaitSound("buzzer", 3);
		for (View t : tiles) {
			// After the misses only the asked tile stays clickable.
			assertEquals(pic(t) == picOf(asked), t.isClickable());
			if (pic(t) == picOf(asked)) t.performClick();
		}
		// The right mark follows the three wrong ones, at child 9.
		assertEquals(R.drawable.right, (int) marks(R.id.rl_memmodel, 9).get(0));
		awaitSound("applause", 1);
		for (View t : tiles) assertFalse(t.isClickable());
		assertEquals("the new round comes by itself", View.INVISIBLE, v(R.id.bt_next_mem).getVisibility());

		played.clear();
		// The round resets from a background thread, seen when the marks are gone.
		awaitMain(() -> marks(R.id.rl_memmodel, 6).isEmpty());
		idle(300);
		memoryRound(tiles);
		assertFalse("volume keys reach the system", a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Back finishes the screen.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	private String score() {
		return text(R.id.txt_index_quizmodel);
	}

	/** The word the Quiz asks, once its sound has played. */
	private Map<String, Object> asked() throws InterruptedException {
		Map<String, Object> asked = word(R.id.txt_word_quizmodel, 0);
		awaitSound((String) asked.get("audioName"), 1);
		return asked;
	}

	/** Taps the first Quiz picture that is (or is not) the asked word's. */
	private void tap(Map<String, Object> asked, boolean right) {
		for (View t : tiles(R.id.iv1_quizmodel, R.id.iv2_quizmodel, R.id.iv3_quizmodel, R.id.iv4_quizmodel)) {
			if ((pic(t) == picOf(asked)) == right) {
				t.performClick();
				return;
			}
		}
	}

	@Test
	public void quizMarksPicksAndKeepsScore() throws Exception {
		open(3, 1);
		// The score reads right answers over counted questions.
		assertEquals("0/0", score());
		tap(asked(), true);
		v(R.id.bt_next_quiz).performClick(); // the next question comes by itself
		idle(200);
		// After the Next tap and 200 ms, the right mark is still shown and the score has not yet
		// moved.
		assertEquals(Arrays.asList(R.drawable.right), marks(R.id.rl_quizmodel, 7));
		awaitSound("applause", 1);
		played.clear();
		// The new question and the updated score arrive from a background thread, and by then the
		// mark is cleared.
		awaitMain(() -> "1/1".equals(score()));
		assertEquals(0, marks(R.id.rl_quizmodel, 7).size());
		Map<String, Object> asked = asked();
		tap(asked, false);
		assertEquals(Arrays.asList(R.drawable.wrong), marks(R.id.rl_quizmodel, 7));
		awaitSound("buzzer", 1);
		v(R.id.bt_sound_quiz).performClick();
		awaitSound((String) asked.get("audioName"), 2);
		played.clear();
		// Next after a miss counts the question as answered wrong (1/2) and clears the mark within
		// 200 ms.
		v(R.id.bt_next_quiz).performClick();
		idle(200);
		assertEquals("1/2", score());
		assertEquals(0, marks(R.id.rl_quizmodel, 7).size());
		asked(); // the next question's sound, so none is left to play into the next test
	}

	@Test
	public void quizCountsEachQuestionOnce() throws Exception {
		open(3, 1);
		asked();
		played.clear();
		// The score stays 0/0 after this skip.
		v(R.id.bt_next_quiz).performClick(); // skipped without a tap: not counted
		idle(200);
		assertEquals("0/0", score());
		Map<String, Object> asked = asked();
		tap(asked, false);
		tap(asked, true); // right after a miss: one right answer
		played.clear();
		// After the miss and the right tap, the score moves to 1/1 on its own.
		awaitMain(() -> "1/1".equals(score()));
		asked = asked();
		played.clear();
		tap(asked, false);
		v(R.id.bt_next_quiz).performClick();
		tap(asked, false);
		v(R.id.bt_next_quiz).performClick(); // a second Next within 500 ms is dropped
		idle(200);
		// Of the two Next taps after misses only one question is counted, giving 1/2.
		assertEquals("1/2", score());
		// Waiting for the next question's sound leaves none to play into another test.
		asked();
	}

	@Test
	public void flashCardsFlipGoOnRepeatAndEnd() throws Exception {
		open(2, 1);
		boolean repeated = false;
		for (int i = 0; i < words.size(); i++) {
			Map<String, Object> w = words.get(i);
			// Category 1 has five words, so the title counts up to 5.
			assertEquals((i + 1) + " out of 5", text(R.id.txt_title_flashcard));
			assertEquals(w.get("nativeWord"), text(R.id.bt_imagecard_flashcards));
			assertEquals(a.getString(R.string.flashcard_tip), text(R.id.txt_tip_flashcards));
			assertEquals(View.INVISIBLE, v(R.id.bt_right_flashcards).getVisibility());
			idle(700);
			v(R.id.bt_imagecard_flashcards).performClick();
			// After the flip the card shows the English word, three line breaks and the Arabic,
			// and the right and wrong buttons appear.
			idle(500);
			assertEquals(w.get("EnglishWord") + "\n\n\n" + w.get("nativeWord"), text(R.id.bt_imagecard_flashcards));
			assertEquals(a.getString(R.string.flashcard_tip2), text(R.id.txt_tip_flashcards));
			assertEquals(View.VISIBLE, v(R.id.bt_wrong_flashcards).getVisibility());
			if (!repeated) {
				v(R.id.bt_sound_flashcards).performClick();
				assertEquals(1, times((String) w.get("audioName")));
				// Wrong repeats the same card, so i is stepped back to expect this word again;
				// only the first card is repeated.
				v(R.id.bt_wrong_flashcards).performClick();
				repeated = true;
				i--;
				continue;
			}
			v(R.id.bt_right_flashcards).performClick();
		}
		// After the last right answer the title stays at 5 out of 5 and the closing tip is shown.
		assertEquals("5 out of 5", text(R.id.txt_title_flashcard));
		assertEquals(a.getString(R.string.flascard_tip3), text(R.id.txt_tip_flashcards));
	}
}
