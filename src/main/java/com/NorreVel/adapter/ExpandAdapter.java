/*
 * Backs a two-level expandable list. Each group is an FtypeBean shown with its name and a
 * Glide-loaded icon, and each child is one entry of that group's Blist shown by name. Two indices
 * drive highlighting: defItem picks the group drawn in the selected colour and item picks the
 * child index drawn in it. setDefSelect and setSelect change these and redraw. Both start at 0, so
 * the first group and the first child of each group are highlighted until set.
 */
package com.NorreVel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.utils.DataUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class ExpandAdapter extends BaseExpandableListAdapter {
    private List<DataUtils.ObjBean.FtypeBean> groupList;
    /**
     * Child index drawn in the selected colour. It is compared against childPosition only, with no
     * group attached.
     */
    private int item;
    /**
     * Group index drawn in the selected colour.
     */
    private int defItem;
    Context context;
    public ExpandAdapter(List<DataUtils.ObjBean.FtypeBean> groupList, Context context) {
        this.groupList = groupList;
        this.context=context;
    }

    public void setDefSelect(int position){
       this.defItem=position;
        notifyDataSetChanged();
    }

    public void setSelect(int position){
        this.item=position;
        notifyDataSetChanged();
    }
    @Override
    public int getGroupCount() {//被选项个数
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {//被选项孩子个数
        // The group's Blist must be non-null; its size is the number of rows shown under the group
        // when it is expanded.
        return groupList.get(groupPosition).getBlist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getBlist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from the beans' own getId values. Because hasStableIds returns false, the list
        // view does not rely on them to keep state across data changes.
        return groupList.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getBlist().get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if(convertView==null){
           convertView=View.inflate(context, R.layout.fulayout,null);
           holder=new GroupViewHolder();
           holder.textView=(TextView)convertView.findViewById(R.id.fulayout_text);
           holder.groupImg=convertView.findViewById(R.id.fulayout_image);
           convertView.setTag(holder);
        }
        else{
            holder=(GroupViewHolder)convertView.getTag();
        }
        // The colour is chosen on every bind because a recycled group view keeps whatever colour
        // it was last given.
        if(defItem==groupPosition) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.seleter_color));
        }
        else{
            holder.textView.setTextColor(context.getResources().getColor(R.color.black_need));
        }
        holder.textView.setText(groupList.get(groupPosition).getName());
        Glide.with(context).load(groupList.get(groupPosition).getIcon()).into(holder.groupImg);
        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {//孩子被选
        // Returning true lets child rows receive click events.
        return true;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView==null){
            convertView=View.inflate(context,R.layout.zilayout,null);
            holder=new ChildViewHolder();
            holder.tv=convertView.findViewById(R.id.zilayout_text);
            convertView.setTag(holder);
        }
        else{
            holder= (ChildViewHolder)convertView.getTag();
        }
        // Only the child index is checked, so with item set to 1 the second child of every
        // expanded group uses the selected colour.
        if(item==childPosition){
            holder.tv.setTextColor(context.getResources().getColor(R.color.seleter_color));
        }else{
            holder.tv.setTextColor(context.getResources().getColor(R.color.black_need));
        }
        DataUtils.ObjBean.FtypeBean.BlistBean listBean=groupList.get(groupPosition).getBlist().get(childPosition);
        holder.tv.setText(listBean.getName());
        return convertView;
    }
    class ChildViewHolder{
        TextView tv;
    }
    class GroupViewHolder{
        TextView textView;
        ImageView groupImg;
    }
}
