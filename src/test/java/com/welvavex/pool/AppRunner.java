/*
 * Helpers that run the real screens under Robolectric. feed writes numbered JPEGs and serves them.
 * waitFor and settle pump the main looper while worker threads finish, and next opens the Activity
 * that another one started. start goes from the splash to the main menu. Tests call feed first, so
 * the vof property is already set when any screen opens.
 */
package com.welvavex.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;

import stubs.FeedServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** Starts the app as the launcher does, with the feed stand-in serving small JPEGs. */
class AppRunner {

	/*
	 * count JPEGs p01.jpg... written into folder and served, picture i 10 + i pixels wide; the vof
	 * setting points at them
	 */
	static FeedServer feed(File folder, int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			// The width 10 + i tells pictures apart after decoding: p01 is 11 wide and p08 is 18.
			BufferedImage image = new BufferedImage(10 + i, 30, BufferedImage.TYPE_INT_RGB);
			// %02d gives two-digit names, p01 to p50.
			ImageIO.write(image, "jpg", new File(folder, String.format("p%02d.jpg", i)));
		}
		FeedServer feed = new FeedServer(folder);
		// A global system property; each call replaces the previous feed's address.
		System.setProperty("vof", feed.url());
		return feed;
	}

	/* runs the main thread's work until done, for at most 10 s */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		waitFor(done, 100);
	}

	private static void waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
		// Each round idles the looper, then sleeps 100 ms so worker threads can progress; 100
		// rounds is about 10 s. A timeout does not fail here, so callers assert afterwards.
		for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		// A last idle runs whatever the workers posted after the final check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* runs the main thread's work for half a second, for work that should have no effect */
	static void settle() throws InterruptedException {
		// The condition is never true, so all 5 rounds always run.
		waitFor(() -> false, 5);
	}

	/* the Activity that from started, opened as the launcher would */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so a second call gives the following one or
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Builds a new Activity from that intent; from is not finished.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/* destroys the activity, as leaving it does: its threads named name..., started since before
	 * was taken, must end */
	static void assertThreadsEndOnLeaving(Activity activity, Set<Thread> before, String name)
			throws InterruptedException {
		// Only threads missing from the before snapshot count, so threads from earlier screens are
		// ignored.
		List<Thread> threads = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith(name)).collect(Collectors.toList());
		// At least one matching thread is required, otherwise the check below would pass with
		// nothing to check.
		assertFalse(threads.isEmpty());
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
		for (Thread thread : threads) {
			// Waits up to 2 s for each thread.
			thread.join(2000);
			assertFalse(thread.getName(), thread.isAlive());
		}
	}

	static void swipe(Activity activity, boolean left) {
		long now = SystemClock.uptimeMillis();
		// Down at x 400 and up at x 100, or the reverse, make a 300 px horizontal swipe at the
		// same y and the same time.
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left ? 400 : 100, 300, 0));
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, left ? 100 : 400, 300, 0));
	}

	/* the splash opening the main menu, on a phone with external storage, where a missing file
	 * decodes to no picture */
	static MainMenuActivity start() throws InterruptedException {
		Environment.getExternalStorageDirectory().mkdirs();
		// With invalid data disallowed, decoding bytes that are not an image gives null, as on a
		// device.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		AplashActivity splash = Robolectric.buildActivity(AplashActivity.class).setup().get();
		// Waits until the splash has started its next screen.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, MainMenuActivity.class);
	}
}
