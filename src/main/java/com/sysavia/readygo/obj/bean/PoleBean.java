package com.sysavia.readygo.obj.bean;

import java.io.Serializable;

/** Charging pole. vin = pole number; type 0 fast, 1 slow; state 0 idle, 1 charging, 2 fault; online 1/0; lock 1 up, 0 down; current A, energy kWh, soc % of the car's battery. */
public class PoleBean implements Serializable {
	private String vin;
	private String gun;
	private String position;
	private int type;
	private int state;
	private int online;
	private int lock;
	private double current;
	private double energy;
	private int soc;
	private String chgTime;
	private double chgCost;

	public String getVin() { return vin; }
	public String getGun() { return gun; }
	public String getPosition() { return position; }
	public int getType() { return type; }
	public int getState() { return state; }
	public int getOnline() { return online; }
	public int getLock() { return lock; }
	public double getCurrent() { return current; }
	public double getEnergy() { return energy; }
	public int getSoc() { return soc; }
	public String getChgTime() { return chgTime; }
	public double getChgCost() { return chgCost; }
}
