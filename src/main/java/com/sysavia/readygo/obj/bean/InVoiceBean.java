/*
 * Invoice request details as carried by InVoiceResp: the amount still open, invoice title,
 * receiver and phone, area and delivery address, invoice type, and three company fields. All are
 * read-only here.
 */
package com.sysavia.readygo.obj.bean;

import java.io.Serializable;

/** Invoice request data. idleCost = amount still invoiceable; billType 0 personal, else company; an address with "@" is an e-mail. */
public class InVoiceBean implements Serializable {
	private double idleCost;
	private String title;
	private String receiver;
	private String phone;
	private String area;
	private String address;
	private int billType;
	private String companyInfo;
	private String companyAccInfo;
	/**
	 * Taxpayer number kept as a string, so leading zeros and letters are preserved.
	 */
	private String taxpayerNo;

	public double getIdleCost() { return idleCost; }
	public String getTitle() { return title; }
	public String getReceiver() { return receiver; }
	public String getPhone() { return phone; }
	public String getArea() { return area; }
	public String getAddress() { return address; }
	public int getBillType() { return billType; }
	public String getCompanyInfo() { return companyInfo; }
	public String getCompanyAccInfo() { return companyAccInfo; }
	public String getTaxpayerNo() { return taxpayerNo; }
}
