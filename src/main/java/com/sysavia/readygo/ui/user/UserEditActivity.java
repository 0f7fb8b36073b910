/*
 * Lets a logged-in user view and edit their profile: real name, email, sex, birthday, ID number,
 * avatar and up to four document photos. On start it asks UserPresenter for the current user, and
 * userResult receives that UserBean and fills the views through setViewData. Photos chosen through
 * browerImage come back in onActivityResult as local file paths. Those paths are written into
 * hidden-purpose text views, which the submit click later reads as the values to send. Submitting
 * validates the inputs, checks that three required photos are present, and may ask for
 * confirmation before presenter.update. The result closes the screen after a message dialog.
 */
package com.sysavia.readygo.ui.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.inputs.AndroidNextInputs;
import com.github.yoojia.inputs.InputsAccess;
import com.github.yoojia.inputs.StaticScheme;
import com.github.yoojia.inputs.ValueScheme;
import com.sysavia.readygo.App;
import com.sysavia.readygo.Conf;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.UserBean;
import com.sysavia.readygo.obj.resp.UpdateUserResp;
import com.sysavia.readygo.presenter.user.UserPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.LoginActivity;
import com.sysavia.readygo.uiinterface.UserIview;
import com.sysavia.readygo.util.PictureUtil;
import com.sysavia.readygo.widget.dialog.ReadygoDialog;
import com.sysavia.readygo.widget.dialog.RegisterDialog;
import com.sysavia.readygo.widget.dialog.WaitingDialog;

