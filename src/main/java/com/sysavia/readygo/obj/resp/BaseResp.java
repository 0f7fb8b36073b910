/*
 * Common header of every response; the setters let networkFailure build a code 127 answer locally.
 */
package com.sysavia.readygo.obj.resp;

/** Common answer: code 0 = success, 103 = session expired. */
public class BaseResp {
	private int code;
	private String message;

	public int getCode() { return code; }
	public void setCode(int code) { this.code = code; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
}
