/*
 * Checks that a second Back on the device list ends the process with status 0. By then
 * SocketService.stop must be set, the service stopped, the network the phone used at launch
 * enabled again and the saved-camera table emptied. System.exit is caught by installing ExitTrap
 * as the security manager only around the second key event; the earlier manager is put back in
 * finally.
 */
package com.example.truelike;

import static com.example.truelike.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;

import com.example.truelike.service.SocketService;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.Utils;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8: Back twice on the device list leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	/** Turns System.exit into an exception that tells its status. */
	static class ExitTrap extends SecurityManager {
		/**
		 * Every other permission check passes, so only exit is refused, and setSecurityManager in
		 * finally can still restore the earlier manager.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// The status goes into the message, so the test can require "exit 0".
			throw new SecurityException("exit " + status);
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.camera();
		// Both fields are static, so they are reset before and after each test to keep this test's
		// changes from reaching other tests.
		SocketService.stop = false;
		Utils.connectId = -99999999;
	}

	@After
	public void tearDown() {
		SocketService.stop = false;
		Utils.connectId = -99999999;
	}

	@Test
	public void backTwiceStopsTheLinkEmptiesTheTableAndExits() {
		Host.wifi("CAM-EXIT");
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		// Network id 5 is what the exit must enable again, checked at the end.
		shadowOf(info).setNetworkId(5); // the network that the phone is on at launch
		shadowOf(wm).setConnectionInfo(info);
		// The launch intent's screen is started and Host.next gives the activity that follows it;
		// the connected camera must already be saved there.
		Activity main = Host.next(Host.start(LaunchTest.launchIntent()), 15000);
		assertEquals(1, new TableDeviceInfoUtil(main).query().size());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back only toasts R.string.exit and leaves SocketService.stop false.
		main.dispatchKeyEvent(back);
		assertEquals(main.getString(R.string.exit), toast());
		assertFalse(SocketService.stop);
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new ExitTrap());
		try {
			// If the second Back returns without an exit, fail ends the test.
			main.dispatchKeyEvent(back);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(SocketService.stop);
		assertEquals(SocketService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(Integer.valueOf(5), shadowOf(wm).getLastEnabledNetwork().first);
		assertTrue(new TableDeviceInfoUtil(main).query().isEmpty());
	}
}
