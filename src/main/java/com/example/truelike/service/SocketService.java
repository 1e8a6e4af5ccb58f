/*
 * Runs a background TCP client to the host part of HttpUtils.HOST on port 3333 and broadcasts each
 * chunk it receives as a SOCKER_RCV intent with action "RcvStr". It also runs an HTTP heartbeat
 * that broadcasts "HeartBeat"/"disconnect" after six empty replies in a row. onCreate starts both
 * threads, and they coordinate only through static flags. stop ends both loops, isConnected is set
 * by the receive thread and can be cleared by either thread, and isHidden pauses the heartbeat.
 */
package com.example.truelike.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.truelike.util.HttpUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import x1.Studio.Xml.ParseXml;

public class SocketService extends Service{
	public static final String SOCKER_ACTION="com.jia.Socket.Control";
	public static final String SOCKER_RCV="com.jia.Socket.ReceiveStr";
	/**
	 * These flags are static so other classes can read or set them; setting stop to true makes
	 * both thread loops exit after their current pass.
	 */
	public static boolean stop = false;
	public static boolean isConnected = false; 
	public static boolean isHidden = false;
	private Socket clientSocket = null;
	private SocketReceiveThread socketReceiveThread = null;

	
	private class SocketReceiveThread extends Thread
	{
	    private InputStream mInputStream = null;
		private byte[] buf;
		private String str = null;
	    public void run()
		{
	    	Log.i("SocketService", "socket service - SocketReceiveThread::runing");
	    	Socket socket = null;
	    	while(stop == false)
	    	{
	    		try {
	    			
					// split keeps the text before the first colon, so "host:port" gives the host,
					// and the port is fixed at 3333.
					socket = new Socket(HttpUtils.HOST.split(":")[0], 3333);
		    		Log.i("SocketService", "socket service - SocketReceiveThread::Connect Success!");
		    		isConnected  = true;

				} catch (UnknownHostException e) {
					Log.i("SocketService", "socket service - SocketReceiveThread::UnknownHostException!");
					e.printStackTrace();
					isConnected = false;
				} catch (IOException e) {
					Log.i("SocketService", "socket service - SocketReceiveThread::IOException!");
					e.printStackTrace();
					isConnected = false;
				}
				
	    		// If the connect failed, this block is skipped and the outer loop retries after
	    		// the 500 ms sleep.
	    		if(isConnected)
	    		{	
	    			try
	    			{
	    				
			    		while(true)
			    		{
			    			DataInputStream input = new DataInputStream(socket.getInputStream());
			    		    // available() gives the bytes that can be read without blocking; with
			    		    // zero, the loop checks again at once and leaves only when isConnected
			    		    // has been cleared.
			    		    byte[] buffer = new byte[input.available()];
			    		    if(buffer.length != 0)
			    		    {
			    		    	input.read(buffer);
			    		        // The bytes are decoded with the platform default charset.
			    		        str = new String(buffer);
			    		        Log.i("SocketService", "socket service - receive:"+str);
			    		        //广播返回的结果
			    		        Intent sendIntent = new Intent(SocketService.SOCKER_RCV);
			    		        sendIntent.putExtra("action", "RcvStr");
			    		        sendIntent.putExtra("content", str);
			    		        SocketService.this.sendBroadcast(sendIntent);
			    		        
			    		        ParseXml p = new ParseXml();
			    		        int v = p.readStringXmlOut(str);
			    		        // A ParseXml result of 3 or 6 closes the connection and, after a 2
			    		        // s pause, leaves the inner loop so that the outer loop
			    		        // reconnects.
			    		        if(v == 3||v == 6){
			    		        	input.close();
			    		        	socket.close();
			    		        	isConnected = false;

			    		        	try {
										Thread.sleep(2000);
										break;
									} catch (InterruptedException e) {
										e.printStackTrace();
										break;
									}
			    		        }
			    		    }
			    		    else
			    		    {
			    		    	// Another thread clearing isConnected, such as the heartbeat, is
			    		    	// what ends an idle read loop.
			    		    	if(isConnected==false){
				    		     Log.i("SocketService", "bbbbbbreak");	
				    		     break;
			    		    	}
			    		    }
			    		}
	    			}
	    			catch (Exception e)
	    			{
	    				// Any read error ends the inner loop; the outer loop then sleeps and
	    				// connects again.
	    				Log.i("SocketService", "socket service - 客户端异常:" + e.getMessage());

	    			}
	    		}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    		
	    	}
	    	Log.i("SocketService", "socket service - 退出");
		} 
	}
     
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("SocketService", "socket service created");
		new Thread(new SocketReceiveThread()).start();
		new Thread(new HeartStackThread()).start();
		
	}

	@Override
	public void onStart(Intent intent, int startId) {  
		Log.i("SocketService", "socket service start"); 
		super.onStart(intent, startId);  
	}  
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		Log.i("SocketService", "socket service destroy!");
		super.onDestroy();
	}
	
	private class  HeartStackThread extends Thread{
		
		/**
		 * Counts consecutive empty heartbeat replies; any non-empty reply resets it to zero.
		 */
		int times = 0;
		@Override
		public void run(){
			while(stop == false)
			{
				if(isHidden == false && isConnected == true){
					String result = HttpUtils.submitGetDataTimeOut(HttpUtils.HeartStack);
					if("".equals(result)){
						Log.i("SocketService", "----------Not Connect--------------");
						times++;
					}else{
						Log.i("SocketService", "Heartbeat result value" );	
						times = 0;
					} 
					
					// The equality test fires on the sixth consecutive failure; clearing
					// isConnected then halts polling until the receive thread connects again.
					if(times == 6){
						isConnected = false;
						Intent sendIntent = new Intent(SocketService.SOCKER_RCV);
						sendIntent.putExtra("action","HeartBeat");
						sendIntent.putExtra("content","disconnect");
						SocketService.this.sendBroadcast(sendIntent);
					}
				}
				
				try {
					// One poll per second, plus however long the request itself takes.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
}
