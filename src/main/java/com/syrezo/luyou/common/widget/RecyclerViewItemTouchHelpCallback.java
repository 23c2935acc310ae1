/*
 * Bridges ItemTouchHelper to a subclass and a listener. For each row, getMovementFlags casts the
 * holder and the list's layout manager to the subclass's types and asks getLocalMovementFlags.
 * Long-press drag and swipe answer from two flags that start false and are set only through the
 * package-private setters. Finished moves and swipes are passed to the listener as adapter
 * positions.
 */
package com.syrezo.luyou.common.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder and swipe to remove the rows of a list: the subclass gives each row's directions
 * for its layout, the listener moves or removes the data.
 */
public abstract class RecyclerViewItemTouchHelpCallback<VH extends RecyclerView.ViewHolder, LM extends RecyclerView.LayoutManager>
        extends ItemTouchHelper.Callback {

    public interface OnItemTouchCallbackListener {
        void onSwiped(int adapterPosition);

        boolean onMove(int srcPosition, int targetPosition);
    }

    private final OnItemTouchCallbackListener listener;
    private boolean dragEnable;
    private boolean swipeEnable;

    public RecyclerViewItemTouchHelpCallback(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    /**
     * Returns the movement flags for one row in the form ItemTouchHelper.Callback expects, for
     * example built with makeMovementFlags; 0 leaves the row fixed.
     */
    protected abstract int getLocalMovementFlags(VH viewHolder, LM layoutManager);

    @SuppressWarnings("unchecked")
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Both casts are unchecked, so the subclass's type arguments must match the holders and
        // layout manager the list really uses.
        return getLocalMovementFlags((VH) viewHolder, (LM) recyclerView.getLayoutManager());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnable;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnable;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // The listener's answer goes straight back to ItemTouchHelper, which treats true as the
        // row having moved from the first position to the second.
        return listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwiped(viewHolder.getAdapterPosition());
    }
}
