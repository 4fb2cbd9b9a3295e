/*
 * Holds a longitude and a latitude, both as strings, and a nested GeoInfoBean, each with a plain
 * getter and setter.
 */
package com.zalvodex.gnetlink.entity;

/**
 * The car's position in degrees, with its address.
 */
public class LocationBean {

	private String lng;
	private String lat;
	private GeoInfoBean geo_info;

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public GeoInfoBean getGeo_info() {
		return geo_info;
	}

	public void setGeo_info(GeoInfoBean geo_info) {
		this.geo_info = geo_info;
	}
}
