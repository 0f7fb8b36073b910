/*
 * Starts and controls charging at a pole identified by a VIN and reports to a PoleIview. want goes
 * through the shared post helper with tag WANT. wantEx, ctrl and pole call App.http() directly:
 * they build their own Cookie and Accept-Language headers, parse the bytes with Helper.getEntity
 * and call the view themselves. On those direct paths, pole and ctrl send code 103 to logout,
 * while done and failure still dispatch by tag for replies that come through post.
 */
package com.sysavia.readygo.presenter.pole;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.obj.resp.PoleResp;
import com.sysavia.readygo.presenter.BasePresenter;
import com.sysavia.readygo.uiinterface.PoleIview;
import com.sysavia.readygo.util.Helper;
import com.sysavia.readygo.util.ThemeUtil;
import com.sysavia.readygo.util.TranslateHelper;

import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class PolePresenter extends BasePresenter {
    private PoleIview view;

    public PolePresenter(PoleIview view) {
        this.view = view;
    }

    public void want(String vin) {
        HttpParams params = new HttpParams();
        params.put("vin", vin);
        super.post(POLE.WANT, params, "https://www.carshare.example/appV2/iWantCharge.html", PoleResp.class);
    }

    public void wantEx(String vin) {
        HttpParams params = new HttpParams();
        params.put("vin", vin);
        // The direct client is given the session cookie and language by hand here, since these
        // calls skip the shared post helper.
        params.putHeaders("Cookie", App.getCookie());

        // Only Chinese and English map to a header; any other language sends no Accept-Language.
        if (App.getLanguage() == ThemeUtil.Language.Chinese) {
            params.putHeaders("Accept-Language", "zh-CN,cn");
        } else if (App.getLanguage() == ThemeUtil.Language.English) {
            params.putHeaders("Accept-Language", "en-US,us");
        }

        App.http().post("https://www.carshare.example/appV2/iWantCharge.html", params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // networkFailure gets POLE.WANT so this failure is reported under the same tag as
                // want.
                networkFailure(POLE.WANT);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] data) {
                super.onSuccess(headers, data);
                PoleResp resp = (PoleResp) Helper.getEntity(data, PoleResp.class);

                // The reply goes to the view without its code being checked, so refusals also
                // reach iWantChargeResult.
                view.iWantChargeResult(resp);

            }
        });
    }

    public void ctrl(String vin, int ctrlcode, int timeout) {
        final HttpParams params = new HttpParams();
        params.put("vin", vin);
        params.put("ctrlCode", ctrlcode);
        params.put("timeout", timeout);
        params.putHeaders("Cookie", App.getCookie());

        if (App.getLanguage() == ThemeUtil.Language.Chinese) {
            params.putHeaders("Accept-Language", "zh-CN,cn");
        } else if (App.getLanguage() == ThemeUtil.Language.English) {
            params.putHeaders("Accept-Language", "en-US,us");
        }

        App.http().post("https://www.carshare.example/appV2/poleCtrl.html", params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A network failure becomes a BaseResp with code 3 and a translated message, so
                // the view handles it through the same ctrl callback as a server reply.
                BaseResp resp = new BaseResp();
                resp.setCode(3);
                resp.setMessage(TranslateHelper.getString(R.string.control_exception));

                // The view is told before the superclass handler runs.
                view.ctrl(resp);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] data) {
                super.onSuccess(headers, data);

                BaseResp resp = (BaseResp) Helper.getEntity(data, BaseResp.class);
                // 103: session expired
                if (resp.getCode() == 103) {
                    view.logout(resp);
                } else {
                    view.ctrl(resp);
                }
            }
        });
    }


    public void pole(String vin) {
        HttpParams params = new HttpParams();
        params.put("vin", vin);
        params.putHeaders("Cookie", App.getCookie());

        if (App.getLanguage() == ThemeUtil.Language.Chinese) {
            params.putHeaders("Accept-Language", "zh-CN,cn");
        } else if (App.getLanguage() == ThemeUtil.Language.English) {
            params.putHeaders("Accept-Language", "en-US,us");
        }

        App.http().post("https://www.carshare.example/appV2/pole.html", params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                networkFailure(POLE.POLE);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] data) {
                super.onSuccess(headers, data);


                PoleResp rp = (PoleResp) Helper.getEntity(data, PoleResp.class);
                // Same session-expiry rule as in ctrl: code 103 goes to logout instead of
                // poleResult.
                if (rp.getCode() == 103) {
                    view.logout(rp);
                } else {
                    view.poleResult(rp);
                }
            }
        });
    }

    @Override
    protected void done(Object tag, Object body) {
        // Each branch passes the body on unchanged; the view casts it.
        if (tag == POLE.WANT) {
            view.iWantChargeResult(body);
        } else if (tag == POLE.POLE) {
            view.poleResult(body);
        } else if (tag == POLE.CTRL) {
            view.ctrl(body);
        } else {
            view.failure(tag, body);
        }
    }

    @Override
    protected void failure(Object tag, Object body) {
        // a refused pole number goes back to iWantChargeResult, as wantEx does, so the scanner opens again
        if (tag == POLE.WANT && body instanceof PoleResp) {
            view.iWantChargeResult(body);
            return;
        }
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
     * WANT tags the charge request, POLE the pole query and CTRL the control result.
     */
    public enum POLE {
        WANT,
        POLE,
        CTRL
    }

}
