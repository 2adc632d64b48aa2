/*
 * Opens the favourites database, creating the table on the first open. When DB_VERSION rises, it
 * drops the table and builds it again, so every saved row is lost.
 */
package com.zentavia.iptvwatch.sqlitefavoris;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, Contants.DB_NAME, null, Contants.DB_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(Contants.CREATE_TB);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first, because CREATE_TB has no IF NOT EXISTS and would fail on an
        // existing table.
        db.execSQL("DROP TABLE IF EXISTS "+ Contants.TB_NAME);
        //Create them again
        onCreate(db);
    }
}
