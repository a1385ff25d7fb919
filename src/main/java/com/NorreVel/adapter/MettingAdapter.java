/*
 * Lists Metting entries, each with an icon chosen by its target style and the meeting theme as
 * text. getItemViewType sorts each entry into one of four types from its state and target style.
 * getViewTypeCount reports four, so the list keeps a separate recycle pool for each type.
 * updateView swaps in a new list and refreshes.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.utils.Metting;

import java.util.ArrayList;

public  class MettingAdapter extends BaseAdapter {
    private ArrayList<Metting> arrayList;
    private Context context;
    public MettingAdapter(ArrayList<Metting> arrayList, Context context) {
        this.arrayList=arrayList;
        this.context=context;
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }
    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        Metting metting=arrayList.get(position);
        if( metting.getMettingState().equals("3")){
            if(metting.getTargetStyle().equals("1")){
                return 0;
            }
            else{
                return 1;
            }
        }
        else{
            if(metting.getTargetStyle().equals("1")){
                return 2;
            }
            else{
                return 3;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must stay at least one more than the largest value getItemViewType returns, which is 3.
        return 4;
    }
    public void updateView(ArrayList<Metting> arrayList){
         this.arrayList=arrayList;
         this.notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         MettingViewHolder holder;
        if(convertView==null){
            // Every type inflates the same layout, so a view from any pool has the same holder
            // shape; only the icon and text set below differ.
            convertView=View.inflate(context, R.layout.listviewitem,null);
            holder=new MettingViewHolder();
            holder.image=convertView.findViewById(R.id.listviewitem_image);
            holder.txtView=convertView.findViewById(R.id.listviewitem_tv);
            convertView.setTag(holder);
        }
        else {
            holder=(MettingViewHolder) convertView.getTag();
        }
        Metting metting=arrayList.get(position);
        // This repeats the target-style test from getItemViewType, so types 0 and 2 show one
        // drawable and types 1 and 3 show the other.
        if(metting.getTargetStyle().equals("1")){
            holder.image.setImageResource(R.drawable.lanuchxiao);
        }
        else{
            holder.image.setImageResource(R.drawable.yaoqing);
        }
        holder.txtView.setText(metting.getMettingTheme());
        return convertView;
    }
    class MettingViewHolder{
        ImageView image;
        TextView txtView;
    }

}
