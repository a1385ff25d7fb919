/*
 * Holds one mic-link request for a list row: a fixed nickname and avatar, plus a state that
 * callers update through setState as the request moves on.
 */
package com.telmetec.trtc.widget.iconnumber;

/**
 * A mic-link request: who asks, and its state (1 = connecting, anything else = waiting).
 */
public class LianMaiEntry {

    private String nickname;
    private String headImage;
    private int state;

    public LianMaiEntry(String nickname, String headImage, int state) {
        this.nickname = nickname;
        this.headImage = headImage;
        this.state = state;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
