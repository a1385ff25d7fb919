package com.NorreVel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One recommended post (tool/proinfo), parsed by Gson: obj is the post (ismp4 0 = pictures,
 * otherwise a video), obj1 its author. Serializable so that it can travel as an intent extra.
 */
public class FriendBean implements Serializable {

    private ObjBean obj;
    private Obj1Bean obj1;

    public ObjBean getObj() {
        return obj;
    }

    public Obj1Bean getObj1() {
        return obj1;
    }

    public static class ObjBean implements Serializable {

        private String icon;
        private String profiles;
        private String img_all;
        private List<String> imgList;
        private String mp4icon;
        private String mp4url;
        private int ismp4;

        public String getIcon() {
            return icon;
        }

        public String getProfiles() {
            return profiles;
        }

        public String getImg_all() {
            return img_all;
        }

        public List<String> getImgList() {
            return imgList;
        }

        public String getMp4icon() {
            return mp4icon;
        }

        public String getMp4url() {
            return mp4url;
        }

        public int getIsmp4() {
            return ismp4;
        }
    }

    public static class Obj1Bean implements Serializable {

        private String uimgicon;
        private String ename;

        public String getUimgicon() {
            return uimgicon;
        }

        public String getEname() {
            return ename;
        }
    }
}
