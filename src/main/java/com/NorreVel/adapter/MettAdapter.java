/*
 * Shows a list of Metting objects as single-line text rows, each displaying the meeting's style
 * value. Rows reuse a holder stored in the view tag. The list passed at construction is read on
 * every call, since no method here replaces it.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.utils.Metting;

import java.util.ArrayList;

public  class MettAdapter extends BaseAdapter {

    ArrayList<Metting> arrayList;
    Context context;
    public MettAdapter(ArrayList<Metting> arrayList, Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MettingViewHolder holder;
        // A fresh row is inflated and its text view cached in the holder; a recycled row brings
        // the holder back from its tag.
        if (convertView==null){
            holder=new MettingViewHolder();
            convertView=View.inflate(context, R.layout.listitem,null);
            holder.txView=(TextView)convertView.findViewById(R.id.listitem_text);
            convertView.setTag(holder);
        }
        else{
            holder=(MettingViewHolder) convertView.getTag();
        }
        // The text is set on every call because a recycled row still shows the text of the
        // position it held before.
        Metting metting= arrayList.get(position);
        holder.txView.setText(metting.getMettingstyle());
        return convertView;
    }
    class MettingViewHolder{
        TextView txView;
    }
}
