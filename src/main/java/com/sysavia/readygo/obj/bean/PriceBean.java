/*
 * Read-only price table for one car model, grouped as hour, day, night and week plans; each plan
 * has an id, a price and a tip string.
 */
package com.sysavia.readygo.obj.bean;

/** The four price plans of a model (hour, day, night, week); each id is the mealId. */
public class PriceBean {
	/**
	 * Hour plan: baseId with basePrice and tipHours, named differently from the other three plans.
	 */
	private int baseId;
	private double basePrice;
	private String tipHours;
	private int dayId;
	private double priceOfDay;
	private String tipDay;
	private int nightId;
	private double priceOfNight;
	private String tipNight;
	private int weekId;
	private double priceOfWeek;
	private String tipWeek;

	public int getBaseId() { return baseId; }
	public double getBasePrice() { return basePrice; }
	public String getTipHours() { return tipHours; }
	public int getDayId() { return dayId; }
	public double getPriceOfDay() { return priceOfDay; }
	public String getTipDay() { return tipDay; }
	public int getNightId() { return nightId; }
	public double getPriceOfNight() { return priceOfNight; }
	public String getTipNight() { return tipNight; }
	public int getWeekId() { return weekId; }
	public double getPriceOfWeek() { return priceOfWeek; }
	public String getTipWeek() { return tipWeek; }
}
