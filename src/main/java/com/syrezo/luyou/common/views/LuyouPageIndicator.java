/*
 * Contract for a page indicator that listens to a LuyouCycleViewPager's page changes, bound
 * through setBanner with or without an explicit real page count.
 */
package com.syrezo.luyou.common.views;

import androidx.viewpager.widget.ViewPager;

public interface LuyouPageIndicator extends ViewPager.OnPageChangeListener {
	
	void setCurrentItem(int item);
	
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();

	void setBanner(LuyouCycleViewPager banner, int realCount);

	void setBanner(LuyouCycleViewPager banner);
}
