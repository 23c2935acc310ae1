/*
 * Stand-in for BaseDanmaku (DanmakuFlameMaster, not served).
 *
 * One comment ("danmaku") of a DanmakuView: its text, look and the time (ms on the view's clock,
 * DanmakuView.getCurrentTime) it comes on screen. Made by DanmakuContext.mDanmakuFactory.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** Scrolls from the right edge to the left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Stays still at the bottom, centred. */
    public static final int TYPE_FIX_BOTTOM = 4;
    /** Scrolls from the left edge to the right. */
    public static final int TYPE_SCROLL_LR = 6;

    public String text;
    /** Space around the text, in px. */
    public int padding;
    /** In px, before DanmakuContext.setScaleTextSize. */
    public float textSize;
    public int textColor;
    /** Sent live (not shown differently here). */
    public boolean isLive;

    private final int mType;
    private long mTime;
    private boolean mTimeSet;

    public BaseDanmaku(int type) {
        mType = type;
    }

    /** One of the TYPE_ constants. */
    public int getType() {
        return mType;
    }

    /** When it comes on screen, in ms on the view's clock. */
    public void setTime(long time) {
        mTime = time;
        mTimeSet = true;
    }

    public long getTime() {
        return mTime;
    }

    /** Whether it was given a time (setTime); until then it comes at the view's start. */
    public boolean isOffset() {
        return mTimeSet;
    }
}
