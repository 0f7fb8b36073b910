package com.sysavia.readygo.obj.resp;

/** Relet cost answer; only code and message are read. */
public class ReletResp extends BaseResp {
}
