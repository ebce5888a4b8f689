/*
 * Limits an action to a set number of runs per time window by keeping the times of the last N
 * runs, where a limit below 1 is raised to 1. check passes when the oldest recorded time is at
 * least the interval ago, and update overwrites that oldest slot with the current time. All slots
 * start at 0, so the first N checks pass.
 */
package com.cyroria.tongshi.utils;

public class TimeChecker {
	private long[] mLastTime;
	private long mCheckTime = 0;

	public TimeChecker(int updateCountLimit, long unauthUpdateInterval) {
		if (updateCountLimit < 1) {
			updateCountLimit = 1;
		}
		mLastTime = new long[updateCountLimit];
		for (int i = 0; i < updateCountLimit; ++i) {
			mLastTime[i] = 0;
		}
		mCheckTime = unauthUpdateInterval;
	}

	public boolean check() {
		long min = mLastTime[0];
		for (int i = 1; i < mLastTime.length; ++i) {
			if (min > mLastTime[i]) {
				min = mLastTime[i];
			}
		}
		// For example, with a limit of 2 and an interval of 1000 ms, runs at t and t+200 make
		// check fail until t+1000, when the older slot becomes old enough.
		if (System.currentTimeMillis() - min >= mCheckTime) {
			return true;
		} else {
			return false;
		}
	}

	public void update() {
		long min = mLastTime[0];
		int updateIdx = 0;
		for (int i = 1; i < mLastTime.length; ++i) {
			if (min > mLastTime[i]) {
				min = mLastTime[i];
				updateIdx = i;
			}
		}
		mLastTime[updateIdx] = System.currentTimeMillis();
	}
}
