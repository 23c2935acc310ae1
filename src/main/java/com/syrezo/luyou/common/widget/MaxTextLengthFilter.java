package com.syrezo.luyou.common.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.utils.ToastUtil;

/**
 * Lets a text grow to at most max characters; what would pass it is cut, with a word to the user.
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
        ToastUtil.showMessage(BaseApplication.getAppContext(), "最多输入" + max + "个字");
        return room <= 0 ? "" : source.subSequence(start, start + room);
    }
}
