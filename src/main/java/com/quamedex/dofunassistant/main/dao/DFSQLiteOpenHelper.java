/*
 * Provides one SQLiteOpenHelper for the database named DF_DB at version 1, and on first open
 * creates the VEHICLE_MODEL table with an autoincrement id and four cbi_ columns.
 */
package com.quamedex.dofunassistant.main.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DFSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String MODEL_TABLE_NAME = "VEHICLE_MODEL";
    private static DFSQLiteOpenHelper helper;

    private DFSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private DFSQLiteOpenHelper(Context context, String name) {
        this(context, name, null, 1);
    }

    /**
     * Synchronized so that concurrent first calls build a single helper; once it exists, the
     * context argument is ignored.
     */
    public static synchronized DFSQLiteOpenHelper getInstance(Context context) {
        if (helper == null)
            helper = new DFSQLiteOpenHelper(context, "DF_DB");
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL("create table if not exists " + MODEL_TABLE_NAME + "(" + "id integer not null primary key autoincrement," + "cbi_id integer," + "cbi_name verchar(20)," + "cbi_initial verchar(20)," + "cbi_image verchar(20)" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
