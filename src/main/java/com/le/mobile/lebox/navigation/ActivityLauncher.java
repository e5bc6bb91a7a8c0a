/*
 * Starts the app's screens and outside apps by building Intents, most of them implicit ones keyed
 * by custom action strings, and handing them to the given Context or Activity. Every method is
 * static and keeps no state. Extras carry each page's inputs under fixed string keys, which the
 * receiving screens must read by the same names and types. Two paths leave the app: shareContent
 * wraps an ACTION_SEND in the system chooser, and openClientVideo fires a VIEW intent on a custom
 * URI scheme, falling back to showDownloadPrompt when starting it throws. openClientVideoOrUrl
 * chooses between that client route and a plain URL.
 */
package com.le.mobile.lebox.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.utils.DialogUtils;

public class ActivityLauncher {
    public static void openQrCodeShare(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.le.QrCodeShare");
        activity.startActivity(intent);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set here, so cxt is expected to be an Activity context.
     */
    public static void openFunctionPage(Context cxt) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.le.LeboxFunctionPage");
        cxt.startActivity(intent);
    }

    public static void openDownloadPage(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.le.LeboxDownLoadPage");
        activity.startActivity(intent);
    }

    /**
     * albumId goes in as a long extra, so the receiver must read it with getLongExtra; an int read
     * would not find it.
     */
    public static void openDownSubLoadPage(Activity activity, long albumId, String albumName) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.le.LeboxDownSubLoadPage");
        intent.putExtra("albumId", albumId);
        intent.putExtra("albumName", albumName);
        activity.startActivity(intent);
    }

    public static void openQrCodeScan(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.le.QrCodeScan");
        activity.startActivity(intent);
    }

    public static void openBuyPage(Context context) {
        context.startActivity(new Intent("android.intent.action.le.LeboxBuyPage"));
    }

    public static void openChooseTime(Context context) {
        context.startActivity(new Intent("android.intent.action.le.LeboxChooseTime"));
    }

    public static void openWifiManagerPage(Context context) {
        context.startActivity(new Intent("android.intent.action.le.LeboxWifiManagerPage"));
    }

    public static void openMyFollow(Context context) {
        context.startActivity(new Intent("android.intent.action.le.LeboxMyFollow"));
    }

    public static void shareContent(Context cxt, String title, String subject, String content, Uri imageUri) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        if (imageUri == null) {
            shareIntent.setType("text/plain");
        } else {
            shareIntent.setType("image/*");
            shareIntent.putExtra("android.intent.extra.STREAM", imageUri);
        }
        shareIntent.putExtra("android.intent.extra.SUBJECT", subject);
        shareIntent.putExtra("android.intent.extra.TEXT", content);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The title becomes the chooser's heading.
        cxt.startActivity(Intent.createChooser(shareIntent, title));
    }

    public static void openIntroduce(Context context) {
        context.startActivity(new Intent("android.intent.action.le.LeboxIntroduce"));
    }

    /**
     * Uri.parse does not validate url, and if no app handles the result, startActivity throws
     * ActivityNotFoundException, which is not caught here. NEW_TASK allows a non-Activity context.
     */
    public static void openUrl(Context cxt, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }

    /**
     * helpType is passed as an int extra, and its meaning is defined by the receiving screen.
     */
    public static void openHelp(Context cxt, int helpType) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.le.HelpActivity");
        intent.putExtra("helpType", helpType);
        cxt.startActivity(intent);
    }

    public static void openFirstEnter(Context cxt) {
        cxt.startActivity(new Intent("android.intent.action.le.LeboxFirstEnter"));
    }

    /**
     * Uses the same action as openFunctionPage. openFunctionPage omits this boolean extra, so
     * there the receiver's default applies.
     */
    public static void openFunctionPageWithLeftMenu(Context cxt, boolean isOpenLeftMenu) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.le.LeboxFunctionPage");
        intent.putExtra("isOpenLeftMenu", isOpenLeftMenu);
        cxt.startActivity(intent);
    }

    public static void openFunctionPageWithLeftMenuAndName(Context cxt, boolean isOpenLeftMenu, String leboxName) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.le.LeboxFunctionPage");
        intent.putExtra("isOpenLeftMenu", isOpenLeftMenu);
        intent.putExtra("leboxName", leboxName);
        cxt.startActivity(intent);
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent("android.intent.action.le.LeboxSettingsActivity"));
    }

    /**
     * count is passed as an int extra under the key "count".
     */
    public static void openVideoCache(Context cxt, int count) {
        Intent intent = new Intent("android.intent.action.le.LeboxVideoCache");
        intent.putExtra("count", count);
        cxt.startActivity(intent);
    }

    public static void openStorageVideo(Context cxt) {
        cxt.startActivity(new Intent("android.intent.action.le.StorageVideoMainActivity"));
    }

    /**
     * The three local pages share the "path" extra key.
     */
    public static void openLocalVideo(Context cxt, String path) {
        Intent intent = new Intent("android.intent.action.le.LocalVideoActivity");
        intent.putExtra("path", path);
        cxt.startActivity(intent);
    }

    public static void openLocalImage(Context cxt, String path) {
        Intent intent = new Intent("android.intent.action.le.LocalImageActivity");
        intent.putExtra("path", path);
        cxt.startActivity(intent);
    }

    public static void openLocalAll(Context cxt, String path) {
        Intent intent = new Intent("android.intent.action.le.LocalAllActivity");
        intent.putExtra("path", path);
        cxt.startActivity(intent);
    }

    public static void openStoragePicture(Context cxt) {
        cxt.startActivity(new Intent("android.intent.action.le.StoragePictureMainActivity"));
    }

    public static void openStorageAll(Context cxt) {
        cxt.startActivity(new Intent("android.intent.action.le.StorageAllMainActivity"));
    }

    /**
     * A null or empty videoId gives actionType=12 with no ids. Otherwise actionType=9 is used, and
     * the same id fills both pid and aid, with the other parameters left blank; for example, "123"
     * yields ...&pid=123&aid=123.
     */
    public static void openClientVideo(Context cxt, String videoId) {
        try {
            String uriString;
            if (videoId == null || "".equals(videoId)) {
                uriString = "letvclient://msiteAction?actionType=12";
            } else {
                uriString = "letvclient://msiteAction?actionType=9&back=&vid=&sid=&zid=&from=&pid=" + videoId + "&aid=" + videoId;
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(uriString));
            cxt.startActivity(intent);
        } catch (Exception e) {
            showDownloadPrompt(cxt);
        }
    }

    /**
     * Shows a two-button dialog. The first listener only dismisses it, and the second dismisses it
     * and then opens a download web page through a VIEW intent. The message comes from resources,
     * while the title and button labels are hard-coded.
     */
    public static void showDownloadPrompt(final Context cxt) {
        DialogUtils.showCommonDialog(cxt, "提示", cxt.getString(R.string.toast_msg_letv_not_find_to_download), "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse("http://app.m.download.example/download_general.php?ref=010112309"));
                cxt.startActivity(i);
            }
        });
    }

    public static void openClientVideoOrUrl(Activity activity, String videoId, String contentUrl) {
        // A non-empty videoId takes the client route, which has its own fallback. Otherwise
        // contentUrl is opened directly with no catch, and a null contentUrl makes Uri.parse
        // throw.
        if(videoId != null && !videoId.equalsIgnoreCase("")) {
            openClientVideo(activity, videoId);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(contentUrl));
            activity.startActivity(intent);
        }
    }
}
