package com.example.truelike.util;

import android.content.Context;

/** Run when the player is left while not recording: fetches the one-key photos not yet downloaded. */
public class CheckOneKeyFile extends OneKeyDownloadThread {
	public CheckOneKeyFile(Context context) {
		// This adds nothing to OneKeyDownloadThread except fixing its second argument to false.
		super(context, false);
	}
}
