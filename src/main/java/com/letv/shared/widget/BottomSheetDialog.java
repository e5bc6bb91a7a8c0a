/*
 * A dialog anchored to the bottom of the window that shows one of three bodies inside a shared
 * root layout: a list of rows backed by maps, a body with a title, message, check box and buttons,
 * or a progress bar. Each setup method clears rootLayout, inflates a layout into rootContent and
 * looks up its child views into shared fields. It then configures those views and calls
 * attachContent, which makes rootLayout the content view and installs a listener that caps its
 * height. The mode field (7 means dark) is read during setup and again by the inner adapter on
 * every row bind, so setMode should come before the setup call. Selection state (selectedPosition,
 * multiSelected, disabledPositions, itemColors) is shared between the dialog and the adapter,
 * which reads it each time a row is drawn.
 */
package com.letv.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.shared.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each public setup call replaces the previous body, so only the views from the last call are live
 * in the view fields.
 */
public class BottomSheetDialog extends Dialog {

    private TextView titleText;

    private TextView contentText;

    private ImageView gapLine1;

    private ImageView gapLine2;

    private ImageView dividerLine;

    private ImageView divideLine;

    private ImageView gapLineDiy2;

    private Button confirmButton;

    private Button cancelButton;

    /**
     * Extra buttons given the dark background by applyDarkTheme; null entries in the list are
     * skipped there.
     */
    private ArrayList<Button> buttons;

    /**
     * Stored by initWindow and later used to inflate and style the progress bar.
     */
    private Context context;

    private ListView listView;

    private LinearLayout checkContainer;

    private LinearLayout diyLayout;

    private ProgressBar progressBar;

    private SheetListAdapter listAdapter;

    /**
     * Self reference set in the constructor before initWindow runs, because initWindow,
     * adjustWidth and attachContent all reach the window through it.
     */
    private BottomSheetDialog dialog;

    /**
     * Rows handed to setupList; each map is read by the adapter with the caller's key array.
     */
    private List<Map<String, Object>> items;

    /**
     * The body most recently inflated by inflateContent; every findViewById runs against it, and
     * attachContent adds it to rootLayout.
     */
    private View rootContent;

    /**
     * Outer container, inflated once in initWindow and cleared with removeAllViews before each new
     * body is built.
     */
    private ViewGroup rootLayout;

    /**
     * Created lazily and then reused, so attachContent can remove it before adding it again and
     * never registers it twice.
     */
    private ViewTreeObserver.OnGlobalLayoutListener maxHeightListener;

    private LayoutInflater inflater;

    private int layoutType;

    /**
     * When true, setupList makes gapLine2 visible.
     */
    private boolean showGap;

    /**
     * Used by setupConfirmButtons only when it has exactly two entries: index 0 colors
     * cancelButton and index 1 colors confirmButton.
     */
    private int[] buttonColors = null;

    /**
     * Same two-entry rule as buttonColors; with any other length the buttons fall back to string
     * resources.
     */
    private String[] buttonTexts = null;

    /**
     * Positions drawn in grey and reported as not enabled by the adapter, so taps on them are
     * ignored.
     */
    private ArrayList<Integer> disabledPositions = null;

    /**
     * When non-null at setupList time, the list switches to in-place selection with the two
     * confirm buttons, and multi-choice rows report their state to it.
     */
    private BottomSheetListener listener = null;

    LeCheckBox checkBox;
    private TextView messageText;
    private int itemCount;
    private List<Integer> itemStates;
    private boolean[] checkedArray;
    /**
     * When false, taps toggle positions in multiSelected and rows show arrowCheckBox in place of
     * checkBox.
     */
    private boolean singleChoice = true;
    /**
     * Created lazily by setSelectedPosition or by a tap; the adapter reads it without a null check
     * in multi-choice mode.
     */
    private ArrayList<Integer> multiSelected;
    private boolean unusedFlagK = true;

