package com.telmetec.trtc.widget.iconnumber;

/**
 * A row of the ranking lists (ShareInfoAdapter). state true means the member is linked by mic
 * (the row then offers to disconnect).
 */
public class BaseModel {

    private boolean state;

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
