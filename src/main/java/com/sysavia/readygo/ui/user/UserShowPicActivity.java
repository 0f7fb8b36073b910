/*
 * Shows a picture full size and lets the user replace it through a bottom popup with camera and
 * gallery options. Save returns UserInformationActivity.NEW_PIC_RESULT with isChange and path. A
 * camera shot is written to cameraPath, which is chosen before the camera starts. A gallery pick
 * is resolved to a file path by PictureUtil. onActivityResult accepts a new path only when a
 * downsized bitmap decodes from it. Until then path stays null, and isChange stays false.
 */
package com.sysavia.readygo.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.util.PictureUtil;

import java.io.File;

import org.kymjs.kjframe.ui.BindView;

/**
 * 大图查看证件照片，可拍照或从相册换一张；确定后以 999 返回 "isChange" 与 "path"
 */
public class UserShowPicActivity extends BaseActivity {
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int CAMERA = 1, GALLERY = 2;
	@BindView(id = R.id.menu_back, click = true)
	private TextView backBtn;
	@BindView(id = R.id.tv_user_pic_choose, click = true)
	private View chooseBtn;
	@BindView(id = R.id.tv_save_pic, click = true)
	private View saveBtn;
	@BindView(id = R.id.iv_user_show_pic)
	private ImageView picIv;

	private PopupWindow popup;
	/**
	 * Chosen before the camera starts, so onActivityResult knows where the shot was written.
	 */
	private String cameraPath;
	/**
	 * Stays null until a replacement decodes; save reports isChange from it.
	 */
	private String path;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_user_show_pic);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		backBtn.setTypeface(App.iconfont);
		// The first picture arrives as the parcelable extra "bitmap".
		picIv.setImageBitmap((Bitmap) getIntent().getParcelableExtra("bitmap"));
		View v = getLayoutInflater().inflate(R.layout.dialog_pic_choose, null);
		popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// The popup's buttons use this activity as their listener, so their clicks reach
		// widgetClick together with the bound views.
		v.findViewById(R.id.tv_take_pic).setOnClickListener(this);
		v.findViewById(R.id.tv_gallery_pic).setOnClickListener(this);
		v.findViewById(R.id.tv_cancle_pic).setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.menu_back:
			finish();
			break;
		case R.id.tv_user_pic_choose:
			popup.showAtLocation(picIv, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_take_pic:
			popup.dismiss();
			File dir = new File(Environment.getExternalStorageDirectory(), "myImage");
			dir.mkdirs();
			// The file is named after the current milliseconds inside a myImage folder on external
			// storage.
			cameraPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
			startActivityForResult(camera, CAMERA);
			break;
		case R.id.tv_gallery_pic:
			popup.dismiss();
			Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			gallery.setType("image/*");
			startActivityForResult(Intent.createChooser(gallery, getString(R.string.choose_a_picture)), GALLERY);
			break;
		case R.id.tv_cancle_pic:
			popup.dismiss();
			break;
		case R.id.tv_save_pic:
			Intent data = new Intent();
			// isChange is true only when a new picture was accepted; otherwise path is sent as
			// null.
			data.putExtra("isChange", path != null);
			data.putExtra("path", path);
			setResult(UserInformationActivity.NEW_PIC_RESULT, data);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the current picture and path.
		if (resultCode != RESULT_OK) return;
		// A camera result uses the path chosen earlier; a gallery result resolves its URI, and a
		// missing intent or URI gives null.
		String p = requestCode == CAMERA ? cameraPath : data == null || data.getData() == null ? null : PictureUtil.getRealFilePath(aty, data.getData());
		Bitmap bm = p == null ? null : PictureUtil.getSmallBitmap(p);
		// When decoding fails, the old path and image stay in place.
		if (bm != null) {
			path = p;
			picIv.setImageBitmap(bm);
		}
	}
}
