/*
 * Lists the people in a match, each row showing a Glide-loaded picture, a name and two buttons.
 * The speak button's label depends on the person's status. Its clicks go to the Speak callback
 * along with the clicked view and the row position. Clicks on the other button go to the GoOut
 * callback with the position. Both callbacks come in at construction, and rows are recycled
 * through a holder in the view tag.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.utils.Person;
import com.NorreVel.view.CricleImageView;
import com.NorreVel.view.GoOut;
import com.NorreVel.view.Speak;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MatchPeopleAdapter extends BaseAdapter {
    private GoOut out;
    private Speak speak;
    private ArrayList<Person> arrayList;
    private Context context;
    private int defaultSelection = -1;
    public MatchPeopleAdapter( ArrayList<Person> arrayList, Context context,GoOut out,Speak speak) {
        this.arrayList = arrayList;
        this.context=context;
        this.speak=speak;
        this.out=out;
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
        MatchViewHolder holder;
        if (convertView==null){
            convertView=View.inflate(context, R.layout.speakitem,null);
            holder=new MatchViewHolder();
            holder.image=convertView.findViewById(R.id.speakitem_image);
            holder.tvname=convertView.findViewById(R.id.speakitem_name);
            holder.gooutBtn=convertView.findViewById(R.id.speakitem_goout);
            holder.speakBtn=convertView.findViewById(R.id.speakitem_speak);
            convertView.setTag(holder);
        }
        else{
            holder=(MatchViewHolder) convertView.getTag();
        }
        Person person=arrayList.get(position);
        Glide.with(context).load(person.getPath()).into(holder.image);
        holder.tvname.setText(person.getName());
        // getStatus() must be non-null. Status "1" gets the first label and any other value gets
        // the second. Both branches set the text so a recycled row never keeps the label of the
        // person it showed before.
        if (person.getStatus().equals("1")){
            holder.speakBtn.setText("收麦");
        }
        else{
            holder.speakBtn.setText("发言");
        }
        // Both listeners are replaced on each bind so that the captured final position always
        // matches the person the row now shows.
        holder.gooutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                out.out(position);
            }
        });
        holder.speakBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the button itself lets the receiver act on the exact view that was
                // pressed, together with the row's position.
                speak.speak(v,position);
            }
        });
        return convertView;
    }
    class MatchViewHolder{
        CricleImageView image;
        TextView tvname;
        Button gooutBtn;
        Button speakBtn;
    }
}
