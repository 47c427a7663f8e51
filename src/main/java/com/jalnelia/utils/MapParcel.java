/*
 * Lets a String-to-String map travel as a Parcelable: writeToParcel writes it with writeMap, and
 * CREATOR rebuilds it through the protected constructor with readHashMap.
 */
package com.jalnelia.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于不能序列化的（Map）数据如何传递
 * 
 */
public class MapParcel implements Parcelable {
	private Map<String, String> map = new HashMap<String, String>();



	public static final Parcelable.Creator<MapParcel> CREATOR = new Creator<MapParcel>() {
		public MapParcel createFromParcel(Parcel in) {
			return new MapParcel(in);
		}

		public MapParcel[] newArray(int size) {
			return new MapParcel[size];
		}
	};

	protected MapParcel(Parcel in) {
		// The rebuilt map is always a HashMap, whatever Map type was written.
		map = in.readHashMap(HashMap.class.getClassLoader());


	}

	public MapParcel(Map<String, String> map) {
		this.map = map;
	}



	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(map);

	}

	/**
	 * Returns the held map itself, not a copy.
	 */
	public Map<String, String> getMap() {
		return map;
	}
}
