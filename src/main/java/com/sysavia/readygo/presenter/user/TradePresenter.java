/*
 * Loads the user's trade records with a single request and passes the list to
 * PostIview.postResult. failure, logout and wait go to the view unchanged. The only tag, RECHARGE,
 * is what done checks before casting the body to TradesResp.
 */
package com.sysavia.readygo.presenter.user;

import com.sysavia.readygo.obj.resp.TradesResp;
import com.sysavia.readygo.presenter.BasePresenter;
import com.sysavia.readygo.uiinterface.PostIview;

import org.kymjs.kjframe.http.HttpParams;

public class TradePresenter extends BasePresenter {

    private PostIview view;

    public TradePresenter(PostIview view) {
        this.view = view;
    }

    public void recharges() {
        HttpParams params = new HttpParams();
        // alt is sent empty, as in the other listing requests.
        params.put("alt", "");
        super.post(TRADE.RECHARGE, params, "https://www.carshare.example/appV2/myTrades.html", TradesResp.class);
    }

    @Override
    protected void done(Object tag, Object body) {
        if (tag == TRADE.RECHARGE) {
            TradesResp resp = (TradesResp) body;
            view.postResult(resp.getData().getTrades());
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

    private enum TRADE {
        RECHARGE
    }
}
