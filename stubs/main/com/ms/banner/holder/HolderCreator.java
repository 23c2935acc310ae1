/*
 * Stand-in for songwenchao's Banner (com.ms.banner), which is not served here.
 * Makes a BannerViewHolder for each Banner page.
 */
package com.ms.banner.holder;

public interface HolderCreator {

    /** Makes the holder that makes one page's view. */
    BannerViewHolder createViewHolder();
}
