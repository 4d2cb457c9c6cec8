/*
 * Base for ad sources that tracks load state in three flags. Each setter rewrites all three
 * together, so at most one of loaded, failed and loading is true; subclasses supply load() and
 * show().
 */
package com.jalbevik.adv;

import com.jalbevik.extension.ActivityListener;

public abstract class AdvObject extends ActivityListener {

	private String _name = "AdvObject";
	private boolean _isLoaded = false;
	private boolean _isFailed = false;
	private boolean _isLoading = false;
	
	public boolean isLoaded () { return _isLoaded; }
	public boolean isFailed() { return _isFailed; }
	public boolean isLoading() { return _isLoading; }
	public String getName() { return _name; }
	
	public void setName(String name) {
		_name = name;
	}
	
	/**
	 * Clears all three flags, returning to the initial state so that a following load() passes its
	 * guard.
	 */
	void setWatched() {
		_isLoaded = false;
		_isFailed = false;
		_isLoading = false;
	}
	
	public void setLoaded() {
		_isLoaded = true;
		_isFailed = false;
		_isLoading = false;
	}
	
	public void setFailed() {
		_isLoaded = false;
		_isFailed = true;
		_isLoading = false;
	}
	
	public void setLoading() {
		_isLoaded = false;
		_isFailed = false;
		_isLoading = true;
	}
	
	abstract public void load ();
	abstract public void show ();
	
}
