/*
 * Shows the device's images in a sticky-header grid grouped by formatted date. The user can select
 * several of them for upload, or, when the page is opened with a "photo" extra, tap one image to
 * return its path. onCreate binds the views and creates the media loader, onStart reloads and
 * regroups the list and clears the selection, and onResume resets editing and applies the intent's
 * mode. Three pieces of selection state are kept in step by onItemClick, selectAll and
 * clearSelection: the adapter's selection map, checkedItems (shared with the adapter) and
 * checkedCount. uploadSelected queues the checked images on a worker thread, and jumpHandler then
 * leaves the page on the main thread.
 */
package com.le.mobile.lebox.ui.local;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.le.mobile.lebox.http.lebox.bean.LocalImageBean;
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
 * @Title: LocalImageActivity.java
 * @Package com.le.mobile.lebox.ui.local
 * @Description: 本地图片集合页面（多选功能）
 *
 */
public class LocalImageActivity extends BaseBatchUploadActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private static final String TAG = LocalImageActivity.class.getSimpleName();
    
    /**
     * Static, so it is shared by every instance and keeps rising across reloads. A date already in
     * sectionMap reuses its old number, and a new date takes the next one.
     */
    private static int sectionCounter = 1;
    
    private StickyGridHeadersGridView gridView;
    
    private LocalImageAdapter adapter;
    
    private List<LocalImageBean> images;
    
    private ImageView addButton;
    
    private ImageView editButton;
    
    private ImageView transferButton;
    
    private TextView titleView;
    
    private TextView nullTipView;
    
    private LinearLayout backButton;
    
    private LinearLayout rightLayout;
    
    private LinearLayout nullTipLayout;
    
    private RelativeLayout topLayout;
    
    private RelativeLayout navTopView;
    
    private MediaSource loader;
    
    private String path;
    
    private int screenWidth;
    
    private BaseBatchUploadActivity batchActivity;
    
    /**
     * Set by handleIntent when the intent carries a "photo" extra; a tap then returns that image's
     * path instead of toggling selection.
     */
    private boolean photoMode = false;
    
    /**
     * Maps each formatted date label to its section number for this instance. It is never cleared,
     * so a date keeps the same section across onStart reloads.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
    
    /**
     * Checked positions, keyed by grid position. loadData hands this same map to the adapter, so
     * both read one selection.
     */
    private HashMap<Integer, Boolean> checkedItems = new HashMap<>();
    
    /**
     * Number of checked positions. Each toggle moves it by one, selectAll sets it to the list
     * size, and getSelectedCount reports it.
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
        // The width is read here, before onStart runs loadData, because the adapter is built with
        // it.
        screenWidth = dm.widthPixels;
        // Binds the views, reads the "path" upload target and creates the loader. It must run in
        // onCreate because loadData in onStart needs gridView and loader.
        updateSelectAllText();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Runs on every start, so coming back to the page rebuilds the grid from the loader and
    	// drops any earlier selection.
    	loadData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Resets the base class's editing state first; handleIntent then either re-enters editing
        // or switches to single-pick photo mode.
        exitEditing();
        handleIntent(getIntent());
    }
    
    private void updateSelectAllText() {
        batchActivity = this;
        path = getIntent().getStringExtra("path");
        nullTipView = (TextView) findViewById(R.id.local_null_tv_id);
        nullTipView.setText(R.string.local_tip_image_null_text);
        nullTipLayout = (LinearLayout) findViewById(R.id.linearlayout_null_tip_local);
        
        topLayout = (RelativeLayout) findViewById(R.id.lebox_storage_top);
        rightLayout = (LinearLayout) findViewById(R.id.common_nav_right_ll);
        navTopView = (RelativeLayout) findViewById(R.id.common_nav_top_view);
        backButton = (LinearLayout) findViewById(R.id.common_nav_left);
        titleView = (TextView) findViewById(R.id.common_nav_title);
        titleView.setText(getResources().getString(R.string.lebox_storage_local_image_text));
        addButton = (ImageView) findViewById(R.id.common_nav_right_add);
        editButton = (ImageView) findViewById(R.id.common_nav_right_edit);
        gridView = (StickyGridHeadersGridView) findViewById(R.id.lebox_local_list);
        // A fully transparent selector, so tapped cells get no highlight and only the checkbox
        // shows selection.
        gridView.setSelector(new ColorDrawable(0x00000000));
        gridView.setOnItemClickListener(this);
		transferButton = (ImageView) findViewById(R.id.common_nav_right_transfer);
		transferButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        loader = new MediaStoreSource(this);
    }
    
    private void loadData() {
        // Sorting has to come before the loop below: ImageDateComparator parses dateUpdate as a
        // number, and the loop replaces it with a formatted year-month-day label.
        images = loader.getImages();
        ImageDateComparator compator = new ImageDateComparator();
        Collections.sort(images, compator);

        ListIterator<LocalImageBean> iterator = images.listIterator();
        while (iterator.hasNext()) {
            LocalImageBean image = iterator.next();
            String dateUpdate = ToastUtil.formatDate(image.getDateUpdate(), "yyyy年MM月dd日");
            image.setDateUpdate(dateUpdate);
            
            // Images share a section when their formatted day matches. On a fresh instance with
            // the counter at n, two images from one day followed by one from another day get
            // sections n, n and n+1.
            if (!sectionMap.containsKey(dateUpdate)) {
                image.setSection(sectionCounter);
                sectionMap.put(dateUpdate, sectionCounter);
                sectionCounter++;
            } else {
                image.setSection(sectionMap.get(dateUpdate));
            }
        }
        
        // Selection is reset because positions in checkedItems refer to the previous list.
        checkedItems.clear();
        checkedCount = 0;
        selectAllFlag = true;
        adapter = new LocalImageAdapter(this, images, gridView, checkedItems, screenWidth);
        gridView.setAdapter(adapter);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In photo mode the tap ends the activity with this image's path as its result.
        if (photoMode) {
            finishWithPath(images.get(position).getPath());
        } else if (selectable) {
            // The holder comes from the tapped cell's tag, which the adapter sets. Its checkbox is
            // toggled first, and its new state drives every update that follows.
            final LocalImageAdapter.ItemHolder holder = (LocalImageAdapter.ItemHolder) view.getTag();
            holder.checkBox.toggle();
            adapter.getSelectionMap().put(position, holder.checkBox.isChecked());
            if (holder.checkBox.isChecked()) {
                checkedCount = checkedCount + 1;
                gridView.setItemChecked(position, true);
                checkedItems.put(position, true);
                // selectAllFlag turns false once the count reaches the list size (for example the
                // 5th check among 5 images) and turns true again when any item is unchecked.
                if (checkedCount == images.size()) {
                    selectAllFlag = false;
                }
            } else {
                checkedCount = checkedCount - 1;
                gridView.setItemChecked(position, false);
                checkedItems.remove(position);
                if (checkedCount < images.size()) {
                    selectAllFlag = true;
                }
            }
            refreshCheckState();
        }
    }
    
    private void refreshCheckState() {
        adapter.notifyDataSetChanged();
        // Passes the count to the base class, plus whether everything is checked: 3 of 3 gives (3,
        // true), and 2 of 3 gives (2, false).
        batchActivity.updateSelection(getSelectedCount(), getSelectedCount() == images.size());
    }
    
    @Override
    public void showSelectionViews() {
        
    }
    
    @Override
    public void refreshList() {
        
    }
    
    @Override
    public void hideSelectionViews() {
        // Shows again the title bar that refreshButtons hides.
        navTopView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Hides the title bar and enters the base class's editing mode. Called on resume outside photo
     * mode and when the edit button is tapped.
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
        // Reports empty when there is no adapter yet, which is before the first loadData in
        // onStart, or when the adapter has no cells.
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
        // Marks every position in the adapter map, the grid and checkedItems, then sets the count
        // straight to the list size.
        for (int i = 0; i < images.size(); ++i) {
            adapter.getSelectionMap().put(i, true);
            gridView.setItemChecked(i, true);
            checkedItems.put(i, true);
        }
        selectAllFlag = false;
        checkedCount = images.size();
        refreshCheckState();
    }
    
    @Override
    public void clearSelection() {
        // Only positions marked true in the adapter's map are unchecked, and each one lowers
        // checkedCount by one; with 2 of 10 checked the count goes from 2 to 0.
        for (int i = 0; i < images.size(); ++i) {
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
        // Collects checked images in position order, then queues them on a worker thread. When
        // nothing is checked, nothing is queued and the page stays open.
        final List files = new ArrayList<>();
        for (int i = 0; i < images.size(); ++i) {
            if (checkedItems.containsKey(i)) {
                files.add(images.get(i));
            }
        }
        // The worker thread keeps enqueueFiles off the UI thread. The empty Message only signals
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
     * Created along with the activity on the main thread, so handleMessage runs there. It opens
     * the screen registered for this action with "toJump" set to 1, then closes this page.
     */
    private Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent("android.intent.action.le.StoragePictureMainActivity");
            intent.putExtra("toJump", 1);
            startActivity(intent);
            LocalImageActivity.this.finish();
        };
    };
    
    @Override
    public void onBackPressed() {
        // Closes the page directly without setting a result, so a caller in photo mode gets the
        // default canceled result.
        finish();
    }
    
    @Override
    public void onClick(View view) {
        // Only the edit and back buttons get this listener in updateSelectAllText, so any other id
        // falls to default.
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
    
    public void handleIntent(Intent intent) {
        if (intent != null) {
            // A "photo" extra switches to single-pick mode whatever its value. A null intent, or
            // one without that extra, enters editing through refreshButtons.
            if (intent.hasExtra("photo")) {
                titleView.setText(getResources().getString(R.string.lebox_storage_local_photo_text));
                editButton.setVisibility(View.GONE);
                photoMode = true;
            } else {
                refreshButtons();
            }
        } else {
            refreshButtons();
        }
    }
    
    /**
     * Sorts by the numeric dateUpdate with larger values first: 200 against 100 gives -1, so 200
     * comes first, and equal values give 0. Each value must parse as a long, so sorting must
     * happen before loadData replaces dateUpdate with formatted text.
     */
    public class ImageDateComparator implements Comparator<Object> {

        @Override
        public int compare(Object image1, Object image2) {
        	LocalImageBean l1 = (LocalImageBean)image1;
        	LocalImageBean l2 = (LocalImageBean)image2;
            return (Long.parseLong(l1.getDateUpdate()) > Long.parseLong(l2.getDateUpdate())) ? -1 : ((Long.parseLong(l1.getDateUpdate())) == Long.parseLong(l2.getDateUpdate()) ? 0 : 1);
        }
    }
    
    /**
     * Returns the chosen path to the caller under "photoPath" with RESULT_OK, then closes.
     */
    public void finishWithPath(String path) {
        Intent data = new Intent();
        data.putExtra("photoPath", path);
        setResult(RESULT_OK, data);
        finish();
    }
    
}
