/*
 * Defines the lifecycle hooks a component can override and the priority that places it among other
 * listeners.
 */
package com.jalbevik.extension;

import android.content.Intent;

/**
 * Base of every part that follows the activity's lifecycle. Each call does nothing unless a
 * subclass overrides it; ActivitySubscribe calls listeners of higher priority first.
 */
public abstract class ActivityListener {
	/**
	 * Read only by ActivitySubscribe.addListener at insertion, so setPriority must be called
	 * before the listener is added; changing it afterwards does not move the listener.
	 */
	int _priority = 0;

	public void setPriority(int priority) {
		_priority = priority;
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Returns false when the listener handled the back press itself and the default handling
	 * must not run.
	 */
	public boolean onBackPressed() {
		return true;
	}
}
