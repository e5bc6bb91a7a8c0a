// Stand-in for the maker's com.letv.shared.widget.LeCheckBox (not in the first commit): a CheckBox
// that tints its box and can colour a bound label while checked. Only the members callers use.
package com.letv.shared.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

public class LeCheckBox extends CheckBox {
    private int boxColor = -1;
    private int borderColor = -1;
    private TextView label;
    private int labelCheckedColor;

    public LeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the checked state; the animation flag only matters for the drawn tick. */
    public void a(boolean checked, boolean animate) {
        setChecked(checked);
    }

    /** Box (tick) colour and its border colour; -1 leaves the border as it is. */
    public void a(int boxColor, int borderColor) {
        this.boxColor = boxColor;
        if (borderColor != -1) {
            this.borderColor = borderColor;
        }
        applyTint();
    }

    /** Binds a label that takes the given colour whenever the box gets checked. */
    public void a(TextView label, int checkedTextColor) {
        this.label = label;
        this.labelCheckedColor = checkedTextColor;
    }

    public void setArrowColor(int color) {
        a(color, -1);
    }

    public void setBoxBorderColor(int color) {
        borderColor = color;
        applyTint();
    }

    public void setArrowColorWithoutBorder(int color) {
        boxColor = color;
        borderColor = -1;
        applyTint();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked && label != null) {
            label.setTextColor(labelCheckedColor);
        }
        applyTint();
    }

    private void applyTint() {
        int color = isChecked() ? boxColor : borderColor;
        if (color != -1) {
            setButtonTintList(ColorStateList.valueOf(color));
        }
    }
}
