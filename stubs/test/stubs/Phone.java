/*
 * A stack of ActivityControllers holds the screens, and its top is the one shown. settle() pushes
 * each Activity that the top one started, and back pops and destroys the top, then restarts the
 * one below. The feed's address is set as the system property vof before the first Activity is
 * built.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavex.pool.AplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the phone: runs the app under Robolectric, starting at its launcher Activity, with
 * the feed stand-in serving the folder given by -Dpictures (none: an empty feed). It opens each
 * Activity that the app starts and reads commands from standard input, one a line:
 * tap NAME, swipe left, swipe right, ok, cancel, back, quit. After each it waits for the app's
 * background work and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private Toast shownToast;

	public static void main(String[] args) {
		System.exit(new JUnitCore().run(Phone.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		String folder = System.getProperty("pictures", "");
		FeedServer feed = new FeedServer(folder.isEmpty() ? null : new File(folder));
		System.setProperty("vof", feed.url());
		Environment.getExternalStorageDirectory().mkdirs();
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		screens.push(Robolectric.buildActivity(AplashActivity.class).setup());
		show();
		settle();
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			if (line.trim().isEmpty()) {
				continue;
			}
			try {
				if (!command(line.trim().split("\\s+"))) {
					break;
				}
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			settle();
			show();
		}
		feed.close();
	}

	private Activity current() {
		return screens.peek().get();
	}

	/* false: back from the first screen, which leaves the app */
	private boolean command(String[] words) {
		Activity activity = current();
		Dialog dialog = ShadowDialog.getLatestDialog();
		switch (words[0]) {
		case "tap":
			int id = activity.getResources().getIdentifier(words.length > 1 ? words[1] : "", "id",
					activity.getPackageName());
			View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
			if (view == null) {
				System.out.println("! no view named " + (words.length > 1 ? words[1] : "") + " here");
			} else {
				view.performClick();
			}
			return true;
		case "swipe":
			boolean left = words.length > 1 && words[1].equals("left");
			long now = SystemClock.uptimeMillis();
			activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left ? 400 : 100, 300, 0));
			activity.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, left ? 100 : 400, 300, 0));
			return true;
		case "ok":
		case "cancel":
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				((AlertDialog) dialog).getButton(words[0].equals("ok") ? DialogInterface.BUTTON_POSITIVE
						: DialogInterface.BUTTON_NEGATIVE).performClick();
			} else {
				System.out.println("! no dialog is open");
			}
			return true;
		case "back":
			if (screens.size() == 1) {
				return false;
			}
			screens.pop().pause().stop().destroy();
			screens.peek().restart().resume();
			return true;
		default:
			System.out.println("! commands: tap NAME, swipe left, swipe right, ok, cancel, back, quit");
			return true;
		}
	}

	/* runs the main thread's work and opens started Activities until the app is quiet for 1 s */
	private void settle() throws InterruptedException {
		// Each round sleeps 200 ms, so five quiet rounds in a row end the wait after about 1 s,
		// and 150 rounds cap it near 30 s. A newly started Activity or a showing ProgressDialog
		// resets the quiet count.
		for (int round = 0, quiet = 0; round < 150 && quiet < 5; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(current()).getNextStartedActivity();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (started != null) {
				screens.peek().pause().stop();
				try {
					screens.push(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
							.asSubclass(Activity.class), started).setup());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				quiet = 0;
			} else if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				quiet = 0;
			} else {
				quiet++;
			}
			Thread.sleep(200);
		}
	}

	private void show() {
		Activity activity = current();
		StringBuilder texts = new StringBuilder();
		StringBuilder taps = new StringBuilder();
		int pictures = walk(activity.getWindow().getDecorView(), texts, taps);
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.println("texts:" + texts);
		System.out.println("pictures: " + pictures);
		System.out.println("tap:" + taps);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			AlertDialog alert = (AlertDialog) dialog;
			System.out.println("dialog: " + shadowOf(alert).getTitle() + " | "
					+ String.valueOf(shadowOf(alert).getMessage()).trim().replace('\n', ' ')
					+ button(alert, DialogInterface.BUTTON_POSITIVE, "ok")
					+ button(alert, DialogInterface.BUTTON_NEGATIVE, "cancel"));
		}
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != shownToast) {
			shownToast = ShadowToast.getLatestToast();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static String button(AlertDialog dialog, int which, String command) {
		TextView button = dialog.getButton(which);
		return button == null || button.getText().length() == 0 ? "" : "  [" + command + ": " + button.getText() + "]";
	}

	private static int walk(View view, StringBuilder texts, StringBuilder taps) {
		if (view.getVisibility() != View.VISIBLE) {
			return 0;
		}
		int pictures = 0;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
		} else if (view instanceof ImageView && !(view instanceof ImageButton)
				&& ((ImageView) view).getDrawable() != null) {
			pictures++;
		}
		// Android gives the app's own resource ids the top byte 0x7f, so views with framework ids
		// are left out even when they have click listeners.
		if (view.hasOnClickListeners() && view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			taps.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				pictures += walk(((ViewGroup) view).getChildAt(i), texts, taps);
			}
		}
		return pictures;
	}
}
