/*
 * Stores one OrderBean in private shared preferences by Java-serializing it and Base64-encoding
 * the bytes under the key "order"; readOrder reverses these steps.
 */
package com.sysavia.readygo.util;

import android.content.Context;
import android.util.Base64;

import com.sysavia.readygo.obj.bean.OrderBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地保存当前订单，无网络时蓝牙控车用
 */
public class ShareUtil {
	private static final String FILE = "readygo_order";

	public static OrderBean readOrder(Context ctx) {
		String s = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("order", null);
		if (s == null) {
			return null;
		}
		try {
			// Any decode or deserialization failure returns null, the same as a missing entry.
			return (OrderBean) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.DEFAULT))).readObject();
		} catch (Exception e) {
			return null;
		}
	}

	// order 为 null 时清除
	public static void writeOrder(Context ctx, OrderBean order) {
		String s = null;
		if (order != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(order);
				oos.close();
				s = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
			} catch (Exception e) {
				// If serialization fails, s stays null, so the stored order is cleared rather than
				// kept.
				Logger.i("ShareUtil", e.toString());
			}
		}
		// commit writes synchronously, so the value is saved by the time this returns.
		ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("order", s).commit();
	}
}
