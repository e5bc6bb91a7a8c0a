/*
 * Keeps one shared instance that starts a source-lookup task and a related-item task and passes
 * each result on to a listener. Results of fetchSource go to the ResultListener registered with
 * setListener(ResultListener), and results of fetchRelated go to the SourceListener. A result that
 * arrives while no matching listener is set is dropped, so listeners must be registered before the
 * tasks report back. Each fetch call overwrites the stored task reference, so only the latest
 * lookup can be cancelled.
 */
package com.le.mobile.lebox.player;

import android.content.Context;
import android.text.TextUtils;

public class MediaController implements AdRequestTask.AdCallback, VideoParseTask.VideoParseCallback {
	/**
	 * volatile makes sure a thread that sees a non-null instance in getInstance also sees a fully
	 * constructed object.
	 */
	private static volatile MediaController instance = null;
	private VideoParseTask sourceTask;
	private AdRequestTask relatedTask;
	private Object lock = new Object();
	private ResultListener callback;
	private SourceListener listener;

	public interface ResultListener {
		public void onResult(String source);

		public void onEmpty();
	}

	public interface SourceListener {
		public void onSourceReady(String source, String clickUrl);

		public void onNoSource();
	}

	private MediaController() {
	}

	/**
	 * Double-checked locking: the outer check avoids taking the class lock once the instance
	 * exists, and the inner check stops two racing threads from each building one.
	 */
	public static MediaController getInstance(Context context) {
		if (instance == null) {
			synchronized (MediaController.class) {
				if (instance == null) {
					instance = new MediaController();
				}
			}
		}

		return instance;
	}

	public void fetchSource(String url, String title) {
		sourceTask = new VideoParseTask(url, title, this);
		sourceTask.execute();
	}
	
	public void fetchRelated(String url) {
		relatedTask = new AdRequestTask(url, this);
		relatedTask.execute();
	}
	
	@Override
	public void onVideoParsed(MediaInfo info) {
		// An empty first URL, or a reply without a URL list, is reported as onEmpty rather than
		// onResult.
		String[] urls = info.getUrls();
		// Only the first URL is tried; for urls {"", "b"} the source is "" and onEmpty is reported
		// even though "b" exists.
		String source = urls == null || urls.length == 0 ? null : urls[0];
		if (callback != null) {
			if (TextUtils.isEmpty(source)) {
				callback.onEmpty();
			} else {
				callback.onResult(source);
			}
		}
	}

	@Override
	public void onParseError(ErrorInfo info) {
		// Cancels the task stored by the most recent fetchSource before the listener is told there
		// is nothing to play.
		sourceTask.cancel(true);
		if (callback != null) {
			callback.onEmpty();
		}
	}

	public void setListener(ResultListener listener) {
		this.callback = listener;
	}
	
	/**
	 * Overload of the ResultListener setter, chosen by argument type, so a bare null argument
	 * would not compile without a cast.
	 */
	public void setListener(SourceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAdLoaded(AdInfo info) {
		// A null AdInfo reports onNoSource, as an error always does.
		if(listener != null) {
			// Both a null item and an item with an empty ad URL fall through to onNoSource.
			if(info != null && !TextUtils.isEmpty(info.getAdUrl())) {
				listener.onSourceReady(info.getAdUrl(), info.getClickThrough());
			} else {
				listener.onNoSource();
			}
		}
	}

	@Override
	public void onAdError(ErrorInfo error) {
		if(listener != null) {
			listener.onNoSource();
		}
	}
}
