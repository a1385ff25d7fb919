/*
 * Shows one row per LianMaiEntry with nickname, head image and a connect button whose label
 * follows the entry's state; taps on that button are delivered as child clicks.
 */
package com.telmetec.trtc.widget.iconnumber;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telmetec.trtc.R;

import java.util.List;

public class LianMaiAdapter extends BaseQuickAdapter<LianMaiEntry, BaseViewHolder> {
    private Context mContext;

    public LianMaiAdapter(Context context) {
        super(R.layout.trtc_recycler_view_item_lianmai);
        mContext = context;
        addChildClickViewIds(R.id.lianmai_agree);
    }

    public void setListData(List<LianMaiEntry> datas) {
        // The incoming items are copied into the adapter's own list after clearing it, so datas
        // must be a different list; otherwise clear would empty it before addAll.
        List<LianMaiEntry> data = getData();
        data.clear();
        data.addAll(datas);
        setNewData(data);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, LianMaiEntry entry) {
        holder.setText(R.id.lianmai_name, entry.getNickname());
        ImageView imageView = holder.getView(R.id.lianmai_image);
        Glide.with(mContext).load(entry.getHeadImage()).into(imageView);
        // Only state 1 shows the in-progress label; any other value shows the connect label.
        if (entry.getState() == 1) {
            //连接中
            holder.setText(R.id.lianmai_agree, "连接中");
        } else {
            holder.setText(R.id.lianmai_agree, "连接");

        }

    }
}
