/*
 * Holds a login result as an isAdmin string and a nested KeyLoginInfoBean, the same two fields
 * that KeyLogin2Bean also carries.
 */
package com.le.mobile.lebox.http.lebox.bean;

import com.letv.mobile.http.model.LetvHttpBaseModel;

public class KeyLoginBean implements LetvHttpBaseModel {
	private String isAdmin;
	private KeyLoginInfoBean info;

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public KeyLoginInfoBean getInfo() {
		return info;
	}

	public void setInfo(KeyLoginInfoBean info) {
		this.info = info;
	}

	@Override
	public String toString() {
		// Prints both fields; info appears through KeyLoginInfoBean's own toString, and a null
		// info prints as info=null.
		return "KeyLoginBean [isAdmin=" + isAdmin
				+ ", info=" + info 
				 + "]";
	}
}
