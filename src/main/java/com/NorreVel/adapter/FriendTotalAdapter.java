/*
 * Shows Data2Bean ListBean entries as rows that display each entry's profiles text and a
 * Glide-loaded icon. updateView swaps in a new list and redraws. Rows are reused through a holder
 * stored in the view tag.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.utils.Data2Bean;
import com.bumptech.glide.Glide;

import java.util.List;

public   class FriendTotalAdapter extends BaseAdapter {
   private Context context;
   private List<Data2Bean.ObjBean.ListBean> listBeanList;
   public LayoutInflater inflater;
    public FriendTotalAdapter(Context context, List<Data2Bean.ObjBean.ListBean> listBeanList){
        this.context=context;
        this.listBeanList=listBeanList;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return listBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeanList.get(position);
    }
    /**
     * The list must be non-null, since getCount calls size on it without a check. The reference is
     * kept as given, not copied.
     */
    public void updateView(List<Data2Bean.ObjBean.ListBean> listBeanList){
        this.listBeanList=listBeanList;
        notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its views are looked up only for a fresh row; a recycled row
        // brings its holder back through the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.friend3,null);
            holder.tvRight=convertView.findViewById(R.id.friend3_tv);
            holder.imageView=convertView.findViewById(R.id.friend3_iv);
            convertView.setTag(holder);
        }
        else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Text and image are rebound on every call because the holder may still hold content from
        // another position.
        Data2Bean.ObjBean.ListBean listBean=listBeanList.get(position);
        holder.tvRight.setText(listBean.getProfiles());
        Glide.with(context).load(listBean.getIcon()).into(holder.imageView);
        return convertView;
    }
    class ViewHolder{
        TextView tvRight;
        ImageView imageView;
    }
}
