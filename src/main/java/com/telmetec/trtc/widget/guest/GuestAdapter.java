/*
 * Binds each WxUesrModel to a guest row: the nick name goes to the text view, and Glide loads the
 * head icon into a CircleImageView. A custom BitmapImageViewTarget takes the decoded bitmap. For a
 * guest whose online value is 0, it shows a grayscale copy made by toGrayScale. The two private
 * color-filter helpers tint an ImageView in place instead of copying its bitmap.
 */
package com.telmetec.trtc.widget.guest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetec.trtc.R;
import com.telmetec.trtc.model.WxUesrModel;
import com.telmetec.trtc.widget.image.CircleImageView;

import java.util.List;

public class GuestAdapter extends BaseQuickAdapter<WxUesrModel, BaseViewHolder> {

    private Context mContext;

    public GuestAdapter(List<WxUesrModel> data, Context context) {
        super(R.layout.item_guest_layout, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WxUesrModel item) {
        helper.setText(R.id.name, item.getNickName());
        // The cast requires the icon view in item_guest_layout to be a CircleImageView; any other
        // view type throws ClassCastException here.
        final CircleImageView view = (CircleImageView) helper.getView(R.id.icon);
        // The view's own target: a recycled row cancels its previous load and shows the placeholder
        // and error image. The online check picks the plain or the grayscale bitmap for the view.
        Glide.with(mContext).load(item.getHeadIcon()).asBitmap().placeholder(R.drawable.face).error(R.drawable.face).into(new BitmapImageViewTarget(view) {
            @Override
            protected void setResource(Bitmap resource) {
                // Only an online value of exactly 0 selects grayscale; 1 or any other number shows
                // the bitmap as Glide decoded it.
                if (item.getOnline() == 0) {
                    Bitmap bitmap = toGrayScale(resource);
                    view.setImageBitmap(bitmap);
                } else {
                    view.setImageBitmap(resource);
                }
            }
        });


    }

    /**
     * 图像灰度化
     * */
    public Bitmap toGrayScale(Bitmap bmpOriginal) {
        int height = bmpOriginal.getHeight();
        // The copy has the source's width and height but uses RGB_565, so it keeps no alpha
        // channel.
        Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 makes the filter map each pixel to its luminance, giving gray at the
        // original brightness.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        // Drawing at 0,0 with the filtered paint fills the whole copy and leaves the source bitmap
        // unchanged.
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }


    /**
     * Applies the same zero-saturation matrix as a view color filter instead of producing a new
     * bitmap; the filter stays on the view until it is replaced.
     */
    private void setImageGrayColor(ImageView view) {
        //创建一个颜色矩阵对象
        ColorMatrix colorMatrix = new ColorMatrix();
        //设置饱和度
        colorMatrix.setSaturation(0);
        //使用颜色过滤器SetColorFilter 并接受了Color Matrix对象。调用SetColorFilter方法给ImageView加工色料
        view.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Saturation 1 gives the identity matrix, so this filter replaces a gray filter with one that
     * leaves colors as they are.
     */
    private void setImageNormalColor(ImageView view) {
        //创建一个颜色矩阵对象
        ColorMatrix colorMatrix = new ColorMatrix();
        //设置饱和度
        colorMatrix.setSaturation(1);
        //使用颜色过滤器SetColorFilter 并接受了Color Matrix对象。调用SetColorFilter方法给ImageView加工色料
        view.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }
}
