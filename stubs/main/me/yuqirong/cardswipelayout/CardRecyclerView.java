/*
 * Stand-in for CardRecyclerView (me.yuqirong:cardswipelayout, not served).
 *
 * The RecyclerView that shows the swipeable card stack; it is a plain RecyclerView: the stacking
 * comes from CardLayoutManager and the swiping from CardItemTouchHelperCallback.
 */
package me.yuqirong.cardswipelayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class CardRecyclerView extends RecyclerView {

    public CardRecyclerView(Context context) {
        super(context);
    }

    public CardRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
