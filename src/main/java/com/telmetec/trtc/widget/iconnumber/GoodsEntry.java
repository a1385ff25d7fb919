/*
 * Holds one item of the goods list: image address, title, price, sale flag and goods id.
 * GoodsInfoAdapter reads these fields to draw a row. GoodsDialog reads the id and the flag to
 * build the on/off sale request, then writes the flag back through setShow after success.
 */
package com.telmetec.trtc.widget.iconnumber;

public class GoodsEntry {

    /**
     * 商品图片
     */
    private String goodImg;
    /**
     * 商品标题
     */
    private String title;

    /**
     * 商品价格
     */
    private double price;

    /**
     * 上下架标志
     */
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public long getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    private long goods_id;

    /**
     * The last argument is stored as goods_id, the value sent to the server in the sale request.
     */
    public GoodsEntry(String goodImg, String title, double price,boolean isShow, long id) {
        this.goodImg = goodImg;
        this.title = title;
        this.price = price;
        this.isShow=isShow;
        this.goods_id = id;
    }

    public String getGoodImg() {
        return goodImg;
    }

    public void setGoodImg(String goodImg) {
        this.goodImg = goodImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
