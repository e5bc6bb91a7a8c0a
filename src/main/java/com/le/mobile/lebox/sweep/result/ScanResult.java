package com.le.mobile.lebox.sweep.result;

/**
 * What a scanned text turned out to be, as SweepActivity.handleDecodeResult tells them apart.
 */
public class ScanResult {
	/** A box's code: its settings are stored and the app goes on to the box. */
	public static final int TYPE_BOX = 0;
	/** A text that is not a box's code. */
	public static final int TYPE_NOT_BOX = 1;
	/** A box's code, but the box does not let this user log in. */
	public static final int TYPE_NO_LOGIN = 2;

	private final int type;

	public ScanResult(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
