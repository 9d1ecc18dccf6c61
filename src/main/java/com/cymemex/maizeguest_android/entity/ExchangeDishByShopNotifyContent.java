/*
 * Carries a shop's dish-exchange notification as a Packet that can travel through an Android
 * Parcel. The Parcel constructor and writeToParcel must both handle the base Packet data first.
 * After that they must handle the same seven fields in the same order, because Parcel values are
 * read back by position. CREATOR rebuilds instances from that stream by calling the Parcel
 * constructor.
 */
package com.cymemex.maizeguest_android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExchangeDishByShopNotifyContent extends Packet implements Parcelable{
  
    String bossID;
    String dishID;
    String subOrderID;
    String storeName;
    String dishName;
    String reason;
    int orderType;
    
    /**
     * Leaves every String null and orderType at 0, so the setters can fill the fields afterwards.
     */
    public ExchangeDishByShopNotifyContent(){}

    /**
     * Adding or moving a field here needs the same change at the same position in writeToParcel,
     * or every later read gets the wrong value.
     */
    public ExchangeDishByShopNotifyContent(Parcel source) {
        super(source);
        bossID = source.readString();
        dishID = source.readString();
        subOrderID = source.readString();
        storeName = source.readString();
        dishName = source.readString();
        reason = source.readString();
        orderType = source.readInt();
    }

    public String getBossID() {
        return bossID;
    }

    public void setBossID(String bossID) {
        this.bossID = bossID;
    }

    public String getDishID() {
        return dishID;
    }

    public void setDishID(String dishID) {
        this.dishID = dishID;
    }

    public String getSubOrderID() {
        return subOrderID;
    }

    public void setSubOrderID(String subOrderID) {
        this.subOrderID = subOrderID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDishName() {
        return dishName;
    }

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
    
    
    /**
     * Writes orderType last, as an int, matching the final readInt in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(bossID);
        out.writeString(dishID);
        out.writeString(subOrderID);
        out.writeString(storeName);
        out.writeString(dishName);
        out.writeString(reason);
        out.writeInt(orderType); 
    }
    
    /**
     * Typed as Creator<Packet>, so unparceling code gets a Packet and must cast it to reach these
     * getters; newArray still allocates the subclass array type.
     */
    public static final Creator<Packet> CREATOR = new Creator<Packet>() {

        @Override
        public Packet createFromParcel(Parcel source) {
            return new ExchangeDishByShopNotifyContent(source);
        }

        @Override
        public Packet[] newArray(int size) {
            return new ExchangeDishByShopNotifyContent[size];
        }
    };

}
