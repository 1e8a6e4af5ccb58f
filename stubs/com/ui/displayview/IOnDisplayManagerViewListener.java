/*
 * Stand-in for the listener of the vendor's video display view (com.ui.displayview), which can't
 * be had.
 */
package com.ui.displayview;

public interface IOnDisplayManagerViewListener {
	void onTouchStart();
}
