package com.syrezo.luyou.common.widget;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Attaches a RecyclerViewItemTouchHelpCallback to a list; drag and swipe are off until enabled.
 */
public class RecyclerViewItemTouchHelper<C extends RecyclerViewItemTouchHelpCallback<?, ?>> extends ItemTouchHelper {

    private final C callback;

    public RecyclerViewItemTouchHelper(C callback) {
        super(callback);
        this.callback = callback;
    }

    public void setDragEnable(boolean enable) {
        callback.setDragEnable(enable);
    }

    public void setSwipeEnable(boolean enable) {
        callback.setSwipeEnable(enable);
    }
}
