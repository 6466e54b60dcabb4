/*
 * Abstract base for every table. Subclasses supply the table name, CREATE statement and upgrade
 * step, and the query, insert, update and delete methods here run against the table that getName
 * returns. Each shorter overload passes a null Uri to the Uri form. A subclass that overrides only
 * the Uri form, as ConfSQLTable and UserSQLTable do with insert, therefore changes both calls.
 */
package com.valnonix.lljz.db.datasets;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public abstract class SQLTable {

    public abstract String getName();
    public abstract String createTables();
    public abstract void onUpgrade(SQLiteDatabase database,int oldVersion,int newVersion);

    public Cursor query(SQLiteDatabase database, Uri uri, String[] projection,
                        String selection, String[] selectionArgs,
                        String sortOrder){
        // No grouping or having clause is applied; selection and selectionArgs pass straight
        // through.
        SQLiteQueryBuilder sqlBuilder=new SQLiteQueryBuilder();
        sqlBuilder.setTables(getName());

        return sqlBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);

    }

    public long insert(SQLiteDatabase database, Uri uri, ContentValues values) {

        return database.insert(getName(),null,values);
    }

    public long insert(SQLiteDatabase database, ContentValues values) {
        return insert(database,null,values);
    }

    public int update(SQLiteDatabase database, Uri uri, ContentValues values,
                      String selection, String[] selectionArgs){
        return database.update(getName(),values,selection,selectionArgs);
    }

    public int update(SQLiteDatabase database, ContentValues values,
                      String selection, String[] selectionArgs){
        return update(database,null,values,selection,selectionArgs);
    }

    public int delete(SQLiteDatabase database, Uri uri, String selection, String[] selectionArgs) {

        return database.delete(getName(),selection,selectionArgs);
    }

    public int delete(SQLiteDatabase database, String selection, String[] selectionArgs) {
        return delete(database,null,selection,selectionArgs);
    }


    /**
     * Names the autoincrement primary key that every createTables shown here declares.
     */
    public static class BaseColumns {
        public static final String _ID="_id";
    }
}
