/*
 * Shows a list of Metting items, each row in the plot layout holding the item's target and plan
 * text. Row views are recycled through a StartViewHolder stored in each view's tag, so the two
 * text views are looked up only once per row.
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

public class StartMettAdapter extends BaseAdapter{

	private ArrayList<Metting> arrayList;
	private Context context;
	
	public StartMettAdapter(ArrayList<Metting> arrayList, Context context) {
		super();
		this.arrayList = arrayList;
		this.context = context;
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
		StartViewHolder startViewHolder;
		// Only a fresh row is inflated and searched for its two text views; recycled rows reuse
		// the cached holder.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.plot, null);
			startViewHolder=new StartViewHolder();
			
			startViewHolder.targettv=(TextView) convertView.findViewById(R.id.plot_targettv);
			startViewHolder.plantv=(TextView) convertView.findViewById(R.id.plot_plantv);
			
			convertView.setTag(startViewHolder);
		}else{
			startViewHolder=(StartViewHolder) convertView.getTag();
		}
		
		// The position is used directly as the list index, so it must lie in 0 to size minus 1, as
		// reported by getCount.
		Metting metting=arrayList.get(position);
		startViewHolder.targettv.setText(metting.getMettTarget());
		startViewHolder.plantv.setText(metting.getMettPlan());
		
		return convertView;
	}

	
	class StartViewHolder{
		TextView targettv,plantv;
	}
}
