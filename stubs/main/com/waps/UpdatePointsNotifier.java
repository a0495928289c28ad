/*
 * Reports a points balance, or why it failed.
 */
package com.waps;

/**
 * Stand-in for the points SDK's callback (the real SDK is not served by any registry): it answers
 * the coin balance, or why it could not.
 */
public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int points);

	void getUpdatePointsFailed(String error);
}
