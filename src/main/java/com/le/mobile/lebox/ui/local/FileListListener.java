/*
 * Callback that receives each newly built folder listing for display.
 */
package com.le.mobile.lebox.ui.local;

import com.le.mobile.lebox.http.lebox.bean.LocalBaseModel;

import java.util.ArrayList;

public interface FileListListener {
	public void onFilesLoaded(ArrayList<LocalBaseModel> files);
}
