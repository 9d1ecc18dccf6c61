/*
 * Carries a master order ID, a customer ID and a list of dish strings as a Packet subclass that
 * can be written into an Android Parcel and read back. writeToParcel writes the Packet part
 * through super, then cusID before masterOrderID. The Parcel constructor reads in the same order,
 * so swapping either side alone would exchange the two IDs.
 */
package com.cymemex.maizeguest_android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Vector;

/**
 * dishList is written to and read from the Parcel after cusID and masterOrderID.
 */
public class DishesReceivedContent extends Packet implements Parcelable{
	String masterOrderID;//主订单号
	String cusID;//客户ID
	/**
	 * dishList starts as an empty Vector so that addDishInfo and the Parcel constructor can add to
	 * it at once. It must not be set to null while addDishInfo may still be called.
	 */
	Vector<String> dishList = new Vector<String>();
	
	public DishesReceivedContent() {
		super();
	}
	
	 public DishesReceivedContent(Parcel aSource)//构造方法，把序列化的数据再恢复回去
     {
		 super(aSource);
		 cusID = aSource.readString();
		 masterOrderID= aSource.readString();
		 aSource.readStringList(dishList);
     }
	public String getCusID() {
		return cusID;
	}
	public void setCusID(String cusID) {
		this.cusID = cusID;
	}
	public String getMasterOrderID() {
		return masterOrderID;
	}
	public void setMasterOrderID(String masterOrderID) {
		this.masterOrderID = masterOrderID;
	}
	public Vector<String> getDishList() {
		return dishList;
	}
	public void setDishList(Vector<String> dishList) {
		this.dishList = dishList;
	}
	public void addDishInfo(String dishInfo){
		dishList.add(dishInfo);
	}
	public void writeToParcel(Parcel aDest, int aFlags)//序列化对象
	 {
		 super.writeToParcel(aDest, aFlags);
		 aDest.writeString(cusID);
		 aDest.writeString(masterOrderID);
		 aDest.writeStringList(dishList);
	 }
	 
	 /**
	  * CREATOR returns the object as a Packet, so callers must cast it back to
	  * DishesReceivedContent to reach the IDs and the dish list.
	  */
	 public static final Parcelable.Creator<Packet> CREATOR = new Parcelable.Creator<Packet>() {  
         public Packet createFromParcel(Parcel source) {  
             Packet p = new DishesReceivedContent(source);  
             return p; 
         }  
         public Packet[] newArray(int size) {  
             return new DishesReceivedContent[size];  
         }  
     };
	
}
