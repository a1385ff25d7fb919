/*
 * Binds Person records to rows of the part layout: a round image that Glide loads from the
 * person's path, the name, the getNamefrist text, and three buttons whose visibility follows the
 * person's late, leave and goout values. Rows are recycled through a PartViewHolder kept in the
 * view tag. updateView swaps the list and triggers a redraw.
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
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PartAdapter extends BaseAdapter{
	
	ArrayList<Person> arrayList;
	Context context;

	public PartAdapter(ArrayList<Person> arrayList, Context context) {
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

	/**
	 * Replaces the list reference and notifies observers, so getCount and getView then read the
	 * new data.
	 */
	public void updateView(ArrayList<Person> arrayList){
		this.arrayList=arrayList;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PartViewHolder partViewHolder;
		// A new row is inflated and its six child views are looked up and cached; a recycled row
		// reuses the holder from its tag.
		if(convertView==null){
			convertView=View.inflate(context,R.layout.part, null);
			partViewHolder=new PartViewHolder();
			partViewHolder.image=(CricleImageView) convertView.findViewById(R.id.part_cricle);
			partViewHolder.name=(TextView) convertView.findViewById(R.id.part_name);
			partViewHolder.timelong=(TextView) convertView.findViewById(R.id.part_time);
			partViewHolder.btn1=(Button) convertView.findViewById(R.id.part_btn1);
			partViewHolder.btn2=(Button) convertView.findViewById(R.id.part_btn2);
			partViewHolder.btn3=(Button) convertView.findViewById(R.id.part_btn3);
			convertView.setTag(partViewHolder);
		}else{
			partViewHolder=(PartViewHolder) convertView.getTag();
		}
		
		 Person person=arrayList.get(position);
	
		 int late=person.getLate();
		 int leave=person.getLeave();
		 int goout=person.getGoout();
		 
		 Glide.with(context).load(person.getPath()).into(partViewHolder.image);
		 partViewHolder.name.setText(person.getName());
		 partViewHolder.timelong.setText(person.getNamefrist());
		 
		 // Each value shows its button only when it equals exactly 1; 0, 2 or any other value
		 // hides the button with GONE, which also frees its space. Both branches are needed
		 // because a recycled row may still carry the visibility set for another person.
		 if(late==1){
			 partViewHolder.btn1.setVisibility(View.VISIBLE);
		 }else{
			 partViewHolder.btn1.setVisibility(View.GONE);
		 }
		 
		 if(leave==1){
			 partViewHolder.btn2.setVisibility(View.VISIBLE);
		 }else{
			 partViewHolder.btn2.setVisibility(View.GONE);
		 }
		 
		 if(goout==1){
			 partViewHolder.btn3.setVisibility(View.VISIBLE);
		 }else{
			 partViewHolder.btn3.setVisibility(View.GONE);
		 }
		 
		return convertView;
	}
	
	class PartViewHolder{
		CricleImageView image;
		TextView name,timelong;
		Button btn1,btn2,btn3;
	}

}
