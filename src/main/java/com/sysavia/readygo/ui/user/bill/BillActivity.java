/*
 * Collects and submits a request for one invoice, either for an amount the user types (type 0) or
 * for trips passed in by id at a fixed cost (any other type). setRootView reads the intent extras
 * and creates the presenter. initWidget fills the form from the passed InVoiceBean and wires the
 * personal/company radio group. widgetClick checks every field in a fixed order before it calls
 * the presenter, which answers through postResult or failure. The fields isCompanyBillType and
 * tripCost carry state from setup to submit.
 */
package com.sysavia.readygo.ui.user.bill;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.InVoiceBean;
import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.presenter.user.bill.BillPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.LoginActivity;
import com.sysavia.readygo.uiinterface.PostIview;
import com.sysavia.readygo.util.CostUtils;
import com.sysavia.readygo.util.Logger;
import com.sysavia.readygo.widget.dialog.AreaDialog;
import com.sysavia.readygo.widget.dialog.ReadygoDialog;
import com.sysavia.readygo.widget.dialog.WaitingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 发票面值界面
 */
public class BillActivity extends BaseActivity implements PostIview {
    private static final String TAG = BillActivity.class.getSimpleName();

    @BindView(id = R.id.menu_back, click = true)
    private View backBtn;

    @BindView(id = R.id.header_title, click = false)
    private TextView titleTv;

    @BindView(id = R.id.bill_tv_cost, click = false)
    private TextView costTv;

    @BindView(id = R.id.bill_tv_title, click = false)
    private TextView nameTv;

    @BindView(id = R.id.bill_tv_phone, click = false)
    private TextView phoneTv;

    @BindView(id = R.id.bill_tv_area, click = false)
    private TextView areaTv;

    @BindView(id = R.id.bill_btn_area, click = true)
    private TextView areaBtn;

    @BindView(id = R.id.bill_tv_recevier, click = false)
    private TextView recevierTv;

    @BindView(id = R.id.bill_tv_address, click = false)
    private TextView addressTv;

    @BindView(id = R.id.bill_btn, click = true)
    private View billBtn;

    @BindView(id = R.id.rb_personal_bill, click = true)
    private RadioButton rbPersonalBill;

    @BindView(id = R.id.rb_company_bill, click = true)
    private RadioButton rbCompanyBill;//是否开企业发票

    @BindView(id = R.id.ll_company_type, click = false)
    LinearLayout llCompanyType;//企业发票信息区域

    @BindView(id = R.id.et_taxpayer_number, click = false)
    EditText etTaxpayerNumber;//纳税人识别号

    @BindView(id = R.id.et_company_address_and_phone, click = false)
    EditText etCompanyAddressAndPhone;//公司地址和电话

    @BindView(id = R.id.et_company_username, click = false)
    EditText etCompanyUsername;//公司开户行账号

    /**
     * Invoice data from the caller: its idle cost is the upper limit for any invoice amount, and
     * its contact fields prefill the form. initWidget reads it without a null check, so callers
     * must pass it.
     */
    private InVoiceBean bean;

    BillPresenter presenter;

    /**
     * 0 means an amount invoice with an editable cost; any other value is handled as a trip
     * invoice, and the value 1 also requires tripids at submit.
     */
    private int type;

    /**
     * True while the company radio button is chosen; initWidget sets it from the bean and the
     * radio group listener keeps it in step. It decides whether the company fields are checked and
     * whether 1 or 0 is sent as the bill type.
     */
    private boolean isCompanyBillType;

    /**
     * Defaults to true when the extra is absent; it switches the address field between an email
     * address, checked by a regex, and a postal address of at most 40 characters.
     */
    private boolean isElectronicInvoice;

    /**
     * Trip ids from the extra "tripIds"; here they are only checked for emptiness and passed on to
     * the presenter.
     */
    private String tripids;

    /**
     * Starts as the passed trip cost; for an amount invoice it is overwritten at submit with the
     * typed amount, so it holds the amount that is checked and sent.
     */
    private double tripCost;

    @BindView(id = R.id.rp_bill_type, click = true)
    private RadioGroup rpBillType;

