/*
 * Supplies drag and swipe movement flags for PhoneImageAdapter rows laid out by a
 * LinearLayoutManager. Dragging runs along the list's orientation and swiping runs across it. The
 * swipe directions are then narrowed by the holder's own mSwipeFlag, so each row can limit or turn
 * off swiping.
 */
package com.syrezo.luyou.share.widgets;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syrezo.luyou.common.widget.RecyclerViewItemTouchHelpCallback;
import com.syrezo.luyou.share.adapters.PhoneImageAdapter;

public class EditShareItemTouchHelpCallback
        extends RecyclerViewItemTouchHelpCallback<PhoneImageAdapter.ViewHolder, LinearLayoutManager> {

    public EditShareItemTouchHelpCallback(OnItemTouchCallbackListener onItemTouchCallbackListener) {
        super(onItemTouchCallbackListener);
    }

    @Override
    protected int getLocalMovementFlags(PhoneImageAdapter.ViewHolder viewHolder, LinearLayoutManager mLayoutManager) {
        int dragFlags = 0;
        int swipeFlags = 0;
        int orientaion = mLayoutManager.getOrientation();
        if (orientaion == LinearLayoutManager.HORIZONTAL) {
            swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        else if(orientaion == LinearLayoutManager.VERTICAL){
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // The bitwise AND keeps only the directions allowed by both. For example, a vertical list
        // with mSwipeFlag = LEFT swipes LEFT only, and mSwipeFlag = 0 turns swiping off while
        // dragging still works.
        swipeFlags = viewHolder.mSwipeFlag & swipeFlags;
        return makeMovementFlags(dragFlags, swipeFlags);
    }
}
