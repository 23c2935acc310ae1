/*
 * Stand-in for CardLayoutManager (me.yuqirong:cardswipelayout, not served).
 *
 * Lays out the first few items as a stack of cards, each filling the list and centred in it:
 * adapter position 0 is the top card, drawn over the others; each card under it is a little
 * smaller, and shows when the cards over it are swiped aside.
 */
package me.yuqirong.cardswipelayout;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardLayoutManager extends RecyclerView.LayoutManager {

    /** How many cards of the stack are laid out. */
    private static final int SHOW_COUNT = 3;
    /** How much smaller each card is than the one over it. */
    private static final float SCALE_GAP = 0.05f;

    /**
     * @param recyclerView the list the cards are in
     * @param touchHelper  the helper swiping its cards
     *                     (the layout needs neither: the helper swipes the top card on its own)
     */
    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(getItemCount(), SHOW_COUNT);
        // bottom card first: views added later are drawn on top
        for (int position = count - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            view.setScaleX(1 - position * SCALE_GAP);
            view.setScaleY(1 - position * SCALE_GAP);
        }
    }
}
