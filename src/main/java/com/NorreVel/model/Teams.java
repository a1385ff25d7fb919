package com.NorreVel.model;

/**
 * A team the user belongs to: a teaminfo row of DBHelper, also stored as JSON by SPUtil.setTeams.
 */
public class Teams {
    private long uid;
    private int tid;
    private String tname;
    private String workurl;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public void setWorkurl(String workurl) {
        this.workurl = workurl;
    }
}
