/*
 * Shows one pick-up point's details and the vehicles parked there, and runs a booking chain from a
 * tapped vehicle to an order. Each step sends a request through a presenter and continues in the
 * matching callback: a row tap asks for the user, userResult checks the account and balance and
 * asks for prices, priceResult asks for a start time, timeResult asks for the order, and
 * bookResult opens car control. The chain passes its state through the selection fields
 * (vehicleId, modelId, mealId, num and the display strings). If the balance is short, a top-up
 * payment is started instead of the price request, and its outcome comes back through postResult.
 */
package com.sysavia.readygo.ui.point;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavia.readygo.App;
import com.sysavia.readygo.Conf;
import com.sysavia.readygo.R;
import com.sysavia.readygo.extend.zxing.core.StringUtils;
import com.sysavia.readygo.obj.bean.OrderBean;
import com.sysavia.readygo.obj.bean.PointBean;
import com.sysavia.readygo.obj.bean.PriceBean;
import com.sysavia.readygo.obj.bean.VehicleBean;
import com.sysavia.readygo.obj.resp.StartTimeResp;
import com.sysavia.readygo.presenter.PayPresenter;
import com.sysavia.readygo.presenter.WeixinPayPresenter;
import com.sysavia.readygo.presenter.point.PointPresenter;
import com.sysavia.readygo.presenter.point.VehiclePresenter;
import com.sysavia.readygo.presenter.user.UserPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.LoginActivity;
import com.sysavia.readygo.ui.adapter.VehicleAdapter;
import com.sysavia.readygo.ui.car.CtrlCarActivity;
import com.sysavia.readygo.ui.order.OrderActivity;
import com.sysavia.readygo.ui.user.RechargeActivity;
import com.sysavia.readygo.ui.user.UserEditActivity;
import com.sysavia.readygo.uiinterface.PayIview;
import com.sysavia.readygo.uiinterface.UserIview;
import com.sysavia.readygo.uiinterface.VehicleIview;
import com.sysavia.readygo.util.CostUtils;
import com.sysavia.readygo.util.Helper;
import com.sysavia.readygo.util.Logger;
import com.sysavia.readygo.util.ShareUtil;
import com.sysavia.readygo.util.UMShareUtil;
import com.sysavia.readygo.widget.dialog.ConfirmDialog;
import com.sysavia.readygo.widget.dialog.CtrlDialog;
import com.sysavia.readygo.widget.dialog.PayDialog;
import com.sysavia.readygo.widget.dialog.PriceDialog;
import com.sysavia.readygo.widget.dialog.ReadygoDialog;
import com.sysavia.readygo.widget.dialog.ReletDialog;
import com.sysavia.readygo.widget.dialog.WaitingDialog;
import com.sysavia.readygo.widget.listview.EmptyLayout;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * Implements the three view interfaces so the presenters created in setRootView can deliver their
 * results back to this activity's callbacks.
 */
public class VehiclesActivity extends BaseActivity implements VehicleIview, UserIview, PayIview, Serializable {

    private final static String TAG = VehiclesActivity.class.getSimpleName();

    /**
     * Carries the vehicle-list, price, start-time and order requests; each answer arrives in
     * vehicleResult, priceResult, timeResult or bookResult.
     */
    VehiclePresenter presenter;
    private PointPresenter presenterPoint;

