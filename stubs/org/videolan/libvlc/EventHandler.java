/*
 * Stand-in for libvlc's EventHandler (org.videolan.libvlc), which isn't available here. Nothing
 * plays through libvlc in this app, so no handler is added and no event is sent.
 */
package org.videolan.libvlc;

import android.os.Handler;

public class EventHandler {
	public static final int MediaPlayerPlaying = 0x104;
	public static final int MediaPlayerPaused = 0x105;
	public static final int MediaPlayerStopped = 0x106;
	public static final int MediaPlayerEndReached = 0x109;
	public static final int MediaPlayerVout = 0x112;

	private static EventHandler instance;

	public static synchronized EventHandler getInstance() {
		if (instance == null) {
			instance = new EventHandler();
		}
		return instance;
	}

	/**
	 * Empty here; libvlc's removes the handler.
	 */
	public void removeHandler(Handler handler) {
	}
}
