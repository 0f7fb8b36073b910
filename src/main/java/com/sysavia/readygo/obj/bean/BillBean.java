/*
 * Read-only invoice record: title, amount, creation time and state.
 */
package com.sysavia.readygo.obj.bean;

/** Issued invoice. state 0 = not yet billed. */
public class BillBean {
	private String title;
	private double cost;
	private String createTime;
	/**
	 * Values other than 0 are not named here.
	 */
	private int state;

	public String getTitle() { return title; }
	public double getCost() { return cost; }
	public String getCreateTime() { return createTime; }
	public int getState() { return state; }
}
