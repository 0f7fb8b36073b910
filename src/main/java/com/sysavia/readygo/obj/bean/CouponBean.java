package com.sysavia.readygo.obj.bean;

import java.io.Serializable;

/** Coupon. state 0 valid, 1 used, 2 invalid, else not yet effective; type 0 = cash (reduceCost yuan), else discount; leastCost 0 = no minimum. */
public class CouponBean implements Serializable {
	private int id;
	private String code;
	private int state;
	private String title;
	private String endTime;
	private int type;
	private double reduceCost;
	private double discount;
	private double leastCost;

	public int getId() { return id; }
	public String getCode() { return code; }
	public int getState() { return state; }
	public String getTitle() { return title; }
	public String getEndTime() { return endTime; }
	public int getType() { return type; }
	public double getReduceCost() { return reduceCost; }
	public double getDiscount() { return discount; }
	public double getLeastCost() { return leastCost; }
}
