package com.telmetec.trtc.danmaku;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.telmetec.trtc.R;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Feeds the live screen's bullet comments ("name：text", the name in the colour danmu_name) into a danmaku view.
 */
public class DanmuMgr {

    private final int mNameColor;
    private IDanmakuView mDanmakuView;

    public DanmuMgr(Context context) {
        mNameColor = ContextCompat.getColor(context, R.color.danmu_name);
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
        if (mDanmakuView != null) {
            mDanmakuView.start();
        }
    }

    public void resume() {
        if (mDanmakuView != null && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    public void destroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    /**
     * Adds one comment. headUrl is the sender's avatar; the view shows text only, so it is not
     * drawn.
     */
    public void addDanmu(String headUrl, String name, String text) {
        if (mDanmakuView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (name != null && !name.isEmpty()) {
            builder.append(name);
            builder.setSpan(new ForegroundColorSpan(mNameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("：");
        }
        builder.append(text == null ? "" : text);
        mDanmakuView.addDanmaku(builder);
    }
}
