// Stand-in for the maker's com.letv.shared.widget.LcSearchView (not in the first commit): a search
// row holding the query field; SuggestionsAdapter reads the query and hands rows back to refine it.
package com.letv.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LcSearchView extends LinearLayout {
    private final EditText queryText;

    public LcSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        queryText = new EditText(context);
        queryText.setSingleLine();
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public CharSequence getQuery() {
        return queryText.getText();
    }

    /** Puts the suggestion's text in the query field to be edited further. */
    public void onQueryRefine(CharSequence query) {
        queryText.setText(query);
        queryText.setSelection(queryText.length());
    }
}
