/*
 * Lists the activity calls a billing implementation receives: create, resume, activity results and
 * destroy.
 */
package com.jalbevik.base;

import android.content.Intent;

/**
 * Store billing as MainActivity drives it; MainActivity skips every call while _billing is null.
 */
public interface Billing {
	void onCreate();

	void onResume();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();
}
