/*
 * Base for list screens where the user picks items to upload in batch, following the same pattern
 * as the delete base but with one upload button. UploadWrapActivity or subclasses supply the list
 * side: showing marks, selecting, counting, uploading and redrawing the list. This class manages
 * the top bar, the upload bar and the inEditMode and allSelected flags. Views are looked up in
 * initViews, which runs on every onResume. startEditing, exitEditing and updateSelection therefore
 * need the activity to have resumed at least once.
 */
package com.le.mobile.lebox.ui.download;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.ui.UploadWrapActivity;
import com.le.mobile.lebox.view.ImageTextButtonView;
import com.le.mobile.lebox.view.MessageDialog;

/**
 * 批量操作activity的基类，实现批量操作时的一些共同特性
 */
public abstract class BaseBatchUploadActivity extends UploadWrapActivity
		implements View.OnClickListener, UploadWrapActivity.UploadListener {

	private TextView operateTitle;
	private TextView operateRight;
	private LinearLayout operateLeft;
	private RelativeLayout topOperateBar;// 顶部可点击栏
	private ImageTextButtonView uploadButton;// 上传
	protected static BaseBatchUploadActivity instance;
	private MessageDialog loadingDialog;
	private View uploadView;
	private boolean inEditMode = false; // 是否正在选择状态
	private boolean allSelected = false;// 全选状态

	public boolean isInEditMode() {
		return inEditMode;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void initViews() {
		uploadView = findViewById(R.id.lebox_upload);
		uploadButton = (ImageTextButtonView) findViewById(R.id.common_button_upload);
		topOperateBar = (RelativeLayout) findViewById(R.id.common_nav_top_operate);
		operateTitle = (TextView) findViewById(R.id.common_nav_operate_title);
		operateRight = (TextView) findViewById(R.id.common_nav_operate_right);
		operateLeft = (LinearLayout) findViewById(R.id.common_nav_operate_left);

		uploadButton.setOnClickListener(clickListener);
		operateLeft.setOnClickListener(clickListener);
		operateRight.setOnClickListener(clickListener);
	}

	public void startEditing() {
		showSelectionViews();
		topOperateBar.setVisibility(View.VISIBLE);
		operateTitle.setText("请选择项目");
		// Flipped, not set, so this expects to be called only while not editing.
		inEditMode = !inEditMode;
		clearSelection();
		refreshButtons();
	}

	@Override
	public void onCreate(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		instance = this;
		loadingDialog = new MessageDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after super.onResume, so the views are found again and their listeners reattached
		// each time the screen returns.
		initViews();
	}

	/**
	 * 取消批量模式
	 */
	public void exitEditing() {
		// Resets the flags and selection, then redraws the list so no item keeps its mark; unlike
		// the delete base, no cancel callback is fired.
		inEditMode = false;
		allSelected = false;
		clearSelection();
		refreshButtons();
		topOperateBar.setVisibility(View.GONE);
		hideSelectionViews();
		refreshList();
	}

	/**
	 * Public reset that clears the selection but keeps the current edit mode.
	 */
	public void refreshSelection() {
		allSelected = false;
		clearSelection();
		refreshButtons();
		refreshList();
	}

	private void refreshButtons() {
		allSelected = false;
		// Shows the upload bar in edit mode with a non-empty list, hides it otherwise.
		if (!isListEmpty() && inEditMode) {
			uploadView.setVisibility(View.VISIBLE);
		} else {
			uploadView.setVisibility(View.GONE);
		}
		// A count of 0 makes upload unclickable and turns the right label back to pick-all.
		updateSelectedCount(0);
		updateSelectAllText();
	}

	private void updateSelectedCount(int count) {
		// A count of 2 is formatted into the shared numbered string and enables upload.
		if (count == 0) {
			uploadButton.setClickable(false);
			operateTitle.setText("请选择项目");
		} else {
			uploadButton.setClickable(true);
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

	public void updateSelection(int selectedCount, boolean allSelected) {
		updateSelectedCount(selectedCount);
		setAllSelected(allSelected);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.common_nav_operate_right:
				allSelected = !allSelected;
				if (allSelected) {
					selectAll();
					// Select-all forces the upload bar visible; clearing leaves its visibility
					// unchanged.
					uploadView.setVisibility(View.VISIBLE);
				} else {
					clearSelection();
				}
				updateSelection(getSelectedCount(), allSelected);
				break;

			case R.id.common_button_upload: {
				uploadSelected();
				break;
			}

			case R.id.common_nav_operate_left:
				// The left bar button closes the whole screen rather than just leaving edit mode.
				finish();
				break;
			default:
				break;
			}
		}

	};

}
