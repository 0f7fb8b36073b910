/*
 * Sends the bill requests: trips by page, the invoice request, the invoice list and the invoice
 * form. Each parsed reply goes to a PostIview through one postResult callback. Every request is
 * tagged with a BILL key that done uses to pick the response class and the part passed on.
 * Failure, logout and wait are forwarded unchanged.
 */
package com.sysavia.readygo.presenter.user.bill;

import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.obj.resp.BillsResp;
import com.sysavia.readygo.obj.resp.InVoiceResp;
import com.sysavia.readygo.obj.resp.TripsResp;
import com.sysavia.readygo.presenter.BasePresenter;
import com.sysavia.readygo.uiinterface.PostIview;

import org.kymjs.kjframe.http.HttpParams;

public class BillPresenter extends BasePresenter {
    private enum BILL {
        T,B,R,I
    }

    private PostIview v;

    public BillPresenter(PostIview v) {
        this.v = v;
    }

    /**
     * page is sent as given. The reply's page object, not a bare trip list, is what the view
     * receives.
     */
    public void trips(int page) {
        HttpParams params = new HttpParams();
        params.put("alt", "");
        params.put("page", page);
        super.post(BILL.T, params, "https://www.rental.example/appV2/myTrips.html", TripsResp.class);
    }
    public void iWantInvoice() {
        HttpParams params = new HttpParams();
        params.put("alt", "");
        super.post(BILL.I, params, "https://www.rental.example/appV2/iWantInvoice.html", InVoiceResp.class);
    }
    public void invoices() {
        HttpParams params = new HttpParams();
        params.put("alt", "");
        super.post(BILL.B, params, "https://www.rental.example/appV2/myInvoices.html", BillsResp.class);
    }

    public void invoice(int type, String tripIds, double cost, String title,
                        String phone,String area,String recevier,String address, int billType, String taxpayerNo,
                        String companyInfo, String companyAccInfo) {
        HttpParams params = new HttpParams();
        params.put("type", type);
        // A null tripIds becomes an empty string, so the field is always present in the form.
        params.put("tripIds", tripIds == null ? "" : tripIds);
        // cost goes out as Java's double text, e.g. 12.5 gives "12.5" and 10 gives "10.0".
        params.put("cost", "" + cost);
        params.put("title", title);
        params.put("phone", phone);
        params.put("area", area);
        params.put("receiver", recevier);
        params.put("address", address);


        // Only billType 1 adds taxpayerNo, companyInfo and companyAccInfo. Any other value, e.g. 0
        // or 2, sends billType 0 without those three fields.
        if (billType == 1) {
            params.put("taxpayerNo", taxpayerNo);
            params.put("companyInfo", companyInfo);
            params.put("companyAccInfo", companyAccInfo);
            params.put("billType", 1);
        } else {
            params.put("billType", 0);
        }
        super.post(BILL.R, params, "https://www.rental.example/appV2/invoice.html", BaseResp.class);
    }

    @Override
    protected void done(Object key, Object result) {
        if (key == BILL.I) {
            InVoiceResp r= (InVoiceResp) result;
            v.postResult(r.getData().getInvoice());
        } else if (key == BILL.B) {
            BillsResp r = (BillsResp) result;
            v.postResult(r.getData().getBills());
        } else if (key == BILL.R) {
            v.postResult(result);
        } else if (key == BILL.T) {
            TripsResp r= (TripsResp) result;
            v.postResult(r.getData().getPage());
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
