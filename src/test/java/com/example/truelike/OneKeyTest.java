package com.example.truelike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.example.truelike.util.CheckOneKeyFile;
import com.example.truelike.util.Commend;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.OneKeyDownloadThread;
import com.example.truelike.util.TableDownloadFileInfoUtil;

import camera.CameraStandIn;

/**
 * The one-key download (OneKeyDownloadThread, CheckOneKeyFile) and the downloaded files' table.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyTest {
	private CameraStandIn cam;
	private Application app;

	@Before
	public void setUp() throws Exception {
		cam = Host.camera();
		app = RuntimeEnvironment.getApplication();
		// Statics of OneKeyDownloadThread and Commend persist across tests in one JVM. The gallery
		// folder is emptied too, so file counts start at zero.
		OneKeyDownloadThread.ingFiles.clear();
		Commend.fresh_Local_Image = false;
		File[] old = new File(FileUtil.IMAGE_FILE_PATH).listFiles();
		// listFiles gives null when the folder does not exist yet.
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	/**
	 * Job 5: with the camera recording, the one-key photos (the folder that 3041 names) are fetched into
	 * the gallery and the table, recording stopped for the lists and started again; fetched once: a later
	 * run (CheckOneKeyFile, as the player runs it), in a new process, fetches only the new one.
	 */
	@Test
	public void fetchesTheOneKeyPhotosOnce() throws Exception {
		// Recording is on, so the run must stop it (2001&par=0) and start it again (2001&par=1).
		HttpUtils.submitGetData(HttpUtils.RecordStart);
		File k1 = cam.photo(CameraStandIn.ONEKEY), k2 = cam.photo(CameraStandIn.ONEKEY);
		File p = cam.photo(CameraStandIn.PHOTO);
		// Only this run's HTTP lines are collected.
		ShadowLog.clear();
		run(new OneKeyDownloadThread(app, true));

		assertTrue(cam.isRecording());
		List<String> cmds = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HTTPUtils")) {
			if (item.msg.startsWith("submitGetData URL:")) {
				// Keeps the par part as well: "...cmd=2001&par=0" gives "2001&par=0".
				cmds.add(item.msg.substring(item.msg.indexOf("cmd=") + 4));
			}
		}
		assertEquals(Arrays.asList("2001&par=0", "3041", "3015", "2001&par=1"), cmds);
		assertEquals(2, gallery().length);
		TableDownloadFileInfoUtil table = new TableDownloadFileInfoUtil(app);
		assertEquals(Arrays.asList(key(k1), key(k2)), table.queryOneKey());
		for (File k : new File[] { k1, k2 }) {
			// The local name is looked up by the camera's file name and its modified time.
			File got = new File(FileUtil.IMAGE_FILE_PATH + table.queryLocalName(k.getName(), time(k)));
			assertArrayEquals(Files.readAllBytes(k.toPath()), Files.readAllBytes(got.toPath()));
		}
		assertTrue(Commend.fresh_Local_Image);

		// Emptied as a new process would have it.
		OneKeyDownloadThread.ingFiles.clear();
		File k3 = cam.photo(CameraStandIn.ONEKEY);
		run(new CheckOneKeyFile(app));
		assertEquals(3, gallery().length);
		assertEquals(Arrays.asList(key(k1), key(k2), key(k3)), table.queryOneKey());
		// A normal photo, outside the one-key folder, is never fetched or put in the table.
		assertTrue(p.exists() && !table.query().contains(key(p)));
	}

	/** The table's keys: name + time; query() gives every download, queryOneKey() the one-key ones only. */
	@Test
	public void tableKeysOneKeyApart() {
		TableDownloadFileInfoUtil t = new TableDownloadFileInfoUtil(app);
		t.insert("A.MOV", "2025/12/12 08:00:00", "10", "a.MOV");
		t.insertOnKeyDownloadFile("B.JPG", "2025/12/12 08:00:01", "20", "b.JPG");
		// A key is name and time joined with no separator.
		assertEquals(Arrays.asList("A.MOV2025/12/12 08:00:00", "B.JPG2025/12/12 08:00:01"), t.query());
		assertEquals(Arrays.asList("B.JPG2025/12/12 08:00:01"), t.queryOneKey());
		assertEquals("b.JPG", t.queryLocalName("B.JPG", "2025/12/12 08:00:01"));
		// The same name with another time counts as another file.
		assertNull(t.queryLocalName("B.JPG", "2025/12/12 08:00:00"));
		t.delete("localname", "b.JPG");
		assertTrue(t.queryOneKey().isEmpty());
		assertEquals(1, t.query().size());
	}

	/** Runs it on its own thread, as its callers do, and waits for it. */
	private static void run(Runnable r) throws InterruptedException {
		Thread t = new Thread(r);
		t.start();
		// The join is bounded, so a hung run cannot stall the suite; the asserts then fail on what
		// was fetched so far.
		t.join(20000);
	}

	private static File[] gallery() {
		return new File(FileUtil.IMAGE_FILE_PATH).listFiles();
	}

	private static String time(File f) {
		// Must give the same text as the table's time column, or key() never matches its entries.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(f.lastModified()));
	}

	private static String key(File f) {
		return f.getName() + time(f);
	}
}
