/*
 * Declares callbacks a refresh header implements for reset, pull, refreshing, completion and drag
 * position.
 */
package com.syrezo.luyou.common.views;

public interface RefreshHeader {

    void reset();

    void pull();

    void refreshing();

    void complete();

    void onPositionChange(float percent, float offset, float height, boolean mDragDistanse, String mHeadHeight);
}
