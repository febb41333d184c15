/*
 * Keeps downloaded songs in a SQLite table named music inside Music.db, at schema version 1. Each
 * public method opens its own new helper on the given context rather than using this instance.
 * insertIntoTable writes or replaces one row by song_id, SelectData returns a cursor over every
 * row, SelectDataCheck scans all rows to flag an id already stored, and deleteSong removes a row
 * along with a file. The insert and delete methods show a Toast, so they need a thread with a
 * Looper.
 */
package com.evmetia.ziki.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.evmetia.ziki.MusicPlay.MusicPlayer;

import java.io.File;
import java.sql.SQLException;

public class OfflineMusicDBhelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Music.db";
    private static final int DATABASE_VERSION = 1;

    public OfflineMusicDBhelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // song_image and song_link1 are NOT NULL, so an insert with either one null is rejected;
        // song_link is optional bytes.
        String CREATE_SONG_TABLE = "CREATE TABLE music (song_id INTEGER PRIMARY KEY," +
                "song_name TEXT, song_image BLOB NOT NULL, song_size TEXT, song_link BLOB NULL," +
                "song_link1 TEXT NOT NULL, song_like TEXT,status TEXT,song_added_date TEXT," +
                "song_play TEXT,artist_name TEXT);";
        db.execSQL(CREATE_SONG_TABLE);
        Log.e("table---", "Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called only when DATABASE_VERSION rises above the version stored on the device; it
        // reruns the same CREATE statement.
        onCreate(db);
    }

    public void insertIntoTable(Context context, String song_id, String song_name, byte[] song_image, String song_size,
                                byte[] song_link, String song_link1, String song_like, String status,
                                String song_added_date, String song_play, String artist_name) throws SQLException {
        OfflineMusicDBhelper mDbHelper = new OfflineMusicDBhelper(context);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // song_id goes in as text, and the INTEGER PRIMARY KEY column stores numeric text such as
        // "42" as the integer 42; a null id gets a new rowid.
        cv.put("song_id", song_id);
        cv.put("song_name", song_name);
        cv.put("song_image", song_image);
        cv.put("song_size", song_size);
        cv.put("song_link", song_link);
        cv.put("song_link1", song_link1);
        cv.put("song_like", song_like);
        cv.put("status", status);
        cv.put("song_added_date", song_added_date);
        cv.put("song_play", song_play);
        cv.put("artist_name", artist_name);
        // CONFLICT_REPLACE drops any row already holding this song_id, so saving id 42 twice
        // leaves one row with the later values; a failed insert returns -1 instead of throwing.
        db.insertWithOnConflict("music", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        mDbHelper.close();
        Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns an open cursor; closing it is left to the caller.
     */
    public Cursor SelectData(Context ctx) {
        OfflineMusicDBhelper mDbHelper = new OfflineMusicDBhelper(ctx);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();;
        String[] projection = {
                "song_id",
                "song_name",
                "song_image",
                "song_size",
                "song_link1",
                "song_like",
                "status",
                "song_added_date",
                "song_play",
                "artist_name"
        };
        Cursor cursor = db.query(
                "music",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        // The loop only logs ids and leaves the cursor after its last row, so callers must move
        // it, for example with moveToFirst, before reading.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                String song_id = cursor.getString(cursor.getColumnIndex("song_id"));
                Log.e("song_id -db-", "" + song_id);
                cursor.moveToNext();
            }
        }
        return cursor;
    }

    public Cursor SelectDataCheck(Context ctx, String id) {
        OfflineMusicDBhelper mDbHelper = new OfflineMusicDBhelper(ctx);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] projection = {
                "song_id",
                "song_name",
                "song_image",
                "song_size",
                "song_link1",
                "song_like",
                "status",
                "song_added_date",
                "song_play",
                "artist_name"
        };
        Cursor cursor = db.query(
                "music",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                String song_id = cursor.getString(cursor.getColumnIndex("song_id"));
                // No WHERE clause is used; each id is compared here case-insensitively, so a
                // stored 42 matches "42". id must be non-null whenever a row exists, and since
                // song_id is the key, at most one row matches.
                if (id.equalsIgnoreCase(song_id)) {
                    Log.e("Values insert--", "exist song");
                    Toast.makeText(ctx, "Already exist", Toast.LENGTH_SHORT).show();
                    // This method sets the flag but never clears it, so a 1 from an earlier match
                    // remains.
                    MusicPlayer.exist = 1;
                }
                cursor.moveToNext();
            }
        }
        return cursor;
    }

    /**
     * The row is deleted before the file at path, and neither step depends on the other: if the
     * file is missing, delete returns false and the row is still gone.
     */
    public void deleteSong(String id, Context ctx, String path) {

        OfflineMusicDBhelper mDbHelper = new OfflineMusicDBhelper(ctx);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete("music", "song_id=?", new String[]{String.valueOf(id)});

        File file = new File(path);
        boolean deleted = file.delete();
        Log.e("deleted", "" + deleted);

        Cursor cursor = db.rawQuery("select song_id from music", null);
        Toast.makeText(ctx, "Removed", Toast.LENGTH_SHORT).show();
        Log.e("Cursor length del", "" + cursor.getCount());
        cursor.close();
        mDbHelper.close();
    }
}
