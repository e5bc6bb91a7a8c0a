/*
 * Shows the albums of finished cache tasks in a list, with an empty-state tip, multi-select batch
 * deletion, playback and follow/unfollow buttons. Data comes from ApiClient.fetchTasks (on show,
 * refresh or a heartbeat), is grouped by ApiClient.toAlbums and handed to
 * DownloadFinishAdapter.setAlbums, which also switches between the list and the empty tip.
 * Selection lives in the adapter's selectedSet, which row views share and which deleteSelected and
 * getSelectedCount read, while the host batch activity tracks edit mode. The heartbeat observer is
 * registered while the fragment is shown and unregistered when hidden or destroyed. Views must
 * exist (onCreateView) before loads, deletes or heartbeats touch the adapter, list or empty views.
 */
package com.le.mobile.lebox.ui.video_cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.le.mobile.lebox.MediaLauncher;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.manager.AccountManager2;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.heartbeat.HeartbeatManager;
import com.le.mobile.lebox.heartbeat.HeartbeatObserver;
import com.le.mobile.lebox.http.lebox.bean.FollowAddExtBean;
import com.le.mobile.lebox.http.lebox.bean.FollowAlbumBean;
import com.le.mobile.lebox.http.lebox.bean.FollowAlbumTagBean;
import com.le.mobile.lebox.http.lebox.bean.Info;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.navigation.ActivityLauncher;
import com.le.mobile.lebox.player.MediaRecordDao;
import com.le.mobile.lebox.player.PlayItem;
import com.le.mobile.lebox.ui.DelWrapActivity.BatchDelCallback;
import com.le.mobile.lebox.ui.download.BaseBatchDelActivity;
import com.le.mobile.lebox.ui.download.DownloadAlbum;
import com.le.mobile.lebox.utils.DialogUtils;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.view.DownloadFinishItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 已完成缓存的视频专辑列表页面
 */  
public class VideoCacheFragment extends BaseVideoCacheFragment implements BatchDelCallback {
	
	/**
	 * Play items whose names are used to delete local play records after a successful delete;
	 * rebuilt from the selected albums in deleteSelected, and also appended to by row clicks in
	 * edit mode.
	 */
	private List<PlayItem> selectedItems = new ArrayList<>();
	
    private static final String TAG = VideoCacheFragment.class.getSimpleName();
    
    private LinearLayout emptyTipLayout;
    
    private TextView emptyTipText;
    private Button openButton;
    /**
     * Both fields hold the same host returned by getBatchActivity(); mainActivity is the same
     * object cast to VideoCacheMainActivity for updateEditState and refreshSelection.
     */
    public VideoCacheMainActivity mainActivity;
    public BaseBatchDelActivity batchDelActivity;
    private DownloadFinishAdapter adapter;
    private ListView listView;
    private View rootView;
    /**
     * Created in onRefreshData or lazily in the delete callback just before play records are
     * removed.
     */
    private MediaRecordDao downloadPlayer;

    @Override
    public void onSelectionChanged(Map<String, Object> params) {
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.debug(TAG, "VideoCasheFragment onCreateView");
        // The cast requires the host to be a VideoCacheMainActivity, otherwise a
        // ClassCastException is thrown here.
        mainActivity = (VideoCacheMainActivity) getBatchActivity();
        batchDelActivity = getBatchActivity();
        initViews();
        return rootView;

    }

