/*
 * Defines the praise table, which records a status for each user id and tid pair. It also provides
 * a shared, lazily created instance and a row builder.
 */
package com.valnonix.lljz.db.datasets;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class PraiseSQLTable extends SQLTable {
    public static final String NAME="praise";


    private static final class Holder {
        public static final PraiseSQLTable INSTANCE = new PraiseSQLTable();
    }


    @Override
    public String getName() {
        return NAME;
    }

    public synchronized static PraiseSQLTable getInstance(){
        return Holder.INSTANCE;
    }



    public static final class Columns {

        public static final String UID = "uid";
        public static final String TID = "tid";
        public static final String STATUE = "statue";
    }

    /**
     * statue defaults to '1' when it is omitted. tid is nullable, and SQLite treats NULLs as
     * distinct in a UNIQUE constraint, so rows with a null tid are not deduplicated.
     */
    public String createTables() {
        return "CREATE TABLE " + getName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
               + Columns.UID + " VARCHAR(50) NOT NULL, " + Columns.TID + " VARCHAR(50), " +
               Columns.STATUE + " CHAR(1) DEFAULT '1', "+"UNIQUE (" + Columns.UID + "," + Columns.TID+ ")" +")";

    }
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Rows from this builder go through SQLTable's plain insert, so a second row for the same uid
     * and tid is rejected and insert returns -1.
     */
    public static ContentValues getContentValuesPraiseInfo(String uid,String tid,String status){

        ContentValues values=new ContentValues();
        values.put(Columns.UID,uid);

        values.put(Columns.TID,tid);
        values.put(Columns.STATUE,status);

        return values;
    }
}
