/*
 * A plain stand-in for the Wi-Fi dashcam device (not a rebuild of it), for runs and tests on this
 * machine's loopback. It answers the HTTP commands of util.HttpUtils from a state that it keeps,
 * in the reply shapes that x1.Studio.Xml.ParseXml reads, serves, lists, thumbnails and deletes the
 * files of an SD-card folder, and pushes event XML to the clients of its event socket (3333).
 * Card layout: CARDV/MOVIE (videos), CARDV/MOVIE/RO (locked videos), CARDV/PHOTO (photos),
 * CARDV/PHOTO/ONEKEY (the one-key photos); a file's path on the camera is A:\ plus its path here.
 */
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CameraStandIn {
	public static final String HOST_PROPERTY = "truelike.camera.host";
	public static final long CAPACITY = 8L * 1024 * 1024 * 1024;
	public static final String MOVIE = "CARDV/MOVIE", LOCKED = "CARDV/MOVIE/RO", PHOTO = "CARDV/PHOTO",
			ONEKEY = "CARDV/PHOTO/ONEKEY";
	/** Settings and their defaults, listed back by 3014; 2007 is audio (1 on), each value a list index. */
	private static final int[][] DEFAULTS = { { 1002, 0 }, { 2002, 0 }, { 2003, 2 }, { 2004, 1 }, { 2005, 6 },
			{ 2006, 0 }, { 2007, 1 }, { 2008, 1 }, { 2011, 2 }, { 3008, 0 }, { 3009, 0 }, { 3034, 0 }, { 3037, 0 },
			{ 3038, 0 } };
	private static final int[] LOOP_SECONDS = { 0, 60, 180, 300 };
	private static final int[] VIDEO_MB = { 219, 110, 55 };
	private static final int[] PHOTO_KB = { 3072, 2560, 2048, 1369, 820, 550, 110, 280 };

	private final File card;
	private HttpServer http;
	private ExecutorService pool;
	private ServerSocket events;
	private final List<Socket> clients = new ArrayList<Socket>();
	private final Map<Integer, Integer> settings = new LinkedHashMap<Integer, Integer>();
	private boolean recording;
	private long recordStart;
	private int photoNo;
	/** Battery level as 3019 gives it: 0 full .. 5 empty. */
	public volatile int battery = 0;
	/** Mode (3001: 0 photo, 1 record, 2 playback) and screen (2015: 1 on). */
	public volatile int mode = 1, screen = 1;
	public volatile String version = "STANDIN-1.0", name = "CAM", password = "12345678", date = "", time = "";
	/** When not 0, record starts (2001 par 1) are refused with it: -26 no card, -11 full, -36 card error, -37 needs format. */
	public volatile int recordRefusal = 0;

	private CameraStandIn(File card) {
		this.card = card;
		new File(card, LOCKED).mkdirs();
		new File(card, ONEKEY).mkdirs();
		reset();
	}

	/** Starts at the address of the setting (a loopback host[:port], default 127.0.0.1 and an ephemeral port), events on 3333. */
	public static CameraStandIn start(File card) throws IOException {
		String[] host = System.getProperty(HOST_PROPERTY, "127.0.0.1").split(":");
		return start(card, InetAddress.getByName(host[0]), host.length > 1 ? Integer.parseInt(host[1]) : 0, 3333);
	}

	/** Starts on the loopback address lo; a port of 0 takes an ephemeral one. */
	public static CameraStandIn start(File card, InetAddress lo, int httpPort, int eventPort) throws IOException {
		if (!lo.isLoopbackAddress()) {
			throw new IOException("the stand-in listens on loopback only: " + lo);
		}
		final CameraStandIn cam = new CameraStandIn(card);
		cam.events = new ServerSocket();
		cam.events.setReuseAddress(true);
		cam.events.bind(new InetSocketAddress(lo, eventPort));
		cam.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		cam.http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				cam.serve(ex);
			}
		});
		cam.pool = Executors.newCachedThreadPool();
		cam.http.setExecutor(cam.pool);
		cam.http.start();
		Thread accept = new Thread("camera-events") {
			public void run() {
				while (!cam.events.isClosed()) {
					try {
						Socket s = cam.events.accept();
						synchronized (cam.clients) {
							cam.clients.add(s);
						}
					} catch (IOException e) {
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		return cam;
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	/** The value for the setting truelike.camera.host, e.g. 127.0.0.1:18080. */
	public String hostSetting() {
		return http.getAddress().getAddress().getHostAddress() + ":" + httpPort();
	}

	public String httpUrl() {
		return "http://" + hostSetting() + "/";
	}

	public File card() {
		return card;
	}

	public synchronized boolean isRecording() {
		return recording;
	}

	public synchronized int setting(int cmd) {
		return settings.get(cmd);
	}

	/** How many event-socket clients are connected. */
	public int clients() {
		synchronized (clients) {
			return clients.size();
		}
	}

	/**
	 * Pushes an event code to every socket client, as the camera does on a button press or a
	 * change of state; -32 and -34 (photo presses) first take a one-key photo.
	 */
	public void pushEvent(int code) throws IOException {
		if (code == -32 || code == -34) {
			photo(ONEKEY);
		}
		byte[] b = xml("<Cmd>3020</Cmd>\n<Status>" + code + "</Status>\n").getBytes("UTF-8");
		synchronized (clients) {
			for (Socket s : new ArrayList<Socket>(clients)) {
				try {
					s.getOutputStream().write(b);
					s.getOutputStream().flush();
				} catch (IOException e) {
					clients.remove(s);
					s.close();
				}
			}
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		try {
			events.close();
		} catch (IOException e) {
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
			clients.clear();
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = new HashMap<String, String>();
			// split the raw query, then decode each name and value, as an HTTP server does
			String query = ex.getRequestURI().getRawQuery();
			if (query != null) {
				for (String p : query.split("&")) {
					int i = p.indexOf('=');
					q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
				}
			}
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body;
			String type = "image/jpeg";
			if (path.length() > 0) {
				File f = new File(card, path);
				if (!f.isFile()) {
					send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				if ("4001".equals(q.get("cmd"))) {
					body = thumbnail(f);
				} else {
					body = Files.readAllBytes(f.toPath());
					type = "application/octet-stream";
				}
			} else {
				body = reply(Integer.parseInt(q.get("cmd")), q.get("par"), q.get("str")).getBytes("UTF-8");
				type = "text/xml";
			}
			send(ex, 200, type, body);
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private synchronized String reply(int cmd, String par, String str) throws IOException {
		switch (cmd) {
		case 1001:
			photo(PHOTO);
			return status(cmd, 0);
		case 1006:
			return value(cmd, PHOTO_KB[settings.get(1002)]);
		case 2001:
			if ("1".equals(par) && recordRefusal != 0) {
				return status(cmd, recordRefusal);
			}
			if ("1".equals(par) && !recording) {
				recordStart = System.currentTimeMillis();
			}
			recording = "1".equals(par);
			return status(cmd, 0);
		case 2015:
			screen = Integer.parseInt(par);
			return status(cmd, 0);
		case 2016:
			return value(cmd, recording ? Math.max(1, (System.currentTimeMillis() - recordStart) / 1000) : 0);
		case 2021:
			return value(cmd, VIDEO_MB[settings.get(2002)]);
		case 2023:
			return value(cmd, LOOP_SECONDS[settings.get(2003)]);
		case 2024:
			return value(cmd, recording ? 2 : 0);
		case 3001:
			mode = Integer.parseInt(par);
			return status(cmd, 0);
		case 3003:
			name = str;
			return status(cmd, 0);
		case 3004:
			password = str;
			return status(cmd, 0);
		case 3005:
			date = str;
			return status(cmd, 0);
		case 3006:
			time = str;
			return status(cmd, 0);
		case 3010:
			for (String dir : new String[] { MOVIE, LOCKED, PHOTO, ONEKEY }) {
				for (File f : files(dir)) {
					f.delete();
				}
			}
			return status(cmd, 0);
		case 3011:
			reset();
			return status(cmd, 0);
		case 3012:
			return string(cmd, version);
		case 3014:
			StringBuilder b = new StringBuilder();
			for (Map.Entry<Integer, Integer> e : settings.entrySet()) {
				b.append("<Cmd>" + e.getKey() + "</Cmd>\n<Status>" + e.getValue() + "</Status>\n");
			}
			return xml(b.toString());
		case 3015:
			return fileList();
		case 3017:
			return value(cmd, CAPACITY - used());
		case 3018:
		case 3036:
			return status(cmd, 0);
		case 3019:
			return value(cmd, battery);
		case 3028:
			return value(cmd, CAPACITY);
		case 3039:
			return string(cmd, "ZXKJ518");
		case 3041:
			return string(cmd, "A:\\" + ONEKEY.replace('/', '\\') + "\\");
		case 4003:
			File f = new File(card, str.substring(3).replace('\\', '/'));
			if (f.getParentFile().getName().equals("RO")) {
				return status(cmd, -4);
			}
			if (!f.delete()) {
				return status(cmd, -2);
			}
			return status(cmd, 0);
		case 8002:
			return value(cmd, files(ONEKEY).size());
		default:
			if (settings.containsKey(cmd)) {
				settings.put(cmd, Integer.parseInt(par));
				return status(cmd, 0);
			}
			return status(cmd, -256);
		}
	}

	private void reset() {
		for (int[] d : DEFAULTS) {
			settings.put(d[0], d[1]);
		}
	}

	private String fileList() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<ALLFile>\n");
		for (String dir : new String[] { MOVIE, LOCKED, PHOTO, ONEKEY }) {
			for (File f : files(dir)) {
				b.append("<File>\n<NAME>" + esc(f.getName()) + "</NAME>\n<FPATH>A:\\"
						+ esc(dir.replace('/', '\\') + "\\" + f.getName()) + "</FPATH>\n<SIZE>" + f.length()
						+ "</SIZE>\n<TIMECODE>" + f.lastModified() / 1000 + "</TIMECODE>\n<TIME>"
						+ sdf.format(new Date(f.lastModified())) + "</TIME>\n</File>\n");
			}
		}
		return b.append("</ALLFile>\n</LIST>\n").toString();
	}

	/** The plain files of a card folder, by name. */
	private List<File> files(String dir) {
		List<File> list = new ArrayList<File>();
		File[] all = new File(card, dir).listFiles();
		if (all != null) {
			Arrays.sort(all);
			for (File f : all) {
				if (f.isFile())
					list.add(f);
			}
		}
		return list;
	}

	private long used() {
		long n = 0;
		for (String dir : new String[] { MOVIE, LOCKED, PHOTO, ONEKEY }) {
			for (File f : files(dir)) {
				n += f.length();
			}
		}
		return n;
	}

	/** Takes a photo: a new small JPEG in the folder, named by the time and a number. */
	public synchronized File photo(String dir) throws IOException {
		photoNo++;
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(40 * photoNo % 256, 120, 200));
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.WHITE);
		g.fillOval(110, 70, 100, 100);
		g.dispose();
		File f = new File(card, dir + "/" + new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date())
				+ String.format("_%03d.JPG", photoNo));
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** A 160x120 JPEG: the photo scaled down, or a plain picture for a video. */
	private static byte[] thumbnail(File f) throws IOException {
		BufferedImage src = f.getName().toUpperCase().endsWith(".JPG") ? ImageIO.read(f) : null;
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		if (src != null) {
			g.drawImage(src, 0, 0, 160, 120, null);
		} else {
			g.setColor(new Color(Math.abs(f.getName().hashCode()) % 0xFFFFFF));
			g.fillRect(0, 0, 160, 120);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	private static String xml(String inner) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n" + inner + "</Function>\n";
	}

	private static String status(int cmd, int status) {
		return xml("<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n");
	}

	private static String value(int cmd, long value) {
		return xml("<Cmd>" + cmd + "</Cmd>\n<Status>0</Status>\n<Value>" + value + "</Value>\n");
	}

	private static String string(int cmd, String s) {
		return xml("<Cmd>" + cmd + "</Cmd>\n<Status>0</Status>\n<String>" + esc(s) + "</String>\n");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
