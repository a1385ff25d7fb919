/*
 * Binds a list of Person objects to grid cells. Each cell shows the person's picture, loaded by
 * Glide into a CricleImageView, and their name. updateView replaces the backing list and redraws.
 * Cells reuse a holder stored in the view tag.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.utils.Person;
import com.NorreVel.view.CricleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GrideAdapter extends BaseAdapter {
    ArrayList<Person> arrayList;
    Context context;
    public GrideAdapter(ArrayList<Person> arrayList, Context context) {
        this.arrayList = arrayList;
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
    /**
     * Takes the caller's list as it is. Passing the same list object again after editing it still
     * triggers a refresh through notifyDataSetChanged.
     */
    public void updateView(ArrayList<Person> arrayList){
        this.arrayList=arrayList;
        this.notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       GrideViewHolder holder;
        if(convertView==null){
            convertView=View.inflate(context, R.layout.talkgride,null);
            holder=new GrideViewHolder();
            // The casts assume the talkgride layout holds views of these types at these ids; a
            // mismatch throws ClassCastException the first time a cell is inflated.
            holder.image=(CricleImageView) convertView.findViewById(R.id.talkgride_image);
            holder.tvname=(TextView)convertView.findViewById(R.id.talkgride_name);
            convertView.setTag(holder);
        }
        else{
            holder=(GrideViewHolder) convertView.getTag();
        }
        Person person=arrayList.get(position);
        Glide.with(context).load(person.getPath()).into(holder.image);
        holder.tvname.setText(person.getName());
        return convertView;
    }
    class GrideViewHolder{
     CricleImageView image;
     TextView tvname;
    }
}
