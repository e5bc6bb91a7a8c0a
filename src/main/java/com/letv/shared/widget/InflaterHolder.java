/*
 * Keeps a context together with the LayoutInflater taken from its system service at construction.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.view.LayoutInflater;

public class InflaterHolder {
	public final Context context;
	public final LayoutInflater inflater;

	public InflaterHolder(Context context) {
		this.context = context;
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

}
