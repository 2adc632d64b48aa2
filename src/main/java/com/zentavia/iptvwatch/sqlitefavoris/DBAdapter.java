/*
 * Wraps the favourites table for insert, query, update and delete. openDB must run before any data
 * method, because db stays null until then, and close should follow. MyAdapter and AdapterZentavia
 * each open, act and close once per operation. Update, delete and the catch paths return 0 when
 * nothing is done.
 */
package com.zentavia.iptvwatch.sqlitefavoris;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBAdapter {
    Context c;
    SQLiteDatabase db;
    DBHelper helper;
    public DBAdapter(Context context){
        this.c =context;
        helper =new DBHelper(c);
    }
    public  DBAdapter openDB(){
        try {
            db = helper.getWritableDatabase();
        }catch (SQLException e){
            e.printStackTrace();
        }
        return this;
    }
    public void close(){
        try {
            helper.close();
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    public  long add(String name, String urltv){
        try {
            ContentValues cv =new ContentValues();
            cv.put(Contants.NAME,name);
            cv.put(Contants.URLTV,urltv);
            // Returns the new row id. SQLiteDatabase.insert returns -1 when the insert fails, and
            // ROW_ID is used only if the values are empty.
            return db.insert(Contants.TB_NAME,Contants.ROW_ID,cv);
        }catch (SQLException e){
            e.printStackTrace();
        }
        return 0;
    }
    public Cursor getAllPlayers(){
        String[] columns ={Contants.ROW_ID,Contants.NAME,Contants.URLTV};
        // Returns an open Cursor in storage order with no sorting; the caller must close it.
        return db.query(Contants.TB_NAME, columns,null,null,null,null,null);
    }
    public long UPDATE(int id,String name,String urltv){
        try {
            ContentValues cv=new ContentValues();
            cv.put(Contants.NAME, name);
            cv.put(Contants.URLTV,urltv);
            //Update the row with this ROW_ID
            return db.update(Contants.TB_NAME,cv, Contants.ROW_ID +" =?",new String[]{String.valueOf(id)});
        }catch (SQLException e){
            e.printStackTrace();
        }
        return 0;
    }
    public long Delete(int uid){
        try{
            // Returns the number of rows removed, so 0 means the id was not in the table.
            return db.delete(Contants.TB_NAME, Contants.ROW_ID +" =?",new String[]{String.valueOf(uid)});
        }catch (SQLException e){
            e.printStackTrace();
        }
        return 0;
    }
}
