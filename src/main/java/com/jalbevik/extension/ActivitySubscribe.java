/*
 * Keeps an ordered list of ActivityListener objects and fans every lifecycle call out to all of
 * them in that order. The order is settled once in addListener; each forwarding method only walks
 * the list, and onBackPressed combines the answers.
 */
package com.jalbevik.extension;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards each activity call to every listener, higher priority first; listeners of equal
 * priority are called in the order they were added.
 */
public class ActivitySubscribe {
	private final List<ActivityListener> _listeners = new ArrayList<ActivityListener>();

	public void addListener(ActivityListener listener) {
		int i = 0;
		// Skips every listener whose priority is at least the new one's, so equal priorities keep
		// insertion order: with priorities [5, 0], adding another 0 lands at index 2 and adding 3
		// at index 1. Nothing checks for duplicates, so a listener added twice is called twice.
		while (i < _listeners.size() && _listeners.get(i)._priority >= listener._priority) {
			i++;
		}
		_listeners.add(i, listener);
	}

	public void onStart() {
		for (ActivityListener listener : _listeners) {
			listener.onStart();
		}
	}

	public void onStop() {
		for (ActivityListener listener : _listeners) {
			listener.onStop();
		}
	}

	public void onPause() {
		for (ActivityListener listener : _listeners) {
			listener.onPause();
		}
	}

	public void onResume() {
		for (ActivityListener listener : _listeners) {
			listener.onResume();
		}
	}

	public void onDestroy() {
		for (ActivityListener listener : _listeners) {
			listener.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		for (ActivityListener listener : _listeners) {
			listener.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityListener listener : _listeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Every listener is asked, so each one can close what it shows; true only when all agree.
	 */
	public boolean onBackPressed() {
		boolean result = true;
		for (ActivityListener listener : _listeners) {
			// The listener call sits before && result so it is never short-circuited: after one
			// listener returns false the rest are still called. Answers true, false, true give
			// false.
			result = listener.onBackPressed() && result;
		}
		return result;
	}
}
