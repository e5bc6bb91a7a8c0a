/*
 * Maps a file name's extension, case-insensitively, to a MIME type through the MIME_TABLE pairs
 * and returns null when nothing matches. A name with no dot is matched as a whole.
 */
package com.le.mobile.lebox.smb.lebox.download;

public class MimeTypes implements MimeResolver {
	
	public static String getMimeType(String fileName) {
		String result = null;
		// get extension
		String tempName = fileName.substring(fileName.lastIndexOf(".") + 1);
		
		tempName = tempName.toLowerCase();
		for (int i = 0; i < MIME_TABLE.length; i++) {
			if (MIME_TABLE[i][0].equals(tempName)) {
				result = MIME_TABLE[i][1];
				break;
			}
		}
		return result;
	}
}
