/*
 * Drives the blackjack Activity under Robolectric through its real buttons. Tests then reach into
 * its package-private fields to fix hands and deck, which makes each outcome deterministic. Every
 * test starts a fresh table with 100 chips.
 */
package com.lequ.Blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welvavex.pool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SheepCardTest {

	private SheepCard table;

	@Before
	public void openTable() {
		// setup() runs onCreate and the later lifecycle steps, so the button listeners exist
		// before any tap.
		table = Robolectric.buildActivity(SheepCard.class).setup().get();
	}

	private void tap(int id) {
		table.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) table.findViewById(id)).getText().toString();
	}

	/* a started round with a stake of 10, then these hands and this deck */
	private void deal(Integer[] mine, Integer[] banker, Integer... deck) {
		// start deals random cards and takes the 10 stake first, so after deal() money is 90 and
		// only the cards are replaced.
		tap(R.id.ten);
		tap(R.id.start);
		table.myCards.clear();
		table.myCards.addAll(Arrays.asList(mine));
		table.bankerCards.clear();
		table.bankerCards.addAll(Arrays.asList(banker));
		// Wrapped in an ArrayList because the round calls remove(0), which the fixed-size
		// Arrays.asList list rejects.
		table.deck = new ArrayList<Integer>(Arrays.asList(deck));
	}

	@Test
	public void aRoundDealsDrawsAndSettles() {
		tap(R.id.twenty);
		tap(R.id.five);
		tap(R.id.start);
		assertEquals(2, table.myCards.size());
		assertEquals(2, table.bankerCards.size());
		// A stake of 20 + 5 = 25 leaves 75 of 100.
		assertEquals("筹码: 75   下注: 25", text(R.id.money));
		assertTrue(text(R.id.my_point).endsWith("(" + SheepCard.point(table.myCards) + ")"));
		tap(R.id.no_card);
		assertFalse(table.playing);
		assertTrue(SheepCard.point(table.bankerCards) >= 17);
		// 75 on a loss, 100 on a push, 125 = 75 + 2 × 25 on a win.
		assertTrue(Arrays.asList(75, 100, 125).contains(table.money));
		assertFalse(text(R.id.message).isEmpty());
	}

	@Test
	public void acesCountElevenOrOne() {
		assertEquals(21, SheepCard.point(Arrays.asList(1, 13)));
		// Two aces: 22, so one turns into 1 and the total is 12.
		assertEquals(12, SheepCard.point(Arrays.asList(1, 1)));
		assertEquals(21, SheepCard.point(Arrays.asList(1, 1, 9)));
		assertEquals(15, SheepCard.point(Arrays.asList(1, 5, 9)));
	}

	@Test
	public void overTwentyOneLosesAtOnce() {
		// 10 + 6 = 16; the drawn Q counts 10, giving 26, so money stays at 90.
		deal(new Integer[] { 10, 6 }, new Integer[] { 10, 7 }, 12);
		tap(R.id.again_card);
		assertFalse(table.playing);
		assertEquals(90, table.money);
		assertEquals(1, table.loseCount);
		assertEquals("爆牌, 输 -10", text(R.id.message));
	}

	@Test
	public void bankerDrawsToSeventeenThenTheHigherTotalWins() {
		// The banker's 12 draws 3 to make 15, then 2 to make 17 and stops, leaving the 5. 19 beats
		// 17, so 90 + 20 = 110.
		deal(new Integer[] { 10, 9 }, new Integer[] { 10, 2 }, 3, 2, 5);
		tap(R.id.no_card);
		assertEquals(Arrays.asList(10, 2, 3, 2), table.bankerCards);
		assertEquals(110, table.money);
		assertEquals(1, table.winCount);

		// The new deal takes 10 from 110. The banker's 18 draws nothing, 16 loses, and money stays
		// 100.
		deal(new Integer[] { 10, 6 }, new Integer[] { 10, 8 });
		tap(R.id.no_card);
		assertEquals(100, table.money);
		assertEquals(1, table.loseCount);

		// 18 against 18 is a push: 90 + 10 = 100.
		deal(new Integer[] { 10, 8 }, new Integer[] { 9, 9 });
		tap(R.id.no_card);
		assertEquals(100, table.money);
		assertEquals("平局,退回下注", text(R.id.message));

		// The banker's 16 draws 10 to make 26, so the player's 12 wins: 90 + 20 = 110.
		deal(new Integer[] { 10, 2 }, new Integer[] { 10, 6 }, 10);
		tap(R.id.no_card);
		assertEquals(110, table.money);
	}

	@Test
	public void aStakeAboveTheChipsIsRefused() {
		tap(R.id.fifty);
		tap(R.id.fifty);
		tap(R.id.one);
		assertEquals(100, table.stake);
		assertEquals("筹码不足,下注失败", text(R.id.message));
		tap(R.id.reset);
		tap(R.id.start);
		assertFalse(table.playing);
		assertEquals("请先下注", text(R.id.message));
	}
}
