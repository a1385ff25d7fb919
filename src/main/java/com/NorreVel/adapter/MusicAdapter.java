/*
 * Shows Metting entries as rows that carry the meeting theme and a play area. Clicks on the play
 * area pass the row position to the MusicView given at construction. Rows are recycled through a
 * holder kept in the view tag, and the constructor's list is read directly on every call.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.utils.Metting;
import com.NorreVel.view.MusicView;

import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {
    ArrayList<Metting> arrayList;
    Context context;
    MusicView musicView;
    private int defaultSelection=-1;
    public MusicAdapter(ArrayList<Metting> arrayList, Context context,MusicView musicView) {
        this.arrayList=arrayList;
        this.context=context;
        this.musicView=musicView;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MusicViewHolder holder;
        if(convertView==null){
            // Inflation and view lookup happen only for a fresh row; a recycled row returns its
            // holder through the tag.
            convertView=View.inflate(context, R.layout.matter,null);
            holder=new MusicViewHolder();
            holder.tv=(TextView)convertView.findViewById(R.id.matter_text);
            holder.layout=(LinearLayout)convertView.findViewById(R.id.matter_player);
            holder.playlayout=(LinearLayout)convertView.findViewById(R.id.matter_playlayout);
            convertView.setTag(holder);
        }
        else{
            holder=(MusicViewHolder)convertView.getTag();
        }
        Metting metting=arrayList.get(position);
        holder.tv.setText(metting.getMettingTheme());
        // The listener sits on the inner play layout rather than the whole row. It is rebuilt on
        // each bind so the captured position matches the entry the row now shows.
        holder.playlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is an index into this adapter's arrayList as it stands at the time
                // of the click.
                musicView.play(position);
            }
        });
        return convertView;
    }
    class MusicViewHolder{
        TextView tv;
        LinearLayout layout;
        LinearLayout playlayout;
    }
}
