/*
 * Holds the fields of one post and nothing else: the two outer classes carry no fields and only
 * give ListBean its nested name, Data2Bean.ObjBean.ListBean. Every field has a plain getter and
 * setter with no checks, so any value, null included, is stored and returned as given.
 */
package com.NorreVel.utils;

import java.io.Serializable;

/**
 * Friends-circle posts: each row of a post list is a ListBean, which the screens also hand to each
 * other as a Serializable extra.
 */
public class Data2Bean {

    /**
     * Declares no fields or methods; it exists only as a level of nesting, so code that builds or
     * reads posts goes straight to ListBean.
     */
    public static class ObjBean {

        /**
         * Static nested, so a ListBean needs no enclosing Data2Bean or ObjBean object and is
         * serialized on its own. Serializable works because every field is a String, an int or a
         * boolean; a field of a type that is not Serializable would make writing the extra fail
         * with NotSerializableException.
         */
        public static class ListBean implements Serializable {

            /**
             * Unset, it stays 0; unset Strings stay null and ismp4 stays false.
             */
            private int id;
            private String icon;
            private String profiles;
            private String pname;
            private String ename;
            private String uimgicon;
            /**
             * Kept apart from img1 to img9: nothing here fills one from the other, so code that
             * writes img_all and reads an imgN field, or the reverse, sees different values.
             */
            private String img_all;
            private String img1;
            private String img2;
            private String img3;
            private String img4;
            private String img5;
            private String img6;
            private String img7;
            private String img8;
            private String img9;
            /**
             * The two mp4 strings and ismp4 are independent fields; setting mp4url does not change
             * ismp4, so the caller sets each one.
             */
            private String mp4icon;
            private String mp4url;
            private boolean ismp4;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getProfiles() {
                return profiles;
            }

            public void setProfiles(String profiles) {
                this.profiles = profiles;
            }

            public String getPname() {
                return pname;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public String getEname() {
                return ename;
            }

            public void setEname(String ename) {
                this.ename = ename;
            }

            public String getUimgicon() {
                return uimgicon;
            }

            public void setUimgicon(String uimgicon) {
                this.uimgicon = uimgicon;
            }

            public String getImg_all() {
                return img_all;
            }

            public void setImg_all(String img_all) {
                this.img_all = img_all;
            }

            public String getImg1() {
                return img1;
            }

            public void setImg1(String img1) {
                this.img1 = img1;
            }

            public String getImg2() {
                return img2;
            }

            public void setImg2(String img2) {
                this.img2 = img2;
            }

            public String getImg3() {
                return img3;
            }

            public void setImg3(String img3) {
                this.img3 = img3;
            }

            public String getImg4() {
                return img4;
            }

            public void setImg4(String img4) {
                this.img4 = img4;
            }

            public String getImg5() {
                return img5;
            }

            public void setImg5(String img5) {
                this.img5 = img5;
            }

            public String getImg6() {
                return img6;
            }

            public void setImg6(String img6) {
                this.img6 = img6;
            }

            public String getImg7() {
                return img7;
            }

            public void setImg7(String img7) {
                this.img7 = img7;
            }

            public String getImg8() {
                return img8;
            }

            public void setImg8(String img8) {
                this.img8 = img8;
            }

            public String getImg9() {
                return img9;
            }

            public void setImg9(String img9) {
                this.img9 = img9;
            }

            public String getMp4icon() {
                return mp4icon;
            }

            public void setMp4icon(String mp4icon) {
                this.mp4icon = mp4icon;
            }

            public String getMp4url() {
                return mp4url;
            }

            public void setMp4url(String mp4url) {
                this.mp4url = mp4url;
            }

            /**
             * The getter keeps the field name after the is prefix, so the accessor reads isIsmp4
             * and the setter setIsmp4.
             */
            public boolean isIsmp4() {
                return ismp4;
            }

            public void setIsmp4(boolean ismp4) {
                this.ismp4 = ismp4;
            }
        }
    }
}
