// Stand-in for the Tencent IM demo layer (com.tencent.qcloud), written for this app from its
// callers. Not the real SDK.
package com.tencent.qcloud.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorreVel.R;
import com.NorreVel.model.ImageMessage;
import com.NorreVel.model.Message;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Rows of a chat list: time (when the row has one), sender, text, the picture of an image
 * message, and the row's note.
 */
public class ChatAdapter extends ArrayAdapter<Message> {
    private final int resourceId;
    /** Files of received pictures being fetched (or fetched). */
    private final Set<String> fetching = new HashSet<>();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Message message = getItem(position);
        TIMMessage timMessage = message.getMessage();
        holder.time.setVisibility(message.hasTime() ? View.VISIBLE : View.GONE);
        holder.time.setText(timeFormat.format(new Date(timMessage.timestamp() * 1000)));
        holder.sender.setText(message.isSelf() ? getContext().getString(R.string.chat_self)
                : timMessage.getSenderProfile().getNickName());
        holder.text.setText(message.getSummary(getContext()));
        holder.image.setVisibility(View.GONE);
        if (message instanceof ImageMessage) {
            showImage((ImageMessage) message, holder.image);
        }
        holder.desc.setVisibility(TextUtils.isEmpty(message.getDesc()) ? View.GONE : View.VISIBLE);
        holder.desc.setText(message.getDesc());
        return view;
    }

    /** Shows the picture once its file is here; a received one is fetched first. */
    private void showImage(ImageMessage message, ImageView view) {
        final String file = message.getImageFile();
        if (file == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        if (options.outHeight > 0) {
            int maxHeight = 2 * view.getLayoutParams().height;
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (maxHeight > 0 && options.outHeight / options.inSampleSize > maxHeight) {
                options.inSampleSize *= 2;
            }
            view.setImageBitmap(BitmapFactory.decodeFile(file, options));
            view.setVisibility(View.VISIBLE);
        } else if (!message.isSelf() && fetching.add(file)) {
            message.fetchImage(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    fetching.remove(file);
                    Log.w("ChatAdapter", "cannot fetch picture: " + code + " " + desc);
                }

                @Override
                public void onSuccess() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    private static class ViewHolder {
        final TextView time, sender, text, desc;
        final ImageView image;

        ViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.item_message_time);
            sender = (TextView) view.findViewById(R.id.item_message_sender);
            text = (TextView) view.findViewById(R.id.item_message_text);
            image = (ImageView) view.findViewById(R.id.item_message_image);
            desc = (TextView) view.findViewById(R.id.item_message_desc);
        }
    }
}
