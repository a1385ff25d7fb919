/*
 * Draws each GoodsEntry as a row with image, title, price and a sale button, and registers that
 * button for child clicks so the owning dialog can react to taps on it.
 */
package com.telmetec.trtc.widget.iconnumber;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetec.trtc.R;

import java.util.List;

public class GoodsInfoAdapter extends BaseQuickAdapter<GoodsEntry, BaseViewHolder> {

    private Context mContext;


    public GoodsInfoAdapter(Context context) {
        super(R.layout.item_layout_goods);
        mContext = context;
        // This registration is what routes taps on goods_btn to the item-child click listener that
        // GoodsDialog sets.
        addChildClickViewIds(R.id.goods_btn);
    }

    public void setListData(List<GoodsEntry> datas) {
        setNewData(datas);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsEntry entry) {
        AppCompatImageView imageView = holder.getView(R.id.goods_img);
        Glide.with(mContext).load(entry.getGoodImg()).asBitmap().transform(new GlideRoundTransform(mContext)).into(imageView);
        // The price becomes text by string concatenation of the double, so 10 shows as 10.0 and
        // 12.5 as 12.5.
        holder.setText(R.id.goods_title,entry.getTitle())
                .setText(R.id.goods_price,entry.getPrice()+"");

        // 商品的上下架状态
        if (entry.isShow()){
            // The label names the action a tap would take: a shown item offers 下架, and a hidden
            // one offers 上架.
            holder.setText(R.id.goods_btn,"下架");
        }else{
            holder.setText(R.id.goods_btn,"上架");
        }

    }
}
