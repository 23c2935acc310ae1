/*
 * Stand-in for DanmakuTimer (DanmakuFlameMaster, not served): the time of the frame a DanmakuView
 * draws, given to DrawHandler.Callback.updateTimer.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    /** Ms since the view was started. */
    public long currMillisecond;
}
