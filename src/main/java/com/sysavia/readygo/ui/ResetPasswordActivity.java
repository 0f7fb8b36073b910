/*
 * Sends a password reset request made of the phone number, an SMS code and the path of a chosen
 * photo. The photo comes from the camera or the gallery through a bottom popup. onActivityResult
 * stores the photo's path in tvPic and shows a scaled preview, and the reset button refuses to
 * submit while that path is empty. As on registration, the code and reset buttons stay disabled
 * until codeResult, userResult or failure.
 */
package com.sysavia.readygo.ui;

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

import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.fireeye.StaticPattern;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.presenter.user.CodePresenter;
import com.sysavia.readygo.presenter.user.UserPresenter;
import com.sysavia.readygo.uiinterface.CodeIview;
import com.sysavia.readygo.uiinterface.UserIview;
import com.sysavia.readygo.util.PictureUtil;
import com.sysavia.readygo.widget.dialog.ReadygoDialog;
import com.sysavia.readygo.widget.dialog.WaitingDialog;

import java.io.File;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 忘记密码：手机号、短信验证码和手持身份证照片提交审核（用户进入状态 6）
 */
public class ResetPasswordActivity extends BaseActivity implements UserIview, CodeIview {
	/**
	 * These request codes let onActivityResult tell a camera shot from a gallery pick.
	 */
	private static final int TAKE_PIC_REQUEST = 1;
	private static final int GALLERY_PIC_REQUEST = 2;

	@BindView(id = R.id.menu_back, click = true)
	private TextView backBtn;

	@BindView(id = R.id.header_title, click = false)
	private TextView titleTv;

	@BindView(id = R.id.reset_tv_name, click = false)
	private TextView tvName;

	@BindView(id = R.id.reset_tv_randcode, click = false)
	private TextView tvCode;

	@BindView(id = R.id.reset_btn_randcode, click = true)
	private View codeBtn;

	@BindView(id = R.id.reset_tv_pic, click = false)
	private TextView tvPic;

	@BindView(id = R.id.reset_btn_pic, click = true)
	private View picBtn;

	@BindView(id = R.id.reset_pic_banner, click = true)
	private ImageView picBanner;

	@BindView(id = R.id.reset_btn, click = true)
	private View resetBtn;

