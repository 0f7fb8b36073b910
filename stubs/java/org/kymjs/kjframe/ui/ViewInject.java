// Replacement for the KJFrame toast helper (not served): a short toast with no Context given.
package org.kymjs.kjframe.ui;

import android.widget.Toast;

import org.kymjs.kjframe.KJActivity;

public class ViewInject {
	public static void toast(String msg) {
		try {
			Toast.makeText(KJActivity.appContext, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
