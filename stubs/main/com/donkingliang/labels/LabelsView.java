/*
 * Stand-in for LabelsView (com.donkingliang:labels, not served; the app calls a fork's members).
 *
 * A ViewGroup that shows a list of text labels in rows, left to right, starting a new row when a
 * label does not fit in the rest of the current one. Rows past setMaxLines are not shown. Each
 * label is a CheckBox child (without its box) showing the label's text: grey when unselected,
 * coloured with white text when selected. A tap on a label calls the OnLabelClickListener with
 * the label view, its data and its position, and changes the selection by the select type:
 *  - NONE: nothing is ever selected;
 *  - SINGLE: the tapped label becomes the only selected one; a tap on it again deselects it;
 *  - SINGLE_IRREVOCABLY: as SINGLE, but a selected label stays selected when tapped;
 *  - MULTI: a tap toggles the label.
 * A tap never takes the number of selected labels below setMinSelect. Selected labels are checked
 * and selected (setChecked/setSelected). Labels of other items take their text (and background and
 * text colour) from a provider. No XML attributes, no max select.
 */
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup {

    /** How a tap changes the selection. */
    public enum SelectType { NONE, SINGLE, SINGLE_IRREVOCABLY, MULTI }

    /** Called when a label is tapped. */
    public interface OnLabelClickListener {

        /**
         * @param label    the tapped label's view
         * @param data     the label's item, as given to {@link #setLabels(List)}
         * @param position the label's position in that list
         */
        void onLabelClick(CheckBox label, Object data, int position);
    }

    /** The text of a label for an item. */
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(CheckBox label, int position, T data);
    }

    /** The text, background and text colour (null: the default one) of a label for an item. */
    public interface LabelTextProviderNew<T> {
        Drawable getBackgroundDrawable(CheckBox label, int position, T data);

        CharSequence getLabelText(CheckBox label, int position, T data);

        ColorStateList getLabelTextColor(CheckBox label, int position, T data);
    }

    private static final int COLOR_SELECTED = 0xFFFF7A3D;
    private static final int COLOR_UNSELECTED = 0xFFF0F0F0;

    /** The items shown, as given to setLabels. */
    private final List<Object> mLabels = new ArrayList<>();
    /** Space between two labels of a row, and between rows. */
    private final int mGap;
    private SelectType mSelectType = SelectType.NONE;
    private int mMaxLines = 0;
    private int mMinSelect = 0;
    private OnLabelClickListener mListener;
    private int[] mLabelPadding;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = dp(8);
    }

    /** Shows these labels (null: none) in place of the previous ones, all unselected. */
    public void setLabels(List<String> labels) {
        setLabels(labels, (label, position, data) -> data);
    }

    /** Shows a label for each item (null: none), with the provider's text. */
    public <T> void setLabels(List<T> data, LabelTextProvider<T> provider) {
        bindLabels(data, (label, position, item) -> {
            label.setText(provider.getLabelText(label, position, item));
        });
    }

    /** Shows a label for each item (null: none), with the provider's text, background and text colour. */
    public <T> void setLabels(List<T> data, LabelTextProviderNew<T> provider) {
        bindLabels(data, (label, position, item) -> {
            label.setText(provider.getLabelText(label, position, item));
            label.setBackground(provider.getBackgroundDrawable(label, position, item));
            ColorStateList color = provider.getLabelTextColor(label, position, item);
            if (color != null) {
                label.setTextColor(color);
            }
        });
    }

    private <T> void bindLabels(List<T> data, Binder<T> binder) {
        removeAllViews();
        mLabels.clear();
        if (data != null) {
            mLabels.addAll(data);
        }
        for (int i = 0; i < mLabels.size(); i++) {
            CheckBox label = newLabel(i);
            @SuppressWarnings("unchecked")
            T item = (T) mLabels.get(i);
            binder.bind(label, i, item);
            addView(label);
        }
        if (mSelectType == SelectType.SINGLE_IRREVOCABLY && !mLabels.isEmpty()) {
            setChecked(0, true);
        }
    }

    private interface Binder<T> {
        void bind(CheckBox label, int position, T data);
    }

    /** The padding of each label, from the next setLabels on. */
    public void setLabelTextPadding(int left, int top, int right, int bottom) {
        mLabelPadding = new int[] {left, top, right, bottom};
    }

    /** Positions of the selected labels, in ascending order. */
    public List<Integer> getSelectLabels() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (((CheckBox) getChildAt(i)).isChecked()) {
                selected.add(i);
            }
        }
        return selected;
    }

    /** Selects every label, whatever the select type. */
    public void setSelectsAll() {
        for (int i = 0; i < getChildCount(); i++) {
            setChecked(i, true);
        }
    }

    /** Deselects every label. */
    public void clearAllSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            setChecked(i, false);
        }
    }

    /** The fewest selected labels that a tap may leave. */
    public void setMinSelect(int minSelect) {
        mMinSelect = Math.max(0, minSelect);
    }

    /** Shows at most this many rows; 0 or less: no limit. */
    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        requestLayout();
    }

    /**
     * Sets how taps select. NONE deselects everything; SINGLE_IRREVOCABLY selects the first label
     * when none is selected; otherwise the current selection is kept.
     */
    public void setSelectType(SelectType selectType) {
        mSelectType = selectType == null ? SelectType.NONE : selectType;
        if (mSelectType == SelectType.NONE) {
            clearAllSelect();
        } else if (mSelectType == SelectType.SINGLE_IRREVOCABLY && getChildCount() > 0
                && getSelectLabels().isEmpty()) {
            setChecked(0, true);
        }
    }

    /** Sets the listener called on every tap on a label. */
    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mListener = listener;
    }

    private CheckBox newLabel(int position) {
        CheckBox label = new CheckBox(getContext()) {
            @Override
            public void toggle() {
                // The selection is the LabelsView's to change, in onTap.
            }
        };
        label.setButtonDrawable(null);
        label.setMinWidth(0);
        label.setMinHeight(0);
        label.setMinimumWidth(0);
        label.setMinimumHeight(0);
        label.setBackground(newBackground());
        if (mLabelPadding == null) {
            label.setPadding(dp(12), dp(4), dp(12), dp(4));
        } else {
            label.setPadding(mLabelPadding[0], mLabelPadding[1], mLabelPadding[2], mLabelPadding[3]);
        }
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(new ColorStateList(
                new int[][] {{android.R.attr.state_checked}, {}},
                new int[] {Color.WHITE, 0xFF555555}));
        label.setOnClickListener(v -> onTap((CheckBox) v, position));
        return label;
    }

    private StateListDrawable newBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_checked}, rounded(COLOR_SELECTED));
        background.addState(new int[] {}, rounded(COLOR_UNSELECTED));
        return background;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(12));
        return drawable;
    }

    private void onTap(CheckBox label, int position) {
        int selectedCount = getSelectLabels().size();
        boolean checked = label.isChecked();
        switch (mSelectType) {
            case SINGLE:
            case SINGLE_IRREVOCABLY:
                if (!checked) {
                    clearAllSelect();
                    setChecked(position, true);
                } else if (mSelectType == SelectType.SINGLE && selectedCount > mMinSelect) {
                    setChecked(position, false);
                }
                break;
            case MULTI:
                if (!checked) {
                    setChecked(position, true);
                } else if (selectedCount > mMinSelect) {
                    setChecked(position, false);
                }
                break;
            default:
                break;
        }
        if (mListener != null) {
            mListener.onLabelClick(label, mLabels.get(position), position);
        }
    }

    private void setChecked(int position, boolean checked) {
        CheckBox label = (CheckBox) getChildAt(position);
        label.setChecked(checked);
        label.setSelected(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE / 2 : MeasureSpec.getSize(widthMeasureSpec);
        int available = Math.max(0, maxWidth - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int rows = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            if (full) {
                continue; // measured for onLayout, but past the last row shown
            }
            if (rows == 0 || rowWidth + mGap + w > available) {
                if (mMaxLines > 0 && rows == mMaxLines) {
                    full = true;
                    continue;
                }
                usedHeight += rows == 0 ? 0 : rowHeight + mGap;
                rows++;
                rowWidth = w;
                rowHeight = child.getMeasuredHeight();
            } else {
                rowWidth += mGap + w;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        usedHeight += rowHeight;
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = usedHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rows = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (rows == 0 || x - getPaddingLeft() + w > available) {
                if (rows > 0) {
                    y += rowHeight + mGap;
                }
                rows++;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            if (mMaxLines > 0 && rows > mMaxLines) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mGap;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
