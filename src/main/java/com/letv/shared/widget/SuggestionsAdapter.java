/*
 * Feeds search suggestions from a content provider into list rows for LcSearchView.
 * runQueryOnBackgroundThread builds a provider query from the SearchableInfo. changeCursor then
 * caches the indexes of the standard suggestion columns, and bindView uses them to fill text,
 * color the typed prefix, load icons and show a refine icon. Icons come from resource ids,
 * android.resource URIs or content URIs and are kept as ConstantState in a cache shared with the
 * creator. Activity icons that fail to load are cached as null.
 */
package com.letv.shared.widget;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.letv.shared.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.WeakHashMap;

class SuggestionsAdapter extends ResourceCursorAdapter implements View.OnClickListener{
	private static final String LOG_TAG = "SuggestionsAdapter";

	/**
	 * When true, changeCursor closes each incoming cursor instead of taking it.
	 */
	private boolean closed;
	private Context mContext;
	private LcSearchView mSearchView;
	/**
	 * The constructor starts at 1. Values other than 1 and 2 hide the refine icon on every row.
	 */
	private int mDisplayMode;
	private SearchableInfo mSearchable;
	/**
	 * Keyed by icon URI or by flattened component name. A key mapped to null marks an activity
	 * whose icon lookup failed.
	 */
	private WeakHashMap<String, Drawable.ConstantState> mOutsideDrawablesCache;
	/**
	 * Column indexes cached by changeCursor. A value of -1 means the column is absent, so reads
	 * give null or are skipped.
	 */
	private int mText1Col;
	private int mText2Col;
	private int mText2UrlCol;
	private int mIcon1Col;
	private int mIcon2Col;
	/**
	 * Both color lists are resolved from the theme on first use and then reused.
	 */
	private ColorStateList mUrlColor;
	private ColorStateList mMatchColor;
	private int mFlagsCol;

	public SuggestionsAdapter(Context context, int layout, LcSearchView searchView, SearchableInfo searchable, WeakHashMap<String, Drawable.ConstantState> outsideCache) {
		super(context, layout, null, true /* auto-requery */);
		closed = false;
		mDisplayMode = 1;
		mText1Col = -1;
		mText2Col = -1;
		mText2UrlCol = -1;
		mIcon1Col = -1;
		mIcon2Col = -1;
		mFlagsCol = -1;
		mSearchView = searchView;
		mSearchable = searchable;
		mContext = context;
		mOutsideDrawablesCache = outsideCache;
	}

	public void setDisplayMode(int displayMode) {
		mDisplayMode = displayMode;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		String query = (constraint == null) ? "" : constraint.toString();
		Cursor cursor = null;
		// The provider is queried only while the search view and its window are visible.
		// Otherwise, or when the query throws, null is returned.
		if ((mSearchView.getVisibility() == View.VISIBLE) && (mSearchView.getWindowVisibility() == View.VISIBLE)) {
			try {
				cursor = querySuggestions(mSearchable, query, 50);
				if (cursor != null) {
					// getCount is called for its side effect of making the cursor load its rows
					// here on the background thread.
					cursor.getCount();
					return cursor;
				}
			} catch (RuntimeException e) {
				Log.w(LOG_TAG, "Search suggestions query threw an exception.", e);
			}
		}
		return null;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		checkInProgress(getCursor());
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
		checkInProgress(getCursor());
	}

