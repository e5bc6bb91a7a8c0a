/*
 * Keeps one process-wide record of this phone's standing with the box and of the lists last loaded
 * from it. getInstance creates the single instance on first use; setLogin and setNoPermission mark
 * it as registered, and clear puts every field back to its starting value. Many getters are
 * aliases that return isLoggedIn, permission, isAdmin or mode under other names. setTaskList also
 * derives the list of finished, unwatched tasks and turns on a badge when such a task first
 * appears, which isShowUpdateBadge then reports.
 */
package com.le.mobile.lebox.manager;

import com.le.mobile.lebox.http.lebox.bean.FollowAlbumBean;
import com.le.mobile.lebox.http.lebox.bean.KeyLogin2Bean;
import com.le.mobile.lebox.http.lebox.bean.OtaVersionBean;
import com.le.mobile.lebox.http.lebox.bean.SmbBean;
import com.le.mobile.lebox.http.lebox.bean.TaskVideoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the box told this phone: its rights (from key/login), the box's mode, name, OTA and SMB
 * details, and the task and follow lists ApiClient last loaded. Permission 1 = admin, 2 = guest,
 * 0 = none known.
 */
public class AccountManager2 {
    public static final int PERMISSION_NONE = 0;
    public static final int PERMISSION_ADMIN = 1;
    public static final int PERMISSION_GUEST = 2;

    /**
     * Created lazily by getInstance and never reset; clear empties the fields instead.
     */
    private static AccountManager2 instance;

    /**
     * The fields are volatile, so each single read sees the last write from any thread. Related
     * fields are written one at a time, so a reader can see a mix of old and new values.
     */
    private volatile boolean registered;
    private volatile boolean noPermission;
    private volatile int permission = PERMISSION_NONE;
    private volatile KeyLogin2Bean login;
    /**
     * Starts at "0", route mode, and clear restores that value.
     */
    private volatile String mode = "0";
    private volatile OtaVersionBean otaVersion;
    private volatile SmbBean boxInfo;
    private volatile String completeVersion;
    private volatile String uncompleteVersion;
    private volatile List<TaskVideoBean> taskList = Collections.emptyList();
    private volatile List<FollowAlbumBean> followList = Collections.emptyList();
    /**
     * The last derived list of finished, unwatched tasks; setTaskList compares new tasks against
     * it to decide the badge.
     */
    private volatile List<TaskVideoBean> updateList = Collections.emptyList();
    private volatile boolean showUpdateBadge;

    private AccountManager2() {
    }

    /**
     * synchronized so that two threads calling at once still get one instance.
     */
    public static synchronized AccountManager2 getInstance() {
        if (instance == null) {
            instance = new AccountManager2();
        }
        return instance;
    }

    /**
     * Takes a key/login answer: admin when isAdmin is "1", guest otherwise.
     */
    public void setLogin(KeyLogin2Bean bean) {
        // bean must not be null, because its isAdmin is read below.
        login = bean;
        registered = true;
        noPermission = false;
        // Any isAdmin other than "1", null included, gives guest.
        permission = "1".equals(bean.getIsAdmin()) ? PERMISSION_ADMIN : PERMISSION_GUEST;
        // A missing ota or smb keeps the earlier value instead of clearing it.
        if (bean.getOta() != null) {
            otaVersion = bean.getOta();
        }
        if (bean.getSmb() != null) {
            boxInfo = bean.getSmb();
        }
    }

    /**
     * The box knows this phone but gave it no rights (its error "1").
     */
    public void setNoPermission() {
        registered = true;
        noPermission = true;
        permission = PERMISSION_NONE;
        // Dropping login makes isLoggedIn and its aliases false while isRegistered stays true.
        login = null;
    }

