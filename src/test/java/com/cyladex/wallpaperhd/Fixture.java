package com.cyladex.wallpaperhd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyladex.wallpaperhd.util.UiHandlerHub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

import wallpaperserver.WallpaperServer;

/**
 * Shared by the tests: the replacement server on a folder of made images, clean singletons, and the
 * way Android runs the app (looper, background work, started activities).
 */
public class Fixture {
	static File images;
	static int port;
	private static WallpaperServer server;

	/**
	 * The server on a free port of 127.0.0.1, once for all tests; the app's address settings point at it.
	 * Test code names its files through url(name), never a fixed port.
	 */
	static synchronized File server() throws IOException {
		if (server == null) {
			try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
				port = socket.getLocalPort();
			}
			System.setProperty("wallpaperhd.request.url", "http://127.0.0.1:" + port + "/main");
			System.setProperty("wallpaperhd.list.url", "http://127.0.0.1:" + port + "/list");
			System.setProperty("wallpaperhd.pull.url", "http://127.0.0.1:" + port + "/pull");
			images = Files.createTempDirectory("wallpapers").toFile();
			image(new File(images, "blue sky.png"), Color.BLUE);
			image(new File(images, "red flower.png"), Color.RED);
			image(new File(images, "green sea.png"), Color.GREEN);
			new File(images, "city").mkdirs();
			image(new File(images, "city/night city.png"), Color.DARK_GRAY);
			server = WallpaperServer.start(images, port);
		}
		return images;
	}

	/** The server's address of a file of the folder. */
	static String url(String name) {
		return "http://127.0.0.1:" + port + "/files/" + name.replace(" ", "%20");
	}

	static void image(File file, Color color) throws IOException {
		BufferedImage image = new BufferedImage(120, 200, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 120, 200);
		ImageIO.write(image, "png", file);
	}

	/** Forgets the app's singletons of an earlier test and makes the UI hub on the main thread. */
	static void reset() throws Exception {
		for (String name : new String[] { "com.cyladex.wallpaperhd.util.FavoriteDatabase",
				"com.cyladex.wallpaperhd.util.loader.AppStateManager",
				"com.cyladex.wallpaperhd.model.MyNotification", "app.imagecache.ImageCache" }) {
			Field f = Class.forName(name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		UiHandlerHub.reset();
		hostTabs();
	}

	/**
	 * Robolectric's ActivityThread cannot launch the activities a TabHost embeds (LocalActivityManager):
	 * its SDK-sandbox check reads a system context the host leaves unset. The check's flag is turned off.
	 */
	static void hostTabs() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Field field = flags.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		Object original = field.get(null);
		field.set(null, Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] { featureFlags },
				(proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
						? Boolean.FALSE : method.invoke(original, args)));
	}

	/** Runs the main looper until the condition holds, giving background threads time. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** Starts, as Android would, the activity that `from` started last. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> klass = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(klass, next).setup().get();
	}
}
