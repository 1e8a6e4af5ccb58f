package com.example.truelike;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import camera.CameraStandIn;

/**
 * The start: runs the app as its users do, on Robolectric, against the camera stand-in on loopback.
 * The phone is on the camera's Wi-Fi; the launcher activity starts and the app goes on by itself
 * (splash, device list, the player's live view). Each screen reached is printed and written to
 * target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		CameraStandIn cam = Host.camera();
		Host.seed(CameraStandIn.MOVIE, "2026_1212_101010_001.MOV", new byte[64 * 1024]);
		Host.seed(CameraStandIn.LOCKED, "2026_1212_101510_002.MOV", new byte[32 * 1024]);
		cam.photo(CameraStandIn.PHOTO);
		System.out.println("camera stand-in at " + cam.httpUrl() + ", card " + cam.card());
		Host.wifi("CARDV-" + cam.httpPort());

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Host.start(launch);
		int n = 0;
		// The loop ends at PlayerActivity or when Host.next gives null; the assert after it tells
		// these apart.
		while (screen != null) {
			System.out.println("screen " + (++n) + ": " + screen.getClass().getSimpleName() + " -> " + Host.png(screen, n + "-" + screen.getClass().getSimpleName()));
			if (screen.getClass().getSimpleName().equals("PlayerActivity")) {
				break;
			}
			screen = Host.next(screen, 15000);
		}
		assertNotNull("the player was not reached", screen);
		// Two seconds for the live view to draw before the last picture is taken.
		Host.waitFor(() -> false, 2000);
		System.out.println("live view: " + Host.png(screen, n + "-PlayerActivity-live"));
	}
}
