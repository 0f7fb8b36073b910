/*
 * Car available at a rental point, with model and brand, plate, picture, charge and mileage,
 * rental type, and the id and name of its point.
 */
package com.sysavia.readygo.obj.bean;

/** Vehicle at a point. level is "经济型"/"商务型"/"豪华型"; rentType 1 = return-trip car; soc in percent, mileage in km. */
public class VehicleBean {
	private int id;
	private int modelId;
	private String model;
	private String brand;
	private String licPlate;
	private String pic;
	private int mileage;
	private int soc;
	private int rentType;
	/**
	 * level is the Chinese label itself, not a code, so comparisons must use the exact text.
	 */
	private String level;
	private int pointId;
	private String pointName;

	public int getId() { return id; }
	public int getModelId() { return modelId; }
	public String getModel() { return model; }
	public String getBrand() { return brand; }
	public String getLicPlate() { return licPlate; }
	public String getPic() { return pic; }
	public int getMileage() { return mileage; }
	public int getSoc() { return soc; }
	public int getRentType() { return rentType; }
	public String getLevel() { return level; }
	public int getPointId() { return pointId; }
	public String getPointName() { return pointName; }
}
