/*
 * Maps a list position to another index and gives each position's icon.
 */
package com.le.mobile.lebox.ui.download;

public interface PositionMapper {
	/**
	 * 列表位置转换
	 */
	int mapPosition(int position);

	int getIconResId(int position);

}
