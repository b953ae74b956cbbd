/*
 * Robolectric tests that play the Words, Listening, Meaning and Spelling rounds through their
 * screens. open builds a category's study modes menu, taps a mode and builds the activity it
 * starts; it also loads the category's words into ws, from which asked, choice, word and letter
 * work out the right answer from the screen or, in Listening, from the last sound played. The
 * media info provider set in setUp logs every data source a MediaPlayer is given in played, and
 * click, played and last read that log. round plays six questions and returns each asked word with
 * whether it was answered right, and the result-page tests check row colours, hearts, stars and
 * the database's review column against it. The main looper only moves when idle advances it, and
 * its waits (1700 ms for a page turn) set the timing the screens need.
 */
package com.obtelin.learnarabic;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.obtelin.learnarabic.ui.StudyModeActivity;
import com.obtelin.learnarabic.util.FileUtils;
import com.obtelin.learnarabic.util.PageCurlView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.*;

// Instrumenting ui lets its Next debounce (System.currentTimeMillis) follow the looper's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obtelin.learnarabic.ui")
public class RoundsTest {
	/**
	 * Used both to look up resource ids and to build the android.resource URIs that raw compares
	 * with the sounds played.
	 */
	private static final String PKG = "com.obtelin.learnarabic";
	/**
	 * MODES[m] is the mode at menu position m + 4, so open(m + 4, ...) and MODES[m] name the same
	 * screen.
	 */
	private static final String[] MODES = {"words", "listening", "meaning", "spelling"};
	private static final String NATIVE = "txt_nativeword_spelling";
	/**
	 * Cleared before a tap, so it holds only the sounds that tap caused.
	 */
	private final List<DataSource> played = new ArrayList<>();
	private Activity act;
	/**
	 * Set by open; every helper that reads ws needs open to have run first.
	 */
	private List<String[]> ws; // the category's {native, English} words

	@Before
	public void setUp() {
		new File(Constant.ROOTDIRECTORY + Constant.DATABASE_FILENAME).delete();
		// add always returns true, so every data source is logged and given a 100 ms media info.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> played.add(ds) ? new ShadowMediaPlayer.MediaInfo(100, 0) : null);
	}

	@Test
	public void wordsRound() { choiceRound(4); }

	@Test
	public void listeningRound() { choiceRound(5); }

	@Test
	public void meaningRound() { choiceRound(6); }

	@Test
	public void spellingRound() {
		// Menu position 7 is Spelling; category 1.
		act = open(7, 1);
		// The screen shows the English word, and its row in ws gives the native word to spell.
		String w = word(text("txt_englishword_spelling"))[0];
		assertTrue(click("bt_sound_spelling", sound(w)));
		// A letter other than the first plays "wrong" and reveals nothing, so the word stays fully
		// masked.
		assertTrue(click(letter(w.substring(0, 1), false), "wrong"));
		assertEquals(mask(w, 0), text(NATIVE));
		// After the wrong answer, Next is pressed and the loop then expects the counter to read "1
		// out of 6" and spells six words fully.
		click("bt_next_spelling", null);
		for (int q = 1; q <= 6; q++) {
			assertEquals(q + " out of 6", text("txt_index_spelling"));
			played.clear();
			w = spell();
			assertEquals(w, text(NATIVE));
			assertTrue(played("applause"));
			// Lets the applause and the page turn finish before the next word is read.
			idle(1700);
		}
		// Six of six right gives five stars.
		assertEquals(R.drawable.star5, bg(v("iv_star_result")));
	}

