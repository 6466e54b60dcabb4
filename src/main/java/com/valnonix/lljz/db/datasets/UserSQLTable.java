/*
 * Defines the user table, with one row per uid, and maps a LoginResult profile into a row. Its
 * insert is a REPLACE, so saving a profile for a uid that is already stored swaps out the whole
 * row rather than failing. The shared instance is created lazily through a holder class.
 */
package com.valnonix.lljz.db.datasets;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valnonix.lljz.modle.response.LoginResult;

public class UserSQLTable extends SQLTable {
    public static final String NAME="user";



    private static final class Holder {
        public static final UserSQLTable INSTANCE = new UserSQLTable();
    }

    @Override
    public String getName() {
        return NAME;
    }

    public synchronized static UserSQLTable getInstance(){
        return Holder.INSTANCE;
    }



    public static final class Columns {

        public static final String UID = "uid";
        public static final String PASSWORD = "password";
        public static final String LOG_TAG = "log_tag";
        public static final String NICKNAME = "nickname";
        public static final String REALNAME = "realname";
        public static final String GENDER = "gender";
        public static final String HEADER = "header";
        public static final String PHONE = "phone";
        public static final String BIRTH = "birth";
        public static final String HOBBY = "hobby";
        public static final String SIGNATURE = "signature";
    }

    /**
     * log_tag defaults to '0'. uid is NOT NULL and unique, and it is the key that REPLACE matches
     * on.
     */
    public String createTables() {
        return "CREATE TABLE " + getName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
               + Columns.UID + " VARCHAR(50) NOT NULL, " + Columns.PASSWORD + " VARCHAR(50), "+Columns.LOG_TAG+" CHAR(1) " +
                "DEFAULT '0', " + Columns.NICKNAME + " VARCHAR(50), " + Columns.REALNAME + " VARCHAR(50), " +
                Columns.GENDER + " VARCHAR(50), " +Columns.HEADER + " CHAR(256), " + Columns.PHONE + " VARCHAR(50), " +Columns
                        .BIRTH + " VARCHAR(50), " +Columns.HOBBY + " VARCHAR, " + Columns.SIGNATURE + " VARCHAR, "+"UNIQUE (" + Columns.UID + ")" +
                ")";

    }
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Only profile fields are written; password and log_tag are left out. After a REPLACE those
     * two columns hold NULL and the default '0' rather than any earlier values.
     */
    public static ContentValues getContentValuesUserInfo(LoginResult userInfo){
        ContentValues contentValues=new ContentValues();
        contentValues.put(Columns.UID,userInfo.getUid());
        contentValues.put(Columns.NICKNAME,userInfo.getNickname());
        contentValues.put(Columns.REALNAME,userInfo.getRealname());
        contentValues.put(Columns.GENDER,userInfo.getGender());
        contentValues.put(Columns.HEADER,userInfo.getHeader());
        contentValues.put(Columns.PHONE,userInfo.getPhone());
        contentValues.put(Columns.BIRTH,userInfo.getBirth());
        contentValues.put(Columns.HOBBY,userInfo.getHobby());
        contentValues.put(Columns.SIGNATURE,userInfo.getSignature());
        return contentValues;
    }

    /**
     * REPLACE deletes the row with the same uid and inserts a new one, which gets a new _id. A
     * null uid breaks the NOT NULL constraint, and Android's replace then returns -1 instead of
     * throwing.
     */
    @Override
    public long insert(SQLiteDatabase database, Uri uri, ContentValues values) {

        return database.replace(getName(),null,values);
    }
}