    /**
     * Static, so each new dialog overwrites it with its own context's screen density; dpToPx reads
     * it.
     */
    private static float density;
    /**
     * Per-position text color overrides applied by the adapter to rows that are not disabled.
     */
    private Map<Integer, Integer> itemColors;
    private int tailTextColor = -1;
    private int selectedTextColor = 0xFF2395EE;
    private boolean extraFlag = false;
    /**
     * Compared only against 7; the default of 0 and the value 8 both give the light styling.
     */
    private int mode;
    /**
     * Set by setupList when the row count exceeds scrollThreshold; the one-shot layout listener
     * then caps the list height.
     */
    private boolean hasScrollableList = false;
    private boolean useSlideTop = false;
    /**
     * When true, title and content text get LinkMovementMethod so links in them can be tapped.
     */
    private boolean linkMovement = false;
    /**
     * A value of -1 turns off the height cap installed by attachContent.
     */
    private int maxHeight = -1;
    /**
     * With the default of 6, seven or more rows make the list scrollable and capped; six or fewer
     * disable overscroll.
     */
    private int scrollThreshold = 6;
    /**
     * A value of -1 means no row is selected; the single-choice check sync in getView is skipped
     * then.
     */
    private int selectedPosition = -1;
    private boolean highlightSelected = true;
    private boolean showArrow = true;
    private boolean hasDiy = false;
    private View diyView = null;
    /**
     * The adapter forces this to false when rows carry tail keys, and the change persists for the
     * rest of the dialog's life.
     */
    private boolean showCheck = true;
    private boolean showSlideCheck = true;
    /**
     * These color fields use -1 as "not set"; arrowColor and arrowBorderColor are applied only
     * when both are set.
     */
    private int arrowColor = -1;
    private int arrowBorderColor = -1;
    private int arrowTint = -1;
    private int boxBorderColor = -1;
    /**
     * Present only in the titled list layout; setupList hides it and its arrow.
     */
    private TextView listTitleTail;
    private ImageView listTitleTailArrow;

    /**
     * Uses the dialog theme style, sets dialog before initWindow (which needs the window through
     * it) and passes false for bottom gravity.
     */
    public BottomSheetDialog(Context context) {
        super(context, R.style.leLicenceDialogTheme);
        dialog = BottomSheetDialog.this;
        initWindow(context, false);
    }

    // Only mode 7 (dark theme) is kept; any other value falls back to 8.
    public void setMode(int newMode) {
        if (newMode != 7) {
            mode = 8;
        } else {
            this.mode = newMode;
        }
    }

