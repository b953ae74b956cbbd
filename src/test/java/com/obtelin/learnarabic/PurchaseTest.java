/*
 * Robolectric tests of the paid unlock path: tapping a locked category cell on the main screen
 * starts Dungeons, and its buy button consults BillingService's static paid switch. A paid buy
 * stores an AES-encrypted flag in shared preferences, finishes Dungeons and leaves every category
 * showing its full picture, while an unpaid buy leaves only a toast and the lite pictures. The
 * helpers select a ViewPager page, tap a grid cell or read the picture resource name behind it,
 * and idle the main looper after each step so posted work has run. Each test starts with no
 * database file and an unpaid switch; the flag test seeds shared preferences directly before each
 * MainActivity is built.
 */
package com.obtelin.learnarabic;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.obtelin.learnarabic.dungeons.Dungeons;
import com.obtelin.learnarabic.ui.MainActivity;
import com.obtelin.learnarabic.ui.StudyModeActivity;
import com.obtelin.learnarabic.util.AESEncryptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import store.BillingService;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Key the tests use to encrypt and decrypt the stored purchase flag; a flag encrypted with any
	 * other key must leave the categories locked.
	 */
	private static final String KEY = "AES_KEY_PLACEHOLDER";

	@Before
	public void setUp() {
		// Removes the database file an earlier test may have left, so no state from it carries
		// into this one.
		new File(Constant.ROOTDIRECTORY + Constant.DATABASE_FILENAME).delete();
		// The paid switch is static, so it is reset both here and in tearDown to keep one test's
		// purchase from leaking into the next.
		BillingService.setPaid(false);
	}

	@After
	public void tearDown() {
		BillingService.setPaid(false);
	}

	private static void idle() {
		// Runs the main-looper tasks due within the next 100 ms of simulated time, so clicks, page
		// changes and activity starts take effect before the test reads the screen.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static GridView grid(MainActivity main, int page) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// The page is selected and the looper idled before getChildAt(page) is read, so the pager
		// has laid that page out; the lookup relies on the pager's child index matching the page
		// number.
		pager.setCurrentItem(page);
		idle();
		return (GridView) pager.getChildAt(page).findViewById(R.id.category_gv);
	}

	/** Taps a category cell and answers the activity it started. */
	private static Intent tap(MainActivity main, int page, int position) {
		GridView gv = grid(main, page);
		// Builds a fresh cell view and fires the grid's item click listener with it, passing
		// position as the row id too.
		gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
		idle();
		// The activity the main screen asked to start, or null when the tap started nothing.
		return Shadows.shadowOf(main).getNextStartedActivity();
	}

	private static String picture(MainActivity main, int page, int position) {
		Map<?, ?> item = (Map<?, ?>) grid(main, page).getAdapter().getItem(position);
		// The "img" entry holds a drawable id, and its entry name ("categorylite4" against
		// "category4") tells whether the cell is drawn locked.
		return main.getResources().getResourceEntryName((Integer) item.get("img"));
	}

	private static Dungeons buy(Intent toDungeons) {
		// Precondition: the tapped cell must have started Dungeons, so it was locked when tapped.
		assertEquals(Dungeons.class.getName(), toDungeons.getComponent().getClassName());
		Dungeons dungeons = Robolectric.buildActivity(Dungeons.class, toDungeons).setup().get();
		dungeons.findViewById(R.id.bt_buy_dungeons).performClick();
		idle();
		return dungeons;
	}

	private static void assertOpensStudyModes(Intent next, int id, String name) {
		assertEquals(StudyModeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getExtras().getInt("id"));
		assertEquals(name, next.getExtras().getString("category"));
	}

	private static String storedFlag() {
		// Returns null when no flag has ever been stored.
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences(Constant.PURCHASED, Context.MODE_PRIVATE)
				.getString(Constant.PURCHASEFLAG, null);
	}

	@Test
	public void unpaidBuyStoresNothingAndCategoriesStayLocked() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Page 0, position 3 is the first locked category: positions 0 to 2 stay free, as
		// "category3" at position 2 shows below.
		Dungeons dungeons = buy(tap(main, 0, 3));

		String unpaid = dungeons.getString(R.string.dungeons_unpaid);
		assertEquals(unpaid, ((TextView) dungeons.findViewById(R.id.txt_dungeons)).getText().toString());
		assertEquals(unpaid, ShadowToast.getTextOfLatestToast());
		assertFalse(dungeons.isFinishing());
		assertNull(storedFlag());
		assertFalse(main.isPurchased());

		// Positions count from 0 but picture names from 1, so position 3 shows "categorylite4" and
		// page 1's first cell is number 10.
		assertEquals("category3", picture(main, 0, 2));
		for (int position = 3; position < 9; position++) {
			assertEquals("categorylite" + (position + 1), picture(main, 0, position));
		}
		assertEquals("categorylite10", picture(main, 1, 0));
		// A failed purchase leaves the last cells of both pages still starting Dungeons.
		assertEquals(Dungeons.class.getName(), tap(main, 0, 8).getComponent().getClassName());
		assertEquals(Dungeons.class.getName(), tap(main, 1, 0).getComponent().getClassName());
	}

	@Test
	public void paidBuyStoresFlagAndRedrawsUnlocked() throws Exception {
		// Set before the main screen is built, so the buy made from it succeeds.
		BillingService.setPaid(true);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Dungeons dungeons = buy(tap(main, 0, 3));

		assertTrue(dungeons.isFinishing());
		// The stored value is ciphertext; only decrypting it with KEY gives back the true
		// constant.
		assertEquals(Constant.PURCHASEDFLAGTRUE, AESEncryptor.decrypt(KEY, storedFlag()));
		// The main screen turns purchased without being rebuilt, and all ten pictures switch to
		// their full versions.
		assertTrue(main.isPurchased());
		for (int position = 0; position < 9; position++) {
			assertEquals("category" + (position + 1), picture(main, 0, position));
		}
		assertEquals("category10", picture(main, 1, 0));

		// An unlocked cell opens the study modes with a one-based id: page 0, position 3 gives id
		// 4 "Fruit", and page 1, cell 0 gives id 10 "Weather".
		assertOpensStudyModes(tap(main, 0, 3), 4, "Fruit");
		assertOpensStudyModes(tap(main, 1, 0), 10, "Weather");
	}

	@Test
	public void onlyTheFlagEncryptedWithTheKeyUnlocksAtStart() throws Exception {
		// Three stored flags that must leave the app locked: an empty string, the true constant
		// encrypted with another key, and the false constant encrypted with KEY.
		String[] locked = { "", AESEncryptor.encrypt("another key", Constant.PURCHASEDFLAGTRUE),
				AESEncryptor.encrypt(KEY, Constant.PURCHASEDFALSE) };
		for (String flag : locked) {
			setFlag(flag);
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			// The flag is passed as the failure message, so a failing case names itself.
			assertFalse(flag, main.isPurchased());
			assertEquals(flag, "categorylite4", picture(main, 0, 3));
			assertEquals(flag, Dungeons.class.getName(), tap(main, 0, 3).getComponent().getClassName());
		}
		// A fresh MainActivity reads this flag at start, and only this one unlocks position 3.
		setFlag(AESEncryptor.encrypt(KEY, Constant.PURCHASEDFLAGTRUE));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("category4", picture(main, 0, 3));
		assertOpensStudyModes(tap(main, 0, 3), 4, "Fruit");
	}

	@Test
	public void paidAfterSeveralLockedTapsUnlocks() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The first attempt is unpaid and is made from a different cell than the paid one, so
		// several locked taps come before the payment succeeds.
		buy(tap(main, 0, 4));
		BillingService.setPaid(true);
		Dungeons dungeons = buy(tap(main, 1, 0));

		assertTrue(dungeons.isFinishing());
		assertTrue(main.isPurchased());
		assertEquals("category5", picture(main, 0, 4));
		assertOpensStudyModes(tap(main, 0, 4), 5, "Food");
	}

	private static void setFlag(String flag) {
		// commit writes synchronously, so the MainActivity built next already sees the flag.
		RuntimeEnvironment.getApplication().getSharedPreferences(Constant.PURCHASED, Context.MODE_PRIVATE)
				.edit().putString(Constant.PURCHASEFLAG, flag).commit();
		// The database is deleted between the activities of one test too, as setUp does before
		// each test.
		new File(Constant.ROOTDIRECTORY + Constant.DATABASE_FILENAME).delete();
	}
}
