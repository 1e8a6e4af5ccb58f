/*
 * Stand-in for libvlc's WeakHandler (org.videolan.libvlc), which isn't available here: a Handler
 * that holds its owner weakly.
 */
package org.videolan.libvlc;

import java.lang.ref.WeakReference;

import android.os.Handler;

public abstract class WeakHandler<T> extends Handler {
	private WeakReference<T> mOwner;

	public WeakHandler(T owner) {
		mOwner = new WeakReference<T>(owner);
	}

	public T getOwner() {
		return mOwner.get();
	}
}
