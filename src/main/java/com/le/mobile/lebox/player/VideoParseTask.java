/*
 * Resolves a video page address into stream addresses on a background thread and reports through
 * VideoParseCallback on the main thread. doInBackground calls a parse service with the address, a
 * format and an MD5 key, then turns the JSON reply into an ErrorInfo or a MediaInfo. For CUSTOM
 * replies it resolves addresses further by fetching pages and cutting addresses out of their HTML.
 * hasError, errorInfo and videoInfo are written in the background and read by onPostExecute.
 */
package com.le.mobile.lebox.player;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParseTask extends AsyncTask<Void, Void, Void> {

	/**
	 * The page sent to the parse service, also stored as the media id and sent as the Referer
	 * header by fetchPage.
	 */
	private String referer;

	private String format;

	private VideoParseCallback callback;

	private String parseUrl = "http://vpsea.flvcd.com/parse-le.php?url=";

	private String result;

	private MediaInfo videoInfo;

	/**
	 * Set by a null request result, an error reply, bad JSON or an extractUrl failure; in the
	 * first and third cases errorInfo stays null, so onParseError may receive null.
	 */
	private boolean hasError = false;

	private ErrorInfo errorInfo;

	public interface VideoParseCallback {
		public void onVideoParsed(MediaInfo info);
		public void onParseError(ErrorInfo errorInfo);
	}

	private String signSalt = "SIGN_SALT_PLACEHOLDER";

	public VideoParseTask(String referer, String format, VideoParseCallback callback) {
		super();
		this.referer = referer;
		this.format = format;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!isCancelled()) {
			result = requestParse(referer, format);
			Logger.logSafe("LPF", "" + result);
			// A null result means an I/O error or a non-200 status, reported as an error on the
			// main thread by notifyCallback.
			if (result == null) {
				hasError = true;
			} else {
				parseResponse(result);
			}
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		notifyCallback(result);
	}
	protected void notifyCallback(Void result) {

		if (!isCancelled()) {
			if (hasError) {
				callback.onParseError(errorInfo);
			} else {
				callback.onVideoParsed(videoInfo);
			}
		}
	}

	/**
	 * Builds parseUrl, the encoded url, &format= with the encoded quality, and &key= with the MD5
	 * of the unencoded url plus signSalt. Returns the body only on status 200, otherwise null.
	 */
	private String requestParse(String url, String videoQuality) {
		StringBuilder requestUrl = new StringBuilder();
		requestUrl.append(parseUrl).append(URLEncoder.encode(url)).append("&format=").append(URLEncoder.encode(videoQuality));
		requestUrl.append("&key=" + Md5Util.md5(url + signSalt));
		Logger.logSafe("LPF", requestUrl.toString());
		HttpGet request = new HttpGet(requestUrl.toString());
		request.addHeader("User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; rv:26.0) Gecko/20100101 Firefox/26.0");
		HttpClient client = new DefaultHttpClient();
		String result = null;
		HttpResponse response = null;
		try {
			response = client.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Uses the same User-Agent as requestParse plus the Referer header; returns null on a non-200
	 * status or any caught exception, NullPointerException included.
	 */
	private String fetchPage(String url) {
		Logger.logSafe("LPF", "url is " + url);
		HttpGet request = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		request.addHeader("User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; rv:26.0) Gecko/20100101 Firefox/26.0");
		request.addHeader("Referer", referer);
		HttpResponse response = null;
		String result = null;
		try {
			response = client.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	private void parseResponse(String responseJson) {
		try {
			JSONObject json = new JSONObject(responseJson);
			if (json.has("error")) {
				errorInfo = parseError(json);
				hasError = true;
			} else {
				hasError = false;
				videoInfo = parseVideoInfo(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			hasError = true;
		}
	}

	/**
	 * Extracts the real url from the page source, either between the ts and te
	 * markers or with the base64-encoded pt pattern.
	 */
	private String extractUrl(String tsString, String teString, String pt,
			String html) {
		int locIndex;
		String realUrl = null;
		if (html == null || html.equals("")) {
			return null;
		}
		try {
			locIndex = tsString.length();
			int li = html.indexOf(tsString);
			if (li != -1) {
				Logger.logSafe("LPF", "use Te Ts");
				// Takes the text after the first ts up to the first te after it: for html
				// "x[[A]]y" with ts "[[" and te "]]", li is 1, the tail is "A]]y" and the cut
				// gives "A".
				realUrl = html.substring(li + locIndex, html.length());
				int lasIndex = realUrl.indexOf(teString);
				realUrl = realUrl.substring(0, lasIndex);
			} else if (pt != null) {
				Logger.logSafe("LPF", "use pt");
				// pt is Base64 text holding a regular expression; its first capture group is taken
				// as the address.
				Pattern p = Pattern.compile(decodeBase64(pt));
				Matcher m = p.matcher(html);
				if (m.find()) {
					realUrl = m.group(1);
					realUrl = realUrl.replace("\\", "");
				} else {
					realUrl = null;
				}
			}
			if(realUrl.contains("\\")){
				realUrl = realUrl.replaceAll("\\\\", "");
			}
			realUrl = HtmlUtils.unescapeHtml(realUrl);
		} catch (Exception e) {
			e.printStackTrace();
			// This runs inside parseVideoInfo after parseResponse cleared hasError, so setting it
			// here makes notifyCallback report onParseError.
			hasError = true;
		}
		return realUrl;
	}

	private String decodeBase64(String pt) {
		return new String(Base64.decode(pt, Base64.DEFAULT));
	}

	private MediaInfo parseVideoInfo(JSONObject json) {
		MediaInfo video = new MediaInfo();
		try {
			// Keys go to setters with other names: source becomes the title, title the cover,
			// total_duration the type, thumb the message, C the quality and TYPE the duration;
			// absent keys leave fields unset.
			if (json.has("source")) {
				video.setTitle(json.getString("source"));
			}
			video.setMediaId(referer);
			if (json.has("title")) {
				video.setCover(HtmlUtils.unescapeHtml(json.getString("title")));
			}
			if (json.has("formatList")) {
				// The pipe is escaped because it means alternation in a regex; "a|b" gives two
				// entries.
				video.setSources(json.getString("formatList").split("\\|"));
			}
			if (json.has("formatCodeList")) {
				video.setStreams(json.getString("formatCodeList").split("\\|"));
			}
			if (json.has("format")) {
				video.setVid(json.getString("format"));
			}
			if (json.has("total_duration")) {
				video.setType(json.getInt("total_duration"));
			}
			if (json.has("thumb")) {
				video.setMessage(json.getString("thumb"));
			}
			if (json.has("V")) {
				JSONArray urls = json.getJSONArray("V");
				// nUrls keeps the length of V; an entry without U stays null, and a blank U also
				// becomes null through unescapeHtml.
				String[] nUrls = new String[urls.length()];
				for (int i = 0; i < urls.length(); i++) {
					JSONObject urlObj = urls.getJSONObject(i);
					if (urlObj.has("U")) {
						nUrls[i] = HtmlUtils.unescapeHtml(urlObj.getString("U"));
					}
				}
				video.setUrls(nUrls);
			}
			if (json.has("pt")) {
				video.setEncryptKey(json.getString("pt"));
			}
			if (json.has("C")) {
				video.setQuality(json.getString("C"));
			}
			if (json.has("TYPE")) {
				String type = json.getString("TYPE");
				video.setDuration(type);
				if ("CUSTOM".equals(type)) {
					if (json.has("ts")) {
						video.setLocation(json.getString("ts"));
					}
					if (json.has("te")) {
						video.setPicture(json.getString("te"));
					}
					// Compares against the source value stored as the title; a match rewrites the
					// hosts of the existing addresses rather than replacing them.
					if ("PPTV".equals(video.getTitle())) {
						video = resolveUrls(video);
					} else {
						String cNote = video.getQuality();
						if (cNote != null) {
							Logger.logSafe("LPF", "cNote " + cNote);
							String[] nUrl = new String[1];
							for (int i = 0; i < nUrl.length; i++) {
								Logger.logSafe("LPF", "cNote is " + cNote);
								if (cNote.contains("http://")) {
									String html = fetchPage(cNote);
									nUrl[i] = extractUrl(video.getLocation(), video.getPicture(),
											video.getEncryptKey(), html);
									Logger.logSafe("LPF", "realUrl " + nUrl[i]);
								}
							}
							video.setUrls(nUrl);
						} else {
							String[] urls = video.getUrls();
							if (urls != null) {
								// Without C, each V address is fetched and replaced by the address
								// extracted from its page; a null entry skips the fetch and yields
								// null.
								String[] nUrls = new String[urls.length];
								for (int i = 0; i < nUrls.length; i++) {
									String html = urls[i] == null ? null : fetchPage(urls[i]);
									nUrls[i] = extractUrl(video.getLocation(),
											video.getPicture(), video.getEncryptKey(), html);
								}
								video.setUrls(nUrls);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// Copying stops early but the partly filled object is still returned with hasError
			// left false.
			e.printStackTrace();
		}
		return video;
	}

	/**
	 * Replaces the host of every url with the one extracted from the page.
	 */
	private MediaInfo resolveUrls(MediaInfo video) {
		// The C page supplies the new host, using the same ts, te and pt as the other cases.
		String html = fetchPage(video.getQuality());
		String startUrl;
		String realHost;
		String subUrl;
		String host;
		String hostAndport;
		String[] urls;
		urls = video.getUrls();
		startUrl = "http://";
		int p = 0;
		realHost = extractUrl(video.getLocation(), video.getPicture(),
				video.getEncryptKey(), html);
		while (urls != null && p < urls.length) {
			subUrl = urls[p];
			if (subUrl == null) {
				p++;
				continue;
			}
			startUrl = subUrl.startsWith("https://") ? "https://" : "http://";
			subUrl = subUrl.substring(startUrl.length(), subUrl.length());
			host = "";
			// The host ends at the first ':' in the remainder, else at the first '/'; with
			// neither, host is empty and realHost is simply prepended.
			int sBackup = subUrl.indexOf(":");
			if (sBackup != -1) {
				host = subUrl.substring(0, sBackup);
			} else {
				int ihost = subUrl.indexOf("/");
				if (ihost != -1) {
					host = subUrl.substring(0, ihost);
				}
			}
			hostAndport = subUrl.substring(host.length(), subUrl.length());
			urls[p] = startUrl + realHost + hostAndport;
			p++;
		}
		return video;
	}

	private ErrorInfo parseError(JSONObject json) {
		ErrorInfo errorInfo = new ErrorInfo();
		try {
			// A missing error key leaves ErrorInfo's default of -1.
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

	/**
	 * Helpers that unescape four HTML entities in reply values and extracted addresses.
	 */
	static class HtmlUtils {
		/**
		 * Replaces common HTML escapes with unescaped versions; returns null
		 * for a blank string.
		 */
		public static String unescapeHtml(String str) {
			if (isBlank(str)) {
				return null;
			}
			str = new String(str);
			// &amp; goes first, so "&amp;lt;" ends up as "<".
			str = replaceAllOccurrences(str, "&amp;", "&");
			str = replaceAllOccurrences(str, "&lt;", "<");
			str = replaceAllOccurrences(str, "&gt;", ">");
			str = replaceAllOccurrences(str, "&nbsp;", " ");
			return str;
		}

		/**
		 * Checks if a String is whitespace, empty ("") or null.
		 */
		public static boolean isBlank(String str) {
			return (str == null || str.length() == 0 || isEmpty(str.trim()));
		}

		/**
		 * Checks if a String is empty ("") or null.
		 */
		public static boolean isEmpty(String str) {
			return (str == null || str.length() == 0);
		}

		/**
		 * Replaces every occurrence of find in str with replace.
		 */
		public static String replaceAllOccurrences(String str, String find, String replace) {
			// An empty find would match at index 0 forever, since the loop advances by its length.
			if (find == null || find.equals("")) {
				return str;
			}
			String ret = "";

			final int len = find.length();
			int start;
			// Replaced text is never rescanned because str moves past each match, so "&amp;amp;"
			// becomes "&amp;" in one call.
			while ((start = str.indexOf(find)) != -1) {
				ret += str.substring(0, start) + replace;
				str = str.substring(start + len);
			}
			ret += str;

			return ret;
		}
	}

}
