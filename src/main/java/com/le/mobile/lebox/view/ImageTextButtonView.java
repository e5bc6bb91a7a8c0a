/*
 * Builds a compound button from an icon and a label, inflated from its own layout and filled from
 * XML attributes. setClickable changes the label colour and swaps the icon. It takes the active or
 * disabled icon from the ButtonKind whose text resource matches the current label.
 */
package com.le.mobile.lebox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.le.mobile.lebox.R;

public class ImageTextButtonView extends LinearLayout {

    private Context context;

    private LinearLayout rootView;
    private TextView textView;
    private ImageView imageView;

    public ImageTextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so rootView is this layout
        // with the inflated children added.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.lebox_operate_imagetextbutton, this, true);
        textView = (TextView) rootView.findViewById(R.id.btn_imagetext_text);
        imageView = (ImageView) rootView.findViewById(R.id.btn_imagetext_img);

        // Index 0 of the styleable is read as the label and index 1 as the icon; each is applied
        // only when the attribute is present.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButtonView);
        CharSequence text = a.getText(0);
        if (text != null) {
            textView.setText(text.toString());
        }

        Drawable drawable = a.getDrawable(1);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

        a.recycle();
    }

    @Override
    public void setClickable(boolean clickable) {

        super.setClickable(clickable);

        // Falls back to the delete icons when no kind matches; if several kinds match, the last
        // one in enum order wins. Example: a label equal to the lebox_storage_upload_text string
        // selects the upload and upload-disable icons.
        ButtonKind[] buttonKinds = ButtonKind.values();
        int disabledImgResId = R.mipmap.ic_look_editor_delete_disable;
        int imgResId = R.mipmap.ic_look_editor_delete;
        for (ButtonKind buttonKind : buttonKinds) {
            if (context.getResources().getString(buttonKind.getTextRes()).equals(textView.getText())) {
                imgResId = buttonKind.getImageRes();
                disabledImgResId = buttonKind.getDisabledImageRes();
            }
        }

        // Clickable gets the normal text colour and the kind's image; not clickable gets the
        // dimmed colour and the disabled image.
        if (clickable) {
            textView.setTextColor(getResources().getColor(R.color.letv_color_cc000000));
            imageView.setImageResource(imgResId);
        } else {
            textView.setTextColor(getResources().getColor(R.color.letv_color_33000000));
            imageView.setImageResource(disabledImgResId);
        }
    }

    /**
     * Maps a label string resource to its icons, so setClickable can recognise which button this
     * is from its text alone.
     */
    public enum ButtonKind {

        DELETE(R.string.btn_text_delete, R.mipmap.ic_look_editor_delete, R.mipmap.ic_look_editor_delete_disable, R.mipmap.ic_look_editor_delete),
        DOWNLOAD(R.string.lebox_storage_download_text, R.mipmap.ic_look_navigationbar_download, R.mipmap.ic_look_navigationbar_download_disable, R.mipmap.ic_look_navigationbar_download),
        UPLOAD(R.string.lebox_storage_upload_text, R.mipmap.ic_look_editor_upload, R.mipmap.ic_look_editor_upload_disable, R.mipmap.ic_look_editor_upload);

        public final int textRes;

        public final int imageRes;

        private final int activeImageRes;

        private final int disabledImageRes;

        /**
         * Parameter order is text, image, disabled image, active image, which differs from the
         * field declaration order above.
         */
        private ButtonKind(int textRes, int imageRes, int disabledImageRes, int activeImageRes) {
            this.imageRes = imageRes;
            this.textRes = textRes;
            this.disabledImageRes = disabledImageRes;
            this.activeImageRes = activeImageRes;
        }

        public int getImageRes() {
            return imageRes;
        }

        public int getTextRes() {
            return textRes;
        }

        public int getDisabledImageRes() {
            return disabledImageRes;
        }
    }
}
