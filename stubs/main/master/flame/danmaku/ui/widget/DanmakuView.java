/*
 * Stand-in for DanmakuView (DanmakuFlameMaster, not served).
 *
 * A view showing comments ("danmaku") over its area. prepare(parser, context) takes the settings
 * and the parser's comments and then, posted on the main thread, calls the callback's prepared();
 * start() starts the view's clock (getCurrentTime: ms since start). Each comment comes on screen
 * at its time and, for DURATION ms (divided by the context's scroll speed factor), scrolls across
 * the view (TYPE_SCROLL_RL right to left, TYPE_SCROLL_LR left to right) or stays at the bottom
 * (TYPE_FIX_BOTTOM). Comments of a type take the lines from the top (bottom for TYPE_FIX_BOTTOM)
 * in turn, as many lines as the context's maximum for the type and the height allow. The
 * context's cache stuffer draws each comment. addDanmaku may be called from any thread. The view
 * holds the last MAX_HELD comments added (getDanmakuTexts) until release().
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.List;

public class DanmakuView extends View {

    /** How long a comment is on screen at scroll speed factor 1, in ms. */
    private static final long DURATION = 3800;
    private static final int MAX_HELD = 200;

    /** A comment held, with the turn that gives its line. */
    private static final class Item {
        final BaseDanmaku danmaku;
        final int turn;
        boolean shown;

        Item(BaseDanmaku danmaku, int turn) {
            this.danmaku = danmaku;
            this.turn = turn;
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Item> mItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private DrawHandler.Callback mCallback;
    private volatile DanmakuContext mContext = new DanmakuContext();
    private volatile boolean mStarted;
    private volatile long mStartTime;
    private boolean mShowFps;
    private boolean mFinished = true;
    private int mTurns;
    private long mLastFrame;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Takes the settings and the parser's comments, then calls prepared() on the main thread. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mContext = context == null ? new DanmakuContext() : context;
        IDanmakus danmakus = parser == null ? null : parser.getDanmakus();
        if (danmakus != null) {
            for (BaseDanmaku danmaku : danmakus.items()) {
                addDanmaku(danmaku);
            }
        }
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.prepared();
            }
        });
    }

    /** Starts the clock from 0 and the drawing. */
    public void start() {
        mStartTime = SystemClock.uptimeMillis();
        mStarted = true;
        postInvalidate();
    }

    /** Ms since start(); 0 before. */
    public long getCurrentTime() {
        return mStarted ? SystemClock.uptimeMillis() - mStartTime : 0;
    }

    /** Adds a comment, to come at its time; from any thread. */
    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        synchronized (mItems) {
            if (mContext.isDuplicateMergingEnabled()) {
                long now = getCurrentTime();
                for (Item item : mItems) {
                    if (item.danmaku.text != null && item.danmaku.text.equals(danmaku.text) && !isGone(item.danmaku, now)) {
                        return;
                    }
                }
            }
            mItems.add(new Item(danmaku, mTurns++));
            if (mItems.size() > MAX_HELD) {
                mItems.remove(0);
            }
        }
        postInvalidate();
    }

    /** The texts of the comments held, in the order they were added. */
    public List<String> getDanmakuTexts() {
        List<String> texts = new ArrayList<>();
        synchronized (mItems) {
            for (Item item : mItems) {
                texts.add(item.danmaku.text);
            }
        }
        return texts;
    }

    /** Draws the frame rate in the top left corner. */
    public void showFPS(boolean show) {
        mShowFps = show;
    }

    /** Taken and not used: nothing is cached here. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /** Stops, drops the comments and a prepared() not called yet; prepare() may follow. */
    public void release() {
        mStarted = false;
        mMainHandler.removeCallbacksAndMessages(null);
        synchronized (mItems) {
            mItems.clear();
            mTurns = 0;
        }
        mFinished = true;
        invalidate();
    }

    private boolean isGone(BaseDanmaku danmaku, long now) {
        return now - danmaku.getTime() > DURATION / mContext.getScrollSpeedFactor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted) {
            return;
        }
        DanmakuContext context = mContext;
        BaseCacheStuffer stuffer = context.getCacheStuffer();
        float duration = DURATION / context.getScrollSpeedFactor();
        long now = getCurrentTime();
        List<Item> items;
        synchronized (mItems) {
            items = new ArrayList<>(mItems);
        }
        boolean more = false;
        for (Item item : items) {
            BaseDanmaku danmaku = item.danmaku;
            long since = now - danmaku.getTime();
            if (since > duration) {
                continue;
            }
            more = true;
            if (since < 0) {
                continue;
            }
            mPaint.setTextSize(danmaku.textSize * context.getScaleTextSize());
            mPaint.setColor(danmaku.textColor);
            float width = stuffer.measureWidth(danmaku, mPaint);
            float height = stuffer.measureHeight(danmaku, mPaint);
            int lines = Math.max(1, (int) (getHeight() / height));
            int max = context.getMaximumLines(danmaku.getType());
            if (max > 0) {
                lines = Math.min(lines, max);
            }
            float line = (item.turn % lines) * height;
            float progress = since / duration;
            float left;
            float top = line;
            if (danmaku.getType() == BaseDanmaku.TYPE_SCROLL_LR) {
                left = -width + progress * (getWidth() + width);
            } else if (danmaku.getType() == BaseDanmaku.TYPE_FIX_BOTTOM) {
                left = (getWidth() - width) / 2;
                top = getHeight() - height - line;
            } else {
                left = getWidth() - progress * (getWidth() + width);
            }
            stuffer.drawDanmaku(danmaku, canvas, left, top, mPaint, context.getStrokeWidth());
            if (!item.shown) {
                item.shown = true;
                if (mCallback != null) {
                    mCallback.danmakuShown(danmaku);
                }
            }
        }
        if (mShowFps) {
            long frame = SystemClock.uptimeMillis();
            mPaint.setTextSize(30);
            mPaint.setColor(Color.GREEN);
            canvas.drawText("FPS: " + (frame > mLastFrame ? 1000 / (frame - mLastFrame) : 0), 10, 40, mPaint);
            mLastFrame = frame;
        }
        if (mCallback != null) {
            mTimer.currMillisecond = now;
            mCallback.updateTimer(mTimer);
        }
        if (more) {
            mFinished = false;
            postInvalidateOnAnimation();
        } else if (!mFinished) {
            mFinished = true;
            if (mCallback != null) {
                mCallback.drawingFinished();
            }
        }
    }
}
