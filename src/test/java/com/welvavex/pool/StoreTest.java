/*
 * End-to-end tests of the store, buying, the viewer and the owned collection. Each runs from the
 * splash through the menu, with a served feed and coins set in the points store. Pictures are told
 * apart by decoded width, since picture i is 10 + i wide. Thumbnails are counted by filled slots,
 * and owned pictures are read from the file that FileUtils keeps. Cached downloads appear under
 * tuxiucache on external storage.
 */
package com.welvavex.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.tutool.FileUtils;
import com.waps.AppConnect;
import com.welvavex.pool.application.TuXiuApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.FeedServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * The seven thumbnail views of one page, one per picture slot.
	 */
	static final int[] SLOTS = { R.id.tu_one, R.id.tu_two, R.id.tu_three, R.id.tu_four,
			R.id.tu_five, R.id.tu_six, R.id.tu_seven };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FeedServer feed;
	private MainMenuActivity menu;

	@After
	public void stopFeed() {
		feed.close();
	}

	private TuXiuApplication app() {
		return (TuXiuApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Coins are set before start so the menu reads them. Returns once the store has shown its
	 * first page.
	 */
	private TuStoreActivity openStore(int pictures, int coins) throws Exception {
		feed = AppRunner.feed(folder.getRoot(), pictures);
		AppConnect.getInstance(app()).setPoints(coins);
		menu = AppRunner.start();
		menu.findViewById(R.id.img_btn_tustore).performClick();
		TuStoreActivity store = AppRunner.next(menu, TuStoreActivity.class);
		// mPageIDList gains the ID of each page shown; its last entry is the current page.
		AppRunner.waitFor(() -> !store.mPageIDList.isEmpty());
		return store;
	}

	private static int thumbnails(Activity activity) {
		int shown = 0;
		for (int slot : SLOTS) {
			shown += ((ImageView) activity.findViewById(slot)).getDrawable() != null ? 1 : 0;
		}
		return shown;
	}

	private static int page(TuStoreActivity store) {
		return store.mPageIDList.get(store.mPageIDList.size() - 1);
	}

	/* the width of the picture shown, which tells which picture it is (AppRunner.feed) */
	private static int shownWidth(TuViewerActivity viewer) {
		ViewFlipper flipper = (ViewFlipper) viewer.findViewById(R.id.viewFlipper);
		// Gives 0 while the flipper has no child, so waitFor can poll it.
		return flipper.getChildCount() == 0 ? 0
				: ((BitmapDrawable) ((ImageView) flipper.getChildAt(0)).getDrawable()).getBitmap().getWidth();
	}

	private static String owned() {
		return new FileUtils().readFromFile(RuntimeEnvironment.getApplication());
	}

	private static AlertDialog openDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the latest dialog counts, and only while it still shows, so a dismissed dialog
		// reads as none.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void confirm() throws InterruptedException {
		openDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle() runs the work the purchase posts to the main thread.
		AppRunner.settle();
	}

	@Test
	public void storePagesThroughBatchesUntilTheFeedEnds() throws Exception {
		// a download cut short left a part of p02 in the cache
		File part = new File(Environment.getExternalStorageDirectory(), "tuxiucache/p02.+");
		part.getParentFile().mkdirs();
		Files.write(part.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff });
		TuStoreActivity store = openStore(50, 0);
		AppRunner.waitFor(() -> thumbnails(store) == 7);
		assertEquals(7, thumbnails(store));
		// p01 is cached, and the 3-byte part file keeps its length, yet all 7 slots fill.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "tuxiucache/p01.+").exists());
		assertEquals(3, part.length());
		// a picture that downloads as no picture leaves its slot empty
		Files.write(new File(folder.getRoot(), "p09.jpg").toPath(), "gone".getBytes());
		// Seven left swipes reach pages 1 to 7. Page 5 ends the first batch, so page 6 needs the
		// second batch.
		for (int next = 1; next <= 7; next++) {
			AppRunner.swipe(store, true);
			if (next == 6) {
				// the next batch loads off the UI thread, with the page still shown
				assertEquals(1, ((ViewFlipper) store.findViewById(R.id.viewFlipper)).getChildCount());
			}
			final int expected = next;
			AppRunner.waitFor(() -> page(store) == expected);
			assertEquals(next, page(store));
			if (next == 1) {
				// Page 1 holds p08 to p14, and the broken p09 leaves one of the 7 slots empty.
				assertEquals(6, thumbnails(store));
			}
		}
		// 1 means the second batch was loaded.
		assertEquals(1, app().getmWebController().mStoreID);
		// Page 7 holds only p50.
		AppRunner.waitFor(() -> thumbnails(store) == 1);
		assertEquals(1, thumbnails(store));

		// Swiping past the last page stays on page 7 and marks the end.
		AppRunner.swipe(store, true);
		AppRunner.settle();
		assertEquals(7, page(store));
		assertTrue(app().getmWebController().loadedEnd);
		AppRunner.swipe(store, false);
		AppRunner.waitFor(() -> page(store) == 6);
		assertEquals(6, page(store));
	}

	@Test
	public void buyingSpendsTenCoinsAndOpensTheViewer() throws Exception {
		// 10 coins are exactly the price of one picture.
		TuStoreActivity store = openStore(10, 10);
		AppRunner.waitFor(() -> thumbnails(store) == 7);
		store.findViewById(R.id.tu_one).performClick();
		assertEquals("将扣除10个金币,是否购买?", shadowOf(openDialog()).getMessage());
		confirm();
		// 10 - 10 = 0, both in the Application and in the title bar.
		assertEquals(0, app().getSCORE());
		assertEquals("0", ((TextView) store.getWindow().findViewById(R.id.titleScore)).getText().toString());
		Intent viewer = shadowOf(store).getNextStartedActivity();
		// The viewer receives the picture's address as tuPath.
		assertTrue(viewer.getStringExtra("tuPath").endsWith("/p01.jpg"));
	}

	@Test
	public void tooFewCoinsBuyNothing() throws Exception {
		// 9 coins are less than the price of 10, so a failure dialog shows and the balance stays
		// 9.
		TuStoreActivity store = openStore(10, 9);
		AppRunner.waitFor(() -> thumbnails(store) == 7);
		store.findViewById(R.id.tu_one).performClick();
		assertEquals("购买失败提示", shadowOf(openDialog()).getTitle());
		assertEquals(9, app().getSCORE());
		assertNull(shadowOf(store).getNextStartedActivity());
	}

	@Test
	public void viewerRecordsPicturesAndSwipesToNeighbours() throws Exception {
		TuStoreActivity store = openStore(10, 30);
		AppRunner.waitFor(() -> thumbnails(store) == 7);
		store.findViewById(R.id.tu_one).performClick();
		confirm();
		TuViewerActivity viewer = AppRunner.next(store, TuViewerActivity.class);
		AppRunner.waitFor(() -> shownWidth(viewer) != 0);
		// 11 = 10 + 1, so the picture shown is p01.
		assertEquals(11, shownWidth(viewer));
		// The owned file lists addresses, each followed by "|".
		assertTrue(owned().contains("/p01.+|"));

		// An unowned neighbour asks before showing. Confirming shows p02 (width 12) and leaves 30
		// - 20 = 10 coins.
		AppRunner.swipe(viewer, true);
		assertEquals("将扣除10个金币,是否购买?", shadowOf(openDialog()).getMessage());
		confirm();
		assertEquals(12, shownWidth(viewer));
		assertTrue(owned().contains("/p02.+|"));
		assertEquals(10, app().getSCORE());

		// Going back to owned p01 opens no dialog.
		AppRunner.swipe(viewer, false);
		AppRunner.settle();
		assertNull(openDialog());
		assertEquals(11, shownWidth(viewer));

		// 30 - 10 - 10: exactly 10 coins buy the next unowned picture, as in the store
		AppRunner.swipe(viewer, true);
		// This swipe returns to owned p02 without a dialog; the next one reaches unowned p03.
		AppRunner.settle();
		AppRunner.swipe(viewer, true);
		assertEquals("将扣除10个金币,是否购买?", shadowOf(openDialog()).getMessage());
	}

	@Test
	public void myCollectionPagesOwnedPicturesAndOpensTheViewer() throws Exception {
		// 8 pictures make pages of 7 and 1.
		feed = AppRunner.feed(folder.getRoot(), 8);
		menu = AppRunner.start();
		menu.findViewById(R.id.img_btn_mytu).performClick();
		MyTuActivity none = AppRunner.next(menu, MyTuActivity.class);
		// An empty collection shows this text and no pages.
		assertEquals("抱歉尚未拥有撸友\n请在美女商店购买", ((TextView) none.findViewById(R.id.text_no_lu)).getText().toString());
		assertEquals(0, ((ViewFlipper) none.findViewById(R.id.viewFlipper)).getChildCount());

		// Each viewer opened with from set to TuStoreActivity adds its picture to the owned file,
		// as the viewer test saw; no purchase dialog is confirmed here.
		for (int i = 1; i <= 8; i++) {
			// Picture i has ID i - 1, on page (i - 1) / 7 at position (i - 1) % 7; i = 8 gives
			// page 1, position 0.
			String url = app().getmWebController().getPageBeanByID((i - 1) / 7).getTuBeanByID((i - 1) % 7).getUrl();
			Robolectric.buildActivity(TuViewerActivity.class, new Intent().putExtra("tuPath", url)
					.putExtra("from", "TuStoreActivity")).setup();
		}
		// Waits for the last download to be cached before opening the collection.
		AppRunner.waitFor(() -> new File(Environment.getExternalStorageDirectory(), "tuxiucache/p08.+").exists());
		// Snapshot taken before the second collection screen, so only its "pool-" threads are
		// checked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		menu.findViewById(R.id.img_btn_mytu).performClick();
		MyTuActivity mine = AppRunner.next(menu, MyTuActivity.class);
		AppRunner.waitFor(() -> thumbnails(mine) == 7);
		assertEquals(7, thumbnails(mine));
		AppRunner.swipe(mine, true);
		AppRunner.waitFor(() -> thumbnails(mine) == 1);
		assertEquals(1, thumbnails(mine));
		AppRunner.swipe(mine, false);
		AppRunner.waitFor(() -> thumbnails(mine) == 7);

		// tu_seven is p07, width 17. The swipe shows p08, width 18, across the page edge without a
		// dialog.
		mine.findViewById(R.id.tu_seven).performClick();
		TuViewerActivity viewer = AppRunner.next(mine, TuViewerActivity.class);
		assertEquals(17, shownWidth(viewer));
		AppRunner.swipe(viewer, true);
		AppRunner.settle();
		assertEquals(18, shownWidth(viewer));
		// "pool-" is the default name prefix of Executors thread pools; they must end when the
		// collection is destroyed.
		AppRunner.assertThreadsEndOnLeaving(mine, before, "pool-");
	}
}
