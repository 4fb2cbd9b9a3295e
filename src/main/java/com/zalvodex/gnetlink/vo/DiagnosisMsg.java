/*
 * Serializable record of one vehicle diagnosis: a diagnosis time plus one status string per
 * onboard system, covering lights, airbags, tire pressure, engine, steering, stability control,
 * parking aid, keyless entry, adaptive cruise, lane departure and transmission. Every field is a
 * String, and each accessor only reads or writes its own field, so values are stored exactly as
 * passed in, with no parsing, defaults or checks. Any field never set stays null.
 */
package com.zalvodex.gnetlink.vo;

import java.io.Serializable;

/**
 * 车的系统状态 
 *
 */
public class DiagnosisMsg implements Serializable{
	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a String, so no date format is enforced here; any ordering or parsing by time is
	 * left to callers.
	 */
	private String diagnosis_time;//故障诊断时间 

	private String bcm_light_status;// 车灯状态 

	private String acu_status;//安全气囊状态 

	private String tpms_status;//胎压状态 

	private String ems_status;//发动机状态  

	private String eps_status;//转向系统状态  

	private String esp_status;//车身稳定系统状态  

	private String pas_status;//泊车辅助系统状态  

	private String peps_status;//无钥匙进入状态

	private String acc_status;//自适应巡航状态 

	private String lde_status;//车道偏移状态 	

	private String tcu_status;//变速器状态 
	/**
	 * JavaBeans property names derived from these accessors keep the underscores, for example
	 * diagnosis_time and bcm_light_status.
	 */
	public String getDiagnosis_time() {
		return diagnosis_time;
	}
	public void setDiagnosis_time(String diagnosis_time) {
		this.diagnosis_time = diagnosis_time;
	}
	public String getAcu_status() {
		return acu_status;
	}
	public void setAcu_status(String acu_status) {
		this.acu_status = acu_status;
	}
	public String getTpms_status() {
		return tpms_status;
	}
	public void setTpms_status(String tpms_status) {
		this.tpms_status = tpms_status;
	}
	public String getEms_status() {
		return ems_status;
	}
	public void setEms_status(String ems_status) {
		this.ems_status = ems_status;
	}
	public String getEps_status() {
		return eps_status;
	}
	public void setEps_status(String eps_status) {
		this.eps_status = eps_status;
	}
	public String getEsp_status() {
		return esp_status;
	}
	public void setEsp_status(String esp_status) {
		this.esp_status = esp_status;
	}
	public String getPas_status() {
		return pas_status;
	}
	public void setPas_status(String pas_status) {
		this.pas_status = pas_status;
	}
	public String getPeps_status() {
		return peps_status;
	}
	public void setPeps_status(String peps_status) {
		this.peps_status = peps_status;
	}
	public String getAcc_status() {
		return acc_status;
	}
	public void setAcc_status(String acc_status) {
		this.acc_status = acc_status;
	}
	public String getLde_status() {
		return lde_status;
	}
	public void setLde_status(String lde_status) {
		this.lde_status = lde_status;
	}
	public String getTcu_status() {
		return tcu_status;
	}
	public void setTcu_status(String tcu_status) {
		this.tcu_status = tcu_status;
	}
	public String getBcm_light_status() {
		return bcm_light_status;
	}
	public void setBcm_light_status(String bcm_light_status) {
		this.bcm_light_status = bcm_light_status;
	}
	
}
