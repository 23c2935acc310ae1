/*
 * Stand-in for CardConfig (me.yuqirong:cardswipelayout, not served).
 *
 * The directions OnSwipeListener reports: the side a card was swiped (or is being moved) to.
 */
package me.yuqirong.cardswipelayout;

public final class CardConfig {

    /** Swiped (or moving) to the left. */
    public static final int SWIPED_LEFT = 1;
    /** Swiped (or moving) to the right. */
    public static final int SWIPED_RIGHT = 4;

    private CardConfig() {
    }
}