	// Rows show each asked word green or red by its own answer, hearts mark words in the database
	// (listed by Review), a new round shows them marked and tapping clears them.
	@Test
	public void resultPageHeartsMarkWordsForReview() {
		// Mode m + 4 is played in category m + 1, so each mode uses its own category.
		for (int m = 0; m < 4; m++) {
			act = open(m + 4, m + 1);
			// With -1, each word is answered right the first time it is asked and wrong if it is
			// asked again.
			List<String[]> rows = round(MODES[m], -1);
			Set<String> marked = new HashSet<>();
			for (int i = 1; i <= 6; i++) {
				String[] w = word(rows.get(i - 1)[0]);
				// Rows answered right are drawn in a fixed green, wrong ones in red.
				int colour = rows.get(i - 1)[1].equals("true") ? 0xFF228B22 : Color.RED;
				for (int k = 0; k < 2; k++) {
					// Row i's native and English views sit at txt11 + 3 * (i - 1) and one past it;
					// row 2's English view is txt11 + 4, as resultRowAndLetterIdsStepInOrder
					// checks.
					TextView t = act.findViewById(R.id.txt11_nativeword_result + 3 * (i - 1) + k);
					assertEquals(w[k], t.getText().toString());
					assertEquals(colour, t.getCurrentTextColor());
				}
				click("bt" + i + "_review_result", null);
				assertEquals(R.drawable.redheart, bg(v("bt" + i + "_review_result")));
				// Tapping a grey heart sets the word's review column to "1".
				assertEquals("1", review(w[0]));
				marked.add(w[0]);
			}
			// Review (menu position 8) for the same category must list exactly the marked words;
			// open reloads ws for that category, which leaves it unchanged, and act still points
			// at the result page.
			ListView lv = open(8, m + 1).findViewById(R.id.lv_review);
			Set<Object> listed = new HashSet<>();
			for (int i = 0; i < lv.getAdapter().getCount(); i++)
				listed.add(((Map<?, ?>) lv.getAdapter().getItem(i)).get("nativeWord"));
			assertEquals(marked, listed);

			click("bt_next_result", null);
			// Next on the result page starts a new round at question 1.
			assertEquals("1 out of 6", text("txt_index_" + MODES[m]));
			rows = round(MODES[m], 6);
			for (int i = 1; i <= 6; i++) {
				boolean was = marked.contains(rows.get(i - 1)[0]);
				View heart = v("bt" + i + "_review_result");
				assertEquals(was ? R.drawable.redheart : R.drawable.greyheart, bg(heart));
				// A heart toggles: a word marked in the last round is cleared to "0", and any
				// other word is set to "1".
				heart.performClick();
				assertEquals(was ? "0" : "1", review(rows.get(i - 1)[0]));
			}
		}
	}

	@Test
	public void starsFollowTheRightCount() {
		// stars[r] and cheers[r] are for r right answers: 0 to 3 right cheer "keepontrying", 4
		// "youaregood", and 5 or 6 "goodjob"; 0 and 1 right both give one star.
		int[] stars = {1, 1, 2, 3, 4, 5, 5};
		String[] cheers = "keepontrying keepontrying keepontrying keepontrying youaregood goodjob goodjob".split(" ");
		// Only the three choice modes are checked, since round counts every Spelling word as
		// right.
		for (int m = 0; m < 3; m++) {
			act = open(m + 4, 2);
			for (int r = 0; r <= 6; r++) {
				round(MODES[m], r);
				// The message joins the mode and the count, e.g. "words3", to name the failing
				// case.
				assertEquals(MODES[m] + r, id("star" + stars[r], "drawable"), bg(v("iv_star_result")));
				assertTrue(MODES[m] + r, last(cheers[r]));
				click("bt_next_result", null);
			}
		}
	}

