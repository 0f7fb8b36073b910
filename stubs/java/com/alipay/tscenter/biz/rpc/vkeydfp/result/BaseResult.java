// Stand-in for the payment SDK's plain result object (UserPresenter hands a new one to the view on logout).
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class BaseResult {
}
