/*
 * Plain data holder for a vehicle check-up. Each field holds one subsystem's status as a string,
 * plus the time of the check. Every getter and setter reads or writes its field directly, with no
 * validation or conversion. A field stays null until it is set.
 */
package com.zalvodex.gnetlink.entity;

public class DiagnosisBean {
	
	/**
	 * Status of the ACU subsystem; the status values are stored as given, with no parsing.
	 */
	private String acu_status;
	/** 胎压 **/
	private String tpms_status;
	/** 发动机信息 **/
	private String ems_status;
	/** 方向盘助力 **/
	private String eps_status;
	/** 车身电子稳定装置 **/
	private String esp_status;
	/**
	 * These five status fields carry no description; their names are kept exactly as the accessors
	 * use them.
	 */
	private String pas_status;
	private String peps_status;
	private String acc_status;
	private String lde_status;
	private String tcu_status;
	/** 外部灯光信息 **/
	private String bcm_light_status;
	
	/** 体检时间 **/
	private String Diagnosis_time;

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

	/**
	 * The field name starts with a capital letter, unlike the other fields, but its accessors
	 * follow the same pattern.
	 */
	public String getDiagnosis_time() {
		return Diagnosis_time;
	}

	/**
	 * The parameter differs from the field only in case, so the plain assignment writes the field
	 * without needing this.
	 */
	public void setDiagnosis_time(String diagnosis_time) {
		Diagnosis_time = diagnosis_time;
	}
	
}
