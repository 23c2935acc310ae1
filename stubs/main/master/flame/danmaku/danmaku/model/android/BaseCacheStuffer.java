/*
 * Stand-in for the cache stuffer (DanmakuFlameMaster, not served): draws one comment of a
 * DanmakuView (no bitmap cache here). A comment takes its text's size plus its padding on every
 * side; drawBackground draws behind the text (nothing here: subclasses draw backgrounds), then
 * the text is drawn in the comment's colour, outlined first when the style asks for it.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class BaseCacheStuffer {

    /** The comment's width with the paint (text size set). */
    public float measureWidth(BaseDanmaku danmaku, Paint paint) {
        return paint.measureText(danmaku.text == null ? "" : danmaku.text) + 2 * danmaku.padding;
    }

    /** The comment's height with the paint (text size set). */
    public float measureHeight(BaseDanmaku danmaku, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent + 2 * danmaku.padding;
    }

    /**
     * Draws the comment with its top left corner at (left, top).
     *
     * @param paint       the paint, text size and colour set
     * @param strokeWidth the width of the black outline of the text; none when 0
     */
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, Paint paint, float strokeWidth) {
        drawBackground(danmaku, canvas, left, top,
                left + measureWidth(danmaku, paint), top + measureHeight(danmaku, paint));
        if (danmaku.text == null) {
            return;
        }
        float x = left + danmaku.padding;
        float baseline = top + danmaku.padding - paint.getFontMetrics().ascent;
        if (strokeWidth > 0) {
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.BLACK);
            canvas.drawText(danmaku.text, x, baseline, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
        canvas.drawText(danmaku.text, x, baseline, paint);
    }

    /** Draws behind the comment's text, over the rectangle the comment takes; nothing here. */
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top, float right, float bottom) {
    }
}
