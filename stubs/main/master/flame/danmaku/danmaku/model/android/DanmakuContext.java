/*
 * Stand-in for DanmakuContext (DanmakuFlameMaster, not served): the settings a DanmakuView draws
 * its comments with (DanmakuView.prepare), set by chained setters, and the factory of comments.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDisplayer;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    private float mStrokeWidth;
    private boolean mDuplicateMerging;
    private float mScrollSpeedFactor = 1f;
    private float mScaleTextSize = 1f;
    private BaseCacheStuffer mCacheStuffer = new BaseCacheStuffer();
    private final Map<Integer, Integer> mMaximumLines = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** The text style: IDisplayer.DANMAKU_STYLE_STROKEN outlines it, value px wide; others: plain text. */
    public DanmakuContext setDanmakuStyle(int style, float value) {
        mStrokeWidth = style == IDisplayer.DANMAKU_STYLE_STROKEN ? value : 0;
        return this;
    }

    /** When on, a comment whose text is on screen already is not shown. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        mDuplicateMerging = enabled;
        return this;
    }

    /** Scrolling speed: 2 is twice as fast as 1. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        mScrollSpeedFactor = factor;
        return this;
    }

    /** Multiplies every comment's textSize. */
    public DanmakuContext setScaleTextSize(float scale) {
        mScaleTextSize = scale;
        return this;
    }

    /** What draws each comment; proxy: not used (callers pass null). */
    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, Object proxy) {
        mCacheStuffer = cacheStuffer == null ? new BaseCacheStuffer() : cacheStuffer;
        return this;
    }

    /** The most lines of comments of a type (key: a BaseDanmaku TYPE_ constant); null: as many as fit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        mMaximumLines.clear();
        if (maxLines != null) {
            mMaximumLines.putAll(maxLines);
        }
        return this;
    }

    /** Taken and not used: comments of a type take the lines in turn, whatever the overlap. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> preventByType) {
        return this;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public boolean isDuplicateMergingEnabled() {
        return mDuplicateMerging;
    }

    public float getScrollSpeedFactor() {
        return mScrollSpeedFactor;
    }

    public float getScaleTextSize() {
        return mScaleTextSize;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return mCacheStuffer;
    }

    /** The most lines of comments of the type; 0: as many as fit. */
    public int getMaximumLines(int type) {
        Integer lines = mMaximumLines.get(type);
        return lines == null ? 0 : lines;
    }
}
