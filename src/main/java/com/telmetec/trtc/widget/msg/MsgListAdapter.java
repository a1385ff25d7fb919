/*
 * List adapter over a chat list that the caller owns and changes. The caller adds or removes
 * entries and then calls notifyDataSetChanged, which redraws the rows and jumps the ListView to
 * the last one.
 */
package com.telmetec.trtc.widget.msg;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telmetec.trtc.R;

import java.util.List;

/**
 * The live chat list: one row "name：content" per ChatEntity, the name coloured. The list scrolls
 * to the newest row whenever the data changes.
 */
public class MsgListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ListView mListView;
    private final List<ChatEntity> mList;
    private final int mNameColor;

    public MsgListAdapter(Context context, ListView listView, List<ChatEntity> list) {
        mContext = context;
        mListView = listView;
        // The caller's list is kept, not copied, so its changes show once notifyDataSetChanged
        // runs.
        mList = list;
        mNameColor = ContextCompat.getColor(context, R.color.chat_name);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChatEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, because recycled and new views are both cast
        // to one.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.trtc_item_msg, parent, false));
        ChatEntity entity = mList.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        String name = entity.getSenderName() == null ? "" : entity.getSenderName();
        text.append(name);
        // The span covers only the name, e.g. "Ann" colours characters 0 to 3; a null name gives
        // an empty span and the row starts with the colon.
        text.setSpan(new ForegroundColorSpan(mNameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append("：").append(entity.getContent() == null ? "" : entity.getContent());
        view.setText(text);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (!mList.isEmpty()) {
            // Selecting the last index scrolls new messages into view.
            mListView.setSelection(mList.size() - 1);
        }
    }
}
