/*
 * Stand-in for songwenchao's Banner (com.ms.banner), which is not served here.
 * Hears taps on a Banner's pages.
 */
package com.ms.banner.listener;

public interface OnBannerClickListener {

    /** Called when the page of the item at this position (in the Banner's list) is tapped. */
    void onBannerClick(int position);
}
