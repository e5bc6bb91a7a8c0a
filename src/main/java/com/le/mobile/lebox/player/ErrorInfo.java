/*
 * Holds an error parsed from a service reply; error stays -1 unless the reply carries an error
 * number.
 */
package com.le.mobile.lebox.player;

public class ErrorInfo {

	private int error = -1;

	private String code;

	private String description;

	public void setError(int error) {
		this.error = error;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
