package com.example.truelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.example.truelike.activity.MainActivity;
import com.example.truelike.activity.PlayerActivity;
import com.example.truelike.activity.StartupActivity;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.vo.DeviceListViewEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import camera.CameraStandIn;

/** Jobs 1 (launch) and 6 (time sync), and the helpers of issue 7's tests. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private CameraStandIn cam;

	@Before
	public void setUp() throws Exception {
		cam = Host.camera();
		// Utils and SocketService keep this state in static fields that outlive a single test, so
		// each test sets it again here.
		Utils.isDeviceConnect = false;
		Utils.connectId = -99999999;
		SocketService.isHidden = false;
	}

	@After
	public void tearDown() throws Exception {
		Host.camera();
	}

	@Test
	public void launchOnANewCameraSavesItThenOpensTheListAndThePlayer() {
		Host.wifi("CAM-NEW");
		// The launch screen must move on to the next screen by itself within 15 seconds; Host.next
		// then starts whatever screen it launched.
		Activity main = Host.next(Host.start(launchIntent()), 15000);
		assertTrue(main instanceof MainActivity);
		ArrayList<DeviceListViewEntity> saved = new TableDeviceInfoUtil(main).query();
		assertEquals(1, saved.size());
		assertEquals("CAM-NEW", saved.get(0).getSSID());
		assertEquals("CAM-NEW", saved.get(0).getDeviceName());
		assertTrue(Utils.isDeviceConnect);
		// Once the camera is saved and connected, the main list must open the player within five
		// seconds.
		assertEquals(PlayerActivity.class.getName(), started(main, 5000).getComponent().getClassName());
	}

	@Test
	public void launchOnAWiFiThatIsNoCameraSavesNothing() throws Exception {
		// With no camera answering at the camera's address, the network HOME cannot be taken for a
		// camera.
		Host.cameraOff();
		Host.wifi("HOME");
		Activity main = Host.next(Host.start(launchIntent()), 15000);
		assertTrue(main instanceof MainActivity);
		assertTrue(new TableDeviceInfoUtil(main).query().isEmpty());
		assertEquals(false, Utils.isDeviceConnect);
		assertNull(started(main, 2000));
	}

	@Test
	public void connectingGivesTheCameraThePhonesDateAndTime() throws Exception {
		// Both fields are emptied so that the wait below succeeds only once the app has sent new
		// values.
		cam.date = "";
		cam.time = "";
		save("CAM-TIME");
		Host.wifi("CAM-TIME");
		// Drops the milliseconds because the sent time has whole seconds only. For example,
		// 12:00:05.700 becomes 12:00:05.000, so a time sent within that same second still counts
		// as not earlier.
		long before = System.currentTimeMillis() / 1000 * 1000;
		Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		assertTrue(Host.waitFor(() -> !cam.time.isEmpty(), 10000));
		long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cam.date + " " + cam.time).getTime();
		assertTrue(cam.date + " " + cam.time, sent >= before && sent <= System.currentTimeMillis());
	}

	@Test
	public void theSplashGoesOnPastARowWithNoSsidAndAStartupLeftOpensNoPlayer() throws Exception {
		Host.cameraOff();
		// An entity with nothing set, so the table holds a row with no SSID that the splash must
		// step past.
		new TableDeviceInfoUtil(RuntimeEnvironment.getApplication()).insert(new DeviceListViewEntity());
		Host.wifi("HOME");
		assertTrue(Host.next(Host.start(launchIntent()), 15000) instanceof MainActivity);

		Activity startup = Host.start(new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class));
		startup.finish(); // Back, on a screen that is no task root
		// If nothing is started within three seconds after finish, the startup screen opened no
		// player.
		assertNull(started(startup, 3000));
	}

	// ---- helpers for issue 7's tests ----

	static Intent launchIntent() {
		Context app = RuntimeEnvironment.getApplication();
		// Gives the intent of the activity that the manifest marks as the launcher.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** The next activity that a started, within ms, or null. */
	static Intent started(Activity a, long ms) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so the same call that tests it
		// for null must also store it in the one-element array.
		Host.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, ms);
		return next[0];
	}


	/** Saves cameras as the app does when it meets one: name and SSID alike, no password. */
	static void save(String... ssids) {
		TableDeviceInfoUtil util = new TableDeviceInfoUtil(RuntimeEnvironment.getApplication());
		for (String s : ssids) {
			DeviceListViewEntity e = new DeviceListViewEntity();
			e.setDeviceName(s);
			e.setSSID(s);
			e.setPassWord("");
			util.insert(e);
		}
	}

	/** The phone's scan results hold these SSIDs. */
	static void scan(String... ssids) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> list = new ArrayList<ScanResult>();
		for (String s : ssids) {
			// The list size gives each result its own BSSID ending, for example 0 for the first
			// result and 1 for the second.
			list.add(ShadowScanResult.newInstance(s, "02:00:00:00:00:0" + list.size(), "[WPA2-PSK]", -40, 2412));
		}
		shadowOf(wm).setScanResults(list);
	}
}
