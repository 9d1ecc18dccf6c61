/*
 * Carries a delivery person's ID, a customer ID and a list of sub-order strings as a Packet
 * subclass that can be written into an Android Parcel and rebuilt. writeToParcel writes the Packet
 * part, then deliveryID, cusID and the sub-order list. The Parcel constructor reads them back in
 * that same order, so the two methods must change together.
 */
package com.cymemex.maizeguest_android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DishesReceivedFromDeliveryNotifyContent extends Packet implements Parcelable{
	/**
	 * 配送员编号
	 */
	private String deliveryID;
	private String cusID;
	/**
	 * subOrderList starts as an empty ArrayList so that addSubOrder works at once. In the Parcel
	 * constructor, readList adds the entries into this existing list rather than replacing it.
	 */
	private List<String> subOrderList = new ArrayList<String>();
	
	
	public DishesReceivedFromDeliveryNotifyContent() {
		super();
	}

	 public DishesReceivedFromDeliveryNotifyContent(Parcel aSource)
     {
       super(aSource);
       this.deliveryID = aSource.readString();
       this.cusID = aSource.readString();
       aSource.readList(this.subOrderList, List.class.getClassLoader());
     }
	 
	public String getDeliveryID() {
		return deliveryID;
	}
	public void setDeliveryID(String deliveryID) {
		this.deliveryID = deliveryID;
	}
	public String getCusID() {
		return cusID;
	}
	public void setCusID(String cusID) {
		this.cusID = cusID;
	}
	
	public List<String> getSubOrderList() {
		return subOrderList;
	}

	public void setSubOrderList(List<String> subOrderList) {
		this.subOrderList = subOrderList;
	}
	
	public void addSubOrder(String subOrder){
		this.subOrderList.add(subOrder);
	}

	 public void writeToParcel(Parcel aDest, int aFlags)
	 {
	   super.writeToParcel(aDest, aFlags);
	   aDest.writeString(this.deliveryID);
	   aDest.writeString(this.cusID);
	   aDest.writeList(this.subOrderList);
	 }
	 
	 /**
	  * This CREATOR is typed on this class rather than on Packet, so createFromParcel returns a
	  * DishesReceivedFromDeliveryNotifyContent and callers need no cast.
	  */
	 public static final Parcelable.Creator<DishesReceivedFromDeliveryNotifyContent> CREATOR = new Parcelable.Creator<DishesReceivedFromDeliveryNotifyContent>() {  
         public DishesReceivedFromDeliveryNotifyContent createFromParcel(Parcel source) {  
        	 DishesReceivedFromDeliveryNotifyContent p = new DishesReceivedFromDeliveryNotifyContent(source);  
             return p; 
         }  

		@Override
		public DishesReceivedFromDeliveryNotifyContent[] newArray(int size) {
			return new DishesReceivedFromDeliveryNotifyContent[size];
		}
     };
}
