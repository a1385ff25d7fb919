package com.NorreVel.model;

import android.content.Context;

import com.tencent.imsdk.TIMMessage;

/**
 * One row of the meeting-room chat list: an IM message and how the row shows it.
 */
public abstract class Message {
    /** Rows further apart than this (seconds) show their time. */
    private static final long TIME_GAP = 5 * 60;

    protected TIMMessage message;
    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * Decides whether the row shows its time: it does when there is no neighbouring message or the
     * neighbour is more than five minutes away.
     */
    public void setHasTime(TIMMessage neighbour) {
        hasTime = neighbour == null || Math.abs(message.timestamp() - neighbour.timestamp()) > TIME_GAP;
    }

    public boolean hasTime() {
        return hasTime;
    }

    /** A note under the row, e.g. why sending failed. */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /** The text the row shows. */
    public abstract String getSummary(Context context);
}
