/*
 * Read-only WGS84 point; the constructor takes latitude first, then longitude.
 */
package com.sysavia.readygo.obj.bean;

/** A WGS84 position. */
public class Gps {
	private double wgLat;
	private double wgLon;

	public Gps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() { return wgLat; }
	public double getWgLon() { return wgLon; }
}
