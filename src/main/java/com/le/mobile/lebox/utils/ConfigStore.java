package com.le.mobile.lebox.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 操作SharedPreferences工具类
 */
public class ConfigStore {

    private static final String TAG = ConfigStore.class.getSimpleName();

    // SharedPreferences文件
    private static String prefsName = "leboxurl_config";

    // 单例
    private static ConfigStore instance = null;

    // SharedPreferences
    private SharedPreferences prefs = null;

    // SharedPreferences.Editor
    private SharedPreferences.Editor editor = null;

    // 欢迎页图片地址
    public final String welcomeImagesUrl = "welcome_images_url";
    // 欢迎页的PID
    public final String welcomePid = "welcome_pid";
    // 欢迎页的广告跳转地址
    public final String welcomeSkipUrl = "welcome_skip_url";
    // 欢迎页的广告跳转时间
    public final String welcomeSkipTime = "welcome_skip_time";

    //app应用更新状态
    public final String appUpdate = "app_update";
    public final String appUpdateUrl = "app_update_url";
    public final String appUpdateDes = "app_update_des";
    public final String appUpdateMd5 = "app_update_md5";


    private ConfigStore(Context context) {
        this.prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * 获取ConfigStore实例
     *
     * @param context
     *            上下文对象
     * @return ConfigStore实例
     */
    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }

        return instance;
    }

    /**
     * 保存字符串的便好设置
     *
     * @param key
     *            键值
     * @param defaultValue
     *            保存的数据
     * @return 成功执行状态
     */
    public boolean putString(String key, String defaultValue) {
        this.editor.putString(key, defaultValue);
        return this.editor.commit();
    }

    /**
     * 获取字符串便好设置
     *
     * @param key
     *            键值
     * @param defaultValue
     *            默认值
     * @return 返回读取的的数据
     */
    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    /**
     * 保存长整型的便好设置
     *
     * @param key
     *            键值
     * @param defaultValue
     *            保存的数据
     * @return 成功执行状态
     */
    public boolean putLong(String key, long defaultValue) {
        this.editor.putLong(key, defaultValue);
        return this.editor.commit();
    }

    /**
     * 获取长整型便好设置
     *
     * @param key
     *            键值
     * @param defaultValue
     *            默认值
     * @return 返回读取的的数据
     */
    public long getLong(String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    /**
     * 保存整型数据的便好设置
     *
     * @param key
     *            键值
     * @param defaultValue
     *            保存的数据
     * @return 成功执行状态
     */
    public boolean putInt(String key, int defaultValue) {
        this.editor.putInt(key, defaultValue);
        return this.editor.commit();
    }

    /**
     * 获取整型便好设置
     *
     * @param key
     *            键值
     * @param defaultValue
     *            默认值
     * @return 返回读取的的数据
     */
    public int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }
}
