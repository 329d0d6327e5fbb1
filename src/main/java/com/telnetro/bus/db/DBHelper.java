/*
 * SQLite store of station pairs, kept per type in one history table and reached through a single
 * shared helper bound to the application object. Adding a pair first deletes any equal row of that
 * type, so each pair appears once and takes the newest id, and queries return rows by descending
 * id. Version 1 creates the table, and onUpgrade changes nothing.
 */
package com.telnetro.bus.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnetro.bus.app.AppContext;
import com.telnetro.bus.bean.History;

import java.util.ArrayList;
import java.util.List;

/** The app's database: table history holds past searches (type 1) and followed pairs (type 5). */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * The type value stored for past searches.
     */
    public static final int TYPE_SEARCH = 1;

    private static DBHelper mInstance;
    private final Context mContext;

    private DBHelper(Context context) {
        super(context, "bus.db", null, 1);
        mContext = context;
    }

    public static synchronized DBHelper getInstance() {
        // The cached helper is rebuilt when it was made with a different application object than
        // the current one.
        if (mInstance == null || mInstance.mContext != AppContext.getInstance()) {
            mInstance = new DBHelper(AppContext.getInstance());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id grows with each insert, so ordering by id descending gives the
        // newest rows first.
        db.execSQL("create table history(id integer primary key autoincrement, type integer, begin_station text, end_station text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void ExecuteSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /** Rows of one type, newest first. */
    public List<History> QueryHistory(int type) {
        List<History> lst = new ArrayList<>();
        // The type is bound as a text argument and is not pasted into the SQL.
        Cursor cursor = getReadableDatabase().rawQuery("select begin_station, end_station from history where type=? order by id desc", new String[] {String.valueOf(type)});
        while (cursor.moveToNext()) {
            lst.add(new History(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return lst;
    }

    /** Keeps a pair once per type: an older row of the same pair is replaced. */
    public void addHistory(int type, String begin, String end) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting before inserting keeps one row per pair and gives it the highest id; for
        // example, adding A→B again moves it to the top of QueryHistory.
        db.execSQL("delete from history where type=? and begin_station=? and end_station=?", new Object[] {type, begin, end});
        db.execSQL("insert into history(type, begin_station, end_station) values(?, ?, ?)", new Object[] {type, begin, end});
    }

    public void deleteHistory(int type) {
        getWritableDatabase().execSQL("delete from history where type=?", new Object[] {type});
    }

    /** Drops the cached data of the previous city. */
    public void clearData() {
        // Removes every row of every type.
        getWritableDatabase().execSQL("delete from history");
    }
}
