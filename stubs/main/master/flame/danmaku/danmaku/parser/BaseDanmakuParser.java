/*
 * Stand-in for BaseDanmakuParser (DanmakuFlameMaster, not served): gives a DanmakuView the
 * comments it starts with (DanmakuView.prepare).
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    /** The comments to start with. */
    protected abstract IDanmakus parse();

    /** The comments parse() gives. */
    public IDanmakus getDanmakus() {
        return parse();
    }
}
