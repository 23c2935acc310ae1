/*
 * Stand-in for OnSwipeListener (me.yuqirong:cardswipelayout, not served).
 *
 * Told by CardItemTouchHelperCallback about the top card of the stack.
 */
package me.yuqirong.cardswipelayout;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSwipeListener<T> {

    /**
     * The top card is being moved by hand.
     *
     * @param ratio     how far it is moved sideways, -1 (half the list's width to the left) to 1
     * @param direction {@link CardConfig#SWIPED_LEFT} or {@link CardConfig#SWIPED_RIGHT} by the side
     *                  it is moved to, 0 while it is in the middle
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /**
     * The top card was swiped away and its item taken out of the list.
     *
     * @param viewHolder the card's holder (null when handleCardSwipe found no card on screen)
     * @param t          the card's item
     * @param direction  {@link CardConfig#SWIPED_LEFT} or {@link CardConfig#SWIPED_RIGHT}
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);

    /** The last card was swiped away: the list is empty. */
    void onSwipedClear();
}
