/*
 * Shows a show's videos grouped by month in an expandable list and loads each month's videos from
 * the network when needed. Outside pages drive it through VarietyShowCallback: set a listener,
 * fill RequestParams, then call reloadVarietyList. The first response builds the month groups,
 * newest first, and expands the group that matches the current play date. Expanding an empty group
 * requests only that month, and its response fills that group's videos in place. One RequestParams
 * instance is shared by the view, the callback and the adapter. The adapter reads brFilter and vid
 * to mark downloadable and playing rows, so editing the params and refreshing the adapter updates
 * the rows.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.le.mobile.lebox.AppContext;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;
import com.le.mobile.lebox.ui.album.AlbumData;
import com.le.mobile.lebox.ui.album.AlbumParser;
import com.le.mobile.lebox.ui.album.AlbumUrls;
import com.le.mobile.lebox.ui.album.AppUtils;
import com.le.mobile.lebox.ui.album.BrListFilter;
import com.le.mobile.lebox.ui.album.MonthItem;
import com.le.mobile.lebox.ui.album.YearGroup;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.utils.ToastUtil;
import com.letv.mobile.http.utils.NetworkUtil;
import com.letv.mobile.letvhttplib.api.LetvRequest;
import com.letv.mobile.letvhttplib.bean.DataHull;
import com.letv.mobile.letvhttplib.bean.VideoBean;
import com.letv.mobile.letvhttplib.volley.VolleyRequest;
import com.letv.mobile.letvhttplib.volley.VolleyResponse;
import com.letv.mobile.letvhttplib.volley.toolbox.SimpleResponse;
import com.letv.mobile.letvhttplib.volley.toolbox.VolleyNoCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

/**
 * 综艺节目，带有折叠和展开功能的ListView
 */
public class VarietyShowExpandableListView extends ExpandableListView
{
    private final static String TAG = VarietyShowExpandableListView.class.getSimpleName();
    
    /**
     * Created only by the two-argument constructor; the other constructors leave it null.
     */
    private VarietyGroupAdapter adapter;
    
