/*
 * Shows a ranked list of people or reward entries in rows built from the reward layout. Each row's
 * rank is its adapter position plus one. A Person row shows its count and icon, while a
 * RewardEntry row shows its amount and image URL. The mode given to the constructor decides
 * whether the lianmai button shows, and the item's state picks that button's icon. Taps on the
 * button reach the adapter's child-click listener because the constructor registers it.
 */
package com.telmetec.trtc.widget.iconnumber;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetec.trtc.R;
import com.telmetec.trtc.widget.image.CircleImageView;
import com.telmetec.trtc.widget.reward.RewardEntry;

import java.util.List;

public class ShareInfoAdapter extends BaseQuickAdapter<BaseModel, BaseViewHolder> {
    private Context mContext;
    private int mType ;
    public ShareInfoAdapter(Context context,int type) {
        super(R.layout.layout_reward);
        mContext =context;
        mType = type;
        // Registering this id is what makes taps on the lianmai button reach the child-click
        // listener instead of the row's item click.
        addChildClickViewIds(R.id.lianmai);
    }
    /**
     * Replaces the whole list, so every visible row is rebound and ranks are recalculated.
     */
    public void setListData(List<BaseModel> dates){
        setNewData(dates);
        notifyDataSetChanged();
    }
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, BaseModel item) {
        // Mode 0 hides the lianmai button. Any other value shows it.
        if (mType == 0){
            baseViewHolder.setVisible(R.id.lianmai,false);
        }else {
            baseViewHolder.setVisible(R.id.lianmai,true);
        }
        if (item instanceof Person) {
            Person person = (Person) item;
            baseViewHolder.setText(R.id.name,person.getName())
                    .setText(R.id.number,""+(baseViewHolder.getLayoutPosition()+1))
                    .setText(R.id.money,person.getNum()+"人");
            CircleImageView imageView = baseViewHolder.getView(R.id.img_view);
            Glide.with(mContext).load(person.getIcon()).asBitmap().into(imageView);
        }
        if (item instanceof RewardEntry) {
            RewardEntry entry = (RewardEntry) item;
            baseViewHolder.setText(R.id.name,entry.getName())
                    .setText(R.id.number,""+(baseViewHolder.getLayoutPosition()+1))
                    .setText(R.id.money,entry.getMoney()+"元");
            CircleImageView imageView = baseViewHolder.getView(R.id.img_view);
            Glide.with(mContext).load(entry.getImgUrl()).asBitmap().into(imageView);
        }
        // Runs for every item, whatever its type. A true state shows the disconnect icon and a
        // false state shows the connect icon.
        baseViewHolder.setImageResource(R.id.lianmai,item.getState()?R.mipmap.lianmai_disconnect:R.mipmap.lianmai_connect);
    }
}
