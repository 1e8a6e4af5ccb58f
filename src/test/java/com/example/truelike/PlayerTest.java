/*
 * Robolectric tests drive PlayerActivity against the camera object from Host.camera(), which the
 * app reaches over HTTP, and check the player's icons, texts, toasts and dialogs against the
 * camera's state. Players are opened through open(), which keeps each controller so tearDown can
 * pause it; tearDown also ends the RTSP video and clears the static DownloadImageManager flags
 * that setUp clears too, so no test inherits another's stream or download state. Because the
 * player works on background threads, checks poll with Host.waitFor for up to WAIT ms. Camera-side
 * changes come from cmd(), which sends a command straight to the camera, or from Host.event, which
 * pushes a numbered camera event.
 */
package com.example.truelike;

import static com.example.truelike.Host.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.truelike.activity.DeviceSettingActivity;
import com.example.truelike.activity.DownLoadFileActivity;
import com.example.truelike.activity.PlayerActivity;
import com.example.truelike.activity.StartupActivity;
import com.example.truelike.service.SocketService;
import com.example.truelike.util.DownloadImageManager;
import com.example.truelike.util.FileUtil;
import com.example.truelike.util.TableDownloadFileInfoUtil;
import com.example.truelike.util.Utils;
import com.example.truelike.vo.GraphicItem;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ac10.Studio.Core.OnlineService;
import camera.CameraStandIn;

