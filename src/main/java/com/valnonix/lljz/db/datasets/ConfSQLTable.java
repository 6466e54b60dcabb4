/*
 * Defines the conf table, a store of string settings with one row per key. It also provides a
 * shared, lazily created instance and a helper that builds a key/value row.
 */
package com.valnonix.lljz.db.datasets;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ConfSQLTable extends SQLTable {
    public static final String NAME="conf";



    private static final class Holder {
        public static final ConfSQLTable INSTANCE = new ConfSQLTable();
    }

    @Override
    public String getName() {
        return NAME;
    }

    public synchronized static ConfSQLTable getInstance(){
        return Holder.INSTANCE;
    }

    public static final class Columns {

        public static final String KEY = "key";
        public static final String VALUE = "value";
    }

    /**
     * The UNIQUE constraint on key is what lets insert below overwrite a row instead of adding a
     * duplicate.
     */
    public String createTables() {
        return "CREATE TABLE " + getName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
               + Columns.KEY + " VARCHAR(50) NOT NULL, " + Columns.VALUE + " VARCHAR, " + "UNIQUE (" + Columns.KEY + ")" +
                ")";

    }
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public static ContentValues getContentValues(String key,String value){

        ContentValues values=new ContentValues();
        values.put(Columns.KEY,key);

        values.put(Columns.VALUE,value);

        return values;
    }
    /**
     * REPLACE deletes any row with the same key and inserts a new one, so the row gets a fresh
     * _id. CommunitySQLTable inherits this behaviour.
     */
    @Override
    public long insert(SQLiteDatabase database, Uri uri, ContentValues values) {
        return database.replace(getName(),null,values);
    }

}
