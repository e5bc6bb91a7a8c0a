/*
 * Fetches ad data for a video address on a background thread and hands the outcome to an
 * AdCallback on the main thread. doInBackground performs the GET and parses the JSON into either
 * an ErrorInfo or an AdInfo, keeping them in fields. onPostExecute then reads those fields and
 * calls one of the two callback methods, unless the task was cancelled.
 */
package com.le.mobile.lebox.player;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestTask extends AsyncTask<Void, Void, Void> {

	private final String TAG = "FLCDRequestAD";

	private String url;

	private String responseJson;

	private AdCallback callback;

	/**
	 * Defaults to false, so an empty reply or malformed JSON ends in onAdLoaded with a null
	 * AdInfo.
	 */
	private boolean hasError;

	private ErrorInfo error;

	private AdInfo adInfo;

	public interface AdCallback {

		public void onAdLoaded(AdInfo adInfo);

		public void onAdError(ErrorInfo error);
	}

	public AdRequestTask(String requestUrl, AdCallback cb) {
		super();
		url = requestUrl;
		callback = cb;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!isCancelled()) {
			responseJson = HttpUtil.get("http://vpsea.flvcd.com/inc_ad/call.php?url="+url);
			Logger.logSafe(TAG, "ADS Result is " + responseJson);
		}
		// Parsing is skipped when the GET gave null or empty text, and when the task was cancelled
		// before requesting, since responseJson then stays null.
		if (!TextUtils.isEmpty(responseJson)) {
			parseResponse(responseJson);
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Void result) {
		notifyCallback(result);
	}

	protected void notifyCallback(Void result) {
		if (!isCancelled()) {
			if (hasError) {
				callback.onAdError(error);
			} else {
				callback.onAdLoaded(adInfo);
			}
		}
	}

	private void parseResponse(String responseJson) {
		try {
			JSONObject json = new JSONObject(responseJson);
			// An error key alone marks failure, whatever its value.
			if (json.has("error")) {
				error = parseError(json);
				hasError = true;
			} else {
				hasError = false;
				adInfo = parseAdInfo(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ErrorInfo parseError(JSONObject json) {
		ErrorInfo errorInfo = new ErrorInfo();
		try {
			if (json.has("error")) {
				errorInfo.setError(json.getInt("error"));
			}
			if (json.has("code")) {
				errorInfo.setCode(json.getString("code"));
			}
			if (json.has("description")) {
				errorInfo.setDescription(json.getString("description"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorInfo;
	}

	private AdInfo parseAdInfo(JSONObject json) {
		AdInfo adInfo = new AdInfo();
		try {
			// Absent keys leave the matching field null; a JSONException stops filling but still
			// returns the partly filled object.
			if (json.has("source")) {
				adInfo.setSource(json.getString("source"));
			}
			if (json.has("url")) {
				adInfo.setUrl(json.getString("url"));
			}
			if (json.has("ad_url")) {
				adInfo.setAdUrl(json.getString("ad_url"));
			}
			if (json.has("clickthrough")) {
				adInfo.setClickThrough(json.getString("clickthrough"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adInfo;
	}

}