	private UserPresenter presenter;
	private CodePresenter codePresenter;
	private FireEye phoneEye;
	private PopupWindow picChoosePopWindow;
	// 拍照时照片写入的路径
	private String cameraPath;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_reset_password);
		presenter = new UserPresenter(this);
		codePresenter = new CodePresenter(this);
	}

	@Override
	public void initData() {
		String numberNullHint = getString(R.string.code_user_phone_number_null);
		String numberInputHint = getString(R.string.code_user_phone_number_input);
		phoneEye = new FireEye(this);
		phoneEye.add(tvName, StaticPattern.Required.setMessage(numberNullHint), StaticPattern.Mobile.setMessage(numberInputHint));
		phoneEye.setMessageDisplay(messageDisplay);
		// The full validator covers only the phone number and the code; the photo is checked
		// separately when the form is submitted.
		fireEye = new FireEye(this);
		fireEye.add(tvName, StaticPattern.Required.setMessage(numberNullHint), StaticPattern.Mobile.setMessage(numberInputHint));
		fireEye.add(tvCode, StaticPattern.Required.setMessage(getString(R.string.code_user_registe_input_code)));
		fireEye.setMessageDisplay(messageDisplay);
		super.initData();
	}

	@Override
	public void initWidget() {
		_waiting = new WaitingDialog(aty);
		titleTv.setText(getString(R.string.code_register_update_password));
		// The popup is focusable and can be touched outside. Its three items use this activity as
		// their click listener, so their clicks arrive in widgetClick alongside the bound views.
		View contentView = getLayoutInflater().inflate(R.layout.dialog_pic_choose, null);
		picChoosePopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		picChoosePopWindow.setOutsideTouchable(true);
		picChoosePopWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		picChoosePopWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		contentView.findViewById(R.id.tv_take_pic).setOnClickListener(this);
		contentView.findViewById(R.id.tv_gallery_pic).setOnClickListener(this);
		contentView.findViewById(R.id.tv_cancle_pic).setOnClickListener(this);
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.reset_btn_randcode:
			if (phoneEye.test().passed) {
				codeBtn.setEnabled(false);
				codePresenter.codeForget(tvName.getText().toString());
			}
			break;
		case R.id.reset_btn_pic:
		case R.id.reset_pic_banner:
			// The photo button and the preview both open the same chooser at the bottom of the
			// window.
			picChoosePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_take_pic:
			picChoosePopWindow.dismiss();
			File dir = new File(Environment.getExternalStorageDirectory(), "myImage");
			dir.mkdirs();
			// Each shot gets a new file under myImage on external storage, named by the current
			// time in milliseconds. The camera result carries no path, so cameraPath is kept for
			// onActivityResult to read back.
			cameraPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
			startActivityForResult(camera, TAKE_PIC_REQUEST);
			break;
		case R.id.tv_gallery_pic:
			picChoosePopWindow.dismiss();
			Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			gallery.setType("image/*");
			startActivityForResult(Intent.createChooser(gallery, getString(R.string.choose_a_picture)), GALLERY_PIC_REQUEST);
			break;
		case R.id.tv_cancle_pic:
			picChoosePopWindow.dismiss();
			break;
		case R.id.reset_btn:
			if (!fireEye.test().passed) {
				break;
			}
			// tvPic holds the chosen photo's path rather than the image, so an empty text means no
			// photo has been accepted yet.
			String picPath = tvPic.getText().toString();
			if (StringUtils.isEmpty(picPath)) {
				ViewInject.toast(getString(R.string.id_card_picture_handled_hint));
				break;
			}
			resetBtn.setEnabled(false);
			_waiting.show();
			// The original file path is sent, not the scaled preview.
			presenter.reset(tvName.getText().toString(), tvCode.getText().toString(), picPath);
			break;
		case R.id.menu_back:
			aty.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick changes nothing and keeps any earlier photo.
		if (resultCode != RESULT_OK) {
			return;
		}
		// A camera result uses the saved path. A gallery result resolves the returned content
		// address to a file path, and a missing address gives null.
		String path = requestCode == TAKE_PIC_REQUEST ? cameraPath
				: data == null || data.getData() == null ? null : PictureUtil.getRealFilePath(aty, data.getData());
		Bitmap bm = path == null ? null : PictureUtil.getSmallBitmap(path);
		// 无法解码的图片不采用
		if (bm != null) {
			// The 280 by 300 scaling is for display only; tvPic receives the path of the unscaled
			// file.
			picBanner.setImageBitmap(PictureUtil.zoomImg(bm, 280, 300));
			tvPic.setText(path);
		}
	}

	@Override
	public void codeResult(Object data) {
		codeBtn.setEnabled(true);
		ViewInject.toast(((BaseResp) data).getMessage());
	}

	@Override
	public void userResult(Object data) {
		_waiting.dismiss();
		// Any server reply closes the screen once the dialog is dismissed.
		ReadygoDialog dialog = new ReadygoDialog(aty);
		dialog.setSubmit(false, "");
		dialog.setCancel(true, getString(R.string.code_dialog_konw));
		dialog.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {
			@Override
			public void OnChoose(boolean ok) {
				aty.finish();
			}
		});
		dialog.show(((BaseResp) data).getMessage());
	}

	@Override
	public void failure(Object key, Object result) {
		super.failure(key, result);
		// Hides the waiting dialog and re-enables both buttons, whichever request failed.
		_waiting.dismiss();
		codeBtn.setEnabled(true);
		resetBtn.setEnabled(true);
	}
}