import java.util.Calendar;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class UserEditActivity extends BaseActivity implements UserIview {

    private static final String TAG = UserEditActivity.class.getSimpleName();

    @BindView(click = true, id = R.id.user_btn)
    private View userBtn;

    @BindView(click = true, id = R.id.header_title)
    private TextView titleTv; //标题

    @BindView(click = true, id = R.id.menu_back)
    private TextView backBtn;//返回按钮

    @BindView(click = true, id = R.id.tv_right_layout)
    private View tv_right_layout;

    @BindView(click = true, id = R.id.user_iv_header)
    private ImageView mIvHeader;

    /**
     * Starts as an empty bean rather than null, so the photo toggle clicks can call its getters
     * before the server reply arrives; the getters' results are null-checked in each of those
     * branches.
     */
    private UserBean user = new UserBean();

    @BindView(click = false, id = R.id.user_tv_name)
    private TextView nameTv;//名字

    @BindView(click = false, id = R.id.user_tv_email)
    private TextView emailTv;//邮箱

    @BindView(click = false, id = R.id.user_tv_sex)
    private Spinner sexSpinner;//性别

    @BindView(click = true, id = R.id.user_tv_birth)
    private TextView birthTv;//生日

    @BindView(click = false, id = R.id.user_tv_state)
    private TextView userState;//状态

    @BindView(id = R.id.user_edit_form)
    private View fv;

    @BindView(click = true, id = R.id.user_tv_idcard)
    private TextView idcardTv;// 身份证号


    @BindView(click = true, id = R.id.show_handid_pic)
    private ImageView handidPicShow; //手持证件图片

    @BindView(click = false, id = R.id.tv_handid_pic)
    private TextView handidPicTv;

    @BindView(click = true, id = R.id.show_id_pic)
    private ImageView idPicShow;//身份证图片

    @BindView(click = false, id = R.id.tv_id_pic)
    private TextView idPicTv;

    @BindView(click = true, id = R.id.show_lic_pic)
    private ImageView licPicShow;//驾照图片

    @BindView(click = false, id = R.id.tv_lic_pic)
    private TextView licPicTv;

    @BindView(click = false, id = R.id.banner_id_pic)
    private View idPicBanner;

    @BindView(click = true, id = R.id.banner_handid_pic)
    private View handidPicBanner;

    @BindView(click = true, id = R.id.banner_lic_pic)
    private View licPicBanner;

    @BindView(click = true, id = R.id.add_id_pic)
    private ImageView idPicAdd; //身份证图片

    @BindView(id = R.id.tip_idpic)
    private TextView tip_IdPic;

    @BindView(click = true, id = R.id.tv_idpic_label)
    private View tv_idpic_label;

    @BindView(click = true, id = R.id.add_handid_pic)
    private ImageView handidPicAdd; //手持身份证图片

    @BindView(id = R.id.tip_handIdPic)
    private TextView tip_handIdPic;

    @BindView(click = true, id = R.id.tv_handid_label)
    private View tv_handid_label;

    @BindView(click = true, id = R.id.add_lic_pic)
    private ImageView licPicAdd; //驾照图片

    @BindView(id = R.id.tip_licPic)
    private TextView tip_licPic;

    @BindView(click = true, id = R.id.tv_licplate_label)
    private View tv_licplate_label;

    @BindView(click = true, id = R.id.add_other_pic)
    private ImageView otherPicAdd; //其他图片

    @BindView(id = R.id.tip_other_pic)
    private TextView tip_otherPic;

    @BindView(click = true, id = R.id.banner_other_pic)
    private View otherPicBanner;

    @BindView(click = true, id = R.id.show_other_pic)
    private ImageView otherPicShow;//其他图片;

    @BindView(click = false, id = R.id.tv_other_pic)
    private TextView otherCardTv;

    @BindView(click = true, id = R.id.tv_otherPic_note)
    private TextView otherPicNoteTv;

    @BindView(click = true, id = R.id.choose_role)
    private ImageView chooseImage;

    @BindView(click = true, id = R.id.tv_user_role)
    private TextView roleTv;

    /**
     * Set only by the role dialog listener; the submit path reads nothing from it.
     */
    private RegisterDialog.ROLE mRole;

    UserPresenter presenter;
    FireEye fireEye;
    AndroidNextInputs inputs;

    /**
     * One loader shared by every remote image shown in setViewData.
     */
    private final KJBitmap kjb = new KJBitmap();

    @Override
    public void setRootView() {
        // The waiting dialog and presenter are created here, before initWidget and initData use
        // them. When no user is logged in, the login screen is started and this activity is
        // finished.
        setContentView(R.layout.act_user_edit);
        _waiting = new WaitingDialog(aty);
        presenter = new UserPresenter(this);
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void initWidget() {
        titleTv.setText(getString(R.string.personal_information));
        backBtn.setTypeface(App.iconfont);

        // Recolours the selected item's view whenever the sex spinner changes, including the
        // programmatic selections below and in setViewData.
        sexSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View v, int position, long id) {
                TextView textView = (TextView) v;
                // The selected-item view can be null before the spinner has been laid out, so the
                // cast result is checked before it is recoloured.
                if (textView != null) // 尚未布局时没有选中项视图
                    textView.setTextColor(getResources().getColor(R.color.text_default_color));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Forces an initial selection of the first item so the listener runs once. setViewData
        // later replaces it with the user's stored sex index.
        sexSpinner.setSelection(0, true);

        // With no key listener the state view accepts no typed input; it only displays the text
        // set in setViewData.
        userState.setKeyListener(null);


        super.initWidget();
    }

    @Override
    public void initData() {
        // Starts the asynchronous fetch of the current user; the reply reaches userResult, which
        // dismisses this waiting dialog. This method runs again after a successful update, so the
        // fetch and the rule set below are built a second time.
        presenter.get();
        _waiting.show();
        inputs = new AndroidNextInputs();
        final InputsAccess access = new InputsAccess(this);
        //姓名
        inputs.add(access.findTextView(R.id.user_tv_name),
                StaticScheme
                        .Required()
                        .msgOnFail(getString(R.string.name_null_hint)),
                ValueScheme.MinLength(2),
                ValueScheme.MaxLength(10));

        //邮箱
        inputs.add(access.findTextView(R.id.user_tv_email),
                StaticScheme
                        .Required()
                        .msgOnFail(getString(R.string.email_null_hint)),
                StaticScheme
                        .Email()
                        .msgOnFail(getString(R.string.input_email_hint)));
        //身份证号
        inputs.add(access.findTextView(R.id.user_tv_idcard),
                StaticScheme
                        .Required()
                        .msgOnFail(getString(R.string.id_number_null_hint)),
                StaticScheme
                        .ChineseIDCard()
                        .msgOnFail(getString(R.string.input_id_number_hint))
        );

        super.initData();
    }

    private void setViewData() {
        // Copies the fetched user into the views. It runs only from userResult after a UserBean
        // arrives, never before that reply.
        if (user != null) {
            nameTv.setText(user.getRealName());
            emailTv.setText(user.getEmail());
            idcardTv.setText(user.getIdcard());
            // The stored sex value is used directly as the spinner position, so it must be a valid
            // index into the spinner's entries.
            sexSpinner.setSelection(user.getSex());
            birthTv.setText(user.getBirthday());

            // A photo counts as missing when its path is null, empty or "#". A missing photo shows
            // the add icon and an upload tip. A present photo shows the unfold icon, which the
            // add_* clicks later swap with the close icon.
            String pic = user.getIdPic();
            if (pic == null || pic.equals("") || pic.equals("#")) {
                idPicAdd.setImageResource(R.drawable.btn_add_pic);
                tip_IdPic.setText(getString(R.string.upload));
            } else {
                idPicAdd.setImageResource(R.drawable.btn_ico_unfold);
            }

            pic = user.getHandidPic();
            if (pic == null || pic.equals("") || pic.equals("#")) {
                handidPicAdd.setImageResource(R.drawable.btn_add_pic);
                tip_handIdPic.setText(getString(R.string.upload));
            } else {
                handidPicAdd.setImageResource(R.drawable.btn_ico_unfold);
            }

            pic = user.getDriverLicensePic();
            if (pic == null || pic.equals("") || pic.equals("#")) {
                licPicAdd.setImageResource(R.drawable.btn_add_pic);
                tip_licPic.setText(getString(R.string.upload));
            } else {
                licPicAdd.setImageResource(R.drawable.btn_ico_unfold);
            }

            pic = user.getOtherPic();
            if (pic == null || pic.equals("") || pic.equals("#")) {
                otherPicAdd.setImageResource(R.drawable.btn_add_pic);
                tip_otherPic.setText(getString(R.string.upload));
            } else {
                otherPicAdd.setImageResource(R.drawable.btn_ico_unfold);
            }

            // Maps state codes 1 to 6 to their message strings. Any other code, including 0, keeps
            // the init_state text; for example, a state of 3 shows check_time.
            String state = getString(R.string.init_state);
            if (user.getState() == 1) {
                state = getString(R.string.effienct_state);
            } else if (user.getState() == 2) {
                state = getString(R.string.money_liability);
            } else if (user.getState() == 3) {
                state = getString(R.string.check_time);
            } else if (user.getState() == 4) {
                state = getString(R.string.pass_failure);
            } else if (user.getState() == 5) {
                state = getString(R.string.invalid);
            } else if (user.getState() == 6) {
                state = getString(R.string.reset_password);
            }
            userState.setText(state);
            //图片问题
            if (!StringUtils.isEmpty(user.getHandidPic())) {
                handidPicTv.setText(user.getHandidPic());
                // The stored path is relative and is appended to a fixed host prefix. The load is
                // sized at 480 by 420, with a drawable shown until it loads or if it fails.
                kjb.display(handidPicShow, "https://www.rental.example" + user.getHandidPic(), 480, 420, R.drawable.handid);
            }
            if (user.getHandidPic() == null || user.getHandidPic().equals("") || user.getHandidPic().equals("#")) {
                handidPicTv.setText("");
            }
            if (!StringUtils.isEmpty(user.getIdPic())) {
                idPicTv.setText(user.getIdPic());
                kjb.display(idPicShow, "https://www.rental.example" + user.getIdPic(), 480, 420, R.drawable.idcard);
            }
            if (user.getIdPic() == null || user.getIdPic().equals("") || user.getIdPic().equals("#")) {
                idPicTv.setText("");
            }
            if (!StringUtils.isEmpty(user.getDriverLicensePic())) {
                licPicTv.setText(user.getDriverLicensePic());
                kjb.display(licPicShow, "https://www.rental.example" + user.getDriverLicensePic(), 480, 420, R.drawable.driver);
            }
            if (user.getDriverLicensePic() == null || user.getDriverLicensePic().equals("") || user.getDriverLicensePic().equals("#")) {
                licPicTv.setText("");
            }

            //头像
            if (!StringUtils.isEmpty(user.getPhoto())) {
                // The avatar is loaded without a size or placeholder. Only a non-empty path
                // replaces the layout's default image.
                kjb.display(mIvHeader, String.format("%s%s", "https://www.rental.example", user.getPhoto()));
            }
            // State 1 locks the real name so it cannot be edited.
            if (user.getState() == 1) {
                nameTv.setEnabled(false);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.menu_back:
                aty.finish();
                break;
            case R.id.user_tv_birth:
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(aty, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            // The picker gives a zero-based month. On the branch taken for SDK
                            // levels above 4, one is added, so picking 5 March 1990 (month 2)
                            // gives "1990-3-5", with no zero padding.
                            float version = Integer.valueOf(Build.VERSION.SDK).intValue();
                            if (version > 4.0) {
                                birthTv.setText(year + "-" + ((monthOfYear + 1)) + "-" + dayOfMonth);
                            } else {
                                birthTv.setText(year + "-" + (monthOfYear) + "-" + dayOfMonth);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.user_btn:
                // Rule failures are reported by the inputs library, and this case then does
                // nothing more. When the rules pass, the three required photo views are checked in
                // a fixed order: ID, hand-held ID, then licence. Only the first missing one is
                // named in the dialog.
                boolean passed = inputs.test();
                if (passed) {
                    String msg = "";
                    if (idPicTv.getText() == null || idPicTv.getText().equals("")) {
                        msg = getString(R.string.input_id_card_picture_hint);
                    } else if (handidPicTv.getText() == null || handidPicTv.getText().equals("")) {
                        msg = getString(R.string.id_card_picture_handled_hint);
                    } else if (licPicTv.getText() == null || licPicTv.getText().equals("")) {
                        msg = getString(R.string.car_license_picture_hint);
                    }
                    if (!msg.equals("")) {
                        final ReadygoDialog readygo = new ReadygoDialog(aty);
                        // An information-only dialog: it has no submit button and its listener
                        // ignores the choice, so the user stays on the form.
                        readygo.setSubmit(false, "");
                        readygo.setCancel(true, getString(R.string.code_dialog_konw));
                        readygo.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {
                            @Override
                            public void OnChoose(boolean choose) {
                            }
                        });
                        readygo.show(msg);
                    } else {
                        final String realname = nameTv.getText().toString();
                        final String email = emailTv.getText().toString();
                        // Sends the spinner's displayed text, not its position, even though
                        // setViewData selected the position from the stored sex value.
                        final String sex = (String) sexSpinner.getSelectedItem();
                        final String birth = birthTv.getText().toString();
                        final String idcard = idcardTv.getText().toString();
                        final String licPic = licPicTv.getText().toString();
                        final String handidPic = handidPicTv.getText().toString();
                        final String idPic = idPicTv.getText().toString();
                        final String otherPic = otherCardTv.getText().toString();

                        // If the ID number and all three required photo paths equal those of the
                        // stored App user, the update is sent at once. Any change, such as a newly
                        // picked licence file path, first needs confirmation through the
                        // submit_sure_check dialog. The other photo and the personal fields take
                        // no part in this comparison.
                        if (idcard.equals(App.user().getIdcard()) && licPic.equals(App.user().getDriverLicensePic())
                                && handidPic.equals(App.user().getHandidPic()) && idPic.equals(App.user().getIdPic())) {
                            _waiting.show();
                            // Disabling the button guards against a second submit while the
                            // request is pending. failure() enables it again; on success the
                            // screen is finished instead.
                            userBtn.setClickable(false);
                            userBtn.setPressed(true);
                            presenter.update(realname, email, sex, birth, idcard, licPic, handidPic, idPic, otherPic);
                        } else {
                            final ReadygoDialog _readygo = new ReadygoDialog(aty);
                            _readygo.setSubmit(true, getString(R.string.dialog_confirm));
                            _readygo.setCancel(true, getString(R.string.dialog_cancle));
                            _readygo.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {
                                @Override
                                public void OnChoose(boolean choose) {
                                    // A cancel choice sends nothing and leaves the button enabled.
                                    if (choose) {
                                        _waiting.show();
                                        userBtn.setClickable(false);
                                        userBtn.setPressed(true);
                                        presenter.update(realname, email, sex, birth, idcard, licPic, handidPic, idPic, otherPic);
                                    }
                                }
                            });
                            _readygo.show(getString(R.string.submit_sure_check));
                        }
                    }
                }
                break;
            case R.id.user_iv_header:
                // Request codes route each picked image in onActivityResult: 111 avatar, 222 ID,
                // 333 hand-held ID, 444 licence, 555 other photo.
                browerImage(111);
                break;
            case R.id.show_id_pic:
                browerImage(222);
                break;
            case R.id.show_handid_pic:
                browerImage(333);
                break;
            case R.id.show_lic_pic:
                browerImage(444);
                break;
            case R.id.show_other_pic:
                browerImage(555);
                break;
            case R.id.tv_idpic_label:
                // The label toggles the banner's visibility every time. The arrow icon is swapped
                // only when a photo exists, because a missing photo keeps its add icon.
                if (idPicBanner.getVisibility() == View.VISIBLE) {
                    idPicBanner.setVisibility(View.GONE);
                    if (user.getIdPic() != null && !user.getIdPic().equals("#") && !user.getIdPic().equals("")) {
                        idPicAdd.setImageResource(R.drawable.btn_ico_unfold);
                    }
                } else {
                    idPicBanner.setVisibility(View.VISIBLE);
                    if (user.getIdPic() != null && !user.getIdPic().equals("#") && !user.getIdPic().equals("")) {
                        idPicAdd.setImageResource(R.drawable.btn_ico_close);
                    }
                }
                break;
            case R.id.add_id_pic:
                // When no photo exists, tapping the icon opens the picker. Otherwise it acts as an
                // expand/collapse toggle for the banner, switching between the unfold and close
                // icons.
                if (user.getIdPic() == null || user.getIdPic().equals("") || user.getIdPic().equals("#")) {
                    browerImage(222);
                } else {
                    if (idPicBanner.getVisibility() == View.VISIBLE) {
                        idPicBanner.setVisibility(View.GONE);
                        idPicAdd.setImageResource(R.drawable.btn_ico_unfold);
                    } else {
                        idPicBanner.setVisibility(View.VISIBLE);
                        idPicAdd.setImageResource(R.drawable.btn_ico_close);
                    }
                }
                break;
            case R.id.tv_handid_label:
                if (handidPicBanner.getVisibility() == View.VISIBLE) {
                    handidPicBanner.setVisibility(View.GONE);
                    if (user.getHandidPic() != null && !user.getHandidPic().equals("#") && !user.getHandidPic().equals("")) {
                        handidPicAdd.setImageResource(R.drawable.btn_ico_unfold);
                    }
                } else {
                    handidPicBanner.setVisibility(View.VISIBLE);
                    if (user.getHandidPic() != null && !user.getHandidPic().equals("#") && !user.getHandidPic().equals("")) {
                        handidPicAdd.setImageResource(R.drawable.btn_ico_close);
                    }
                }
                break;
            case R.id.add_handid_pic:
                if (user.getHandidPic() == null || user.getHandidPic().equals("") || user.getHandidPic().equals("#")) {
                    browerImage(333);
                } else {
                    if (handidPicBanner.getVisibility() == View.VISIBLE) {
                        handidPicBanner.setVisibility(View.GONE);
                        handidPicAdd.setImageResource(R.drawable.btn_ico_unfold);
                    } else {
                        handidPicBanner.setVisibility(View.VISIBLE);
                        handidPicAdd.setImageResource(R.drawable.btn_ico_close);
                    }
                }
                break;
            case R.id.tv_licplate_label:
                if (licPicBanner.getVisibility() == View.VISIBLE) {
                    licPicBanner.setVisibility(View.GONE);
                    if (user.getDriverLicensePic() != null && !user.getDriverLicensePic().equals("#") && !user.getDriverLicensePic().equals("")) {
                        licPicAdd.setImageResource(R.drawable.btn_ico_unfold);
                    }
                } else {
                    licPicBanner.setVisibility(View.VISIBLE);
                    if (user.getDriverLicensePic() != null && !user.getDriverLicensePic().equals("#") && !user.getDriverLicensePic().equals("")) {
                        licPicAdd.setImageResource(R.drawable.btn_ico_close);
                    }
                }
                break;
            case R.id.add_lic_pic:
                if (user.getDriverLicensePic() == null || user.getDriverLicensePic().equals("") || user.getDriverLicensePic().equals("#")) {
                    browerImage(444);
                } else {
                    if (licPicBanner.getVisibility() == View.VISIBLE) {
                        licPicBanner.setVisibility(View.GONE);
                        licPicAdd.setImageResource(R.drawable.btn_ico_unfold);
                    } else {
                        licPicBanner.setVisibility(View.VISIBLE);
                        licPicAdd.setImageResource(R.drawable.btn_ico_close);
                    }

                }
                break;
            case R.id.choose_role:
                // A toast appears before the role dialog opens.
                Toast.makeText(this, "role Choose", Toast.LENGTH_SHORT).show();
                RegisterDialog roleDialog = new RegisterDialog(this);
                roleDialog.SetOnChooseListener(new RegisterDialog.OnChooseListener() {
                    @Override
                    public void OnChoose(RegisterDialog.ROLE role) {
                        // Each role stores itself in mRole and sets fixed label and hint texts.
                        // The Social role clears the hint, meaning no extra document is requested.
                        switch (role) {
                            case Teacher:
                                mRole = RegisterDialog.ROLE.Teacher;
                                roleTv.setText("教师");
                                otherPicNoteTv.setText("上传学校工作证照片");
                                break;
                            case Student:
                                mRole = RegisterDialog.ROLE.Student;
                                roleTv.setText("学生");
                                otherPicNoteTv.setText("上传学生证照片");
                                break;
                            case Staff:
                                mRole = RegisterDialog.ROLE.Staff;
                                roleTv.setText("企业职工");
                                otherPicNoteTv.setText("上传企业工作证照片");
                                break;
                            case Social:
                                mRole = RegisterDialog.ROLE.Social;
                                roleTv.setText("社会人员");
                                otherPicNoteTv.setText("");
                                break;
                            case GongWu:
                                mRole = RegisterDialog.ROLE.GongWu;
                                roleTv.setText("公务员");
                                otherPicNoteTv.setText("上传单位工作证照片");
                                break;
                        }
                    }
                });
                roleDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void userResult(Object result) {
        // Every reply first closes the waiting dialog, whichever type it is.
        _waiting.dismiss();
        if (result instanceof UpdateUserResp) {
            // Re-runs initData, which fetches the user again and rebuilds the input rules, before
            // the update message is shown.
            initData();
            final UpdateUserResp r = (UpdateUserResp) result;
            String textMsg = r.getMessage();
            // The user from the update reply becomes the stored App user. Any later change check
            // on submit compares against these values.
            App.setUser(r.getData().getUser());
            final ReadygoDialog readygo = new ReadygoDialog(aty);
            readygo.setSubmit(false, "");
            readygo.setCancel(true, getString(R.string.code_dialog_konw));
            readygo.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {
                @Override
                public void OnChoose(boolean choose) {
                    // Either button on this dialog closes the edit screen.
                    aty.finish();
                }
            });
            readygo.show(textMsg);
        } else if (result instanceof UserBean) {
            // A fetched user replaces the local bean and the stored App user before the views are
            // filled, so the submit comparison starts from the server's values.
            user = (UserBean) result;
            App.setUser(user);
            setViewData();
        } else if (result instanceof Conf.NET) {
        }
    }

    @Override
    public void failure(Object tag, Object result) {
        // Re-enables the submit button locked during presenter.update, then hands the error to the
        // base class for display.
        userBtn.setClickable(true);
        userBtn.setPressed(false);
        super.failure(tag, result);
    }

    private void browerImage(int reqCode) {
        // Below API 19 a generic get-content chooser is used. From 19 on, a pick intent on the
        // external images collection is used instead; both are limited to image types.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_a_picture)), reqCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_a_picture)), reqCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored, so the earlier preview and path
        // stay as they were.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                // The content URI is turned into a file path, which becomes both the preview
                // source and the value stored in the matching text view.
                String filePath = PictureUtil.getRealFilePath(aty, uri);
                if (222 == requestCode) {//身份证
                    Bitmap idBmp = PictureUtil.getSmallBitmap(filePath);
                    idPicShow.setImageBitmap(idBmp);
                    // Storing the local path here replaces the server path, so on submit the ID
                    // photo no longer equals the stored user's value and confirmation is
                    // requested.
                    idPicTv.setText(filePath);
                } else if (333 == requestCode) {//手持身份证
                    Bitmap handIdBmp = PictureUtil.getSmallBitmap(filePath);
                    handidPicShow.setImageBitmap(handIdBmp);
                    handidPicTv.setText(filePath);
                } else if (444 == requestCode) {//驾照
                    Bitmap licPicBmp = PictureUtil.getSmallBitmap(filePath);
                    licPicShow.setImageBitmap(licPicBmp);
                    licPicTv.setText(filePath);
                } else if (111 == requestCode) {//头像
                    mIvHeader.setImageBitmap(PictureUtil.getSmallBitmap(filePath));
                    // Unlike the document photos, the avatar is uploaded at once through the
                    // presenter rather than on submit.
                    presenter.header(filePath);
                } else if (555 == requestCode) {//其他图片
                    Bitmap otherBitmap = PictureUtil.getSmallBitmap(filePath);
                    otherPicShow.setImageBitmap(otherBitmap);
                    // The other photo's path is sent with the update, but it is not part of the
                    // unchanged-values check on submit.
                    otherCardTv.setText(filePath);
                }
            }

        }
    }
}
