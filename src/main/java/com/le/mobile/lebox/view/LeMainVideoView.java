/*
 * Builds a home-screen video tile, choosing its layout from an orientation attribute and filling
 * in its name, optional count and background from LeMainVideoView attributes. The getters expose
 * the name view and the update-count drop so callers can change them later. setModuleOrientation
 * switches the vertical layout's arrangement and shows the count only for 1.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;
import com.le.mobile.lebox.view.waterdrop.WaterDrop;

/**
 * 首页视频自定义View
 *
 */
public class LeMainVideoView extends LinearLayout {

    private LinearLayout rootLayout;

    private LinearLayout videoLayout;

    private LinearLayout textLayout;

    private TextView nameText;

    private TextView countText;

    private View divider;

    private WaterDrop updateNum;

    /**
     * Attribute 0 selects the layout, defaulting to 1 (vertical). Only the vertical layout binds
     * videoLayout, countText and updateNum. In the horizontal layout, a count attribute is ignored;
     * setModuleCount or setModuleOrientation would hit a null view.
     */
    public LeMainVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeMainVideoView);
        int orientation = typedArray.getInt(0, 1);
        if (orientation == 1) {
            // Because inflate attaches to this view and returns it, rootLayout is this view
            // itself, so updateNum can be found through this.findViewById as well.
            rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_line_main_layout_video, this, true);
            videoLayout = (LinearLayout) rootLayout.findViewById(R.id.main_viedo_ll);
            textLayout = (LinearLayout) rootLayout.findViewById(R.id.main_module_text);
            nameText = (TextView) rootLayout.findViewById(R.id.main_module_name);
            countText = (TextView) rootLayout.findViewById(R.id.main_module_count);
            divider = rootLayout.findViewById(R.id.main_module_view);
            updateNum = (WaterDrop) findViewById(R.id.main_module_update_num);

            // One WRAP_CONTENT params object without margins is shared by the name and the
            // update-count view, which is harmless since neither gets margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Attribute index 4 controls count visibility, defaulting to shown.
            boolean countShow = typedArray.getBoolean(4, true);
            countText.setVisibility(countShow ? View.VISIBLE : View.GONE);
            videoLayout.setOrientation(LinearLayout.VERTICAL);
            videoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            nameText.setLayoutParams(layoutParams);
            updateNum.setLayoutParams(layoutParams);
        } else {
            rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_line_main_layout_video_hr, this, true);
            nameText = (TextView) rootLayout.findViewById(R.id.main_horizontal_video_name);
        }

        // 设置子模块背景图片
        Drawable background = typedArray.getDrawable(3);
        rootLayout.setBackground(background);

        // Index 1 is the name text and is applied in both layouts, since nameText is bound in
        // each.
        CharSequence name = typedArray.getText(1);
        if (name != null) {
            nameText.setText(name);
        }

        CharSequence count = typedArray.getText(2);
        if (count != null && countText != null) {
            countText.setText(count);
        }

        typedArray.recycle();
    }

    /**
     * 获取Video子模块名称对象
     */
    public TextView getModuleName() {
        return nameText;
    }

    public WaterDrop getModuleUpdateNum() {
        // Non-null only after the vertical layout was inflated.
        return updateNum;
    }

    public void setModuleName(String storageName) {
        nameText.setText(storageName);
    }

    public void setModuleCount(String storageCount) {
        countText.setText(storageCount);
    }

    /**
     * 设置Video的文字显示方位
     */
    public void setModuleOrientation(int videoOrientation) {
        // Only 1 gives a vertical arrangement with the count shown; any other value gives a
        // horizontal one and hides the count.
        countText.setVisibility(videoOrientation == 1 ? VISIBLE : GONE);
        if (videoOrientation == 1) {
            videoLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            videoLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
    }
}
