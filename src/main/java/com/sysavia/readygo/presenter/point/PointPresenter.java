/*
 * Loads service points near a position, saves each returned point in the local KJDB database and
 * then passes the list to the PointIview. The constructor takes an Activity that must also
 * implement PointIview: it is cast to that type, and the same Activity opens the database. Both
 * request methods post to the same endpoint with a null tag, so done treats every successful reply
 * as a points response.
 */
package com.sysavia.readygo.presenter.point;

import android.app.Activity;
import android.os.Handler;

import com.sysavia.readygo.App;
import com.sysavia.readygo.obj.bean.PointBean;
import com.sysavia.readygo.obj.resp.PointsResp;
import com.sysavia.readygo.presenter.BasePresenter;
import com.sysavia.readygo.uiinterface.PointIview;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.http.HttpParams;

public class PointPresenter extends BasePresenter {
    Handler updateHandler = new Handler();
    /**
     * When posted to updateHandler, runnable reloads points at the shared position held in
     * App.g_lng and App.g_lat.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            points(App.g_lng, App.g_lat);
        }
    };
    private KJDB kjdb;
    private PointIview view;

    public PointPresenter(Activity aty) {
        kjdb = KJDB.create(aty);
        // The cast throws ClassCastException if aty does not implement PointIview.
        view = (PointIview) aty;
    }

    public void points(double lng, double lat) {
        HttpParams params = new HttpParams();
        // Coordinates are sent as decimal strings, so lng 116.4 goes out as "116.4".
        params.put("lng", lng + "");
        params.put("lat", lat + "");
        super.post(null, params, "https://www.carshare.example/appV2/pointsByPos.html", PointsResp.class);
    }

    public void cities(double lng, double lat, String city) {
        HttpParams params = new HttpParams();
        params.put("lng", lng + "");
        params.put("lat", lat + "");
        params.put("city", city);
        super.post(null, params, "https://www.carshare.example/appV2/pointsByPos.html", PointsResp.class);
    }

    @Override
    protected void done(Object tag, Object body) {
        PointsResp resp = (PointsResp) body;
        // Points are saved before the view is told, so the database already holds them by the time
        // pointResult runs.
        for (PointBean b : resp.getData().getPoints()) {
            kjdb.save(b);
        }
        view.pointResult(resp.getData().getPoints());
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

}
