/*
 * Keeps a local SQLite database with group, team, record and exhibition tables, and offers insert,
 * query, update and delete helpers for them. Before inserting, each insert method queries for an
 * existing row and returns -1 without inserting when one is found. getAllGroup hands its open
 * Cursor to the caller.
 */
package com.NorreVel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.NorreVel.model.Teams;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // Version 2. Raising this number runs onUpgrade on existing databases.
        super(context, "YUFENG", null, 2);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS groupinfo (ID INTEGER PRIMARY KEY AUTOINCREMENT,uid long,groupname VARCHAR,groupicon VARCHAR,roomcode VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS teaminfo (ID INTEGER PRIMARY KEY AUTOINCREMENT,uid long,workurl VARCHAR,tname VARCHAR,tid INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS record (ID INTEGER PRIMARY KEY AUTOINCREMENT,uname VARCHAR,image VARCHAR,state VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS exhibition (ID INTEGER PRIMARY KEY AUTOINCREMENT)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the group and team tables are dropped and recreated. record and exhibition keep
        // their rows, because onCreate uses IF NOT EXISTS.
        db.execSQL("drop table if exists groupinfo");
        db.execSQL("drop table if exists teaminfo");
        onCreate(db);
    }
    public long insertGroup(String name,String icon,String code,int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from groupinfo where uid="+id+" and roomcode=?", new String[]{code});
        // A row with the same uid and roomcode returns -1. Otherwise insert returns the new row
        // id, or -1 if the insert fails.
        if(cursor.moveToNext()){
            return -1;
        }
        ContentValues values =new ContentValues();
        values.put("uid",id);
        values.put("groupname",name);
        values.put("groupicon",icon);
        values.put("roomcode",code);
        return this.getWritableDatabase().insert("groupinfo", "id", values);
    }
    public long insertTeam(String teamname,String workurl,int tid,long id){
        SQLiteDatabase db = this.getReadableDatabase();
        // Duplicates are judged by the uid and tid pair.
        Cursor cursor = db.rawQuery("select * from teaminfo where uid="+id+" and tid="+tid, null);
        if(cursor.moveToNext()){
            return -1;
        }
        ContentValues values =new ContentValues();
        values.put("uid",id);
        values.put("tname",teamname);
        values.put("workurl",workurl);
        values.put("tid",tid);
        return this.getWritableDatabase().insert("teaminfo", "id", values);
    }
    public List<Teams> getTeams(long uid){
        Cursor cursor = getReadableDatabase().rawQuery("select * from teaminfo where uid=" + uid, null);
        List<Teams> list=new ArrayList<>();
        while(cursor.moveToNext()){
            Teams t=new Teams();
            // uid is taken from the argument, which the where clause makes equal to the row value.
            t.setUid(uid);
            t.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
            t.setTname(cursor.getString(cursor.getColumnIndex("tname")));
            t.setWorkurl(cursor.getString(cursor.getColumnIndex("workurl")));
            list.add(t);
        }
        return list;
    }

    public String getTname(int tid){
        Cursor cursor = getReadableDatabase().rawQuery("select * from teaminfo where tid=" + tid, null);
        String s="";
        // If several rows share the tid, the last row read wins. With no match the method returns
        // "".
        while(cursor.moveToNext()){
            s=cursor.getString(cursor.getColumnIndex("tname"));
        }
        return s;
    }
    
    public void deleteAllRecord(String username){
        // Deletes only this user's rows whose state equals the fixed literal; rows in other states
        // remain.
        this.getWritableDatabase().delete("record","state='已上传' and uname=?",new String[]{username});
    }
    public Cursor getAllGroup(int uid){
        // Rows come newest first because ID autoincrements. The caller must close the returned
        // Cursor.
        return getReadableDatabase().rawQuery("select * from groupinfo where uid='"+uid+"' order by id desc", null);
    }
    public void  updateRecord(String imagepath,String state){
        this.getWritableDatabase().execSQL("update record set state=? where image=?", new Object[]{state, imagepath});
    }
    public void deleteAllExhibition(){
        this.getWritableDatabase().delete("exhibition",null,null);
    }
}