    /**
     * UI元素
     **/
    @BindView(id = R.id.point_scrollview)
    private ScrollView scrollView;
    @BindView(click = true, id = R.id.menu_back)
    private View backBtn;
    @BindView(click = true, id = R.id.point_btn_share)
    private View shareBtn;
    @BindView(id = R.id.point_photo)
    private ImageView photoView;
    @BindView(click = false, id = R.id.header_title)
    private TextView titleTv;
    @BindView(click = false, id = R.id.point_name)
    private TextView nameTv;
    @BindView(click = false, id = R.id.point_address)
    private TextView addressTv;
    @BindView(click = false, id = R.id.point_distance)
    private TextView distanceTv;
    @BindView(click = false, id = R.id.point_time)
    private TextView timeTv;
    @BindView(click = false, id = R.id.point_vehicle_total)
    private TextView vehicleTv;
    @BindView(click = false, id = R.id.point_vehicle_economy)
    private TextView economeyTv;
    @BindView(click = false, id = R.id.point_vehicle_business)
    private TextView businessTv;
    @BindView(click = false, id = R.id.point_vehicle_luxury)
    private TextView luxuryTv;
    @BindView(click = false, id = R.id.point_warming)
    private TextView warmingTv;
    @BindView(click = true, id = R.id.point_btn_collect)
    private View collectBtn;
    @BindView(click = true, id = R.id.point_btn_navigation)
    private View navigationBtn;
    @BindView(id = R.id.point_tips_layout)
    private LinearLayout point_tips_layout;

    @BindView(id = R.id.listview)
    private ListView mListView;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    /**
     * Built over the same list instance as vehicles, so vehicleResult refills that list in place
     * and then notifies the adapter; assigning a new list would leave the adapter showing the old
     * rows.
     */
    private VehicleAdapter adapter;
    private int businessNum;
    private int economeyNum;
    private int luxuryNum;
    /**
     * Holds the positive amount owed, computed in userResult when the balance is negative.
     */
    private double cost = 0;

    /**
     * 车辆列表数据源
     */
    private List<VehicleBean> vehicles = new ArrayList<VehicleBean>();
    ReletDialog _relet = null;

    private PointBean pointBean;
    /**
     * Taken from the tapped row; the price request and ConfirmDialog use it.
     */
    private String modelId;

    /**
     * -1 marks no current selection. These fields are filled as the booking flow advances and
     * reset when confirmation is declined. postType is no choice of the flow: it stays 1.
     */
    private int vehicleId = -1;
    private int mealId = -1;
    private int num = -1;
    private int postType = 1;

    /**
     * Display strings set by the price choice in priceResult and shown by ConfirmDialog in
     * timeResult.
     */
    private String mealPrice;
    private String mealName;
    private String priceHint;
    private String vehicleBrand;
    /**
     * Read from the tapped row and passed as the first value to ConfirmDialog.show.
     */
    private String licPlate;

