/*
 * Checks for a newer app version as soon as it is constructed. The constructor posts a request,
 * and on success check parses the JSON data object and compares its versionCode with the installed
 * one. A newer version shows a dialog whose update button opens the returned url; otherwise a
 * no-update toast appears unless mode is 0.
 */
package com.sysavia.readygo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

import java.util.Map;

/**
 * 检查新版本，有更新时提示下载；mode 0 为启动时的静默检查
 */
public class UpdatePackage {
	private Activity aty;
	/**
	 * 0 means a silent check that shows nothing when the app is already current; any other value
	 * shows the no-update toast.
	 */
	private int mode;

	public UpdatePackage(Activity aty, int mode) {
		this.aty = aty;
		this.mode = mode;
		HttpParams params = new HttpParams();
		params.put("alt", "");
		App.http().post("http://www.rental.example/appV2/version.html", params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				super.onSuccess(headers, t);
				check(t);
			}
		});
	}

	private void check(byte[] t) {
		try {
			// Expects a UTF-8 body shaped like
			// {"data":{"versionCode":..,"versionName":..,"url":..}}.
			JSONObject data = new JSONObject(new String(t, "UTF-8")).getJSONObject("data");
			int installed = aty.getPackageManager().getPackageInfo(aty.getPackageName(), 0).versionCode;
			// E.g. a server code of 12 against an installed 11 shows the prompt, while 11 against
			// 11 falls through to the mode check.
			if (data.getInt("versionCode") > installed) {
				final String url = data.getString("url");
				new AlertDialog.Builder(aty)
						.setTitle(aty.getString(R.string.find_new_version) + " " + data.getString("versionName"))
						.setMessage(R.string.update_hint)
						.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								aty.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
			} else if (mode != 0) {
				ViewInject.toast(aty.getString(R.string.code_no_update));
			}
		} catch (Exception e) {
			// Parse errors, missing keys and package lookup failures are only logged, so neither a
			// dialog nor a toast appears.
			Logger.i("UpdatePackage", e.toString());
		}
	}
}
