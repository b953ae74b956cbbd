package com.obtelin.learnarabic;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;

import com.obtelin.learnarabic.ui.MainActivity;
import com.obtelin.learnarabic.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
	@Test
	public void splashOpensMain() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
