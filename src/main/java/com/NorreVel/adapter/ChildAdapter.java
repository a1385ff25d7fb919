/*
 * Turns a list of FtypeBean records into rows that each show a Glide-loaded image, a name, a play
 * marker and a "more" button. Rows are recycled through a holder stored in the view tag. The
 * "more" button passes the row position to the ToMore callback given at construction. updateView
 * swaps in a new list and redraws the rows.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.utils.DataUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class ChildAdapter extends BaseAdapter {
    private List<DataUtils.ObjBean.FtypeBean> ftypeBeans;
    private Context context;
    private ToMore toMore;
    public ChildAdapter(List<DataUtils.ObjBean.FtypeBean> ftypeBeans, Context context, ToMore toMore){
        this.ftypeBeans=ftypeBeans;
        this.context=context;
        this.toMore=toMore;
    }
    @Override
    public int getCount() {
        return ftypeBeans.size();
    }
    @Override
    public Object getItem(int position) {
        return ftypeBeans.get(position);
    }
    /**
     * Keeps the passed list itself rather than a copy. notifyDataSetChanged makes the list view
     * call getCount and getView again against it.
     */
    public void updateView(List<DataUtils.ObjBean.FtypeBean> ftypeBeans){
        this.ftypeBeans=ftypeBeans;
        this.notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    ChildViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached in a holder on the tag. Later calls reuse that holder instead of
        // searching the layout again.
        if(convertView==null){
            convertView=View.inflate(context, R.layout.datalist,null);
            holder=new ChildViewHolder();
            holder.image=convertView.findViewById(R.id.datalist_iv);
            holder.text=convertView.findViewById(R.id.datalist_tv);
            holder.more=convertView.findViewById(R.id.datalist_fenxiang);
            holder.play=convertView.findViewById(R.id.data_play);
            convertView.setTag(holder);
        }
        else{
            holder=(ChildViewHolder) convertView.getTag();
        }
        DataUtils.ObjBean.FtypeBean ftypeBean=ftypeBeans.get(position);
        // getType() must be non-null here, because equals is called on it. Visibility is set in
        // both branches because a recycled row may still show the marker from the item it held
        // before, such as an mp4 row reused for a non-mp4 item.
        if(ftypeBean.getType().equals("mp4")){
            holder.play.setVisibility(View.VISIBLE);
        }
        else{
            holder.play.setVisibility(View.GONE);
        }
        Glide.with(context).load(ftypeBean.getImg()).into(holder.image);
        holder.text.setText(ftypeBean.getName());
        // A new listener is set on every bind so that the captured position matches the item the
        // row now shows, not the one it was first built for.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMore.tothemore(position);
            }
        });
        return convertView;
    }
    class ChildViewHolder{
        TextView text;
        ImageView image;
        ImageView play;
        ImageView more;
    }
    /**
     * Implemented by the host to react to a row's "more" button; it receives the adapter position
     * of that row.
     */
    public interface ToMore{
        void tothemore(int position);
    }
}