    /**
     * Every view is null-checked because which fields are set depends on the body inflated last.
     * Button text turns white only if it is currently black, so colors set by callers are kept.
     */
    private void applyDarkTheme() {
        if (rootContent != null) {
            rootContent.setBackgroundColor(0xE5141414);
        }
        if (listView != null) {
            listView.setDivider(new ColorDrawable(0x1EFFFFFF));
        }
        if (cancelButton != null && cancelButton.getCurrentTextColor() == Color.BLACK) {
            cancelButton.setTextColor(Color.WHITE);
        }
        if (confirmButton != null && confirmButton.getCurrentTextColor() == Color.BLACK) {
            confirmButton.setTextColor(Color.WHITE);
        }
        if (titleText != null) {
            titleText.setTextColor(Color.WHITE);
        }
        if (gapLine2 != null) {
            gapLine2.setBackgroundColor(0x1EFFFFFF);
        }
        if (gapLine1 != null) {
            gapLine1.setBackgroundColor(0x1EFFFFFF);
        }
        if (divideLine != null) {
            divideLine.setBackgroundColor(0x1EFFFFFF);
        }
        if (gapLineDiy2 != null) {
            gapLineDiy2.setBackgroundColor(0x1EFFFFFF);
        }
        if (contentText != null) {
            contentText.setTextColor(Color.WHITE);
        }
        if (checkBox != null) {
            checkBox.setTextColor(Color.WHITE);
        }
        if (cancelButton != null) {
            cancelButton.setBackgroundResource(R.drawable.le_bottomsheet_listbtn_selector_black);
        }
        if (confirmButton != null) {
            confirmButton.setBackgroundResource(R.drawable.le_bottomsheet_listbtn_selector_black);
        }
        if (buttons != null) {
            for (Button button : buttons) {
                if (button != null) {
                    button.setBackgroundResource(R.drawable.le_bottomsheet_listbtn_selector_black);
                }
            }
        }
        if (dividerLine != null) {
            dividerLine.setBackgroundColor(0x1EFFFFFF);
        }
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getContentText() {
        return contentText;
    }

    /**
     * Rounds half up: at density 3, 14 dp gives 42 + 0.5 = 42.5, which truncates to 42; at density
     * 2.75, 14 dp gives 38.5 + 0.5 = 39.
     */
    private static int dpToPx(float dp) {
        return (int) ((density * dp) + 0.5F);
    }

    /**
     * In multi-choice mode the position is only added, never removed, and a duplicate is ignored.
     * Rows redraw at once only while the dialog is showing; otherwise they pick up the value when
     * first drawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (!singleChoice) {
            if (multiSelected == null) {
                multiSelected = new ArrayList<Integer>();
            }
            if (!multiSelected.contains(position)) {
                multiSelected.add(position);
            }
        }
        if (dialog != null && dialog.isShowing() && listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A non-empty title picks layout type 1 (titled list); otherwise type 0, which takes the
     * plain-list default branch. Title and cancel text are set after setupList because the views
     * only exist once it has inflated the body.
     */
    public void showListWithTitle(Context context, List<Map<String, Object>> data, String[] mKey,
                                  OnItemClickListener listener, boolean setLogo, CharSequence title,
                                  String cancelButtonText, boolean copiedDrawable, View.OnClickListener cancelClickListener) {
        if (TextUtils.isEmpty(title)) {
            setupList(context, data, mKey, listener, setLogo, 0, copiedDrawable, false, cancelClickListener);
        } else {
            setupList(context, data, mKey, listener, setLogo, 1, copiedDrawable, false, cancelClickListener);
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            if (linkMovement) {
                titleText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        if (!TextUtils.isEmpty(cancelButtonText)) {
            cancelButton.setText(cancelButtonText);
        }
    }

    /**
     * Builds the list body and attaches it. data must be non-null, since its size is read at once.
     * Any type other than 1 gives the untitled list. The final item click handler depends on
     * whether this.listener is set.
     */
    public void setupList(Context context, List<Map<String, Object>> data, String[] mKey, final OnItemClickListener listener,
                          boolean setLogo, int type, boolean copiedDrawable, boolean changeLeftDrawableSize, View.OnClickListener cancelClickListener) {
        items = data;
        itemCount = items.size();
        checkedArray = new boolean[itemCount];
        for (int i = 0; i < itemCount; i++) {
            checkedArray[i] = false;
        }
        layoutType = type;
        hasScrollableList = false;
        // Drops the previous body so the new rootContent is the only child.
        rootLayout.removeAllViews();
        switch (type) {
            case 1:
                inflateContent(R.layout.le_bottomsheet_listview_title);
                gapLine1 = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_listview_title_gap);
                gapLine2 = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_listview_title_gap1);
                divideLine = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_title_divideline);
                gapLineDiy2 = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_default_gaplinediy2);
                diyLayout = (LinearLayout) rootContent.findViewById(R.id.le_bottomsheet_default_layout_diy);
                cancelButton = (Button) rootContent.findViewById(R.id.le_bottomsheet_listview_title_btn);
                confirmButton = (Button) rootContent.findViewById(R.id.le_bottomsheet_listview_title_btn_2);
                titleText = (TextView) rootContent.findViewById(R.id.le_bottomsheet_list_title);
                listView = (ListView) rootContent.findViewById(R.id.le_bottomsheet_list_1);
                listTitleTail = (TextView) rootContent.findViewById(R.id.le_bottomsheet_list_title_tail);
                listTitleTailArrow = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_list_title_tail_arrow);
                // For example, 7 rows against a threshold of 6 mark the list scrollable; with 6
                // rows, mode 2 (View.OVER_SCROLL_NEVER) turns off the overscroll glow instead.
                if (items.size() > scrollThreshold) {
                    hasScrollableList = true;
                } else {
                    listView.setOverScrollMode(2);
                }
                listTitleTail.setVisibility(View.GONE);
                listTitleTailArrow.setVisibility(View.GONE);
                break;
            default:
                inflateContent(R.layout.le_bottomsheet_listview);
                gapLine1 = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_listview_gap);
                gapLine2 = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_listview_gap1);
                divideLine = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_divideline);
                gapLineDiy2 = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_default_gaplinediy2);
                diyLayout = (LinearLayout) rootContent.findViewById(R.id.le_bottomsheet_default_layout_diy);
                cancelButton = (Button) rootContent.findViewById(R.id.le_bottomsheet_listview_btn);
                confirmButton = (Button) rootContent.findViewById(R.id.le_bottomsheet_listview_title_btn_2);
                listView = (ListView) rootContent.findViewById(R.id.le_bottomsheet_list_0);
                if (items.size() > scrollThreshold) {
                    hasScrollableList = true;
                } else {
                    listView.setOverScrollMode(2);
                }
                break;
        }

        if (showGap) {
            gapLine2.setVisibility(View.VISIBLE);
        }
        // Hidden by default; setupConfirmButtons shows it again when a BottomSheetListener is set.
        confirmButton.setVisibility(View.GONE);
        listAdapter = new SheetListAdapter(context, items, mKey, setLogo, copiedDrawable);

        listView.setAdapter(listAdapter);

        // Records the tap as the selection and redraws so the check mark moves, then forwards the
        // tap to the caller.
        if (listener != null)
            listView.setOnItemClickListener(new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    selectedPosition = position;
                                                    listAdapter.notifyDataSetChanged();
                                                    listener.onItemClick(parent, view, position, id);
                                                }
                                            }
            );

        // Without a cancel handler, the cancel button and the gap line above it are removed from
        // the body.
        if (cancelClickListener != null) {
            cancelButton.setOnClickListener(cancelClickListener);
            cancelButton.setSelected(true);
        } else {
            gapLine1.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }

        if (mode == 7) {
            applyDarkTheme();
        } else {
            listView.setDivider(new ColorDrawable(0xFFC6C7CB));
        }
        // Must follow setDivider, because ListView resets the divider height from the drawable,
        // and a ColorDrawable has no intrinsic height.
        listView.setDividerHeight(1);

        // This replaces the item click handler set above, so in this mode the caller's
        // OnItemClickListener is not called on taps.
        if (this.listener != null) {
            gapLine1.setVisibility(View.VISIBLE);
            gapLine2.setVisibility(View.VISIBLE);
            setupConfirmButtons();
            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedPosition = position;
                    if (!singleChoice) {
                        if (multiSelected == null) {
                            multiSelected = new ArrayList<Integer>();
                        }
                        if (!multiSelected.contains(position)) {
                            multiSelected.add(position);
                        } else {
                            // The cast makes remove take the value rather than an index, so
                            // position 3 removes the entry 3 and not the fourth element.
                            multiSelected.remove((Integer) position);
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                }
            });
        }

        listView.setVerticalFadingEdgeEnabled(true);
        listView.setFadingEdgeLength(dpToPx(14));
        // Runs once, then unregisters itself. The first row is measured with UNSPECIFIED specs and
        // the list is sized to 5.5 rows, so a 48 px row gives a 264 px list, with the half row
        // hinting that it scrolls.
        rootContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation") @Override public void onGlobalLayout() {
                rootContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (hasScrollableList) {
                    // Limit the list to five and a half rows of the first item's height.
                    View listItem = listView.getAdapter().getView(0, null, listView);
                    listItem.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    float childHeight = listItem.getMeasuredHeight();
                    android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = (int) (childHeight * 5.5F);
                    listView.setLayoutParams(params);
                }
            }
        });

        // A view supplied for the custom area is added under its gap line below the list.
        if (hasDiy) {
            gapLineDiy2.setVisibility(View.VISIBLE);
            diyLayout.setVisibility(View.VISIBLE);
            diyLayout.addView(diyView);
        }
        attachContent();
    }

    /**
     * Shows both buttons and labels them from buttonTexts or string resources. The cancelButton
     * click calls listener.onConfirm and the confirmButton click calls listener.onCancel. The
     * listener is read at click time, so a later change to it takes effect.
     */
    private void setupConfirmButtons() {
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setSelected(true);
        if (buttonColors != null && buttonColors.length == 2) {
            cancelButton.setTextColor(buttonColors[0]);
            confirmButton.setTextColor(buttonColors[1]);
        }
        if (buttonTexts != null && buttonTexts.length == 2) {
            cancelButton.setText(buttonTexts[0]);
            confirmButton.setText(buttonTexts[1]);
        } else {
            cancelButton.setText(R.string.le_force_close);
            confirmButton.setText(R.string.cancel_btn_v2);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Type 6 builds the progress body and reads buttonTextColors[0], so the colors array must be
     * non-null there. Other types build the text-and-buttons body, where the colors array is read
     * only when buttonText is non-null.
     */
    public void setupCustomContent(int type, View.OnClickListener confirmClickListener, View.OnClickListener cancelClick,
                                   CompoundButton.OnCheckedChangeListener checkChangeListener, String[] buttonText, CharSequence title,
                                   CharSequence content, String checkBoxText, int[] buttonTextColors, boolean visible) {
        layoutType = type;
        if (layoutType == 6) {
            showProgress(title, buttonText, buttonTextColors[0], confirmClickListener);
            if (mode == 7) {
                applyDarkTheme();
            }
        } else {
            inflateDefaultLayout();
            // The top gap line goes when no check box, title, content or custom area will show.
            if ((checkChangeListener == null || checkBoxText == null) && title == null && content == null && !visible) {
                gapLine1.setVisibility(View.GONE);
            }
            // With no text but a custom area shown, the divider above that area is dropped.
            if (title == null && content == null && visible) {
                divideLine.setVisibility(View.GONE);
            }
            if (!visible) {
                diyLayout.setVisibility(View.GONE);
                divideLine.setVisibility(View.GONE);
                gapLineDiy2.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(title);
                if (linkMovement) {
                    titleText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            if (TextUtils.isEmpty(content)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setText(content);
                if (linkMovement) {
                    contentText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            // The check box shows only when both a listener and non-empty text are given; if it is
            // hidden while the custom area is visible, gapLine1 is hidden too.
            if (checkChangeListener == null || checkBoxText == null || checkBoxText.isEmpty()) {
                checkBox.setVisibility(View.GONE);
                checkContainer.setVisibility(View.GONE);
                if (visible) {
                    gapLine1.setVisibility(View.GONE);
                }
            } else {
                checkBox.setText(checkBoxText);
                if (checkChangeListener != null) {
                    checkBox.setOnCheckedChangeListener(checkChangeListener);
                }
                // The whole row is the tap target: it calls checkBox.a with true when the box is
                // unchecked and with false when it is checked.
                checkContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkBox.isChecked()) {
                            checkBox.a(true, true);
                        } else {
                            checkBox.a(false, true);
                        }
                    }
                });
            }
            if (null != confirmClickListener) {
                confirmButton.setOnClickListener(confirmClickListener);
            }
            if (null != cancelClick) {
                cancelButton.setOnClickListener(cancelClick);
            }
            // The first text and color go to confirmButton. A single text hides the cancel button
            // and its gap; two texts with two colors label and color the cancel button.
            if (buttonText != null && buttonText.length >= 1 && buttonTextColors.length >= 1) {
                confirmButton.setText(buttonText[0]);
                confirmButton.setTextColor(buttonTextColors[0]);
            }
            if (buttonText != null && buttonText.length == 1) {
                cancelButton.setVisibility(View.GONE);
                gapLine2.setVisibility(View.GONE);
            } else if (buttonText != null && buttonText.length == 2 && buttonTextColors.length == 2) {
                cancelButton.setText(buttonText[1]);
                cancelButton.setTextColor(buttonTextColors[1]);
            }
            if (mode == 7) {
                applyDarkTheme();
            }
            attachContent();
        }
    }

    /**
     * checkTextColor becomes buttonTextColors[0], so it colors the confirm button (or the progress
     * confirm button), while the cancel button gets black.
     */
    public void setupCustomContentWithColor(int type, View.OnClickListener confirmClickListener, View.OnClickListener cancelClick,
                                            CompoundButton.OnCheckedChangeListener checkChangeListener, String[] buttonText, CharSequence title,
                                            CharSequence content, String checkBoxText, int checkTextColor, boolean visible) {
        setupCustomContent(type, confirmClickListener, cancelClick, checkChangeListener, buttonText, title, content, checkBoxText,
                new int[] { checkTextColor, Color.BLACK }, visible);
    }

    /**
     * Shared by the text and progress bodies. messageText is an alias of contentText. Content
     * scrolls by default, unless setupCustomContent later gives it LinkMovementMethod.
     */
    private void inflateDefaultLayout() {
        rootLayout.removeAllViews();
        inflateContent(R.layout.le_bottomsheet_btn_default);
        titleText = (TextView) rootContent.findViewById(R.id.le_bottomsheet_default_title);
        contentText = (TextView) rootContent.findViewById(R.id.le_bottomsheet_default_content);
        messageText = contentText;
        checkBox = (LeCheckBox) rootContent.findViewById(R.id.le_bottomsheet_default_checkbox);
        checkContainer = (LinearLayout) rootContent.findViewById(R.id.le_bottomsheet_default_chk_ctn);
        gapLine1 = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_default_gapline1);
        gapLine2 = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_default_gapline2);
        confirmButton = (Button) rootContent.findViewById(R.id.le_bottomsheet_default_confirm);
        cancelButton = (Button) rootContent.findViewById(R.id.le_bottomsheet_default_cancel);
        diyLayout = (LinearLayout) rootContent.findViewById(R.id.le_bottomsheet_default_layout_diy);
        divideLine = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_default_gaplinediy1);
        gapLineDiy2 = (ImageView) rootContent.findViewById(R.id.le_bottomsheet_default_gaplinediy2);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Hides every part of the default body except the title, the confirm button and the custom
     * area that holds the progress bar. Only confirmBtnText[0] is used; a null array makes the
     * confirm button INVISIBLE and drops gapLine1.
     */
    private void showProgress(CharSequence title, String[] confirmBtnText, int confirmColor, View.OnClickListener confirmListener) {
        inflateDefaultLayout();
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        contentText.setVisibility(View.GONE);
        checkBox.setVisibility(View.GONE);
        checkContainer.setVisibility(View.GONE);
        gapLineDiy2.setVisibility(View.GONE);
        divideLine.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        gapLine2.setVisibility(View.GONE);
        if (confirmBtnText != null) {
            confirmButton.setText(confirmBtnText[0]);
            confirmButton.setTextColor(confirmColor);
        } else {
            confirmButton.setVisibility(View.INVISIBLE);
            gapLine1.setVisibility(View.GONE);
        }
        if (confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }
        // 16 dp on the sides and 18 dp on top, with no bottom padding.
        diyLayout.setPadding(dpToPx(16), dpToPx(18), dpToPx(16), 0);
        // The bar is created once and reused across calls.
        if (progressBar == null) {
            progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.le_bottomsheet_progress,
                    null);
            progressBar.setBackgroundColor(0xFFECECEC);
            @SuppressWarnings("deprecation")
            Drawable drawable = context.getResources().getDrawable(R.drawable.le_bottomesheet_progressbar);
            progressBar.setProgressDrawable(drawable);
            progressBar.setVisibility(View.VISIBLE);
        }
        // A view can have only one parent, and adding one that already has a parent throws, so it
        // is detached from the old custom area first.
        if (progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        diyLayout.addView(progressBar);
        attachContent();
    }

    public void dismissDialog() {
        super.dismiss();
    }

    /**
     * Sets the minimum width to the shorter screen side, for example 1080 on a 1080 x 1920
     * display, so the sheet width is the same in either orientation.
     */
    private void adjustWidth() {
        if (dialog != null) {
            Window window = dialog.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);

            if (rootLayout != null) {
                rootLayout.setMinimumWidth(Math.min(dm.widthPixels, dm.heightPixels));
            }
        }
    }

    /**
     * Recomputes the width before each show, so a rotation between shows is taken into account.
     */
    @Override public void show() {
        adjustWidth();
        super.show();
    }

    public void showDialog() {
        show();
    }

    /**
     * Must run after rootContent is filled in. Removing the listener before adding it keeps
     * repeated calls from stacking copies. With maxHeight 800, a measured height of 1000 is cut to
     * 800, while 700 is left alone.
     */
    private void attachContent() {
        rootLayout.addView(rootContent);
        if (dialog != null) {
            dialog.setContentView(rootLayout);
        }
        if (maxHeightListener == null) {
            maxHeightListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation") @Override public void onGlobalLayout() {
                    if (maxHeight != -1) {
                        int measuredHeight = rootLayout.getMeasuredHeight();
                        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                        if (measuredHeight > maxHeight) {
                            params.height = maxHeight;
                            rootLayout.setLayoutParams(params);
                        }
                    }
                }
            };
        }
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(maxHeightListener);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(maxHeightListener);
    }

    /**
     * Gravity 48 is Gravity.TOP and 80 is Gravity.BOTTOM. The window fills the width and wraps its
     * height. rootLayout is inflated only once; in landscape, for example 1920 x 1080, its minimum
     * width becomes 1080.
     */
    private void initWindow(Context mContext, boolean top) {
        context = mContext;
        density = context.getResources().getDisplayMetrics().density;
        if (top) {
            dialog.getWindow().setGravity(48);
        } else {
            dialog.getWindow().setGravity(80);
        }
        Window window = dialog.getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (rootLayout == null) {
            rootLayout = (ViewGroup) inflater.inflate(R.layout.le_bottomsheet, null);
            if (dm.widthPixels > dm.heightPixels) {
                rootLayout.setMinimumWidth(dm.heightPixels);
            }
        }
    }

    /**
     * Inflating with a null parent means the layout_ attributes on the XML root are not applied
     * until the view is added to rootLayout.
     */
    private void inflateContent(int layout) {
        rootContent = inflater.inflate(layout, null);
    }

    public void setShowCheck(boolean useCheck) {
        showCheck = useCheck;
    }

    /**
     * Redraws at once only while showing; isEnabled and getView read the list on each call, so the
     * change also applies later.
     */
    public void setDisabledPositions(ArrayList<Integer> positions) {
        disabledPositions = positions;
        if (dialog != null && dialog.isShowing() && listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the rows and keys but reads selection, color, mode and choice state from the outer
     * dialog on every bind, so changing those fields and calling notifyDataSetChanged restyles the
     * rows.
     */
    private class SheetListAdapter extends BaseAdapter {
        private List<Map<String, Object>> data;
        private LayoutInflater inflater;
        private String[] keys;
        private boolean logoMode;
        private boolean unusedFlagG;
        private int boxColor;

        public SheetListAdapter(Context context, List<Map<String, Object>> data, String[] keys, boolean setLogo,
                                boolean copiedDrawable) {
            this.keys = keys;
            this.data = data;
            logoMode = setLogo;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            unusedFlagG = copiedDrawable;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Picks one of two row styles by useSlideTop. A new row view is inflated and set up once
         * and its holder stored as the tag, while a recycled convertView reuses that holder.
         * Per-position state is reapplied on every call.
         */
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            if (useSlideTop) {
                SlideTopHolder holder;
                if (convertView == null) {
                    holder = new SlideTopHolder();
                    // One key gives the simple text row; otherwise keys[0], keys[1] and keys[2]
                    // supply icon, text and subtext, and the checked state comes from itemStates.
                    if (keys.length == 1) {
                        convertView = inflater.inflate(R.layout.le_bottomsheet_slidetop_simple, null);
                    } else {
                        convertView = inflater.inflate(R.layout.le_bottomsheet_slidetop, null);
                        holder.icon = (ImageView) convertView.findViewById(R.id.le_bottomsheet_slidetop_icon);
                        holder.subText = (TextView) convertView.findViewById(R.id.le_bottomsheet_subtext);
                    }
                    holder.text = (TextView) convertView.findViewById(R.id.le_bottomsheet_text);
                    holder.checkBox = (LeCheckBox) convertView.findViewById(R.id.le_bottomsheet_listview_item_chkbox);
                    holder.checkBox.setClickable(false);
                    if (keys.length > 1 && showSlideCheck) {
                        holder.checkBox.a(boxColor, -1);
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (SlideTopHolder) convertView.getTag();
                }
                if (keys.length == 1) {
                    holder.text.setText((String) data.get(position).get(keys[0]));
                    // The selected row is checked and blue only when showSlideCheck is on; every
                    // other row is unchecked and drawn in dark grey.
                    if (selectedPosition == position) {
                        if (showSlideCheck) {
                            holder.checkBox.setChecked(true);
                            holder.text.setTextColor(0xFF2395EE);
                        }
                    } else if (selectedPosition != position) {
                        holder.checkBox.setChecked(false);
                        holder.text.setTextColor(0xFF414141);
                    }
                } else {
                    if (itemStates.get(position) == 1) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                    holder.icon.setImageDrawable((Drawable) data.get(position).get(keys[0]));
                    holder.text.setText((String) data.get(position).get(keys[1]));
                    holder.subText.setText((String) data.get(position).get(keys[2]));
                }
            } else {
                ItemHolder holder;
                if (convertView == null) {
                    holder = new ItemHolder();
                    // In logo mode keys[0] must hold an Integer drawable resource and keys[1] the
                    // text; otherwise keys[0] holds the text.
                    if (logoMode) {
                        convertView = inflater.inflate(R.layout.le_bottomsheet_list_item_logo, null);
                        holder.logo = (ImageView) convertView.findViewById(R.id.le_bottomsheet_img_logo);
                        holder.line = (ImageView) convertView.findViewById(R.id.le_bottomsheet_img_line);
                        holder.text = (TextView) convertView.findViewById(R.id.le_bottomsheet_text_logo);
                        holder.tailText = (TextView) convertView.findViewById(R.id.le_bottomsheet_img_logo_tail);
                        holder.checkBox = (LeCheckBox) convertView.findViewById(R.id.le_bottomsheet_listview_item_logo_chkbox);
                        holder.arrowCheckBox =
                                (LeCheckBox) convertView.findViewById(R.id.le_bottomsheet_listview_item_logo_chkbox1);
                        holder.line.setVisibility(View.GONE);
                        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.le_bottomsheet_listview_item_logo);
                    } else {
                        convertView = inflater.inflate(R.layout.le_bottomsheet_list_item, null);
                        holder.text = (TextView) convertView.findViewById(R.id.le_bottomsheet_text);
                        holder.tailText = (TextView) convertView.findViewById(R.id.le_bottomsheet_img_tail);
                        holder.checkBox = (LeCheckBox) convertView.findViewById(R.id.le_bottomsheet_listview_item_chkbox);
                        holder.arrowCheckBox =
                                (LeCheckBox) convertView.findViewById(R.id.le_bottomsheet_listview_item_chkbox1);
                        holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.le_bottomsheet_listview_item);
                    }
                    holder.checkBox.setClickable(false);
                    // Arrow styling is applied only when the row view is created, so colors
                    // changed later affect only rows inflated after the change.
                    if (arrowColor != -1 && arrowBorderColor != -1) {
                        holder.arrowCheckBox.a(arrowColor, arrowBorderColor);
                    }
                    if (arrowTint != -1) {
                        holder.arrowCheckBox.setArrowColor(arrowTint);
                    }
                    if (boxBorderColor != -1) {
                        holder.arrowCheckBox.setBoxBorderColor(boxBorderColor);
                    }
                    if (showArrow && mode != 7) {
                        holder.checkBox.a(holder.text, selectedTextColor);
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                if (mode == 7) {
                    if (holder.itemLayout != null) {
                        holder.itemLayout.setBackgroundResource(R.drawable.le_bottomsheet_listitem_selector_black);
                    }
                }
                // Once singleChoice is false, both views are set on every bind, so reused rows
                // keep arrowCheckBox.
                if (!singleChoice) {
                    holder.arrowCheckBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);
                }
                if (logoMode) {
                    holder.logo.setImageResource((Integer) (data.get(position).get(keys[0])));
                    holder.text.setText((String) data.get(position).get(keys[1]));
                    // With four keys (three without a logo), keys[2] and keys[3] (or keys[1] and
                    // keys[2]) give an optional tail label and its background. A null label hides
                    // it. Check marks are turned off for the whole list.
                    if (keys.length == 4) {
                        showCheck = false;
                        Object extra = data.get(position).get(keys[2]);
                        if (null != extra) {
                            holder.tailText.setVisibility(View.VISIBLE);
                            holder.tailText.setText((String) extra);
                            holder.tailText.setTextColor(tailTextColor);
                            holder.tailText.setBackground((Drawable) data.get(position).get(keys[3]));
                        } else {
                            holder.tailText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.text.setText((String) data.get(position).get(keys[0]));
                    if (keys.length == 3) {
                        showCheck = false;
                        Object extra = data.get(position).get(keys[1]);
                        if (null != extra) {
                            holder.tailText.setVisibility(View.VISIBLE);
                            holder.tailText.setText((String) extra);
                            holder.tailText.setTextColor(tailTextColor);
                            holder.tailText.setBackground((Drawable) data.get(position).get(keys[2]));
                        } else {
                            holder.tailText.setVisibility(View.GONE);
                        }
                    }
                }
                // Text color is decided in order: grey for disabled rows or the default color,
                // then blue for the selected row, then the itemColors override in single choice.
                // Multi-choice logic below may replace it again.
                boolean disabled = false;
                if (disabledPositions != null && disabledPositions.contains(position)) {
                    holder.text.setTextColor(0x4A000000);
                    disabled = true;
                } else {
                    holder.text.setTextColor(defaultTextColor());
                    disabled = false;
                }
                // For example, with selectedPosition 2, row 2 turns blue unless it is disabled,
                // check marks are off or highlighting is off.
                if (position == selectedPosition && !disabled && true == showCheck && highlightSelected) {
                    holder.text.setTextColor(0xFF2395EE);
                }
                if (itemColors != null && itemColors.containsKey(position) && singleChoice && !disabled) {
                    holder.text.setTextColor(itemColors.get(position));
                }

                if (!showCheck) {
                    holder.checkBox.setVisibility(View.GONE);
                } else {
                    // Changes the check state only when it differs from the selection, so a
                    // recycled row that was checked for another position is cleared.
                    if (true == showCheck && selectedPosition != -1 && singleChoice) {
                        if (selectedPosition != position && holder.checkBox.isChecked()) {
                            holder.checkBox.setChecked(false);
                        } else if (position == selectedPosition && !holder.checkBox.isChecked()) {
                            if (disabled) {
                                holder.checkBox.setChecked(false);
                            } else {
                                holder.checkBox.setChecked(true);
                                if (holder.text.getCurrentTextColor() != 0xFF2395EE && highlightSelected) {
                                    holder.checkBox.setArrowColorWithoutBorder(selectedTextColor);
                                } else if (!highlightSelected) {
                                    holder.checkBox.setArrowColorWithoutBorder(holder.text.getCurrentTextColor());
                                }
                            }
                        }
                    }
                    // Requires multiSelected to be non-null. Selected rows use arrowColor or, when
                    // it is unset, blue; unselected rows use their override or the default color.
                    if (showCheck && !singleChoice) {
                        if (multiSelected.contains(position)) {
                            holder.arrowCheckBox.setChecked(true);
                            holder.text.setTextColor(arrowColor == -1 ? 0xFF2395EE : arrowColor);
                        } else {
                            holder.arrowCheckBox.setChecked(false);
                            if (itemColors != null && itemColors.containsKey(position) && !disabled) {
                                holder.text.setTextColor(itemColors.get(position));
                            } else {
                                if (!disabled) {
                                    holder.text.setTextColor(defaultTextColor());
                                }
                            }
                        }
                        // Called on each bind of a multi-choice row, so it fires again on
                        // scrolling and redraws, not only on taps.
                        if (listener != null) {
                            listener.onItemChecked(position, holder.arrowCheckBox.isChecked());
                        }
                    }
                }
            }
            return convertView;
        }

        /**
         * Near-white text on the dark theme, black otherwise.
         */
        private int defaultTextColor() {
            return mode == 7 ? 0xE5FFFFFF : 0xFF000000;
        }

        /**
         * ListView does not dispatch clicks for rows reported as not enabled, so disabled
         * positions cannot be tapped or selected.
         */
        @Override public boolean isEnabled(int position) {
            if (disabledPositions != null && disabledPositions.size() > 0) {
                for (int i = 0; i < disabledPositions.size(); i++) {
                    if (position == disabledPositions.get(i)) {
                        return false;
                    }
                }
            }
            return super.isEnabled(position);
        }

        private class ItemHolder {
            TextView text;
            ImageView logo;
            ImageView line;
            LeCheckBox checkBox;
            LeCheckBox arrowCheckBox;
            TextView tailText;
            LinearLayout itemLayout;
        }

        private class SlideTopHolder {
            TextView text;
            TextView subText;
            LeCheckBox checkBox;
            ImageView icon;
        }
    }

    /**
     * Receives button presses from the confirm-button body and per-row checked states from
     * multi-choice lists.
     */
    public interface BottomSheetListener {
        void onConfirm();

        void onCancel();

        void onItemChecked(int position, boolean checked);
    }

}
