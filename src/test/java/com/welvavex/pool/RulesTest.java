/*
 * Checks feed paging in WebController and neighbour lookup in TuController without opening
 * screens. With 50 pictures, the first batch holds p01 to p42 (IDs 0 to 41) in pages 0 to 5. The
 * second holds p43 to p49 on page 6 and p50 on page 7, with IDs and page numbers running on across
 * batches.
 */
package com.welvavex.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.controller.TuController;
import com.android.controller.WebController;
import com.welvavex.pool.vo.PageBean;
import com.welvavex.pool.vo.TuBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.FeedServer;

import java.util.ArrayList;
import java.util.List;

/** The feed's numbering and the neighbour rules that the store and the viewer rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FeedServer feed;

	@After
	public void stopFeed() {
		// Needed because the collection test never starts a feed.
		if (feed != null) {
			feed.close();
		}
	}

	private static String url(WebController wc, int page, int position) {
		// page is a page ID counted across batches; position runs from 0 to 6 within the page.
		return wc.getPageBeanByID(page).getTuBeanByID(position).getUrl();
	}

	@Test
	public void batchesNumberPagesAndPicturesOnFromTheLast() throws Exception {
		feed = AppRunner.feed(folder.getRoot(), 50);
		WebController wc = new WebController();
		// a fetch that fails counts no batch
		assertFalse(wc.getTusFromApi(feed.url().replace("/feed/", "/none/")));
		assertTrue(wc.getTusFromApi(feed.url()));
		// Still 0 after two calls: the failed fetch added nothing.
		assertEquals(0, wc.mStoreID);
		assertEquals(5, wc.getLastPageTag());
		// The first batch's next_url fetches the rest.
		assertTrue(wc.getTusFromApi(wc.getStoreBeanList().get(0).getNext_url()));
		assertEquals(7, wc.getLastPageTag());
		// ID 42 is p43, continuing from the first batch's last ID, 41.
		assertEquals(42, wc.getPageBeanByID(6).getTuBeanByID(0).getID());
		assertTrue(url(wc, 7, 0).endsWith("/p50.jpg"));
	}

	@Test
	public void nextPictureCrossesPagesAndFetchesTheNextBatch() throws Exception {
		feed = AppRunner.feed(folder.getRoot(), 50);
		WebController wc = new WebController();
		wc.getTusFromApi(feed.url());
		// url(0, 6) is p07; +1 moves onto page 1 as p08, and -1 gives p06.
		assertTrue(wc.getNextTuByUrl(url(wc, 0, 6), 1).endsWith("/p08.+"));
		assertTrue(wc.getNextTuByUrl(url(wc, 0, 6), -1).endsWith("/p06.+"));
		// At the first picture, going back returns the same picture.
		assertTrue(wc.getNextTuByUrl(url(wc, 0, 0), -1).endsWith("/p01.+"));

		// url(5, 6) is p42, the first batch's last picture, so +1 fetches the second batch.
		assertTrue(wc.getNextTuByUrl(url(wc, 5, 6), 1).endsWith("/p43.+"));
		assertEquals(1, wc.mStoreID);
		// the batch after is already loaded: no fetch, and back across the edge
		assertTrue(wc.getNextTuByUrl(url(wc, 5, 6), 1).endsWith("/p43.+"));
		assertEquals(2, wc.getStoreBeanList().size());
		assertTrue(wc.getNextTuByUrl(url(wc, 6, 0), -1).endsWith("/p42.+"));
		// Past p50 the answer is "" and the end is marked.
		assertEquals("", wc.getNextTuByUrl(url(wc, 7, 0), 1));
		assertTrue(wc.loadedEnd);
	}

	@Test
	public void collectionNeighboursCrossPageEdges() throws Exception {
		List<PageBean> pages = new ArrayList<PageBean>();
		for (int i = 0; i < 8; i++) {
			// New pages start at i = 0 and i = 7: page 0 holds IDs 0 to 6, page 1 holds ID 7
			// (p08).
			if (i % 7 == 0) {
				PageBean pb = new PageBean();
				pb.setID(i / 7);
				pages.add(pb);
			}
			TuBean tb = new TuBean();
			tb.setID(i);
			tb.setUrl("/p0" + (i + 1) + ".+");
			pages.get(i / 7).addTuBean2List(tb);
		}
		TuController tc = new TuController(RuntimeEnvironment.getApplication());
		tc.setPageBeanList(pages);
		assertEquals("/p04.+", tc.getTuBeanByURL("/p03.+", 1));
		assertEquals("/p02.+", tc.getTuBeanByURL("/p03.+", -1));
		// p07 to p08 crosses from page 0 into page 1.
		assertEquals("/p08.+", tc.getTuBeanByURL("/p07.+", 1));
		assertEquals("/p07.+", tc.getTuBeanByURL("/p08.+", -1));
		// At either end, the same address comes back.
		assertEquals("/p08.+", tc.getTuBeanByURL("/p08.+", 1));
		assertEquals("/p01.+", tc.getTuBeanByURL("/p01.+", -1));
	}
}
