/*
 * Robolectric tests drive DeviceSettingActivity, DeviceHighSetting and the chooser, name and
 * password screens they open against the camera object from Host.camera(), checking shown values
 * against cam.setting(code), cam.name, cam.password and cam.screen. setUp registers the SSID in
 * TableDeviceInfoUtil with password 12345678 and clears four managers' download flags.
 * openSettings opens the screen as the device list does and waits until card sizes, language and
 * version are filled, since those come from the camera. Each chooser is its own activity: open
 * taps a row and takes the activity Host.next gives, and pick clicks a chooser row, waits for it
 * to close, then pauses and resumes the screen beneath.
 */
package com.example.truelike;

import static com.example.truelike.Host.event;
import static com.example.truelike.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.truelike.activity.DeviceHighSetting;
import com.example.truelike.activity.DeviceSettingActivity;
import com.example.truelike.activity.MainActivity;
import com.example.truelike.util.Commend;
import com.example.truelike.util.DownloadImageManager;
import com.example.truelike.util.DownloadLockedManager;
import com.example.truelike.util.DownloadPreviewManager;
import com.example.truelike.util.DownloadVideoManager;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.TableDeviceInfoUtil;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.vo.DeviceListViewEntity;

import java.io.File;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import camera.CameraStandIn;

/** The camera's settings (issue 9): DeviceSettingActivity, DeviceHighSetting and their screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static final String SSID = "CARDV-SET";
	private CameraStandIn cam;
	/**
	 * Kept so tests can pause and resume the settings screen and pick can resume it after a
	 * chooser.
	 */
	private ActivityController<DeviceSettingActivity> settingsCtl;
	private Activity settings;

	@Before
	public void setUp() throws Exception {
		cam = Host.camera();
		Host.wifi(SSID);
		// A chained assignment sets all four static flags to false.
		DownloadImageManager.isDownloading = DownloadVideoManager.isDownloading = DownloadLockedManager.isDownloading = DownloadPreviewManager.isDownloading = false;
		DeviceListViewEntity en = new DeviceListViewEntity();
		en.setDeviceName(SSID);
		en.setSSID(SSID);
		en.setPassWord("12345678");
		// The row saved here is the one later read back with query().get(0).
		new TableDeviceInfoUtil(RuntimeEnvironment.getApplication()).insert(en);
	}

	@After
	public void tearDown() {
		DownloadImageManager.isDownloading = false;
		// Resets a static flag the settings screens may set, so it does not carry into later
		// tests.
		Commend.fresh_Local_Image = false;
	}

	/** Opens the settings as the device list's settings button does (Fragment1), isRecord when it stopped recording. */
	private void openSettings(boolean isRecord) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("divicename", SSID);
		intent.putExtras(bundle);
		// The isRecord extra is added only when true, so otherwise it is absent.
		if (isRecord) {
			intent.putExtra("isRecord", true);
		}
		settingsCtl = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup();
		settings = settingsCtl.get();
		// Waits up to 15 s for all four values the screen reads from the camera; card sizes must
		// end in "M".
		assertTrue(Host.waitFor(() -> text(settings, R.id.tf_card_free_text).endsWith("M") && text(settings, R.id.tf_card_total_text).endsWith("M")
				&& !text(settings, R.id.yuyan_text).isEmpty() && !text(settings, R.id.versionid_des_text).isEmpty(), 15000));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private void get(String cmd) throws Exception {
		new URL(cam.httpUrl() + "?custom=1&cmd=" + cmd).openStream().close();
	}

	/** Taps a row of `from` that opens a chooser; gives the chooser. */
	private static Activity open(Activity from, int row) {
		from.findViewById(row).performClick();
		// Host.next is given 5000 ms to find the activity the click started.
		Activity next = Host.next(from, 5000);
		assertTrue(next != null);
		return next;
	}

	/** The chooser's marked row, or -1. */
	private static int marked(Activity chooser) {
		ListView list = (ListView) chooser.findViewById(R.id.graphiclistview);
		// The last checked row wins, so with several checked the highest index is returned; -1
		// when none is.
		int found = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A row view is built fresh for each index, so its checked state comes from the
			// adapter.
			CheckedTextView t = (CheckedTextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title);
			if (t.isChecked()) {
				found = i;
			}
		}
		return found;
	}

	/** Picks a chooser's row, waits until the chooser closes and the screen under it resumes, as the system does. */
	private static void pick(Activity chooser, int position, ActivityController<?> under) {
		ListView list = (ListView) chooser.findViewById(R.id.graphiclistview);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertTrue(Host.waitFor(() -> chooser.isFinishing(), 10000));
		// The screen under the chooser goes through pause and resume, as on return from the
		// chooser.
		under.pause().resume();
	}

	@Test
	public void showsTheCameraState() throws Exception {
		// A 3 MiB file on the card: total shows 8192M and free 8189M, the 3M this file takes.
		Host.seed(CameraStandIn.MOVIE, "2026_0101_101010_001.MOV", new byte[3 * 1024 * 1024]);
		get("2006&par=1");
		openSettings(false);
		assertEquals("12M", text(settings, R.id.paizhao_fenbianlv_text));
		assertEquals("1080P", text(settings, R.id.luxiang_fenbianlv_text));
		assertEquals("3 Minutes", text(settings, R.id.xunhuanluying_text));
		assertEquals("English", text(settings, R.id.yuyan_text));
		assertEquals(SSID, text(settings, R.id.device_name_text));
		assertEquals("STANDIN-1.0", text(settings, R.id.versionid_des_text));
		assertEquals("8192M", text(settings, R.id.tf_card_total_text));
		assertEquals("8189M", text(settings, R.id.tf_card_free_text));
		assertTrue(((CompoundButton) settings.findViewById(R.id.yidongzence_CheckSwith)).isChecked());
		assertTrue(((CompoundButton) settings.findViewById(R.id.yinping_CheckSwith)).isChecked());
		assertTrue(((CompoundButton) settings.findViewById(R.id.shuiying_CheckSwith)).isChecked());
		// showing the state sends nothing back
		Host.waitFor(() -> false, 500);
		assertNull(toast());
		assertEquals(1, cam.setting(2006));
	}

	@Test
	public void switchesSetTheCamera() throws Exception {
		openSettings(false);
		settings.findViewById(R.id.yidongzence_CheckSwith).performClick();
		// Each switch must reach the camera and show the success toast; the reset before the next
		// switch keeps its toast apart.
		assertTrue(Host.waitFor(() -> cam.setting(2006) == 1 && str(R.string.tip_setting_success).equals(toast()), 10000));
		ShadowToast.reset();
		settings.findViewById(R.id.yinping_CheckSwith).performClick();
		assertTrue(Host.waitFor(() -> cam.setting(2007) == 0 && str(R.string.tip_setting_success).equals(toast()), 10000));
		ShadowToast.reset();
		// the watermark goes between screen off and on, with no toast
		settings.findViewById(R.id.shuiying_CheckSwith).performClick();
		assertTrue(Host.waitFor(() -> cam.setting(2008) == 0, 10000));
		// After the watermark change the camera screen must end on.
		assertTrue(Host.waitFor(() -> cam.screen == 1, 10000));
		Host.waitFor(() -> false, 500);
		assertNull(toast());
	}

	@Test
	public void choosersSendTheirIndex() throws Exception {
		openSettings(false);
		// Columns: row to tap, its text view, camera setting code, row marked on opening, row
		// picked, value the camera must hold; for language row 2 is marked, row 0 picked, and the
		// camera gets 6.
		int[][] rows = { { R.id.paizhao_fenbianlv_layout, R.id.paizhao_fenbianlv_text, 1002, 0, 3, 3 },
				{ R.id.luxiang_fenbianlv_layout, R.id.luxiang_fenbianlv_text, 2002, 0, 2, 2 },
				{ R.id.xunhuanluying_layout, R.id.xunhuanluying_text, 2003, 2, 1, 1 },
				{ R.id.yuyan_layout, R.id.yuyan_text, 3008, 2, 0, 6 } };
		// The text each row must show after its pick, in the order of the rows above.
		String[] shown = { "5M", "WVGA", "1 Minutes", "简体中文" };
		for (int i = 0; i < rows.length; i++) {
			final int[] r = rows[i];
			Activity chooser = open(settings, r[0]);
			assertEquals(r[3], marked(chooser));
			pick(chooser, r[4], settingsCtl);
			assertEquals(r[5], cam.setting(r[2]));
			final String want = shown[i];
			assertTrue(want, Host.waitFor(() -> want.equals(text(settings, r[1])), 10000));
		}
	}

	@Test
	public void advancedChoosersAndWdr() throws Exception {
		openSettings(false);
		settings.findViewById(R.id.setting_advanced_layout).performClick();
		// The advanced screen is started with a plain intent, so it is built from that intent
		// here.
		ActivityController<Activity> ctl = startNext(settings);
		Activity high = ctl.get();
		assertTrue(Host.waitFor(() -> "+0.0".equals(text(high, R.id.puguang_text)), 10000));
		assertEquals("NTSC", text(high, R.id.tv_zhishi_text));
		assertEquals("50HZ", text(high, R.id.lignt_pinglv_text));
		assertEquals("OFF", text(high, R.id.stopcar_jiankong_text));
		assertEquals("Medium", text(high, R.id.Gsensor_text));
		assertTrue(((CompoundButton) high.findViewById(R.id.wdr_CheckSwith)).isChecked());
		// Columns: row to tap, its text view, camera setting code, row marked on opening, row
		// picked; here the camera must hold the picked row index itself.
		int[][] rows = { { R.id.puguang_layout, R.id.puguang_text, 2005, 6, 4 },
				{ R.id.tv_zhishi_layout, R.id.tv_zhishi_text, 3009, 0, 1 },
				{ R.id.lignt_pinglv_layout, R.id.lignt_pinglv_text, 3037, 0, 1 },
				{ R.id.stopcar_jiankong_layout, R.id.stopcar_jiankong_text, 3038, 0, 3 },
				{ R.id.Gsensor_layout, R.id.Gsensor_text, 2011, 2, 0 } };
		String[] shown = { "+2/3", "PAL", "60HZ", "HIGH", "OFF" };
		for (int i = 0; i < rows.length; i++) {
			final int[] r = rows[i];
			Activity chooser = open(high, r[0]);
			assertEquals(r[3], marked(chooser));
			pick(chooser, r[4], ctl);
			assertEquals(r[4], cam.setting(r[2]));
			final String want = shown[i];
			assertTrue(want, Host.waitFor(() -> want.equals(text(high, r[1])), 10000));
		}
		// The WDR switch starts checked, so this click must set setting 2004 to 0.
		high.findViewById(R.id.wdr_CheckSwith).performClick();
		assertTrue(Host.waitFor(() -> cam.setting(2004) == 0 && str(R.string.tip_setting_success).equals(toast()), 10000));
	}

	@Test
	public void formatAndResetAfterTheConfirm() throws Exception {
		Host.seed(CameraStandIn.MOVIE, "2026_0101_101010_001.MOV", new byte[3 * 1024 * 1024]);
		get("1002&par=4");
		get("2003&par=3");
		get("3038&par=2");
		openSettings(false);
		assertEquals("8189M", text(settings, R.id.tf_card_free_text));
		// cancel leaves the card as it is
		settings.findViewById(R.id.geshihua_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After 500 ms the seeded movie must still be on the card.
		Host.waitFor(() -> false, 500);
		assertEquals(1, new File(cam.card(), CameraStandIn.MOVIE).listFiles(File::isFile).length);
		settings.findViewById(R.id.geshihua_layout).performClick();
		// The negative button confirms the format.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Once formatted, free space returns to the full 8192M.
		assertTrue(Host.waitFor(() -> "8192M".equals(text(settings, R.id.tf_card_free_text)), 10000));
		assertEquals(0, new File(cam.card(), CameraStandIn.MOVIE).listFiles(File::isFile).length);
		assertEquals(str(R.string.tip_setting_success), toast());

		// "3M" is what the screen shows for setting 1002 at 4.
		assertEquals("3M", text(settings, R.id.paizhao_fenbianlv_text));
		settings.findViewById(R.id.resumeSetting_layout).performClick();
		// The negative button confirms the reset here too.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.waitFor(() -> "12M".equals(text(settings, R.id.paizhao_fenbianlv_text)), 10000));
		// After the reset 1002 is 0, 2003 is 2 and 3038 is 0, and the loop row shows "3 Minutes"
		// as on a fresh camera.
		assertEquals("3 Minutes", text(settings, R.id.xunhuanluying_text));
		assertEquals(0, cam.setting(1002));
		assertEquals(2, cam.setting(2003));
		assertEquals(0, cam.setting(3038));
	}

	@Test
	public void nameIsSentAndSaved() throws Exception {
		openSettings(false);
		Activity name = open(settings, R.id.setting_name_layout);
		TextView edit = (TextView) name.findViewById(R.id.edit_name);
		assertEquals(SSID, edit.getText().toString());
		// An empty name is refused with a toast and the screen stays open.
		edit.setText("");
		name.findViewById(R.id.saveDeviceName).performClick();
		assertEquals(str(R.string.please_enter_name), toast());
		edit.setText("CARDV-NEW");
		name.findViewById(R.id.saveDeviceName).performClick();
		assertTrue(Host.waitFor(() -> name.isFinishing(), 10000));
		assertEquals("CARDV-NEW", cam.name);
		// The saved row's SSID and device name both take the new name.
		DeviceListViewEntity en = new TableDeviceInfoUtil(name).query().get(0);
		assertEquals("CARDV-NEW", en.getSSID());
		assertEquals("CARDV-NEW", en.getDeviceName());
		backToList(name);
	}

	@Test
	public void passwordIsCheckedSentAndSaved() throws Exception {
		openSettings(false);
		Activity pwd = open(settings, R.id.setting_password_layout);
		TextView p1 = (TextView) pwd.findViewById(R.id.edit_new_password);
		TextView p2 = (TextView) pwd.findViewById(R.id.edit_confire_password);
		// Seven characters are refused with update_password_error2; the mismatched pair below gets
		// error1 and leaves the camera's password unchanged.
		p1.setText("1234567");
		p2.setText("1234567");
		pwd.findViewById(R.id.saveDevicepwd).performClick();
		assertEquals(str(R.string.update_password_error2), toast());
		p1.setText("abcdefgh");
		p2.setText("abcdefgi");
		pwd.findViewById(R.id.saveDevicepwd).performClick();
		assertEquals(str(R.string.update_password_error1), toast());
		assertEquals("12345678", cam.password);
		p2.setText("abcdefgh");
		pwd.findViewById(R.id.saveDevicepwd).performClick();
		assertTrue(Host.waitFor(() -> pwd.isFinishing(), 10000));
		assertEquals("abcdefgh", cam.password);
		assertEquals("abcdefgh", new TableDeviceInfoUtil(pwd).query().get(0).getPassWord());
		backToList(pwd);
	}

	@Test
	public void reservedCharactersAreSentAsTypedAndResultsWaitForTheMainThread() throws Exception {
		openSettings(false);
		// Space, &, = and # all mean something in a URL query; the camera must still receive
		// exactly this text.
		String value = "pa ss&str=1#2";
		Activity pwd = open(settings, R.id.setting_password_layout);
		((TextView) pwd.findViewById(R.id.edit_new_password)).setText(value);
		((TextView) pwd.findViewById(R.id.edit_confire_password)).setText(value);
		saveAndWait(pwd, R.id.saveDevicepwd);
		assertEquals(value, cam.password);
		// Put back to the password set up at the start, before the name change that follows.
		cam.password = "12345678";
		assertEquals(value, new TableDeviceInfoUtil(pwd).query().get(0).getPassWord());
		ShadowToast.reset();
		Activity name = open(settings, R.id.setting_name_layout);
		((TextView) name.findViewById(R.id.edit_name)).setText("CAR DV&par=1#2");
		saveAndWait(name, R.id.saveDeviceName);
		assertEquals("CAR DV&par=1#2", cam.name);
		assertEquals("CAR DV&par=1#2", new TableDeviceInfoUtil(name).query().get(0).getSSID());
	}

	/** Saves; while the main looper stands still, the worker's result shows nothing; then the screen shows it and closes. */
	private static void saveAndWait(Activity screen, int save) throws InterruptedException {
		screen.findViewById(save).performClick();
		// Three seconds give the worker time to finish; no toast after it means the result was not
		// shown from the worker thread.
		Thread.sleep(3000);
		assertNull(toast());
		assertTrue(Host.waitFor(() -> screen.isFinishing(), 10000));
		// The success toast appears only once the screen has closed.
		assertEquals(str(R.string.updatesuccess), toast());
	}

	@Test
	public void noCameraFetchesStateWithoutACrash() throws Exception {
		// Collects any uncaught exception, including ones from background threads, that the
		// screens throw with no camera.
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			// The camera is off before either screen opens, so their state requests fail.
			Host.cameraOff();
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
			intent.putExtra("divicename", SSID);
			Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup();
			Robolectric.buildActivity(DeviceHighSetting.class).setup();
			// Waits up to 3 s; the wait ends early only if a crash arrives.
			Host.waitFor(() -> crash[0] != null, 3000);
			assertNull(crash[0]);
		} finally {
			// The earlier handler is put back even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
	}

	/** The name or password screen's result reaches the settings, which go back to the device list. */
	private void backToList(Activity child) {
		// The child's result code and data are handed to the settings screen as the system would
		// on its return.
		shadowOf(settings).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		assertEquals(str(R.string.disconnect), toast());
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void leavingStartsRecordingAgain() throws Exception {
		openSettings(true);
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
		// Opened with isRecord, leaving starts recording again.
		assertTrue(Host.waitFor(() -> cam.isRecording(), 10000));
	}

	@Test
	public void leavingRecordsOnlyWhenOpenedRecordingAndNoDownloadRuns() throws Exception {
		openSettings(false);
		// The first screen, opened without isRecord, is left with Back and must not record.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		openSettings(true);
		DownloadImageManager.isDownloading = true;
		// The home item is the other way out; with a download running it too must not record.
		settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(settings.isFinishing());
		// The condition is never true, so this waits 1 s for any late record command.
		Host.waitFor(() -> false, 1000);
		assertFalse(cam.isRecording());
	}

	private static int images() {
		// Counts every entry in the gallery folder; a missing folder counts as 0.
		String[] names = new File(FileUtil.IMAGE_FILE_PATH).list();
		return names == null ? 0 : names.length;
	}

	@Test
	public void eventsDownloadOneKeyPhotosAndClose() throws Exception {
		TableDownloadFileInfoUtil table = new TableDownloadFileInfoUtil(RuntimeEnvironment.getApplication());
		openSettings(false);
		// not in front: a press does nothing
		settingsCtl.pause();
		cam.photo(CameraStandIn.ONEKEY);
		event(-32);
		Host.waitFor(() -> false, 1000);
		assertEquals(0, table.queryOneKey().size());
		settingsCtl.resume();
		// Count before the fetch, so the fetched photo shows as exactly one more.
		int images = images();
		event(-32);
		assertTrue(Host.waitFor(() -> table.queryOneKey().size() == 1, 10000));
		assertEquals(images + 1, images());
		cam.photo(CameraStandIn.ONEKEY);
		event(-34);
		assertTrue(Host.waitFor(() -> table.queryOneKey().size() == 2, 10000));
		// Event -33 ends the one-key sequence, and the camera is recording again afterwards.
		event(-33);
		assertTrue(Host.waitFor(() -> cam.isRecording(), 10000));
		// Event 3 closes the screen with result 22 and the disconnect toast.
		event(3);
		assertTrue(Host.waitFor(() -> settings.isFinishing(), 5000));
		assertEquals(22, shadowOf(settings).getResultCode());
		assertEquals(str(R.string.disconnect), toast());
		openSettings(false);
		// Event 6 closes a reopened screen as well.
		event(6);
		assertTrue(Host.waitFor(() -> settings.isFinishing(), 5000));
	}

	/** Starts the activity that from starts next, as the system would, and gives its controller. */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> startNext(Activity from) throws Exception {
		// The class is loaded by name from the intent's component, which is why the method throws
		// Exception and casts unchecked.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}
}
