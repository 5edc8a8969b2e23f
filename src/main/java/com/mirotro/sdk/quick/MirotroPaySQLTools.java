/*
 * SQLite store of orders in MirotroPay.db, table order_list, reached through a lazily created
 * singleton helper. It caches one read and one write connection: getWriteDBLink must be called
 * before insert and getReadDBLink before queryParam, since both use the cached fields directly.
 * closeLink closes and clears them, so the next get call reopens a connection.
 */
package com.mirotro.sdk.quick;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MirotroPaySQLTools extends SQLiteOpenHelper {
    private static final String TAG = "[mirotro]";
    private static final String DB_NAME = "MirotroPay.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "order_list";

    private static MirotroPaySQLTools mSQLTools;
    private SQLiteDatabase mReadDB = null;
    private SQLiteDatabase mWriteDB = null;

    private MirotroPaySQLTools(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    /**
     * Only the first call's context is used; later calls return the existing helper whatever
     * context they pass.
     */
    public static MirotroPaySQLTools getInstance(Context context) {
        if (mSQLTools == null) {
            mSQLTools = new MirotroPaySQLTools(context);
        }
        return mSQLTools;
    }

    public void closeLink() {
        if (mReadDB != null && mReadDB.isOpen()) {
            mReadDB.close();
            mReadDB = null;
        }
        if (mWriteDB != null && mWriteDB.isOpen()) {
            mWriteDB.close();
            mWriteDB = null;
        }
    }

    public SQLiteDatabase getReadDBLink() {
        if (mReadDB == null || !mReadDB.isOpen()) {
            mReadDB = mSQLTools.getReadableDatabase();
        }

        return mReadDB;
    }

    public SQLiteDatabase getWriteDBLink() {
        if (mWriteDB == null || !mWriteDB.isOpen()) {
            mWriteDB = mSQLTools.getWritableDatabase();
        }

        return mWriteDB;
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the row, for example when mirotroProductId
     * or ext is null and breaks their NOT NULL columns.
     */
    public long insert(MirotroPaySQLParam info) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mirotro_product_id", info.mirotroProductId);
        contentValues.put("ext", info.ext);
        contentValues.put("create_time", info.getTime());
        contentValues.put("mirotro_order_id", info.mirotroOrderId);
        return mWriteDB.insert(TABLE_NAME, null, contentValues);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: ");
        StringBuilder str = new StringBuilder();
        str.append("CREATE TABLE IF NOT EXISTS order_list (");
        str.append("_id                INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        str.append("mirotro_product_id  VARCHAR NOT NULL,");
        str.append("ext                VARCHAR NOT NULL,");
        str.append("mirotro_order_id    VARCHAR,");
        str.append("create_time        INTEGER NOT NULL");
        str.append(");");
        db.execSQL(str.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns every row with the given order id: no match gives an empty list, duplicates give
     * several entries. Cursor columns 0 to 4 map to _id, product id, ext, order id and
     * create_time.
     */
    public List<MirotroPaySQLParam> queryParam(String mirotroOrderID) {
        List<MirotroPaySQLParam> paramList = new ArrayList<>();
        Cursor cursor = mReadDB.query(TABLE_NAME, null, "mirotro_order_id=?", new String[]{mirotroOrderID}, null, null, null);

        while (cursor.moveToNext()) {
            MirotroPaySQLParam info = new MirotroPaySQLParam();
            info._id = cursor.getInt(0);
            info.mirotroProductId = cursor.getString(1);
            info.ext = cursor.getString(2);
            info.mirotroOrderId = cursor.getString(3);
            info.setTime(cursor.getLong(4));
            paramList.add(info);
        }

        cursor.close();
        return paramList;
    }
}