	@Test
	public void spellingShowsPunctuationAndRevealsLettersInOrder() {
		// Opening the database here makes the file exist so it can be edited before the Spelling
		// screen reads it.
		new FileUtils(RuntimeEnvironment.getApplication()).openDatabase();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.ROOTDIRECTORY + Constant.DATABASE_FILENAME,
				null, SQLiteDatabase.OPEN_READWRITE);
		// a word that begins with punctuation, shown from the start and never tapped
		db.execSQL("update words set nativeWord = '(' || nativeWord where EnglishWord = ?", new Object[] {"olive oil"});
		db.close();
		act = open(7, 5);
		String w = word("olive oil")[0];
		// Presses Next, at most 300 times at 1700 ms each, until "olive oil" is the word asked.
		for (int i = 0; i < 300 && !text("txt_englishword_spelling").equals("olive oil"); i++)
			click("bt_next_spelling", null);
		// The parenthesis and the space are shown from the start, since mask keeps them.
		assertEquals(mask(w, 0), text(NATIVE));
		for (int i = 0; i < w.length(); i++) {
			// Only characters other than a space or "(" are tapped; each tap reveals the word up
			// to and including that letter.
			if (" (".indexOf(w.charAt(i)) < 0) {
				letter(w.substring(i, i + 1), true).performClick();
				assertEquals(mask(w, i + 1), text(NATIVE));
			}
		}
		assertTrue(played("applause"));
	}

	@Test
	public void resultRowAndLetterIdsStepInOrder() {
		// The other tests reach a result row or letter button by adding to its first id, so the
		// ids must step by 3 per row and by 1 per letter.
		for (int i = 0; i < 6; i++) {
			assertEquals(R.id.txt11_nativeword_result + 3 * i, id("txt" + (i + 1) + "1_nativeword_result"));
			assertEquals(R.id.txt12_engword_result + 3 * i, id("txt" + (i + 1) + "2_engword_result"));
			assertEquals(R.id.bt1_review_result + 3 * i, id("bt" + (i + 1) + "_review_result"));
		}
		for (int i = 0; i < 16; i++)
			assertEquals(R.id.bt_00_spelling + i, id(String.format("bt_%02d_spelling", i)));
	}

	// The snapshot covers the view as the curl starts, just as the screen was; only the page is
	// left before it is replaced.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pageCurlUncoversThePageInTime() {
		act = open(4, 1);
		// A right answer turns the page by itself; at 95 ms the screen is snapshotted, at 150 ms
		// the curl view has replaced it and must still match, and at 1000 ms the left half shows
		// only the page colour.
		choice("words", asked("words"), true).performClick();
		idle(95);
		Bitmap screen = drawn();
		idle(55);
		assertTrue(content() instanceof PageCurlView);
		assertEquals(0, differ(screen));
		idle(850);
		assertEquals(0, differ(null));
	}

	private Bitmap drawn() {
		// Draws the current content view into a bitmap of its size.
		Bitmap bm = Bitmap.createBitmap(content().getWidth(), content().getHeight(), Bitmap.Config.ARGB_8888);
		content().draw(new Canvas(bm));
		return bm;
	}

	// How many points of a 16x16 grid over the left half of the drawn view differ from the
	// screen given or, without one, from the page.
	private int differ(Bitmap screen) {
		// The page colour is the top-left pixel of R.drawable.word.
		int page = BitmapFactory.decodeResource(act.getResources(), R.drawable.word).getPixel(0, 0), n = 0;
		Bitmap bm = drawn();
		for (int p = 0; p < 256; p++) {
			// x covers only the left half, since p % 16 is scaled by width / 32: with a width of
			// 320, p = 17 gives x = 10 and y = one sixteenth of the height.
			int x = p % 16 * bm.getWidth() / 32, y = p / 16 * bm.getHeight() / 16;
			n += bm.getPixel(x, y) == (screen == null ? page : screen.getPixel(x, y)) ? 0 : 1;
		}
		return n;
	}

	private void choiceRound(int mode) {
		String name = MODES[mode - 4];
		// Every choice round is played in category 1.
		act = open(mode, 1);
		assertEquals("1 out of 6", text("txt_index_" + name));
		String key = asked(name);
		// The sound button plays the raw resource named after the English word, without spaces.
		assertTrue(click("bt_sound_" + name, sound(key)));
		Button wrong = choice(name, key, false), right = choice(name, key, true);
		// A wrong tap plays "wrong", turns that choice red and shows the right one green.
		assertTrue(click(wrong, "wrong"));
		assertEquals(R.drawable.red, bg(wrong));
		assertEquals(R.drawable.green, bg(right));
		// After a wrong answer the page only turns on Next.
		click("bt_next_" + name, null);
		assertEquals("2 out of 6", text("txt_index_" + name));
		right = choice(name, asked(name), true);
		// A right tap plays "right" and turns the page by itself: the curl is showing 200 ms
		// later, and the next question 1500 ms after that.
		assertTrue(click(right, "right"));
		assertEquals(R.drawable.green, bg(right));
		idle(200);
		assertTrue(content() instanceof PageCurlView);
		idle(1500);
		assertEquals("3 out of 6", text("txt_index_" + name));
	}

	// Plays six questions: the first `rights` right, or (rights < 0) right unless asked before;
	// Spelling completes each word. Gives each asked word and whether it was right.
	private List<String[]> round(String mode, int rights) {
		List<String[]> rows = new ArrayList<>();
		List<String> keys = new ArrayList<>();
		boolean spelling = mode.equals("spelling");
		for (int q = 0; q < 6; q++) {
			String key = spelling ? spell() : asked(mode);
			// Spelling questions are always completed, so they always count as right.
			boolean right = spelling || (rights < 0 ? !keys.contains(key) : q < rights);
			if (!spelling) {
				choice(mode, key, right).performClick();
				// A wrong answer needs Next to move on; a right one turns the page by itself.
				if (!right)
					v("bt_next_" + mode).performClick();
			}
			// Waits out the page turn so the next question is on screen before it is read.
			idle(1700);
			keys.add(key);
			// Each row keeps the native word and "true" or "false", in the order the words were
			// asked.
			rows.add(new String[] {word(key)[0], String.valueOf(right)});
		}
		return rows;
	}

	// The text of the right choice, read from the screen or, in Listening, from the sound played.
	private String asked(String mode) {
		for (String[] w : ws) {
			// Words shows the English word and asks for the native one; Listening asks for the
			// native word whose sound was played last.
			if (mode.equals("words") && w[1].equals(text("txt_egword_words"))
					|| mode.equals("listening") && last(sound(w[0])))
				return w[0];
			// Meaning shows the native word, so its key is the English one.
			if (mode.equals("meaning") && w[0].equals(text("txt_native_meaning")))
				return w[1];
		}
		// Reached when nothing on screen or in the sound log matches a word of the category.
		throw new AssertionError("no word asked");
	}

	// A choice showing the key (right) or another word of the category (wrong).
	private Button choice(String mode, String key, boolean right) {
		Button found = null;
		for (int i = 1; i <= 4; i++) {
			Button b = (Button) v("bt_choice" + i + "_" + mode);
			String t = b.getText().toString().trim();
			// Every choice must be a word of the category, in either language.
			assertNotNull(t, word(t));
			// When several buttons match, the last one wins; null is returned if none matches.
			if (t.equals(key) == right)
				found = b;
		}
		return found;
	}

	private String spell() {
		String w = word(text("txt_englishword_spelling"))[0];
		// Spaces are removed, and split("") yields one character at a time, each tapped on a
		// matching visible letter button.
		for (String c : w.replace(" ", "").split(""))
			letter(c, true).performClick();
		return w;
	}

	// A visible letter button showing s (same) or another letter.
	private Button letter(String s, boolean same) {
		for (int i = 0; i < 16; i++) {
			Button b = (Button) v(String.format("bt_%02d_spelling", i));
			// Takes the first visible button, in order 00 to 15, whose text equals s or differs
			// from it, as same asks.
			if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(s) == same)
				return b;
		}
		throw new AssertionError("no letter button");
	}

	private static String mask(String w, int k) {
		// Keeps the first k characters and masks the rest except spaces and "(": mask("ab c", 1)
		// gives "a* *".
		return w.substring(0, k) + w.substring(k).replaceAll("[^ (]", "*");
	}

	// Opens the mode from the study modes menu of the category.
	private Activity open(int mode, int category) {
		// The menu takes the category id and name from these extras.
		Intent in = new Intent().putExtra("id", category).putExtra("category", "c");
		StudyModeActivity menu = Robolectric.buildActivity(StudyModeActivity.class, in).setup().get();
		// Opens the database through the app before query reads the file directly.
		new FileUtils(menu).openDatabase();
		ws = query("select nativeWord, EnglishWord from words where categoryId=?", "" + category);
		GridView gv = menu.findViewById(R.id.studymode_gv);
		// Taps the menu's cell at position mode, e.g. 4 for Words or 8 for Review.
		gv.performItemClick(gv.getAdapter().getView(mode, null, gv), mode, mode);
		Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		} finally {
			// In finally, the looper is idled after the activity has been built and before the
			// caller gets it.
			idle(600); // Listening plays the word after 500 ms
		}
	}

	/**
	 * Opens the file read-only on each call and returns the first two columns of every row.
	 */
	private static List<String[]> query(String sql, String arg) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.ROOTDIRECTORY + Constant.DATABASE_FILENAME,
				null, SQLiteDatabase.OPEN_READONLY);
		List<String[]> rows = new ArrayList<>();
		Cursor c = db.rawQuery(sql, new String[] {arg});
		while (c.moveToNext())
			rows.add(new String[] {c.getString(0), c.getString(1)});
		c.close();
		db.close();
		return rows;
	}

	private static String review(String nativeWord) {
		// The review column is selected twice to fit query's two-column rows; the first matching
		// word's value is returned, and a word missing from the table makes get(0) throw.
		return query("select review, review from words where nativeWord=?", nativeWord).get(0)[0];
	}

	// The word's {native, English} found by either.
	private String[] word(String either) {
		// Matches either language, so a key read from any screen finds its row; returns null when
		// nothing matches.
		for (String[] w : ws)
			if (w[0].equals(either) || w[1].equals(either))
				return w;
		return null;
	}

	/**
	 * The raw sound is named after the English word without spaces: "olive oil" gives "oliveoil".
	 */
	private String sound(String either) { return word(either)[1].replace(" ", ""); }

	private boolean click(String view, String sound) { return click(v(view), sound); }

	// Taps; with no sound to tell, waits for the next page.
	private boolean click(View view, String sound) {
		// Clears the log first, so only this tap's sounds are checked.
		played.clear();
		view.performClick();
		// With a sound to check, idle(0) runs only the tasks due now; without one it waits 1700 ms
		// for the next page and returns false.
		idle(sound == null ? 1700 : 0);
		return sound != null && played(sound);
	}

	private static DataSource raw(String name) {
		return DataSource.toDataSource("android.resource://" + PKG + "/" + id(name, "raw"));
	}

	private boolean played(String name) { return played.contains(raw(name)); }

	/**
	 * Compares only the most recent sound, and throws if none has been played.
	 */
	private boolean last(String name) { return played.get(played.size() - 1).equals(raw(name)); }

	private static int id(String name) { return id(name, "id"); }

	private static int id(String name, String type) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, PKG);
	}

	private View v(String name) { return act.findViewById(id(name)); }

	private String text(String name) { return ((TextView) v(name)).getText().toString().trim(); }

	/**
	 * The activity's root view, which is the PageCurlView while a page turns.
	 */
	private View content() { return ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0); }

	/**
	 * The resource id the view's background drawable was made from.
	 */
	private static int bg(View v) { return Shadows.shadowOf(v.getBackground()).getCreatedFromResId(); }

	private static void idle(long ms) { Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
}
