/*
 * Shows and edits the signed-in user's profile: name, email, ID number, role, a header photo and
 * up to four document pictures. Each picture can be picked from the gallery or taken with the
 * camera. The presenter's profile load arrives in userResult and is copied to the views by
 * setViewData; the same callback receives the answer to an update, after which the screen closes.
 * Each document slot keeps its state in two views, an ImageView preview and a TextView holding the
 * path, and an empty path means the slot has no picture yet. A per-slot request code travels
 * through the popup and the camera or gallery into onActivityResult, and the popups built in
 * initWidget must exist before any show method or onActivityResult runs.
 */
package com.sysavia.readygo.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.yoojia.inputs.AndroidNextInputs;
import com.github.yoojia.inputs.InputsAccess;
import com.github.yoojia.inputs.StaticScheme;
import com.github.yoojia.inputs.ValueScheme;
import com.sysavia.readygo.App;
import com.sysavia.readygo.Conf;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.UserBean;
import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.obj.resp.UpdateUserResp;
import com.sysavia.readygo.presenter.user.UserPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.LoginActivity;
import com.sysavia.readygo.uiinterface.UserIview;
import com.sysavia.readygo.util.Logger;
import com.sysavia.readygo.util.PictureUtil;
import com.sysavia.readygo.widget.dialog.ReadygoDialog;
import com.sysavia.readygo.widget.dialog.WaitingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Implements UserIview so the presenter reports its results through userResult and its errors
 * through failure.
 */
public class UserInformationActivity extends BaseActivity implements UserIview {
    private WaitingDialog mWaitingDialog;
    /**
     * Static, so every instance of this screen shares it and it keeps its value if the activity is
     * recreated in the same process; onActivityResult reads it to tell a camera result from a
     * gallery result.
     */
    public static boolean isTakePic = false;
    /**
     * mRole holds one of these; Social hides the fourth picture, while the other four show it with
     * one of two hints.
     */
    public enum ROLE {Teacher, Student, Social, Staff, GongWu}
    /**
     * Each document slot has an add code, used when the slot is empty and the picker popup opens,
     * and a change code, used when an existing picture is opened in UserShowPicActivity.
     */
    public static int ID_PIC_ADD_REQUEST = 111;
    public static int HAND_ID_PIC_ADD_REQUEST = 222;
    public static int LIENCE_ADD_REQUEST = 333;
    public static int OTHER_ADD_REQUEST = 444;
    public static int ID_PIC_CHANGE_REQUEST = 555;
    public static int HAND_ID_PIC_CHANGE_REQUEST = 666;
    public static int LIENCE_CHANGE_REQUEST = 777;
    public static int OTHER_CHANGE_REQUEST = 888;
    /**
     * Not a request code: it is the result code a change request must come back with before
     * onActivityResult reads its isChange and path extras, for example requestCode 555 with
     * resultCode 999.
     */
    public static int NEW_PIC_RESULT = 999;
    /**
     * The header photo has only an add code; its picture is uploaded at once through
     * presenter.header instead of being sent with the profile update.
     */
    public static int HEADER_PIC_ADD_REQUEST = 0;
    /**
     * Views bound with click = true deliver their taps to widgetClick, whose switch handles them
     * by view id; click = false only binds the field.
     */
    @BindView(id = R.id.menu_back, click = true)
    private TextView backBtn;
    @BindView(id = R.id.header_title, click = true)
    private TextView titleTv;
    @BindView(id = R.id.user_btn, click = true)
    private View userBtn;
    @BindView(id = R.id.user_information_tv_name, click = false)
    private TextView nameTv;
    @BindView(id = R.id.user_information_tv_state, click = false)
    private TextView userState;
    @BindView(id = R.id.user_information_tv_email, click = false)
    private TextView emailTv;
    @BindView(id = R.id.user_information_tv_idcard, click = false)
    private TextView idCardTv;
    /**
     * Tapping the header always opens the picker, because the header has no change path.
     */
    @BindView(id = R.id.user_iv_header, click = true)
    private ImageView mIvHeader;
    /**
     * Each document slot is a pair: the ImageView shows the preview and takes taps, and the
     * TextView after it holds the picture's path, which is both the slot's filled flag and the
     * value submitted.
     */
    @BindView(id = R.id.add_user_id_pic, click = true)
    private ImageView idPicAdd;
    @BindView(id = R.id.tv_id_pic_path, click = false)
    private TextView idPicTv;
    @BindView(id = R.id.add_user_handid_pic, click = true)
    private ImageView handidPicAdd;
    @BindView(id = R.id.tv_handid_pic_path, click = false)
    private TextView handidPicTv;
    @BindView(id = R.id.tv_user_information_role, click = false)
    private TextView tvRoleChoose;
    @BindView(id = R.id.bt_user_information_choose_role, click = true)
    private ImageView btnChooseRole;
    @BindView(id = R.id.add_user_lic_pic, click = true)
    private ImageView licPicAdd;
    @BindView(id = R.id.tv_lic_pic_path, click = false)
    private TextView licPicTv;
    @BindView(id = R.id.add_user_other_pic, click = true)
    private ImageView otherPicAdd;
    @BindView(id = R.id.tv_other_pic_path, click = false)
    private TextView otherCardTv;
    /**
     * Tells the user what the fourth picture must show; updateOtherPic and setViewData fill it
     * from the role.
     */
    @BindView(id = R.id.tv_other_pic_hint, click = false)
    private TextView tvOtherPicHint;
    /**
     * The visibility of this label decides whether the fourth picture is required on submit and
     * whether presenter.update receives it.
     */
    @BindView(id = R.id.label_other_pic, click = false)
    private View otherPicLable;
    /**
     * Null until setViewData maps a known role code or the user picks a role in the role popup.
     */
    private ROLE mRole;
    private String mRoleString;
    private PopupWindow rolePopupWindow;
    private PopupWindow picChoosePopWindow;
    /**
     * Path of the photo the camera was asked to write; takePic sets it and onActivityResult reads
     * it back, since the camera branch does not read the result intent.
     */
    private String filePath;
    private File file;
    /**
     * Created in setRootView; its answers come back through userResult and failure.
     */
    UserPresenter presenter;
    /**
     * Rebuilt by each initData call and tested when the submit button is tapped.
     */
    AndroidNextInputs inputs;
    /**
     * Replaced by the UserBean the presenter returns; setViewData reads it.
     */
    private UserBean user = new UserBean();
    /**
     * Loads server pictures into the previews, each slot with its own placeholder drawable.
     */
    private final KJBitmap kjb = new KJBitmap();

