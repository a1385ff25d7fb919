/*
 * Plain holders for the parsed category tree, DataUtils to ObjBean to a list of FtypeBean, each
 * with its own list of BlistBean. Nothing is parsed or checked here, so any field the reply lacks
 * stays null or 0.
 */
package com.NorreVel.utils;

import java.util.List;

/**
 * The library's categories (files/getType), parsed by Gson: obj.ftype lists the groups, each with
 * its sub-categories in blist. FtypeBean also carries one file of a category's list when a screen
 * fills it in by hand.
 */
public class DataUtils {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    /**
     * Holds just the list; getFtype returns the stored list itself, so changes a caller makes to
     * it are seen by every later reader.
     */
    public static class ObjBean {

        private List<FtypeBean> ftype;

        public List<FtypeBean> getFtype() {
            return ftype;
        }

        /**
         * Unlike the other levels, every field but ismr and blist has a setter, which is what lets
         * a screen build a file entry by hand; ismr and blist have no setter, so a hand-built
         * entry reads ismr 0 and blist null.
         */
        public static class FtypeBean {

            /**
             * id and pid are separate ints; no code here links a pid to another entry's id.
             */
            private int id;
            private int pid;
            private String name;
            private String img;
            private String icon;
            private String path;
            private String type;
            private String content;
            /** 1 marks the group that opens by default. */
            private int ismr;
            private List<BlistBean> blist;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getIsmr() {
                return ismr;
            }

            public List<BlistBean> getBlist() {
                return blist;
            }

            /**
             * Only getters, so id and name are filled by the parser alone; an unfilled BlistBean
             * reads 0 and null.
             */
            public static class BlistBean {

                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
