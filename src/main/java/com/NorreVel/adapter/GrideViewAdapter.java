/*
 * Fills an image grid from the icons of Data2Bean ListBean entries, loading each with Glide into a
 * square ImageView. The square's side is worked out from the width that DisplayUtils.getWidth
 * returns, sized so three fit across. It is set only when a cell is first inflated. getCount
 * treats a null list as empty.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.NorreVel.R;
import com.NorreVel.utils.Data2Bean;
import com.NorreVel.utils.DisplayUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public   class GrideViewAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    Context context;
    private ArrayList<Data2Bean.ObjBean.ListBean> list;
    public GrideViewAdapter( ArrayList<Data2Bean.ObjBean.ListBean> list,Context context) {
        this.list=list;
        this.context=context;
        mLayoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid shows nothing instead of failing; getItem and
        // getView still assume a list exists.
        return list == null ? 0 : list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       GrideViewHolder holder;
        if (convertView == null) {
            holder = new GrideViewHolder ();
            // Inflating against the parent with attachToRoot false gives the item layout params
            // from the grid, which the sizing step below then edits.
            convertView = mLayoutInflater.inflate(R.layout.mygeideview_item, parent, false);
            holder.imageview=(ImageView)convertView.findViewById(R.id.album_image);
            convertView.setTag(holder);
            // The existing params object is changed in place before the cell's first layout.
            // Recycled cells keep the size they were given here.
            ViewGroup.LayoutParams params = holder.imageview.getLayoutParams();
            // Subtracts 20 from the width and divides by three with integer division. With a width
            // of 1080 each image is (1080 - 20) / 3 = 353 on each side, and the remainder of 1060
            // / 3 is dropped.
            int imageWidth = (DisplayUtils.getWidth(context) - 20) / 3;
            params.width = imageWidth;
            params.height = imageWidth;

        } else {
            holder =(GrideViewHolder) convertView.getTag();
        }
        String AlbumPicPath =list.get(position).getIcon();
        Glide.with(context).load(AlbumPicPath).into(holder.imageview);
        return convertView;
    }
    class GrideViewHolder{
        ImageView imageview;
    }
}
