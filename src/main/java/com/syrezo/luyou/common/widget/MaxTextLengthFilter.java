package com.syrezo.luyou.common.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a text grow to at most max characters; what would pass it is cut.
 */
public class MaxTextLengthFilter implements InputFilter {

    private final int max;

    public MaxTextLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int room = max - (dest.length() - (dend - dstart));
        if (room >= end - start) {
            return null;
        }
        return room <= 0 ? "" : source.subSequence(start, start + room);
    }
}
