/*
 * Loads the user's withdrawal records, trade history and trade accounts, and submits withdrawal
 * requests. Every result goes to one PostIview.postResult. Each request carries a private CASH
 * tag, which done uses to decide which list to unwrap from the typed response; the withdrawal
 * reply is passed whole.
 */
package com.sysavia.readygo.presenter.user;

import com.sysavia.readygo.obj.resp.CashResp;
import com.sysavia.readygo.obj.resp.EncashmentResp;
import com.sysavia.readygo.obj.resp.TradeAccountsResp;
import com.sysavia.readygo.obj.resp.TradesResp;
import com.sysavia.readygo.presenter.BasePresenter;
import com.sysavia.readygo.uiinterface.PostIview;

import org.kymjs.kjframe.http.HttpParams;

public class CashPresenter extends BasePresenter {
    private PostIview view;

    public CashPresenter(PostIview view) {
        this.view = view;
    }

    public void cash() {
        HttpParams params = new HttpParams();
        // alt is sent as an empty string; the listing requests here send no other field.
        params.put("alt", "");
        super.post(CASH.CASH_INFO, params, "https://www.carshare.example/appV2/myGetMoneys.html", CashResp.class);
    }

    public void getmoney(int type, String superPwd, String accountNo, double cost) {
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("superPwd", superPwd);
        params.put("accountNo", accountNo);
        // cost is sent as its decimal string, so 50 becomes "50.0", not "50".
        params.put("cost", cost + "");
        super.post(CASH.GET_MONEY, params, "https://www.carshare.example/appV2/iWantGetMoney.html", EncashmentResp.class);
    }

    public void trades() {
        HttpParams params = new HttpParams();
        params.put("alt", "");
        super.post(CASH.TRADES, params, "https://www.carshare.example/appV2/myTrades.html", TradesResp.class);
    }

    public void accounts() {
        HttpParams params = new HttpParams();
        params.put("alt", "");
        super.post(CASH.ACCOUNTS, params, "https://www.carshare.example/appV2/myTraceAccounts.html", TradeAccountsResp.class);
    }

    @Override
    protected void done(Object tag, Object body) {
        // All branches call the same postResult, so the view has to know which request it made in
        // order to read the result's type.
        if (tag == CASH.CASH_INFO) {
            CashResp resp = (CashResp) body;
            view.postResult(resp.getData().getCashes());
        } else if (tag == CASH.TRADES) {
            TradesResp resp = (TradesResp) body;
            view.postResult(resp.getData().getTrades());
        } else if (tag == CASH.GET_MONEY) {
            view.postResult(body);
        } else if (tag == CASH.ACCOUNTS) {
            TradeAccountsResp resp = (TradeAccountsResp) body;
            view.postResult(resp.getData().getAccounts());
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
     * Being private, only this class can tag requests with these values.
     */
    private enum CASH {
        CASH_INFO,
        GET_MONEY,
        TRADES,
        ACCOUNTS
    }
}
