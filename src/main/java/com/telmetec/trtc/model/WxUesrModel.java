package com.telmetec.trtc.model;

/**
 * A member of a TRTC room as the guest list shows it: user id, nickname, avatar, and online
 * (1 in the room, 0 left).
 */
public class WxUesrModel {

    private final String userId;
    private String nickName;
    private String headIcon;
    private int online;

    public WxUesrModel(String userId, String nickName, String headIcon, int online) {
        this.userId = userId;
        this.nickName = nickName;
        this.headIcon = headIcon;
        this.online = online;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
