/*
 * Holds five upper-case string fields for scheme, version, SSID, password and MAC, each with a
 * getter and a setter that assign the field directly.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

public class KeyLoginInfoBean implements LetvHttpBaseModel{
	private String SCHEME;
	private String VERSION;
	private String SSID;
	private String PASSWORD;
	private String MAC;
	public String getSCHEME() {
		return SCHEME;
	}
	/**
	 * Each setter parameter is the field name with its first letter lowered, so the assignment can
	 * name the field without this.
	 */
	public void setSCHEME(String sCHEME) {
		SCHEME = sCHEME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	public String getSSID() {
		return SSID;
	}
	public void setSSID(String sSID) {
		SSID = sSID;
	}
	public String getPASSWORD() {
		return PASSWORD;
	}
	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}
	public String getMAC() {
		return MAC;
	}
	public void setMAC(String mAC) {
		MAC = mAC;
	}
	@Override
	public String toString() {
		// Prints all five fields by name in declaration order, PASSWORD included.
		return "KeyLoginInfoBean [SCHEME=" + SCHEME + ", VERSION=" + VERSION + ", SSID=" + SSID + ", PASSWORD="
				+ PASSWORD + ", MAC=" + MAC + "]";
	}

}
