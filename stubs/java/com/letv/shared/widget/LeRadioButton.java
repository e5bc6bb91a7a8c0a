// Stand-in for the maker's com.letv.shared.widget.LeRadioButton (not in the first commit):
// a plain RadioButton, so a RadioGroup tracks it (ChooseTime uses setText and setChecked).
package com.letv.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class LeRadioButton extends RadioButton {

    public LeRadioButton(Context context) {
        super(context);
    }

    public LeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
