/*
 * Holds one rewarded video's name and hands it to nativeAdvReward when its reward is granted.
 */
package com.jalbevik.adv;

/**
 * State of one network's rewarded video. Its network adapter loads and shows the video, so load
 * and show do nothing here; setReward hands a watched video's reward to native code.
 */
public class AdvReward extends AdvObject {

	public AdvReward(String name) {
		this.setName(name);
	}

	public void setReward() {
		nativeAdvReward(getName());
	}

	@Override
	public void load() {
	}

	@Override
	public void show() {
	}

	public static native void nativeAdvReward(String name);
}
