/*
 * Supplies a grid of StorageItem thumbnails grouped under sticky headers, where each group is
 * keyed by the item's type. getView reuses cell views through an ItemHolder tag, sizes the image
 * from the column width and loads the file's URL through Glide. getHeaderId and getHeaderView give
 * the sticky-header grid a group id and a header label for each position. Check boxes are visible
 * only in select mode, and their checked state is read from the caller's selection map, keyed by
 * position.
 */
package com.le.mobile.lebox.ui.storage;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.utils.imagecache.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	private ImageLoader imageLoader;
	/**
	 * Holds the cell bound most recently; every getView call overwrites it, so it only means
	 * something during one call.
	 */
	private ItemHolder holder;
	private Point imageSize = new Point(0, 0);

	private boolean checkable = false;
	private boolean selectMode = false;
	private List<StorageItem> items;
	private LayoutInflater inflater;
	private Context context;
	private GridView gridView;
	/**
	 * Holds one false entry per item index, filled once by initSelection in the constructor; items
	 * added to the list later get no entry.
	 */
	private HashMap<Integer, Boolean> checkStates;

	/**
	 * The constructor swaps in the caller's map, so the check boxes follow whatever the owner
	 * writes there; a missing key reads as unchecked.
	 */
	private Map<Integer, Boolean> selection = new HashMap<Integer, Boolean>();

	public static class HeaderHolder {
		public TextView headerText;

	}

	public static class ItemHolder {
		public MyImageView image;
		public CheckBox checkBox;

	}

	private int columnWidth;

	public GridAdapter(Context context, List<StorageItem> list,
			GridView mGridView, Map<Integer, Boolean> selection, int columnWidth) {
		this.context = context;
		this.items = list;
		inflater = LayoutInflater.from(context);
		this.gridView = mGridView;
		this.selection = selection;
		this.columnWidth = columnWidth;
		this.checkStates = new HashMap<Integer, Boolean>();
		initSelection();
		imageLoader = ImageLoader.getInstance(3, ImageLoader.QueueType.LIFO);
	}

	/**
	 * Rebinds every visible cell so that each check box picks up the new visibility.
	 */
	public void setSelectMode(boolean isSelect) {
		this.selectMode = isSelect;
		notifyDataSetChanged();
	}

	private void initSelection() {
		for (int i = 0; i < items.size(); i++) {
			getCheckStates().put(i, false);
		}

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

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println(" position===" + position);
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.album_grid_item3, null);
			holder.image = (MyImageView) convertView.findViewById(R.id.item3);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.loc_check);
			convertView.setTag(holder);
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			// With a columnWidth of 400, the image starts at 100 by 80 pixels. These params are
			// set only when a cell is first inflated, so recycled cells keep them.
			params.width = columnWidth / 4;
			params.height = columnWidth / 5;
			holder.image.setLayoutParams(params);
			holder.image
					.setOnMeasureListener(new MyImageView.OnMeasureListener() {

						@Override
						public void onSizeMeasured(int width, int height) {
							imageSize.set(width, height);
						}
					});
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (selectMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		// Map.get returns null for positions that were never selected, and unboxing that null
		// would throw, so null maps to unchecked.
		holder.checkBox.setChecked(selection.get(position) == null ? false
				: selection.get(position));
		String mediaUri = ApiClient.getFileUrl(items.get(position).getSmbFile()
				.getUncPath());
		// The image is decoded at 520 by 520 and center-cropped, and the album background is shown
		// while loading and on error.
		Glide
				.with(context)
				.load(mediaUri)
				.override(520, 520)
				.centerCrop()
				.skipMemoryCache(false)
				.placeholder(R.mipmap.download_album_bg)
				.error(R.mipmap.download_album_bg)
				.crossFade().into(holder.image);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Neighbouring positions with the same type share one header, so items of one type need to
		// sit next to each other in the list.
		return items.get(position).getType();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		System.out.println(" getHeaderView position===" + position);
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = inflater.inflate(R.layout.gridview_header, parent,
					false);
			holder.headerText = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		// The label is the path of the item at this position, not its type.
		holder.headerText.setText(items.get(position).getPath());
		return convertView;
	}
	/**
	 * Returns the live map, so changes made by the caller change the adapter's own state.
	 */
	public HashMap<Integer, Boolean> getCheckStates() {
		return checkStates;
	}

}
