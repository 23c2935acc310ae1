/*
 * An AppCompatEditText whose typed text can be capped at a set number of characters.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 限制字数的输入框
 */
public class LuyouEditText extends AppCompatEditText {

    public LuyouEditText(Context context) {
        super(context);
    }

    public LuyouEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** At most this many characters can be typed. */
    public void setWordCountLimit(int limit) {
        // This replaces every input filter already on the field with the single length filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
    }
}
