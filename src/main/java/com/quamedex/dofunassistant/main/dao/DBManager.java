/*
 * Returns the writable app database from DFSQLiteOpenHelper, built with the application context.
 */
package com.quamedex.dofunassistant.main.dao;

import android.database.sqlite.SQLiteDatabase;

import com.quamedex.dofunassistant.main.QuameDexApplication;

/**
 * Hands out the app database of DFSQLiteOpenHelper.
 */
public class DBManager {

    /**
     * A manager holds no state, so any instance serves as well as another.
     */
    public static DBManager newInstances() {
        return new DBManager();
    }

    public SQLiteDatabase getDataBase() {
        return DFSQLiteOpenHelper.getInstance(QuameDexApplication.getContext()).getWritableDatabase();
    }
}
