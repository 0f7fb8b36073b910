/*
 * Charging statement row: flow number, place, charging time, start time and three amounts, cost,
 * chgCost and serviceCost.
 */
package com.sysavia.readygo.obj.bean;

/** Charging statement. type 0 = rent, else own expense. */
public class StatementBean {
	private String flowNo;
	private String position;
	/**
	 * chgTime and startTime stay as strings from the server.
	 */
	private String chgTime;
	private String startTime;
	private double cost;
	private double chgCost;
	private double serviceCost;
	private int type;

	public String getFlowNo() { return flowNo; }
	public String getPosition() { return position; }
	public String getChgTime() { return chgTime; }
	public String getStartTime() { return startTime; }
	public double getCost() { return cost; }
	public double getChgCost() { return chgCost; }
	public double getServiceCost() { return serviceCost; }
	public int getType() { return type; }
}
