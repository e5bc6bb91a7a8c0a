/*
 * Backs the history dialog's list: it keeps its own copy of the records, shows each name, and
 * marks at most one row with a visible icon. setItems replaces the copy and setSelectedPosition
 * moves the mark; both refresh the list.
 */
package com.le.mobile.lebox.sweep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.LeboxWifiBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiHistoryAdapter extends BaseAdapter {
	/**
	 * Own copy, so later changes to the caller's list do not show until setItems runs again.
	 */
	private final List<LeboxWifiBean> items = new ArrayList<>();
	HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();

	private final LayoutInflater inflater;
	private final Context context;
	/**
	 * Starts at 0, marking the first row; -1 marks none because no position equals it.
	 */
	private int selectedPosition;

	public WifiHistoryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	public void setItems(List<LeboxWifiBean> list) {
		items.clear();
		// Null or empty input leaves the list cleared.
		if ((null == list) || list.size() == 0) {
		} else {
			items.addAll(list);
		}
		this.notifyDataSetChanged();
	}
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; // 为view创建一个viewHolder对象
		if (convertView == null) { // 判断view对象是否为空
			convertView = inflater.inflate(R.layout.lebox_wifi_history_item, null);
			holder = new ViewHolder(); // 为viewHolder初始化
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.wifi_history_item_select);
			holder.nameText = (TextView) convertView.findViewById(R.id.wifi_history_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(items.get(position).getLeboxName());
		if (selectedPosition == position) {
			holder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space so names stay aligned.
			holder.selectIcon.setVisibility(View.INVISIBLE);
		}
		return convertView; // 返回view
	}
	/**
	 * Cached in the row's tag so recycled rows skip repeated findViewById calls.
	 */
	static class ViewHolder {
		ImageView selectIcon;
		TextView nameText;
	}
}
