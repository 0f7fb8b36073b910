/*
 * Requests the user's wallet under the single key W. When done sees that key, it hands only the
 * wallet object from the WalletResp reply to the WalletIview; any other key is reported as a
 * failure.
 */
package com.sysavia.readygo.presenter.user;

import com.sysavia.readygo.obj.resp.WalletResp;
import com.sysavia.readygo.presenter.BasePresenter;
import com.sysavia.readygo.uiinterface.WalletIview;

import org.kymjs.kjframe.http.HttpParams;

public class WalletPresenter extends BasePresenter {
    private enum WALLET {
        W
    }

    private WalletIview v;

    public WalletPresenter(WalletIview v) {
        this.v = v;
    }

    public void wallet() {
        HttpParams params = new HttpParams();
        params.put("alt", "");
        super.post(WALLET.W, params, "https://www.rental.example/appV2/myWallet.html", WalletResp.class);
    }


    @Override
    protected void done(Object key, Object result) {
        if (key == WALLET.W) {
            // This cast holds because wallet is the only method posting with W, and it asks for
            // WalletResp.
            WalletResp r = (WalletResp) result;
            v.walletResult(r.getData().getWallet());
        } else {
            v.failure(key, result);
        }
    }

    @Override
    protected void failure(Object key, Object result) {
        v.failure(key, result);
    }

    @Override
    protected void logout(Object result) {
        v.logout(result);
    }

    @Override
    protected void wait(Object result) {
        v.wait(result);
    }


}
