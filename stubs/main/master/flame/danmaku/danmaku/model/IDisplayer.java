/*
 * Stand-in for IDisplayer (DanmakuFlameMaster, not served): only the text style constant
 * DanmakuContext.setDanmakuStyle takes.
 */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    /** Text outlined in black; the style's value is the outline's width in px. */
    int DANMAKU_STYLE_STROKEN = 2;
}