	private void checkInProgress(Cursor cursor) {
		Bundle extras = null;
		if (cursor != null) {
			extras = cursor.getExtras();
		}
		if ((extras == null) || !extras.getBoolean("in_progress")) {
			return;
		} else {
			return;
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// Once closed, a passed-in cursor has no other owner, so it is closed here.
		if (closed) {
			Log.w(LOG_TAG, "Tried to change cursor after adapter was closed.");
			if (cursor != null)
				cursor.close();
			return;
		}
		try {
			super.changeCursor(cursor);
			// Indexes are read again for each new cursor, since columns may be ordered
			// differently. A null cursor leaves the previous indexes in place.
			if (cursor != null) {
				mText1Col = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
				mText2Col = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2);
				mText2UrlCol = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2_URL);
				mIcon1Col = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1);
				mIcon2Col = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_2);
				mFlagsCol = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_FLAGS);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "error changing cursor and caching columns", e);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);
		// The ViewHolder stored as the tag lets bindView skip findViewById on recycled rows.
		v.setTag(new ViewHolder(v));
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		int flags = 0;
		// Flags stay 0 when the provider has no flags column, so mode 1 then shows no refine icon.
		if (mFlagsCol != -1) {
			flags = cursor.getInt(mFlagsCol);
		}
		if (holder.text1 != null) {
			String text1 = getColumnString(cursor, mText1Col);
			setTextOrHide(holder.text1, highlightQueryMatch(text1));
		}
		if (holder.text2 != null) {
			// A URL in text2_url takes precedence over plain text2 and is colored with mUrlColor.
			String text2Url = getColumnString(cursor, mText2UrlCol);
			CharSequence text2;
			if (text2Url != null) {
				text2 = styleUrl(text2Url);
			} else {
				text2 = getColumnString(cursor, mText2Col);
			}
			// text1 gets two lines when there is no second line, else one.
			if (TextUtils.isEmpty(text2)) {
				if (holder.text1 != null) {
					holder.text1.setSingleLine(false);
					holder.text1.setMaxLines(2);
				}
			} else {
				if (holder.text1 != null) {
					holder.text1.setSingleLine(true);
					holder.text1.setMaxLines(1);
				}
			}
			setTextOrHide(holder.text2, text2);
		}
		if (holder.icon1 != null) {
			setIconOrHide(holder.icon1, loadIcon1(cursor), View.GONE /* no icon1, hide view */);
		}
		if (holder.icon2 != null) {
			setIconOrHide(holder.icon2, loadIcon2(cursor), View.GONE);
		}

		// mode 2 always shows the edit icon, mode 1 only for query refinement suggestions
		if (mDisplayMode == 2 || (mDisplayMode == 1 && (flags & SearchManager.FLAG_QUERY_REFINEMENT) != 0)) {
			holder.editQueryIcon.setVisibility(View.VISIBLE);
			// The tag carries the row's displayed text1, which onClick passes to onQueryRefine.
			holder.editQueryIcon.setTag(holder.text1.getText());
			holder.editQueryIcon.setOnClickListener(this);
		} else {
			holder.editQueryIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Object vTag = v.getTag();
		// Only CharSequence tags, as set by bindView on the refine icon, trigger a refine.
		if (vTag instanceof CharSequence) {
			mSearchView.onQueryRefine(vTag.toString());
		}
	}

	private CharSequence styleUrl(CharSequence url) {
		if (mUrlColor == null) {
			TypedValue colorValue = new TypedValue();
			// The lcTextColorSearchUrl theme attribute wins; without it, the light match color
			// resource is the fallback.
			if (mContext.getTheme().resolveAttribute(R.attr.lcTextColorSearchUrl, colorValue, true)) {
				mUrlColor = mContext.getResources().getColorStateList(colorValue.resourceId);
			} else {
				mUrlColor = mContext.getResources().getColorStateList(R.color.lc_search_view_drop_down_match_text_color_light);
			}
		}

		SpannableString text = new SpannableString(url);
		text.setSpan(new TextAppearanceSpan(null, 0, 0, mUrlColor, null), 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	/**
	 * Set mMatchColor which used to highlight the text that matches user query
	 */
	public void setMatchTextColor(int color) {
		// The list is replaced only when its default color differs, so repeated calls with the
		// same color keep the existing object.
		if ((mMatchColor == null) || (mMatchColor.getDefaultColor() != color)) {
			mMatchColor = ColorStateList.valueOf(color);
		}
	}

	/**
	 * Highlight the text that matches user query
	 */
	private CharSequence highlightQueryMatch(CharSequence text) {
		if (text == null) {
			return null;
		}
		if (mMatchColor == null) {
			TypedValue colorValue = new TypedValue();
			if (mContext.getTheme().resolveAttribute(R.attr.lcDropDownItemMatchTextColor, colorValue, true)) {
				mMatchColor = mContext.getResources().getColorStateList(colorValue.resourceId);
			} else {
				mMatchColor = mContext.getResources().getColorStateList(R.color.lc_search_view_drop_down_match_text_color_light);
			}
		}
		String query = mSearchView.getQuery().toString();
		SpannableString spannableText = new SpannableString(text);
		// The match is positional, not a text comparison: only as many leading characters as the
		// trimmed query has are colored, capped at the text length. For example, query " ab " on
		// "abc" colors "ab", and query "abcd" colors all of "abc".
		int matchEnd = query.trim().length();
		if (matchEnd > spannableText.length()) {
			matchEnd = spannableText.length();
		}
		spannableText.setSpan(new TextAppearanceSpan(null, 0, 0, mMatchColor, null), 0, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableText;
	}

	private void setTextOrHide(TextView view, CharSequence text) {
		view.setText(text);
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads an icon for the first column in a suggestion.
	 * 
	 * @param cursor The cursor pointing to the current suggestion.
	 * @return A Drawable for the icon, or <code>null</code> if there isn't an icon.
	 */
	private Drawable loadIcon1(Cursor cursor) {
		if (mIcon1Col == -1) {
			return null;
		}
		Drawable drawable = loadIconFromString(cursor.getString(mIcon1Col));
		if (drawable != null) {
			return drawable;
		} else {
			// When the column exists but gives no drawable, the searchable activity's icon is
			// used, or else the system default activity icon. loadIcon2 has no such fallback.
			return getDefaultIcon(cursor);
		}
	}

	/**
	 * Loads an icon for the second column in a suggestion.
	 * 
	 * @param cursor The cursor pointing to the current suggestion.
	 * @return A Drawable for the icon, or <code>null</code> if there isn't an icon.
	 */
	private Drawable loadIcon2(Cursor cursor) {
		if (mIcon2Col == -1) {
			return null;
		}
		return loadIconFromString(cursor.getString(mIcon2Col));
	}

	/**
	 * Sets the drawable in an image view, makes sure the view is only visible if there is a drawable.
	 */
	private void setIconOrHide(ImageView view, Drawable drawable, int visibilityOnNull) {
		view.setImageDrawable(drawable);
		if (drawable == null) {
			view.setVisibility(visibilityOnNull);
		} else {
			view.setVisibility(View.VISIBLE);
			// Switching visibility off and then on makes the drawable see a fresh change to
			// visible, even if it was visible before.
			drawable.setVisible(false, false);
			drawable.setVisible(true, false);
		}
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		// Preference order: the query column first, then intent data if the searchable rewrites
		// from data, then text1 if it rewrites from text; otherwise null.
		String query = getStringColumn(cursor, SearchManager.SUGGEST_COLUMN_QUERY);
		if (query != null) {
			return query;
		}
		if (mSearchable.shouldRewriteQueryFromData()) {
			String data = getStringColumn(cursor, SearchManager.SUGGEST_COLUMN_INTENT_DATA);
			if (data != null) {
				return data;
			}
		}
		if (mSearchable.shouldRewriteQueryFromText()) {
			String text1 = getStringColumn(cursor, SearchManager.SUGGEST_COLUMN_TEXT_1);
			if (text1 != null) {
				return text1;
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A RuntimeException while binding yields a new row whose text1 shows the exception
			// text, instead of letting the exception propagate.
			return super.getView(position, convertView, parent);
		} catch (RuntimeException e) {
			Log.w(LOG_TAG, "Search suggestions cursor threw exception.", e);
			View v = newView(mContext, getCursor(), parent);
			if (v != null) {
				ViewHolder holder = (ViewHolder) v.getTag();
				holder.text1.setText(e.toString());
			}
			return v;
		}
	}

	private Drawable loadIconFromString(String resource) {
		if (resource == null || resource.length() == 0 || "0".equals(resource)) {
			return null; // ok, no icon
		}
		// try it as a resource id first
		try {
			int id = Integer.parseInt(resource);
			// A numeric value is an id in this app's package. It is cached under an
			// android.resource URI built from the package name and the id.
			String drawableUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + id;
			Drawable drawable = getCachedIcon(drawableUri);
			if (drawable != null) {
				return drawable;
			}
			drawable = mContext.getResources().getDrawable(id);
			cacheIcon(drawableUri, drawable);
			return drawable;
		} catch (NumberFormatException nfe) {
			// must be content URI or "android.resource" URI
			Drawable drawable = getCachedIcon(resource);
			if (drawable != null) {
				return drawable;
			}
			// A null result is not cached, so a missing URI icon is tried again on every bind.
			drawable = loadIconFromUri(Uri.parse(resource));
			cacheIcon(resource, drawable);
			return drawable;
		} catch (Resources.NotFoundException nfe) {
			// cannot locate the entry in the same package as search suggestion provider
			Log.w(LOG_TAG, "Icon resource not found: " + resource);
			return null;
		}
	}

	private Drawable loadIconFromUri(Uri uri) {
		// Both loading paths turn failures into FileNotFoundException, which is logged here and
		// gives null.
		try {
			String scheme = uri.getScheme();
			// android.resource URIs are resolved against the package named in the authority. Any
			// other scheme is opened through the ContentResolver and decoded.
			if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
				try {
					return loadResourceUri(uri);
				} catch (Resources.NotFoundException nfe) {
					throw new FileNotFoundException("Resource does not exist: " + uri);
				}
			} else {
				// load uri using content resolver and convert to drawable
				InputStream stream = mContext.getContentResolver().openInputStream(uri);
				if (stream == null) {
					throw new FileNotFoundException("Failed to open " + uri);
				}
				try {
					return Drawable.createFromStream(stream, null);
				} finally {
					try {
						stream.close();
					} catch (IOException ex) {
						Log.e(LOG_TAG, "Error closing icon stream for " + uri, ex);
					}
				}
			}
		} catch (FileNotFoundException fnfe) {
			Log.w(LOG_TAG, "Icon not found: " + uri + ", " + fnfe.getMessage());
			return null;
		}
	}

	private Drawable getCachedIcon(String name) {
		Drawable.ConstantState cc = mOutsideDrawablesCache.get(name);
		if (cc == null)
			return null;
		// Each hit makes a new Drawable from the shared ConstantState, so rows do not share one
		// drawable instance's bounds or state.
		return cc.newDrawable();
	}

	private void cacheIcon(String name, Drawable drawable) {
		if (drawable == null)
			return;

		mOutsideDrawablesCache.put(name, drawable.getConstantState());
	}

	private Drawable getDefaultIcon(Cursor cursor) {
		Drawable drawable = getActivityIcon(mSearchable.getSearchActivity());
		return drawable != null ? drawable : mContext.getPackageManager().getDefaultActivityIcon();
	}

	private Drawable getActivityIcon(ComponentName componentName) {
		String componentKey = componentName.flattenToShortString();
		// containsKey tells a component that was never looked up apart from one whose lookup
		// failed and was stored as null.
		if (mOutsideDrawablesCache.containsKey(componentKey)) {
			Drawable.ConstantState cc = mOutsideDrawablesCache.get(componentKey);
			if (cc == null) {
				// This component was looked up previously, was not found, and
				// we
				// should use the fallback
				return null;
			}
			return cc.newDrawable(mContext.getResources());
		}
		// cache miss => load it
		Drawable drawable = loadActivityIcon(componentName);
		// Failures are cached as null too, so the package manager is asked only once per
		// component.
		Drawable.ConstantState toCache = drawable == null ? null : drawable.getConstantState();
		mOutsideDrawablesCache.put(componentKey, toCache);
		return drawable;
	}

	/**
	 * Loads an activity's icon.
	 * 
	 * @param componentName The name of the component to load the icon for.
	 */
	private Drawable loadActivityIcon(ComponentName componentName) {
		final PackageManager packageManager = mContext.getPackageManager();
		ActivityInfo activityInfo;
		try {
			activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException nnfe) {
			Log.w(LOG_TAG, nnfe.toString());
			return null;
		}
		// getIconResource gives the activity's own icon, or else the application's, and 0 when
		// neither is set.
		int iconId = activityInfo.getIconResource();
		if (iconId == 0) {
			return null;
		}
		String packageName = componentName.getPackageName();
		Drawable d = packageManager.getDrawable(packageName, iconId, activityInfo.applicationInfo);
		if (d == null) {
			Log.w(LOG_TAG, "Invalid icon resource " + iconId + " for " + componentName.flattenToShortString());
			return null;
		}
		return d;
	}

	/**
	 * Gets a cursor for searching the suggestion provider.
	 * 
	 * @param searchable Information about how the suggestions are queried and about the suggestion provider.
	 * @param query The query entered in the search view.
	 * @return The cursor to be used for suggestions, or <code>null</code> if can not query the suggestion provider.
	 */
	Cursor querySuggestions(SearchableInfo searchable, String query, int limit) {
		if (searchable == null) {
			return null;
		}
		String authority = searchable.getSuggestAuthority();
		if (authority == null) {
			return null;
		}
		// For example, authority a, path p, no selection and query "cat" give the path
		// p/search_suggest_query/cat with a limit=50 query parameter.
		Uri.Builder uriBuilder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).query("")
				.fragment("");
		String contentPath = searchable.getSuggestPath();
		if (contentPath != null) {
			uriBuilder.appendEncodedPath(contentPath);
		}
		uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
		String selection = searchable.getSuggestSelection();
		String[] selArgs = null;
		// With a selection, the query is its only argument; without one, the query becomes the
		// last path segment.
		if (selection != null) {
			selArgs = new String[] { query };
		} else {
			uriBuilder.appendPath(query);
		}
		// The limit parameter is added only when positive; runQueryOnBackgroundThread passes 50.
		if (limit > 0) {
			uriBuilder.appendQueryParameter("limit", String.valueOf(limit));
		}
		Uri uri = uriBuilder.build();
		return mContext.getContentResolver().query(uri, null, selection, selArgs, null);
	}

	/**
	 * Holds the views of a suggestion row.
	 */
	private static final class ViewHolder {
		public final TextView text1;
		public final TextView text2;
		public final ImageView icon1;
		public final ImageView icon2;
		public final ImageView editQueryIcon;

		public ViewHolder(View v) {
			// Views missing from the row layout are null, and bindView skips the text and icon
			// views that are.
			text1 = (TextView) v.findViewById(android.R.id.text1);
			text2 = (TextView) v.findViewById(android.R.id.text2);
			icon1 = (ImageView) v.findViewById(android.R.id.icon1);
			icon2 = (ImageView) v.findViewById(android.R.id.icon2);
			editQueryIcon = (ImageView) v.findViewById(R.id.lc_edit_query);
		}
	}

	/**
	 * Static utility to get a string value from a cursor.
	 * 
	 * @param cursor The cursor to read from.
	 * @param columnName The name of the column.
	 * @return The value in the given column.
	 */
	public static String getStringColumn(Cursor cursor, String columnName) {
		int col = cursor.getColumnIndex(columnName);
		return getColumnString(cursor, col);
	}

	private static String getColumnString(Cursor cursor, int col) {
		if (col == -1)
			return null;
		String result = null;
		// Read errors are logged and give null, the same as an absent column, so one bad value
		// does not stop binding.
		try {
			result = cursor.getString(col);
		} catch (Exception e) {
			Log.e(LOG_TAG, "unexpected error retrieving valid column from cursor, " + "did the remote process die?", e);
		}
		return result;
	}

	Drawable loadResourceUri(Uri uri) throws FileNotFoundException {
		Resources resources;
		int id = 0;
		String authority = uri.getAuthority();
		// The authority names the package whose resources supply the drawable.
		if (TextUtils.isEmpty(authority)) {
			throw new FileNotFoundException("No authority: " + uri);
		} else {
			try {
				resources = mContext.getPackageManager().getResourcesForApplication(authority);
			} catch (PackageManager.NameNotFoundException e) {
				throw new FileNotFoundException("No package found for authority: " + uri);
			}
		}
		List<String> path = uri.getPathSegments();
		if (path == null) {
			throw new FileNotFoundException("No path: " + uri);
		}
		int len = path.size();
		if (len == 1) {
			// id only
			try {
				id = Integer.parseInt(path.get(0));
			} catch (NumberFormatException e) {
				throw new FileNotFoundException("Single path segment is not a resource ID: " + uri);
			}
		} else if (len == 2) {
			// + type
			id = resources.getIdentifier(path.get(1), path.get(0), authority);
		} else {
			throw new FileNotFoundException("More than two path segments: " + uri);
		}
		// getIdentifier returns 0 when nothing matches, and that becomes a FileNotFoundException
		// like the other failures.
		if (id == 0) {
			throw new FileNotFoundException("No resource found for: " + uri);
		}
		return resources.getDrawable(id);
	}
}
