/*
 * Clips the drawn image to a rounded rectangle or a circle chosen by the shape_mode attribute.
 * init reads the mode and radius and sets up a paint in DST_IN mode. onLayout builds the mask
 * shape and sizes it to the view. onDraw paints the image, then paints the mask over it so only
 * the covered pixels stay. Mode 0 (the default) or any other value draws no mask and leaves the
 * image unclipped.
 */
package com.telmetec.trtc.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.telmetec.trtc.R;

import java.util.Arrays;

public class ShapedImageView extends AppCompatImageView {
    private static final int SHAPE_MODE_ROUND_RECT = 1;
    protected static final int SHAPE_MODE_CIRCLE = 2;
    protected int mShapeMode = 0;
    private float mRadius = 0f;
    private Paint mPaint;
    private Shape mShape;

    public ShapedImageView(Context context) {
        super(context);
        init(null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A hardware layer gives the view its own buffer, so the DST_IN mask blends with this
            // view's pixels only and not with what lies beneath it.
            this.setLayerType(LAYER_TYPE_HARDWARE, null);
        }

        if (attrs != null) {
            TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.ShapedImageView);
            mShapeMode = ta.getInt(R.styleable.ShapedImageView_shape_mode, 0);
            // Used for mode 1 only. In circle mode onLayout overwrites it.
            mRadius = ta.getDimension(R.styleable.ShapedImageView_round_radius, 0f);
            ta.recycle();
        }

        // DST_IN keeps only the image pixels covered by the shape mask
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            if (mShapeMode == SHAPE_MODE_CIRCLE) {
                // For circle mode the radius is half the shorter side. For example, 200 by 120
                // pixels gives a radius of 60, so a non-square view shows a pill shape.
                mRadius = (float) Math.min(this.getWidth(), this.getHeight()) / 2;
            }

            // The shape is built once, so its corner radii come from the first layout with a
            // change. Later layout changes only resize it.
            if (mShape == null) {
                float[] radius = new float[8];
                Arrays.fill(radius, mRadius);
                mShape = new RoundRectShape(radius, null, null);
            }
            mShape.resize(this.getWidth(), this.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save count taken before save() lets the restore below undo every save made during
        // the image draw.
        final int saveCount = canvas.getSaveCount();
        canvas.save();
        super.onDraw(canvas);

        if ((mShapeMode == SHAPE_MODE_ROUND_RECT || mShapeMode == SHAPE_MODE_CIRCLE) && mShape != null) {
            // The mask is drawn after the image so DST_IN keeps the image only where the rounded
            // shape is painted.
            mShape.draw(canvas, mPaint);
        }

        canvas.restoreToCount(saveCount);
    }
}
