/*
 * Lists coupons, redeems a coupon by id and gives a coupon to a mobile number, sending each result
 * to PostIview.postResult. coupons and orderCoupons both use tag LIST, so done unwraps either list
 * the same way. Other replies are handled per tag, and failure, logout and wait go to the view.
 */
package com.sysavia.readygo.presenter.user;

import com.sysavia.readygo.Conf;
import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.obj.resp.CouponResp;
import com.sysavia.readygo.obj.resp.CouponsResp;
import com.sysavia.readygo.presenter.BasePresenter;
import com.sysavia.readygo.uiinterface.PostIview;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class CouponPresenter extends BasePresenter {

    private PostIview view;

    public CouponPresenter(PostIview view) {
        this.view = view;
    }

    public void donate(String couponId, String mobile) {
        HttpParams params = new HttpParams();
        params.put("couponId", couponId);
        params.put("mobile", mobile);
        // Uses the same endpoint as coupon; only the mobile field and the DONATE tag set it apart,
        // and it expects just a BaseResp.
        super.post(COUPON.DONATE, params, "https://www.carshare.example/appV2/getCoupon.html", BaseResp.class);
    }

    public void coupon(String couponId) {
        HttpParams params = new HttpParams();
        params.put("couponId", couponId);
        super.post(COUPON.EXCHANGE, params, "https://www.carshare.example/appV2/getCoupon.html", CouponResp.class);
    }

    public void coupons() {
        HttpParams params = new HttpParams();
        params.put("alt", "");
        super.post(COUPON.LIST, params, "https://www.carshare.example/appV2/myCoupon.html", CouponsResp.class);
    }

    public void orderCoupons(int orderId) {
        HttpParams params = new HttpParams();
        params.put("orderId", orderId);
        super.post(COUPON.LIST, params, "https://www.carshare.example/appV2/myCouponByOrder.html", CouponsResp.class);

    }


    @Override
    protected void done(Object tag, Object body) {
        if (tag == COUPON.LIST) {
            CouponsResp resp = (CouponsResp) body;
            view.postResult(resp.getData().getCoupons());
        } else if (tag == COUPON.DONATE) {
            // The reply body is dropped and Conf.NET.SUCCESS is passed instead.
            view.postResult(Conf.NET.SUCCESS);
        } else if (tag == COUPON.EXCHANGE) {
            CouponResp resp = (CouponResp) body;
            // The server's message is shown as a toast before the coupon reaches the view.
            ViewInject.toast(resp.getMessage());
            view.postResult(resp.getData().getCoupon());
        } else {
            view.failure(tag, body);
        }
    }

    @Override
    protected void failure(Object tag, Object body) {
        view.failure(tag, body);
    }

    @Override
    protected void logout(Object body) {
        view.logout(body);
    }

    @Override
    protected void wait(Object body) {
        view.wait(body);
    }

    private enum COUPON {
        DONATE,
        EXCHANGE,
        LIST
    }
}
