/*
 * Plain data holder with a private field and a get/set pair for each of its seven values; no
 * setter checks or converts anything, so a null string or any int is stored and returned exactly
 * as given.
 */
package com.NorreVel.utils;

/**
 * One customer in the name list: id, score, name, time, icon URL, phone and change count.
 */
public class Friends {

    /**
     * Until a setter runs, the strings read back as null and number and style as 0.
     */
    private String id;
    private int number;
    private String name;
    private String time;
    private String path;
    private String phone;
    private int style;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
