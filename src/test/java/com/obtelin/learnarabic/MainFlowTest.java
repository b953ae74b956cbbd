/*
 * Robolectric tests of the first screens: the splash hand-off, the category grid and its free and
 * locked entries, the back dialog, and keeping or re-copying the words database. A last test
 * checks that every word's names match its picture and sound resources. The database file is
 * deleted before each test, so each one starts like a first launch that copies it in.
 */
package com.obtelin.learnarabic;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.obtelin.learnarabic.db.DataEncapsulation;
import com.obtelin.learnarabic.ui.MainActivity;
import com.obtelin.learnarabic.ui.SplashActivity;
import com.obtelin.learnarabic.ui.StudyModeActivity;
import com.obtelin.learnarabic.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
	/**
	 * The same path DBHelper opens, so the tests watch the file the app uses.
	 */
	private final File db = new File(Constant.ROOTDIRECTORY + Constant.DATABASE_FILENAME);

	@Before
	public void freshDatabase() {
		db.delete();
	}

	private GridView page(MainActivity main, int index) {
		// Page index is the pager's child index, which matches page order for the pages created at
		// start.
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		return (GridView) pager.getChildAt(index).findViewById(R.id.category_gv);
	}

	@Test
	public void splashOpensMainAfterASecond() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// At 900 ms nothing has started; the extra 100 ms brings the clock to the one-second
		// hand-off.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(Shadows.shadowOf(splash).peekNextStartedActivity());
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void gridShowsTenCategoriesOnTwoPagesFirstThreeFree() {
		// Ten categories split as 9 on the first page and 1 on the second. The first three cells
		// use category1 to category3 and the others use locked images, for example i = 3 expects
		// "categorylite4".
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(db.exists());
		GridView first = page(main, 0);
		assertEquals(9, first.getAdapter().getCount());
		assertEquals(1, page(main, 1).getAdapter().getCount());
		assertEquals("Colours", ((TextView) first.getChildAt(0).findViewById(R.id.txt_category)).getText());
		for (int i = 0; i < 9; i++) {
			int img = (Integer) ((Map<?, ?>) first.getAdapter().getItem(i)).get("img");
			assertEquals(i < 3 ? "category" + (i + 1) : "categorylite" + (i + 1),
					main.getResources().getResourceEntryName(img));
		}
	}

	@Test
	public void tappingACategoryOpensItsStudyModes() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		GridView first = page(main, 0);
		// Position 1 is sent with id 2, so the extra id is position + 1.
		first.performItemClick(first.getChildAt(1), 1, 1);
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(StudyModeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getExtras().getInt("id"));
		assertEquals("Numbers", intent.getExtras().getString("category"));
	}

	@Test
	public void backAsksBeforeExit() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Volume keys are not consumed, while back opens the exit dialog.
		assertFalse("volume keys reach the system", main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure to exit?", Shadows.shadowOf(dialog).getMessage());
		// The negative button only dismisses, and a second back with the positive button finishes.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void startKeepsTheCopiedDatabase() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The second start must keep the file holding this update rather than copy a fresh one
		// over it.
		new DataEncapsulation(main).updateForReview("1", "أسود");
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals("1", new DataEncapsulation(again).getDataForReview("أسود"));
	}

	@Test
	public void aFailedCopyLeavesNoDatabaseSoTheNextStartCopiesAgain() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// The wrapped resources return a raw stream that gives 10000 zero bytes and then fails, as
		// a full disk would.
		Context diskFails = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Resources getResources() {
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new InputStream() {
							private int n;

							@Override
							public int read() throws IOException {
								// The 10001st read throws, so the copy fails after writing part of
								// the file.
								if (n++ >= 10000) throw new IOException("disk full");
								return 0;
							}
						};
					}
				};
			}
		};
		new FileUtils(diskFails).openDatabase();
		assertFalse("no partial copy", db.exists());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The next start finds no file, copies the real database again and shows the full first
		// page.
		assertEquals(9, page(main, 0).getAdapter().getCount());
	}

	// Within a category the word pictures, the covered tile and the right/wrong marks are far
	// apart in colour.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void everyWordDecodesToItsPictureAndSound() {
		// For each of the ten categories, every word's spaceless lowercase English name must equal
		// columns 3 and 4 and name both a drawable and a raw resource. Each picture's top-left
		// pixel is compared to the mark images and to the earlier pictures of the same category.
		// The summed RGB difference must be at least 100, so (200,0,0) against (150,30,0) gives 80
		// and fails.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		for (int category = 1; category <= 10; category++) {
			List<Map<String, Object>> words = new DataEncapsulation(main).getDataForStudylist(
					new ArrayList<Map<String, Object>>(), category);
			assertTrue(words.size() >= 4);
			List<Integer> colours = new ArrayList<Integer>();
			for (int mark : new int[] {R.drawable.model, R.drawable.right, R.drawable.wrong})
				colours.add(BitmapFactory.decodeResource(main.getResources(), mark).getPixel(0, 0));
			for (Map<String, Object> word : words) {
				// Example: "Ice Cream" becomes "icecream".
				String name = word.get(Constant.DATABASE_COLUMN2).toString().replace(" ", "").toLowerCase();
				assertEquals(name, word.get(Constant.DATABASE_COLUMN3));
				assertEquals(name, word.get(Constant.DATABASE_COLUMN4));
				int picture = main.getResources().getIdentifier(name, "drawable", main.getPackageName());
				assertNotEquals(0, picture);
				assertNotEquals(0, main.getResources().getIdentifier(name, "raw", main.getPackageName()));
				int c = BitmapFactory.decodeResource(main.getResources(), picture).getPixel(0, 0);
				for (int other : colours)
					assertTrue(name, Math.abs(Color.red(c) - Color.red(other)) + Math.abs(Color.green(c) - Color.green(other))
							+ Math.abs(Color.blue(c) - Color.blue(other)) >= 100);
				// Adding the colour makes later words in the category be compared against this one
				// too.
				colours.add(c);
			}
		}
	}
}
