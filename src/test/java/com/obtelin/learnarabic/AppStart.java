/*
 * Starts the app as it would launch under Robolectric and saves what the user first sees. The
 * launcher intent for the package is resolved and its activity built, and the main looper is
 * advanced one second so the splash starts its follow-up activity. That activity is built and
 * idled, its decor view is drawn into a bitmap and saved as a PNG. The screen's class is then
 * printed, along with the title of every category in each page grid the pager has created.
 */
package com.obtelin.learnarabic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

/**
 * Starts the app in its host (not a test): launches the manifest's launcher activity, lets the
 * splash's second pass and writes the screen the user reaches to target/start.png.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Resolving by package name follows whichever activity the manifest marks as launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obtelin.learnarabic");
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// MainFlowTest shows the splash starts nothing at 900 ms and starts the next activity by
		// 1000 ms, so one second is enough.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// If the splash started nothing, this is null and the next lines throw.
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// Running the posted work lets layout finish, so the decor view has its size before it is
		// measured below.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this needs the decor view to be laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
		// Screens without a pager skip the listing; only pages the pager has already created are
		// children.
		for (int page = 0; pager != null && page < pager.getChildCount(); page++) {
			GridView grid = (GridView) pager.getChildAt(page).findViewById(R.id.category_gv);
			StringBuilder line = new StringBuilder("Page " + (page + 1) + ":");
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				Map<?, ?> item = (Map<?, ?>) grid.getAdapter().getItem(i);
				String picture = screen.getResources().getResourceEntryName((Integer) item.get("img"));
				// Drawables whose name contains "lite" are the locked ones, as the categorylite
				// names in MainFlowTest show.
				line.append(' ').append(item.get("title")).append(picture.contains("lite") ? " (locked)," : ",");
			}
			System.out.println(line);
		}
	}
}
