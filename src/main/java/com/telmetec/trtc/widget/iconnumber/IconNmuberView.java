/*
 * Custom view that draws an icon bitmap stretched over the view. Unless the count is the text 0,
 * it also draws a red circular badge with that text near the top-right corner. setIcon and
 * setNumber store their values and request a redraw. onMeasure records the spec sizes that onDraw
 * uses to scale the bitmap.
 */
package com.telmetec.trtc.widget.iconnumber;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class IconNmuberView extends View {


    /**
     * Text shown in the badge; only the exact string 0 hides the badge, so 00 or an empty string
     * still draws it.
     */
    String number = "0";
    Bitmap bitmap;

    /**
     * Sizes taken from the measure specs, used only to scale the bitmap.
     */
    private int width;
    private int height;

    public IconNmuberView(Context context) {
        this(context, null);
    }

    public IconNmuberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconNmuberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int center = getWidth() / 2;
        // The badge radius is a quarter of half the width: width 200 gives center 100 and radius
        // 25.
        int innerCircle = center / 4;

        Paint paint = new Paint();

        //设置背景图片
        if (bitmap != null) {

            int wid = bitmap.getWidth();
            int hig = bitmap.getHeight();

            //图片比例是根据控件的尺寸决定的，控件的px值可以通过重写onMeasure获得，px比px即可
            float scaleWidth = ((float) width) / wid;
            float scaleHeight = ((float) height) / hig;

            Matrix matrix = new Matrix();
            matrix.setScale(scaleWidth, scaleHeight);
            // A scaled copy is created on every draw; the stored bitmap itself is not modified.
            Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            canvas.drawBitmap(newbmp, 0, 0, paint);
        }


        //绘制red circle
        if (number.equals("0")) {
            return;
        }
        paint.setColor(Color.RED);
        // The badge sits on the 45 degree point of a circle of radius center: width 200 gives
        // sqrt(10000 / 2) ≈ 70.7, so the badge center is at about (170.7, 29.3).
        canvas.drawCircle((float) (center + Math.sqrt(center * center / 2)),
                (float) (center - Math.sqrt(center * center / 2)), innerCircle, paint);
        paint.setColor(Color.WHITE);
        // The text size is center / 3.5, about 28.6 for width 200.
        paint.setTextSize((float) (center / 3.5));     //设置文字大小
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);   //设置抗锯齿
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));  //设置为粗体
        paint.setTextAlign(Paint.Align.CENTER); //文字水平居中
        // center / 9 is integer division (11 for width 200) and moves the baseline down so the
        // centered text sits near the middle of the circle.
        canvas.drawText(number, (float) (center + Math.sqrt(center * center / 2)),
                (float) (center - Math.sqrt(center * center / 2)) + (center / 9), paint);

    }

    public void setIcon(Bitmap icon) {
        bitmap = icon;
        invalidate();
    }

    public void setNumber(String number) {
        this.number = number;
        invalidate();
    }
}
