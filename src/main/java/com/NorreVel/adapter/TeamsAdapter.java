/*
 * Shows Teams in layout_item_select_teams rows through the BaseQuickAdapter library, which handles
 * inflating and recycling; convert only sets the item_name text to each team's name.
 */
package com.NorreVel.adapter;

import com.NorreVel.R;
import com.NorreVel.model.Teams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class TeamsAdapter extends BaseQuickAdapter<Teams, BaseViewHolder> {

    public TeamsAdapter(List<Teams> teamsList) {
        super(R.layout.layout_item_select_teams, teamsList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Teams teams) {

        baseViewHolder.setText(R.id.item_name, teams.getTname());
    }
}
