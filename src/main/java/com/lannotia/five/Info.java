/*
 * Holds one driver as a Serializable value: position, phone, name, distance, rating, order count,
 * driving experience and image. Fields are set only by the full constructor and read through
 * getters. The static infos list is shared by every screen that reads the drivers.
 */
package com.lannotia.five;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 司机信息
 */
public class Info implements Serializable {

	/**
	 * This is the fixed id for Java serialization; changing it makes Info written earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	// 附近的司机, WeDaiJia 定位后填入
	public static List<Info> infos = new ArrayList<Info>();

	private double latitude;
	private double longitude;
	private String phone;
	private String name;
	private double distance;
	private String rate;
	private String times;
	private String drivingExp;
	private String img;

	/**
	 * The fields keep their defaults here: 0 for the numbers and null for the strings.
	 */
	public Info() {
	}

	public Info(double latitude, double longitude, String phone, String name,
			double distance, String rate, String times, String drivingExp,
			String img) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.phone = phone;
		this.name = name;
		this.distance = distance;
		this.rate = rate;
		this.times = times;
		this.drivingExp = drivingExp;
		this.img = img;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	/**
	 * Metres. The test screens show 291 as "291.0 米", and from 1000 m they switch to 公里 with two
	 * decimals.
	 */
	public double getDst() {
		return distance;
	}

	public String getRate() {
		return rate;
	}

	public String getTimes() {
		return times;
	}

	public String getDrivingExp() {
		return drivingExp;
	}

	public String getImgAdd() {
		return img;
	}
}
