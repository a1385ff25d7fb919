/*
 * Plain data holder of ten strings with a get/set pair each; setters store what they get without
 * checks, and unset fields read back as null. Which fields mean something depends on the role an
 * instance plays, and nothing in the class records that role, so readers must know which screen
 * filled it.
 */
package com.NorreVel.utils;

/**
 * One meeting row, meeting type, meeting audio item, or target/plan pair, as the screens fill it in.
 */
public class Metting {

    private String mettingId;
    private String mettingTheme;
    private String mettingState;
    private String mettingstyle;
    private String targetStyle;
    private String mettingRoom;
    /**
     * The image path is kept as the given text; nothing here loads or checks it.
     */
    private String mettingImagepath;
    /**
     * Time is held as a string; no parsing or format check happens here, so any ordering or
     * comparison is up to the caller.
     */
    private String mettingTime;
    private String mettTarget;
    private String mettPlan;

    public String getMettingId() {
        return mettingId;
    }

    public void setMettingId(String mettingId) {
        this.mettingId = mettingId;
    }

    public String getMettingTheme() {
        return mettingTheme;
    }

    public void setMettingTheme(String mettingTheme) {
        this.mettingTheme = mettingTheme;
    }

    public String getMettingState() {
        return mettingState;
    }

    public void setMettingState(String mettingState) {
        this.mettingState = mettingState;
    }

    public String getMettingstyle() {
        return mettingstyle;
    }

    public void setMettingstyle(String mettingstyle) {
        this.mettingstyle = mettingstyle;
    }

    public String getTargetStyle() {
        return targetStyle;
    }

    public void setTargetStyle(String targetStyle) {
        this.targetStyle = targetStyle;
    }

    public String getMettingRoom() {
        return mettingRoom;
    }

    public void setMettingRoom(String mettingRoom) {
        this.mettingRoom = mettingRoom;
    }

    public String getMettingImagepath() {
        return mettingImagepath;
    }

    public void setMettingImagepath(String mettingImagepath) {
        this.mettingImagepath = mettingImagepath;
    }

    public String getMettingTime() {
        return mettingTime;
    }

    public void setMettingTime(String mettingTime) {
        this.mettingTime = mettingTime;
    }

    public String getMettTarget() {
        return mettTarget;
    }

    public void setMettTarget(String mettTarget) {
        this.mettTarget = mettTarget;
    }

    public String getMettPlan() {
        return mettPlan;
    }

    public void setMettPlan(String mettPlan) {
        this.mettPlan = mettPlan;
    }
}
