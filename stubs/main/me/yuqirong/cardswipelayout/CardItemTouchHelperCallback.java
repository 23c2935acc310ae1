/*
 * Stand-in for CardItemTouchHelperCallback (me.yuqirong:cardswipelayout, not served).
 *
 * The ItemTouchHelper callback of a card stack (see CardLayoutManager): only the top card (adapter
 * position 0) can be swiped, left or right. While it is moved by hand it tilts towards its side
 * and the OnSwipeListener hears onSwiping. Once it is swiped away its item is taken out of the
 * list given here, the adapter is told (notifyDataSetChanged) and the listener hears onSwiped with
 * the item and CardConfig.SWIPED_LEFT or SWIPED_RIGHT, then onSwipedClear if the list is empty.
 * handleCardSwipe does the same without a touch, for like/dislike buttons.
 */
package me.yuqirong.cardswipelayout;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    /** How far (degrees) the top card tilts when moved half the list's width. */
    private static final float MAX_ROTATION = 15f;

    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter<?> mAdapter;
    private final List<T> mDataList;
    private OnSwipeListener<T> mListener;
    /** A handleCardSwipe animation is running: no other swipe until it ends. */
    private boolean mAnimating;

    /**
     * @param recyclerView the list of the cards
     * @param adapter      its adapter
     * @param dataList     the adapter's items, which swiping takes the top card's item out of
     */
    public CardItemTouchHelperCallback(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, List<T> dataList) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mDataList = dataList;
    }

    public void setOnSwipedListener(OnSwipeListener<T> listener) {
        mListener = listener;
    }

    /**
     * Swipes the top card away without a touch: it slides out to that side over the duration, then
     * it is removed and reported as a swipe by hand is. Right away when no card is on screen or
     * the duration is 0; nothing when the list is empty or another such swipe is running.
     *
     * @param direction ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
     * @param duration  how long the card slides, in ms
     */
    public void handleCardSwipe(int direction, long duration) {
        if (mAnimating || mDataList == null || mDataList.isEmpty()
                || (direction != ItemTouchHelper.LEFT && direction != ItemTouchHelper.RIGHT)) {
            return;
        }
        RecyclerView.ViewHolder top = mRecyclerView.findViewHolderForAdapterPosition(0);
        if (top == null || duration <= 0) {
            removeTopCard(top, direction);
            return;
        }
        mAnimating = true;
        float width = Math.max(mRecyclerView.getWidth(), top.itemView.getWidth());
        top.itemView.animate()
                .translationX(direction == ItemTouchHelper.LEFT ? -width : width)
                .setDuration(duration)
                .withEndAction(() -> {
                    mAnimating = false;
                    top.itemView.setTranslationX(0);
                    removeTopCard(top, direction);
                })
                .start();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        boolean top = !mAnimating && viewHolder.getAdapterPosition() == 0;
        return makeMovementFlags(0, top ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        viewHolder.itemView.setRotation(0);
        removeTopCard(viewHolder, direction);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || recyclerView.getWidth() == 0) {
            return;
        }
        float ratio = Math.max(-1f, Math.min(1f, dX / (recyclerView.getWidth() / 2f)));
        viewHolder.itemView.setRotation(ratio * MAX_ROTATION);
        if (mListener != null) {
            int direction = dX < 0 ? CardConfig.SWIPED_LEFT : dX > 0 ? CardConfig.SWIPED_RIGHT : 0;
            mListener.onSwiping(viewHolder, ratio, direction);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0);
    }

    /** Takes the card's item out of the list, tells the adapter and reports it. */
    private void removeTopCard(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder == null ? 0 : viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position >= mDataList.size()) {
            return;
        }
        T item = mDataList.remove(position);
        mAdapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.onSwiped(viewHolder, item,
                    direction == ItemTouchHelper.LEFT ? CardConfig.SWIPED_LEFT : CardConfig.SWIPED_RIGHT);
            if (mDataList.isEmpty()) {
                mListener.onSwipedClear();
            }
        }
    }
}
