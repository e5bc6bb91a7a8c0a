/*
 * Stores a version either as a raw string or as major, minor and patch numbers with an optional
 * suffix, where -1 marks a part as unset. A non-null raw string takes precedence in both toString
 * and isValid.
 */
package com.letv.tracker.payload;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionInfo implements Serializable {
	private int major = -1;
	private int minor = -1;
	private int patch = -1;
	private String suffix;
	private String raw;

	/**
	 * Clears every numeric part and keeps source as raw; with a null source the object falls back
	 * to "-1.-1.-1" and is invalid.
	 */
	public void reset(String source) {
		this.major = -1;
		this.minor = -1;
		this.patch = -1;
		this.suffix = null;
		this.raw = source;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getPatch() {
		return patch;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getRaw() {
		return raw;
	}

	@Override
	public String toString() {
		if (raw != null) {
			return raw;
		} else {
			if (suffix == null) {
				return String.format("%d.%d.%d", major, minor, patch);
			} else {
				// Example: major 1, minor 2, patch 3 with suffix beta gives 1.2.3.beta.
				return String.format("%d.%d.%d.%s", major, minor, patch, suffix);
			}
		}
	}

	public boolean isValid() {
		if (raw == null) {
			return major > -1 && minor > -1 && patch > -1;
		}
		return true;
	}
}
