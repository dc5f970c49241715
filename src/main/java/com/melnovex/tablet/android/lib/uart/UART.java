/*
 * Sends and receives text over a UART through the Android serial port service. init must run first
 * to fetch the SerialManager and allocate two reusable 1024-byte buffers. openUART then opens one
 * port, which writeUART and readUART use until closeUART releases it.
 */
package com.melnovex.tablet.android.lib.uart;

import android.content.Context;
import android.hardware.SerialManager;
import android.hardware.SerialPort;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class UART {
	private static final String TAG = "uic";
	private SerialPort mSerialPort;
	private SerialManager mSerialManager;
	private ByteBuffer mInputBuffer;
	private ByteBuffer mOutputBuffer;

	byte[] getResponse_data = null;

	public void init(Context cx) {
		mSerialManager = (SerialManager) cx.getSystemService(Context.SERIAL_SERVICE);
		mInputBuffer = ByteBuffer.allocate(1024);
		mOutputBuffer = ByteBuffer.allocate(1024);
	}

	/**
	 * Picks the port by index into the list from getSerialPorts. Returns -1 when there are no
	 * ports, -2 when opening throws, and 0 on success.
	 */
	public int openUART(int openport, int speed) {
		String[] ports = mSerialManager.getSerialPorts();
		if (ports == null || ports.length <= 0) {
			return -1;
		}
		Log.i(TAG, "ports.length=" + ports.length);

		try {
			mSerialPort = mSerialManager.openSerialPort(ports[openport], speed);
		}
		catch (IOException e) {
			return -2;
		}
		return 0;
	}

	public void closeUART() {
		if (mSerialPort != null) {
			try {
				mSerialPort.close();
			}
			catch (IOException e) {
			}
			// Cleared even when close threw, so a second closeUART does nothing.
			mSerialPort = null;
		}
	}

	// serial write
	public void writeUART(String str) {
		try {
			Log.d(TAG, "lib write: " + str);
			byte[] buffer = str.getBytes();
			// Each write starts at index 0, so the encoded string must fit in 1024 bytes or put
			// throws.
			mOutputBuffer.clear();
			mOutputBuffer.put(buffer);
			mSerialPort.write(mOutputBuffer, buffer.length);
		}
		catch (IOException e) {
			Log.e(TAG, "lib write failed", e);
		}
	}

	// serial read
	public String readUART() {
		int count = 0;
		byte[] buffer = new byte[1024];

		try {
			Log.d(TAG, "calling read0");
			mInputBuffer.clear();
			count = mSerialPort.read(mInputBuffer);
			Log.d(TAG, "read returned " + count);
			mInputBuffer.get(buffer, 0, count); 

		}
		catch (IOException e) {
			Log.e(TAG, "read failed", e);
			return null;
		}

		// A zero count returns null, just as a failed read does.
		if (count > 0) {
			String chat = new String(buffer, 0, count);
			Log.d(TAG, "chat: " + chat);
			return chat;
		}
		return null;
	}
}
