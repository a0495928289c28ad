/*
 * Runs one player's blackjack game against a banker inside an Activity. Chip buttons build a
 * stake. Start deals two cards each from a freshly shuffled 52-card deck and takes the stake from
 * money. Hit draws for the player and settles at once on a bust, and stand lets the banker draw to
 * 17 before comparing totals. Every handler changes the shared instance fields and then calls
 * show() to redraw. The playing flag decides which buttons act: stake, reset and start only
 * between rounds, hit and stand only during one.
 */
package com.lequ.Blackjack;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavex.pool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Blackjack table. The chips are the game's own and start at START_MONEY; they are not the app's
 * coins. A stake is taken when the round starts, a win pays it back twice, a push once.
 */
public class SheepCard extends Activity {

	static final int START_MONEY = 100;
	/**
	 * Index 0 is blank because ranks start at 1, so hand() can index this array directly by rank.
	 */
	static final String[] NAMES = { "", "A", "2", "3", "4", "5", "6", "7",
			"8", "9", "10", "J", "Q", "K" };

	int money = START_MONEY;
	int stake = 0;
	int winCount = 0;
	int loseCount = 0;
	/**
	 * True from start() until settle(); both hit and stand return early while it is false.
	 */
	boolean playing = false;
	/* card ranks, 1 (ace) to 13 (king) */
	List<Integer> deck = new ArrayList<Integer>();
	List<Integer> myCards = new ArrayList<Integer>();
	List<Integer> bankerCards = new ArrayList<Integer>();
	String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blackjack);
		int[] chipIds = { R.id.one, R.id.five, R.id.ten, R.id.twenty, R.id.fifty };
		final int[] chips = { 1, 5, 10, 20, 50 };
		for (int i = 0; i < chipIds.length; i++) {
			// A per-iteration final copy, so each listener keeps its own chip value rather than
			// the loop's last one.
			final int chip = chips[i];
			findViewById(chipIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addStake(chip);
				}
			});
		}
		findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset is ignored mid-round because the stake has already left money and settle()
				// still needs it.
				if (!playing) {
					stake = 0;
					message = "";
					show();
				}
			}
		});
		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
		findViewById(R.id.again_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				againCard();
			}
		});
		findViewById(R.id.no_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noCard();
			}
		});
		show();
	}

	void addStake(int chip) {
		if (playing) {
			return;
		}
		// Money is only taken at start, so the whole stake is checked against it: with 100 chips,
		// 50 + 50 = 100 passes, then + 1 = 101 is refused and the stake stays 100.
		if (stake + chip > money) {
			message = getString(R.string.lack_money);
		} else {
			stake += chip;
			message = "";
		}
		show();
	}

	void start() {
		if (playing) {
			return;
		}
		if (stake == 0) {
			message = getString(R.string.clip_in);
			show();
			return;
		}
		deck.clear();
		// i % 13 + 1 yields each rank from 1 to 13 exactly four times.
		for (int i = 0; i < 52; i++) {
			deck.add(i % 13 + 1);
		}
		Collections.shuffle(deck);
		myCards.clear();
		bankerCards.clear();
		// Cards alternate player, banker, player, banker from the front of the shuffled deck.
		myCards.add(deck.remove(0));
		bankerCards.add(deck.remove(0));
		myCards.add(deck.remove(0));
		bankerCards.add(deck.remove(0));
		// The stake is taken now; settle() returns 2 × stake on a win, the stake on a push and
		// nothing on a loss.
		money -= stake;
		playing = true;
		message = "";
		show();
	}

	void againCard() {
		if (!playing) {
			return;
		}
		myCards.add(deck.remove(0));
		// A bust settles straight away as a loss, and the banker draws nothing.
		if (point(myCards) > 21) {
			settle(-1);
		}
		show();
	}

	void noCard() {
		if (!playing) {
			return;
		}
		// point() counts an ace as 11 where it fits, so the banker also stops on ace + 6 = 17.
		while (point(bankerCards) < 17) {
			bankerCards.add(deck.remove(0));
		}
		int mine = point(myCards);
		int banker = point(bankerCards);
		// The player cannot be over 21 here, because againCard() already settled any bust.
		// Example: 19 against 17 gives 1, 18 against 18 gives 0, anything against 23 gives 1.
		settle(banker > 21 || mine > banker ? 1 : mine < banker ? -1 : 0);
		show();
	}

	/* result: 1 the player wins, -1 the banker wins, 0 a push */
	void settle(int result) {
		if (result > 0) {
			money += 2 * stake;
			winCount++;
			message = getString(R.string.win) + " +" + stake;
		} else if (result < 0) {
			loseCount++;
			// Only a player total over 21 adds the bust word, which tells a bust apart from a
			// lower total.
			message = (point(myCards) > 21 ? getString(R.string.burst) + ", " : "")
					+ getString(R.string.lose) + " -" + stake;
		} else {
			money += stake;
			message = getString(R.string.equal);
		}
		// The stake returns to 0, so each round needs chips placed again.
		stake = 0;
		playing = false;
	}

	/* an ace counts 11, or 1 where 11 would take the hand over 21 */
	static int point(List<Integer> cards) {
		// Every ace is first counted as 11, then turned into 1 one at a time while the total is
		// over 21. Example: A, A, 9 gives 31, then 21.
		int total = 0;
		int aces = 0;
		for (int card : cards) {
			if (card == 1) {
				aces++;
				total += 11;
			} else {
				// J, Q and K (11 to 13) count 10.
				total += Math.min(card, 10);
			}
		}
		while (total > 21 && aces > 0) {
			total -= 10;
			aces--;
		}
		return total;
	}

	void show() {
		((TextView) findViewById(R.id.my_point)).setText(hand(R.string.player_point, myCards));
		((TextView) findViewById(R.id.banker_point)).setText(hand(R.string.banker_desk_point, bankerCards));
		((TextView) findViewById(R.id.money)).setText(getString(R.string.money) + ": " + money
				+ "   " + getString(R.string.wager) + ": " + stake);
		((TextView) findViewById(R.id.win_count)).setText(getString(R.string.win) + ": " + winCount);
		((TextView) findViewById(R.id.lose_count)).setText(getString(R.string.lose) + ": " + loseCount);
		((TextView) findViewById(R.id.message)).setText(message);
	}

	String hand(int label, List<Integer> cards) {
		StringBuilder sb = new StringBuilder(getString(label)).append(":");
		for (int card : cards) {
			sb.append(' ').append(NAMES[card]);
		}
		// An empty hand, before the first round, shows only the label with no total in brackets.
		return cards.isEmpty() ? sb.toString() : sb.append(" (").append(point(cards)).append(')').toString();
	}
}
