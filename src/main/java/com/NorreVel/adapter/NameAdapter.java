/*
 * Feeds a list view with Friends rows, each showing a number, a name, a time and an image that
 * Glide loads from the item's path. Two icons in each row report the row index when tapped: the
 * phone icon goes to the Spview and the image goes to the OnClick callback. Rows are recycled
 * through a NameViewHolder kept in the view tag, and updateView swaps in a new list and triggers a
 * redraw.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.common.OnClick;
import com.NorreVel.utils.Friends;
import com.NorreVel.view.Spview;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class NameAdapter extends BaseAdapter{

	private ArrayList<Friends> arrayList;
	private Context context;
	private Spview spview;
	private OnClick onClick;
	
	public NameAdapter(ArrayList<Friends> arrayList, Context context,Spview spview,OnClick onClick) {
		this.arrayList = arrayList;
		this.context = context;
		this.spview = spview;
		this.onClick = onClick;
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
	 * Keeps the passed list itself rather than copying it, then notifies observers so that
	 * getCount and getView read the new list on the next layout pass.
	 */
	public void updateView(ArrayList<Friends> arrayList){
		this.arrayList=arrayList;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NameViewHolder nameViewHolder;
		 // A null convertView means no recycled row is available, so the layout is inflated and
		 // its child views are found once and cached in a holder stored as the tag; otherwise the
		 // cached holder is read back from the tag.
		 if(convertView==null){
			 convertView=View.inflate(context, R.layout.namelist, null);
			 nameViewHolder=new NameViewHolder();
			 nameViewHolder.numberTv=(TextView) convertView.findViewById(R.id.namelist_fenshu);
			 nameViewHolder.nameTv=(TextView) convertView.findViewById(R.id.namelist_name);
			 nameViewHolder.timeTv=(TextView) convertView.findViewById(R.id.namelist_time);
			 nameViewHolder.image=(ImageView) convertView.findViewById(R.id.namelist_goutong);
			 nameViewHolder.phone=(ImageView) convertView.findViewById(R.id.namelist_phone);
			 convertView.setTag(nameViewHolder);
		 }else{
			 nameViewHolder=(NameViewHolder) convertView.getTag();
		 }
		  Friends friends=arrayList.get(position);
		  
		  nameViewHolder.numberTv.setText(String.valueOf(friends.getNumber()));
		  nameViewHolder.nameTv.setText(friends.getName());
		  nameViewHolder.timeTv.setText(friends.getTime());
		  Glide.with(context).load(friends.getPath()).into(nameViewHolder.image);
		  
		  // Listeners are set again on every bind because a recycled row may still hold a listener
		  // for an earlier position. Each one captures the final position of this call.
		  nameViewHolder.phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 spview.click(position);
			}
		});
		  nameViewHolder.image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 onClick.check(position);
				}
			});
		return convertView;
	}
	class NameViewHolder{
		TextView numberTv,nameTv,timeTv;
		ImageView image,phone;
	}

}
