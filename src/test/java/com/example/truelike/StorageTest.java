/*
 * Tests the pages the settings tab opens: phone storage with its photo and video clean screens,
 * the language list, and about. Each test builds MainActivity through settings(), which stores its
 * controller in a static field so tests can pause, resume or recreate the same activity. Page
 * changes are settled by draining the main looper with idle(), and work that finishes later is
 * polled with Host.waitFor. The storage test's photo and video estimates depend on the free space
 * faked through ShadowStatFs and on the video size set on the camera over HTTP.
 */
package com.example.truelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.truelike.activity.AboutActivity;
import com.example.truelike.activity.DeleteFileActivity;
import com.example.truelike.activity.DeleteVideoFileActivity;
import com.example.truelike.activity.MainActivity;
import com.example.truelike.util.Commend;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.vo.BitmapEntity;
import com.example.truelike.vo.GraphicItem;
import com.example.truelike.vo.PhotoListViewEntity;

import java.io.File;
import java.net.URL;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowStatFs;

import camera.CameraStandIn;

/**
 * The settings tab's own pages (Fragment3's rows): the phone's storage (Fragment4) with its clean
 * screens, the language page (Fragment6) and about.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	/**
	 * Captured when the instance is built, before any test can change the default locale, so
	 * restoreLocale can put it back.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() {
		// Reuses GalleryTest's clean step before each test, so every test starts from the same
		// files and state.
		new GalleryTest().clean();
	}

	@After
	public void restoreLocale() {
		// A language pick can change the JVM default locale, so it is restored to keep later tests
		// in the locale they started with.
		Locale.setDefault(locale);
	}

	/**
	 * Static so tests can drive the activity settings() built; each settings() call replaces it
	 * with a new controller.
	 */
	private static ActivityController<MainActivity> controller;

	/** The app's main screen (on a Wi-Fi that is no saved camera) on its settings tab. */
	static MainActivity settings() {
		Host.wifi("HOME");
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity a = controller.get();
		// The click only schedules the page change; idle() runs it before the activity is
		// returned.
		a.findViewById(R.id.setting_layout).performClick();
		idle();
		return a;
	}

	static void idle() {
		// Runs every task queued on the main looper, so fragment changes and posted work finish
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void back(MainActivity a) {
		// Sends the back key to the activity's own onKeyDown, the path that leaves a settings
		// page, then drains the looper so the previous page is showing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static boolean shown(MainActivity a, int id) {
		View v = a.findViewById(id);
		// isShown is true only if the view and all its ancestors are visible and attached, so a
		// view left in a hidden page counts as not shown.
		return v != null && v.isShown();
	}

	@Test
	public void storagePageChartReserveEstimatesAndCleaning() throws Exception {
		CameraStandIn cam = Host.camera();
		// The unknown-command branch stores setting 2002 as 2, so command 2021 then answers
		// VIDEO_MB[2] = 55.
		new URL(cam.httpUrl() + "?custom=1&cmd=2002&par=2").openStream().close(); // 55 MB a video unit
		// the host's part: the phone's storage, 8 GiB of which 1 GiB free (blocks of 4096 bytes)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2097152, 262144, 262144);
		// Two photos on different dates and two videos in different folders on the same date,
		// which sets the row and item counts checked below.
		File p1 = GalleryTest.file(FileUtil.IMAGE_FILE_PATH, "2026_0101_080000_001.JPG");
		File p2 = GalleryTest.file(FileUtil.IMAGE_FILE_PATH, "2026_0102_080000_002.JPG");
		File v1 = GalleryTest.file(FileUtil.VIDEO_FILE_PATH, "2026_0102_100000_003.MOV");
		File v2 = GalleryTest.file(FileUtil.LOCAL_FILE_PATH, "2026_0102_110000_004.MOV");
		TableDownloadFileInfoUtil table = new TableDownloadFileInfoUtil(RuntimeEnvironment.getApplication());
		for (File f : new File[] { p1, p2, v1, v2 }) {
			table.insert(f.getName(), "t", "1", f.getName());
		}
		MainActivity a = settings();
		a.findViewById(R.id.storage_table_row).performClick();
		idle();
		assertEquals(a.getString(R.string.title_cuncu), a.getActionBar().getTitle());

		// 2097152 blocks of 4096 bytes is 8589934592 bytes, which equals 8L << 30.
		assertEquals(Formatter.formatFileSize(a, 8L << 30), ((TextView) a.findViewById(R.id.local_sd_size)).getText().toString());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.local_store_chart)).getChildCount());
		// counts, and estimates from the camera's sizes: 1 GiB / 3072 KB a photo, 1024 MB / 55 MB
		TextView pics = (TextView) a.findViewById(R.id.pic_promp), vids = (TextView) a.findViewById(R.id.video_promp);
		// 1 GiB is 1048576 KB; 1048576 / 3072 = 341.3, shown as 341. The video estimate is 1024 /
		// 55 = 18.6, shown as 18.
		String picText = a.getString(R.string.storage_lable_sdcard_imagenumber).replace("-0-", "2").replace("-1-", "341");
		String vidText = a.getString(R.string.storage_lable_sdcard_videonumber).replace("-0-", "2").replace("-1-", "18");
		// Polled for up to 15 s instead of read once, because the texts are not final right after
		// the page opens.
		assertTrue(pics.getText().toString(), Host.waitFor(() -> pics.getText().toString().equals(picText) && vids.getText().toString().equals(vidText), 15000));
		assertTrue(shown(a, R.id.pic_clean) && shown(a, R.id.video_clean));

		// the reserve box: the warning above the free 1024 MB, kept between 100 and the 8192 MB total
		EditText box = (EditText) a.findViewById(R.id.storage_need_et);
		assertEquals("100", box.getText().toString());
		box.setText("5000");
		// 5000 MB is more than the 1024 MB free, so the warning shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.doorsill_alarm).getVisibility());
		assertEquals(a.getString(R.string.storage_exp_doorsill_explain2), ((TextView) a.findViewById(R.id.doorsill_hint)).getText().toString());
		// Above the 8192 MB total, so the box is set back to 8192.
		box.setText("99999");
		assertEquals("8192", box.getText().toString());
		// Below the 100 MB floor, so it becomes 100; that is under the free space, so the warning
		// goes.
		box.setText("50");
		assertEquals("100", box.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.doorsill_alarm).getVisibility());
		// typed a digit at a time, a number's first digits stay as typed
		box.requestFocus();
		box.setText("");
		box.append("6");
		box.append("0");
		// While the box is being typed into, 60 is not yet raised to the 100 floor.
		assertEquals("60", box.getText().toString());
		box.setText("600");
		back(a);
		assertTrue(shown(a, R.id.storage_table_row));
		// Leaving the page stores the box's value under the "RetentionSDCard" preference.
		assertEquals("600", Utils.getValueFromPrefrence(a, "RetentionSDCard"));
		a.findViewById(R.id.storage_table_row).performClick();
		idle();
		// Opening the page again loads the stored value into the box.
		assertEquals("600", ((EditText) a.findViewById(R.id.storage_need_et)).getText().toString());

		// clean photos: the thumbnails load, the tapped ones go with their table rows
		Host.waitFor(() -> shown(a, R.id.pic_clean), 15000);
		a.findViewById(R.id.pic_clean).performClick();
		DeleteFileActivity d = (DeleteFileActivity) Host.next(a, 5000);
		ListView lv = (ListView) d.findViewById(R.id.delete_listview);
		// One row for each date. Deleting row 0's first item below removes p2, so row 0 holds the
		// later date.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue("photo thumbnails", Host.waitFor(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				for (BitmapEntity e : ((PhotoListViewEntity) lv.getAdapter().getItem(i)).getGridviewdatas()) {
					if (e.getBitmap() == null) {
						return false;
					}
				}
			}
			return true;
		}, 15000));
		// With nothing selected, delete shows only a toast and removes nothing.
		d.findViewById(R.id.down_delete_menu).performClick();
		assertEquals(a.getString(R.string.unselect_file), Host.toast());
		// getView with no view to reuse builds row 0, giving its grid, and item 0 is then tapped
		// to select it.
		GridView grid = (GridView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.GridView1);
		grid.performItemClick(null, 0, 0);
		d.findViewById(R.id.down_delete_menu).performClick();
		GalleryTest.confirm();
		assertFalse(p2.exists());
		assertTrue(p1.exists());
		assertNull(table.queryLocalName(p2.getName(), "t"));
		// The unselected photo keeps both its file and its table row.
		assertEquals(p1.getName(), table.queryLocalName(p1.getName(), "t"));
		assertTrue(Commend.fresh_Local_Image);
		// back from the clean screen: one chart still
		controller.pause().resume();
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.local_store_chart)).getChildCount());

		// clean videos: Videos/ and Locals/ listed, all selected from the menu, both deleted
		a.findViewById(R.id.video_clean).performClick();
		DeleteVideoFileActivity dv = (DeleteVideoFileActivity) Host.next(a, 5000);
		ListView vl = (ListView) dv.findViewById(R.id.delete_listview);
		// v1 and v2 share a date, so both are in the first row, even though they are in different
		// folders.
		assertEquals(2, ((PhotoListViewEntity) vl.getAdapter().getItem(0)).getGridviewdatas().size());
		dv.onOptionsItemSelected(new RoboMenuItem(R.id.download_selectall));
		// Select-all fills Commend.deleteFileList later, so the list size is polled.
		assertTrue(Host.waitFor(() -> Commend.deleteFileList.size() == 2, 10000));
		dv.findViewById(R.id.down_delete_menu).performClick();
		GalleryTest.confirm();
		assertFalse(v1.exists());
		assertFalse(v2.exists());
		assertNull(table.queryLocalName(v2.getName(), "t"));
		assertEquals(0, vl.getAdapter().getCount());
		assertTrue(Commend.fresh_Local_Video);
		assertTrue(Commend.fresh_Local_Locked);
	}

	@Test
	public void languagePageFromSettingsAndBack() {
		// Stored as "1", so list item 1 starts selected and item 0 does not.
		Utils.setValueToPrefrence(RuntimeEnvironment.getApplication(), "currLan", "1");
		MainActivity a = settings();
		a.findViewById(R.id.language_table_row).performClick();
		idle();
		assertEquals(a.getString(R.string.title_language), a.getActionBar().getTitle());
		ListView lv = (ListView) a.findViewById(R.id.graphiclistview);
		assertNotNull(lv);
		assertFalse(((GraphicItem) lv.getAdapter().getItem(0)).isSelect());
		assertTrue(((GraphicItem) lv.getAdapter().getItem(1)).isSelect());
		back(a);
		assertEquals(a.getString(R.string.title_Setting), a.getActionBar().getTitle());
		assertTrue(shown(a, R.id.language_table_row));

		// a pick is kept and the app starts again in that language
		a.findViewById(R.id.language_table_row).performClick();
		idle();
		ListView list = (ListView) a.findViewById(R.id.graphiclistview);
		// Tapping item 0 stores "0", sets Chinese on the base context, and restarts the app with
		// its launch intent and FLAG_ACTIVITY_CLEAR_TOP while this activity finishes.
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals("0", Utils.getValueFromPrefrence(a, "currLan"));
		assertEquals(Locale.CHINESE, a.getBaseContext().getResources().getConfiguration().locale);
		Intent again = shadowOf(a).getNextStartedActivity();
		Intent launch = a.getPackageManager().getLaunchIntentForPackage(a.getPackageName());
		assertEquals(launch.getComponent(), again.getComponent());
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void pagesThatTheSystemRebuiltTakeTaps() {
		// the settings page, rebuilt without its handler: its rows do nothing
		settings();
		// recreate replaces the activity with a new instance. The test has no assertion here and
		// passes as long as the two taps raise nothing.
		controller.recreate();
		controller.get().findViewById(R.id.storage_table_row).performClick();
		controller.get().findViewById(R.id.language_table_row).performClick();
		idle();

		// the language page, rebuilt: a pick is kept
		Utils.setValueToPrefrence(RuntimeEnvironment.getApplication(), "currLan", "0");
		// settings() builds a new controller, so the recreate below acts on this activity, not the
		// previous one.
		settings().findViewById(R.id.language_table_row).performClick();
		idle();
		controller.recreate();
		((ListView) controller.get().findViewById(R.id.graphiclistview)).performItemClick(null, 1, 1);
		idle();
		assertEquals("1", Utils.getValueFromPrefrence(controller.get(), "currLan"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		MainActivity a = settings();
		a.findViewById(R.id.about_table_row).performClick();
		AboutActivity about = (AboutActivity) Host.next(a, 5000);
		// The versionName comes from the package manager, so the test tracks whatever the build
		// declares.
		String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
		assertTrue(((TextView) about.findViewById(R.id.versionText)).getText().toString().endsWith(" V" + version));
	}
}
