/*
 * Holds one place from a search: name, address and mlocation text, set once in the constructor;
 * PoiAdapter shows the first two.
 */
package com.lannotia.five.people;

/**
 * 检索到的地点: 名称, 地址, 坐标文字
 */
public class Poidata {

	private String name;
	private String address;
	private String mlocation;

	public Poidata(String name, String address, String mlocation) {
		this.name = name;
		this.address = address;
		this.mlocation = mlocation;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getMlocation() {
		return mlocation;
	}
}
