/*
 * Pairs a context with a window in private final fields set once by the constructor.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.view.Window;

public class WindowHolder {
	private final Context context;
	private final Window window;

	public WindowHolder(Context context, Window window) {
		this.context = context;
		this.window = window;
	}

}
