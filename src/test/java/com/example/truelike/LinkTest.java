package com.example.truelike;

import static com.example.truelike.Host.toast;
import static com.example.truelike.LaunchTest.save;
import static com.example.truelike.LaunchTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.truelike.activity.DeviceSettingActivity;
import com.example.truelike.activity.MainActivity;
import com.example.truelike.activity.PlayerActivity;
import com.example.truelike.service.SocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import camera.CameraStandIn;

/** Job 7: the link (SocketService) to the camera's socket and its heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
	private CameraStandIn cam;
	/**
	 * Kept so that tearDown can pause, stop and destroy the player even when an assertion fails
	 * partway through.
	 */
	private ActivityController<PlayerActivity> player;

	@Before
	public void setUp() throws Exception {
		cam = Host.camera();
		SocketService.stop = false;
		SocketService.isConnected = false;
		SocketService.isHidden = false;
	}

	@After
	public void tearDown() throws Exception {
		if (player != null) {
			player.pause().stop().destroy();
		}
		SocketService.stop = true;
		SocketService.isConnected = false;
		Host.waitFor(() -> !linkRuns(), 10000);
		// stop is cleared only after the wait, so that the link threads have had up to ten seconds
		// to end while it was set.
		SocketService.stop = false;
		Host.camera();
	}

	@Test
	public void anEventOrALostHeartbeatClosesTheCamerasScreens() throws Exception {
		save("CAM-LINK");
		Host.wifi("CAM-LINK");
		MainActivity main = DeviceListTest.main();
		// Robolectric only records the app's request to start the service, and the next line then
		// creates it.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SocketService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(SocketService.class, service).create(); // the system creates the started service
		player = Robolectric.buildActivity(PlayerActivity.class, started(main, 5000)).setup();
		assertTrue(Host.waitFor(() -> SocketService.isConnected && cam.clients() > 0, 10000));
		Host.waitFor(() -> false, 2500); // heartbeats answered: the player stays
		assertFalse(player.get().isFinishing());

		cam.pushEvent(3);
		// Taken after the push, so that the link connecting again shows as a rise above this
		// count.
		int clients = cam.clients();
		assertTrue(Host.waitFor(player.get()::isFinishing, 10000));
		assertEquals(main.getString(R.string.disconnect), toast());

		Activity settings = Host.start(new Intent(main, DeviceSettingActivity.class).putExtra("divicename", "CAM-LINK"));
		assertTrue(Host.waitFor(() -> cam.clients() > clients, 10000)); // the link connects again
		// Cleared so that the toast checked at the end comes from the camera going off, not from
		// the earlier event.
		ShadowToast.reset();
		Host.cameraOff();
		assertTrue(Host.waitFor(settings::isFinishing, 20000));
		assertEquals(main.getString(R.string.disconnect), toast());
		assertEquals(22, shadowOf(settings).getResultCode()); // its doAction(6) closed it
	}

	/** Whether a thread of SocketService still runs. */
	static boolean linkRuns() {
		// Looks at a snapshot of every live thread's stack. A frame from any nested or anonymous
		// class of SocketService counts as a running link thread, while frames of SocketService
		// itself do not.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(SocketService.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}
}
