/*
 * Plain holder for the parts of a resolved address: city, province, region, sublocality, postal
 * address and reverser. Each is a string read and written directly through its accessor pair with
 * no checks, and it stays null until set.
 */
package com.zalvodex.gnetlink.entity;

public class GeoInfoBean  {
	
	private String city;
	private String post_address;
	private String province;
	private String region;
	private String reverser;
	private String sublocality;
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getPost_address() {
		return post_address;
	}
	public void setPost_address(String post_address) {
		this.post_address = post_address;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getReverser() {
		return reverser;
	}
	public void setReverser(String reverser) {
		this.reverser = reverser;
	}
	public String getSublocality() {
		return sublocality;
	}
	public void setSublocality(String sublocality) {
		this.sublocality = sublocality;
	}
	
}
