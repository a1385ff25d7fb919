/*
 * Plain data holder with one get/set pair per field and no logic. Because one type carries both
 * member and contact data, each use sets only its own fields, and the rest stay null, false or 0.
 */
package com.NorreVel.utils;

/**
 * A person in a list: a meeting member (id, avatar path, speaking status, attendance counts) or a phone
 * contact (name, phone, index letter and whether it is selected).
 */
public class Person {

    private int id;
    private String name;
    private String phone;
    private String path;
    private String status;
    /**
     * PinyinComparator sorts on this value and puts "#" last; any other value is compared as a
     * plain string, and a null on either side makes that comparison throw.
     */
    private String namefrist;
    private boolean issleter;
    /**
     * The three counts start at 0 and are plain ints; nothing here keeps them non-negative.
     */
    private int late;
    private int leave;
    private int goout;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNamefrist() {
        return namefrist;
    }

    public void setNamefrist(String namefrist) {
        this.namefrist = namefrist;
    }

    public boolean isIssleter() {
        return issleter;
    }

    public void setIssleter(boolean issleter) {
        this.issleter = issleter;
    }

    public int getLate() {
        return late;
    }

    public void setLate(int late) {
        this.late = late;
    }

    public int getLeave() {
        return leave;
    }

    public void setLeave(int leave) {
        this.leave = leave;
    }

    public int getGoout() {
        return goout;
    }

    public void setGoout(int goout) {
        this.goout = goout;
    }
}
