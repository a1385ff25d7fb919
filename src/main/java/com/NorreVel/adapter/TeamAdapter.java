/*
 * Lists Teams by name in item_team rows. It uses one LayoutInflater created in the constructor and
 * a ViewHolder in each row's tag to avoid repeated view lookups.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.model.Teams;

import java.util.List;

public class TeamAdapter extends BaseAdapter{

	private Context mContext;
	
	private LayoutInflater mLayoutInflater;
	private List<Teams> mTeamsList;

	public TeamAdapter(List<Teams> teamsList, Context context) {
		super();
		mTeamsList = teamsList;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mTeamsList.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null root means the layout's own root layout params are not
			// applied, and the row is returned unattached for the list view to add.
			convertView = mLayoutInflater.inflate(R.layout.item_team, null);
			
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bind reads the team at index i and overwrites the name, so a recycled row does not
		// keep the text of its earlier team.
		Teams teams = mTeamsList.get(i);
		viewHolder.tv_name.setText(teams.getTname());
		return convertView;
	}

	class ViewHolder{
		TextView tv_name;
	}
	
}
