package com.welvavex.pool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import stubs.FeedServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Starts the app as the launcher does, with the feed stand-in serving small JPEGs. */
class AppRunner {

	/* count JPEGs p01.jpg... written into folder and served; the vof setting points at them */
	static FeedServer feed(File folder, int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			BufferedImage image = new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, Color.RED.getRGB());
			ImageIO.write(image, "jpg", new File(folder, String.format("p%02d.jpg", i)));
		}
		FeedServer feed = new FeedServer(folder);
		System.setProperty("vof", feed.url());
		return feed;
	}

	/* runs the main thread's work until done, for at most 10 s */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* the Activity that from started, opened as the launcher would */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static MainMenuActivity start() throws InterruptedException {
		AplashActivity splash = Robolectric.buildActivity(AplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, MainMenuActivity.class);
	}
}
