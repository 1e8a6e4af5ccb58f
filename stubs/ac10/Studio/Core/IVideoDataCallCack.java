/*
 * Stand-in for the callback of the camera vendor's live-video decoder (ac10.Studio.Core), which
 * can't be had: the decoder hands each decoded frame here.
 */
package ac10.Studio.Core;

import java.nio.ByteBuffer;

public interface IVideoDataCallCack {
	/** Buf is array-backed and holds the frame in RGB565, two bytes a pixel, low byte first. */
	void OnCallbackFunForDataServer(String CallId, ByteBuffer Buf, int mFrameWidth, int mFrameHeight, int mEncode, int mTime);
}
