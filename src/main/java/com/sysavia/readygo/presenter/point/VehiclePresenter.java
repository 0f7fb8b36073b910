/*
 * Requests vehicles, prices, rental start times, orders and renewal details. Each post carries a
 * VEHICLE constant so that the single done callback can tell replies apart. done compares the tag
 * by identity: it unwraps typed responses for V, P and B, passes the raw body for T and R, and
 * sends an unknown tag to failure. failure, logout and wait go to the VehicleIview unchanged.
 */
package com.sysavia.readygo.presenter.point;

import com.sysavia.readygo.obj.resp.OrderResp;
import com.sysavia.readygo.obj.resp.PriceResp;
import com.sysavia.readygo.obj.resp.ReletResp;
import com.sysavia.readygo.obj.resp.StartTimeResp;
import com.sysavia.readygo.obj.resp.VehiclesResp;
import com.sysavia.readygo.presenter.BasePresenter;
import com.sysavia.readygo.uiinterface.VehicleIview;

import org.kymjs.kjframe.http.HttpParams;

public class VehiclePresenter extends BasePresenter {
    private VehicleIview view;

    public VehiclePresenter(VehicleIview view) {
        this.view = view;
    }

    public void vehicles(int pointId) {
        HttpParams params = new HttpParams();
        params.put("pointId", pointId);
        super.post(VEHICLE.V, params, "https://www.carshare.example/appV2/vehiclesByPoint.html", VehiclesResp.class);
    }

    /**
     * now searches by position rather than by point but shares tag V, so its result reaches
     * vehicleResult just as vehicles does.
     */
    public void now(double lng, double lat) {
        HttpParams params = new HttpParams();
        params.put("lng", "" + lng);
        params.put("lat", "" + lat);
        super.post(VEHICLE.V, params, "https://www.carshare.example/appV2/useVehNow.html", VehiclesResp.class);
    }

    public void price(String modelId) {
        HttpParams params = new HttpParams();
        params.put("modelId", modelId);
        super.post(VEHICLE.P, params, "https://www.carshare.example/appV2/getPriceByModel.html", PriceResp.class);
    }

    public void time(int mealId) {
        HttpParams params = new HttpParams();
        params.put("mealId", mealId);
        super.post(VEHICLE.T, params, "https://www.carshare.example/appV2/getMealInfo.html", StartTimeResp.class);
    }

    /**
     * startTime is sent exactly as given; its format is not checked here.
     */
    public void order(int vehicleId, int mealId, int num, String startTime, int postType) {
        HttpParams params = new HttpParams();
        params.put("vehicleId", vehicleId);
        params.put("mealId", mealId);
        params.put("num", num);
        params.put("startTime", startTime);
        params.put("postType", postType);
        // Tag B is shared with relet, so a confirmed order and a renewal both arrive at
        // bookResult.
        super.post(VEHICLE.B, params, "https://www.carshare.example/appV2/confirmOrder.html", OrderResp.class);
    }

    public void relet(int orderId, int mealId, int num) {

        HttpParams params = new HttpParams();
        params.put("orderId", orderId);
        params.put("mealId", mealId);
        params.put("num", num);
        super.post(VEHICLE.B, params, "https://www.carshare.example/appV2/relet.html", OrderResp.class);
    }

    public void reletDetail(int orderId, int mealId, int num) {
        HttpParams params = new HttpParams();
        params.put("orderId", orderId);
        params.put("mealId", mealId);
        params.put("num", num);
        // Unlike relet, this expects a ReletResp under tag R, and done passes that whole body to
        // bookResult without unwrapping it.
        super.post(VEHICLE.R, params, "https://www.carshare.example/appV2/getReletInfo.html", ReletResp.class);
    }


    @Override
    protected void done(Object tag, Object body) {
        // Identity comparison is enough because each enum constant is a single instance.
        if (tag == VEHICLE.V) {
            VehiclesResp resp = (VehiclesResp) body;
            view.vehicleResult(resp.getData().getVehicles());
        } else if (tag == VEHICLE.P) {
            PriceResp resp = (PriceResp) body;
            view.priceResult(resp.getData().getPrice());
        } else if (tag == VEHICLE.T) {
            // The StartTimeResp is handed over whole, so the view must cast it itself.
            view.timeResult(body);
        } else if (tag == VEHICLE.B) {
            OrderResp resp = (OrderResp) body;
            view.bookResult(resp.getData().getOrder());
        } else if (tag == VEHICLE.R) {
            view.bookResult(body);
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

    /**
     * V tags both vehicle-list requests, P the price request, T the start-time request, B order
     * and relet, and R the renewal-detail request.
     */
    public enum VEHICLE {
        V,
        P,
        T,
        B,
        R
    }
}
