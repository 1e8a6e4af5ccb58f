/*
 * Stand-in for the camera vendor's live-video decoder (ac10.Studio.Core.OnlineService), which
 * can't be had. It opens no stream: after callRtspVideo(url) it hands the registered callback a
 * plain picture (colour bars) five times a second on a background thread, until closeRtspVideo().
 */
package ac10.Studio.Core;

import java.nio.ByteBuffer;

public class OnlineService {
	private static final int WIDTH = 320;
	private static final int HEIGHT = 180;
	private static final int[] BARS = { 0xffff, 0xffe0, 0x07ff, 0x07e0, 0xf81f, 0xf800, 0x001f, 0x0000 };

	private static OnlineService instance;
	private volatile IVideoDataCallCack callBack;
	private volatile Thread player;

	public static synchronized OnlineService getInstance() {
		if (instance == null) {
			instance = new OnlineService();
		}
		return instance;
	}

	public void setCallBackData(IVideoDataCallCack callBack) {
		this.callBack = callBack;
	}

	/** The decoder registers with its data server here; there is none to register with. */
	public void regionVideoDataServer() {
	}

	public synchronized void callRtspVideo(final String url) {
		player = new Thread() {
			@Override
			public void run() {
				ByteBuffer frame = colourBars();
				long start = System.currentTimeMillis();
				while (player == this) {
					IVideoDataCallCack cb = callBack;
					if (cb != null) {
						cb.OnCallbackFunForDataServer(url, frame, WIDTH, HEIGHT, 0, (int) (System.currentTimeMillis() - start));
					}
					try {
						sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		player.setDaemon(true);
		player.start();
	}

	public synchronized void closeRtspVideo() {
		player = null;
	}

	private static ByteBuffer colourBars() {
		byte[] data = new byte[WIDTH * HEIGHT * 2];
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int p = BARS[x * BARS.length / WIDTH];
				int i = (y * WIDTH + x) * 2;
				data[i] = (byte) p;
				data[i + 1] = (byte) (p >> 8);
			}
		}
		return ByteBuffer.wrap(data);
	}
}