    /** Forgets the box, e.g. when another box is chosen. */
    public void clear() {
        // Leaves the same values a new instance starts with.
        registered = false;
        noPermission = false;
        permission = PERMISSION_NONE;
        login = null;
        mode = "0";
        otaVersion = null;
        boxInfo = null;
        completeVersion = null;
        uncompleteVersion = null;
        taskList = Collections.emptyList();
        followList = Collections.emptyList();
        updateList = Collections.emptyList();
        showUpdateBadge = false;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isLoggedIn() {
        // Only login decides this; a permission value alone does not make it true.
        return login != null;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isPermissionReady() {
        return isLoggedIn();
    }

    public boolean isInitialized() {
        return isLoggedIn();
    }

    public boolean isConnected() {
        return isLoggedIn();
    }

    /** Registered on the box but without rights: the screens only show what to do. */
    public boolean isTrialUser() {
        // True only after setNoPermission and before any later setLogin or clear.
        return registered && noPermission;
    }

    public int getPermission() {
        return permission;
    }

    public int getUserType() {
        return permission;
    }

    public int getLoginType() {
        return permission;
    }

    public boolean isAdmin() {
        return permission == PERMISSION_ADMIN;
    }

    public boolean hasPermission() {
        return isAdmin();
    }

    public boolean isGuest() {
        return permission == PERMISSION_GUEST;
    }

    /** Downloads and follows are the admin's. */
    public boolean isVideoEnabled() {
        return isAdmin();
    }

    public boolean isFollowEnabled() {
        return isAdmin();
    }

    public boolean isEnabled() {
        return isVideoEnabled();
    }

    public String getName() {
        // Reads login once into a local, so a concurrent clear cannot null it between the check
        // and the call.
        KeyLogin2Bean bean = login;
        return bean == null ? null : bean.getName();
    }

    public void setName(String name) {
        KeyLogin2Bean bean = login;
        if (bean != null) {
            // Changes the stored bean in place; without a login the name is dropped.
            bean.setName(name);
        }
    }

    public String getShareCount() {
        KeyLogin2Bean bean = login;
        return bean == null ? null : bean.getCount();
    }

    public String getPowerLevel() {
        KeyLogin2Bean bean = login;
        return bean == null ? null : bean.getPower();
    }

    /** "0" route, "1" outdoor, "2" and "3" switching between them. */
    public String getMode() {
        return mode;
    }

    public String getRouteType() {
        return getMode();
    }

    public void setMode(String mode) {
        // null is ignored and the previous mode stays.
        if (mode != null) {
            this.mode = mode;
        }
    }

    public OtaVersionBean getOtaVersion() {
        return otaVersion;
    }

    public void setOtaVersion(OtaVersionBean otaVersion) {
        this.otaVersion = otaVersion;
    }

    /** The box's SMB passwords and the guest's right. */
    public SmbBean getBoxInfo() {
        return boxInfo;
    }

    public void setBoxInfo(SmbBean boxInfo) {
        this.boxInfo = boxInfo;
    }

    public String getCompleteVersion() {
        return completeVersion;
    }

    public String getUncompleteVersion() {
        return uncompleteVersion;
    }

    /**
     * Both versions are replaced together; null is accepted for either.
     */
    public void setTaskVersions(String completeVersion, String uncompleteVersion) {
        this.completeVersion = completeVersion;
        this.uncompleteVersion = uncompleteVersion;
    }

    /**
     * Takes the box's whole task list. Finished tasks not yet watched that were not in the last
     * list show the update badge again.
     */
    public void setTaskList(List<TaskVideoBean> tasks) {
        // Copies the input, so later changes to the caller's list do not reach taskList; null
        // gives an empty list.
        List<TaskVideoBean> list = tasks == null ? new ArrayList<TaskVideoBean>() : new ArrayList<TaskVideoBean>(tasks);
        List<TaskVideoBean> updates = new ArrayList<TaskVideoBean>();
        for (TaskVideoBean task : list) {
            // "2" is finished; a null tag counts as not watched.
            if ("2".equals(task.getStatus()) && !"1".equals(task.getTagIsWatch())) {
                updates.add(task);
                // contains uses TaskVideoBean.equals, that is vid. If vid "a" was already in the
                // update list, a new bean for "a" does not raise the badge, but a new vid "b"
                // does.
                if (!updateList.contains(task)) {
                    // Only ever set to true here; setTaskList never turns it off, and only
                    // setShowUpdateBadge or clear does.
                    showUpdateBadge = true;
                }
            }
        }
        taskList = Collections.unmodifiableList(list);
        // Replaced only after the loop, so the comparison above runs against the previous list.
        updateList = Collections.unmodifiableList(updates);
    }

    public List<TaskVideoBean> getTaskList() {
        return taskList;
    }

    /** Tasks not finished yet. */
    public List<TaskVideoBean> getDownloadList() {
        // A fresh list on each call, in taskList's order; changing it does not affect taskList.
        List<TaskVideoBean> list = new ArrayList<TaskVideoBean>();
        for (TaskVideoBean task : taskList) {
            if (!"2".equals(task.getStatus())) {
                list.add(task);
            }
        }
        return list;
    }

    /** Finished tasks not watched yet. */
    public List<TaskVideoBean> getUpdateList() {
        return updateList;
    }

    public TaskVideoBean getTask(String vid) {
        for (TaskVideoBean task : taskList) {
            // Returns the first match; tasks without a vid never match, and a null argument finds
            // nothing.
            if (task.getVid() != null && task.getVid().equals(vid)) {
                return task;
            }
        }
        return null;
    }

    public boolean isShowUpdateBadge() {
        // Needs both the flag and a non-empty update list, so the badge hides once every finished
        // task is watched even if the flag is still true.
        return showUpdateBadge && !updateList.isEmpty();
    }

    public void setShowUpdateBadge(boolean showUpdateBadge) {
        this.showUpdateBadge = showUpdateBadge;
    }

    public void setFollowList(List<FollowAlbumBean> follows) {
        // Stored as an unmodifiable copy, and null becomes empty, so isFollowEmpty never sees
        // null.
        followList = Collections.unmodifiableList(follows == null ? new ArrayList<FollowAlbumBean>() : new ArrayList<FollowAlbumBean>(follows));
    }

    public List<FollowAlbumBean> getFollowList() {
        return followList;
    }

    public List<FollowAlbumBean> getFollowAlbums() {
        return getFollowList();
    }

    public boolean isFollowEmpty() {
        return followList.isEmpty();
    }

    /**
     * How many episodes of album pid a new follow should skip: those the box already has, counted
     * perEpisode each.
     */
    public String getIgnoreEpisodeNum(String pid, int perEpisode) {
        // For example, three tasks with pid "p1" and perEpisode 2 give "6"; a null pid or no match
        // gives "0".
        int count = 0;
        for (TaskVideoBean task : taskList) {
            if (pid != null && pid.equals(task.getPid())) {
                count += perEpisode;
            }
        }
        return String.valueOf(count);
    }

    public String getStartIgnoreEpisodeNum(String pid, int perEpisode) {
        // Gives the same result as getIgnoreEpisodeNum for the same arguments.
        return getIgnoreEpisodeNum(pid, perEpisode);
    }
}
