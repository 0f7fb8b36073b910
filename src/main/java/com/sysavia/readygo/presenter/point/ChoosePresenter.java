/*
 * Fetches the city list and hands it to a CitiesIview. city() posts with a null tag and no fields.
 * done casts the body to CityResp and passes on its cities, failure goes to the view, and logout
 * and wait do nothing here.
 */
package com.sysavia.readygo.presenter.point;

import com.sysavia.readygo.obj.resp.CityResp;
import com.sysavia.readygo.presenter.BasePresenter;
import com.sysavia.readygo.uiinterface.CitiesIview;

import org.kymjs.kjframe.http.HttpParams;

public class ChoosePresenter extends BasePresenter {
    private CitiesIview view;

    public ChoosePresenter(CitiesIview view) {
        this.view = view;
    }

    public void city() {
        HttpParams params = new HttpParams();
        // The tag is null because this class makes only one kind of request, so done does not need
        // to tell replies apart.
        super.post(null, params, "https://www.carshare.example/appV2/cities.html", CityResp.class);
    }

    @Override
    protected void done(Object tag, Object body) {
        CityResp resp = (CityResp) body;
        view.cityResult(resp.getData().getCities());
    }

    @Override
    protected void failure(Object tag, Object body) {
        view.failure(tag, body);
    }

    @Override
    protected void logout(Object body) {

    }

    @Override
    protected void wait(Object body) {

    }
}
