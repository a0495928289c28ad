/*
 * Tests the splash, the main menu and what they store in the shared Application. They cover the
 * splash filling the controllers from the feed, the store button being refused until the feed
 * check passes, and the menu's name, balance, ad and task button. Each test serves its own feed
 * from a temporary folder and closes it afterwards.
 */
package com.welvavex.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import stubs.FeedServer;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FeedServer feed;

	@After
	public void stopFeed() {
		// Every test sets feed, so it is never null here.
		feed.close();
	}

	private TuXiuApplication app() {
		return (TuXiuApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void splashLoadsTheFeedAndOpensTheMenu() throws Exception {
		feed = AppRunner.feed(folder.getRoot(), 10);
		AppRunner.start();
		assertNotNull(app().getmTuController());
		// 10 pictures make pages of 7 and 3, numbered 0 and 1.
		assertEquals(1, app().getmWebController().getLastPageTag());
		// False means the feed check passed.
		assertFalse(app().getmWebController().noAllowed_buy);
	}

	@Test
	public void tappingTheSplashOpensOneMenuWhoseStoreWaitsForTheCheck() throws Exception {
		feed = AppRunner.feed(folder.getRoot(), 10);
		AplashActivity splash = Robolectric.buildActivity(AplashActivity.class).setup().get();
		// Tapping opens the menu at once; next() then consumes that intent.
		splash.findViewById(R.id.aplash_l).performClick();
		MainMenuActivity menu = AppRunner.next(splash, MainMenuActivity.class);
		menu.findViewById(R.id.img_btn_tustore).performClick();
		// The feed check has not finished yet, so the store button shows a failure dialog instead
		// of opening the store.
		assertEquals("验证服务器失败提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		AppRunner.waitFor(() -> !app().getmWebController().noAllowed_buy);
		AppRunner.settle();
		// Once loading ends, the splash must not open a second menu after the tap.
		assertNull(shadowOf(splash).getNextStartedActivity());
		menu.findViewById(R.id.img_btn_tustore).performClick();
		assertEquals(TuStoreActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedFeedLoadKeepsTheStoreShut() throws Exception {
		// With 0 pictures the load fails, and the flag becomes true.
		feed = AppRunner.feed(folder.getRoot(), 0);
		MainMenuActivity menu = AppRunner.start();
		AppRunner.waitFor(() -> app().getmWebController().noAllowed_buy);
		menu.findViewById(R.id.img_btn_tustore).performClick();
		assertEquals("验证服务器失败提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void menuShowsNameBalanceAdAndTaskTime() throws Exception {
		feed = AppRunner.feed(folder.getRoot(), 0);
		// The balance is set before the menu opens, so its first read gives 30.
		AppConnect.getInstance(app()).setPoints(30);
		// Snapshot taken before the menu, so its timer threads can be told apart.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MainMenuActivity menu = AppRunner.start();
		// The ad image arrives asynchronously.
		AppRunner.waitFor(() -> ((ImageView) menu.findViewById(R.id.ad_one)).getDrawable() != null);
		assertEquals("图秀", ((TextView) menu.getWindow().findViewById(R.id.title_textview)).getText());
		assertEquals("30", ((TextView) menu.getWindow().findViewById(R.id.titleScore)).getText().toString());
		assertNotNull(((ImageView) menu.findViewById(R.id.ad_one)).getDrawable());
		assertEquals(30, app().getSCORE());

		menu.findViewById(R.id.img_btn_tasktime).performClick();
		assertEquals("没有可做的任务,无法获取金币", ShadowToast.getTextOfLatestToast());
		// With no active network, the task button gives a different toast.
		shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		menu.findViewById(R.id.img_btn_tasktime).performClick();
		assertEquals("没有联网无法获取金币", ShadowToast.getTextOfLatestToast());
		// "Timer-" is the default name of java.util.Timer threads; they must end when the menu is
		// destroyed.
		AppRunner.assertThreadsEndOnLeaving(menu, before, "Timer-");
	}
}