    private UserPresenter userPresenter;
    private PayPresenter aliPresenter;
    private WeixinPayPresenter presenterWeixin;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_point_vehicle);
        // Expects the point under the extra key "bean"; initWidget dereferences pointBean without
        // a null check.
        Bundle bundle = getIntent().getExtras();
        pointBean = (PointBean) bundle.getSerializable("bean");
        presenter = new VehiclePresenter(this);
        userPresenter = new UserPresenter(this);
        aliPresenter = new PayPresenter(this);
        presenterWeixin = new WeixinPayPresenter(this);
        // 注册U社api
        UMShareUtil.register(this);
    }

    @Override
    protected void onRestart() {
        // The null check lets the reload run only once the list view has been bound; it empties
        // the old rows before asking again.
        if (mListView != null) {
            vehicles.clear();
            refresh();
        }
        super.onRestart();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.point_btn_share:
                if (pointBean != null) {
                    // A null or empty address is replaced by the R.string.empty text in the shared
                    // content.
                    UMShareUtil.setShareContent(pointBean.getName(), pointBean.getAddress() == null || pointBean.getAddress().equals("") ? aty.getString(R.string.empty) : pointBean.getAddress());
                    UMShareUtil.openSharePanel(this);
                }
                break;
            case R.id.point_btn_navigation:
                if(pointBean!=null){
                    guide(pointBean.getLat(), pointBean.getLng(),true);
                }
                break;
            case R.id.menu_back:
                aty.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for a logged-in user whose state is not one of the blocking codes. A
     * logged-out user is sent to LoginActivity and this screen finishes. States 0, 2, 3, 4 and 6
     * each show a dialog and return false. 0 and 4 offer profile editing, 2 offers recharge, and 3
     * and 6 only inform.
     */
    private boolean checkUser() {
        boolean flag = true;
        if (!App.isLogin()) {
            flag = false;
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
        } else {
            ReadygoDialog readygo = new ReadygoDialog(aty);
            String message;
            // Any state other than the five listed cases falls to default and leaves flag true, so
            // the booking continues.
            switch (App.user().getState()) {
                case 0:
                    flag = false;
                    readygo = new ReadygoDialog(aty);
                    readygo.setSubmit(true, aty.getString(R.string.go_now));
                    readygo.setCancel(true, aty.getString(R.string.wait_later));
                    readygo.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {
                        @Override
                        public void OnChoose(boolean choose) {
                            if (choose) {
                                showActivity(aty, UserEditActivity.class);
                            }
                        }
                    });
                    message = aty.getString(R.string.upload_license_id_card);
                    readygo.show(message);
                    break;
                case 3:
                    flag = false;
                    readygo = new ReadygoDialog(aty);
                    readygo.setSubmit(false, "");
                    readygo.setCancel(true, aty.getString(R.string.code_dialog_konw));
                    readygo.show(aty.getString(R.string.identity_check_wait));
                    break;
                case 4:
                    flag = false;
                    readygo = new ReadygoDialog(aty);
                    readygo.setSubmit(true, aty.getString(R.string.go_now));
                    readygo.setCancel(true, aty.getString(R.string.wait_later));
                    readygo.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {

                        @Override
                        public void OnChoose(boolean choose) {
                            if (choose) {
                                showActivity(aty, UserEditActivity.class);
                            }
                        }
                    });
                    message = aty.getString(R.string.upload_license_id_card_again);
                    readygo.show(message);
                    break;
                case 2: // 需缴纳押金
                    flag = false;
                    readygo = new ReadygoDialog(aty);
                    readygo.setSubmit(true, aty.getString(R.string.go_now));
                    readygo.setCancel(true, aty.getString(R.string.code_dialog_konw));
                    readygo.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {

                        @Override
                        public void OnChoose(boolean choose) {
                            if (choose) {
                                showActivity(aty, RechargeActivity.class);
                            }
                        }
                    });
                    message = aty.getString(R.string.recharege_for_liability);
                    readygo.show(message);
                    break;
                case 6: // 重置密码处理中
                    flag = false;
                    readygo = new ReadygoDialog(aty);
                    readygo.setSubmit(false, "");
                    readygo.setCancel(true, aty.getString(R.string.code_dialog_konw));
                    readygo.show(aty.getString(R.string.reset_password_wait));
                    break;
                default:
                    break;
            }
        }
        return flag;
    }

    @Override
    public void initWidget() {
        _waiting = new WaitingDialog(aty);
        // pointBean must be set by setRootView; all the header fields below come from it.
        titleTv.setText(pointBean.getName());
        nameTv.setText(pointBean.getName());
        addressTv.setText(pointBean.getAddress());
        distanceTv.setText(Helper.formatDistance(pointBean.getDistance()));
        timeTv.setText(MessageFormat.format("{0}:{1}-{2}", aty.getString(R.string.poles_worktime), pointBean.getStartTime(), pointBean.getEndTime()));
        String[] levels = pointBean.getLevels().split(",");
        DecimalFormat df = new DecimalFormat();
        String pattern = "00";
        df.applyPattern(pattern);
        // The three level counters show 0 until vehicleResult fills in the real counts.
        economeyTv.setText("0");
        businessTv.setText("0");
        luxuryTv.setText("0");
        // The tips row is hidden when the tips are null or equal the R.string.empty text.
        if (!StringUtils.isNull(pointBean.getTips()) && !pointBean.getTips().equals(aty.getString(R.string.empty))) {
            warmingTv.setText(pointBean.getTips());
        } else {
            point_tips_layout.setVisibility(View.GONE);
        }
        if (!org.kymjs.kjframe.utils.StringUtils.isEmpty(pointBean.getPhoto())) {
            new KJBitmap().display(photoView, "http://www.carshare.example" + pointBean.getPhoto(), new BitmapCallBack() {
                @Override
                public void onFailure(Exception e) {
                    photoView.setVisibility(View.GONE);
                    super.onFailure(e);
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    super.onSuccess(bitmap);
                    // Gives the photo a 16:9 box at full screen width, using integer division; for
                    // example a width of 1080 gives 1080 * 9 / 16 = 607.
                    int w = getWindowManager().getDefaultDisplay().getWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w * 9 / 16);
                    photoView.setLayoutParams(params);
                }
            });
        } else {
            photoView.setVisibility(View.GONE);
        }
        super.initWidget();
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty or error layout puts it back into the loading state and
                // repeats the vehicle request.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });
        mListView.setDivider(getTransparent());
        mListView.setSelector(getTransparent());
        mListView.setOnItemClickListener(itemClickListener);
        adapter = new VehicleAdapter(mListView, aty, vehicles);
        mListView.setAdapter(adapter);
        // First load of the list; onRestart repeats it each time the screen comes back.
        refresh();
    }

    /**
     * 刷新加载
     */
    private void refresh() {
        if (pointBean != null) {
            // Does nothing without a point, so no result callback follows.
            presenter.vehicles(pointBean.getId());
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The row's id, model, brand and plate are read back from TextViews in the row view,
            // not from the bean list; Integer.valueOf throws if the id text is not a whole number.
            String vehicleId = ((TextView) view.findViewById(R.id.item_id)).getText().toString();
            VehiclesActivity.this.vehicleId = Integer.valueOf(vehicleId).intValue();
            modelId = ((TextView) view.findViewById(R.id.item_modelid)).getText().toString();
            vehicleBrand = ((TextView) view.findViewById(R.id.item_brand)).getText().toString();
            licPlate = ((TextView) view.findViewById(R.id.item_lic_plate)).getText().toString();
            // Starts the booking chain; the fresh user data arrives in userResult, which decides
            // whether to go on to pricing.
            userPresenter.get();
        }
    };

    @Override
    public void priceResult(Object result) {
        _waiting.dismiss();
        if (result instanceof PriceBean) {
            final PriceBean priceBean = (PriceBean) result;
            PriceDialog d = new PriceDialog(aty, priceBean);
            Logger.i("meimei", priceBean.getTipDay().toString());
            d.SetOnChooseListener(new PriceDialog.OnChooseListener() {
                @Override
                public void OnChoose(PriceDialog.PRICE choose) {
                    // Each of the four choices sets the meal id, num = 1, a price string with its
                    // unit, a name and a hint. Only the hourly option uses the minute-price unit;
                    // the others append the currency-line text.
                    if (choose == PriceDialog.PRICE.HOUR) {
                        mealId = priceBean.getBaseId();
                        num = 1;
                        mealPrice = priceBean.getBasePrice() + aty.getString(R.string.price_minute_unit);
                        mealName = aty.getString(R.string.charge_way);
                        priceHint = priceBean.getTipHours();
                    } else if (choose == PriceDialog.PRICE.DAY) {
                        mealId = priceBean.getDayId();
                        mealPrice = priceBean.getPriceOfDay() + aty.getString(R.string.yuan_line);
                        num = 1;
                        mealName = aty.getString(R.string.dialog_car_day);
                        priceHint = priceBean.getTipDay();
                    } else if (choose == PriceDialog.PRICE.NIGHT) {
                        mealId = priceBean.getNightId();
                        mealPrice = priceBean.getPriceOfNight() + aty.getString(R.string.yuan_line);
                        num = 1;
                        mealName = aty.getString(R.string.dialog_car_night);
                        priceHint = priceBean.getTipNight();
                    } else if (choose == PriceDialog.PRICE.WEEK) {
                        mealId = priceBean.getWeekId();
                        mealPrice = priceBean.getPriceOfWeek() + aty.getString(R.string.yuan_line);
                        num = 1;
                        mealName = aty.getString(R.string.dialog_car_week);
                        priceHint = priceBean.getTipWeek();
                    } else {
                        // Any other choice, such as closing the dialog, returns before the waiting
                        // dialog or the time request, so the chain stops here.
                        return;
                    }
                    _waiting.show();
                    // The start time for this meal comes back in timeResult.
                    presenter.time(mealId);
                }
            });
            d.show();
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
            _waiting.dismiss();
        } else {
            ViewInject.toast(aty.getString(R.string.code_request_handle_failure));
            _waiting.dismiss();
        }
    }

    @Override
    public void timeResult(Object result) {
        _waiting.dismiss();
        if (result instanceof StartTimeResp) {
            final StartTimeResp st = (StartTimeResp) result;
            // The start time is captured here so the confirm listener orders with the same time
            // the dialog showed.
            final String startTime = st.getData().getStartTime();
            final ConfirmDialog confirm = new ConfirmDialog(aty, mealId, modelId, this, mealName, priceHint);
            confirm.SetOnChooseListener(new ConfirmDialog.OnChooseListener() {
                @Override
                public void OnChoose(boolean choose) {
                    if (choose) {
                        _waiting.show();
                        // The result of placing the order arrives in bookResult.
                        presenter.order(vehicleId, mealId, num, startTime, postType);
                    } else {
                        // Declining clears the selection back to -1, so a stale vehicle or meal
                        // cannot leak into the next booking.
                        vehicleId = -1;
                        mealId = -1;
                        num = -1;
                        postType = 1;
                    }
                }
            });
            confirm.show(licPlate, mealName, mealPrice, startTime, st.getMessage());
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        } else {
            ViewInject.toast(aty.getString(R.string.code_request_handle_failure));
        }
    }

    @Override
    public void vehicleResult(Object result) {
        _waiting.dismiss();
        mEmptyLayout.dismiss();
        // Only an ArrayList is taken as the vehicle list; the cast to List<VehicleBean> is
        // unchecked, so a list of another type would fail later in the loop.
        if (result instanceof ArrayList) {
            vehicles.clear();
            vehicles.addAll((List<VehicleBean>) result);
            // Vehicles are counted afresh by exact level name. A level matching none of the three
            // names adds to no counter.
            economeyNum = 0;
            businessNum = 0;
            luxuryNum = 0;
            for (VehicleBean vehicleBean : vehicles) {
                if (vehicleBean.getLevel().equals("经济型")) {
                    economeyNum++;
                }
                if (vehicleBean.getLevel().equals("商务型")) {
                    businessNum++;
                }
                if (vehicleBean.getLevel().equals("豪华型")) {
                    luxuryNum++;
                }
            }
            economeyTv.setText("" + economeyNum);
            businessTv.setText("" + businessNum);
            luxuryTv.setText("" + luxuryNum);
            // A non-empty list scrolls the page back to the top; an empty one switches the empty
            // layout to NODATA instead.
            if (vehicles.size() > 0) {
                adapter.notifyDataSetChanged();
                scrollView.smoothScrollTo(0, 0);
            } else {
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        } else {
            ViewInject.toast(aty.getString(R.string.code_request_handle_failure));
            mEmptyLayout.setErrorType(1);
        }
    }

    @Override
    public void bookResult(Object result) {
        _waiting.dismiss();
        // A successful order shows CtrlDialog; confirming stores the order through ShareUtil and
        // App before opening the car control screen.
        if (result instanceof OrderBean) {
            final OrderBean orderBean = ((OrderBean) result);
            CtrlDialog ctrlDialog = new CtrlDialog(aty);
            ctrlDialog.SetOnChooseListener(new CtrlDialog.OnChooseListener() {
                @Override
                public void OnChoose(boolean choose) {
                    if (choose) {
                        Bundle extras = new Bundle();
                        ShareUtil.writeOrder(aty, orderBean);
                        App.setOrder(orderBean);
                        showActivity(aty, CtrlCarActivity.class, extras);
                    }
                }
            });
            ctrlDialog.show();
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        }
    }

    @Override
    public void failure(Object tag, Object result) {
        // Only dismisses the waiting dialog; the selection fields keep their values until the next
        // row tap overwrites them.
        _waiting.dismiss();
    }


    @Override
    public void userResult(Object result) {
        _waiting.dismiss();
        // An account that fails checkUser has already been sent to a dialog or to login, so
        // nothing further happens here.
        if (checkUser()) {
            // 判断账号是否结清
            OrderBean order = App.getOrder();
            if (order != null) {
                // 未结束订单存在
                if (order.getState() <= 1) {
                    if (order.getRentType() != 1) {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.code_main_current_order_info), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // 跳转到车辆控制界面
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", order);
                        Intent intent = new Intent(this, CtrlCarActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return;
                    }
                } else if (order.getIsPay() == 0) {
                    Intent intent = aty.getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", order);
                    intent.setClass(aty, OrderActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return;
                }
            }
            // Spendable money is the account cost minus the locked cost and the required deposit.
            // For example 100 - 20 - 150 = -70, which opens the pay dialog with cost 70.
            double balance = App.user().getMyCost() - App.user().getCostOfLock() - App.user().getDepositOfNeed();
            if ((balance < 0)) {
                final PayDialog payDialog = new PayDialog(aty);
                payDialog.SetOnChooseListener(new PayDialog.OnChooseListener() {
                    @Override
                    public void OnChoose(PayDialog.PAY pay, double cost) {
                        _waiting.show();
                        Date d = new Date();
                        // The payment number is the current time in milliseconds, the user id and
                        // a random number from 100 to 999, joined by dashes.
                        String or_no = "" + d.getTime() + "-" + App.user().getId() + "-" + (new Random().nextInt(900) + 100);
                        if (pay == PayDialog.PAY.WEIXIN) {
                            presenterWeixin.execute(CostUtils.setFloatScale(cost), or_no);
                        } else if (pay == PayDialog.PAY.ALIPAY) {
                            aliPresenter.execute(CostUtils.setFloatScale(cost), or_no);
                        }
                    }
                });
                // Deposit tips are appended in parentheses only when they are non-null and
                // non-empty.
                String depositTips = "";
                if (App.user().getDepositTips() != null && !App.user().getDepositTips().equals("")) {
                    depositTips = String.format("(%s)", App.user().getDepositTips());
                }
                cost = CostUtils.setScale(balance * -1);
                // The three figures are deposit needed plus the lock-break amount, the lock-break
                // amount alone, and account cost minus locked cost, each formatted to two
                // decimals.
                payDialog.payOther("" + cost,
                        String.format( aty.getString(R.string.instruction_information) + ":%.2f" +aty.getString(R.string.yuan)+ "，" +
                                aty.getString(R.string.instruction_information_second)+ ":%.2f"+aty.getString(R.string.yuan)+"，" +
                                aty.getString(R.string.instruction_information_third)+ ":%.2f"+aty.getString(R.string.yuan) + " %s",
                                (App.user().getDepositOfNeed() + App.user().getLockOfBreak()),
                                App.user().getLockOfBreak(), (App.user().getMyCost() - App.user().getCostOfLock()), depositTips));
            } else{
                _waiting.show();
                // Enough balance goes straight to the price request; its answer arrives in
                // priceResult.
                presenter.price(modelId);
            }
        }
    }

    @Override
    public void postResult(Object tag, Object result) {
        _waiting.dismiss();
        // When App.payState is 2, it is reset to 0 first and the method re-enters once with
        // Conf.NET.SUCCESS. The reset is what keeps the re-entry from recursing again.
        if (App.payState == 2) {
            App.payState = 0;
            postResult(null, Conf.NET.SUCCESS);
        } else if (result instanceof String) {
            ViewInject.toast((String) result);
        }
        // The pay state is cleared on every path, so a later callback does not see a leftover
        // value.
        App.payState = 0;
    }

}
