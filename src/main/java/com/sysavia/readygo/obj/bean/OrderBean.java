/*
 * Rental order as received from the server and held as the current order in App. It bundles car,
 * plan, pickup and return points, times, mileage and charge level, and several money amounts.
 * Being Serializable, it can be put into an Intent or Bundle as a whole.
 */
package com.sysavia.readygo.obj.bean;

import java.io.Serializable;

/** Rental order. state 0/1 = in progress, >1 = finished; isPay 0 = unpaid; rentType 1 = car-control rental. */
public class OrderBean implements Serializable {
	/**
	 * id is the numeric key, orderNo the text order number; both stay as received.
	 */
	private int id;
	private String orderPassword;
	private int state;
	private int rentType;
	private int isPay;
	private int modelId;
	private String licPlate;
	private String brand;
	private String model;
	private String meal;
	private String pointName;
	/**
	 * All times are kept as text in the server's format; none are parsed or compared in this
	 * class.
	 */
	private String startTime;
	private String endTime;
	private int mileage;
	private int soc;
	private double cost;
	private String orderNo;
	private String takeTime;
	private String preEndTime;
	private String retPointName;
	private String mac;
	private int minutes;
	/**
	 * couponCost, accountCost and realCost stand beside cost with no arithmetic between them in
	 * this class.
	 */
	private double couponCost;
	private double accountCost;
	private double realCost;

	public int getId() { return id; }
	public String getOrderPassword() { return orderPassword; }
	public int getState() { return state; }
	public int getRentType() { return rentType; }
	public int getIsPay() { return isPay; }
	public int getModelId() { return modelId; }
	public String getLicPlate() { return licPlate; }
	public String getBrand() { return brand; }
	public String getModel() { return model; }
	public String getMeal() { return meal; }
	public String getPointName() { return pointName; }
	public String getStartTime() { return startTime; }
	public String getEndTime() { return endTime; }
	public int getMileage() { return mileage; }
	public int getSoc() { return soc; }
	public double getCost() { return cost; }
	public String getOrderNo() { return orderNo; }
	public String getTakeTime() { return takeTime; }
	public String getPreEndTime() { return preEndTime; }
	public String getRetPointName() { return retPointName; }
	public String getMac() { return mac; }
	public int getMinutes() { return minutes; }
	public double getCouponCost() { return couponCost; }
	public double getAccountCost() { return accountCost; }
	public double getRealCost() { return realCost; }
}
