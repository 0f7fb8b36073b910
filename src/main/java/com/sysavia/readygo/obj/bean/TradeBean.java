/*
 * One money movement with title, amount and time, used for trades and withdrawals.
 */
package com.sysavia.readygo.obj.bean;

public class TradeBean {
	private String title;
	private double cost;
	private String time;

	public String getTitle() { return title; }
	public double getCost() { return cost; }
	public String getTime() { return time; }
}
