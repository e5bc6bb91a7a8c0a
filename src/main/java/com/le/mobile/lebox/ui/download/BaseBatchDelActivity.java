/*
 * Base for list screens where the user picks items to delete or download in batch. DelWrapActivity
 * or subclasses supply the list side: showing selection marks, selecting, counting and acting on
 * items. This class drives the top operation bar, the bottom action bar and two flags, inEditMode
 * and allSelected. initViews must run after the layout is set and before startEditing, setMode or
 * exitEditing, because those touch the views it finds. The list side reports each change back
 * through updateSelection, which keeps the title count and the select-all label in step.
 */
package com.le.mobile.lebox.ui.download;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.smb.lebox.LeboxPaths;
import com.le.mobile.lebox.ui.DelWrapActivity;
import com.le.mobile.lebox.view.ImageTextButtonView;
import com.le.mobile.lebox.view.MessageDialog;

/**
 * 批量操作activity的基类，实现批量操作时的一些共同特性
 */
public abstract class BaseBatchDelActivity extends DelWrapActivity implements
		View.OnClickListener, DelWrapActivity.BatchDelCallback {

	/**
	 * The activity of this type created last.
	 */
	protected static BaseBatchDelActivity instance;
	/**
	 * Folder path appended to the SMB base URL when a local video, picture or all-files entry is
	 * clicked.
	 */
	private String currentPath;

	private ImageTextButtonView deleteButton;// 删除
	private ImageTextButtonView downloadButton;// 下载
	private MessageDialog loadingDialog;
	private TextView operateTitle;
	private TextView operateRight;
	private LinearLayout operateLeft;
	private RelativeLayout topOperateBar;// 顶部可点击
	private PopupWindow popupWindow;
	private View deleteView;

	private boolean inEditMode = false; // 是否正在选择状态
	private boolean allSelected = false;// 全选状态
	/**
	 * 1 means delete only, 2 download only, 3 both; button visibility changes only when setMode is
	 * called.
	 */
	private int mode = 1;

	public static BaseBatchDelActivity getInstance() {
		return instance;
	}

	public boolean isInEditMode() {
		return inEditMode;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void initViews() {
		deleteView = findViewById(R.id.lebox_delete);
		downloadButton = (ImageTextButtonView) findViewById(R.id.common_button_download);
		downloadButton.setOnClickListener(clickListener);
		deleteButton = (ImageTextButtonView) findViewById(R.id.common_button_delete);
		deleteButton.setOnClickListener(clickListener);
		topOperateBar = (RelativeLayout) findViewById(R.id.common_nav_top_operate);
		operateTitle = (TextView) findViewById(R.id.common_nav_operate_title);
		operateRight = (TextView) findViewById(R.id.common_nav_operate_right);
		operateLeft = (LinearLayout) findViewById(R.id.common_nav_operate_left);

		operateLeft.setOnClickListener(clickListener);
		operateRight.setOnClickListener(clickListener);
	}

	// 1: 仅删除, 2: 仅下载, 3: 删除和下载
	public void setMode(int m) {
		this.mode = m;
		// Any other value is stored but leaves both buttons as they were; for example setMode(2)
		// shows download and hides delete.
		switch (mode) {
		case 1:
			deleteButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.GONE);
			break;
		case 2:
			downloadButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			break;
		case 3:
			deleteButton.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void startEditing() {
		showSelectionViews();
		topOperateBar.setVisibility(View.VISIBLE);
		operateTitle.setText("请选择项目");
		// The flag is flipped, not set, so this expects to be called only while not editing;
		// refreshSelection then shows the bottom bar from the new flag.
		inEditMode = !inEditMode;
		clearSelection();
		refreshSelection();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static instance always points at the newest activity, so getInstance no longer
		// returns an older one that is still alive.
		instance = this;
		loadingDialog = new MessageDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 取消批量模式
	 */
	public void exitEditing() {
		topOperateBar.setVisibility(View.GONE);
		hideSelectionViews();
		// The cancel callback fires only if editing was active, so calling this while idle just
		// resets the views quietly.
		if (inEditMode) {
			onEditingCancelled();
		}
		inEditMode = false;
		allSelected = false;
		updateSelectAllText();
		clearSelection();
		updateSelectedCount(0);
		deleteView.setVisibility(View.GONE);
	}

	private void refreshSelection() {
		allSelected = false;
		// The bottom bar appears only while editing a non-empty list; the count is reset to 0,
		// which makes both buttons unclickable.
		if (!isListEmpty() && inEditMode) {
			deleteView.setVisibility(View.VISIBLE);
		} else {
			deleteView.setVisibility(View.GONE);
		}
		updateSelectedCount(0);
		updateSelectAllText();
	}

	private void updateSelectedCount(int count) {
		// Zero disables both buttons and shows the prompt; a count of 3 is formatted into
		// lebox_delete_with_number and both buttons become clickable.
		if (count == 0) {
			deleteButton.setClickable(false);
			downloadButton.setClickable(false);
			operateTitle.setText("请选择项目");
		} else {
			deleteButton.setClickable(true);
			downloadButton.setClickable(true);
			String tip = String.format(
					getString(R.string.lebox_delete_with_number), count);
			operateTitle.setText(tip);
		}
	}

	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;

		updateSelectAllText();
	}

	private void updateSelectAllText() {
		operateRight.setText(allSelected ? R.string.btn_text_cancel_all
				: R.string.btn_text_pick_all);
	}

	/**
	 * Called by the list side after each selection change to redraw the title and the select-all
	 * label.
	 */
	public void updateSelection(int selectedCount, boolean allSelected) {
		updateSelectedCount(selectedCount);
		setAllSelected(allSelected);
	}

	/**
	 * Separate from the activity's own onClick; initViews attaches it to the bar and button views.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.common_nav_operate_right:
				// The flag is flipped before selecting or clearing, and the count is read
				// afterwards, so the title shows the real selection; with 5 items, select-all
				// gives count 5 and the cancel-all label.
				allSelected = !allSelected;
				if (allSelected) {
					selectAll();
				} else {
					clearSelection();
				}
				updateSelection(getSelectedCount(), allSelected);
				break;

			case R.id.common_button_delete: {
				deleteSelected();
				break;
			}

			// Flips inEditMode back and always fires the cancel callback, then refreshSelection
			// hides the bottom bar because editing is now off.
			case R.id.common_nav_operate_left:
				hideSelectionViews();
				inEditMode = !inEditMode;
				onEditingCancelled();
				topOperateBar.setVisibility(View.GONE);
				clearSelection();
				refreshSelection();
				break;

			case R.id.common_button_download:
				downloadSelected();
				break;
			// These three entries open a local browser at the SMB base URL plus currentPath, then
			// dismiss the popup.
			case R.id.lebox_local_video_ll:
				ActivityLauncher.openLocalVideo(BaseBatchDelActivity.this,
						LeboxPaths.getSmbBaseUrl() + currentPath);
				popupWindow.dismiss();
				break;
			case R.id.lebox_local_pic_ll:
				ActivityLauncher.openLocalImage(BaseBatchDelActivity.this,
						LeboxPaths.getSmbBaseUrl() + currentPath);
				popupWindow.dismiss();
				break;
			case R.id.lebox_local_all_ll:
				ActivityLauncher.openLocalAll(BaseBatchDelActivity.this,
						LeboxPaths.getSmbBaseUrl() + currentPath);
				popupWindow.dismiss();
				break;

			default:
				break;
			}
		}

	};

}
