// Stand-in for the QBadgeView library (q.rorbin.badgeview): a small replacement drawing into the target's overlay. Not the real SDK.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A number badge drawn at the top-right corner of a target view, through the target's overlay.
 * A number of 0 or less shows no badge; above 99 it reads "99+". Binding a new badge to a
 * target replaces the badge bound there before.
 */
public class QBadgeView extends Drawable {

    /** The badge currently bound to each target. */
    private static final Map<View, QBadgeView> BOUND = new WeakHashMap<>();

    private final float density;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showShadow = true;
    private int number;
    private View target;
    private final View.OnLayoutChangeListener resize =
            (v, l, t, r, b, oldL, oldT, oldR, oldB) -> setBounds(0, 0, r - l, b - t);

    public QBadgeView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        fill.setColor(0xFFE84E40);
        text.setColor(Color.WHITE);
        text.setTextSize(11 * density);
        text.setTextAlign(Paint.Align.CENTER);
        text.setFakeBoldText(true);
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidateSelf();
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        fill.setColor(color);
        invalidateSelf();
        return this;
    }

    /**
     * The library's QBadgeView is itself a View, which bindTarget places over the target by
     * wrapping the target in a container inside its parent; this stub is a Drawable added to the
     * target's overlay, so the target's layout and parent stay as they were.
     */
    public QBadgeView bindTarget(View view) {
        detach();
        QBadgeView previous = BOUND.get(view);
        if (previous != null) {
            previous.detach();
        }
        target = view;
        BOUND.put(view, this);
        setBounds(0, 0, view.getWidth(), view.getHeight());
        view.addOnLayoutChangeListener(resize);
        view.getOverlay().add(this);
        return this;
    }

    private void detach() {
        if (target != null) {
            target.getOverlay().remove(this);
            target.removeOnLayoutChangeListener(resize);
            BOUND.remove(target);
            target = null;
        }
    }

    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        invalidateSelf();
        if (target != null) {
            target.invalidate();
        }
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (number <= 0) {
            return;
        }
        String label = number > 99 ? "99+" : String.valueOf(number);
        Rect bounds = getBounds();
        float height = 16 * density;
        float width = Math.max(height, text.measureText(label) + 8 * density);
        RectF badge = new RectF(bounds.right - width, bounds.top, bounds.right, bounds.top + height);
        if (showShadow) {
            fill.setShadowLayer(2 * density, 0, density, 0x66000000);
        } else {
            fill.clearShadowLayer();
        }
        canvas.drawRoundRect(badge, height / 2, height / 2, fill);
        Paint.FontMetrics fm = text.getFontMetrics();
        canvas.drawText(label, badge.centerX(), badge.centerY() - (fm.ascent + fm.descent) / 2, text);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        text.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
