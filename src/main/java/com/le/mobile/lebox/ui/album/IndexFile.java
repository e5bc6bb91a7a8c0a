/*
 * Supplies the fixed name of a dot-prefixed index HTML file.
 */
package com.le.mobile.lebox.ui.album;

public class IndexFile {
	
	public static String getFileName() {
		return ".mindex.html";
	}
}
