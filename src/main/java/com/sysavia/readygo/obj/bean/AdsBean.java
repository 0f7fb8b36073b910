package com.sysavia.readygo.obj.bean;

import java.io.Serializable;

/** Advertisement; picUrl has no leading slash. */
public class AdsBean implements Serializable {
	private String href;
	private String picUrl;

	public String getHref() { return href; }
	public String getPicUrl() { return picUrl; }
}
