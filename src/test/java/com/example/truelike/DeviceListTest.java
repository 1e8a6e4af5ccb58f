/*
 * Drives the device list screen, MainActivity with Fragment1 in R.id.content, under Robolectric.
 * It checks that saved cameras show online only when the scan has them, and that the add menu item
 * saves the connected camera and opens the player. It also checks what a row's play, setting,
 * download and delete buttons start, and that play away from the camera's Wi-Fi only toasts. Each
 * test sets the saved rows, the phone's Wi-Fi and the scan through LaunchTest.save, Host.wifi and
 * LaunchTest.scan before it starts MainActivity. The static helpers main, list, row, online, add
 * and pull are shared with DeviceSearchTest.
 */
package com.example.truelike;

import static com.example.truelike.Host.toast;
import static com.example.truelike.LaunchTest.save;
import static com.example.truelike.LaunchTest.scan;
import static com.example.truelike.LaunchTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.truelike.activity.DeviceSettingActivity;
import com.example.truelike.activity.DownLoadFileActivity;
import com.example.truelike.activity.MainActivity;
import com.example.truelike.activity.PlayerActivity;
import com.example.truelike.fragment.Fragment1;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.Utils;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import camera.CameraStandIn;

/** Jobs 2 (the device list), 3 (add) and 4 (a row's buttons). */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	/**
	 * Handle from Host.camera(); the row test sends a request to its httpUrl and reads isRecording
	 * from it.
	 */
	private CameraStandIn cam;

	@Before
	public void setUp() throws Exception {
		cam = Host.camera();
		// Utils.isDeviceConnect and SocketService.isHidden are static and keep whatever an earlier
		// test left, so both go back to false before each test.
		Utils.isDeviceConnect = false;
		SocketService.isHidden = false;
	}

	@After
	public void tearDown() throws Exception {
		// Repeats setUp's Host.camera() call after every test, including those that called
		// Host.cameraOff().
		Host.camera();
	}

	@Test
	public void theListShowsSavedCamerasOnlineWhenInRangeAndPullRefreshes() {
		// Saved in the order CAM-B, CAM-A, yet the assertion below expects CAM-A, the one in the
		// scan, at index 0 of dataList.
		save("CAM-B", "CAM-A");
		Host.wifi("HOME");
		scan("HOME", "CAM-A");
		MainActivity main = main();
		Fragment1 list = list(main);
		assertEquals("CAM-A", list.dataList.get(0).getSSID());
		assertTrue(online(row(list, "CAM-A")));
		assertFalse(online(row(list, "CAM-B")));

		// CAM-B only enters the scan now, so it can turn online only through the pull refresh,
		// which must first toast Refreshed within 10 s.
		scan("HOME", "CAM-A", "CAM-B");
		pull(list.listview);
		assertTrue(Host.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.Refreshed).equals(toast()), 10000));
		assertTrue(Host.waitFor(() -> online(row(list, "CAM-B")), 5000));

		// the Wi-Fi off, the list shown again: the saved cameras stay, offline
		((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		// Showing the list again must build a new Fragment1, so the wait below compares against
		// the old instance and later rows are read through list(main).
		main.findViewById(R.id.course_layout).performClick();
		assertTrue(Host.waitFor(() -> list(main) != list, 5000));
		assertFalse(online(row(list(main), "CAM-A")));
		assertFalse(online(row(list(main), "CAM-B")));
	}

	@Test
	public void addSavesTheConnectedCameraAndOpensThePlayerButNothingOnAWiFiThatIsNoCamera() throws Exception {
		// The phone is on CAM-ADD, which is not saved, so the list starts empty.
		Host.wifi("CAM-ADD");
		MainActivity main = main();
		Fragment1 list = list(main);

		// With Host.cameraOff() in effect, add must close its dialog within 10 s, save nothing and
		// start no activity within 1 s.
		Host.cameraOff();
		add(main);
		assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		assertTrue(new TableDeviceInfoUtil(main).query().isEmpty());
		assertNull(started(main, 1000));

		// The same add path after Host.camera() must open PlayerActivity, save CAM-ADD, put it
		// first in dataList and make the listview visible.
		Host.camera();
		add(main);
		assertEquals(PlayerActivity.class.getName(), started(main, 10000).getComponent().getClassName());
		assertEquals("CAM-ADD", new TableDeviceInfoUtil(main).query().get(0).getSSID());
		assertEquals("CAM-ADD", list.dataList.get(0).getSSID());
		assertEquals(View.VISIBLE, list.listview.getVisibility());
	}

	@Test
	public void aRowsButtonsPlaySetTheCameraDownloadAndDelete() throws Exception {
		save("CAM-ROW");
		Host.wifi("CAM-ROW");
		MainActivity main = main();
		assertNotNull(started(main, 5000)); // on a saved camera's Wi-Fi the player opens by itself
		Fragment1 list = list(main);

		row(list, "CAM-ROW").findViewById(R.id.play_btn_img).performClick();
		assertEquals(PlayerActivity.class.getName(), started(main, 10000).getComponent().getClassName());

		// Sent to the camera before the setting tap; the settings intent must then carry isRecord
		// true, while cam.isRecording() is false afterwards.
		new URL(cam.httpUrl() + "?custom=1&cmd=2001&par=1").openStream().close();
		row(list, "CAM-ROW").findViewById(R.id.setting_btn_img).performClick();
		Intent settings = started(main, 10000);
		assertEquals(DeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("CAM-ROW", settings.getStringExtra("divicename"));
		assertTrue(settings.getBooleanExtra("isRecord", false));
		assertFalse(cam.isRecording());

		row(list, "CAM-ROW").findViewById(R.id.download_btn_img).performClick();
		Intent download = started(main, 10000);
		assertEquals(DownLoadFileActivity.class.getName(), download.getComponent().getClassName());
		// Unlike the settings intent, the download intent carries isRecord false.
		assertFalse(download.getBooleanExtra("isRecord", false));

		// The delete confirmation is answered with BUTTON_NEGATIVE, which the test expects to
		// carry out the delete: dataList and the table end up empty and the listview is GONE.
		row(list, "CAM-ROW").findViewById(R.id.delete_btn_img).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.waitFor(() -> list.dataList.isEmpty(), 5000));
		assertTrue(new TableDeviceInfoUtil(main).query().isEmpty());
		assertEquals(View.GONE, list.listview.getVisibility());
	}

	@Test
	public void playOffTheCamerasWiFiAsksToJoinIt() {
		// CAM-AWAY is in range but the phone stays on HOME, so play must toast please_settingWiFi
		// and start nothing within 1 s.
		save("CAM-AWAY");
		Host.wifi("HOME");
		scan("HOME", "CAM-AWAY");
		MainActivity main = main();
		row(list(main), "CAM-AWAY").findViewById(R.id.play_btn_img).performClick();
		assertTrue(Host.waitFor(() -> main.getString(R.string.please_settingWiFi).equals(toast()), 5000));
		assertNull(started(main, 1000));
	}

	/** The device list, started with the intent that SplashScreen builds. */
	static MainActivity main() {
		// The started activity comes back from Host.start and is cast, so the intent must target
		// MainActivity.
		return (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	static Fragment1 list(MainActivity main) {
		// Looked up again on each call, because the fragment in R.id.content can be replaced, as
		// in the Wi-Fi-off step of the first test.
		return (Fragment1) main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The list's row of the camera ssid, once it is laid out. */
	static View row(Fragment1 list, String ssid) {
		// One-element array, because the lambda can only write to an effectively final local; it
		// carries the found row out of the wait.
		final View[] row = new View[1];
		Host.waitFor(() -> {
			ViewGroup lv = list.listview;
			// Only the listview's current children are searched; a child without device_name_text
			// is skipped, and the first one whose text equals ssid wins.
			for (int i = 0; i < lv.getChildCount(); i++) {
				TextView name = (TextView) lv.getChildAt(i).findViewById(R.id.device_name_text);
				if (name != null && ssid.equals(name.getText().toString())) {
					row[0] = lv.getChildAt(i);
					return true;
				}
			}
			return false;
		}, 5000);
		// If the 5 s wait ends with no match, the test fails here with the ssid in the message.
		assertNotNull("no row of " + ssid, row[0]);
		return row[0];
	}

	/** An online row has its play button on and no offline mark. */
	static boolean online(View row) {
		// The play button's enabled state must be the opposite of the offline mark's visibility. A
		// row with an enabled button and a visible on_line_status_img fails here instead of
		// returning.
		assertEquals(row.findViewById(R.id.play_btn_img).isEnabled(), row.findViewById(R.id.on_line_status_img).getVisibility() != View.VISIBLE);
		return row.findViewById(R.id.play_btn_img).isEnabled();
	}

	/** The action bar's add item. */
	static void add(MainActivity main) {
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill; it is never
		// shown.
		Menu menu = new PopupMenu(main, main.getWindow().getDecorView()).getMenu();
		main.onCreateOptionsMenu(menu);
		// The add item must be visible before it is selected, otherwise the test fails here.
		assertTrue(menu.findItem(R.id.action_device_add).isVisible());
		main.onOptionsItemSelected(menu.findItem(R.id.action_device_add));
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(View list) {
		// All events share one time t. The finger goes down at y 5, makes 31 moves from y 25 to
		// 625 in steps of 20, and lifts at 625, all at x 10, a pull of 620 pixels.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int y = 25; y <= 625; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 625, 0));
	}
}
