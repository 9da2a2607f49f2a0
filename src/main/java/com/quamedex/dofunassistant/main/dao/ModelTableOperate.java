/*
 * Reads and writes vehicle model rows through the database taken from DBManager when the object is
 * constructed. queryAll maps every row of VEHICLE_MODEL to a ModelBean using the column-name
 * constants on ModelBean, and insert writes the same four values into the given table. delete and
 * uptate select rows by one column compared with a bound value. uptate builds its values by
 * reflection over the object's declared fields, so field names become column names.
 */
package com.quamedex.dofunassistant.main.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamedex.dofunassistant.main.module.rescue.bean.ModelBean;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ModelTableOperate {
    private DBManager manager;
    private SQLiteDatabase db;

    public ModelTableOperate() {
        manager = DBManager.newInstances();
        db = manager.getDataBase();
    }

    public ArrayList<ModelBean> queryAll() {
        ArrayList<ModelBean> list = new ArrayList<>();
        // The cursor is closed after the loop; an empty table gives an empty list.
        Cursor query = db.rawQuery("select * from " + DFSQLiteOpenHelper.MODEL_TABLE_NAME, null);
        while (query.moveToNext()) {
            ModelBean bean = new ModelBean();
            bean.setCbi_id(query.getInt(query.getColumnIndex(ModelBean.id)));
            bean.setCbi_image(query.getString(query.getColumnIndex(ModelBean.image)));
            bean.setCbi_initial(query.getString(query.getColumnIndex(ModelBean.initial)));
            bean.setCbi_name(query.getString(query.getColumnIndex(ModelBean.name)));
            list.add(bean);
        }
        query.close();
        return list;
    }

    public void insert(String tableName, ModelBean bean) {
        ContentValues cv = new ContentValues();
        cv.put(ModelBean.id, bean.getCbi_id());
        cv.put(ModelBean.name, bean.getCbi_name());
        cv.put(ModelBean.image, bean.getCbi_image());
        cv.put(ModelBean.initial, bean.getCbi_initial());
        db.insert(tableName, null, cv);
    }

    /**
     * key is concatenated into the SQL, while value is bound as a parameter.
     */
    public void delete(String tableName, String key, String value) {
        db.delete(tableName, key + "=?", new String[]{value});
    }

    //需要反射
    public void uptate(String tableName, String key, String value, Object newData) {
        try {
            //获取实体类中的所有属性
            Field[] declaredFields = newData.getClass().getDeclaredFields();
            ContentValues cv = new ContentValues();
            //循环属性，获取属性值，put到ContentValues中
            for (Field field : declaredFields) {
                field.setAccessible(true);//当获取属性为private时，获取私有权限
                // Each declared field must hold a String or null; any other type throws
                // ClassCastException, which this catch does not handle.
                String tempData = (String) field.get(newData);
                cv.put(field.getName(), tempData);
                field.setAccessible(false);
            }
            db.update(tableName, cv, key + "=?", new String[]{value});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
