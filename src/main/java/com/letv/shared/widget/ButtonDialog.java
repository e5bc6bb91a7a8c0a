/*
 * Adds up to three buttons to BaseDialog, placed in the le_wizard_panel of le_alert_dialog, and
 * shows only the buttons whose label is set. The setters store a label and a listener.
 * buildLayout, run from show, fills the panel and attaches click handlers after the base layout is
 * built.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.shared.R;

public class ButtonDialog extends BaseDialog {
	private CharSequence positiveText;
	private CharSequence negativeText;
	private CharSequence neutralText;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnClickListener neutralListener;

	public ButtonDialog(Context context) {
		super(context);
		this.layoutResId = R.layout.le_alert_dialog;
	}

	@Override
	public void buildLayout() {
		super.buildLayout();
		ViewGroup panel = (ViewGroup) findViewById(R.id.le_wizard_panel);
		if (panel != null){
			// The panel is hidden when no label is set; otherwise each button is shown or hidden
			// by its own text.
			if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)&& TextUtils.isEmpty(neutralText)) {
				panel.setVisibility(View.GONE);
			} else {
		    panel.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(positiveText)) {
					TextView btn = ((TextView) panel.findViewById(R.id.le_positive_tv));
					btn.setText(positiveText);
					// Buttons are taken by child position while labels are found by id. Index 2 is
					// positive, 1 is neutral and 0 is negative, so the layout must keep this
					// order.
					panel.getChildAt(2).setVisibility(View.VISIBLE);
					panel.getChildAt(2).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v){
							// With no listener, a positive or negative click dismisses the dialog.
							// A set listener is called instead, and the dialog stays open unless
							// the listener dismisses it.
							if (positiveListener != null){
								positiveListener.onClick(ButtonDialog.this, DialogInterface.BUTTON_POSITIVE);
							} else {
								dismiss();
							}
						}
					});
				} else {
					panel.getChildAt(2).setVisibility(View.GONE);
				}
	  		if (!TextUtils.isEmpty(neutralText)) {
	  			TextView btn = ((TextView) panel.findViewById(R.id.le_neutral_tv));
	  			btn.setText(neutralText);
	  			panel.getChildAt(1).setVisibility(View.VISIBLE);
	  			panel.getChildAt(1).setOnClickListener(new View.OnClickListener() {
	  				public void onClick(View v){
	  					if (neutralListener != null){
	  						neutralListener.onClick(ButtonDialog.this, DialogInterface.BUTTON_NEUTRAL);
	  					}
	  				}
	  			});
	  		} else {
	  			panel.getChildAt(1).setVisibility(View.GONE);
	  		}
	  		if (!TextUtils.isEmpty(negativeText)) {
	  		  TextView btn = ((TextView) panel.findViewById(R.id.le_negative_tv));
	  		  btn.setText(negativeText);
	  		  panel.getChildAt(0).setVisibility(View.VISIBLE);
	  		  panel.getChildAt(0).setOnClickListener(new View.OnClickListener() {
	  				public void onClick(View v){
	  					if (negativeListener != null){
	  						negativeListener.onClick(ButtonDialog.this, DialogInterface.BUTTON_NEGATIVE);
	  					} else {
	  						dismiss();
	  					}
	  				}
	  			});
	  		} else {
	  		  panel.getChildAt(0).setVisibility(View.GONE);
	  		}
		  }
		}
	}

	/**
	 * Null or empty text hides this button at the next show.
	 */
	public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		positiveListener = listener;
		positiveText = text;
	}

	public void setNegativeButton(CharSequence text,DialogInterface.OnClickListener listener) {
		negativeListener = listener;
		negativeText = text;
	}
}
