/*
 * Data holder for one entry in a suggestion thread, tied to that thread by SuggestId and carrying
 * an IsStoreContent flag and a validity flag. The fields have no access modifier, so other classes
 * in this package can read and write them directly, bypassing the accessors.
 */
package com.cymemex.maizeguest_android.entity;

public class SuggestContentEntity {

	String ID;
	boolean IsStoreContent;
	String SuggestId;
	String Content;
	String CreateTime;
	boolean IsValid;

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public boolean isIsStoreContent() {
		return IsStoreContent;
	}
	public void setIsStoreContent(boolean isStoreContent) {
		IsStoreContent = isStoreContent;
	}
	public String getSuggestId() {
		return SuggestId;
	}
	public void setSuggestId(String suggestId) {
		SuggestId = suggestId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public boolean isIsValid() {
		return IsValid;
	}
	public void setIsValid(boolean isValid) {
		IsValid = isValid;
	}
}
