/*
 * Ads response; data is the list directly, not wrapped in a Data object.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.AdsBean;

import java.util.List;

/** {"code":0,"message":"..","data":[AdsBean...]} */
public class AdsResp extends BaseResp {
	private List<AdsBean> data;

	public List<AdsBean> getData() { return data; }
}
