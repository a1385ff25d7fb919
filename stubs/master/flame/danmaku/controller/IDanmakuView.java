// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the bullet-comment view type. Not the real SDK.
package master.flame.danmaku.controller;

/**
 * A view that scrolls short texts (bullet comments) from right to left over its area. Texts may
 * hold spans (colours, images). Implemented by master.flame.danmaku.ui.widget.DanmakuView.
 */
public interface IDanmakuView {

    /** Queues one text; it enters at the right edge in the lane with the most room. */
    void addDanmaku(CharSequence text);

    /** Starts moving the texts. */
    void start();

    /** Stops the motion; the texts stay where they are. */
    void pause();

    /** Continues after pause(). */
    void resume();

    boolean isPaused();

    /** Stops and drops every text. */
    void release();
}
