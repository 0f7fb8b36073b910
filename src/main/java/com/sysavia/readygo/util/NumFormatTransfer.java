/*
 * Packs an int into four big-endian bytes and computes an XOR check byte for Bluetooth control
 * frames.
 */
package com.sysavia.readygo.util;

/**
 * 蓝牙控车帧的数值转换
 */
public class NumFormatTransfer {
	// int -> 4 字节，高位在前
	public static byte[] toHH(int n) {
		// For example 0x01020304 gives {0x01, 0x02, 0x03, 0x04}.
		return new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
	}

	// 校验码：data[start..start+len) 逐字节异或
	public static byte findLost(byte[] data, int start, int len) {
		// An empty range (len 0) yields 0.
		byte c = 0;
		for (int i = start; i < start + len; i++) {
			c ^= data[i];
		}
		return c;
	}
}
