package com.example.truelike;

import static com.example.truelike.Host.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.example.truelike.activity.DownLoadFileActivity;
import com.example.truelike.activity.ImagePager2Activity;
import com.example.truelike.fragment.DownLoadImageFrag;
import com.example.truelike.fragment.DownLoadLockedFrag;
import com.example.truelike.fragment.DownLoadPreviewFrag;
import com.example.truelike.fragment.DownLoadVideoFrag;
import com.example.truelike.util.DownloadImageManager;
import com.example.truelike.util.DownloadLockedManager;
import com.example.truelike.util.DownloadPreviewManager;
import com.example.truelike.util.DownloadVideoManager;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.util.WiFiUtil;
import com.example.truelike.vo.DownloadFile;

import camera.CameraStandIn;

/**
 * The camera's files (DownLoadFileActivity, opened as the device list and the player open it): the
 * three lists, selecting, downloading, deleting on the camera, and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest {
	/**
	 * Seeded card files get this modification time, so their listed time and their table key are
	 * fixed.
	 */
	private static final long T = 1765530000000L; // a fixed file time on the card
	private CameraStandIn cam;
	private Application app;
	private DownLoadFileActivity a;
	private ViewPager pager;

	@Before
	public void setUp() throws Exception {
		cam = Host.camera();
		app = RuntimeEnvironment.getApplication();
		// The phone appears joined to a network named after the camera's HTTP port.
		Host.wifi("CARDV-" + cam.httpPort());
		// These flags are static and outlive a test. Without the reset, the next test could start
		// with a download marked running or a stop-all pending.
		DownloadImageManager.isDownloading = DownloadVideoManager.isDownloading = DownloadLockedManager.isDownloading = DownloadPreviewManager.isDownloading = false;
		DownloadImageManager.shutDownAll = DownloadVideoManager.shutDownAll = DownloadLockedManager.shutDownAll = DownloadPreviewManager.shutDownAll = false;
		// This static list also carries over between tests.
		OneKeyDownloadThread.ingFiles.clear();
		// The phone folders are emptied, so counts such as local(...).length start at 0.
		for (String dir : new String[] { FileUtil.IMAGE_FILE_PATH, FileUtil.VIDEO_FILE_PATH, FileUtil.LOCAL_FILE_PATH }) {
			for (File f : local(dir)) {
				f.delete();
			}
		}
	}

	@After
	public void tearDown() {
		// The hold hooks replace ShadowLog.stream. Clearing it keeps them from firing in the next
		// test.
		ShadowLog.stream = null;
	}

	/** Job 1: the card's videos, photos and locked videos in three tabs, with thumbnails, sizes and times. */
	@Test
	public void listsTheCardInThreeTabs() throws Exception {
		seed(CameraStandIn.MOVIE, "2025_1212_080000_001.MOV", 300 * 1024);
		seed(CameraStandIn.LOCKED, "2025_1212_080100_002.MOV", 1024 * 1024);
		File p1 = photo();
		photo();
		// A table row with p1's name, time and size marks it downloaded. The local name is just
		// one given here.
		new TableDownloadFileInfoUtil(app).insert(p1.getName(), time(p1), "" + p1.length(), "20251212080000_1234.JPG");
		open(false);

		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Videos", pager.getAdapter().getPageTitle(0));
		assertEquals("Photos", pager.getAdapter().getPageTitle(1));
		assertEquals("Locked videos", pager.getAdapter().getPageTitle(2));
		ListView videos = ((DownLoadVideoFrag) page(0)).listview, photos = ((DownLoadImageFrag) page(1)).listview,
				locked = ((DownLoadLockedFrag) page(2)).listview;
		assertEquals(1, videos.getAdapter().getCount());
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals(1, locked.getAdapter().getCount());
		View v = row(videos, 0);
		assertEquals("2025_1212_080000_001.MOV", text(v, R.id.file_name_text));
		assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(T)), text(v, R.id.file_time_text));
		// 300 * 1024 = 307200 bytes, and 307200 / 1048576 gives 0.29.
		assertEquals("0.29Mb", text(v, R.id.file_size_text));
		assertEquals("Not downloaded", text(v, R.id.download_alreay_text));
		assertEquals("1.0Mb", text(row(locked, 0), R.id.file_size_text));
		// a photo already in the table is marked
		assertEquals(p1.getName(), text(row(photos, 0), R.id.file_name_text));
		assertEquals("Downloaded", text(row(photos, 0), R.id.download_alreay_text));
		assertEquals("Not downloaded", text(row(photos, 1), R.id.download_alreay_text));
		// thumbnails (4001) replace the placeholder
		assertTrue(Host.waitFor(() -> thumbLoaded(row(videos, 0)) && thumbLoaded(row(photos, 1)) && thumbLoaded(row(locked, 0)), 15000));
	}

	/** Job 2: rows selected one by one, all or none with the menu item, the count shown; a tab change clears. */
	@Test
	public void selectsRowsAllOrNone() throws Exception {
		seed(CameraStandIn.MOVIE, "2025_1212_080000_001.MOV", 1024);
		seed(CameraStandIn.MOVIE, "2025_1212_080300_002.MOV", 1024);
		seed(CameraStandIn.MOVIE, "2025_1212_080600_003.MOV", 1024);
		open(false);
		DownLoadVideoFrag f = (DownLoadVideoFrag) page(0);

		row(f.listview, 1).findViewById(R.id.file_thumb_img).performClick();
		// A waitFor whose condition is never true is a pause, letting the posted UI work run for
		// 100 ms.
		Host.waitFor(() -> false, 100);
		assertEquals(View.VISIBLE, f.downlayout.getVisibility());
		assertEquals(a.getString(R.string.already_selected) + 1, f.downloadselectnumber.getText().toString());
		assertEquals(View.VISIBLE, row(f.listview, 1).findViewById(R.id.select_tag_img).getVisibility());

		MenuItem all = menu();
		// The select-all item toggles: the first tap selects all, the second selects none.
		a.onOptionsItemSelected(all);
		Host.waitFor(() -> false, 100);
		assertTrue(a.checked);
		assertEquals(a.getString(R.string.already_selected) + 3, f.downloadselectnumber.getText().toString());
		assertEquals(View.VISIBLE, row(f.listview, 0).findViewById(R.id.select_tag_img).getVisibility());

		a.onOptionsItemSelected(all);
		Host.waitFor(() -> false, 100);
		assertFalse(a.checked);
		assertTrue(f.selectItem.isEmpty());
		assertEquals(View.GONE, f.downlayout.getVisibility());
		assertEquals(View.GONE, row(f.listview, 2).findViewById(R.id.select_tag_img).getVisibility());

		// all selected on one tab, then another tab: the first tab's selection is cleared
		a.onOptionsItemSelected(all);
		pager.setCurrentItem(1);
		Host.waitFor(() -> false, 100);
		assertFalse(a.checked);
		assertTrue(f.selectItem.isEmpty());
		assertEquals(1, a.currPageIndex);
	}

	/** Job 3: one row and a selection downloaded into Images/, Videos/ and Locals/ and the table; done rows open. */
	@Test
	public void downloadsRowsAndOpensThem() throws Exception {
		photo();
		File p2 = photo();
		File v = seed(CameraStandIn.MOVIE, "2025_1212_080000_001.MOV", 200 * 1024);
		File l = seed(CameraStandIn.LOCKED, "2025_1212_080100_002.MOV", 100 * 1024);
		open(false);
		TableDownloadFileInfoUtil table = new TableDownloadFileInfoUtil(app);

		// one photo, with its row's button
		ListView photos = ((DownLoadImageFrag) page(1)).listview;
		// Row 1 is p2, the second photo seeded.
		row(photos, 1).findViewById(R.id.download_btn_img).performClick();
		assertTrue(Host.waitFor(() -> "Downloaded".equals(text(row(photos, 1), R.id.download_alreay_text)), 15000));
		String local = table.queryLocalName(p2.getName(), time(p2));
		assertNotNull(local);
		assertArrayEquals(bytes(p2), bytes(new File(FileUtil.IMAGE_FILE_PATH + local)));
		assertEquals(1, local(FileUtil.IMAGE_FILE_PATH).length);
		// opened in the camera photos' viewer, the photo not downloaded as a placeholder
		row(photos, 1).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePager2Activity.class.getName(), view.getComponent().getClassName());
		// The viewer gets one entry per row: NOIMAGE for a photo not downloaded and a file URL for
		// a downloaded one. Position 1 is the tapped row.
		assertArrayEquals(new String[] { "NOIMAGE", "file://" + FileUtil.IMAGE_FILE_PATH + local }, view.getStringArrayExtra("dataArray"));
		assertEquals(1, view.getIntExtra("dataPosition", -1));
		assertNotNull(Host.start(view));
		// a selected photo, after the confirm: handed on, the selection is gone
		DownLoadImageFrag pf = (DownLoadImageFrag) page(1);
		row(photos, 0).findViewById(R.id.file_thumb_img).performClick();
		Host.waitFor(() -> false, 100);
		pf.downloadBtn.performClick();
		confirm();
		// The selection is cleared at the confirm, before the download ends.
		assertTrue(pf.selectItem.isEmpty());

		// the selection of the videos' tab, after the confirm
		DownLoadVideoFrag vf = (DownLoadVideoFrag) page(0);
		row(vf.listview, 0).findViewById(R.id.file_thumb_img).performClick();
		Host.waitFor(() -> false, 100);
		vf.downloadBtn.performClick();
		confirm();
		assertTrue(vf.selectItem.isEmpty());
		assertTrue(Host.waitFor(() -> "Downloaded".equals(text(row(vf.listview, 0), R.id.download_alreay_text)), 15000));
		String vlocal = table.queryLocalName(v.getName(), time(v));
		assertArrayEquals(bytes(v), bytes(new File(FileUtil.VIDEO_FILE_PATH + vlocal)));
		row(vf.listview, 0).performClick();
		view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(FileUtil.VIDEO_FILE_PATH + vlocal)), view.getData());
		assertEquals("video/*", view.getType());

		// a selected locked video
		DownLoadLockedFrag lf = (DownLoadLockedFrag) page(2);
		ListView locked = lf.listview;
		row(locked, 0).findViewById(R.id.file_thumb_img).performClick();
		Host.waitFor(() -> false, 100);
		lf.downloadBtn.performClick();
		confirm();
		assertTrue(lf.selectItem.isEmpty());
		assertTrue(Host.waitFor(() -> "Downloaded".equals(text(row(locked, 0), R.id.download_alreay_text)), 15000));
		String llocal = table.queryLocalName(l.getName(), time(l));
		// The locked video is compared by length only.
		assertEquals(l.length(), new File(FileUtil.LOCAL_FILE_PATH + llocal).length());
		// query() returns keys of name + time.
		assertTrue(table.query().containsAll(java.util.Arrays.asList(p2.getName() + time(p2), v.getName() + time(v), l.getName() + time(l))));
	}

	/**
	 * Job 3's rules: a running download shows its progress and can be stopped (its part-file goes, the
	 * row is back to not downloaded), a waiting one can be taken out of the queue; nothing then counts as
	 * downloading. The test holds the download's worker at its second progress report (its log line),
	 * so that it is seen running.
	 */
	@Test
	public void showsProgressStopsTheRunningOneAndCancelsAWaitingOne() throws Exception {
		// 4 MiB is large enough that the download can't finish before the hold at its second
		// report.
		seed(CameraStandIn.MOVIE, "2025_1212_080000_001.MOV", 4 * 1024 * 1024);
		seed(CameraStandIn.MOVIE, "2025_1212_080300_002.MOV", 64 * 1024);
		final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
		hold("DownLoadVideoManager: download:", 2, held, release);
		open(true);
		ListView list = ((DownLoadVideoFrag) page(0)).listview;
		row(list, 0).findViewById(R.id.download_btn_img).performClick();
		row(list, 1).findViewById(R.id.download_btn_img).performClick();
		// The second download waits while the first one runs.
		assertEquals("Waiting", text(row(list, 1), R.id.download_alreay_text));
		assertTrue(held.await(15, TimeUnit.SECONDS));
		// This pause lets the held report's progress reach the row.
		Host.waitFor(() -> false, 200);
		View running = row(list, 0);
		assertEquals(View.VISIBLE, running.findViewById(R.id.download_progress_layout).getVisibility());
		int progress = ((ProgressBar) running.findViewById(R.id.download_progressbar)).getProgress();
		assertTrue(progress > 0 && progress < 100);
		assertEquals(progress + "%", text(running, R.id.download_progress_text));
		assertTrue(DownloadVideoManager.isDownloading);
		// the waiting row drawn into the running row's view, as a scrolled list reuses it
		View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.download_alreay_text).getVisibility());
		assertEquals("Waiting", text(reused, R.id.download_alreay_text));
		assertEquals(View.GONE, reused.findViewById(R.id.download_progress_layout).getVisibility());

		// The waiting one is taken out first. The running one is stopped while it is held and only
		// then released, so it sees the stop.
		row(list, 1).findViewById(R.id.download_btn_img).performClick(); // the waiting one
		assertEquals("Not downloaded", text(row(list, 1), R.id.download_alreay_text));
		running.findViewById(R.id.download_btn_img).performClick(); // the running one
		release.countDown();
		assertTrue(Host.waitFor(() -> "Not downloaded".equals(text(row(list, 0), R.id.download_alreay_text))
				&& !DownloadVideoManager.isDownloading, 15000));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.download_progress_layout).getVisibility());
		// The part-file is gone, and no table row was written.
		assertEquals(0, local(FileUtil.VIDEO_FILE_PATH).length);
		assertTrue(new TableDownloadFileInfoUtil(app).query().isEmpty());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Opened with isRecord and no download left, the back key starts recording again.
		assertTrue(Host.waitFor(() -> cam.isRecording(), 10000));
	}

	/**
	 * Job 3: a stopped download's busy spinner goes once the stop is done, though a progress report
	 * still queued when the worker turned busy showed it a second time. The worker is held at its
	 * second progress report, then once its part-file is deleted.
	 */
	@Test
	public void stoppingADownloadLeavesNoSpinner() throws Exception {
		seed(CameraStandIn.LOCKED, "2025_1212_080100_001.MOV", 4 * 1024 * 1024);
		final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1), deleted = new CountDownLatch(1),
				resume = new CountDownLatch(1);
		final AtomicInteger reports = new AtomicInteger();
		// Only one log stream exists, so both holds share it: the second progress report, and the
		// line logged after the part-file's delete.
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String s) {
				if (s.contains("info: download:") && reports.incrementAndGet() == 2) {
					hold(held, release);
				} else if (s.contains("info: Cancer result:")) {
					hold(deleted, resume);
				}
			}
		};
		open(false);
		ListView list = ((DownLoadLockedFrag) page(2)).listview;
		row(list, 0).findViewById(R.id.download_btn_img).performClick();
		assertTrue(held.await(15, TimeUnit.SECONDS));
		Host.waitFor(() -> false, 200);
		// The dialogs are counted before the stop. The stop adds two, one each time the spinner is
		// shown, and neither may still be showing.
		int shown = ShadowDialog.getShownDialogs().size();
		row(list, 0).findViewById(R.id.download_btn_img).performClick(); // stop
		release.countDown();
		assertTrue(deleted.await(15, TimeUnit.SECONDS));
		Host.waitFor(() -> false, 200);
		resume.countDown();
		assertTrue(Host.waitFor(() -> "Not downloaded".equals(text(row(list, 0), R.id.download_alreay_text)), 15000));
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	/**
	 * Job 3's rules: a download whose file has gone from the card (a photo, a video) ends not downloaded,
	 * with nothing downloading; tapped again once the file is back, it is fetched.
	 */
	@Test
	public void aFailedDownloadEndsNotDownloadedAndIsFetchedWhenTakenAgain() throws Exception {
		File p = photo();
		File v = seed(CameraStandIn.MOVIE, "2025_1212_080000_001.MOV", 64 * 1024);
		byte[] pb = bytes(p), vb = bytes(v);
		long pt = p.lastModified();
		open(false);
		ListView videos = ((DownLoadVideoFrag) page(0)).listview, photos = ((DownLoadImageFrag) page(1)).listview;
		// The files are deleted after the list has loaded, so the rows exist but their downloads
		// fail.
		p.delete();
		v.delete();
		row(photos, 0).findViewById(R.id.download_btn_img).performClick();
		row(videos, 0).findViewById(R.id.download_btn_img).performClick();
		assertTrue(Host.waitFor(() -> "Not downloaded".equals(text(row(photos, 0), R.id.download_alreay_text))
				&& "Not downloaded".equals(text(row(videos, 0), R.id.download_alreay_text))
				&& !DownloadImageManager.isDownloading && !DownloadVideoManager.isDownloading, 15000));

		// The bytes and the modification time are restored, so name + time matches the row again.
		for (File f : new File[] { p, v }) {
			java.nio.file.Files.write(f.toPath(), f == p ? pb : vb);
			f.setLastModified(f == p ? pt : T);
		}
		row(photos, 0).findViewById(R.id.download_btn_img).performClick();
		row(videos, 0).findViewById(R.id.download_btn_img).performClick();
		assertTrue(Host.waitFor(() -> "Downloaded".equals(text(row(photos, 0), R.id.download_alreay_text))
				&& "Downloaded".equals(text(row(videos, 0), R.id.download_alreay_text)), 15000));
		TableDownloadFileInfoUtil table = new TableDownloadFileInfoUtil(app);
		assertArrayEquals(pb, bytes(new File(FileUtil.IMAGE_FILE_PATH + table.queryLocalName(p.getName(), time(p)))));
		assertArrayEquals(vb, bytes(new File(FileUtil.VIDEO_FILE_PATH + table.queryLocalName(v.getName(), time(v)))));
	}

	/**
	 * The four download managers: a stop-all (stopAllDownloadTask) stops the running download and drops its
	 * part-file, leaves nothing downloading, and the next download runs.
	 */
	@Test
	public void stopAllStopsTheRunningDownloadAndTheNextOneRuns() throws Exception {
		for (Object[] m : MANAGERS) {
			Class<?> c = (Class<?>) m[0];
			String name = c.getSimpleName(), folder = (String) m[1], local = (String) m[3];
			Map<Integer, Integer> states = new ConcurrentHashMap<>();
			CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
			// Each manager is driven directly. Its handler records states by id and holds the
			// worker mid-transfer.
			call(c, "setHandler", holding(states, held, release));
			DownloadFile big = file(1, folder, name + "_1" + m[2], 4 << 20), small = file(2, folder, name + "_2" + m[2], 64 * 1024);
			call(c, "startDownload", big);
			assertTrue(name, held.await(15, TimeUnit.SECONDS));
			call(c, "stopAllDownloadTask");
			release.countDown();
			// State 0 marks the stopped download, and state 3 below the finished one.
			assertTrue(name, Host.waitFor(() -> Integer.valueOf(0).equals(states.get(1)) && !flag(c, "isDownloading"), 15000));
			assertFalse(name, new File(local + big.localname).exists());

			call(c, "startDownload", small);
			assertTrue(name, Host.waitFor(() -> Integer.valueOf(3).equals(states.get(2)) && !flag(c, "isDownloading"), 15000));
			assertArrayEquals(name, bytes(new File(cam.card(), folder + "/" + small.filename)),
					bytes(new File(local + small.localname)));
		}
	}

	/**
	 * The four download managers: a waiting download taken out (stopDownload) while one runs, then the
	 * running one ends or the lists' stop-all (shutDownAll) stops it: nothing is left downloading, also
	 * after the next download.
	 */
	@Test
	public void aWaitingOneTakenOutLeavesNothingDownloading() throws Exception {
		for (Object[] m : MANAGERS) {
			Class<?> c = (Class<?>) m[0];
			// When all is false, the running download ends by itself. When it is true, the
			// shutDownAll set before the release stops it.
			for (boolean all : new boolean[] { false, true }) {
				String name = c.getSimpleName() + all, folder = (String) m[1];
				Map<Integer, Integer> states = new ConcurrentHashMap<>();
				CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
				call(c, "setHandler", holding(states, held, release));
				call(c, "startDownload", file(1, folder, name + "_1" + m[2], 4 << 20));
				call(c, "startDownload", file(2, folder, name + "_2" + m[2], 64 * 1024));
				assertTrue(name, held.await(15, TimeUnit.SECONDS));
				call(c, "stopDownload", 2);
				c.getField("shutDownAll").setBoolean(null, all);
				release.countDown();
				// The manager must clear shutDownAll once it has acted on it.
				assertTrue(name, Host.waitFor(() -> !flag(c, "isDownloading") && !flag(c, "shutDownAll"), 15000));
				call(c, "startDownload", file(3, folder, name + "_3" + m[2], 64 * 1024));
				assertTrue(name, Host.waitFor(() -> Integer.valueOf(3).equals(states.get(3)) && !flag(c, "isDownloading"), 15000));
			}
		}
	}

	/** HttpUtils: streams opened at once on several threads each come from their own address. */
	@Test
	public void streamsOpenedAtOnceComeFromTheirOwnAddress() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Callable<Boolean>> gets = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			// Each file has its own size, so a stream served from another file's address shows up
			// as a wrong length.
			File f = seed(CameraStandIn.PHOTO, "P" + i + ".JPG", 1000 + i);
			gets.add(() -> {
				for (int k = 0; k < 50; k++) {
					// FileNameXXX is replaced by folder/name. Each thread opens 50 streams while
					// the others run.
					try (InputStream in = HttpUtils.getInptStream(HttpUtils.downLoadImageFile.replace("FileNameXXX", CameraStandIn.PHOTO + "/" + f.getName()))) {
						if (in.readAllBytes().length != f.length()) {
							return false;
						}
					}
				}
				return true;
			});
		}
		for (java.util.concurrent.Future<Boolean> r : pool.invokeAll(gets)) {
			assertTrue(r.get());
		}
		pool.shutdown();
	}

	/** Job 4: after the confirm the selected files leave the card and the list; a locked file is refused. */
	@Test
	public void deletesOnTheCameraButNotALockedFile() throws Exception {
		File v1 = seed(CameraStandIn.MOVIE, "2025_1212_080000_001.MOV", 1024);
		File v2 = seed(CameraStandIn.MOVIE, "2025_1212_080300_002.MOV", 1024);
		File l = seed(CameraStandIn.LOCKED, "2025_1212_080100_003.MOV", 1024);
		open(false);
		DownLoadVideoFrag vf = (DownLoadVideoFrag) page(0);
		a.onOptionsItemSelected(menu());
		vf.deleteBtn.performClick();
		confirm();
		assertTrue(Host.waitFor(() -> vf.listview.getAdapter().getCount() == 0, 15000));
		assertFalse(v1.exists() || v2.exists());
		assertEquals("Deleted", toast());
		assertEquals(View.VISIBLE, vf.getView().findViewById(R.id.nofileview).getVisibility());
		assertEquals(View.GONE, vf.downlayout.getVisibility());

		pager.setCurrentItem(2);
		DownLoadLockedFrag lf = (DownLoadLockedFrag) page(2);
		row(lf.listview, 0).findViewById(R.id.file_thumb_img).performClick();
		Host.waitFor(() -> false, 100);
		lf.deleteBtn.performClick();
		confirm();
		assertTrue(Host.waitFor(() -> "Locked files can't be deleted".equals(toast()), 15000));
		assertTrue(l.exists());
		assertEquals(1, lf.listview.getAdapter().getCount());
	}

	/** Before the list comes: select all does nothing; a screen closed on a lost camera drops the late list. */
	@Test
	public void selectAllBeforeTheListAndALateListAfterLeaving() throws Exception {
		final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
		// The hold on this log line keeps the list from arriving until after the screen is gone.
		hold("DownLoadFile: xml:", 1, held, release); // the list's worker, between its request and its message
		Intent it = new Intent(app, DownLoadFileActivity.class).putExtra("currSSIDddd", WiFiUtil.getConnectedSSID(app));
		ActivityController<DownLoadFileActivity> c = Robolectric.buildActivity(DownLoadFileActivity.class, it).setup();
		a = c.get();
		assertTrue(held.await(15, TimeUnit.SECONDS));
		Host.waitFor(() -> a.dialog != null, 1000);
		// The loading dialog is cancelled with no list yet, so select all finds nothing to select.
		a.dialog.cancel();
		a.onOptionsItemSelected(menu());
		assertFalse(a.checked);

		Host.event(6);
		assertTrue(Host.waitFor(a::isFinishing, 5000));
		// The screen is fully destroyed before the held list is let go, so the list arrives late.
		c.pause().stop().destroy();
		release.countDown();
		Host.waitFor(() -> false, 1000);
		// The late list must not set up the pager of a destroyed screen.
		assertNull(((ViewPager) a.findViewById(R.id.pager)).getAdapter());
	}

	/**
	 * Job 4 with a file that the camera dropped meanwhile: its delete fails, and it stays in the list while
	 * the one deleted before it goes; a photo tapped while a delete runs is not deleted with it. The test
	 * holds the photo delete's worker at its first answer (its log line).
	 */
	@Test
	public void deletesOnlyWhatWasDeletedAndWasSelected() throws Exception {
		File v1 = seed(CameraStandIn.MOVIE, "2025_1212_080000_001.MOV", 1024);
		File v2 = seed(CameraStandIn.MOVIE, "2025_1212_080300_002.MOV", 1024);
		File p1 = photo(), p2 = photo();
		photo();
		final CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String s) {
				// This holds only the first answer to a delete (4003) on the photos tab.
				if (s.contains("result:") && s.contains("<Cmd>4003</Cmd>") && pager.getCurrentItem() == 1 && held.getCount() > 0) {
					hold(held, release);
				}
			}
		};
		open(false);
		DownLoadVideoFrag vf = (DownLoadVideoFrag) page(0);
		v2.delete(); // the camera dropped it (loop recording), so its delete fails
		a.onOptionsItemSelected(menu());
		vf.deleteBtn.performClick();
		confirm();
		assertTrue(Host.waitFor(() -> toast() != null, 15000));
		Host.waitFor(() -> false, 100);
		assertFalse(v1.exists());
		assertEquals(1, vf.listview.getAdapter().getCount());
		assertEquals(v2.getName(), text(row(vf.listview, 0), R.id.file_name_text));

		pager.setCurrentItem(1);
		DownLoadImageFrag pf = (DownLoadImageFrag) page(1);
		Host.waitFor(() -> false, 100);
		row(pf.listview, 0).findViewById(R.id.file_thumb_img).performClick();
		Host.waitFor(() -> false, 100);
		pf.deleteBtn.performClick();
		confirm();
		assertTrue(held.await(15, TimeUnit.SECONDS));
		// This photo is tapped while the delete is held, so it is not part of that delete.
		row(pf.listview, 1).findViewById(R.id.file_thumb_img).performClick();
		Host.waitFor(() -> false, 100);
		release.countDown();
		assertTrue(Host.waitFor(() -> pf.listview.getAdapter().getCount() < 3, 15000));
		assertFalse(p1.exists());
		assertTrue(p2.exists());
		assertEquals(2, pf.listview.getAdapter().getCount());
		assertTrue(pf.selectItem.isEmpty());
	}

	/** The system rebuilds the screen (e.g. a rotation) and makes its pages again from their classes. */
	@Test
	public void theSystemRebuildsThePages() throws Exception {
		Intent it = new Intent(app, DownLoadFileActivity.class);
		it.putExtra("currSSIDddd", WiFiUtil.getConnectedSSID(app));
		ActivityController<DownLoadFileActivity> c = Robolectric.buildActivity(DownLoadFileActivity.class, it).setup();
		assertTrue(Host.waitFor(() -> ((ViewPager) c.get().findViewById(R.id.pager)).getAdapter() != null, 15000));
		c.recreate();
		assertTrue(Host.waitFor(() -> ((ViewPager) c.get().findViewById(R.id.pager)).getAdapter() != null, 15000));
		// FragmentPagerAdapter tags page 0 "android:switcher:<pager id>:0", so this is the page
		// restored after the rebuild.
		assertTrue(c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0") instanceof DownLoadVideoFrag);
		// Fragment.instantiate needs a public constructor without arguments.
		assertTrue(Fragment.instantiate(c.get(), DownLoadPreviewFrag.class.getName(), null) instanceof DownLoadPreviewFrag);
	}

	/** Job 6: opened with isRecord, leaving starts recording again, unless a download runs or isRecord is not set. */
	@Test
	public void leavingStartsRecordingAgain() throws Exception {
		open(true);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertTrue(Host.waitFor(() -> cam.isRecording(), 10000));

		// Recording is stopped between the runs, so the last check can see it stay off.
		HttpUtils.submitGetData(HttpUtils.RecordStop);
		open(true);
		// With a download marked running, leaving must not start recording.
		DownloadLockedManager.isDownloading = true;
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(a.isFinishing());
		open(false);
		DownloadLockedManager.isDownloading = false;
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.waitFor(() -> false, 1000);
		assertFalse(cam.isRecording());
	}

	// ---- helpers

	/** Each download manager: the card folder it fetches from, a file ending, the phone folder it saves in. */
	private static final Object[][] MANAGERS = { { DownloadImageManager.class, CameraStandIn.PHOTO, ".JPG", FileUtil.IMAGE_FILE_PATH },
			{ DownloadVideoManager.class, CameraStandIn.MOVIE, ".MOV", FileUtil.VIDEO_FILE_PATH },
			{ DownloadLockedManager.class, CameraStandIn.LOCKED, ".MOV", FileUtil.LOCAL_FILE_PATH },
			{ DownloadPreviewManager.class, CameraStandIn.MOVIE, ".MOV", FileUtil.VIDEO_FILE_PATH } };

	/** Calls the public method name of the manager c's instance. */
	private static Object call(Class<?> c, String name, Object... args) throws Exception {
		for (java.lang.reflect.Method x : c.getMethods()) {
			if (x.getName().equals(name)) {
				try {
					// Managers are singletons reached through getInstance. The cause is unwrapped,
					// so the manager's own exception fails the test.
					return x.invoke(c.getMethod("getInstance").invoke(null), args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					throw (Exception) e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static boolean flag(Class<?> c, String name) {
		try {
			return c.getField(name).getBoolean(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A file of size bytes seeded in the card's folder, as a download of the lists hands it to a manager. */
	private static DownloadFile file(int id, String folder, String name, int size) throws Exception {
		seed(folder, name, size);
		DownloadFile f = new DownloadFile();
		f.downloadID = id;
		// State 4 is the state in which the lists hand a file over.
		f.downloadState = 4;
		f.totalSize = size;
		f.filename = name;
		// The card path uses backslashes: folder "a/b" and name "c.MOV" give A:\a\b\c.MOV.
		f.filepath = "A:\\" + folder.replace('/', '\\') + "\\" + name;
		return f;
	}

	/** Keeps each file's last state by id; the first progress report short of 100% waits for release. */
	private static Handler holding(Map<Integer, Integer> states, CountDownLatch held, CountDownLatch release) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				DownloadFile f = (DownloadFile) msg.obj;
				states.put(f.downloadID, f.downloadState);
				// Only the first report short of 100% holds; later ones pass through.
				if (f.downloadSize > 0 && f.downloadSize < 100 && held.getCount() > 0) {
					hold(held, release);
				}
				return true;
			}
		};
	}

	/** Opens the screen with the intent that the device list and the player build, and waits for its lists. */
	private void open(boolean isRecord) {
		Intent it = new Intent(app, DownLoadFileActivity.class);
		if (isRecord) {
			it.putExtra("isRecord", true);
		}
		it.putExtra("currSSIDddd", WiFiUtil.getConnectedSSID(app));
		a = (DownLoadFileActivity) Host.start(it);
		pager = (ViewPager) a.findViewById(R.id.pager);
		assertTrue(Host.waitFor(() -> pager.getAdapter() != null, 15000));
		Host.waitFor(() -> false, 200);
	}

	/** Holds the worker that logs its n-th line holding text (held opens then) until release opens. */
	private static void hold(String text, int n, CountDownLatch held, CountDownLatch release) {
		final AtomicInteger lines = new AtomicInteger();
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String s) {
				// Only the n-th matching line holds. Setting the stream drops any earlier hook.
				if (s.contains(text) && lines.incrementAndGet() == n) {
					hold(held, release);
				}
			}
		};
	}

	/** Called on a download's worker: signals that it got there, then holds it until the test lets it go on. */
	private static void hold(CountDownLatch at, CountDownLatch until) {
		at.countDown();
		try {
			// The 20 s limit keeps a failed test from blocking the worker for good. An interrupt
			// just ends the hold.
			until.await(20, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
	}

	/** The screen's select-all item, from its own menu. */
	private MenuItem menu() {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.download_selectall);
	}

	private Fragment page(int i) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
	}

	private static View row(ListView list, int i) {
		// getChildAt counts from the first visible row, not from the adapter's start.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean thumbLoaded(View row) {
		android.graphics.drawable.Drawable d = ((android.widget.ImageView) row.findViewById(R.id.file_thumb_img)).getDrawable();
		return d != null && shadowOf(d).getCreatedFromResId() != R.drawable.picture_no;
	}

	/** The confirm dialog's confirm button (the negative one, as the app builds it). */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.waitFor(() -> false, 100);
	}

	private static File seed(String folder, String name, int size) throws Exception {
		byte[] b = new byte[size];
		// The Random is seeded with the size, so files of different sizes differ in content.
		new java.util.Random(size).nextBytes(b);
		File f = Host.seed(folder, name, b);
		f.setLastModified(T);
		return f;
	}

	private File photo() throws Exception {
		return cam.photo(CameraStandIn.PHOTO);
	}

	/** The file's time as the camera lists it (the table's key is name + time). */
	private static String time(File f) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(f.lastModified()));
	}

	private static byte[] bytes(File f) throws Exception {
		return java.nio.file.Files.readAllBytes(f.toPath());
	}

	private static File[] local(String dir) {
		File[] fs = new File(dir).listFiles();
		// listFiles returns null for a folder that doesn't exist.
		return fs == null ? new File[0] : fs;
	}
}
