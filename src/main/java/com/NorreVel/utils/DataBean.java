/*
 * Copies the tree through a Parcel by having each level write its own fields and read them back in
 * the same order, nesting down from DataBean to ObjBean, FtypeBean and BlistBean. Each level's
 * CREATOR is what Android calls to rebuild it, and a parent rebuilds its children through the
 * child's CREATOR or class loader. Only getters are public, so once built the tree cannot be
 * changed through these classes.
 */
package com.NorreVel.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The friends-circle navigation, parsed by Gson: obj.ftype lists the top tabs (tname), each with
 * its left-hand categories in blist (id, tname, icon; bsel 1 marks the one selected at first).
 * Parcelable so that a screen can hand it to its fragments as an argument.
 */
public class DataBean implements Parcelable {

    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    /**
     * readParcelable needs a class loader to load the class named in the Parcel; ObjBean's own
     * loader knows it. A null obj is written as a null marker and read back as null.
     */
    protected DataBean(Parcel in) {
        obj = in.readParcelable(ObjBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(obj, flags);
    }

    @Override
    public int describeContents() {
        // No part of the tree holds a file descriptor, so there are no special contents to report;
        // every level returns 0.
        return 0;
    }

    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel in) {
            return new DataBean(in);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };

    public static class ObjBean implements Parcelable {

        private List<FtypeBean> ftype;

        public List<FtypeBean> getFtype() {
            return ftype;
        }

        /**
         * Must read in the order writeToParcel writes; ftype is the only field, and a null list is
         * written as a length of -1 and comes back as null rather than empty.
         */
        protected ObjBean(Parcel in) {
            ftype = in.createTypedArrayList(FtypeBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(ftype);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ObjBean> CREATOR = new Creator<ObjBean>() {
            @Override
            public ObjBean createFromParcel(Parcel in) {
                return new ObjBean(in);
            }

            @Override
            public ObjBean[] newArray(int size) {
                return new ObjBean[size];
            }
        };

        public static class FtypeBean implements Parcelable {

            private String tname;
            private List<BlistBean> blist;

            public String getTname() {
                return tname;
            }

            public List<BlistBean> getBlist() {
                return blist;
            }

            /**
             * tname first, then blist, matching writeToParcel; swapping one side only would read
             * the string's bytes as the list's length.
             */
            protected FtypeBean(Parcel in) {
                tname = in.readString();
                blist = in.createTypedArrayList(BlistBean.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(tname);
                dest.writeTypedList(blist);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<FtypeBean> CREATOR = new Creator<FtypeBean>() {
                @Override
                public FtypeBean createFromParcel(Parcel in) {
                    return new FtypeBean(in);
                }

                @Override
                public FtypeBean[] newArray(int size) {
                    return new FtypeBean[size];
                }
            };

            /**
             * Leaf of the tree: two ints and two strings, no children.
             */
            public static class BlistBean implements Parcelable {

                private int id;
                private String tname;
                private String icon;
                private int bsel;

                public int getId() {
                    return id;
                }

                public String getTname() {
                    return tname;
                }

                public String getIcon() {
                    return icon;
                }

                public int getBsel() {
                    return bsel;
                }

                /**
                 * The reads mirror writeToParcel field for field: id, tname, icon, bsel. Because
                 * tname and icon are both strings, exchanging their order on one side alone would
                 * not fail but would silently swap the two values, so both methods must be changed
                 * together.
                 */
                protected BlistBean(Parcel in) {
                    id = in.readInt();
                    tname = in.readString();
                    icon = in.readString();
                    bsel = in.readInt();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(id);
                    dest.writeString(tname);
                    dest.writeString(icon);
                    dest.writeInt(bsel);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<BlistBean> CREATOR = new Creator<BlistBean>() {
                    @Override
                    public BlistBean createFromParcel(Parcel in) {
                        return new BlistBean(in);
                    }

                    @Override
                    public BlistBean[] newArray(int size) {
                        return new BlistBean[size];
                    }
                };
            }
        }
    }
}
