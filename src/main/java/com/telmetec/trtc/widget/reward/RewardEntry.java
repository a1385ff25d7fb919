package com.telmetec.trtc.widget.reward;

import com.telmetec.trtc.widget.iconnumber.BaseModel;

/**
 * One viewer of the top-reward list: nickname, avatar and the total amount rewarded (yuan).
 */
public class RewardEntry extends BaseModel {

    private String imgUrl;
    private String name;
    private Double money;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }
}
