/*
 * Describes one category on the menu's left side: an id, a name, a checked flag kept as a string,
 * and a count of the portions ordered in it.
 */
package com.cymemex.maizeguest_android.entity;

/**
 * 菜单左侧的一个菜式分类；checked 为 "1" 表示选中，number 为该类已点的份数。
 */
public class MenuTitleEntity {
	private String titleId;
	private String titleName;
	/**
	 * A string, so test it with equals("1") rather than ==.
	 */
	private String checked;
	private int number;

	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
