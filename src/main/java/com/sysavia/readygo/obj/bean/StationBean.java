/*
 * Charging station for maps and lists: identity, address, opening hours, distance, fast and slow
 * pole counts, note and position, plus category for choosing its marker icon and entityState for
 * its cached marker state.
 */
package com.sysavia.readygo.obj.bean;

import java.io.Serializable;

/** Charging station. Counts are idle/total poles; type 1 = self-run; category 0/1 picks the marker icon. Also a KJDB table and marker object. */
public class StationBean implements Serializable {
	/**
	 * id is an Integer, so it can be null, unlike the int ids of the other beans.
	 */
	private Integer id;
	private String name;
	private String address;
	private int type;
	private String startTime;
	private String endTime;
	private double distance;
	/**
	 * Counts come in pairs, fastCountIdle of fastCount and slowCountIdle of slowCount; e.g. 2 and
	 * 6 mean two of six fast poles are free.
	 */
	private int fastCountIdle;
	private int fastCount;
	private int slowCountIdle;
	private int slowCount;
	private String note;
	private double lat;
	private double lng;
	private int category;
	private int entityState;

	public Integer getId() { return id; }
	public String getName() { return name; }
	public String getAddress() { return address; }
	public int getType() { return type; }
	public String getStartTime() { return startTime; }
	public String getEndTime() { return endTime; }
	public double getDistance() { return distance; }
	public int getFastCountIdle() { return fastCountIdle; }
	public int getFastCount() { return fastCount; }
	public int getSlowCountIdle() { return slowCountIdle; }
	public int getSlowCount() { return slowCount; }
	public String getNote() { return note; }
	public double getLat() { return lat; }
	public double getLng() { return lng; }
	public int getCategory() { return category; }
	public int getEntityState() { return entityState; }
	/**
	 * The only setter in this class, so entityState is the one field the app changes after
	 * parsing.
	 */
	public void setEntityState(int entityState) { this.entityState = entityState; }
}
