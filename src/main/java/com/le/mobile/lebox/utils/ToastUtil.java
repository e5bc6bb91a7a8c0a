package com.le.mobile.lebox.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.letv.mobile.http.utils.ContextProvider;
import com.le.mobile.lebox.R;
import com.le.mobile.lebox.ui.follow.FollowData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Toasts and the small conversions the screens share (sizes, dates, speeds, dp), with the text of
 * the connection states 10-26 and the parse of the portal's block answer.
 */
public class ToastUtil {

    public static Context getContext() {
        return ContextProvider.getApplicationContext();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static View inflate(int layout, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(getContext()).inflate(layout, parent, attach);
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(getContext(), resId);
    }

    public static void showToast(int resId) {
        show(getContext(), resId);
    }

    public static int dipToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dipToPx(dp);
    }

    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getPhoneBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
    }

    /** Binary units with the given number of decimals: 1536 with 1 gives "1.5K". */
    public static String formatSize(long size, int digits) {
        String[] units = {"B", "K", "M", "G", "T"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format("%." + (unit == 0 ? 0 : digits) + "f%s", value, units[unit]);
    }

    public static String formatFileSize(long size, int digits) {
        return formatSize(size, digits);
    }

    /** A speed in bytes per second, as text. */
    public static String formatSpeed(String bytesPerSecond) {
        return formatSize(parseLong(bytesPerSecond, 0), 1) + "/s";
    }

    /** A duration in milliseconds as m:ss or h:mm:ss. */
    public static String formatDuration(String millis) {
        long seconds = parseLong(millis, 0) / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }

    /** A time in milliseconds since 1970, formatted with the given pattern. */
    public static String formatDate(String millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(parseLong(millis, 0)));
    }

    public static boolean isNumber(String text) {
        return text != null && text.matches("\\d+");
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The text for a connection state 10-26, "" where the state has none. */
    public static String getConnectStatus(int state) {
        String[] texts = getContext().getResources().getStringArray(R.array.connect_states);
        int index = state - 10;
        return index >= 0 && index < texts.length ? texts[index] : "";
    }

    public static String getErrorMessage(int state) {
        return getConnectStatus(state);
    }

    /** Whether the task on top shows the given activity. With no running tasks known, false. */
    public static boolean isActivityOnTop(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && className.equals(top.getClassName());
    }

    /**
     * Fills the list from a portal block answer: code "200" with msg "ok", then each entry of
     * data.blockContent gives name = content (the pid), picUrl = pic1, desc = title and
     * type = skipUrl and id = episode (the newest episode, hot list). The list is cleared first.
     */
    public static void parseBannerData(String json, List<FollowData> list) {
        list.clear();
        try {
            JSONObject result = new JSONObject(json);
            if (!"200".equals(result.optString("code")) || !"ok".equals(result.optString("msg"))) {
                return;
            }
            JSONArray array = result.getJSONObject("data").getJSONArray("blockContent");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                FollowData data = new FollowData(obj.optString("content"), obj.optString("pic1"), obj.optString("title"));
                data.setType(obj.optString("skipUrl"));
                data.setId(obj.optString("episode"));
                list.add(data);
            }
        } catch (JSONException e) {
            LogUtils.debug("ToastUtil", "parseBannerData " + e);
        }
    }

    public static void parseFollowData(String json, List<FollowData> list) {
        parseBannerData(json, list);
    }

    public static void show(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
