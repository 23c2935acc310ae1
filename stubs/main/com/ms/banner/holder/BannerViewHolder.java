/*
 * Stand-in for songwenchao's Banner (com.ms.banner), which is not served here.
 * Makes the view of one Banner page.
 */
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

public interface BannerViewHolder<T> {

    /**
     * Makes the page showing one item.
     *
     * @param context  the Banner's context
     * @param position the item's position in the list given to the Banner
     * @param data     the item
     * @return the page's view
     */
    View createView(Context context, int position, T data);
}
