/*
 * Requests an SMS code for registration or for a forgotten password and reports the reply through
 * CodeIview.codeResult. The two requests differ only in endpoint and tag, and done gives both the
 * raw BaseResp.
 */
package com.sysavia.readygo.presenter.user;

import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.presenter.BasePresenter;
import com.sysavia.readygo.uiinterface.CodeIview;

import org.kymjs.kjframe.http.HttpParams;

public class CodePresenter extends BasePresenter {
    private CodeIview view;

    public CodePresenter(CodeIview view) {
        this.view = view;
    }

    public void code(String username) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        super.post(CODE.REGISTER, params, "https://www.carshare.example/appV2/registerCode.html", BaseResp.class);
    }

    public void codeForget(String username) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        // This endpoint sits under app rather than appV2, unlike the registration one.
        super.post(CODE.FORGET, params, "https://www.carshare.example/app/forgetSmsCode.html", BaseResp.class);
    }

    @Override
    protected void done(Object tag, Object body) {
        // Both known tags lead to the same callback, so codeResult alone cannot tell which kind of
        // code was sent.
        if (tag == CODE.REGISTER) {
            view.codeResult(body);
        } else if (tag == CODE.FORGET) {
            view.codeResult(body);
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

    private enum CODE {
        REGISTER,
        FORGET
    }
}
