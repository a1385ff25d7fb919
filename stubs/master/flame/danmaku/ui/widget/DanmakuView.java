// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a small bullet-comment view for layouts. Not the real SDK.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Draws each added text on one line and moves it leftwards at a fixed speed until it has left the
 * view. Lanes are line-high bands from the top; a new text takes the lane whose last text has
 * left the most room at the right edge. It starts paused; start() sets it going.
 */
public class DanmakuView extends View implements IDanmakuView {

    private static final float SPEED_DP_PER_SECOND = 120f;

    private static final class Item {
        final StaticLayout layout;
        final int lane;
        float x;

        Item(StaticLayout layout, int lane, float x) {
            this.layout = layout;
            this.lane = lane;
            this.x = x;
        }

        float right() {
            return x + layout.getWidth();
        }
    }

    private final List<Item> items = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private boolean paused = true;
    private long lastFrame;

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
    }

    @Override
    public void addDanmaku(CharSequence text) {
        // Unlike the library, whose addDanmaku takes a BaseDanmaku item styled through a
        // DanmakuContext, this stub takes a plain text and lays it out itself with a fixed white
        // 16sp paint and a black shadow.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint)) + 1;
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int lanes = Math.max(1, getHeight() / laneHeight());
        int bestLane = 0;
        float bestRoom = -Float.MAX_VALUE;
        for (int lane = 0; lane < lanes; lane++) {
            float tail = 0;
            for (Item item : items) {
                if (item.lane == lane) {
                    tail = Math.max(tail, item.right());
                }
            }
            float room = getWidth() - tail;
            if (room > bestRoom) {
                bestRoom = room;
                bestLane = lane;
            }
        }
        float gap = 16 * getResources().getDisplayMetrics().density;
        items.add(new Item(layout, bestLane, Math.max(getWidth(), getWidth() - bestRoom + gap)));
        invalidate();
    }

    /** Height of one lane: a line of text plus a little space. */
    private int laneHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.bottom - fm.top + (int) (6 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void start() {
        paused = false;
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void release() {
        paused = true;
        items.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (!paused) {
            float step = SPEED_DP_PER_SECOND * getResources().getDisplayMetrics().density * (now - lastFrame) / 1000f;
            Iterator<Item> it = items.iterator();
            while (it.hasNext()) {
                Item item = it.next();
                item.x -= step;
                if (item.right() < 0) {
                    it.remove();
                }
            }
        }
        lastFrame = now;
        for (Item item : items) {
            canvas.save();
            canvas.translate(item.x, item.lane * laneHeight());
            item.layout.draw(canvas);
            canvas.restore();
        }
        if (!paused && !items.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
