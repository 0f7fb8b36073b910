// Replacement for the KJFrame image-load callback (not served); KJBitmap calls it on the main thread.
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapCallBack {
	public void onSuccess(Bitmap bitmap) {
	}

	public void onFailure(Exception e) {
	}
}
