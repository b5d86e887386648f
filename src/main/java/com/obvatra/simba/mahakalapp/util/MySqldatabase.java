/*
 * Stores the user's liked wallpapers in a local SQLite table, one row per image id, holding that
 * item serialized as JSON with Gson. openDB must run before any query or write, since each method
 * uses the db field it sets; closeDB ends use. The inner helper creates the table on first open
 * and drops and recreates it when the schema version changes. Reads parse each stored JSON back
 * into FileList.Datum.
 */
package com.obvatra.simba.mahakalapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.obvatra.simba.mahakalapp.gsonclass.FileList;

import java.util.ArrayList;

public class MySqldatabase {


    private Context context = null;
    private SQLiteDatabase db = null;

    private String DATABASE_NAME = "mahakal_wallpaper";
    private String TABLE_NAME = "like_wallpaper";

    private String ID = "ID";
    private String IMAGE_ID = "IMAGE_ID";
    private String Description = "data";

    public MySqldatabase(Context context) {
        this.context = context;
    }

    public void openDB() {
        // getWritableDatabase runs DB.onCreate to build the table when the database file is new.
        db = new DB(context).getWritableDatabase();
    }

    public void closeDB() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public void emptyList() {
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Unlike emptyList, this drops and rebuilds the table, so the current onCreate schema applies
     * afterwards.
     */
    public void onDelete() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        new DB(context).onCreate(db);
    }

    public void deleteRow(String data_id) {
        db.delete(TABLE_NAME, IMAGE_ID + "=?", new String[]{String.valueOf(data_id)});
    }

    public long insertINTOLike(String image_Id, String data) {
        ContentValues cv = new ContentValues();
        cv.put(Description, data);
        cv.put(IMAGE_ID, image_Id);
        Log.d("param>>", cv.toString());
        // IMAGE_ID is the primary key, so inserting an id that is already liked fails, and insert
        // returns -1 instead of replacing the row.
        return db.insert(TABLE_NAME, null, cv);
    }

    public ArrayList<FileList.Datum> getFullList() {
        ArrayList<FileList.Datum> mList = new ArrayList<>();
        FileList.Datum data;

        Gson gson = new Gson();

        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            // Each row's data column is parsed on its own; results keep the cursor's order.
            data = gson.fromJson(cursor.getString(cursor.getColumnIndex(Description)), FileList.Datum.class);
            mList.add(data);
        }
        cursor.close();
        return mList;
    }


    /**
     * Returns null when no row matches or when the query throws; because the id is the primary
     * key, at most one row can match.
     */
    public FileList.Datum getItemData(String item_id) {

        FileList.Datum data = null;

        try {

            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + IMAGE_ID + "=?";
            Gson gson = new Gson();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(item_id)});
            while (cursor.moveToNext()) {
                data = gson.fromJson(cursor.getString(cursor.getColumnIndex(Description)), FileList.Datum.class);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    class DB extends SQLiteOpenHelper {

        DB(Context context) {
            // Version 1; raising it triggers onUpgrade, which discards every liked row.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + IMAGE_ID + " text primary key, "
                    + Description + " text )");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(sqLiteDatabase);
        }
    }
}
