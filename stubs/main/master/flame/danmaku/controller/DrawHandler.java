/*
 * Stand-in for DrawHandler (DanmakuFlameMaster, not served): here it only holds the Callback
 * DanmakuView tells of its drawing.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public final class DrawHandler {

    /** What a DanmakuView tells, on the main thread. */
    public interface Callback {

        /** The view is prepared (DanmakuView.prepare): it can be started. */
        void prepared();

        /** A frame is drawn at the timer's time. */
        void updateTimer(DanmakuTimer timer);

        /** A comment is drawn for the first time. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The last comment left the screen and none is waiting to come. */
        void drawingFinished();
    }

    private DrawHandler() {
    }
}
