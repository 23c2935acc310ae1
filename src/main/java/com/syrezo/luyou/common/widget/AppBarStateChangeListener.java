/*
 * Sorts the AppBarLayout's offset into expanded, collapsed or between. onStateChanged is called
 * only when that state differs from the last one seen.
 */
package com.syrezo.luyou.common.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout 展开、折叠、中间三种状态，状态变化时回调
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * It starts as IDLE, so a first offset of 0 reports EXPANDED straight away.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // With a scroll range of 300, an offset of 0 is EXPANDED, -300 is COLLAPSED and -150 is
        // IDLE.
        State state = verticalOffset == 0 ? State.EXPANDED
                : Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
        // Repeated offsets within one state don't call onStateChanged again.
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
