/*
 * Builds a home-screen module tile with an icon, a name and an optional count. It picks one of two
 * layouts depending on whether the device shows an on-screen navigation bar. The constructor reads
 * LeMainModuleView attributes by index and adds extra top margins only on devices with the bar. It
 * also fills in the text and image from XML. setModuleOrientation later switches between a
 * vertical arrangement with the count and a horizontal one without it.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.utils.LogUtils;
import com.le.mobile.lebox.view.waterdrop.WaterDrop;

import java.lang.reflect.Method;

/**
 * 首页模块自定义View
 *
 */
public class LeMainModuleView extends LinearLayout {

    private LinearLayout rootLayout;

    private LinearLayout textLayout;

    private LinearLayout moduleLayout;

    private ImageView imageView;

    private TextView nameText;

    private TextView countText;

    private WaterDrop updateNum;

    public LeMainModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // hasNavigationBar is evaluated at each use, up to three times per construction, repeating
        // the resource and reflection lookups each time.
        if (hasNavigationBar(context)) {
            rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_line_main_layout_module_hw, this, true);
        } else {
            rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_line_main_layout_module, this, true);
        }

        moduleLayout = (LinearLayout) rootLayout.findViewById(R.id.main_module_ll);
        textLayout = (LinearLayout) rootLayout.findViewById(R.id.main_module_text);
        nameText = (TextView) rootLayout.findViewById(R.id.main_module_name);
        countText = (TextView) rootLayout.findViewById(R.id.main_module_count);
        imageView = (ImageView) rootLayout.findViewById(R.id.main_module_img);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeMainModuleView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 设置子模块各个控件的显示属性
        boolean countShow = a.getBoolean(4, true);
        countText.setVisibility(countShow ? View.VISIBLE : View.GONE);
        moduleLayout.setOrientation(LinearLayout.VERTICAL);
        moduleLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // 有虚拟键时设置上边距
        if (hasNavigationBar(context)) {
            // Index 6 gives the icon's top margin, defaulting to 22dp converted with dpToPx;
            // getDimension returns pixels as a float, truncated here to int.
            layoutParams.setMargins(0, Float.valueOf(a.getDimension(6, dpToPx(context, 22))).intValue(), 0, 0);
        }
        imageView.setLayoutParams(layoutParams);
        // A fresh params object is required because imageView keeps the first one; reusing it
        // would also move the icon when the name's margin is set.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (hasNavigationBar(context)) {
            // Index 7 gives the name's top margin, defaulting to 16dp.
            layoutParams.setMargins(0, Float.valueOf(a.getDimension(7, dpToPx(context, 16))).intValue(), 0, 0);
        }
        nameText.setLayoutParams(layoutParams);

        // 设置子模块各个控件的显示内容
        CharSequence name = a.getText(1);
        if (name != null) {
            nameText.setText(name);
        }

        CharSequence count = a.getText(2);
        if (count != null) {
            countText.setText(count);
        }

        // 设置子模块图片
        Drawable drawable = a.getDrawable(3);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

        a.recycle();
    }

    /**
     * 获取Module子模块名称对象
     */
    public TextView getModuleName() {
        return nameText;
    }

    public WaterDrop getModuleUpdateNum() {
        return updateNum;
    }

    public void setModuleName(String storageName) {
        nameText.setText(storageName);
    }

    public void setModuleCount(String storageCount) {
        countText.setText(storageCount);
    }

    /**
     * 设置Module的文字显示方位
     */
    public void setModuleOrientation(int moduleOrientation) {
        // Only 1 means vertical with the count shown; any other value gives a horizontal
        // arrangement and hides the count.
        countText.setVisibility(moduleOrientation == 1 ? VISIBLE : GONE);
        if (moduleOrientation == 1) {
            moduleLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            moduleLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    public static int dpToPx(Context ctx, float dpValue) {
        // Rounds half up: at density 1.5, 15dp gives 22.5 + 0.5 = 23.0, so 23 pixels.
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * 判断当前手机是否有虚拟键
     */
    private static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework boolean config_showNavigationBar; getIdentifier returns 0 when
        // it does not exist, leaving the result false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // The qemu.hw.mainkeys system property, read through reflection, overrides the
            // resource: "1" forces false, "0" forces true, and any other value keeps the resource
            // result. If reflection fails, the exception is logged and the resource result stands.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String)m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            LogUtils.debug("Exception", "------------Exception--");
        }
        return hasNavigationBar;
    }
}
