/*
 * Stand-in for IDanmakus (DanmakuFlameMaster, not served): a set of comments, such as a
 * BaseDanmakuParser gives a DanmakuView to start with.
 */
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {

    /** The comments, in time order. */
    List<BaseDanmaku> items();
}
