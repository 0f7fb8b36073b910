package com.sysavia.readygo.obj.resp;

/** Withdrawal answer; only code and message are read. */
public class EncashmentResp extends BaseResp {
}