    /**
     * Sets the layout and creates the waiting dialog and presenter. When no one is logged in it
     * opens the login screen and finishes this one, but the method still returns normally.
     */
    @Override
    public void setRootView() {
        setContentView(R.layout.act_user_information);
        _waiting = new WaitingDialog(aty);
        presenter = new UserPresenter(this);
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * For a picture slot, the path TextView decides the action: an empty path opens the pick popup
     * with the slot's add code, while a filled one sends the current preview to
     * UserShowPicActivity with the slot's change code. The submit button validates the fields,
     * checks the pictures and then sends the update.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.menu_back:
                aty.finish();
                break;
            case R.id.user_iv_header:
                showPicPopWindow(HEADER_PIC_ADD_REQUEST);
                break;
            case R.id.add_user_id_pic:
                // An empty path means no picture yet, so camera or gallery is offered; a filled
                // slot opens its preview instead, and that answer returns as
                // ID_PIC_CHANGE_REQUEST.
                if (idPicTv.getText() == null || idPicTv.getText().equals("")) {
                    showPicPopWindow(ID_PIC_ADD_REQUEST);
                }
                else {
                    Intent intent = new Intent(this, UserShowPicActivity.class);
                    // Takes the bitmap the preview shows right now, either the loaded server image
                    // or the scaled local one, and passes it as the intent extra.
                    Bitmap image = ((BitmapDrawable)idPicAdd.getDrawable()).getBitmap();
                    intent.putExtra("bitmap", image);
                    startActivityForResult(intent, ID_PIC_CHANGE_REQUEST);
                }
                break;
            case R.id.add_user_handid_pic:
                if (handidPicTv.getText() == null || handidPicTv.getText().equals("")) {
                    showPicPopWindow(HAND_ID_PIC_ADD_REQUEST);
                }
                else {
                    Intent intent = new Intent(this, UserShowPicActivity.class);
                    Bitmap image = ((BitmapDrawable)handidPicAdd.getDrawable()).getBitmap();
                    intent.putExtra("bitmap", image);
                    startActivityForResult(intent, HAND_ID_PIC_CHANGE_REQUEST);
                }
                break;
            case R.id.add_user_lic_pic:
                if (licPicTv.getText() == null || licPicTv.getText().equals("")) {
                    showPicPopWindow(LIENCE_ADD_REQUEST);
                }
                else {
                    Intent intent = new Intent(this, UserShowPicActivity.class);
                    Bitmap image = ((BitmapDrawable)licPicAdd.getDrawable()).getBitmap();
                    intent.putExtra("bitmap", image);
                    startActivityForResult(intent, LIENCE_CHANGE_REQUEST);
                }
                break;
            case R.id.add_user_other_pic:
                if (otherCardTv.getText() == null || otherCardTv.getText().equals("")) {
                    showPicPopWindow(OTHER_ADD_REQUEST);
                }
                else {
                    Intent intent = new Intent(this, UserShowPicActivity.class);
                    Bitmap image = ((BitmapDrawable)otherPicAdd.getDrawable()).getBitmap();
                    intent.putExtra("bitmap", image);
                    startActivityForResult(intent, OTHER_CHANGE_REQUEST);
                }
                break;
            case R.id.user_btn:
                // Checks name, email and ID number against the rules built in initData; if any
                // fails, nothing below runs.
                boolean passed = inputs.test();
                if (passed){
                    // Pictures are checked in a fixed order and only the first missing one is
                    // reported: ID card, hand-held ID, licence, then the fourth picture when its
                    // label is visible. For example, with the ID picture present and the hand-held
                    // one empty, msg becomes the hand-held hint.
                    String msg = "";
                    if (idPicTv.getText() == null || idPicTv.getText().equals("")) {
                        msg = getString(R.string.input_id_card_picture_hint);
                    }
                    else if (handidPicTv.getText() == null || handidPicTv.getText().equals("")) {
                        msg = getString(R.string.id_card_picture_handled_hint);
                    }
                    else if (licPicTv.getText() == null || licPicTv.getText().equals("")) {
                        msg = getString(R.string.car_license_picture_hint);
                    }
                    else if (otherPicLable.getVisibility() == View.VISIBLE && otherCardTv.getText() == null) {
                        if (mRole == ROLE.Student)
                            msg = getString(R.string.student_card_hint);
                        else
                            msg = getString(R.string.word_card_hint);
                    }
                    else if (otherPicLable.getVisibility() == View.VISIBLE && otherCardTv.getText().equals("")) {
                        if (mRole == ROLE.Student)
                            msg = getString(R.string.student_card_hint);
                        else
                            msg = getString(R.string.word_card_hint);
                    }
                    // A missing picture shows an information dialog, and the break leaves the
                    // switch, so no update is sent.
                    if (!msg.equals("")) {
                        ReadygoDialog readygo = new ReadygoDialog(aty);
                        readygo.setSubmit(false, "");
                        readygo.setCancel(true, getString(R.string.code_dialog_konw));
                        readygo.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {
                            @Override
                            public void OnChoose(boolean b) {
                            }
                        });
                        readygo.show(msg);
                        break;
                    }

                    // These are final so the confirm listener below can use them; it sees the
                    // values as they were when the button was tapped.
                    final String idcard = idCardTv.getText().toString();
                    final String realname = nameTv.getText().toString();
                    final String email = emailTv.getText().toString();
                    final String licPic = licPicTv.getText().toString();
                    final String handidPic = handidPicTv.getText().toString();
                    final String idPic = idPicTv.getText().toString();
                    final String otherPic = otherCardTv.getText().toString();
                    // Compares the ID number and the picture paths with the stored user, and any
                    // difference asks for confirmation first. Name and email are not compared, so
                    // a change to only those is submitted at once.
                    if (!idcard.equals(App.user().getIdcard()) || !licPic.equals(App.user().getDriverLicensePic()) ||
                            !handidPic.equals(App.user().getHandidPic()) || !idPic.equals(App.user().getIdPic()) ||
                            !otherPic.equals(App.user().getOtherPic())) {
                        ReadygoDialog _readygo = new ReadygoDialog(aty);
                        _readygo.setSubmit(true, getString(R.string.dialog_confirm));
                        _readygo.setCancel(true, getString(R.string.dialog_cancle));
                        _readygo.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {
                            @Override
                            public void OnChoose(boolean b) {
                                // Only the confirm choice submits; cancel sends nothing and leaves
                                // the button clickable.
                                if (b){
                                    // The button stays disabled until failure re-enables it; on
                                    // success the screen finishes instead.
                                    _waiting.show();
                                    userBtn.setClickable(false);
                                    userBtn.setPressed(true);
                                    // The fourth picture is passed only when its label is visible,
                                    // which chooses between the nine- and eight-argument update.
                                    if (otherPicLable.getVisibility() == View.VISIBLE)
                                        presenter.update(realname, email, "", "", idcard, licPic, handidPic, idPic, otherPic);
                                    else
                                        presenter.update(realname, email, "", "", idcard, licPic, handidPic, idPic);
                                }
                            }
                        });
                        _readygo.show(getString(R.string.submit_sure_check));
                    }
                    else {
                        _waiting.show();
                        userBtn.setClickable(false);
                        userBtn.setPressed(true);
                        if (otherPicLable.getVisibility() == View.VISIBLE)
                            presenter.update(realname, email, "", "", idcard, licPic, handidPic, idPic, otherPic);
                        else
                            presenter.update(realname, email, "", "", idcard, licPic, handidPic, idPic);
                    }

                }
                break;
            case R.id.bt_user_information_choose_role:
                showRolePopWindow();
                break;
        }
    }

    /**
     * Builds the picker popup once; showPicPopWindow reuses it for every slot by rebinding its
     * listeners.
     */
    private void initChoosePicPopWindow() {
        WindowManager wm = getWindowManager();
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);

        View contentView = getLayoutInflater().inflate(
                R.layout.dialog_pic_choose, null);
        // Full width and wrapped height; the true flag makes the popup focusable so it takes touch
        // input while open.
        picChoosePopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        picChoosePopWindow.setTouchable(true);
        picChoosePopWindow.setOutsideTouchable(true);
        // A background, even an empty one, lets outside touches dismiss the popup on older
        // platform versions.
        picChoosePopWindow.setBackgroundDrawable(new BitmapDrawable(
                getResources(), (Bitmap) null));
        // 动画效果 从底部弹起
        picChoosePopWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        // However the popup closes, this restores the window alpha that showPicPopWindow dimmed.
        picChoosePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlaph(1f);
            }
        });
    }

    /**
     * Dims the window and rebinds the three options so that camera and gallery both use reqCode,
     * the code of the slot that was tapped. The camera and gallery options leave the popup open;
     * onActivityResult closes it when the result arrives, and cancel closes it directly.
     */
    private void showPicPopWindow(final int reqCode) {
        backgroundAlaph(0.7f);
        View contentView = picChoosePopWindow.getContentView();
        TextView tvTakePic = (TextView) contentView.findViewById(R.id.tv_take_pic);
        TextView tvGalleryPic = (TextView) contentView.findViewById(R.id.tv_gallery_pic);
        TextView cancle = (TextView) contentView.findViewById(R.id.tv_cancle_pic);
        tvGalleryPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gallerChoosePic(reqCode);
            }
        });
        tvTakePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePic(reqCode);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picChoosePopWindow.dismiss();
            }
        });
        // The popup is shown only when the root layout is found.
        View view = findViewById(R.id.user_information_layout);
        if (view != null)
            picChoosePopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Asks the camera app to write a JPEG under myImage on external storage and stores the path in
     * filePath. isTakePic is set first so onActivityResult reads that path instead of the result
     * intent.
     */
    private void takePic(int reqCode) {
        isTakePic = true;

        // The file name comes from the current time with dots in the time part, so each second
        // gets a new file, while two photos taken in the same second share a name.
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
        String name = myFmt.format(new Date());

        String sdkPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdkPath, "myImage");
        file.mkdirs();
        String path = sdkPath + "/myImage/" + name + ".jpg";
        filePath = path;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // "output" is the extra the camera reads to know where to write the full-size picture.
        intent.putExtra("output", Uri.fromFile(new File(path)));
        startActivityForResult(intent, reqCode);
    }

    /**
     * Opens an image picker with reqCode; the chosen image comes back as a URI in the result data.
     */
    private void gallerChoosePic(int reqCode) {
        // A camera that was cancelled before leaves the flag set, so it is cleared here.
        isTakePic = false;
        // Below API 19 the picker is a GET_CONTENT request for any image; from 19 on it picks from
        // the shared image store. Both go through a chooser titled with choose_a_picture.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_a_picture)), reqCode);
        }else {
            Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_a_picture)), reqCode);
        }
    }

    /**
     * Handles both picture sources for the add codes and the preview screen's answers for the
     * change codes. Both popups are closed first, because the picker options leave theirs open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rolePopupWindow.isShowing())
            rolePopupWindow.dismiss();
        if (picChoosePopWindow.isShowing())
            picChoosePopWindow.dismiss();

        if (resultCode == RESULT_OK) {
            // isTakePic is the only thing that tells a camera result from a gallery result.
            // takePic sets it; it is cleared after a camera image has been decoded and placed, and
            // when the gallery is opened.
            if (!isTakePic) { //getData
                // The gallery URI is turned into a file path, decoded small and scaled with 280 by
                // 300, the same size at which server images are loaded. This local filePath
                // shadows the field, so the camera path is left untouched.
                Uri uri = data.getData();
                if (uri != null) {
                    Bitmap bm = null;
                    String filePath = PictureUtil.getRealFilePath(aty, uri);
                    Bitmap bitmapSource = PictureUtil.getSmallBitmap(filePath);
                    bm = PictureUtil.zoomImg(bitmapSource, 280, 300);

                    // The request code picks the slot, and writing the path TextView marks the
                    // slot as filled and sets the value submitted. The header is instead uploaded
                    // at once.
                    if (requestCode == ID_PIC_ADD_REQUEST) {
                        idPicAdd.setImageBitmap(bm);
                        idPicTv.setText(filePath);
                    }
                    else if (requestCode == HAND_ID_PIC_ADD_REQUEST) {
                        handidPicAdd.setImageBitmap(bm);
                        handidPicTv.setText(filePath);
                    }
                    else if (requestCode == LIENCE_ADD_REQUEST) {
                        licPicAdd.setImageBitmap(bm);
                        licPicTv.setText(filePath);
                    }
                    else if (requestCode == OTHER_ADD_REQUEST) {
                        otherPicAdd.setImageBitmap(bm);
                        otherCardTv.setText(filePath);
                    }
                    else if (requestCode == HEADER_PIC_ADD_REQUEST){
                        mIvHeader.setImageBitmap(bm);
                        presenter.header(filePath);
                    }
                }

            }
            else { //拍照
                // Without mounted external storage the camera file cannot be read, so the result
                // is logged and dropped.
                String state = Environment.getExternalStorageState();
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    Logger.i("TestFile",
                            "SD card is not avaiable/writeable right now.");
                    return;
                }
                // Reads the file that takePic named; if it cannot be decoded, every slot stays as
                // it was.
                if (filePath != null && !filePath.equals("")) {
                    Bitmap bitmapSource = PictureUtil.getSmallBitmap(filePath);
                    if (bitmapSource == null)
                        return;
                    Bitmap newBm = PictureUtil.zoomImg(bitmapSource, 280, 300);
                    if (requestCode == ID_PIC_ADD_REQUEST) {
                        idPicAdd.setImageBitmap(newBm);
                        idPicTv.setText(filePath);
                    }
                    else if (requestCode == HAND_ID_PIC_ADD_REQUEST) {
                        handidPicAdd.setImageBitmap(newBm);
                        handidPicTv.setText(filePath);
                    }
                    else if (requestCode == LIENCE_ADD_REQUEST) {
                        licPicAdd.setImageBitmap(newBm);
                        licPicTv.setText(filePath);
                    }
                    else if (requestCode == OTHER_ADD_REQUEST) {
                        otherPicAdd.setImageBitmap(newBm);
                        otherCardTv.setText(filePath);
                    }
                    else if (requestCode == HEADER_PIC_ADD_REQUEST){
                        mIvHeader.setImageBitmap(newBm);
                        presenter.header(filePath);
                    }
                    isTakePic = false;
                }
            }
        }
        // Change answers arrive with resultCode NEW_PIC_RESULT, which differs from RESULT_OK, so
        // they skip the block above. When isChange is true and the path is not empty, the new file
        // replaces the slot's preview and path; when isChange is false the slot keeps its picture.
        if (requestCode == ID_PIC_CHANGE_REQUEST && resultCode ==NEW_PIC_RESULT) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            if (isChange) {
                String filePath = data.getStringExtra("path");
                if (filePath != null && !filePath.equals("")) {
                    Logger.i("TestPic", "intent filePath = " + filePath);
                    Bitmap bitmapSource = PictureUtil.getSmallBitmap(filePath);
                    Bitmap newBm = PictureUtil.zoomImg(bitmapSource, 280, 300);
                    idPicAdd.setImageBitmap(newBm);
                    idPicTv.setText(filePath);
                }
            }
        }

        if (requestCode == HAND_ID_PIC_CHANGE_REQUEST && resultCode ==NEW_PIC_RESULT) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            if (isChange) {
                String filePath = data.getStringExtra("path");
                if (filePath != null && !filePath.equals("")) {
                    Bitmap bitmapSource = PictureUtil.getSmallBitmap(filePath);
                    // The return ends the whole method, but no later branch could match this
                    // request code anyway.
                    if (bitmapSource == null)
                        return;
                    Bitmap newBm = PictureUtil.zoomImg(bitmapSource, 280, 300);
                    handidPicAdd.setImageBitmap(newBm);
                    handidPicTv.setText(filePath);
                }
            }
        }

        if (requestCode == LIENCE_CHANGE_REQUEST && resultCode ==NEW_PIC_RESULT) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            if (isChange) {
                String filePath = data.getStringExtra("path");
                if (filePath != null && !filePath.equals("")) {
                    Bitmap bitmapSource = PictureUtil.getSmallBitmap(filePath);
                    if (bitmapSource == null)
                        return;
                    Bitmap newBm = PictureUtil.zoomImg(bitmapSource, 280, 300);
                    licPicAdd.setImageBitmap(newBm);
                    licPicTv.setText(filePath);
                }
            }
        }

        if (requestCode == OTHER_CHANGE_REQUEST && resultCode ==NEW_PIC_RESULT) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            if (isChange) {
                String filePath = data.getStringExtra("path");
                if (filePath != null && !filePath.equals("")) {
                    Bitmap bitmapSource = PictureUtil.getSmallBitmap(filePath);
                    if (bitmapSource == null)
                        return;
                    Bitmap newBm = PictureUtil.zoomImg(bitmapSource, 280, 300);
                    otherPicAdd.setImageBitmap(newBm);
                    otherCardTv.setText(filePath);
                }
            }
        }
    }

    /**
     * Builds the role popup with the same size, touch, background and animation settings as the
     * picker popup; closing it restores the window alpha.
     */
    private void initRolePopWindow() {
        WindowManager wm = getWindowManager();
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);

        View contentView = getLayoutInflater().inflate(
                R.layout.role_choose_dialog, null);
        rolePopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        rolePopupWindow.setTouchable(true);
        rolePopupWindow.setOutsideTouchable(true);
        rolePopupWindow.setBackgroundDrawable(new BitmapDrawable(
                getResources(), (Bitmap) null));
        // 动画效果 从底部弹起
        rolePopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        rolePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlaph(1f);
            }
        });
    }

    /**
     * Shows the fourth picture with the first hint for Teacher, Staff and GongWu and with the
     * second hint for Student. It hides the picture for Social, or while mRole is still null,
     * which also drops it from the submit check and from the update call.
     */
    private void updateOtherPic() {
        if (mRole == ROLE.Teacher || mRole == ROLE.Staff || mRole == ROLE.GongWu) {
            otherPicLable.setVisibility(View.VISIBLE);
            // A hint shows only while the view has no text, and setViewData sets the text itself,
            // which covers this hint.
            tvOtherPicHint.setHint(getString(R.string.upload_pic_type_1));
        }
        else if (mRole == ROLE.Student) {
            otherPicLable.setVisibility(View.VISIBLE);
            tvOtherPicHint.setHint(getString(R.string.upload_pic_type_2));
        }
        else {
            otherPicLable.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the shared click listener to each of the five role options; it runs on every show,
     * so the binding is simply repeated.
     */
    private void initRoleTextView() {
        View contentView = rolePopupWindow.getContentView();
        TextView teacherView = (TextView)contentView.findViewById(R.id.choose_role_teacher);
        teacherView.setOnClickListener(click);
        TextView studentView = (TextView)contentView.findViewById(R.id.choose_role_student);
        studentView.setOnClickListener(click);
        TextView stuffView = (TextView)contentView.findViewById(R.id.choose_role_stuff);
        stuffView.setOnClickListener(click);
        TextView socialView = (TextView)contentView.findViewById(R.id.choose_role_social);
        socialView.setOnClickListener(click);
        TextView gongwuView = (TextView)contentView.findViewById(R.id.choose_role_gongwu);
        gongwuView.setOnClickListener(click);
    }

    /**
     * Dims and shows the role popup only when the root layout is found, so the window is never
     * dimmed without a popup.
     */
    private void showRolePopWindow() {
        initRoleTextView();
        View view = findViewById(R.id.user_information_layout);
        if (view != null) {
            backgroundAlaph(0.7f);
            rolePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Requests the profile, shows the waiting dialog and rebuilds the input rules. userResult
     * calls it again after a successful update, which reloads the profile and replaces inputs with
     * a fresh set.
     */
    @Override
    public void initData() {
        presenter.get();
        showWaitingDialog();
        inputs = new AndroidNextInputs();
        InputsAccess access = new InputsAccess(this);
        // The name is required and must be 2 to 10 characters long, so a one-letter name fails
        // MinLength.
        inputs.add(access.findTextView(R.id.user_information_tv_name),
                StaticScheme.Required().msgOnFail(getString(R.string.name_null_hint)),
                ValueScheme.MinLength(2),
                ValueScheme.MaxLength(10)
        );
        inputs.add(access.findTextView(R.id.user_information_tv_email),
                StaticScheme.Required().msgOnFail(getString(R.string.email_null_hint)),
                StaticScheme.Email().msgOnFail(getString(R.string.input_email_hint))
        );
        // The ID number must match the Chinese ID card format.
        inputs.add(access.findTextView(R.id.user_information_tv_idcard),
                StaticScheme.Required().msgOnFail(getString(R.string.id_number_null_hint)),
                StaticScheme.ChineseIDCard().msgOnFail(getString(R.string.input_id_number_hint))
        );
        // Makes sure the camera folder exists; takePic also creates it under the external storage
        // root.
        file=new File("/sdcard/myImage/");
        file.mkdirs();
        super.initData();
    }

    /**
     * Sets the title, applies the icon font to the back button and builds both popups, which the
     * show methods and onActivityResult then use.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        titleTv.setText(getString(R.string.personal_information));
        backBtn.setTypeface(App.iconfont);
        // A null key listener stops keyboard editing of the state view.
        userState.setKeyListener(null);
        initChoosePicPopWindow();
        initRolePopWindow();
    }

    /**
     * Both waiting dialogs are dismissed first, since an update uses _waiting and the load uses
     * mWaitingDialog. An update answer stores the returned user, reloads the profile and shows the
     * server message, and the dialog's listener finishes the screen whatever the choice. A
     * UserBean fills the views; a network key does nothing.
     */
    @Override
    public void userResult(Object result) {
        _waiting.dismiss();
        dismissWaitingDialog();
        if (result instanceof UpdateUserResp){
            initData();
            UpdateUserResp r = (UpdateUserResp)result;
            String textMsg = r.getMessage();
            App.setUser(r.getData().getUser());
            ReadygoDialog readygo = new ReadygoDialog(aty);
            readygo.setSubmit(false, "");
            readygo.setCancel(true, getString(R.string.code_dialog_konw));
            readygo.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {
                @Override
                public void OnChoose(boolean b) {
                    aty.finish();
                }
            });
            readygo.show(textMsg);
        }
        else if (result instanceof UserBean){
            user = (UserBean)result;
            App.setUser(user);
            setViewData();
        }
        else if (result instanceof Conf.NET){

        }
    }

    /**
     * A failed request (the update or the profile load) ends the waiting and frees the submit
     * button. A network failure is shown here, since the presenter shows only server messages.
     */
    @Override
    public void failure(Object key, Object result) {
        _waiting.dismiss();
        dismissWaitingDialog();
        userBtn.setClickable(true);
        userBtn.setPressed(false);
        // Only a BaseResp with code 127 gets a toast; any other failure just resets the dialogs
        // and the button.
        if (result instanceof BaseResp && ((BaseResp) result).getCode() == 127)
            ViewInject.toast(((BaseResp) result).getMessage());
    }

    /**
     * Copies user into the views and sets mRole; code-to-text mappings fall back to a default
     * string for unknown codes. A path TextView ends up empty when the server path is null, empty
     * or "#", so tapping that slot opens the picker.
     */
    private void setViewData(){
        if (user != null){
            // State codes 1 to 6 each have a label; any other code, 0 included, keeps init_state.
            String state = getString(R.string.init_state);
            if (user.getState() == 1) {
                state = getString(R.string.effienct_state);
            }
            else if (user.getState() == 2) {
                state = getString(R.string.money_liability);
            }
            else if (user.getState() == 3) {
                state = getString(R.string.check_time);
            }
            else if (user.getState() == 4) {
                state = getString(R.string.pass_failure);
            }
            else if (user.getState() == 5) {
                state = getString(R.string.invalid);
            }
            else if (user.getState() == 6) {
                state = getString(R.string.reset_password);
            }
            // Role codes map as 1 Teacher, 2 Student, 3 GongWu, 4 Social and 5 Staff. Any other
            // code keeps the hint text and leaves mRole as it was, which is null on first load.
            mRoleString = getString(R.string.choose_role_hint);
            if (user.getRole() == 1) {
                mRoleString = getString(R.string.role_teacher);
                mRole = ROLE.Teacher;
                tvOtherPicHint.setText(getString(R.string.upload_pic_type_1));
            }
            else if (user.getRole() == 2) {
                mRoleString = getString(R.string.role_student);
                mRole = ROLE.Student;
                tvOtherPicHint.setText(getString(R.string.upload_pic_type_2));
            }
            else if (user.getRole() == 3) {
                mRoleString = getString(R.string.role_gongwu);
                mRole = ROLE.GongWu;
                tvOtherPicHint.setText(getString(R.string.upload_pic_type_1));
            }
            else if (user.getRole() == 4) {
                mRoleString = getString(R.string.role_social);
                mRole = ROLE.Social;
            }
            else if (user.getRole() == 5) {
                mRoleString = getString(R.string.role_stuff);
                mRole = ROLE.Staff;
                tvOtherPicHint.setText(getString(R.string.upload_pic_type_1));
            }
            tvRoleChoose.setText(mRoleString);
            if (mRole == ROLE.Social)
                otherPicLable.setVisibility(View.GONE);
            userState.setText(state);
            nameTv.setText(user.getRealName());
            emailTv.setText(user.getEmail());
            idCardTv.setText(user.getIdcard());
            String pic = user.getIdPic();
            // A null, empty or "#" path shows the add placeholder; a real path has its server
            // image loaded below.
            if (pic == null || pic.equals("") || pic.equals("#")) {
                idPicAdd.setImageResource(R.drawable.add_picture);
            }

            pic = user.getHandidPic();
            if (pic == null || pic.equals("") || pic.equals("#")) {
                handidPicAdd.setImageResource(R.drawable.add_picture);
            }

            pic = user.getDriverLicensePic();
            if (pic == null || pic.equals("") || pic.equals("#")) {
                licPicAdd.setImageResource(R.drawable.add_picture);
            }

            // pic is set to null, so the fourth slot always starts from the placeholder; its
            // server image, if any, is loaded further down.
            pic = null;
            if (pic == null || pic.equals("") || pic.equals("#")) {
                otherPicAdd.setImageResource(R.drawable.add_picture);
            }

            // A non-empty path is shown and its picture is loaded from the server base address
            // plus the path, at 280 by 300 with a slot placeholder. For "#" this still runs, but
            // the check right after clears the text, so the slot counts as empty.
            if (!StringUtils.isEmpty(user.getHandidPic())) {
                handidPicTv.setText(user.getHandidPic());
                kjb.display(handidPicAdd, String.format("%s%s", "https://www.rental.example", user.getHandidPic()), 280, 300, R.drawable.handid);
            }
            if(user.getHandidPic()==null||user.getHandidPic().equals("")||user.getHandidPic().equals("#")){
                handidPicTv.setText("");
            }
            if (!StringUtils.isEmpty(user.getIdPic())){
                idPicTv.setText(user.getIdPic());
                kjb.display(idPicAdd, String.format("%s%s", "https://www.rental.example", user.getIdPic()), 280, 300, R.drawable.idcard);
            }
            if(user.getIdPic()==null||user.getIdPic().equals("")||user.getIdPic().equals("#")){
                idPicTv.setText("");
            }
            if (!StringUtils.isEmpty(user.getDriverLicensePic())) {
                licPicTv.setText(user.getDriverLicensePic());
                kjb.display(licPicAdd, String.format("%s%s", "https://www.rental.example", user.getDriverLicensePic()), 280, 300, R.drawable.driver);
            }
            if(user.getDriverLicensePic()==null||user.getDriverLicensePic().equals("")||user.getDriverLicensePic().equals("#")){
                licPicTv.setText("");
            }

            // Runs before the fourth path is filled so the label's visibility already matches
            // mRole.
            updateOtherPic();
            if (!StringUtils.isEmpty(user.getOtherPic())) {
                otherCardTv.setText(user.getOtherPic());
                kjb.display(otherPicAdd, String.format("%s%s", "https://www.rental.example", user.getOtherPic()), 280, 300, R.drawable.driver);
            }
            if(user.getOtherPic()==null||user.getOtherPic().equals("")||user.getOtherPic().equals("#")){
                otherCardTv.setText("");
            }
            if (!StringUtils.isEmpty(user.getPhoto())){
                // The header loads without a size or a placeholder.
                kjb.display(mIvHeader, String.format("%s%s", "https://www.rental.example", user.getPhoto()));
            }
            // State 1 locks the name against editing; other states leave it as the layout set it.
            if (user.getState() == 1)
                nameTv.setEnabled(false);
        }
    }

    /**
     * Closes the role popup, stores the chosen role and its label, then updates the fourth
     * picture. The role is not among the arguments to presenter.update in this file; it only
     * changes what the submit check and the update call include.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (rolePopupWindow.isShowing()) {
                rolePopupWindow.dismiss();
            }
            switch (v.getId()) {
                case R.id.choose_role_teacher:
                    mRole = ROLE.Teacher;
                    mRoleString = getString(R.string.role_teacher);
                    break;
                case R.id.choose_role_student:
                    mRole = ROLE.Student;
                    mRoleString = getString(R.string.role_student);
                    break;
                case R.id.choose_role_gongwu:
                    mRole = ROLE.GongWu;
                    mRoleString = getString(R.string.role_gongwu);
                    break;
                case R.id.choose_role_stuff:
                    mRole = ROLE.Staff;
                    mRoleString = getString(R.string.role_stuff);
                    break;
                case R.id.choose_role_social:
                    mRole = ROLE.Social;
                    mRoleString = getString(R.string.role_social);
                    break;
            }
            tvRoleChoose.setText(mRoleString);
            updateOtherPic();
        }
    };

    /**
     * Sets the alpha of this activity's whole window: 0.7 dims it behind a popup and 1 restores
     * it.
     */
    public void backgroundAlaph(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Creates the load dialog only once, lets the user cancel it, and never shows it twice at the
     * same time.
     */
    private void showWaitingDialog(){
        if(mWaitingDialog == null){
            mWaitingDialog = new WaitingDialog(aty);
            mWaitingDialog.set(true);
            mWaitingDialog.setCancelable(true);
        }
        if(!mWaitingDialog.isShowing())
            mWaitingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created.
     */
    private void dismissWaitingDialog(){
        if(mWaitingDialog != null){
            mWaitingDialog.dismiss();
        }
    }
}
