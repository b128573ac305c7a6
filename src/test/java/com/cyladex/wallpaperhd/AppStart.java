package com.cyladex.wallpaperhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import wallpaperserver.WallpaperServer;

/**
 * The start (README): the replacement server on 127.0.0.1:8765 with the folder given as -Dwallpapers, then
 * the app from its launcher activity to the main screen; prints the visible text, writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		File folder = new File(System.getProperty("wallpapers", "target/wallpapers"));
		if (!folder.exists()) {
			folder.mkdirs();
			Color[] colors = { Color.BLUE, Color.RED, Color.GREEN, Color.ORANGE, Color.MAGENTA, Color.CYAN };
			for (int i = 0; i < colors.length; i++) {
				Fixture.image(new File(folder, "wallpaper " + (i + 1) + ".png"), colors[i]);
			}
		}
		// Native graphics set up their JNI class constants once, on first use, through one JNIEnv slot that
		// every caller overwrites: two image loader threads arriving together set them up with the wrong
		// thread's JNIEnv and the run aborts ("Class not found"). A device does this at boot; here the main
		// thread does it before any other thread draws.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		WallpaperServer server = WallpaperServer.start(folder, 8765);
		Fixture.hostTabs();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (!(activity instanceof TTWallpaperActivity)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			activity = Fixture.follow(activity);
		}
		// lets the lists and images arrive without moving the clock on to the first-launch hint
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View screen = activity.getWindow().getDecorView();
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/screen.png");
		server.stop();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
