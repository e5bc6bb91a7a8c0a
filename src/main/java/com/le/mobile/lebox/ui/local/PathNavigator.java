/*
 * Builds a tappable breadcrumb trail of folder names inside a LinearLayout and lists the folder
 * the trail points to. segments, segmentViews and the container's children run in parallel index
 * for index, and the trail starts at the storage root. Construction, a tap on a crumb and
 * removeSegment each rebuild the path with getCurrentPath, list that folder with folders first,
 * and send the result to the FileListListener, which must be the Context itself. addSegment alone
 * only extends the trail and does not reload.
 */
package com.le.mobile.lebox.ui.local;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.LocalBaseModel;
import com.le.mobile.lebox.player.StoragePaths;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PathNavigator {
	
	private Context context;
	
	// 文件夹名称集合
	private List<String> segments;
	
	// 文件夹名称 展示集合
	private List<TextView> segmentViews;
	
	private Drawable arrowDrawable;
	
	// 目录名前面的三角箭头容器
	private LinearLayout container;
	
	private FileListListener listener;
	
	/**
	 * Text shown on the root crumb in place of the root path.
	 */
	private String rootLabel = "SDcard";
	
	private TextView textView = null;
	
	/**
	 * Path built so far. addSegment appends to it, and getCurrentPath rebuilds it from segments.
	 */
	private StringBuilder currentPath = new StringBuilder();
	
	public PathNavigator(Context context, LinearLayout container) {
		this.context = context;
		// The context is cast to FileListListener, so it must implement that interface. The lists
		// are created before initRootSegment because that call adds to them.
		listener = (FileListListener) this.context;
		this.container = container;
		segments = new ArrayList<>();
		segmentViews = new ArrayList<>();
		initRootSegment();
	}


	private void initRootSegment() {
		addSegment(StoragePaths.getRootPath());
		listener.onFilesLoaded(listEntries());
	}

	public List<String> getSegments() {
		return segments;
	}

	/**
	 * Description：显示箭头和目录名
	 * @param segment 目录名
	 */
	public String addSegment(final String segment) {
		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		textView.setTextColor(Color.BLACK);
		arrowDrawable = context.getResources().getDrawable(R.mipmap.arrow_right_src);
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first; the arrow sits to the right of the name.
		arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
		textView.setCompoundDrawables(null,null,arrowDrawable,null);
		textView.setCompoundDrawablePadding(5);
		container.addView(textView);
		
		// The root is shown as rootLabel and appended as-is; any other name gets a trailing "/",
		// so with root R adding DCIM returns R + "DCIM/".
		if(segment.equals(StoragePaths.getRootPath())){
			textView.setText(rootLabel);
			currentPath.append(StoragePaths.getRootPath());
		}else{
			textView.setText(segment);
			currentPath.append(segment + "/");
		} 
		segmentViews.add(textView);
		segments.add(segment);
		
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes every crumb after the tapped one, working from the end so lower indices
				// stay valid; tapping crumb 1 of 4 removes 3, then 2. container.removeViews uses
				// the same index, so the container must hold only crumbs.
				int index = segmentViews.indexOf(v);
				// 三角和文件夹都移除
				for(int i = segmentViews.size() - 1; i > index; i--){
					segmentViews.remove(i);
					segments.remove(i);
					container.removeViews(i,1);
				}
				listener.onFilesLoaded(listEntries());
			}
		});
		return currentPath.toString();
	}
	
	
	/**
	 * Description：目录所在路径
	 * @return 目录路径
	 */
	public String getCurrentPath(){
		// Rebuilds currentPath from scratch: index 0 resets it to the root path, and each later
		// segment adds its name plus "/". For example, [root, DCIM, Camera] gives root +
		// "DCIM/Camera/". Returns null when there are no segments.
		String path = null;
		if(segments != null && segments.size() > 0){
			for(int i = 0 ; i < segments.size() ; i++){
				if(i == 0){
					currentPath = new StringBuilder(StoragePaths.getRootPath());
				}else{
					currentPath.append(segments.get(i) + "/");
				}
			} 
			path = currentPath.toString();
		}
		return path;
	}
	
	/**
	 * position indexes segments, segmentViews and the container's children alike, and the listing
	 * is reloaded for the shorter path.
	 */
	public void removeSegment(int position) {
		segments.remove(position);
		segmentViews.remove(position);
		container.removeViewAt(position);
		listener.onFilesLoaded(listEntries());
	}
	
	/**
	 * Description：遍历集合。把文件夹类型放到集合头部，文件类型放到集合尾部
	 * @param array File[]
	 * @param out 文件夹放前面
	 */
	void collectEntries(File[] array, ArrayList<LocalBaseModel> out ) {
		// Splits names into folders and files and sorts each group with a Chinese-locale Collator.
		// The map finds each File again by name, which is unique within one listing. A null or
		// empty array leaves out unchanged.
		ArrayList<String> list1 = new ArrayList<String>();
		ArrayList<String> list2 = new ArrayList<String>();
		HashMap<String, File> map = new HashMap<>();
		if (array != null && array.length > 0)
		{
		    for (File f : array)
		    {
				if (f.isDirectory()) {
					list1.add(f.getName());
				} else {
					list2.add(f.getName());
				}
				map.put(f.getName(), f);
		    }
		    Collections.sort(list1, Collator.getInstance(Locale.CHINA));
		    Collections.sort(list2, Collator.getInstance(Locale.CHINA));
		    for (String name : list1) {
		    	File f = map.get(name);
		    	// Folders go in first, then files; lastModified is stored as a decimal string.
		    	out.add(new LocalBaseModel(f.getName(), f.getAbsolutePath(),f.length(), f.lastModified() + ""));
		    }
		    for (String name : list2) {
		    	File f = map.get(name);
		    	out.add(new LocalBaseModel(f.getName(), f.getAbsolutePath(),f.length(), f.lastModified() + ""));
		    }
		}
	}

	/**
	 * Description：往集合中存入模型数据
	 */
	public ArrayList<LocalBaseModel> listEntries() {
		ArrayList<LocalBaseModel> tempList = new ArrayList<>();
		ArrayList<LocalBaseModel> fileList = new ArrayList<>();
		// At the bare "/" path nothing is listed and null is returned, and the listener receives
		// it as is.
		if(getCurrentPath().equals("/")){
			fileList = null;
		}else{
			// The entries are split again by getType(): type 0 goes first, then the rest, keeping
			// the collator order within each group.
			collectEntries(new File(getCurrentPath()).listFiles(), tempList);
			if (tempList != null) {
				for (LocalBaseModel m : tempList) 
				{
					if (m.getType() == 0) {// 首先往集合头部添加文件夹数据
						fileList.add(m);
					}
				}
				for (LocalBaseModel m : tempList) // 其次往集合尾部添加文件数据
				{
					if (m.getType() != 0) {
						fileList.add(m);
					}
				}
			}
		}
		return fileList;
	}
	
}
