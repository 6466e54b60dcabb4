/*
 * Describes the community table, which stores the communities bound to each user with one row per
 * user id and community id pair, and turns a Community response object into a row. It extends
 * ConfSQLTable rather than SQLTable. Since it does not override insert, it inherits ConfSQLTable's
 * REPLACE-based insert, so saving a community already stored for that user replaces the old row
 * instead of failing. The shared instance is created lazily through a holder class.
 */
package com.valnonix.lljz.db.datasets;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.valnonix.lljz.modle.response.Community;

public class CommunitySQLTable extends ConfSQLTable {
    public static final String NAME="community";


    /**
     * The JVM initializes the nested holder class on the first getInstance call, so the instance
     * is built exactly once and only when first needed.
     */
    private static final class Holder {
        public static final CommunitySQLTable INSTANCE = new CommunitySQLTable();
    }

    public String getName() {
        return NAME;
    }

    public synchronized static CommunitySQLTable getInstance(){
        return Holder.INSTANCE;
    }

    public static final class Columns {
        public static final String UID = "uid";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String LINK_NAME = "link_name";
        public static final String TEL = "tel";
        public static final String IMAGE = "image";
        public static final String BUILD_NUM = "build_num";
        public static final String ROOM_NUM = "room_num";
        public static final String STATUS = "status";
        public static final String CITY_ID = "city_id";
        public static final String DISTRICT_ID = "district_id";
        public static final String COM_ID = "com_id";
        public static final String ADDRESS = "address";
        public static final String CITY = "city";
        public static final String AREA = "area";
    }

    /**
     * uid and id are NOT NULL and unique together. A Community with a null id therefore cannot be
     * stored, and the same community can appear once under each user.
     */
    public String createTables() {
        return "CREATE TABLE " + getName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
               + Columns.UID + " VARCHAR(50) NOT NULL, " + Columns.ID + " VARCHAR(50) NOT NULL, " + Columns.NAME
                + " VARCHAR, " + Columns.LINK_NAME + " VARCHAR, " + Columns.TEL + " VARCHAR(50), " + Columns.IMAGE +
                " CHAR(512), " +Columns.BUILD_NUM+" VARCHAR, "+Columns.ROOM_NUM+" CHAR(512), " +Columns.STATUS+" CHAR(2), " +
                Columns.CITY_ID+" VARCHAR, " +Columns.DISTRICT_ID+" CHAR, "+Columns.COM_ID+" CHAR, "+Columns.ADDRESS+" VARCHAR, " +
                Columns.CITY+" CHAR, "+Columns.AREA+" CHAR, "
                + "UNIQUE (" + Columns.UID + "," + Columns.ID + ")" + ")";

    }


    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * The owner uid is passed in separately and written next to the community fields, and SQLite
     * assigns _id. A null in any field other than uid or id is simply stored as NULL.
     */
    public static ContentValues getContentValuesCommunityInfo(Community community, String uid) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.UID, uid);
        contentValues.put(Columns.ID, community.getId());
        contentValues.put(Columns.NAME, community.getName());
        contentValues.put(Columns.LINK_NAME, community.getLink_name());
        contentValues.put(Columns.TEL, community.getTel());
        contentValues.put(Columns.IMAGE, community.getImg());
        contentValues.put(Columns.ROOM_NUM, community.getRoom_num());
        contentValues.put(Columns.BUILD_NUM, community.getBuild_num());
        contentValues.put(Columns.STATUS, community.getStatus());
        contentValues.put(Columns.CITY_ID, community.getCity_id());
        contentValues.put(Columns.DISTRICT_ID, community.getDistrict_id());
        contentValues.put(Columns.COM_ID, community.getCom_id());
        contentValues.put(Columns.ADDRESS, community.getAddress());
        contentValues.put(Columns.CITY, community.getCity());
        contentValues.put(Columns.AREA, community.getArea());
        return contentValues;
    }
}
