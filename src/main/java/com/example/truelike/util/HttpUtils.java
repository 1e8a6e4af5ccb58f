/*
 * Sends HTTP requests to a camera at a configurable host and returns the responses as strings,
 * live streams or decoded bitmaps, and also holds a large set of ready-made command URLs for that
 * camera. Every URL constant except GetThumbnail is built from HOST and HTTP_URL when the class is
 * initialized, so assigning HOST later leaves the constants unchanged. The helpers submitPostData,
 * getInptStream and getbitmap use HttpURLConnection, while submitGetData, submitGetDataTimeOut and
 * submitDelData each create their own DefaultHttpClient. The string helpers return an empty string
 * when the status is not 200 or an exception is caught, so an empty body and a failure give the
 * same result.
 */
package com.example.truelike.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Log tag used only by getbitmap; the other methods log with literal tags.
	 */
	private static String Tag = "HttpUtils";

	/**
	 * Runs the GetRecordStatus request once and prints the body, or an empty string if the request
	 * failed.
	 */
	public static void main(String[] args) {
		String result = submitGetData(HttpUtils.GetRecordStatus);
		System.out.println("-------------------connected--------:" + result);
	}

	/**
	 * Writes params as the raw request body and returns the full response text on status 200. The
	 * encode argument is only sent as a Charset header.
	 */
	public static String submitPostData(String URL_PATH, String params,
			String encode) {
		// This runs before the try block, so a null params throws NullPointerException out of the
		// method instead of returning an empty string; the bytes use the platform default charset.
		byte[] data = params.getBytes();// 获得请求体
		try {
			URL url = new URL(URL_PATH);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			// 5 * 1000 ms = 5 s limit for opening the connection only; no read timeout is set.
			httpURLConnection.setConnectTimeout(5 * 1000);// 设置连接超时时间
			httpURLConnection.setDoInput(true);// 打开输入流，以便从服务器获取数据
			httpURLConnection.setDoOutput(true);// 打开输出流，以便向服务器提交数据
			httpURLConnection.setRequestMethod("POST");// 设置以Post方式提交数据
			httpURLConnection.setRequestProperty("Charset", encode);
			httpURLConnection.setUseCaches(false);// 使用Post方式不能使用缓存
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			// 设置请求体的类型是文本类型
			httpURLConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 获得输出流，向服务器写入数据
			OutputStream outputStream = httpURLConnection.getOutputStream();

			// The body must be written before getResponseCode, which sends the request and reads
			// the status line; after that the output stream can no longer be written.
			outputStream.write(data);

			int response = httpURLConnection.getResponseCode();// 获得服务器的响应码
			System.out.println(response + "..");
			// Only exactly 200 counts as success; 201 or 204 fall through to the empty-string
			// return.
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream inptStream = httpURLConnection.getInputStream();

				String result = dealResponseResult(inptStream);// 处理服务器的响应结果
				inptStream.close();
				httpURLConnection.disconnect();
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Returns the live response stream on status 200, or null on any other status or error. The
	 * caller must read and close the stream; the connection is not disconnected here, so the
	 * stream stays readable.
	 */
	public static InputStream getInptStream(String URL_PATH) {
		try {
			URL url = new URL(URL_PATH);
			Log.i("DownLoadFile", "URL_PATH:" + URL_PATH);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.connect();
			int response = httpURLConnection.getResponseCode();// 获得服务器的响应码
			System.out.println(response + "..");
			if (response == HttpURLConnection.HTTP_OK) {
				return httpURLConnection.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends a GET with a 3000 ms connection timeout and returns the body on 200, otherwise an
	 * empty string. Each call builds a new client, so no connections or cookies carry over between
	 * calls.
	 */
	public static String submitGetData(String URL_PATH) {
		HttpGet httpRequest = new HttpGet(URL_PATH);
		httpRequest.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		Log.i("HTTPUtils", "submitGetData URL:" + URL_PATH);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			int response = httpResponse.getStatusLine().getStatusCode();// 获得服务器的响应码
			System.out.println(response + "........");
			if (response == HttpURLConnection.HTTP_OK) {
				// EntityUtils.toString decodes with the charset the entity declares and falls back
				// to ISO-8859-1 when none is given.
				String rev = EntityUtils.toString(httpResponse.getEntity());
				Log.i("HTTPUtils", "result:" + rev);
				return rev;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Behaves like submitGetData, but with a 5000 ms connection timeout and without logging the
	 * URL, status or body.
	 */
	public static String submitGetDataTimeOut(String URL_PATH) {
		HttpGet httpRequest = new HttpGet(URL_PATH);
		httpRequest.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Appends params directly to URL_PATH with no separator, so params must carry its own leading
	 * '?' or '/'; for example, a path ending in /x plus "?id=1" gives .../x?id=1. The 6000 ms
	 * timeout is set on the client, so it covers every request this client runs.
	 */
	public static String submitDelData(String URL_PATH, String params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// 设置超时时间
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 6000);
		try {
			HttpResponse response = httpClient.execute(new HttpDelete(URL_PATH
					+ params));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity());
			} else {
				System.out.println("连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Reads the stream in 1024-byte chunks into memory until end of stream and decodes the bytes
	 * with the platform default charset. It does not close the stream; submitPostData closes it
	 * afterwards. If a read fails partway through, the bytes already read are still returned, with
	 * no sign of the error.
	 */
	public static String dealResponseResult(InputStream inputStream) {

		String resultData = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		resultData = new String(byteArrayOutputStream.toByteArray());
		return resultData;
	}

	// 下载图片并解码为Bitmap，失败时返回null
	public static Bitmap getbitmap(String imageUri) {
		Log.v(Tag, "getbitmap:" + imageUri);
		Bitmap bitmap;
		try {
			URL myFileUrl = new URL(imageUri);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			// getInputStream throws IOException for error statuses, and the catch below turns that
			// into a null result; the status code is not checked separately.
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image, so a 200
			// response with a non-image body also gives null.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			Log.v(Tag, "image download finished." + imageUri);
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	// The camera's address, host[:port]: the setting truelike.camera.host, read when the class loads.
	public static String HOST = System.getProperty("truelike.camera.host", "192.168.1.254");

	/**
	 * The trailing slash lets the commands below append "?custom=..." directly and lets file URLs
	 * append a name. Static initializers run in textual order, so HOST must stay declared above
	 * this line.
	 */
	public static String HTTP_URL = "http://" + HOST + "/";
	public static String RTSP_URL = "rtsp://" + HOST.split(":")[0] + "/xxxx.mov";

	/**
	 * These are complete GET URLs. Constants ending in "par=" or "str=" need the value appended,
	 * for example SetRecordSize + "1" gives ...cmd=2002&par=1.
	 */
	public static String Captrue = HTTP_URL + "?custom=1&cmd=1001";
	public static String RecordStart = HTTP_URL + "?custom=1&cmd=2001&par=1";
	public static String RecordStop = HTTP_URL + "?custom=1&cmd=2001&par=0";
	public static String AudioStart = HTTP_URL + "?custom=1&cmd=2007&par=1";
	public static String AudioStop = HTTP_URL + "?custom=1&cmd=2007&par=0";
	public static String GetRecordStatus = HTTP_URL + "?custom=1&cmd=2016";
	/**
	 * GetAudioStatus, GetCurrentStatus and getStatus hold the identical URL.
	 */
	public static String GetAudioStatus = HTTP_URL + "?custom=1&cmd=3014";
	public static String ChangeModeCaptrue = HTTP_URL + "?custom=1&cmd=3001&par=0";
	public static String ChangeModeRecord = HTTP_URL + "?custom=1&cmd=3001&par=1";
	public static String ChangeModeBackPlay = HTTP_URL + "?custom=1&cmd=3001&par=2";
	public static String PreviewStart = HTTP_URL + "?custom=1&cmd=2015&par=1";
	public static String PreviewStop = HTTP_URL + "?custom=1&cmd=2015&par=0";
	public static String FileList = HTTP_URL + "?custom=1&cmd=3015";
	/**
	 * Holds only a query string with no base URL, so the caller must put a base in front of it.
	 */
	public static String GetThumbnail = "?custom=1&cmd=4001";
	public static String GetVersion = HTTP_URL + "?custom=1&cmd=3012";
	public static String GetCurrentStatus = HTTP_URL + "?custom=1&cmd=3014";
	public static String SetRecordSize = HTTP_URL + "?custom=1&cmd=2002&par=";
	public static String SetCaptureSize = HTTP_URL + "?custom=1&cmd=1002&par=";
	public static String SetCyclicRecord = HTTP_URL + "?custom=1&cmd=2003&par=";
	public static String SetLanguage = HTTP_URL + "?custom=1&cmd=3008&par=";
	public static String SetGSensor = HTTP_URL + "?custom=1&cmd=2011&par=";
	public static String Format = HTTP_URL + "?custom=1&cmd=3010&par=1";
	public static String SetDate = HTTP_URL + "?custom=1&cmd=3005&str=";
	public static String SetTime = HTTP_URL + "?custom=1&cmd=3006&str=";

	// 获得sd卡里所有文件 cmd=3015

	public static String getSDFiles = HTTP_URL + "?custom=1&cmd=3015";
	// 获得sd卡视频文件所对应的image
	public static String getVideoFilesImage = HTTP_URL
			+ "FileNameXXX?custom=1&cmd=4001";
	/**
	 * Builds the same string as getVideoFilesImage.
	 */
	public static String getImageFilesImage = HTTP_URL
			+ "FileNameXXX?custom=1&cmd=4001";
	// 删除某个文件
	public static String deleteOneFile = HTTP_URL
			+ "?custom=1&cmd=4003&str=FileNameXXX";

	// 下载图片文件
	public static String downLoadImageFile = HTTP_URL + "FileNameXXX";
	// 下载视频文件
	public static String downLoadVideoFile = HTTP_URL + "FileNameXXX";
	// 下载文件锁文件
	public static String downLoadLockVideoFile = HTTP_URL + "FileNameXXX";

	// 获取录像时间
	public static String getRecordTime = HTTP_URL + "?custom=1&cmd=2016";
	// 获取剩余电量
	public static String getBatteryLevel = HTTP_URL + "?custom=1&cmd=3019";
	// 设置wifi名称前缀
	public static String SetSSID = HTTP_URL + "?custom=1&cmd=3003&str=";
	// 设置wifi密码
	public static String SetPassword = HTTP_URL + "?custom=1&cmd=3004&str=";
	// 重新连接WiFi
	public static String ReconnectWIFI = HTTP_URL + "?custom=1&cmd=3018";
	// 获取当前的状态
	public static String getStatus = HTTP_URL + "?custom=1&cmd=3014";

	// 设置移动侦测

	public static String setMotionDetectionON = HTTP_URL
			+ "?custom=1&cmd=2006&par=1";
	public static String setMotionDetectionOFF = HTTP_URL
			+ "?custom=1&cmd=2006&par=0";
	// 设置音频
	public static String setYinpingON = HTTP_URL + "?custom=1&cmd=2007&par=1";
	/**
	 * setYinpingON and setYinpingOFF equal AudioStart and AudioStop.
	 */
	public static String setYinpingOFF = HTTP_URL + "?custom=1&cmd=2007&par=0";
	// 设置水印

	public static String setShuiYingON = HTTP_URL + "?custom=1&cmd=2008&par=1";
	public static String setShuiYingOFF = HTTP_URL + "?custom=1&cmd=2008&par=0";
	// 设备重置
	public static String SetReset = HTTP_URL + "?custom=1&cmd=3011";
	// 关闭屏幕
	public static String ShutUpScreen = HTTP_URL + "?custom=1&cmd=2015&par=0";
	// 启动屏幕
	public static String StartUpScreen = HTTP_URL + "?custom=1&cmd=2015&par=1";
	// 隐藏SSID
	public static String HiddenSSIDON = HTTP_URL + "?custom=1&cmd=3034&par=1";
	public static String HiddenSSIDOFF = HTTP_URL + "?custom=1&cmd=3034&par=0";
	// 获取当前固件版本
	public static String getCurrVersion = HTTP_URL + "?custom=1&cmd=3012";

	// 设置制式
	public static String setTVType = HTTP_URL + "?custom=1&cmd=3009&par=";
	// 设置抗频闪
	public static String setFrequency = HTTP_URL + "?custom=1&cmd=3037&par=";
	// 设置停车监控
	public static String setStopCar = HTTP_URL + "?custom=1&cmd=3038&par=";
	// 设置重力感应灵敏度
	public static String setGesener = HTTP_URL + "?custom=1&cmd=2011&par=";
	// 获取机器隐身状体
	public static String GetDeviceInvilible = HTTP_URL + "?custom=1&cmd=3039";
	// 设置曝光
	public static String setExposure = HTTP_URL + "?custom=1&cmd=2005&par=";
	// 设置WDR
	public static String setWDRON = HTTP_URL + "?custom=1&cmd=2004&par=1";
	/**
	 * Each ON/OFF pair differs only in the final par value, 1 or 0.
	 */
	public static String setWDROFF = HTTP_URL + "?custom=1&cmd=2004&par=0";

	// 获取剩余容量
	public static String getFreeCapacity = HTTP_URL + "?custom=1&cmd=3017";
	// 获取SD卡总共容量
	public static String getTotalCapacity = HTTP_URL + "?custom=1&cmd=3028";
	// 同步日期
	public static String SynchronizeDate = HTTP_URL + "?custom=1&cmd=3005&str=";
	// 同步时间
	public static String SynchronizeTime = HTTP_URL + "?custom=1&cmd=3006&str=";
	// 循环录像时长设置
	public static String clyceRecodTime = HTTP_URL + "?custom=1&cmd=2023";
	// 视频尺寸
	public static String getVideoSize = HTTP_URL + "?custom=1&cmd=2021";
	// 获得影像尺寸
	public static String getImageSize = HTTP_URL + "?custom=1&cmd=1006";

	// 框架心跳包
	public static String HeartStack = HTTP_URL + "?custom=1&cmd=3036&par=0";
	// 一键下载
	public static String oneKeyFile = HTTP_URL + "?custom=1&cmd=3041";

	// 传输文件过程中断连接
	public static String fileConnectDownload = HTTP_URL + "?custom=1&cmd=8002";
	// 是否在录像
	public static String isOnRecord = HTTP_URL + "?custom=1&cmd=2024";
	// 是否有SD卡
	public static String isExtsSDCard = HTTP_URL + "?custom=1&cmd=3020";

}
