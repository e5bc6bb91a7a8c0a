/*
 * Hands a VarietyShowExpandableListView the album id from the intent and a BrListFilter, then
 * starts loading both the box's task list and the album's episodes. The box tasks give the page
 * title and the album's name, cover and stream, which onVideoClick copies into the tag and ext of
 * a new task; a successful add sets RESULT_OK and reloads the box tasks so the rows redraw with
 * their marks. The VarietyShowListener callbacks drive the loading dialog, the empty tip and a
 * one-time expansion of the first month with episodes.
 */
package com.le.mobile.lebox.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.http.lebox.bean.Info;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.ui.download.DownloadAlbum;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.le.mobile.lebox.view.MessageDialog;
import com.le.mobile.lebox.view.VarietyShowExpandableListView;
import com.letv.mobile.letvhttplib.bean.VideoBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The album page "download more" opens: the album's episodes from the internet album service by
 * year and month, newest first. Tapping an episode the box can take adds it to the box's downloads
 * (letv/task/add); the row then shows the download mark.
 */
public class DownloadVideoAlbumPageActivity extends Activity implements VarietyShowExpandableListView.VarietyShowListener {
    private static final String TAG = DownloadVideoAlbumPageActivity.class.getSimpleName();

    /**
     * From the "albumId" extra, 0 when absent; matched against each DownloadAlbum.albumId in
     * loadBoxTasks.
     */
    private long albumId;
    /** The box's finished tasks of this album: name, cover and stream for the new tasks. */
    private DownloadAlbum album;
    private TextView titleView;
    private View emptyTip;
    private VarietyShowExpandableListView listView;
    private VarietyShowExpandableListView.VarietyShowCallback varietyList;
    private BrListFilter brFilter = new BrListFilter();
    private MessageDialog loadingDialog;
    /**
     * Set once a month has been expanded, so later answers leave the user's expansion alone.
     */
    private boolean opened = false;

    /**
     * from tells where the page was opened (1: an album of the video cache); the page reports back
     * under requestCode, RESULT_OK once it added tasks.
     */
    public static void start(Activity activity, long albumId, int from, int requestCode) {
        Intent intent = new Intent(activity, DownloadVideoAlbumPageActivity.class);
        intent.putExtra("albumId", albumId);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lebox_album_page);
        albumId = getIntent().getLongExtra("albumId", 0);

        titleView = (TextView) findViewById(R.id.common_nav_title);
        findViewById(R.id.common_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyTip = findViewById(R.id.album_empty_tip);
        loadingDialog = new MessageDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);

        listView = (VarietyShowExpandableListView) findViewById(R.id.album_variety_list);
        varietyList = listView.getIVarietyShowExpandableList();
        varietyList.setListener(this);
        // The params are filled before reloadVarietyList so the first request already carries the
        // album id and the filter.
        VarietyShowExpandableListView.RequestParams params = varietyList.getRequestParams();
        params.albumId = String.valueOf(albumId);
        params.brFilter = brFilter;

        // Both loads run at once; rows may show before the box tasks arrive, and the
        // refreshAdapter call in loadBoxTasks then redraws them.
        loadBoxTasks();
        varietyList.reloadVarietyList();
    }

    /** Refreshes what the box holds of the album; the rows read their marks from it. */
    private void loadBoxTasks() {
        ApiClient.getInstance().fetchTasks(new ApiClient.TaskCallback<List<TaskVideoBean>>() {
            @Override
            public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> tasks) {
                if (tasks != null) {
                    // With no match, album and the title keep their earlier values; with several
                    // matches the last one is kept.
                    for (DownloadAlbum one : ApiClient.parseAlbums(tasks)) {
                        if (one.albumId == albumId) {
                            album = one;
                            titleView.setText(one.albumName);
                        }
                    }
                }
                // The answer of loadTasks is not read here; its callback only redraws the rows.
                ApiClient.getInstance().loadTasks(new ApiClient.TaskCallback<List<TaskVideoBean>>() {
                    @Override
                    public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                        varietyList.refreshAdapter();
                    }
                });
            }
        });
    }

    @Override
    public void onVideoClick(VideoBean video, View v, int clickPosition) {
        String vid = String.valueOf(video.vid);
        // greyed rows and episodes already on the box do nothing
        if (!video.canDownload() || !brFilter.isDownloadable(video.brList)
                || ApiClient.getInstance().getTaskInfo(vid) != null) {
            return;
        }
        TaskVideoBean.Tag tag = new TaskVideoBean.Tag();
        tag.setVideoName(video.nameCn);
        tag.setVideoCover(video.pic120_90);
        tag.setIsEnd("0");
        tag.setIsWatch("0");
        // Used unless the album's first box task names a stream of its own.
        String stream = "13";
        if (album != null) {
            tag.setAlbumName(album.albumName);
            tag.setAlbumCover(album.albumCover);
            // get(0) needs the matched album to hold at least one task.
            Info info = album.getVideos().get(0).getInfo();
            if (info != null && info.getVideoInfo() != null && !TextUtils.isEmpty(info.getVideoInfo().getStream())) {
                stream = info.getVideoInfo().getStream();
            }
        }
        JSONObject ext = new JSONObject();
        try {
            ext.put("stream", stream);
        } catch (JSONException e) {
            LogUtils.debug(TAG, "ext " + e);
        }
        loadingDialog.show();
        ApiClient.getInstance().addTask(new ApiClient.TaskCallback<Object>() {
            @Override
            public void onResult(int code, String msg, String errorCode, Object object) {
                // Cancelled whatever the outcome, so the dialog never stays up after the answer.
                loadingDialog.cancel();
                if (code == 0) {
                    // Once set, RESULT_OK stays even if later adds fail, so the opener learns that
                    // at least one task was added.
                    setResult(RESULT_OK);
                    ToastUtil.show(R.string.lebox_album_task_added);
                    loadBoxTasks();
                } else {
                    ToastUtil.show(R.string.lebox_album_task_add_fail);
                }
            }
        }, vid, String.valueOf(albumId), ext.toString(), JSON.toJSONString(tag));
    }

    @Override
    public void onLoadStart() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** The first answer opens the newest month that has episodes. */
    @Override
    public void onDataLoaded() {
        loadingDialog.cancel();
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        boolean empty = adapter.getGroupCount() == 0;
        emptyTip.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The !opened test in the loop condition stops at the first group with children; e.g.
        // groups with 0, 3 and 5 episodes expand only group 1, and later loads skip the scan.
        for (int i = 0; !opened && i < adapter.getGroupCount(); i++) {
            if (adapter.getChildrenCount(i) > 0) {
                opened = true;
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public void onDataNull() {
        loadingDialog.cancel();
        emptyTip.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkUnavailable() {
        loadingDialog.cancel();
        ToastUtil.show(R.string.net_no);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a showing dialog from outliving the window.
        loadingDialog.cancel();
        super.onDestroy();
    }
}
