package com.sysavia.readygo.obj.bean;

import java.io.Serializable;

/** Rental point. levels="e,b,l" idle cars per level; category 0/1 picks the marker icon; lat/lng WGS84. Also a KJDB table and marker object (entityState: marker cache state). */
public class PointBean implements Serializable {
	public String name;
	private int id;
	private String address;
	private String startTime;
	private String endTime;
	private double distance;
	private String levels;
	private double lat;
	private double lng;
	private String tips;
	private String photo;
	private int category;
	private int entityState;

	public String getName() { return name; }
	public int getId() { return id; }
	public String getAddress() { return address; }
	public String getStartTime() { return startTime; }
	public String getEndTime() { return endTime; }
	public double getDistance() { return distance; }
	public String getLevels() { return levels; }
	public double getLat() { return lat; }
	public double getLng() { return lng; }
	public String getTips() { return tips; }
	public String getPhoto() { return photo; }
	public int getCategory() { return category; }
	public int getEntityState() { return entityState; }
	public void setEntityState(int entityState) { this.entityState = entityState; }
}
