package com.telmetec.trtc.widget.iconnumber;

/**
 * A member of the invite ranking: name, avatar and how many people joined through them.
 */
public class Person extends BaseModel {

    private String name;
    private int num;
    private String icon;

    public Person(String name, int num, String icon) {
        this.name = name;
        this.num = num;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getIcon() {
        return icon;
    }
}
