/*
 * Checked exception with only a message; DownloadWorker throws it when a download's result is not
 * OK.
 */
package com.le.mobile.lebox.smb.lebox.download;

public class DownloadException extends Exception {

	private static final long serialVersionUID = -6080685746842514897L;

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}
}
