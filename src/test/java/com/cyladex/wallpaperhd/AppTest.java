/*
 * Runs the app's screens under Robolectric against the fixture server. One test advances the
 * splash by 1.5 s of looper time and follows it to the main screen, which must open on the
 * recommend tab with RecommendActivity hosting the list. The other builds and destroys two list
 * screens without finishing them and checks that the count of registered receivers comes back to
 * where it was.
 */
package com.cyladex.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Before
	public void setUp() throws Exception {
		Fixture.server();
		Fixture.reset();
	}

	@Test
	public void splashOpensMainScreenOnRecommendTab() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(splash.isFinishing());
		TTWallpaperActivity main = Fixture.follow(splash);
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		assertEquals(TTWallpaperActivity.recommendTag, tabs.getCurrentTabTag());
		assertTrue(tabs.getCurrentView().findViewById(R.id.listView).getContext() instanceof RecommendActivity);
	}

	@Test
	public void screensDestroyedWithoutFinishLeaveNoReceiver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int registered = shadowOf(app).getRegisteredReceivers().size();
		Robolectric.buildActivity(RecommendActivity.class).setup().destroy();
		Robolectric.buildActivity(ListWallpaperActivity.class).setup().destroy();
		assertEquals(registered, shadowOf(app).getRegisteredReceivers().size());
	}
}
