/*
 * Lists DataBean BlistBean entries, each row showing its tname and a Glide-loaded icon. The row at
 * defItem is drawn in red and the rest in black. setDefSelect moves that marker and redraws.
 * defItem starts at 0, so the first row is red until it is called. Row views are reused through a
 * holder kept in the view tag.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.utils.DataBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class FriendTitleAdapter extends BaseAdapter {
   private int defItem;
   private Context context;
   List<DataBean.ObjBean.FtypeBean.BlistBean> blistBeens;
    public FriendTitleAdapter(Context context,  List<DataBean.ObjBean.FtypeBean.BlistBean> blistBeens) {
        this.context=context;
        this.blistBeens=blistBeens;
    }
    /**
     * An index outside the list leaves every row black, since no position will then match defItem.
     */
    public   void setDefSelect(int position){
      this.defItem=position;
      notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return blistBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return blistBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.friend2,null);
            holder.tvLeft=convertView.findViewById(R.id.friend2_text);
            holder.image=convertView.findViewById(R.id.friend2_image);
            convertView.setTag(holder);
        }
        else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Both colours are set explicitly because a recycled row may have been red while it showed
        // another position.
        if( defItem==position){
            holder.tvLeft.setTextColor(Color.RED);

        }
        else{
            holder.tvLeft.setTextColor(Color.BLACK);
        }
        DataBean.ObjBean.FtypeBean.BlistBean blistBean=blistBeens.get(position);
        holder.tvLeft.setText(blistBean.getTname());
        Glide.with(context).load(blistBean.getIcon()).into(holder.image);
        return convertView;
    }
    class ViewHolder{
        TextView tvLeft;
        ImageView image;
    }
}