    private void setMyDownloadHD(boolean myHD)
    {
        if (requestParams != null)
        {
            requestParams.myDownloadHd = myHD;
        }
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * A single instance shared with the adapter and returned by the callback. Changes made by
     * outside pages take effect the next time the adapter rebuilds its rows.
     */
    private final RequestParams requestParams = new RequestParams();
    
    private boolean loading = true;
    
    /**
     * Title of the month to expand automatically after the first load. It is cleared once that
     * group is expanded, so later loads only scroll.
     */
    private String currentPlayDate = null;
    
    public VarietyShowExpandableListView(Context context, AttributeSet attrs,
        int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    public VarietyShowExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // Only this constructor creates the adapter and installs the expand listener. It is the
        // constructor LayoutInflater calls when the view comes from XML.
        adapter = new VarietyGroupAdapter(requestParams);
        this.setOnGroupExpandListener(new OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int groupPosition)
            {
                //被点中group滚到顶部
                selectedGroup = groupPosition;
                LogUtils.debug(TAG, " groupPosition : " + groupPosition
                    + " currentGroupPosition : " + expandedGroup);
                
                //如果有展开的Group并且不是被点击的Group就关闭
                if (expandedGroup != -1 && expandedGroup != groupPosition)
                {
                    collapseGroup(expandedGroup);
                }
                
                expandedGroup = groupPosition;
                
                if (adapter.getGroupCount() > groupPosition)
                {
                    MonthItem mi = (MonthItem) adapter.getGroup(groupPosition);
                    // 展开没有数据的组，加载数据
                    if (mi.videos.size() == 0)
                    {
                        if (NetworkUtil.isNetAvailable())
                        {
                            loading = false;
                            listener.onLoadStart();
                            // The setters take the group's own month and year, so the shared
                            // params now describe this month for the request and for later reads.
                            VarietyShowExpandableListView.this.requestParams.setMonth(mi.month);
                            VarietyShowExpandableListView.this.requestParams.setYear(mi.year);
                            requestVarietyVideos(VarietyShowExpandableListView.this.requestParams);
                        }
                        else
                        {
                            // Without a network the group is collapsed again, so the next tap runs
                            // this check once more.
                            collapseGroup(groupPosition);
                            ToastUtil.show(context, R.string.net_no);
                        }
                    }
                    else
                    {
                        scrollToSelectedGroup();
                    }
                }
            }
        });
    }
    
    public VarietyShowExpandableListView(Context context)
    {
        super(context);
    }
    
    /**
     * 初始化综艺节目列表
     */
    private void initVarietyList()
    {
        // listener is called here without a null check, so setListener must be called before
        // reloadVarietyList.
        listener.onLoadStart();
        this.setAdapter(adapter);
        this.setOnChildClickListener(new OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                final int groupPosition, final int childPosition, long id)
            {
                ArrayList<MonthItem> list = adapter.getGroups();
                if (list != null && listener != null)
                {
                    final MonthItem mi = list.get(groupPosition);
                    VideoBean videoBean = mi.videos.get(childPosition);
                    LogUtils.debug(TAG, " onChildClick video name "
                        + videoBean.nameCn);
                    listener.onVideoClick(videoBean, v, childPosition);
                    
                    // A Handler made here posts to the click's (UI) thread. One second later the
                    // rows are rebuilt, so getChildView reads requestParams again, including the
                    // vid that marks the playing row.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 1000);
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });
        // Passing null makes each setter fall back to dateText in yyyyMMdd form. With no dateText,
        // the previous year and month stay unchanged.
        requestParams.setMonth(null);
        requestParams.setYear(null);
        // The title of that month is kept so onVarietyDataLoaded can find and expand its group
        // once the group list exists.
        currentPlayDate = MonthItem.formatMonthTitle(requestParams.month,
            requestParams.year);
        LogUtils.debug(TAG, "showMyVarietyVideo mReuqestVariety vid: "
            + requestParams.vid + " mCurrentPlayDate : " + currentPlayDate);
        requestVarietyVideos(requestParams);
    }
    
    /**
     * 年份倒序并且月份也倒序
     * @param albumData
     */
    private void sortVarieties(AlbumData albumData)
    {
        // Years are sorted numerically, newest first: 2014, 2016, 2015 becomes 2016, 2015, 2014. A
        // pair in which a year does not parse makes the comparator return 0.
        Collections.sort(albumData.years, new Comparator()
        {
            @Override
            public int compare(Object lhs, Object rhs)
            {
                return compareYears((YearGroup) lhs, (YearGroup) rhs);
            }
            
            public int compareYears(YearGroup left, YearGroup right)
            {
                int flag = 0;
                try
                {
                    int leftDateInt = Integer.parseInt(left.year);
                    int rightDateInt = Integer.parseInt(right.year);
                    flag = rightDateInt > leftDateInt ? 1 : -1;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return flag;
            }
            
        });
        
        // Months within each year are sorted the same way. The comparison is numeric, so "12"
        // comes before "3", which plain text order would reverse.
        for (YearGroup y : albumData.years)
        {
            Collections.sort(y.months, new Comparator()
            {
                @Override
                public int compare(Object lhs, Object rhs)
                {
                    return compareMonths((MonthItem) lhs, (MonthItem) rhs);
                }
                
                public int compareMonths(MonthItem left, MonthItem right)
                {
                    int flag = 0;
                    try
                    {
                        int leftDateInt = Integer.parseInt(left.month);
                        int rightDateInt = Integer.parseInt(right.month);
                        flag = rightDateInt > leftDateInt ? 1 : -1;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return flag;
                }
            });
        }
    }
    
    /**
     * Recorded on every expand and read later by scrollToSelectedGroup when it runs.
     */
    int selectedGroup;
    
    /**
     * -1 means no group is expanded, so the expand listener has nothing to collapse.
     */
    int expandedGroup = -1;
    
    /**
     * 延时滚动到被选中的组
     */
    public void scrollToSelectedGroup()
    {
        // setSelectedGroup runs 500 ms later on this thread's looper. By then the current adapter
        // update and group expansion have been handled.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setSelectedGroup(selectedGroup);
            }
        }, 500);
    }
    
    private void expandCurrentPlayDateGroup()
    {
        ArrayList<MonthItem> list = adapter.getGroups();
        for (int i = 0; i < list.size(); i++)
        {
            MonthItem vm = list.get(i);
            String time = vm.title;
            // Once a match sets currentPlayDate to null, no later title can be equal to it, so one
            // call expands at most one group.
            if (time.equals(currentPlayDate))
            {
                LogUtils.debug(TAG, "vm.time " + time
                    + " mCurrentPlayDate : " + currentPlayDate);
                currentPlayDate = null;
                // expandGroup fires the expand listener. If this group still has no videos, the
                // listener requests them.
                expandGroup(i);
            }
        }
    }
    
    /**
     * 数据加载完毕
     * @param albumData
     */
    private void onVarietyDataLoaded(AlbumData albumData)
    {
        // Must run before the expand or scroll below, because both look up groups that updateData
        // fills.
        adapter.updateData(albumData);
        if (!TextUtils.isEmpty(currentPlayDate))
        {
            // Only the first load after initVarietyList has a play date, so only that load expands
            // a group. Later month loads just scroll to the group the user opened.
            expandCurrentPlayDateGroup();
        }
        else
        {
            scrollToSelectedGroup();
        }
        if (listener != null)
        {
            listener.onDataLoaded();
        }
    }
    
    /**
     * Returns null when time does not parse as yyyyMMdd; getYear and getMonth then return an empty
     * string.
     */
    public Calendar parseDate(String time)
    {
        LogUtils.debug(TAG, "formatTime time : " + time);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar c = null;
        try
        {
            Date d = format.parse(time);
            c = Calendar.getInstance();
            c.setTime(d);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return c;
    }
    
    public String getYear(String time)
    {
        Calendar c = parseDate(time);
        String month = "";
        if (c != null)
        {
            // For "20150307" the year comes out as "2015".
            month = String.valueOf(c.get(Calendar.YEAR));
        }
        LogUtils.debug(TAG, "getYear year : " + month);
        return month;
    }
    
    public String getMonth(String time)
    {
        Calendar c = parseDate(time);
        String month = "";
        if (c != null)
        {
            // 月份从0开始，所以需要加一
            month = String.valueOf(c.get(Calendar.MONTH) + 1);
        }
        LogUtils.debug(TAG, "month month : " + month);
        return month;
    }
    
    /**
     * Holds the request state (album, year, month, play date) and the display settings the adapter
     * reads: brFilter decides which rows are downloadable, and vid decides which row is playing.
     */
    public class RequestParams
    {
        public String vid;
        
        public String albumId;
        
        public String playDate;
        
        public String year;
        
        public String month;
        
        public String dateText;
        
        public BrListFilter brFilter;
        
        public boolean pendingRefresh;
        
        public boolean myDownloadHd;
        
        /**
         * A non-empty argument wins; otherwise the year is derived from dateText. If both are
         * empty, the field keeps its previous value.
         */
        public void setYear(String year)
        {
            if (!TextUtils.isEmpty(year))
            {
                this.year = year;
            }
            else if (!TextUtils.isEmpty(dateText))
            {
                this.year = getYear(dateText);
            }
            LogUtils.debug(TAG, "setYear  year : " + year);
            
        }
        
        /**
         * Uses the same rule as setYear: the argument first, then dateText, otherwise no change.
         */
        public void setMonth(String month)
        {
            if (!TextUtils.isEmpty(month))
            {
                this.month = month;
            }
            else if (!TextUtils.isEmpty(dateText))
            {
                this.month = getMonth(dateText);
            }
            LogUtils.debug(TAG, "setMonth  month : " + month);
        }
    }
    
    /**
     * 供外部页面操作本列表的回调
     */
    VarietyShowCallback callback = new VarietyShowCallback()
    {
        @Override
        public void reloadVarietyList()
        {
            VarietyShowExpandableListView.this.initVarietyList();
        }
        
        @Override
        public void setListener(VarietyShowListener listener)
        {
            VarietyShowExpandableListView.this.listener = listener;
        }
        
        @Override
        public RequestParams getRequestParams()
        {
            return VarietyShowExpandableListView.this.requestParams;
        }
        
        @Override
        public void refreshAdapter()
        {
            VarietyShowExpandableListView.this.notifyAdapterChanged();
        }
    };
    public VarietyShowListener listener;
    private Context context;
    
    /**
     * Returns the callback that outside pages use to control this list.
     */
    public VarietyShowCallback getIVarietyShowExpandableList()
    {
        return callback;
    }
    
    private void notifyAdapterChanged()
    {
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Events reported to the hosting page. onLoadStart comes before a request and onDataLoaded
     * after data is applied. onNetworkUnavailable covers both no-network and network-error states,
     * onDataNull a result error, and onVideoClick a tapped row.
     */
    public static interface VarietyShowListener
    {
        void onDataNull();
        
        void onVideoClick(VideoBean videoBean, View v, int clickPosition);
        
        void onNetworkUnavailable();
        
        void onDataLoaded();
        
        void onLoadStart();
    }
    
    public static interface VarietyShowCallback
    {
        void reloadVarietyList();
        
        void setListener(VarietyShowListener listener);
        
        RequestParams getRequestParams();
        
        void refreshAdapter();
    }
    
    /**
     * 获取专辑的综艺节目
     * @param requestVariety
     */
    public void requestVarietyVideos(final RequestParams requestVariety)
    {
        // The URL is built from year, month, album id and play date. After initVarietyList, year
        // and month may still be null when no dateText was set.
        String url = AlbumUrls.buildUrl(requestVariety.year, requestVariety.month,
            requestVariety.albumId, requestVariety.playDate);
        ArrayList<BasicNameValuePair> s = new ArrayList<BasicNameValuePair>();
        if (requestVariety.year != null)
        {
            s.add(new BasicNameValuePair("year", requestVariety.year));
        }
        if (requestVariety.month != null)
        {
            s.add(new BasicNameValuePair("month", requestVariety.month));
        }
        s.add(new BasicNameValuePair("id", requestVariety.albumId));
        LogUtils.debug(TAG, "requestVarietyVideo url : " + url);
        // VolleyNoCache means no cached response is used. The callback maps each response state to
        // one listener method, and any state not tested below triggers nothing.
        new LetvRequest<AlbumData>(AlbumData.class)
            .setCache(new VolleyNoCache())
            .setUrl(url)
            .setParser(new AlbumParser())
            .setCallback(new SimpleResponse<AlbumData>()
            {
                @Override
                public void onNetworkResponse(
                    VolleyRequest<AlbumData> request, AlbumData result,
                    DataHull hull, VolleyResponse.NetworkResponseState state)
                {
                    super.onNetworkResponse(request, result, hull, state);
                    LogUtils.debug(TAG, "onNetworkResponse state : " + state);
                    if (state == VolleyResponse.NetworkResponseState.SUCCESS)
                    {
                        // A successful but null result is dropped without notifying the listener.
                        if (result != null)
                        {
                            onVarietyDataLoaded(result);
                        }
                    }
                    else if (state == VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE)
                    {
                        LogUtils.debug(TAG, "netNull>>>");
                        if (listener != null)
                        {
                            listener.onNetworkUnavailable();
                        }
                    }
                    else if (state == VolleyResponse.NetworkResponseState.RESULT_ERROR)
                    {
                        if (listener != null)
                        {
                            listener.onDataNull();
                        }
                        LogUtils.debug(TAG, "dataNull>>>");
                    }
                    else if (state == VolleyResponse.NetworkResponseState.NETWORK_ERROR)
                    {
                        if (listener != null)
                        {
                            listener.onNetworkUnavailable();
                        }
                    }
                }
            }).add();
    }
    
    /**
     * Backs the list with one MonthItem per group and its videos as children. Child rows read the
     * shared RequestParams to choose icons, colors and the playing marker.
     */
    private class VarietyGroupAdapter extends BaseExpandableListAdapter
    {
        
        public ArrayList<MonthItem> groups;
        
        private final RequestParams requestParams;
        
        public VarietyGroupAdapter(RequestParams requestParams)
        {
            groups = new ArrayList<MonthItem>();
            this.requestParams = requestParams;
        }
        
        public ArrayList<MonthItem> getGroups()
        {
            return groups;
        }
        
        /**
         * Matches only on a non-empty, equal month and year, and only when the new month has
         * videos. An empty response therefore never replaces a loaded group.
         */
        private boolean isSameGroup(MonthItem left, MonthItem right)
        {
            if (!TextUtils.isEmpty(left.month)
                && left.month.equals(right.month)
                && !TextUtils.isEmpty(left.year)
                && left.year.equals(right.year)
                && right.videos.size() > 0)
            {
                return true;
            }
            return false;
        }
        
        /**
         * The first response is sorted and fills the groups. Once groups is non-empty, later
         * responses never add or remove groups; they only copy videos into the group equal to
         * data.selectedMonth.
         */
        public void updateData(AlbumData data)
        {
            if (groups.size() == 0)
            {
                VarietyShowExpandableListView.this.sortVarieties(data);
                groups.addAll(data.getMonths());
            }
            else
            {
                // 如果同一月份，只更新该月份的内容
                for (int index = 0; index < groups.size(); index++)
                {
                    MonthItem groupOld = groups.get(index);
                    MonthItem groupNew = data.selectedMonth;
                    if (isSameGroup(groupOld, groupNew))
                    {
                        groupOld.videos = groupNew.videos;
                    }
                }
            }
            this.notifyDataSetChanged();
        }
        
        @Override
        public int getGroupCount()
        {
            return groups == null ? 0 : groups.size();
        }
        
        @Override
        public int getChildrenCount(int groupPosition)
        {
            // The size check avoids indexing into an empty list, and a group with null videos
            // counts as having no children.
            if (groups.size() != 0)
            {
                return groups.get(groupPosition).videos == null ? 0
                    : groups.get(groupPosition).videos.size();
            }
            return 0;
        }
        
        @Override
        public Object getGroup(int groupPosition)
        {
            return groups.get(groupPosition);
        }
        
        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return groups.get(groupPosition).videos.get(childPosition);
        }
        
        @Override
        public long getGroupId(int groupPosition)
        {
            // Ids are positions. They stay stable because groups is filled once and never
            // reordered afterwards.
            return groupPosition;
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }
        
        @Override
        public boolean hasStableIds()
        {
            return true;
        }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent)
        {
            GroupViewHolder holder;
            
            // A new row is inflated and its views cached in a holder; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null)
            {
                holder = new GroupViewHolder();
                
                convertView = LayoutInflater.from(context).inflate(
                    R.layout.variety_group, parent, false);
                
                holder.titleView = (TextView) convertView
                    .findViewById(R.id.text);
                holder.arrowIcon = (ImageView) convertView
                    .findViewById(R.id.image);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (GroupViewHolder) convertView.getTag();
            }
            
            MonthItem mi = groups.get(groupPosition);
            holder.titleView.setText(mi.title);
            // The arrow follows the expanded state given by the list, so it points up only on the
            // open group.
            if (isExpanded)
            {
                holder.arrowIcon.setImageResource(R.mipmap.arrow_up_new);
            }
            else
            {
                holder.arrowIcon.setImageResource(R.mipmap.arrow_down_new);
            }
            
            return convertView;
        }
        
        private class ChildViewHolder
        {
            private TextView title;
            
            private TextView subtitle;
            
            private TextView stateText;
            
            private View playStateView;
            
            private ImageView downloadIcon;
        }
        
        @Override
        public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
        {
            VideoBean video = groups.get(groupPosition).videos
                .get(childPosition);
            LogUtils.debug(TAG, "video.nameCn : " + video.nameCn
                + " requestVariety : " + requestParams);
            ChildViewHolder convert;
            
            if (convertView == null)
            {
                convertView = LayoutInflater.from(AppContext.getApplication())
                    .inflate(R.layout.lebox_detailplay_half_videos_list_item,
                        parent, false);
                convert = new ChildViewHolder();
                convert.title = (TextView) convertView
                    .findViewById(R.id.videos_list_item_title);
                
                convert.subtitle = (TextView) convertView
                    .findViewById(R.id.videos_list_item_subTitle);
                
                convert.stateText = (TextView) convertView
                    .findViewById(R.id.videos_list_item_download_state_txt);
                convert.playStateView = convertView
                    .findViewById(R.id.videos_list_item_play_state);
                
                convert.downloadIcon = (ImageView) convertView
                    .findViewById(R.id.download_state_icon);
                
                convertView.setTag(convert);
            }
            else
            {
                convert = (ChildViewHolder) convertView.getTag();
            }
            
            // 先隐藏
            convert.subtitle.setVisibility(View.GONE);
            if (video.cid == 11)
            {
                // For example, episode 5 with an empty subTitle and nameCn "Finale" reads
                // "5:Finale".
                String title = video.episode + ":"
                    + (TextUtils.isEmpty(video.subTitle) ? video.nameCn : video.subTitle);
                convert.title.setText(title);
            }
            else if (video.cid == 9)
            {
                // cid=9 时副标题显示歌手
                String title = video.nameCn;
                convert.title.setText(title);
                if (!TextUtils.isEmpty(video.singer))
                {
                    convert.subtitle.setText(video.singer);
                    convert.subtitle.setVisibility(View.VISIBLE);
                }
            }
            else if ("180001".equals(video.videoTypeKey))
            {
                // 因为标题的字体颜色要改，所以处理方式与上面两种不同
                String titleTmp = context.getString(R.string.detail_video_zhengpian)
                    + " " + video.nameCn;
                // colorText is given the range 0 to 4 of the prefixed string, so the color applies
                // to the start of the title, where the prefix is.
                CharSequence title = AppUtils.colorText(context
                    .getResources().getColor(R.color.letv_color_ffd80c18), titleTmp, 0, 4);
                convert.title.setText(title);
            }
            else
            {
                String title = video.nameCn;
                convert.title.setText(title);
            }
            // 先复原文字颜色
            convert.title.setTextColor(context.getResources().getColor(R.color.letv_color_444444));
            boolean isSupport = false;
            if (requestParams != null && requestParams.brFilter != null)
            {
                // A row counts as supported only when brFilter accepts its bitrate list; without a
                // filter, every row takes the unsupported branch.
                isSupport = requestParams.brFilter.isDownloadable(video.brList);
            }
            
            TaskVideoBean videoBean = null;
            if (isSupport)
            {
                if (video.canDownload())
                {
                    LogUtils.debug(TAG, "----video.pid=" + video.pid
                        + "--video.vid=" + video.vid);
                    // Asks for the download task only when the video allows downloading; a
                    // non-null task means this video has a download entry.
                    videoBean = ApiClient.getInstance().getTaskInfo(String.valueOf(video.vid));
                }
                
                LogUtils.debug(TAG, "--down load video info--videoBean="
                    + videoBean);
                
                if (videoBean != null)
                {
                    convert.downloadIcon.setVisibility(View.VISIBLE);
                    // Status "2" selects the downloaded icon; any other status, including null,
                    // shows the download icon.
                    if ("2".equals(videoBean.getStatus()))
                    {
                        convert.downloadIcon
                            .setImageResource(R.mipmap.downloaded_page_episode_icon2);
                    }
                    else
                    {
                        convert.downloadIcon
                            .setImageResource(R.mipmap.download_page_episode_icon2);
                    }
                }
                else
                {
                    // No task: a downloadable video keeps the normal title color and the
                    // selectable background, while any other video is greyed out on white.
                    convert.downloadIcon.setVisibility(View.GONE);
                    if (video.canDownload())
                    {
                        convert.title.setTextColor(context
                            .getResources().getColor(R.color.letv_color_444444));
                        
                        convertView
                            .setBackgroundResource(R.drawable.half_play_relate_item_selecter);
                    }
                    else
                    {
                        convertView
                            .setBackgroundResource(R.color.letv_color_ffffff);
                        convert.title.setTextColor(context
                            .getResources().getColor(
                                   R.color.letv_color_a1a1a1));
                    }
                    convert.stateText.setVisibility(View.GONE);
                }
            }
            else
            {
                // Unsupported rows are always greyed out on white and show no state text or
                // download icon.
                convertView.setBackgroundResource(R.color.letv_color_ffffff);
                convert.title.setTextColor(context.getResources().getColor(
                    R.color.letv_color_a1a1a1));
                convert.stateText.setVisibility(View.GONE);
                convert.downloadIcon.setVisibility(View.GONE);
            }
            LogUtils.debug(TAG, "requestVariety >> : " + requestParams
                + " isSupport : " + isSupport);
            LogUtils.debug(TAG, "video.getId() >> : " + video.vid
                + " requestVariety.vid : " + requestParams.vid);
            // Runs last, so the playing row's red title overrides the colors set above. video.vid
            // is turned into a string before comparing, because requestParams.vid is a string.
            if (requestParams != null
                && String.valueOf(video.vid).equals(requestParams.vid))
            {
                convert.playStateView.setVisibility(View.VISIBLE);
                convert.title.setTextColor(context.getResources().getColor(
                    R.color.letv_color_ef534e));
            }
            else
            {
                convert.playStateView.setVisibility(View.GONE);
            }
            return convertView;
        }
        
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }
        
        public class GroupViewHolder
        {
            public ImageView arrowIcon;
            public TextView titleView;
        }
    }
}