/** The player (issue 8): live view, record, photo, audio, resolution, status and menu, camera events, StartupActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * Upper bound in milliseconds for each poll; checks that measure the player's own timers use
	 * wider bounds, such as the 20000 ms wait for the roughly 10 s drop.
	 */
	private static final long WAIT = 15000;
	private CameraStandIn cam;
	private Application app;
	/**
	 * Filled by open(); the last test builds its controller itself and destroys it, so that
	 * controller is kept out of this list.
	 */
	private final List<ActivityController<PlayerActivity>> players = new ArrayList<ActivityController<PlayerActivity>>();

	@Before
	public void setUp() throws IOException {
		cam = Host.camera();
		app = RuntimeEnvironment.getApplication();
		// These static flags outlive a test; left true, the record button would show the download
		// question instead of sending its command.
		DownloadImageManager.isDownloading = false;
		DownloadImageManager.shutDownAll = false;
		// menuOpensFilesAndSettingsUnlessRecording expects this name, quoted for the files screen
		// and plain for the settings screen.
		Host.wifi("CARDV-1");
	}

	@After
	public void tearDown() {
		// the player's watchdog and its socket receiver end with its pause
		for (ActivityController<PlayerActivity> c : players) {
			// Only pause is called, so each player's watchdog and receiver stop while the activity
			// itself is not destroyed.
			c.pause();
		}
		// The first test makes the decoder silent with this same call; here it ends the stream so
		// the next test's player starts a fresh one.
		OnlineService.getInstance().closeRtspVideo();
		DownloadImageManager.isDownloading = false;
		DownloadImageManager.shutDownAll = false;
	}

	/** Starts the player as Host.start does, keeping its controller to pause it after the test. */
	private PlayerActivity open(Intent intent) {
		// setup() runs the activity through create, start and resume, as a launch would.
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		players.add(c);
		return c.get();
	}

	/** The player as MainActivity and Fragment1 start it: an intent with no extras. */
	private PlayerActivity open() {
		return open(new Intent(app, PlayerActivity.class));
	}

	/** A command sent to the camera other than by the app (its own buttons). */
	private void cmd(String cmd) throws IOException {
		// The argument carries its own parameters, so cmd("2002&par=1") requests
		// "?custom=1&cmd=2002&par=1"; the app learns of the change only when it reads the camera's
		// state again.
		new URL(cam.httpUrl() + "?custom=1&cmd=" + cmd).openStream().close();
	}

	private boolean toasted(int res) {
		// ShadowToast remembers every toast since its last reset, so callers reset just before the
		// action or an older toast with the same text would match.
		return Host.waitFor(() -> ShadowToast.showedCustomToast(app.getString(res), R.id.tvMsg), WAIT);
	}

	private static int icon(Activity a, int id) {
		// getCreatedFromResId gives the drawable resource the icon was made from, so icons compare
		// against R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether the video view shows a picture (not black where the picture is). */
	private static boolean shows(PlayerActivity p) {
		View v = p._displayManager;
		// Before layout the view has no size, and a zero-sized bitmap cannot be created, so an
		// unlaid view counts as showing nothing.
		if (v.getWidth() == 0) {
			return false;
		}
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// One pixel is sampled, a quarter across and halfway down: an 800×480 view is read at
		// (200, 240); any colour but opaque black counts as a frame.
		return b.getPixel(v.getWidth() / 4, v.getHeight() / 2) != Color.BLACK;
	}

	/** Waits until the busy dialog of the command last sent by a button is gone (the command is done). */
	private static boolean done() {
		// The dialog is captured when done() is called, so callers call it right after the click
		// whose busy dialog it must track.
		Dialog busy = ShadowDialog.getLatestDialog();
		return Host.waitFor(() -> !busy.isShowing(), WAIT);
	}

	private void recordOn(PlayerActivity p) {
		// Cleared so the success toast matched below comes from this click.
		ShadowToast.reset();
		p.findViewById(R.id.player_luxiang).performClick();
		assertTrue(done());
		assertTrue(cam.isRecording());
		assertEquals(R.drawable.luxiang_press, icon(p, R.id.player_luxiang));
		assertTrue(toasted(R.string.tip_setting_success));
	}

	private int files(String folder) {
		// Counts only regular files in the named folder of the camera's card directory.
		return new File(cam.card(), folder).listFiles(File::isFile).length;
	}

	@Test
	public void liveViewShowsFramesAndGoesBackWhenTheyStop() {
		PlayerActivity p = open();
		// The player must have shown a frame before the silence, so the timeout measured is the
		// one for a stream that stopped.
		assertTrue("a frame shows", Host.waitFor(() -> shows(p), WAIT));
		// the decoder goes silent: about 10 s later the player goes back
		OnlineService.getInstance().closeRtspVideo();
		long t0 = System.currentTimeMillis();
		// The wait must end after more than 9 s but within 20 s, pinning the player's roughly 10 s
		// timeout from both sides.
		assertTrue(Host.waitFor(p::isFinishing, 20000));
		assertTrue(System.currentTimeMillis() - t0 > 9000);

		PlayerActivity q = open();
		assertTrue(Host.waitFor(() -> shows(q), WAIT));
		// Back goes straight to onKeyDown; the player finishes at once because video has arrived.
		q.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue("Back leaves once video came", q.isFinishing());
	}

	@Test
	public void recordButtonStartsAndStopsRecording() {
		PlayerActivity p = open();
		assertTrue(Host.waitFor(() -> shows(p), WAIT));
		recordOn(p);
		// The counter starts at "00:00:00" and must move once recording runs.
		assertTrue("the timer runs", Host.waitFor(() -> !text(p, R.id.player_luxiang_time).equals("00:00:00"), WAIT));
		assertEquals(R.drawable.top_icon_red, icon(p, R.id.player_icon));
		assertEquals(View.VISIBLE, p.findViewById(R.id.record_flag_2).getVisibility());

		p.findViewById(R.id.player_luxiang).performClick();
		assertTrue(done());
		assertFalse(cam.isRecording());
		assertEquals(R.drawable.luxiang_none, icon(p, R.id.player_luxiang));
		assertEquals("00:00:00", text(p, R.id.player_luxiang_time));
		assertEquals(View.GONE, p.findViewById(R.id.record_flag_2).getVisibility());
	}

	@Test
	public void recordRefusalsAndRunningDownloads() {
		PlayerActivity p = open();
		assertTrue(Host.waitFor(() -> shows(p), WAIT));
		// Each pair is the refusal code the camera will give and the toast the player must show
		// for it; for -11 the toast is R.string.card_full.
		int[][] refusals = { { -26, R.string.no_sd_card }, { -11, R.string.card_full }, { -36, R.string.card_error },
				{ -37, R.string.card_error_format } };
		for (int[] r : refusals) {
			cam.recordRefusal = r[0];
			ShadowToast.reset();
			p.findViewById(R.id.player_luxiang).performClick();
			assertTrue(done());
			assertTrue("toast for " + r[0], toasted(r[1]));
			assertFalse(cam.isRecording());
			assertEquals(R.drawable.luxiang_none, icon(p, R.id.player_luxiang));
		}
		// Cleared so the record command after the download question succeeds.
		cam.recordRefusal = 0;

		// a download runs: a dialog asks first; its confirm stops the downloads and records
		DownloadImageManager.isDownloading = true;
		// With a download running, this click opens the question dialog instead of sending the
		// record command.
		p.findViewById(R.id.player_luxiang).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(app.getString(R.string.downloadIng), ((TextView) ask.findViewById(R.id.dialog_title1)).getText().toString());
		// The negative button is the dialog's confirm.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the confirm posted to the main looper before shutDownAll is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DownloadImageManager.shutDownAll);
		// The latest dialog is now the busy dialog of the record command sent after the confirm.
		assertTrue(done());
		assertTrue(cam.isRecording());
	}

	@Test
	public void captureTakesAPhotoAndIsRefusedWhileRecording() {
		// The camera starts in mode 2, so the test can check that the player leaves it in mode 1
		// after the photo.
		cam.mode = 2;
		PlayerActivity p = open();
		assertTrue(Host.waitFor(() -> shows(p), WAIT));
		p.findViewById(R.id.player_paizhao).performClick();
		assertTrue(done());
		assertTrue(toasted(R.string.tip_setting_success));
		// Exactly one file is expected, so the PHOTO folder must hold none before the capture.
		assertEquals("a new photo on the card", 1, files(CameraStandIn.PHOTO));
		assertEquals("back in record mode", 1, cam.mode);

		recordOn(p);
		ShadowToast.reset();
		p.findViewById(R.id.player_paizhao).performClick();
		// A refused capture only shows the toast; the photo count below stays at one.
		assertTrue(toasted(R.string.tip_setting_needstop));
		assertEquals(1, files(CameraStandIn.PHOTO));
	}

	@Test
	public void audioFollowsTheCamera() {
		PlayerActivity p = open();
		// The icon is not set until the player has read setting 2007 from the camera, which is 1
		// here.
		assertTrue("the camera's audio is on", Host.waitFor(() -> icon(p, R.id.menu_luyin_image) == R.drawable.menu_luyin_red, WAIT));
		p.findViewById(R.id.menu_luyin).performClick();
		assertTrue(done());
		// Each press flips setting 2007 on the camera, 1 to 0 here and back to 1 below, and the
		// icon follows.
		assertEquals(0, cam.setting(2007));
		assertEquals(R.drawable.menu_luyin, icon(p, R.id.menu_luyin_image));
		assertTrue(toasted(R.string.tip_setting_success));
		p.findViewById(R.id.menu_luyin).performClick();
		assertTrue(done());
		assertEquals(1, cam.setting(2007));
		assertEquals(R.drawable.menu_luyin_red, icon(p, R.id.menu_luyin_image));
	}

	/**
	 * Index of the first GraphicItem marked selected, or -1 when none is.
	 */
	private static int selected(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((GraphicItem) list.getAdapter().getItem(i)).isSelect()) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void resolutionListSendsThePickAndIsRefusedWhileRecording() throws IOException {
		// The size is set on the camera before the player opens, so the marked row must come from
		// what the player reads from the camera.
		cmd("2002&par=1");
		PlayerActivity p = open();
		ListView list = (ListView) p.findViewById(R.id.fenbianlv_list);
		assertTrue("the camera's size is marked", Host.waitFor(() -> selected(list) == 1, WAIT));
		p.findViewById(R.id.menu_fenbian).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.fenbianlv_list_layout).getVisibility());
		// View, position and id are all the row index, as the list's own click would pass them.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertTrue(Host.waitFor(() -> cam.setting(2002) == 2, WAIT));
		assertEquals(2, selected(list));
		// The check image of the picked row is shown in a freshly built row view.
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.leftbar_item_img).getVisibility());

		recordOn(p);
		ShadowToast.reset();
		// While recording, picking row 0 is refused: the camera keeps 2 and the list keeps row 2
		// marked.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(toasted(R.string.tip_setting_needstop));
		assertEquals(2, cam.setting(2002));
		assertEquals(2, selected(list));
	}

	/**
	 * Plays one gesture through the activity at the window's horizontal centre, 20 ms per step:
	 * the first y is DOWN, the last UP, any between MOVE; touch(a, 100, 40, 40) gives DOWN at 100,
	 * MOVE at 40, UP at 40.
	 */
	private static void touch(Activity a, int... ys) {
		View d = a.getWindow().getDecorView();
		float x = d.getWidth() / 2;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, x, ys[i], 0);
			a.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void batteryClockMenuAndBrightness() {
		// Set before the player opens, so the icon checked next reflects the value the player
		// reads on start.
		cam.battery = 3;
		PlayerActivity p = open();
		assertTrue(Host.waitFor(() -> icon(p, R.id.player_battery) == R.drawable.battery_1, WAIT));
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		long now = System.currentTimeMillis();
		// Either the current minute or the one before is accepted, since the clock may have been
		// set just before a minute turned.
		assertTrue(Arrays.asList(hm.format(new Date(now)), hm.format(new Date(now - 60000))).contains(text(p, R.id.player_time)));

		// the video view reports each touch's start; the menu toggles on every second one
		assertTrue(Host.waitFor(() -> shows(p), WAIT));
		// Half the window height lands the touch on the video view.
		int y = p.getWindow().getDecorView().getHeight() / 2;
		touch(p, y, y);
		assertEquals(View.GONE, p.findViewById(R.id.player_menu_layout).getVisibility());
		touch(p, y, y);
		assertEquals(View.VISIBLE, p.findViewById(R.id.player_menu_layout).getVisibility());
		long shown = System.currentTimeMillis();
		assertTrue(Host.waitFor(() -> p.findViewById(R.id.player_menu_layout).getVisibility() == View.GONE, WAIT));
		// 9500 rather than 10000 ms leaves room for timing slack around the ten-second hide.
		assertTrue("hidden after 10 s", System.currentTimeMillis() - shown >= 9500);

		// an upward stroke brightens the screen; the brightness is kept for the next player
		touch(p, y, y - 60, y - 60);
		// A 60 px upward stroke leaves the window brightness at 0.5.
		assertEquals(0.5f, p.getWindow().getAttributes().screenBrightness, 0.001f);
		// The brightness is stored as a string under this preference key.
		assertEquals("0.5", Utils.getValueFromPrefrence(app, "playerScreenBrightness"));
		PlayerActivity q = open();
		// A new player applies the stored brightness when it starts.
		assertEquals(0.5f, q.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void cameraEventsRecordAndOneKey() throws IOException {
		// The one-key table must start empty so the counts checked below are exact.
		TableDownloadFileInfoUtil table = new TableDownloadFileInfoUtil(app);
		assertTrue(table.queryOneKey().isEmpty());
		PlayerActivity p = open();
		assertTrue(Host.waitFor(() -> shows(p), WAIT));
		// Event 1 starts recording and event 2 stops it, with the icon following each.
		event(1);
		assertTrue(Host.waitFor(() -> cam.isRecording() && icon(p, R.id.player_luxiang) == R.drawable.luxiang_press, WAIT));
		event(2);
		assertTrue(Host.waitFor(() -> !cam.isRecording() && icon(p, R.id.player_luxiang) == R.drawable.luxiang_none, WAIT));

		// one-key while recording: -30 busy, the camera stops and shoots, -33 done
		event(1);
		assertTrue(Host.waitFor(() -> cam.isRecording() && icon(p, R.id.player_luxiang) == R.drawable.luxiang_press, WAIT));
		event(-30);
		// Runs what the event posted to the main looper, so the busy dialog exists before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog busy = ShadowDialog.getLatestDialog();
		assertTrue(busy.isShowing());
		assertEquals(R.drawable.luxiang_none, icon(p, R.id.player_luxiang));
		// The same command with par=1 starts recording in cameraEventRules; par=0 here stops it as
		// the camera would on its own.
		cmd("2001&par=0");
		// three shots, fetched together: three files in the gallery
		File[] shots = { cam.photo(CameraStandIn.ONEKEY), cam.photo(CameraStandIn.ONEKEY), cam.photo(CameraStandIn.ONEKEY) };
		event(-33);
		// Three shots give three table entries, fetched after event -33.
		assertTrue("into the gallery and the table", Host.waitFor(() -> table.queryOneKey().size() == 3, WAIT));
		for (File shot : shots) {
			assertTrue(inGallery(Files.readAllBytes(shot.toPath())));
		}
		// The first entry begins with the first shot's file name, so entries keep the order the
		// shots were taken in.
		assertTrue(table.queryOneKey().get(0).startsWith(shots[0].getName()));
		assertFalse(busy.isShowing());
		// After the fetch the player starts recording again by itself.
		assertTrue("recording restarted", Host.waitFor(() -> cam.isRecording() && icon(p, R.id.player_luxiang) == R.drawable.luxiang_press, WAIT));
	}

	/**
	 * Matches by content, not name: true when any file in FileUtil.IMAGE_FILE_PATH has the same
	 * bytes; a missing folder gives false and unreadable files are skipped.
	 */
	private static boolean inGallery(byte[] bytes) {
		File[] all = new File(FileUtil.IMAGE_FILE_PATH).listFiles();
		for (File f : all == null ? new File[0] : all) {
			try {
				if (Arrays.equals(bytes, Files.readAllBytes(f.toPath()))) {
					return true;
				}
			} catch (IOException e) {
			}
		}
		return false;
	}

	@Test
	public void cameraEventRules() throws IOException {
		PlayerActivity p = open();
		assertTrue(Host.waitFor(() -> shows(p), WAIT));
		// -25: the battery read again
		cam.battery = 5;
		event(-25);
		assertTrue(Host.waitFor(() -> icon(p, R.id.player_battery) == R.drawable.battery_empty, WAIT));
		// -9: the state read again (the camera records by its own button)
		cmd("2001&par=1");
		event(-9);
		assertTrue(Host.waitFor(() -> icon(p, R.id.player_luxiang) == R.drawable.luxiang_press, WAIT));
		assertTrue(Host.waitFor(() -> !text(p, R.id.player_luxiang_time).equals("00:00:00"), WAIT));
		// -34 while recording: busy, recording stopped for the download, the photo fetched, recording again
		File shot = cam.photo(CameraStandIn.ONEKEY);
		byte[] bytes = Files.readAllBytes(shot.toPath());
		event(-34);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog busy = ShadowDialog.getLatestDialog();
		assertTrue(busy.isShowing());
		assertTrue(Host.waitFor(() -> inGallery(bytes), WAIT));
		assertTrue(Host.waitFor(() -> !busy.isShowing(), WAIT));
		// When the busy dialog closes, recording has resumed.
		assertTrue(cam.isRecording());
		// -11 card full while recording: stopped, with its toast
		event(-11);
		assertTrue(Host.waitFor(() -> !cam.isRecording() && icon(p, R.id.player_luxiang) == R.drawable.luxiang_none, WAIT));
		assertTrue(toasted(R.string.sdcardfull));
		// a lost heartbeat: back to the list
		Intent lost = new Intent(SocketService.SOCKER_RCV);
		lost.putExtra("action", "HeartBeat");
		lost.putExtra("content", "disconnect");
		app.sendBroadcast(lost);
		assertTrue(Host.waitFor(p::isFinishing, WAIT));
	}

	@Test
	public void menuOpensFilesAndSettingsUnlessRecording() {
		PlayerActivity p = open();
		assertTrue(Host.waitFor(() -> shows(p), WAIT));
		// The shadow records every activity the player starts, so refused clicks can be shown to
		// start none.
		ShadowActivity sp = shadowOf(p);
		recordOn(p);
		for (int id : new int[] { R.id.menu_file, R.id.menu_setting }) {
			ShadowToast.reset();
			p.findViewById(id).performClick();
			assertTrue(toasted(R.string.tip_setting_needstop));
			// A refused menu button starts no activity.
			assertNull(sp.getNextStartedActivity());
		}
		p.findViewById(R.id.player_luxiang).performClick();
		assertTrue(done());
		assertFalse(cam.isRecording());

		p.findViewById(R.id.menu_file).performClick();
		// The files screen is started for a result with request code 1.
		ShadowActivity.IntentForResult files = sp.getNextStartedActivityForResult();
		assertEquals(DownLoadFileActivity.class.getName(), files.intent.getComponent().getClassName());
		// The files screen gets the SSID in its quoted form, the settings screen the plain name.
		assertEquals("\"CARDV-1\"", files.intent.getStringExtra("currSSIDddd"));
		assertEquals(1, files.requestCode);
		p.findViewById(R.id.menu_setting).performClick();
		ShadowActivity.IntentForResult settings = sp.getNextStartedActivityForResult();
		assertEquals(DeviceSettingActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals("CARDV-1", settings.intent.getStringExtra("divicename"));
		// the settings screen closes on a lost camera with 22, and the player with it
		sp.receiveResult(settings.intent, 22, new Intent().putExtra("result", "AA"));
		// Result code 22 from the settings screen makes the player finish too.
		assertTrue(p.isFinishing());
	}

	@Test
	public void aPlayerClosedByTheCamerasDropStopsItsRecordCounter() {
		// Built here rather than through open(), since this test destroys the activity itself.
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)).setup();
		PlayerActivity p = c.get();
		assertTrue(Host.waitFor(() -> shows(p), WAIT));
		recordOn(p);
		assertTrue(Host.waitFor(() -> !text(p, R.id.player_luxiang_time).equals("00:00:00"), WAIT));
		// Event 6 closes the player while its record counter runs.
		event(6);
		assertTrue(Host.waitFor(p::isFinishing, WAIT));
		c.pause().stop().destroy();
		// The condition is never true, so each call just waits; after 1.5 s for pending ticks, the
		// counter must stay unchanged for 2.5 s more, which a running counter would not.
		Host.waitFor(() -> false, 1500);
		String t = text(p, R.id.player_luxiang_time);
		Host.waitFor(() -> false, 2500);
		assertEquals(t, text(p, R.id.player_luxiang_time));
	}

	@Test
	public void startupOpensThePlayerAfterItsDelay() {
		long t0 = System.currentTimeMillis();
		// Host.start launches the startup screen; its next activity is read from its shadow.
		Activity startup = Host.start(new Intent(app, StartupActivity.class));
		final Intent[] next = new Intent[1];
		// A one-element array lets the lambda hand back the intent it found.
		assertTrue(Host.waitFor(() -> (next[0] = shadowOf(startup).getNextStartedActivity()) != null, WAIT));
		// The player must not be started before 1.5 s have passed.
		assertTrue(System.currentTimeMillis() - t0 >= 1500);
		assertEquals(PlayerActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(Host.waitFor(startup::isFinishing, WAIT));
		// The player opens with the very intent the startup screen sent.
		PlayerActivity p = open(next[0]);
		assertTrue(Host.waitFor(() -> shows(p), WAIT));
	}
}
