/*
 * Tests the gallery tab of MainActivity, whose three pages list local files from FileUtil's video,
 * image and locked directories in date groups through ListViewAdapter. Each test writes files
 * named in the date-time pattern, opens the tab through gallery(), and reads groups, thumbnails
 * and started intents through the static helpers. Selection lives in the static
 * Commend.deleteFileList and the Commend.fresh_Local_* flags. clean() resets these and the
 * download managers' isDownloading flags, and empties the three directories before each test.
 * Select, share and delete go through the menu helper, which rebuilds the options menu for the
 * current page on each call.
 */
package com.example.truelike;

import static com.example.truelike.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.truelike.activity.ImagePagerActivity;
import com.example.truelike.activity.MainActivity;
import com.example.truelike.adapter.ListViewAdapter;
import com.example.truelike.fragment.Fragment2Back;
import com.example.truelike.util.Commend;
import com.example.truelike.util.DownloadImageManager;
import com.example.truelike.util.DownloadLockedManager;
import com.example.truelike.util.DownloadPreviewManager;
import com.example.truelike.util.DownloadVideoManager;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.vo.BitmapEntity;
import com.example.truelike.vo.PhotoListViewEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The gallery tab (Fragment2): the videos, photos and locked videos in Videos/, Images/ and Locals/,
 * grouped by date with thumbnails; taps open them; select mode from the action bar, delete and share.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Kept from gallery() so a test can pause, resume or recreate the same activity.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void clean() {
		Commend.deleteFileList.clear();
		Commend.fresh_Local_Image = Commend.fresh_Local_Video = Commend.fresh_Local_Locked = false;
		DownloadImageManager.isDownloading = DownloadVideoManager.isDownloading = DownloadLockedManager.isDownloading = DownloadPreviewManager.isDownloading = false;
		// mkdirs comes first because listFiles returns null for a directory that does not exist;
		// only files directly in each directory are deleted.
		for (String dir : new String[] { FileUtil.IMAGE_FILE_PATH, FileUtil.VIDEO_FILE_PATH, FileUtil.LOCAL_FILE_PATH }) {
			File d = new File(dir);
			d.mkdirs();
			for (File f : d.listFiles()) {
				f.delete();
			}
		}
	}

	/** A local file: a real JPEG for a photo, any bytes for a video. */
	static File file(String dir, String name) throws IOException {
		File f = new File(dir + name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Only names ending in upper-case .JPG get a decodable 64 by 48 JPEG in one colour;
			// every other name gets 4096 zero bytes.
			if (name.endsWith(".JPG")) {
				Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
				b.eraseColor(0xFF3366CC);
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				out.write(new byte[4096]);
			}
		}
		return f;
	}

	/** The app's main screen on a Wi-Fi that is no saved camera, with the gallery tab clicked. */
	private MainActivity gallery() {
		Host.wifi("HOME");
		// setup() takes the activity through create, start and resume; the found_layout click then
		// switches to the gallery, and the wait lasts until page 2 has a view.
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity a = controller.get();
		a.findViewById(R.id.found_layout).performClick();
		assertTrue(Host.waitFor(() -> page(a, 2) != null && page(a, 2).getView() != null, 10000));
		return a;
	}

	/** The gallery's page: 0 videos, 1 photos, 2 locked videos. */
	static Fragment page(MainActivity a, int i) {
		// The tag FragmentPagerAdapter gives its pages, "android:switcher:" plus the pager id and
		// position; null until that page has been made.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagersssss + ":" + i);
	}

	static ListView list(MainActivity a, int i) {
		return (ListView) page(a, i).getView().findViewById(R.id.listview);
	}

	/** The date groups that a page lists. */
	static ArrayList<PhotoListViewEntity> groups(MainActivity a, int i) {
		// Groups are read from the adapter, not from the laid-out rows, so rows off screen count
		// too.
		ListViewAdapter ad = (ListViewAdapter) list(a, i).getAdapter();
		ArrayList<PhotoListViewEntity> g = new ArrayList<PhotoListViewEntity>();
		for (int j = 0; j < ad.getCount(); j++) {
			g.add((PhotoListViewEntity) ad.getItem(j));
		}
		return g;
	}

	static boolean thumbnails(MainActivity a, int i) {
		for (PhotoListViewEntity g : groups(a, i)) {
			for (BitmapEntity e : g.getGridviewdatas()) {
				// Any cell still without a bitmap means loading is not done; a page with no groups
				// counts as loaded.
				if (e.getBitmap() == null) {
					return false;
				}
			}
		}
		return true;
	}

	/** Taps cell pos of the date group row on page i. */
	static void tap(MainActivity a, int i, int row, int pos) {
		ListView lv = list(a, i);
		// A fresh row view and a fresh cell view come from the adapters, so rows and cells not
		// laid out can be tapped too; the click reaches the grid's listener with position and id
		// both equal to pos.
		View v = lv.getAdapter().getView(row, null, lv);
		GridView grid = (GridView) v.findViewById(R.id.GridView1);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
	}

	/** Picks an action bar item of the main menu, as the menu inflated for the current page shows it. */
	static boolean menu(MainActivity a, int id) {
		// The menu is filled anew on each call, so visibility follows the current page and mode; a
		// hidden item is not selected, and false is returned.
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		if (item.isVisible()) {
			a.onOptionsItemSelected(item);
		}
		return item.isVisible();
	}

	static Intent shared(MainActivity a) {
		// Sharing must go through a chooser, so the intent inside it is what the tests check.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static void confirm() {
		// BUTTON_NEGATIVE confirms the delete in these tests, and idling the main looper runs the
		// work the delete queued before the assertions.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void galleryGroupsByDateWithThumbnailsAndOpens() throws Exception {
		// Names follow year_monthday_time_number, so the photos fall on 0101 and 0102 and make two
		// groups, 0102 first.
		file(FileUtil.IMAGE_FILE_PATH, "2026_0101_080000_001.JPG");
		file(FileUtil.IMAGE_FILE_PATH, "2026_0102_090000_002.JPG");
		file(FileUtil.IMAGE_FILE_PATH, "2026_0102_091000_003.JPG");
		File video = file(FileUtil.VIDEO_FILE_PATH, "2026_0102_100000_004.MOV");
		File locked = file(FileUtil.LOCAL_FILE_PATH, "2026_0101_110000_005.MOV");
		Commend.fresh_Local_Image = true; // a photo downloaded before the gallery was first opened
		MainActivity a = gallery();
		// Opening the gallery must clear the flag set above.
		assertFalse(Commend.fresh_Local_Image);

		ArrayList<PhotoListViewEntity> photos = groups(a, 1);
		assertEquals(2, photos.size());
		// The group's date "20260102" is shown in its row as "2026-01-02".
		assertEquals("20260102", photos.get(0).getDate());
		assertEquals(2, photos.get(0).getGridviewdatas().size());
		ListView lv = list(a, 1);
		assertEquals("2026-01-02", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.gridTextView)).getText().toString());
		assertEquals(1, groups(a, 0).size());
		assertEquals(1, groups(a, 2).size());
		// Thumbnails fill in after the groups; each page gets up to 15 s.
		for (int i = 0; i < 3; i++) {
			final int p = i;
			assertTrue("thumbnails of page " + i, Host.waitFor(() -> thumbnails(a, p), 15000));
		}

		tap(a, 1, 0, 1);
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(1, photo.getIntExtra("dataPosition", -1));
		String tapped = photos.get(0).getGridviewdatas().get(1).getFilePath();
		assertEquals("file://" + tapped, photo.getStringArrayExtra("dataArray")[1]);
		assertTrue(Host.start(photo) instanceof ImagePagerActivity);

		tap(a, 0, 0, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		assertEquals(Uri.fromFile(video), view.getData());
		tap(a, 2, 0, 0);
		assertEquals(Uri.fromFile(locked), shadowOf(a).getNextStartedActivity().getData());

		// 13 photos downloaded while the gallery was left: back on it, the photo page shows them all
		for (int i = 10; i < 23; i++) {
			file(FileUtil.IMAGE_FILE_PATH, "2026_0103_1200" + i + "_0" + i + ".JPG");
		}
		Commend.fresh_Local_Image = true;
		// Pausing and resuming with the flag set must rebuild the photo page: three groups,
		// 20260103 first, and the flag cleared.
		controller.pause().resume();
		assertEquals(3, groups(a, 1).size());
		assertEquals("20260103", groups(a, 1).get(0).getDate());
		assertFalse(Commend.fresh_Local_Image);
		assertTrue(Host.waitFor(() -> thumbnails(a, 1), 15000));
		GridView grid = (GridView) list(a, 1).getChildAt(0).findViewById(R.id.GridView1);
		// Last visible position 12 means all 13 cells of the new group are laid out in its grid.
		assertEquals(12, grid.getLastVisiblePosition());
	}

	@Test
	public void selectModeSelectAllCancelShareAndDelete() throws Exception {
		String[] names = { "2026_0102_090000_001.JPG", "2026_0102_091000_002.JPG", "2026_0102_092000_003.JPG" };
		TableDownloadFileInfoUtil table = new TableDownloadFileInfoUtil(RuntimeEnvironment.getApplication());
		for (String n : names) {
			file(FileUtil.IMAGE_FILE_PATH, n);
			// Each photo also gets a download table row, so the delete can be checked for removing
			// it.
			table.insert(n, "2026/01/02", "1000", n);
		}
		MainActivity a = gallery();
		// The first child of the tab strip holds the tab views; child 1 opens the photo page, and
		// the false-returning wait only gives the switch 200 ms.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabsssssssssssss)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		Host.waitFor(() -> false, 200);
		View menu = page(a, 1).getView().findViewById(R.id.down_menu);
		ArrayList<BitmapEntity> cells = groups(a, 1).get(0).getGridviewdatas();

		// Select all stays hidden until select mode is on.
		assertFalse(menu(a, R.id.action_select_all));
		assertTrue(menu(a, R.id.action_photo_select));
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertTrue(cells.get(0).isSelectFlag());
		// One cell is tapped before select all, so the list must not hold that name twice.
		tap(a, 1, 0, 0);
		assertTrue(menu(a, R.id.action_select_all));
		// every name once, drawn or not
		assertEquals(names.length, Commend.deleteFileList.size());
		for (BitmapEntity e : cells) {
			assertTrue(e.isSelect());
		}
		// Cancel must hide down_menu, empty deleteFileList and clear both flags on the cells.
		assertTrue(menu(a, R.id.action_select_cancer));
		assertEquals(View.GONE, menu.getVisibility());
		assertTrue(Commend.deleteFileList.isEmpty());
		assertFalse(cells.get(0).isSelect() || cells.get(0).isSelectFlag());

		assertTrue(menu(a, R.id.action_photo_select));
		// Share with nothing selected only toasts unselect_file.
		page(a, 1).getView().findViewById(R.id.downloadBtn).performClick();
		assertEquals(a.getString(R.string.unselect_file), toast());
		// Cells 0 and 2 are picked, so the share is ACTION_SEND_MULTIPLE with two uris, the first
		// being cell 0's file in the image directory.
		tap(a, 1, 0, 0);
		tap(a, 1, 0, 2);
		assertEquals(2, Commend.deleteFileList.size());
		page(a, 1).getView().findViewById(R.id.downloadBtn).performClick();
		Intent send = shared(a);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(new File(FileUtil.IMAGE_FILE_PATH + cells.get(0).getFileName())), uris.get(0));
		assertEquals(2, uris.size());

		// Cell 1 was not picked and must survive, while cells 0 and 2 are deleted, leaving one
		// file, one cell, no table row for the deleted name and an empty selection.
		String kept = cells.get(1).getFileName(), gone = cells.get(0).getFileName();
		page(a, 1).getView().findViewById(R.id.deleteBtn).performClick();
		confirm();
		assertFalse(new File(FileUtil.IMAGE_FILE_PATH + gone).exists());
		assertTrue(new File(FileUtil.IMAGE_FILE_PATH + kept).exists());
		assertEquals(1, new File(FileUtil.IMAGE_FILE_PATH).list().length);
		assertNull(table.queryLocalName(gone, "2026/01/02"));
		assertEquals(kept, table.queryLocalName(kept, "2026/01/02"));
		assertEquals(1, groups(a, 1).get(0).getGridviewdatas().size());
		assertTrue(Commend.deleteFileList.isEmpty());
	}

	/** A date's photos deleted: the list redrawn with afterDeleteUpdate shows each date row with its own photos. */
	@Test
	public void afterDeleteUpdateRedrawsEveryRowWithItsOwnFiles() throws Exception {
		// One photo per day from 0101 to 0103, so three rows with one cell each.
		for (int d = 1; d <= 3; d++) {
			file(FileUtil.IMAGE_FILE_PATH, "2026_010" + d + "_080000_00" + d + ".JPG");
		}
		MainActivity a = gallery();
		ListView lv = list(a, 1);
		ArrayList<PhotoListViewEntity> rows = groups(a, 1);
		// A separate adapter over the same list; every row view is built first, then row 0 is
		// removed before afterDeleteUpdate. Each remaining row's grid must show its own first
		// cell, not one left from the row that held that position before.
		ListViewAdapter ad = new ListViewAdapter(a, rows, 1, a.getLayoutInflater());
		for (int i = 0; i < rows.size(); i++) {
			ad.getView(i, null, lv);
		}
		rows.remove(0);
		ad.afterDeleteUpdate();
		for (int i = 0; i < rows.size(); i++) {
			GridView grid = (GridView) ad.getView(i, null, lv).findViewById(R.id.GridView1);
			assertEquals(rows.get(i).getGridviewdatas().get(0), grid.getAdapter().getItem(0));
		}
	}

	@Test
	public void videosShareOneAtATimeAndLockedFilesComeFromLocals() throws Exception {
		file(FileUtil.VIDEO_FILE_PATH, "2026_0102_100000_001.MOV");
		file(FileUtil.VIDEO_FILE_PATH, "2026_0102_101000_002.MOV");
		File locked = file(FileUtil.LOCAL_FILE_PATH, "2026_0102_110000_003.MOV");
		// The locked file gets a table row with date "t", so its removal can be checked with
		// queryLocalName(name, "t").
		new TableDownloadFileInfoUtil(RuntimeEnvironment.getApplication()).insert(locked.getName(), "t", "1", locked.getName());
		MainActivity a = gallery();

		// video page (the first): two selected are refused, one is sent
		assertTrue(menu(a, R.id.action_photo_select));
		// Both videos are picked; sharing them must toast video_share and start nothing.
		tap(a, 0, 0, 0);
		tap(a, 0, 0, 1);
		assertEquals(2, Commend.deleteFileList.size());
		page(a, 0).getView().findViewById(R.id.downloadBtn).performClick();
		assertEquals(a.getString(R.string.video_share), toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Tapping cell 1 again unpicks it, leaving one video, which goes out as ACTION_SEND with
		// one EXTRA_STREAM.
		tap(a, 0, 0, 1);
		page(a, 0).getView().findViewById(R.id.downloadBtn).performClick();
		Intent send = shared(a);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		// to the locked page: the video page's selection is cancelled
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabsssssssssssss)).getChildAt(0);
		// Child 2 opens the locked page; leaving the video page must clear its cells' select
		// flags.
		tabs.getChildAt(2).performClick();
		Host.waitFor(() -> false, 200);
		assertFalse(groups(a, 0).get(0).getGridviewdatas().get(0).isSelectFlag());
		assertTrue(menu(a, R.id.action_photo_select));
		tap(a, 2, 0, 0);
		page(a, 2).getView().findViewById(R.id.downloadBtn).performClick();
		// The locked file is shared from the locked directory.
		assertEquals(Uri.fromFile(locked), shared(a).getParcelableExtra(Intent.EXTRA_STREAM));
		page(a, 2).getView().findViewById(R.id.deleteBtn).performClick();
		confirm();
		// The delete must remove the file, its table row and the page's only group.
		assertFalse(locked.exists());
		assertNull(new TableDownloadFileInfoUtil(RuntimeEnvironment.getApplication()).queryLocalName(locked.getName(), "t"));
		assertTrue(groups(a, 2).isEmpty());
	}

	@Test
	public void aFileWithAShortNameIsLeftOut() throws Exception {
		file(FileUtil.IMAGE_FILE_PATH, "2026_0102_090000_001.JPG");
		file(FileUtil.VIDEO_FILE_PATH, "2026_0102_100000_002.MOV");
		for (String dir : new String[] { FileUtil.IMAGE_FILE_PATH, FileUtil.VIDEO_FILE_PATH, FileUtil.LOCAL_FILE_PATH }) {
			// "a.JPG" is a real JPEG in each directory yet must be left out, leaving one cell on
			// pages 0 and 1 and no group on page 2.
			file(dir, "a.JPG");
		}
		MainActivity a = gallery();
		assertEquals(1, groups(a, 0).get(0).getGridviewdatas().size());
		assertEquals(1, groups(a, 1).get(0).getGridviewdatas().size());
		assertTrue(groups(a, 2).isEmpty());

		Fragment2Back back = new Fragment2Back();
		// A Fragment2Back added to R.id.content must likewise list one row.
		a.getSupportFragmentManager().beginTransaction().add(R.id.content, back).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) back.getView().findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void afterTheSystemRebuildsTheScreenSelectReachesTheShownPage() throws Exception {
		file(FileUtil.VIDEO_FILE_PATH, "2026_0102_100000_001.MOV");
		gallery();
		// Recreate destroys and rebuilds the activity; after found_layout is clicked again, select
		// must reach page 0, the page on show, and make its down_menu visible.
		controller.recreate();
		MainActivity a = controller.get();
		a.findViewById(R.id.found_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu(a, R.id.action_photo_select));
		assertEquals(View.VISIBLE, page(a, 0).getView().findViewById(R.id.down_menu).getVisibility());
	}

	@Test
	public void thumbnailsGoOnLoadingWhileFilesAreDeleted() throws Exception {
		// Indexed by page; index 1 is null because only pages 0 and 2 are run.
		String[] dirs = { FileUtil.VIDEO_FILE_PATH, null, FileUtil.LOCAL_FILE_PATH };
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r).start()); // each page's loader on a thread of its own
		for (int p : new int[] { 0, 2 }) {
			// @Before ran once for the whole test, so each page starts from a cleaned state.
			clean();
			for (int i = 0; i < 10; i++) {
				// Ten files from 2026_0102_100000_000.MOV to 2026_0102_100009_009.MOV, all in one
				// group.
				file(dirs[p], String.format("2026_0102_1000%02d_%03d.MOV", i, i));
			}
			MainActivity a;
			// holding the main queue, the loader waits at its first thumbnail until five files are deleted
			synchronized (Looper.getMainLooper().getQueue()) {
				a = gallery();
				ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabsssssssssssss)).getChildAt(0);
				tabs.getChildAt(p).performClick();
				Host.waitFor(() -> false, 200);
				assertTrue(menu(a, R.id.action_photo_select));
				for (int i = 0; i < 5; i++) {
					tap(a, p, 0, i);
				}
				page(a, p).getView().findViewById(R.id.deleteBtn).performClick();
				confirm();
				// Five of the ten cells must remain while the loader is still held.
				assertEquals(5, groups(a, p).get(0).getGridviewdatas().size());
			}
			final MainActivity shown = a;
			// Once the queue is released, every remaining cell must get its thumbnail within 15 s.
			assertTrue("thumbnails of page " + p, Host.waitFor(() -> thumbnails(shown, p), 15000));
		}
	}
}
