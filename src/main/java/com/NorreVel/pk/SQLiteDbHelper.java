/*
 * Creates and opens the local SQLite file "database.db" at schema version 1 through
 * SQLiteOpenHelper. When the file is first created, onCreate builds two tables: potential_user and
 * communication_record. onUpgrade is empty, so raising DB_VERSION would keep whatever schema is
 * already on the device.
 */
package com.NorreVel.pk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "database.db";

    public static final int DB_VERSION = 1;

    /**
     * Declared types such as bigint(20), varchar(20) and datetime are given SQLite type affinity
     * (INTEGER, TEXT and NUMERIC), and the lengths in brackets are not enforced; only id is NOT
     * NULL and the primary key.
     */
    private static final String POTENTIAL_USER_TABLE_SQL = "create table potential_user (id bigint(20) NOT NULL primary key," +
            "union_user_id  bigint(20) DEFAULT NULL," +
            "tid bigint(20) DEFAULT NULL," +
            "ruid bigint(20) DEFAULT NULL," +
            "runame varchar(20) DEFAULT NULL," +
            "phone varchar(20) DEFAULT NULL," +
            "name varchar(20) DEFAULT NULL," +
            "knowtime  datetime DEFAULT NULL," +
            "status int(1) DEFAULT NULL," +
            "ctime bigint(20) DEFAULT NULL," +
            "birthday datetime DEFAULT NULL," +
            "type int(1) DEFAULT NULL," +
            "communication_type  varchar(10) DEFAULT NULL," +
            "demand_id  int(20) DEFAULT NULL," +
            "source_type  varchar(10) DEFAULT NULL," +
            "list_type  varchar(1) DEFAULT NULL ," +
            "xtype varchar(10) DEFAULT NULL," +
            "join_ue  varchar(3) DEFAULT NULL," +
            "sex  int(1) DEFAULT NULL," +
            "total_consume  double(11.2) DEFAULT 0.00," +
            "address  varchar(100) DEFAULT NULL," +
            "labels varchar(100) DEFAULT NULL, " +
            "update_time  datetime  DEFAULT NULL," +
            "wx_user_id bigint(20) DEFAULT NULL," +
            "xversion  bigint(20) DEFAULT NULL," +
            "remark varchar(200) DEFAULT NULL" +
            ");";
    /**
     * Second table, created alongside potential_user; here too only id is required, and the other
     * columns default to NULL.
     */
    private static final String communication_record = "create table communication_record (id bigint(20) NOT NULL primary key," +
            "uid bigint(20) DEFAULT NULL," +
            "kuid bigint(20) DEFAULT NULL," +
            "remark_content varchar(255) DEFAULT NULL," +
            "pingfen double DEFAULT NULL," +
            "fstatus varchar(20) DEFAULT NULL," +
            "dtime datetime DEFAULT NULL," +
            "ctime bigint(20) DEFAULT NULL," +
            "xversion  bigint(20) DEFAULT NULL," +
            "tid bigint(20) DEFAULT NULL" +
            ");";

    public SQLiteDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, on the first getReadableDatabase or
     * getWritableDatabase call, and creates both tables in order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(POTENTIAL_USER_TABLE_SQL);
        db.execSQL(communication_record);
    }

    /**
     * Left empty, so no migration happens between versions.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
