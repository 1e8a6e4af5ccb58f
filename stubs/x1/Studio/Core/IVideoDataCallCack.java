/*
 * Stand-in for the callbacks of the camera vendor's other video library (x1.Studio.Core), which
 * can't be had: the six that StartupActivity overrides. Nothing here calls them.
 */
package x1.Studio.Core;

import java.nio.ByteBuffer;

public interface IVideoDataCallCack {
	void OnCallbackFunForDataServer(String CallId, ByteBuffer Buf, int mFrameWidth, int mFrameHeight, int mEncode, int mTime);

	void OnCallbackFunForUnDecodeDataServer(String CallId, byte[] Buf, int mFrameWidth, int mFrameHeight, int mEncode, int mTime, int mFream);

	void OnCallbackFunForLanDate(String devid, String devType, int hkid, int channal, int stats, String audioType);

	void OnCallbackFunForRegionMonServer(int iFlag);

	void OnCallbackFunForComData(int Type, int Result, int AttachValueBufSize, String AttachValueBuf);

	void OnCallbackFunForGetItem(byte[] byteArray, int result);
}
