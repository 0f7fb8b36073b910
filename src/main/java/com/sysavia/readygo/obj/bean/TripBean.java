/*
 * Finished trip that can be invoiced: string id, start and end times, plan name, and two amounts,
 * primeCost and cost.
 */
package com.sysavia.readygo.obj.bean;

/** Finished trip that can be invoiced. */
public class TripBean {
	private String id;
	private String startTime;
	private String endTime;
	private String meal;
	private double primeCost;
	private double cost;

	public String getId() { return id; }
	public String getStartTime() { return startTime; }
	public String getEndTime() { return endTime; }
	public String getMeal() { return meal; }
	public double getPrimeCost() { return primeCost; }
	public double getCost() { return cost; }
}
