/*
 * Turns picked image Uris into file paths, decodes images downsampled, scales bitmaps and
 * compresses local images to JPEG bytes for upload. bitmapToBytes chains a regular-file check,
 * getSmallBitmap and JPEG compression, while getRealFilePath resolves content Uris through the
 * media store's DATA column.
 */
package com.sysavia.readygo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片选择、压缩与上传
 */
public class PictureUtil {

	// file: 与 content: 的 Uri 转为本地路径
	public static String getRealFilePath(Context ctx, Uri uri) {
		String scheme = uri.getScheme();
		// Any scheme other than content, including file, returns the Uri path directly; a content
		// Uri with no matching row gives null.
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		Cursor c = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}

	// 按 480x800 采样解码，无法解码时返回 null
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first decode only reads the image size into opts, so no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample size doubles while the halved image still covers 480x800 on both sides; e.g.
		// 2000x3300 goes 1 to 2 to 4 and stops there, since 2000/8 = 250 < 480.
		while (opts.outWidth / (sample * 2) >= 480 && opts.outHeight / (sample * 2) >= 800) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio changes unless the target size
		// matches it.
		matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	// 本地图片压缩为 JPEG 字节；非本地文件（如服务器相对路径）返回空数组
	public static byte[] bitmapToBytes(String path) {
		// An empty array stands for nothing to upload when the path is null or not a regular local
		// file.
		Bitmap bm = path == null || !new File(path).isFile() ? null : getSmallBitmap(path);
		if (bm == null) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG quality is 80 out of 100.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