    /**
     * Builds the whole view tree and a fresh adapter from the base class's context, then sets the
     * empty tip by account state: logged in shows the sub message and the open button, a trial
     * user sees a message without the button, anyone else sees only the tip layout.
     */
    private void initViews() {
    	// Inflated with a null parent, so the root's layout_ attributes are not applied from the
    	// container.
    	rootView = getBatchActivity().getLayoutInflater().inflate(R.layout.fragment_lebox_transfer_video_template, null);
        listView = (ListView) rootView.findViewById(R.id.listv);
        adapter = new DownloadFinishAdapter(context);
        listView.setAdapter(adapter);
        emptyTipLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_null_tip_download);
        openButton = (Button) rootView.findViewById(R.id.btn_levideo_open_id);
        openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityLauncher.openClientVideo(getContext(), "");

            }
        });
        emptyTipText = (TextView) rootView.findViewById(R.id.download_null_tv_id);
        // Evaluated only when views are built, so a later login change does not alter the tip
        // until initViews runs again.
        if (AccountManager2.getInstance().isLoggedIn()) {
            emptyTipText.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.VISIBLE);
            emptyTipText.setText(R.string.tip_download__null_sub_msg);
        } else if (AccountManager2.getInstance().isTrialUser()) {
            emptyTipText.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.GONE);
            emptyTipText.setText(R.string.tip_download_null_sub_msg);
        } else {
            emptyTipText.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
        }
    }

    /**
     * Selection-view, edit-mode and download hooks below are empty here; selection state is kept
     * by the adapter and the host activity instead.
     */
    @Override
    public void hideSelectionViews() {

    }

    @Override
    public void showSelectionViews() {

    }

    @Override
    public void enterEditMode() {

    }

    @Override
    public void onEditingCancelled() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.warn(TAG, "setUserVisibleHint isVisibleToUser : " + isVisibleToUser + " getCurrentActivity : " + getBatchActivity());
    }

    @Override
    public void downloadSelected() {

    }

    /**
     * 页面显示隐藏回调
     *
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden stops heartbeat refreshes of an invisible list; shown re-registers and reloads so
        // the list catches up with changes made meanwhile.
        if (hidden) {
        	unregisterHeartbeat();
        } else {
        	registerHeartbeat();
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so heartbeat callbacks stop reaching a fragment being torn
        // down.
        unregisterHeartbeat();
        super.onDestroy();
    }

    /**
     * Shows loading and fetches tasks; a non-null result is grouped into albums and given to the
     * adapter, whose setAlbums chooses list or empty tip, while null shows the empty tip. The
     * result code is not checked here, unlike the heartbeat path. Either way editing is exited and
     * loading hidden.
     */
    private void loadData() {
        showLoading();
        ApiClient.getInstance().fetchTasks(new ApiClient.TaskCallback<List<TaskVideoBean>>() {
            @Override
            public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                if (object != null) {
                    List<DownloadAlbum> albumList = ApiClient.toAlbums(object);
                    LogUtils.debug(TAG, "--initData---albumList" + albumList);
                    // Covers a callback arriving before onCreateView has built the adapter.
                    if (adapter == null) {
                        initViews();
                    }
                    adapter.setAlbums(albumList);
                } else {
                    LogUtils.debug(TAG, "--initData-code=" + code + "-msg=" + msg + "-errorCode=" + errorCode + "-object=" + object);
                    showEmptyState(true);
                }

                // The fragment may be detached by the time the callback arrives, so the host can
                // be null.
                if (getBatchActivity() != null) {
                    getBatchActivity().exitEditing();
                }

                hideLoading();
            }
        });
    }

    /**
     * Passes isEmpty to the host's updateEditState, then shows exactly one of the tip layout and
     * the list.
     */
    private void showEmptyState(boolean isEmpty) {
        mainActivity.updateEditState(isEmpty);
        if (isEmpty) {
            emptyTipLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyTipLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除已选中的专辑
     */
    @Override
    public void deleteSelected() {
        // This is the adapter's live selectedSet itself, not a copy.
        Set<DownloadAlbum> deletedAlbums = adapter.getSelectedAlbums();
        if (deletedAlbums.size() > 0) {
            // Collects the vid of every video in every selected album, e.g. two albums with 3 and
            // 2 videos give 5 ids and 5 play items.
            final List<String> ids = new ArrayList<>();
            // Cleared so the list holds only the videos of this deletion when the records are
            // removed.
            selectedItems.clear();
            for (Iterator<DownloadAlbum> iterator = deletedAlbums.iterator(); iterator.hasNext(); ) {
                DownloadAlbum downloadAlbum = iterator.next();
                List<TaskVideoBean> videos = downloadAlbum.getVideos();
                for (TaskVideoBean bean : videos) {
                    ids.add(bean.getVid());
                    selectedItems.add(new PlayItem(bean.getVideoName()));
                }
            }
            // One album uses the single-album text; otherwise the count fills the format string,
            // e.g. 3 selected albums produce the plural text with 3.
            String msg = deletedAlbums.size() == 1 ? mainActivity.getResources().getString(R.string.lebox_delete_single_album_text) : String.format(mainActivity.getResources().getString(R.string.lebox_delete_album_text), deletedAlbums.size());
            // The first listener confirms and runs the deletion; the second only dismisses the
            // dialog.
            DialogUtils.showBottomDialogWithText(mainActivity, 10, 16, msg, getResources().getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showLoading();
                    // The callback receives the tasks remaining on the server, which replace the
                    // list.
                    ApiClient.getInstance().deleteTasks(ids, new ApiClient.TaskCallback<List<TaskVideoBean>>() {
                        @Override
                        public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                            if (object != null) {
                            	// selectedItems holds the videos of the deleted albums. Each
                            	// one's local play record is removed once the server returns a list.
                            	for(int i =0;i<selectedItems.size();i++){
                            		String name = selectedItems.get(i).getName();
                            		Log.e("zhangsan删除结果",name);
                            		// Covers a delete made before onRefreshData has created the
                            		// DAO.
                            		if(downloadPlayer==null){
                            			downloadPlayer = new MediaRecordDao(getContext());
                            		}
                            		downloadPlayer.deleteRecord(name);
                            	}
                                // setAlbums calls showEmptyState again from the list size, so the
                                // final visibility follows the regrouped albums.
                                List<DownloadAlbum> albumList = ApiClient.toAlbums(object);
                                LogUtils.debug(TAG, "--onDoBatchDelete---albumList" + albumList);
                                if (albumList == null || albumList.size() == 0) {
                                    showEmptyState(true);
                                } else {//删除专辑后还有其它专辑
                                    showEmptyState(false);
                                    adapter.setAlbums(albumList);
                                }
                            } else {
                                LogUtils.debug(TAG, "--onDoBatchDelete-code=" + code + "-msg=" + msg + "-errorCode=" + errorCode + "-object=" + object);
                                showEmptyState(true);
                            }

                            // Editing is exited whatever the outcome; unlike loadData there is no
                            // null check on the host here.
                            getBatchActivity().exitEditing();
                            hideLoading();
                        }

                    },"1");
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * setEditMode(true) fills selectedSet with every album and setEditMode(false) empties it;
     * neither reports the new count to the host.
     */
    @Override
    public void selectAll() {
        if (adapter != null) {
            adapter.setEditMode(true);
        }
    }

    @Override
    public void clearSelection() {
        if (adapter != null) {
            adapter.setEditMode(false);
        }
    }

    /**
     * 返回已选中的专辑数量
     */
    @Override
    public int getSelectedCount() {
        // Reads the adapter directly, so it must only be called after the views exist.
        return adapter.getSelectedSize();
    }

    @Override
    public void onRefreshData() {
        // Each refresh reloads the list and replaces the play-record DAO.
        loadData();
        createPlayer();
    }
    
    private void createPlayer(){
    	downloadPlayer = new MediaRecordDao(getContext());
    }

    /**
     * 判断列表是否为空
     *
     * @return 列表是否为空
     */
    @Override
    public boolean isListEmpty() {
        // Reports empty when no adapter has been created yet.
        boolean isEmpty = true;
        if (adapter != null) {
            boolean ishas = adapter.getCount() > 0;
            LogUtils.debug(TAG, "isAdapterEmpty isHas : " + ishas);
            isEmpty = !ishas;
        }
        return isEmpty;
    }

    /**
     * albumList holds the rows in display order; selectedSet holds chosen albums by DownloadAlbum
     * equality and is handed to each row view, so rows and the fragment see the same selection.
     */
    public class DownloadFinishAdapter extends BaseAdapter {
        private final List<DownloadAlbum> albumList = new ArrayList<>();
        private final LayoutInflater inflater;

        private final Context context;

        private final Set<DownloadAlbum> selectedSet = new HashSet<>();


        public DownloadFinishAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public Set<DownloadAlbum> getSelectedAlbums() {
            return selectedSet;
        }

        public int getSelectedSize() {
            return selectedSet.size();
        }

        /**
         * Replaces the rows; null or an empty list leaves zero rows. It then redraws and toggles
         * the empty tip, so callers get both effects from one call.
         */
        public void setAlbums(List<DownloadAlbum> albums) {
            albumList.clear();
            if (albums != null && albums.size() != 0) {
                albumList.addAll(albums);
            }
            LogUtils.debug(TAG, "---DownloadFinishAdapter--mDownloadList=" + albumList);
            notifyDataSetChanged();
            showEmptyState(albumList.size() == 0);
        }

        // 为 true 时选中全部专辑，否则清空已选
        public void setEditMode(boolean isEdit) {
            selectedSet.clear();
            if (isEdit) {
                // Adds every album currently shown, e.g. 4 rows leave 4 entries in the set.
                for (int i = 0; i < getCount(); i++) {
                    DownloadAlbum item = (DownloadAlbum) getItem(i);
                    selectedSet.add(item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return albumList.size();
        }

        @Override
        public Object getItem(int position) {
            return albumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the album's hashCode, so it follows DownloadAlbum's hashCode rather than
            // the position.
            return albumList.get(position).hashCode();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View content = convertView;
            if (content == null) {
                // The layout's root must be a DownloadFinishItem, because of the cast just below.
                content = inflater.inflate(R.layout.fragment_lebox_download_finish_item_new, null);
            }
            final DownloadFinishItem item = (DownloadFinishItem) content;
            final DownloadAlbum album = albumList.get(position);
            LogUtils.debug(TAG, "-------getView---downloadAlbum=" + album);

            // Listeners are set on every bind so a recycled row acts on the album at its current
            // position.
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press only starts editing when not already editing and the user is
                    // logged in; it selects the pressed album, checks its icon and reports the
                    // count and whether all rows are selected. Returning true consumes the press,
                    // so no click follows it.
                    if (!getBatchActivity().isInEditMode()) {
                    	if (!AccountManager2.getInstance().isLoggedIn()) {
    						// 未登录状态
    						return false;
    					}
                        LogUtils.debug(TAG, "-------getView---isEditing");
                        getBatchActivity().enterEditMode();

                        if (!selectedSet.contains(album)) {
                            selectedSet.add(album);
                            item.getCheckBox().setImageResource(R.mipmap.pic_look_check_pressed);
                            getBatchActivity().updateSelection(selectedSet.size(), selectedSet.size() == getCount());
                        }
                        return true;
                    }
                    return false;
                }
            });


            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap toggles the album; e.g. with 3 rows and 2 selected,
                    // tapping the third calls updateSelection(3, true).
                    if (getBatchActivity().isInEditMode()) {
                        if (!selectedSet.contains(album)) {
                            selectedSet.add(album);
                        	for(int i=0;i<album.videos.size();i++){
                        		Log.e("zhangsan 打印出",album.videos.get(i).getVideoName());
                        		selectedItems.add(new PlayItem(album.videos.get(i).getVideoName()));
                        	} 
                            item.getCheckBox().setImageResource(R.mipmap.pic_look_check_pressed);
                        } else {
                            selectedSet.remove(album);
                            item.getCheckBox().setImageResource(R.mipmap.pic_look_check_normal);
                        }
                        getBatchActivity().updateSelection(selectedSet.size(), selectedSet.size() == getCount());
                    } else {
                    	// A positive albumId opens a sub page for that album by id and title;
                    	// otherwise the video is played directly, and if MediaLauncher reports
                    	// failure an ACTION_VIEW intent opens the play URL as video/mp4.
                    	if (album.albumId > 0) {
                    		ActivityLauncher.openDownSubLoadPage(getBatchActivity(), album.albumId,album.albumTitle);
                    	} else {
	                        boolean success = MediaLauncher.getInstance().playLeboxVideo(context, album);
	                        if (!success) {
	                            Intent intent = new Intent(Intent.ACTION_VIEW);
	                            Uri uri = Uri.parse(album.getPlayUrl());
	                            intent.setDataAndType(uri, "video/mp4");
	                            // The new-task flag lets startActivity work when context is not an
	                            // Activity.
	                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(intent);
	                        }
                    	}
                    }
                }
            });

            // Follow listener, shared selection set and host are attached before bindAlbum draws
            // the row.
            item.setFollowClickListener(createFollowListener(album));
            item.setDeleteAlbumSet(selectedSet);
            item.setBatchDel(getBatchActivity());
            item.bindAlbum(album);
            return content;
        }

        /**
         * pid is the albumId as text, e.g. 12345 gives "12345". isFollow stays true when pid is
         * not in the account's follow list, and then the listener follows; otherwise it unfollows.
         * When not followed and the album has no videos the result is null, so the row gets no
         * follow listener.
         */
        private View.OnClickListener createFollowListener(DownloadAlbum album) {
            final String pid = "" + album.albumId;
            List<FollowAlbumBean> mFolloweds = AccountManager2.getInstance().getFollowList();
            //这个pid表示该节目还没有被订阅
            boolean isFollow = true;
            if (mFolloweds != null) {
                for (int i = 0; i < mFolloweds.size(); i++) {
                    if (pid.equals(mFolloweds.get(i).getPid())) {
                        isFollow = false;
                        break;
                    }
                }
            }
            View.OnClickListener followListener = null;
            if (isFollow) {
                final List<TaskVideoBean> videos = album.getVideos();
                if (videos != null && videos.size() > 0) {
                    final FollowAddExtBean followAlbumExBean = new FollowAddExtBean();
                    // Kept when the first video carries no info, video info or stream.
                    String stream = "13";
                    Info info = videos.get(0).getInfo();
                    if (info != null && info.getVideoInfo() != null && !TextUtils.isEmpty(info.getVideoInfo().getStream())) {
                        stream = videos.get(0).getInfo().getVideoInfo().getStream();
                        LogUtils.debug(TAG, "-----addFollow-from local video---stream=" + stream);
                    }
                    // The ignore-episode start comes from AccountManager2 for this pid, with 1 as
                    // the second argument.
                    followAlbumExBean.setStartIgnoreEpisodeNum(AccountManager2.getInstance().getIgnoreEpisodeNum(pid, 1));
                    LogUtils.debug(TAG, "-----addFollow--stream=" + stream);
                    followAlbumExBean.setStream(stream);

                    final FollowAlbumTagBean albumTagBean = new FollowAlbumTagBean();
                    if (info != null && info.getAlbumInfo() != null) {
                        // Cover and title are set only when the first video has album info,
                        // otherwise the tag bean stays empty; a positive albumId uses the album
                        // cover, else the default cover.
                        if (album.albumId > 0) {
                            albumTagBean.setAlbumCover(album.albumCover);
                        } else {
                            albumTagBean.setAlbumCover(album.getDefaultCover());
                        }
                        albumTagBean.setAlbumTitle(info.getAlbumInfo().getNameCn());
                    }

                    followListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.debug(TAG, "-----follow button click pid :" + pid);
                            showLoading();
                            ApiClient.getInstance().addFollow(new ApiClient.TaskCallback<List<FollowAlbumBean>>() {
                                @Override
                                public void onResult(int code, String msg, String errorCode, List<FollowAlbumBean> object) {
                                    hideLoading();
                                    // Rebinding rows calls createFollowListener again, so each
                                    // button then reflects whatever follow list AccountManager2
                                    // holds. Loading is hidden for any result.
                                    if (code == 0) {
                                        //更新图标
                                        notifyDataSetChanged();
                                    }
                                }
                            }, pid, followAlbumExBean, albumTagBean);

                        }
                    };
                }
            } else {
                //取消订阅
                followListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike follow, no loading indicator is shown; only code 0 triggers a
                        // redraw.
                        ApiClient.getInstance().unfollowAlbum(new ApiClient.TaskCallback<Object>() {
                            @Override
                            public void onResult(int code, String msg, String errorCode, Object object) {
                                if (code == 0) {
                                    //更新图标
                                    notifyDataSetChanged();
                                }
                            }
                        }, pid);
                    }
                };
            }
            return followListener;
        }
    }
    
    /**
     * Register and unregister use the same observer instance, so they pair up.
     */
    private void registerHeartbeat(){
    	HeartbeatManager.getInstance().register(heartbeatListener);
    }
    
    private void unregisterHeartbeat(){
    	HeartbeatManager.getInstance().unregister(heartbeatListener);
    }
    
    /**
     * Type 0 refetches tasks and rebuilds the list, type 1 asks the host to refresh its selection,
     * types 4 and 6 only log, and all others are ignored.
     */
    HeartbeatObserver heartbeatListener =new HeartbeatObserver() {

        @Override
        public void onHeartbeat(int hbStateType) {
          switch (hbStateType) {
              
              case 0:
                  LogUtils.debug(TAG, "----已完成任务变更回调");
                  ApiClient.getInstance().fetchTasks(new ApiClient.TaskCallback<List<TaskVideoBean>>() {
                      @Override
                      public void onResult(int code, String msg, String errorCode, List<TaskVideoBean> object) {
                          // This path requires both code 0 and a non-null list; it neither shows
                          // loading nor exits editing.
                          if (code == 0 && object != null) {
                              List<DownloadAlbum> albumList = ApiClient.toAlbums(object);
                              LogUtils.debug(TAG, "--download finish update ui---albumList" + albumList);
                              adapter.setAlbums(albumList);
                              if (albumList == null || albumList.size() == 0) {
                                  showEmptyState(true);
                              } else
                                  showEmptyState(false);
                          } else {
                              showEmptyState(true);
                              // Clears the rows too; setAlbums shows the empty tip again from the
                              // zero size.
                              adapter.setAlbums((List<DownloadAlbum>) null);
                          }
                      }
                  });
                  break;
              case 1:
                  // Only the host's selection is refreshed; the list itself is not reloaded.
                  mainActivity.refreshSelection();
                  break;
              case 4:
                  LogUtils.debug(TAG, "----网络状态已经改变");
                  break;
              case 6:
                  LogUtils.debug(TAG, "----P2P 链接发生改变");
                  break;
              default:
                  break;
          }
            
        }
    };
}
