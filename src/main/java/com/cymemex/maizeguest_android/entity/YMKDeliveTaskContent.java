/*
 * Extends Packet with one taskDetail string and implements Parcelable, so instances can be passed
 * between Android components.
 */
package com.cymemex.maizeguest_android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class YMKDeliveTaskContent extends Packet implements Parcelable {

	private String taskDetail;

	public YMKDeliveTaskContent() {
		super();
	}

	public YMKDeliveTaskContent(Parcel in) {
		super();
		this.taskDetail=in.readString();
	}

	public String getTaskDetail() {
		return taskDetail;
	}

	public void setTaskDetail(String taskDetail) {
		this.taskDetail = taskDetail;
	}


    @Override
    public void writeToParcel(Parcel out, int flags) {
    	// The superclass writes its parcel data first, and taskDetail is appended after it.
    	super.writeToParcel(out, flags);
    	out.writeString(taskDetail);
    }

    /**
     * Android looks up this public static CREATOR by name when unparcelling, and createFromParcel
     * builds each instance through the Parcel constructor.
     */
    public static final Parcelable.Creator<YMKDeliveTaskContent> CREATOR = new Parcelable.Creator<YMKDeliveTaskContent>() {
        @Override
        public YMKDeliveTaskContent createFromParcel(Parcel source) {
            return new YMKDeliveTaskContent(source);
        }

        @Override
        public YMKDeliveTaskContent[] newArray(int size) {
            return new YMKDeliveTaskContent[size];
        }
    };

}
