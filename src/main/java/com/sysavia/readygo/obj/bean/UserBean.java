/*
 * User as held by App.setUser: contact and identity fields, uploaded picture strings, account
 * state and role, and money amounts. It is Serializable so it can be passed whole in an Intent or
 * Bundle.
 */
package com.sysavia.readygo.obj.bean;

import java.io.Serializable;

/** User. state 0 initial, 1 effective, 2 deposit owed, 3 under review, 4 review failed, 5 invalid, 6 password reset; role 1-5; sex 0 = man. */
public class UserBean implements Serializable {
	private int id;
	private String phone;
	private String realName;
	private String email;
	private String idcard;
	private int sex;
	private String birthday;
	private String idPic;
	private String handidPic;
	private String driverLicensePic;
	private String otherPic;
	private String photo;
	/**
	 * State codes run 0 to 6 as the class note lists; App.isLogin checks only that a user object
	 * exists, not this state.
	 */
	private int state;
	private int role;
	/**
	 * myCost and costOfLock carry the same names as the balance and locked part in
	 * WalletResp.Wallet; depositOfNeed and lockOfBreak are separate amounts.
	 */
	private double myCost;
	private double costOfLock;
	private double depositOfNeed;
	private double lockOfBreak;
	private String depositTips;

	public int getId() { return id; }
	public String getPhone() { return phone; }
	public String getRealName() { return realName; }
	public String getEmail() { return email; }
	public String getIdcard() { return idcard; }
	public int getSex() { return sex; }
	public String getBirthday() { return birthday; }
	public String getIdPic() { return idPic; }
	public String getHandidPic() { return handidPic; }
	public String getDriverLicensePic() { return driverLicensePic; }
	public String getOtherPic() { return otherPic; }
	public String getPhoto() { return photo; }
	public int getState() { return state; }
	public int getRole() { return role; }
	public double getMyCost() { return myCost; }
	public double getCostOfLock() { return costOfLock; }
	public double getDepositOfNeed() { return depositOfNeed; }
	public double getLockOfBreak() { return lockOfBreak; }
	public String getDepositTips() { return depositTips; }
}
