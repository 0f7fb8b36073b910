/*
 * Response giving one start time string at data.startTime.
 */
package com.sysavia.readygo.obj.resp;

public class StartTimeResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private String startTime;

		public String getStartTime() { return startTime; }
	}
}
