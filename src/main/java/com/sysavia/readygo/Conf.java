/*
 * Request states; BasePresenter reports an empty or unparsable body as NODATA.
 */
package com.sysavia.readygo;

/**
 * 请求状态常量
 */
public class Conf {
	public enum NET {
		SUCCESS, WAITING, NODATA
	}
}
