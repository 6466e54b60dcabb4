/*
 * Opens the local SQLite database. On first creation it builds the user, conf, community and
 * praise tables from the CREATE statement each table singleton supplies, and it passes upgrades on
 * to the same four singletons.
 */
package com.valnonix.lljz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnonix.lljz.db.datasets.CommunitySQLTable;
import com.valnonix.lljz.db.datasets.ConfSQLTable;
import com.valnonix.lljz.db.datasets.PraiseSQLTable;
import com.valnonix.lljz.db.datasets.UserSQLTable;

public class Lbldb extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lbl";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; onCreate runs only
     * when no database exists yet.
     */
    private static final int DATABASE_VERSION = 1;

    public Lbldb(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        // opens the database right away so the tables get created
        this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserSQLTable.getInstance().createTables());
        db.execSQL(ConfSQLTable.getInstance().createTables());
        db.execSQL(CommunitySQLTable.getInstance().createTables());
        db.execSQL(PraiseSQLTable.getInstance().createTables());

    }

    /**
     * The onUpgrade bodies of all four tables are empty, so an upgrade leaves the existing tables
     * as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        UserSQLTable.getInstance().onUpgrade(db, oldVersion, newVersion);
        ConfSQLTable.getInstance().onUpgrade(db, oldVersion, newVersion);
        CommunitySQLTable.getInstance().onUpgrade(db, oldVersion, newVersion);
        PraiseSQLTable.getInstance().onUpgrade(db, oldVersion, newVersion);

    }
}
