/*
 * Checked exception for uploads that carries only a detail message.
 */
package com.le.mobile.lebox.smb.lebox.download;

public class UploadException extends Exception {

	private static final long serialVersionUID = -8393044175570115021L;

	public UploadException(String detailMessage) {
		super(detailMessage);
	}
}
