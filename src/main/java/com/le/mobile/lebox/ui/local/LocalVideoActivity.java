/*
 * Lists the device's videos in a sticky-header grid grouped by formatted date, and lets the user
 * check any number of them for upload. onCreate binds the views and builds the media loader,
 * onStart reloads, sorts and regroups the list and clears the selection, and onResume resets
 * editing and then enters it again. The adapter's selection map, checkedItems (shared with the
 * adapter) and checkedCount form the selection state, and onItemClick, selectAll and
 * clearSelection keep them in step. uploadSelected queues the checked videos on a worker thread,
 * and jumpHandler then opens the next screen on the main thread and closes this one.
 */
package com.le.mobile.lebox.ui.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.http.lebox.bean.LocalVideoBean;
import com.le.mobile.lebox.smb.lebox.download.UploadManager;
import com.le.mobile.lebox.ui.download.BaseBatchUploadActivity;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 
 * 
 * @Title: LocalVideoActivity.java
 * @Package com.le.mobile.lebox.ui.local
 * @Description: 本地视频列表页面（多选功能 & 直接上传）
 *
 */
public class LocalVideoActivity extends BaseBatchUploadActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private static final String TAG = LocalVideoActivity.class.getSimpleName();
    
    /**
     * Static, so numbering continues across instances and reloads. A date already in sectionMap
     * keeps its number, and a new date takes the next value.
     */
    private static int sectionCounter = 1;
    
    private StickyGridHeadersGridView gridView;
    
    private LocalVideoAdapter adapter;
    
    private List<LocalVideoBean> videos;
    
    private ImageView addButton;
    
    private ImageView editButton;
    
    private ImageView transferButton;
    
    private TextView titleView;
    
    private LinearLayout backButton;
    
    private LinearLayout rightLayout;
    
    private LinearLayout nullTipLayout;
    
    private RelativeLayout topLayout;
    
    private RelativeLayout navTopView;
    
    private MediaSource loader;
    
    private String path;
    
    private BaseBatchUploadActivity batchActivity;
    
    private int screenWidth;
    
    /**
     * Formatted date label to section number for this instance. It survives onStart reloads, so a
     * day keeps its section.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
    
    /**
     * Checked positions keyed by grid position. loadData passes this map into the adapter, so both
     * share one selection.
     */
    private HashMap<Integer, Boolean> checkedItems = new HashMap<>();
    
    /**
     * Number of checked videos. Each toggle moves it by one, selectAll sets it to the list size,
     * and getSelectedCount reports it.
     */
    private int checkedCount;
    
    private boolean selectable = true;
    
    private boolean selectAllFlag = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lebox_local);
        initViews();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read before onStart runs loadData, because the adapter is built with this width.
        screenWidth = dm.widthPixels;
        // Binds the views, reads the "path" upload target and creates the loader. onCreate must
        // run it because loadData in onStart depends on gridView and loader.
        updateSelectAllText();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Every start rebuilds the grid from the loader and discards any earlier selection.
    	loadData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Leaves the base class's editing state and then re-enters it through refreshButtons, so
        // each resume starts editing from a reset state.
        exitEditing();
        refreshButtons();
    }
    
    private void updateSelectAllText() {
        batchActivity = this;
        path = getIntent().getStringExtra("path");
        nullTipLayout = (LinearLayout) findViewById(R.id.linearlayout_null_tip_local);
        topLayout = (RelativeLayout) findViewById(R.id.lebox_storage_top);
        rightLayout = (LinearLayout) findViewById(R.id.common_nav_right_ll);
        navTopView = (RelativeLayout) findViewById(R.id.common_nav_top_view);
        backButton = (LinearLayout) findViewById(R.id.common_nav_left);
        titleView = (TextView) findViewById(R.id.common_nav_title);
        titleView.setText(getResources().getString(R.string.lebox_storage_local_video_text));
        addButton = (ImageView) findViewById(R.id.common_nav_right_add);
        editButton = (ImageView) findViewById(R.id.common_nav_right_edit);
        gridView = (StickyGridHeadersGridView) findViewById(R.id.lebox_local_list);
        gridView.setOnItemClickListener(this);
        transferButton = (ImageView) findViewById(R.id.common_nav_right_transfer);
        transferButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        loader = new MediaStoreSource(this);
    }
    
    private void loadData() {
        videos = loader.getVideos();
        VideoDateComparator compator = new VideoDateComparator();
        // Must sort before the loop: VideoDateComparator parses dateUpdate as a long, and the loop
        // overwrites it with a year-month-day label.
        Collections.sort(videos, compator);
        ListIterator<LocalVideoBean> iterator = videos.listIterator();
        while (iterator.hasNext()) {
            LocalVideoBean video = iterator.next();
            String dateUpdate = ToastUtil.formatDate(video.getDateUpdate(), "yyyy年MM月dd日");
            video.setDateUpdate(dateUpdate);
            
            // Videos from the same formatted day share a section; with the counter at n on a fresh
            // instance, two clips from one day and one from another day get n, n and n+1.
            if (!sectionMap.containsKey(dateUpdate)) {
                video.setSection(sectionCounter);
                sectionMap.put(dateUpdate, sectionCounter);
                sectionCounter++;
            } else {
                video.setSection(sectionMap.get(dateUpdate));
            }
        }
        
        // Positions from the previous list no longer apply, so the selection starts empty.
        checkedItems.clear();
        checkedCount = 0;
        selectAllFlag = true;
        adapter = new LocalVideoAdapter(this, videos, gridView, checkedItems, screenWidth);
        gridView.setAdapter(adapter);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectable) {
            // The adapter stores the holder in the cell's tag. The checkbox is toggled first, and
            // its new state decides every update below.
            final LocalVideoAdapter.ItemHolder holder = (LocalVideoAdapter.ItemHolder) view.getTag();
            holder.checkBox.toggle();
            adapter.getSelectionMap().put(position, holder.checkBox.isChecked());
            if (holder.checkBox.isChecked()) {
                checkedCount = checkedCount + 1;
                gridView.setItemChecked(position, true);
                checkedItems.put(position, true);
                // Turns false when the count equals the list size (for example 4 of 4 checked) and
                // true again after any uncheck.
                if (checkedCount == videos.size()) {
                    selectAllFlag = false;
                }
            } else {
                checkedCount = checkedCount - 1;
                gridView.setItemChecked(position, false);
                checkedItems.remove(position);
                if (checkedCount < videos.size()) {
                    selectAllFlag = true;
                }
            }
            refreshCheckState();
        }
    }
    
    private void refreshCheckState() {
        adapter.notifyDataSetChanged();
        // Reports the count and whether all videos are checked: 4 of 4 sends (4, true), and 1 of 4
        // sends (1, false).
        batchActivity.updateSelection(getSelectedCount(), getSelectedCount() == videos.size());
    }
    
    @Override
    public void showSelectionViews() {
        
    }
    
    @Override
    public void refreshList() {
        
    }
    
    @Override
    public void hideSelectionViews() {
        // Brings back the title bar that refreshButtons hides.
        navTopView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Hides the title bar and enters the base class's editing mode. Called on every resume and by
     * the edit button.
     */
    public void refreshButtons() {
        navTopView.setVisibility(View.GONE);
    	startEditing();
    }
    
    @Override
    public void onResult(Map<String, Object> obj) {
        
    }
    
    @Override
    public boolean isListEmpty() {
        // Empty if no adapter exists yet, which is before loadData first runs in onStart, or if
        // the adapter has no cells.
        boolean isEmpty = true;
        if (adapter == null) {
            isEmpty = true;
        } else {
            boolean isHas = adapter.getCount() > 0;
            LogUtils.debug(TAG, "isAdapterEmpty isHas : " + isHas);
            isEmpty = !isHas;
        }
        return isEmpty;
    }
    
    @Override
    public void selectAll() {
        // Checks every position in the adapter map, the grid and checkedItems, then sets the count
        // straight to the list size.
        for (int i = 0; i < videos.size(); ++i) {
            adapter.getSelectionMap().put(i, true);
            gridView.setItemChecked(i, true);
            checkedItems.put(i, true);
        }
        selectAllFlag = false;
        checkedCount = videos.size();
        refreshCheckState();
    }
    
    @Override
    public void clearSelection() {
        // Unchecks only positions marked true in the adapter's map, lowering checkedCount once for
        // each; 3 checked among 8 takes the count from 3 to 0.
        for (int i = 0; i < videos.size(); ++i) {
            if (adapter.getSelectionMap().get(i)) {
                adapter.getSelectionMap().put(i, false);
                gridView.setItemChecked(i, false);
                checkedItems.remove(i);
                checkedCount = checkedCount - 1;
                checkedItems.clear();
            }
        }
        selectAllFlag = true;
        refreshCheckState();
    }
    
    @Override
    public int getSelectedCount() {
        return checkedCount;
    }
    
    @Override
    public void uploadSelected() {
        // Builds the upload list in position order, then queues it off the main thread. With
        // nothing checked, nothing is enqueued and no navigation happens.
        final List files = new ArrayList<>();
        for (int i = 0; i < videos.size(); ++i) {
            if (checkedItems.containsKey(i)) {
                files.add(videos.get(i));
            }
        }
        // Runs enqueueFiles off the UI thread and posts an empty Message as a signal to
        // jumpHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (files.size() > 0) {
                    UploadManager.getInstance().enqueueFiles(files, path);
                    Message message = new Message();
                    jumpHandler.sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Built along with the activity on the main thread, so handleMessage runs there. It opens the
     * screen registered for this action with "toJump" set to 1 and finishes this page.
     */
    private Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent("android.intent.action.le.StorageVideoMainActivity");
            intent.putExtra("toJump", 1);
            startActivity(intent);
            LocalVideoActivity.this.finish();
        };
    };
    
    @Override
    public void onBackPressed() {
        finish();
    }
    
    @Override
    public void onClick(View view) {
        // Only the edit and back buttons register this listener, so other ids do nothing.
        switch (view.getId()) {
            case R.id.common_nav_right_edit:
                refreshButtons();
                break;
                
            case R.id.common_nav_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    
    /**
     * Larger dateUpdate values come first: 300 against 100 gives -1, and equal values give 0. Each
     * value must still be a numeric string, which is why loadData sorts before formatting.
     */
    public class VideoDateComparator implements Comparator<Object> {
        
        @Override
        public int compare(Object video1, Object video2) {
            LocalVideoBean l1 = (LocalVideoBean) video1;
            LocalVideoBean l2 = (LocalVideoBean) video2;
            return (Long.parseLong(l1.getDateUpdate()) > Long.parseLong(l2.getDateUpdate())) ? -1 : ((Long.parseLong(l1.getDateUpdate())) == Long.parseLong(l2.getDateUpdate()) ? 0 : 1);
        }
    }
    
}
