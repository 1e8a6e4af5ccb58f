/*
 * Covers DeviceSearchActivity, reached from the empty device list: picking a scanned camera,
 * entering its password, adding that network to WifiManager and returning a result. MainActivity
 * must then save the camera and follow it by opening the player. The second test checks that
 * cancelling the progress dialog stops the later failure toast. It also checks that a joined
 * camera with Host.cameraOff() in effect gets wifi_init_fail while the screen stays open. The
 * phone's switch to the camera's network is played by the test through Host.wifi, after the app
 * has enabled that network.
 */
package com.example.truelike;

import static com.example.truelike.Host.toast;
import static com.example.truelike.LaunchTest.scan;
import static com.example.truelike.LaunchTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.truelike.activity.DeviceSearchActivity;
import com.example.truelike.activity.MainActivity;
import com.example.truelike.activity.PlayerActivity;
import com.example.truelike.fragment.Fragment1;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.vo.DeviceListViewEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: searching the nearby cameras from the empty device list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {

	@Before
	public void setUp() throws Exception {
		Host.camera();
		// Static flag that earlier tests may have changed, reset before each test.
		SocketService.isHidden = false;
	}

	@Test
	public void theEmptyListSearchesJoinsAndSavesACamera() {
		Host.wifi("HOME");
		scan("HOME", "CAM-NEAR");
		MainActivity main = DeviceListTest.main();
		Fragment1 list = DeviceListTest.list(main);
		// With nothing saved, the empty layout is shown and the listview is GONE.
		View empty = list.view.findViewById(R.id.emptyLayout);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, list.listview.getVisibility());

		empty.performClick();
		// Robolectric records an activity started for a result instead of launching it, so the
		// request must carry code 1 and its intent is then started by hand.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		DeviceSearchActivity search = (DeviceSearchActivity) Host.start(request.intent);
		search.findViewById(R.id.confirm_button).performClick(); // nothing picked yet
		assertEquals(search.getString(R.string.please_select_device), toast());

		ListView devs = (ListView) search.findViewById(R.id.devs_list);
		// Waits for two rows; the one at position 1 is clicked and must fill curr_dev_text with
		// CAM-NEAR.
		assertTrue(Host.waitFor(() -> devs.getChildCount() == 2, 10000));
		devs.performItemClick(devs.getChildAt(1), 1, 1);
		assertEquals("CAM-NEAR", ((TextView) search.findViewById(R.id.curr_dev_text)).getText().toString());
		search.findViewById(R.id.confirm_button).performClick();
		// A picked device with no password gives please_enter_password instead of a join.
		assertEquals(search.getString(R.string.please_enter_password), toast());

		((EditText) search.findViewById(R.id.pwd_input)).setText("12345678");
		search.findViewById(R.id.confirm_button).performClick();
		// the host's part: the phone joins the network that the app added and enabled
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// WifiConfiguration keeps SSID and preSharedKey wrapped in double quotes, so both are
		// compared with quotes, and the network must also be the last one enabled.
		assertTrue(Host.waitFor(() -> {
			for (WifiConfiguration c : wm.getConfiguredNetworks()) {
				if ("\"CAM-NEAR\"".equals(c.SSID) && "\"12345678\"".equals(c.preSharedKey)
						&& shadowOf(wm).getLastEnabledNetwork().first == c.networkId) {
					return true;
				}
			}
			return false;
		}, 5000));
		// Once the phone is on CAM-NEAR, the search screen must finish within 20 s with the
		// connect_success toast.
		Host.wifi("CAM-NEAR");
		assertTrue(Host.waitFor(search::isFinishing, 20000));
		assertEquals(search.getString(R.string.connect_success), toast());
		// The result must carry exactly this code, which is then handed to MainActivity.
		assertEquals(10439581, shadowOf(search).getResultCode());

		// Robolectric does not deliver results by itself; receiveResult hands the search screen's
		// code and data to main. Main must then save the ssid with its password, list it and start
		// the player.
		shadowOf(main).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		DeviceListViewEntity saved = new TableDeviceInfoUtil(main).query().get(0);
		assertEquals("CAM-NEAR", saved.getSSID());
		assertEquals("12345678", saved.getPassWord());
		assertEquals("CAM-NEAR", list.dataList.get(0).getSSID());
		assertEquals(PlayerActivity.class.getName(), started(main, 5000).getComponent().getClassName());
	}

	@Test
	public void aCancelledJoinStopsWaitingAndACameraThatGivesNoCountFails() throws Exception {
		Host.wifi("HOME");
		scan("HOME", "CTS");
		// Started directly rather than through the list, so no result is checked here.
		DeviceSearchActivity search = (DeviceSearchActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), DeviceSearchActivity.class));
		ListView devs = (ListView) search.findViewById(R.id.devs_list);
		assertTrue(Host.waitFor(() -> devs.getChildCount() == 2, 10000));
		devs.performItemClick(devs.getChildAt(1), 1, 1);
		((EditText) search.findViewById(R.id.pwd_input)).setText("12345678");
		// Read once, so each toast can be compared with it.
		String fail = search.getString(R.string.wifi_init_fail);

		// cancelled while the phone has not joined: no failure about 19 s later
		search.findViewById(R.id.confirm_button).performClick();
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The wait runs 22 s, longer than the about 19 s after which the failure would come, so
		// any such toast fails the test.
		assertFalse(Host.waitFor(() -> fail.equals(toast()), 22000));

		// joined, but the camera answers nothing: a failure, the screen stays
		Host.cameraOff();
		search.findViewById(R.id.confirm_button).performClick();
		// The phone joins CTS only after confirm, so the screen is waiting when the camera gives
		// no answer; it must toast the failure within 15 s and not finish.
		Host.wifi("CTS");
		assertTrue(Host.waitFor(() -> fail.equals(toast()), 15000));
		assertFalse(search.isFinishing());
	}
}
