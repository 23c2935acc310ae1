/*
 * Stand-in for Danmakus (DanmakuFlameMaster, not served): a list of comments, empty when made.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> mItems = new ArrayList<>();

    /** The list itself: add comments to it. */
    @Override
    public List<BaseDanmaku> items() {
        return mItems;
    }
}