    @BindView(id = R.id.tv_address_or_email, click = false)
    private TextView tvAddressOrEmail;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_user_bill);
        // The extras are read here so initWidget can fill the form; type defaults to 0 and
        // tripCost to 0.0 when they are missing.
        bean = (InVoiceBean) aty.getIntent().getSerializableExtra("bean");
        type = getIntent().getIntExtra("type", 0);
        isElectronicInvoice = getIntent().getBooleanExtra("isElectronicInvoice", true);
        tripids = getIntent().getStringExtra("tripIds");
        tripCost = getIntent().getDoubleExtra("tripCost", 0.0);
        // Rounded through CostUtils before it is shown, so the trip amount shown and sent is the
        // rounded value.
        tripCost = CostUtils.setScale(tripCost);
        presenter = new BillPresenter(this);
        // Without a login the user is sent to the login screen and this screen finishes.
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void initWidget() {
        _waiting = new WaitingDialog(aty);

        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // 金额发票
            if (type == 0) {
                titleTv.setText(aty.getString(R.string.bill_moneyinvoice));
                // The idle cost is shown as the starting amount and repeated in the hint as the
                // limit, so the user can only lower it to pass the check at submit.
                costTv.setText(bean.getIdleCost() + "");
                costTv.setHint(aty.getString(R.string.receipt_limit) + bean.getIdleCost()
                        + aty.getString(R.string.yuan));
            }
            // 行程发票：金额为传入的行程金额，不可输入
            else {
                titleTv.setText(aty.getString(R.string.bill_distanceinvoice));
                costTv.setText(tripCost + "");
                costTv.setEnabled(false);
            }

            phoneTv.setText(bean.getPhone());
            addressTv.setText(bean.getAddress());
            recevierTv.setText(bean.getReceiver());
            areaTv.setText(bean.getArea());
            nameTv.setText(bean.getTitle());
            phoneTv.setText(bean.getPhone());
            // 个人、企业信息显示
            if (bean.getBillType() == 0) {
                rbPersonalBill.setChecked(true);
                etCompanyAddressAndPhone.setText(bean != null ? bean.getCompanyInfo() : "");
                etCompanyUsername.setText(bean != null ? bean.getCompanyAccInfo() : "");
                etTaxpayerNumber.setText(bean != null ? bean.getTaxpayerNo() : "");
            } else {
                rbCompanyBill.setChecked(true);
                // 监听器尚未设置，需同步企业发票状态
                isCompanyBillType = true;
                llCompanyType.setVisibility(View.VISIBLE);
                etCompanyAddressAndPhone.setText(bean != null ? bean.getCompanyInfo() : "");
                etCompanyUsername.setText(bean != null ? bean.getCompanyAccInfo() : "");
                etTaxpayerNumber.setText(bean != null ? bean.getTaxpayerNo() : "");
            }
            //区分接收邮箱与详细地址
            if (isElectronicInvoice) {
                tvAddressOrEmail.setText("接收邮箱");
                addressTv.setHint("请输入电子邮箱");
                // A stored address that does not fit the chosen mode is cleared: without an '@' it
                // is not kept as an email here, and with one it is not kept as a postal address
                // below.
                if (null != bean.getAddress()) {
                    if (!bean.getAddress().contains("@")) {
                        addressTv.setText("");
                    }
                }
            } else {
                tvAddressOrEmail.setText("详细地址");
                addressTv.setHint("请输入详细地址");

                if (null != bean.getAddress()) {
                    if (bean.getAddress().contains("@")) {
                        addressTv.setText("");
                    }
                }
            }
            rpBillType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The choice is made by the button's label, so the comparison below only works
                    // while the company button's text is exactly "企业发票".
                    group.check(checkedId);
                    RadioButton radioButton = (RadioButton) findViewById(checkedId);
                    String billType = radioButton.getText().toString();
                    if (billType.equals("企业发票")) {
                        llCompanyType.setVisibility(View.VISIBLE);
                        isCompanyBillType = true;
                    } else {
                        llCompanyType.setVisibility(View.GONE);
                        isCompanyBillType = false;
                    }
                }
            });
            Logger.i(TAG, "log");

            super.initWidget();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.bill_btn_area:
                // The dialog writes the chosen region straight into the area field; nothing else
                // is kept.
                AreaDialog dialog = new AreaDialog(aty);
                dialog.SetOnChooseListener(new AreaDialog.OnChooseListener() {

                    @Override
                    public void OnChoose(String address) {
                        areaTv.setText(address);
                    }
                });
                dialog.show();
                break;
            case R.id.bill_btn:
                String costStr = costTv.getText().toString();
                String title = nameTv.getText().toString();
                String phone = phoneTv.getText().toString();
                String area = areaTv.getText().toString();
                String recevier = recevierTv.getText().toString();
                String address = addressTv.getText().toString();
                String companyAddrAndPhone = etCompanyAddressAndPhone.getText().toString();
                String companyUsername = etCompanyUsername.getText().toString();
                String taxpayerNumber = etTaxpayerNumber.getText().toString();
                // The checks run in order and only the first failing one shows a toast, so each
                // submit reports one problem. The length limits are 64 characters for the title,
                // 15 for the phone, 40 for the region and 16 for the receiver.
                if (StringUtils.isEmpty(costStr)) {
                    ViewInject.toast(aty.getString(R.string.input_money));
                } else if (StringUtils.isEmpty(title)) {
                    ViewInject.toast(aty.getString(R.string.bill_inputheader));
                } else if (title.length() > 64) {
                    ViewInject.toast("发票抬头应在64位之内");
                } else if (StringUtils.isEmpty(phone)) {
                    ViewInject.toast(aty.getString(R.string.bill_inputaddresseenumber));
                } else if (phone.length() > 15) {
                    ViewInject.toast("电话长度应在15位之内");
                } else if (StringUtils.isEmpty(area)) {
                    ViewInject.toast(aty.getString(R.string.bill_chooseregion));
                } else if (area.length() > 40) {
                    ViewInject.toast("区域长度应在40位之内");
                } else if (StringUtils.isEmpty(recevier)) {
                    ViewInject.toast(aty.getString(R.string.bill_inputaddressee));
                } else if (recevier.length() > 16) {
                    ViewInject.toast("收件人姓名应在16位之内");
                } else if (StringUtils.isEmpty(address)) {

                    if (isElectronicInvoice) {
                        ViewInject.toast("请输入接收邮箱");
                    } else {
                        ViewInject.toast(aty.getString(R.string.bill_inputdetailedaddress));
                    }

                } else {
                    // 电子邮箱格式校验
                    String pattern = "^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                    Pattern regex = Pattern.compile(pattern);
                    Matcher matcher = regex.matcher(address);
                    if (isElectronicInvoice && !matcher.matches()) {
                        Toast.makeText(this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
                        // Each break below leaves the switch, so nothing is sent and the button
                        // stays enabled.
                        break;
                    }

                    if (!isElectronicInvoice && address.length() > 40) {
                        ViewInject.toast("地址长度应在40位之内");
                        break;
                    }

                    // 行程发票需先选择行程
                    if (1 == type && StringUtils.isEmpty(tripids)) {
                        ViewInject.toast(aty.getString(R.string.choose_trip));
                        break;
                    }

                    if (type == 0) {
                        //金额发票
                        // Text that is no number, such as a lone point, counts as 0 and meets
                        // the check below.
                        try {
                            tripCost = Double.valueOf(costStr);
                        } catch (NumberFormatException e) {
                            tripCost = 0;
                        }
                        if (tripCost <= 0) {
                            ViewInject.toast(aty.getString(R.string.receipt_hint));
                            break;
                        }
                    }
                    // The amount may not exceed the idle cost for either type: with an idle cost
                    // of 100, a typed 150 shows the limit toast, while 100 passes.
                    if (bean.getIdleCost() < tripCost) {
                        ViewInject.toast(aty.getString(R.string.receipt_limit) + bean.getIdleCost()
                                + aty.getString(R.string.yuan));
                    } else {
                        // For a company invoice all three company fields must be non-empty and
                        // each at most 128 characters; the first empty one is the one reported.
                        if (isCompanyBillType) {
                            if (StringUtils.isEmpty(taxpayerNumber)) {
                                ViewInject.toast("请输入纳税人识别号");
                                break;
                            } else if (StringUtils.isEmpty(companyAddrAndPhone)) {
                                ViewInject.toast("请输入公司电话和地址");
                                break;
                            } else if (StringUtils.isEmpty(companyUsername)) {
                                ViewInject.toast("请输入公司开户行账号");
                                break;
                            } else if (companyAddrAndPhone.length() > 128 || companyUsername.length() > 128
                                    || taxpayerNumber.length() > 128) {
                                ViewInject.toast("纳税人识别号、公司开户行账号、纳税人识别号应在128位之内");
                                break;
                            }
                            // The 1 after the address marks a company invoice. The personal call
                            // below sends 0 but still passes whatever the company fields hold.
                            presenter.invoice(
                                    type,
                                    tripids,
                                    tripCost,
                                    title,
                                    phone,
                                    area,
                                    recevier,
                                    address,
                                    1,
                                    taxpayerNumber,
                                    companyAddrAndPhone,
                                    companyUsername);
                        } else {
                            presenter.invoice(
                                    type,
                                    tripids,
                                    tripCost,
                                    title,
                                    phone,
                                    area,
                                    recevier,
                                    address,
                                    0,
                                    taxpayerNumber,
                                    companyAddrAndPhone,
                                    companyUsername);
                        }
                        // The button is disabled while the request runs, to block a second submit.
                        // Only failure turns it back on; postResult leaves it off.
                        _waiting.show();
                        billBtn.setClickable(false);
                        billBtn.setPressed(true);
                    }
                }
                break;
            case R.id.menu_back:
                aty.finish();
                break;
        }
    }

    /**
     * Returns whether the whole string is 11 characters: a three-character prefix followed by
     * eight digits. The prefix is 13 plus a digit, 15 plus any character except 4, 18 plus a
     * digit, 170 to 178, 145 or 147.
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        String regExp =
                "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    @Override
    public void postResult(Object data) {
        // Only a BaseResp shows the dialog. It has only a dismiss button, and any choice closes
        // this screen; the waiting dialog is dismissed for every result.
        if (data instanceof BaseResp) {
            BaseResp result = (BaseResp) data;
            ReadygoDialog readygo = new ReadygoDialog(aty);
            readygo.setSubmit(false, "");
            readygo.setCancel(true, aty.getString(R.string.code_dialog_konw));
            readygo.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {

                @Override
                public void OnChoose(boolean ok) {
                    aty.finish();
                }
            });
            readygo.show(result.getMessage());
        }

        _waiting.dismiss();
    }

    @Override
    public void failure(Object action, Object errorInfo) {
        // Re-enables submission so the user can correct the form and send it again after a failed
        // request, then lets the base class report the error.
        _waiting.dismiss();
        billBtn.setClickable(true);
        billBtn.setPressed(false);
        super.failure(action, errorInfo);
    }

}
