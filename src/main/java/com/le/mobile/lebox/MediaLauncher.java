/*
 * Opens media from the box: it builds a WebDAV URL for downloaded videos and an encoded URL for
 * SMB files, then starts the video player, the music player, a picture viewer or a generic file
 * screen. For SMB files the extension of the name picks the MIME type, which picks the screen. It
 * also remembers the last reported connection state and tells a listener only when that state
 * flips.
 */
package com.le.mobile.lebox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.le.mobile.lebox.api.ApiClient;
import com.le.mobile.lebox.config.AppConfig;
import com.le.mobile.lebox.music.MusicPlayerActivity;
import com.le.mobile.lebox.player.PlayerActivity;
import com.le.mobile.lebox.smb.lebox.download.MimeTypes;
import com.le.mobile.lebox.smb.lebox.otherfile.Smb_OtherFileActivity;
import com.le.mobile.lebox.smb.lebox.pic.PictureActivity;
import com.le.mobile.lebox.ui.download.DownloadAlbum;
import com.le.mobile.lebox.ui.storage.PlayPictureActivity;
import com.le.mobile.lebox.ui.storage.StorageItem;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.wifi.ConnectionMonitor;

import java.util.ArrayList;

import jcifs.smb.SmbFile;

public class MediaLauncher {
    private static final String TAG = MediaLauncher.class.getSimpleName();
    private static MediaLauncher instance;
    /**
     * Called by onNetworkChanged; while it is null, network changes are ignored.
     */
    private OnStateChangeListener listener;
    /**
     * Starts false, so a first check that finds no connection notifies nobody.
     */
    private boolean lastState;

    public interface OnStateChangeListener {
        void onStateChanged(boolean connected);
    }

    private MediaLauncher() {
    }

    /**
     * Returns the cached instance when set; otherwise creates one while holding the class lock.
     */
    public static MediaLauncher getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MediaLauncher.class) {
            instance = new MediaLauncher();
        }
        return instance;
    }

    public boolean playLeboxVideo(Context context, DownloadAlbum model) {
        if (model == null) {
            return false;
        }
        // WebDAV location on the box, and the file is expected to be fileName plus ".mp4".
        String uri = AppConfig.getBaseUrl() + "/webdav/USB-disk-1/media/" + model.getFileName() + ".mp4";
        Log.e("onPlayLeboxVideo", "uri=" + uri);
        PlayerActivity.start(context, uri, model.getTitle(), model.getFileName());
        return true;
    }

    // Strips the server part from the SMB path and URL-encodes each path segment
    public String buildSmbUrl(SmbFile smbFile) {
        String path = smbFile.getPath();
        LogUtils.error("smbdebug", "path=" + path);
        String domain = smbFile.getServer();
        LogUtils.error("smbdebug", "server=" + domain);
        int serverIndex = path.indexOf(domain);
        LogUtils.error("smbdebug", "serverIndex=" + serverIndex);
        if (serverIndex != -1) {
            path = path.substring(serverIndex + domain.length());
        }
        path = path.replace("\\", "/");
        // Triple slashes collapse first and double ones second, so runs of up to four slashes end
        // up as one.
        String path501 = path.replace("///", "/").replace("//", "/");
        LogUtils.error("smbdebug", "path=" + path501);
        // A leading slash gives an empty first segment, so join puts it back: /share/a b.mp4
        // splits into "", share, a b.mp4, encodes to /share/a%20b.mp4, and becomes
        // //box/share/a%20b.mp4.
        String[] split = path501.split("/");
        for (int i = 0; i < split.length; i++) {
            Log.e("smbdebug", "path502=" + split[i]);
            split[i] = Uri.encode(split[i]);
            Log.e("smbdebug", "path504=" + split[i]);
        }
        path = TextUtils.join("/", split);
        LogUtils.error("smbdebug", "path507=" + path);
        if (path.startsWith("/")) {
            path = "//" + domain + path;
        } else {
            path = "//" + domain + "/" + path;
        }
        return ApiClient.buildUrl(path);
    }

    public boolean openSmbFile(Context context, SmbFile smbFile, int pos) {
        if (smbFile == null) {
            return false;
        }
        String fileName = smbFile.getName();
        LogUtils.error("smbdebug", "extStr=" + fileName);
        // Everything after the last dot; a name without a dot makes lastIndexOf return -1, so the
        // whole name becomes the extension.
        String str = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        LogUtils.error("smbdebug", "fileType=" + str);
        String filePath = buildSmbUrl(smbFile);
        LogUtils.error("smbdebug", "filePath=" + filePath);
        String mimeType = MimeTypes.getMimeType(str);
        LogUtils.error("smbdebug", "mimeType=" + str);
        // Video types go to the player and audio types to the music player, while every other
        // type, including an unknown one where mimeType is null, goes to the generic file screen.
        if (mimeType != null && mimeType.startsWith("video")) {
            LogUtils.error("smbdebug", "Video");
            playVideo(context, smbFile, filePath);
        } else if (mimeType == null || !mimeType.startsWith("audio")) {
            LogUtils.error("smbdebug", "mimeType=" + mimeType + "filePath=" + filePath + "fileNmae=" + fileName);
            Smb_OtherFileActivity.start(context, mimeType, filePath, fileName);
        } else {
            LogUtils.error("smbdebug", "audioURI===" + filePath);
            playAudio(context, filePath, fileName);
        }
        return true;
    }

    public boolean playAudio(Context context, String url, String name) {
        if (url == null) {
            return false;
        }
        Log.d(TAG, "SmbFile url: " + url);
        Intent i = new Intent(context, MusicPlayerActivity.class);
        i.addFlags(268435456);
        i.putExtra("audio_url", url);
        i.putExtra("audio_name", name);
        context.startActivity(i);
        return true;
    }

    public boolean showPictures(Context context, ArrayList<SmbFile> fAllFiles, String title, int pos) {
        PictureActivity.start(context, fAllFiles, title, pos);
        return true;
    }

    public boolean playPictures(Context context, ArrayList<StorageItem> fAllFiles, int pos) {
        PlayPictureActivity.launch(context, fAllFiles, pos);
        return true;
    }

    public boolean playVideo(Context context, SmbFile smbFile, String filePath) {
        if (smbFile == null) {
            return false;
        }
        Log.d(TAG, "SmbFile url: " + filePath);
        // Passes "0000" where playLeboxVideo passes the file name.
        PlayerActivity.start(context, filePath, smbFile.getName(), "0000");
        return true;
    }

    /**
     * Reads ConnectionMonitor only when a listener is set, and calls it only when the state
     * differs from the last one seen, so repeated broadcasts of the same state notify it once.
     */
    public void onNetworkChanged() {
        if (this.listener != null) {
            boolean state = ConnectionMonitor.getInstance().isConnected();
            if (this.lastState != state && this.listener != null) {
                this.lastState = state;
                this.listener.onStateChanged(state);
            }
        }
    }
}
