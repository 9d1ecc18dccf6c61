/*
 * Describes one addable mini-app by its id, display name, an int icon value and an introduction.
 * It is Serializable, so instances can be passed between screens in Intent extras.
 */
package com.cymemex.maizeguest_android.entity;

import java.io.Serializable;

/**
 * 可添加的小程序：编号、名称、图标资源和介绍。
 */
public class ApplicationIconEntity implements Serializable {
	private String appId;
	private String name;
	private int icon;
	private String introduce;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
