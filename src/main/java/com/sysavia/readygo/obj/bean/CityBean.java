/*
 * One city from the city list, holding only its name.
 */
package com.sysavia.readygo.obj.bean;

public class CityBean {
	private String name;

	public String getName() { return name; }
}
