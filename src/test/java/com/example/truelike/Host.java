package com.example.truelike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.truelike.service.SocketService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import camera.CameraStandIn;

/**
 * The host's part, for the start and the tests: the camera stand-in on loopback (one for the whole run,
 * at the address of the setting truelike.camera.host), the phone's Wi-Fi, the camera's events, the latest
 * toast, the main looper, and starting the activity that an intent names.
 */
public class Host {
	private static CameraStandIn camera;

	/**
	 * The camera stand-in, started once for the run; each call gives it back as new: not recording,
	 * its card empty (formatted) and its settings at their defaults (reset).
	 */
	public static CameraStandIn camera() throws IOException {
		// Started once per run. Later calls reuse it until cameraOff clears it.
		if (camera == null) {
			camera = CameraStandIn.start(Files.createTempDirectory("card").toFile());
		}
		// Each command is fetched and its body thrown away. openStream throws if nothing answers,
		// so a dead camera fails the setUp.
		for (String cmd : new String[] { "2001&par=0", "3010&par=1", "3011" }) {
			new URL(camera.httpUrl() + "?custom=1&cmd=" + cmd).openStream().close();
		}
		// The commands leave these two fields as they were, so they are reset directly.
		camera.battery = 0;
		camera.recordRefusal = 0;
		return camera;
	}

	/** No camera answers at the camera's address, until the next camera() starts the stand-in again. */
	public static void cameraOff() throws IOException {
		// camera() runs first, so the camera exists even if it was never started. Setting it to
		// null makes the next camera() start a new one on a new temp card.
		camera().stop();
		camera = null;
	}

	/** Writes a file of the given bytes into one of the card's folders (CameraStandIn.MOVIE, PHOTO, ...). */
	public static File seed(String folder, String name, byte[] data) throws IOException {
		// The camera must have been started by camera() first, or camera is null here.
		File f = new File(new File(camera.card(), folder), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f;
	}

	/** The phone joins the Wi-Fi network ssid, which is also in its scan results. */
	public static void wifi(String ssid) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
		// This replaces the whole scan list with one WPA2 network of that SSID at -40 dBm on 2412
		// MHz. Tests that need more results set them afterwards.
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "[WPA2-PSK]", -40, 2412)));
	}

	/** The text of the latest toast (the app's toasts are xToast views), or null. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// The text is read from the custom view's tvMsg. A toast without that view would fail
		// here.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tvMsg)).getText().toString();
	}

	/** What SocketService broadcasts when the camera pushes an event (the XML of the stand-in's pushEvent). */
	public static void event(int code) {
		Intent i = new Intent(SocketService.SOCKER_RCV);
		i.putExtra("action", "RcvStr");
		// The same XML the camera pushes, so the app parses it as a real event.
		i.putExtra("content", "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3020</Cmd>\n<Status>" + code
				+ "</Status>\n</Function>\n");
		RuntimeEnvironment.getApplication().sendBroadcast(i);
	}

	/** Lets the app run, the main looper's clock keeping pace, until cond holds or ms pass. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// Each round moves the looper's clock 20 ms and sleeps 20 ms of real time, so posted
			// delays and background threads advance at about the same pace.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.getAsBoolean()) {
				return true;
			}
			// The deadline is checked after the condition, so even with ms at 0 the condition is
			// checked once.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Starts the activity that from starts next, or gives null when it starts none within ms. */
	public static Activity next(Activity from, long ms) {
		final Intent[] started = new Intent[1];
		// The lambda stores the intent it polled, since a second getNextStartedActivity call would
		// give the next one, not this one.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, ms);
		return started[0] == null ? null : start(started[0]);
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// An intent without a component gives null here and throws a NullPointerException.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes what the activity shows to target/screens/name.png. */
	public static File png(Activity a, String name) throws IOException {
		View v = a.getWindow().getDecorView();
		// A window not yet laid out has zero size, so 480 by 800 is used instead.
		int w = v.getWidth() > 0 ? v.getWidth() : 480, h = v.getHeight() > 0 ? v.getHeight() : 800;
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
