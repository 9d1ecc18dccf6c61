/*
 * Carries a boss ID and a shop name as a Packet subclass that can be written into an Android
 * Parcel and rebuilt from one. The Parcel constructor reads the data back in the order
 * writeToParcel wrote it: the Packet part through super, then bossID, then shopName. If the two
 * methods fall out of step, the strings land in the wrong fields.
 */
package com.cymemex.maizeguest_android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BeADeliveryRequestContent extends Packet implements Parcelable{
	private String bossID;
	private String shopName;
	
	
	
	
	
	
	public String getBossID() {
		return bossID;
	}

	public void setBossID(String bossID) {
		this.bossID = bossID;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public BeADeliveryRequestContent() {
		super();
	}
	
	 public BeADeliveryRequestContent(Parcel aSource)//构造方法，把序列化的数据再恢复回去
     {
        super(aSource);
        this.bossID = aSource.readString();
        this.shopName = aSource.readString();
     }
	
	 public void writeToParcel(Parcel aDest, int aFlags)//序列化对象
	 {
		 super.writeToParcel(aDest, aFlags);
		 aDest.writeString(bossID);
		 aDest.writeString(shopName);
	 }
	 
	 /**
	  * CREATOR is typed on Packet, so createFromParcel returns a Packet, and callers must cast it
	  * to reach bossID and shopName.
	  */
	 public static final Parcelable.Creator<Packet> CREATOR = new Parcelable.Creator<Packet>() {  
         public Packet createFromParcel(Parcel source) {  
        	 Packet p = new  BeADeliveryRequestContent(source);  
             return p;  
         }  
         public Packet[] newArray(int size) {  
             return new  BeADeliveryRequestContent[size];  
         }  
     };  

	
}
