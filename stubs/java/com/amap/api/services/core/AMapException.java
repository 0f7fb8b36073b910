// Stand-in for the search services' error: an error code, 0 = success.
package com.amap.api.services.core;

public class AMapException extends Exception {
	private final int errorCode;

	public AMapException(int errorCode) {
		super("error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
