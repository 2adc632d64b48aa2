/*
 * Names the SQLite database, its schema version and the favourites table with its three columns,
 * and builds the CREATE TABLE statement from these names.
 */
package com.zentavia.iptvwatch.sqlitefavoris;

public class Contants {
    //Create table variables
    static final String DB_NAME="b_DB";
    /**
     * Raising this value makes DBHelper.onUpgrade drop the table, which erases every saved
     * favourite.
     */
    static final int DB_VERSION=49;
    static final String TB_NAME="b_TB";
    static final String ROW_ID="id";
    static final String NAME="name";
    static final String URLTV="urltv";
    static final String CREATE_TB="CREATE TABLE "+ TB_NAME +"(" +
            ROW_ID +" INTEGER PRIMARY KEY AUTOINCREMENT," +
            NAME +" TEXT NOT NULL," +
            URLTV +" TEXT NOT NULL);";
}
