/*
 * Opens an RFCOMM socket to a device by its address and writes raw bytes to it. connect must
 * succeed before sendToBuf does anything. The out field is the shared state, and null means not
 * connected. A failed connect or write sets it to null, so later sends return false until connect
 * succeeds again.
 */
package com.sysavia.readygo.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 与车载蓝牙模块的串口 (SPP) 连接
 */
public class BluetoothUtils {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothAdapter adapter;
	private BluetoothSocket socket;
	private OutputStream out;

	public BluetoothUtils(Context ctx) {
		adapter = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	// 阻塞直到连上或失败
	public boolean connect(String address) {
		try {
			// A malformed address or a failed connection throws; the catch logs it and reports
			// false.
			socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			out = socket.getOutputStream();
			return true;
		} catch (Exception e) {
			Logger.i("BluetoothUtils", e.toString());
			out = null;
			return false;
		}
	}

	public boolean sendToBuf(byte[] data, int len) {
		if (out == null) {
			return false;
		}
		try {
			// Only the first len bytes of data are written, then flushed right away.
			out.write(data, 0, len);
			out.flush();
			return true;
		} catch (IOException e) {
			out = null;
			return false;
		}
	}
}
