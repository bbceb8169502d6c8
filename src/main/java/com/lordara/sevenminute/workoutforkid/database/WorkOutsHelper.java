/*
 * Opens the app's SQLite file "data.db" at version 1 and, the first time the file is created,
 * builds the EXERCISESDAY table with eight columns. The public name constants are what
 * WorkOutAction uses in its queries, so they must stay equal to the names written in the create
 * statement.
 */
package com.lordara.sevenminute.workoutforkid.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

public class WorkOutsHelper extends SQLiteOpenHelper {

    // workout day
    public static final String TABLE_EXERCISES_DAY = "EXERCISESDAY";
    /**
     * Each name here is also spelled out in CREATE_EXERCISES_DAY; renaming a column means changing
     * both places.
     */
    public static final String COLUMN_YEAR = "year";
    public static final String COLUMN_MONTH = "month";
    public static final String COLUMN_DAY = "day";
    public static final String COLUMN_TIME_START = "timeStart";
    public static final String COLUMN_TIME_PAUSE = "timePause";
    public static final String COLUMN_TIME_DO = "timeDo";
    public static final String COLUMN_COUNT_WORKOUT = "countworkout";
    public static final String COLUMN_CHECK_SUCCES = "checkSucces";


    private static final String DATABASE_NAME = "data.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number is higher than the version stored in the
     * existing file.
     */
    private static final int DATABASE_VERSION = 1;

    // Create table statement for the exercises day table
    private static final String CREATE_EXERCISES_DAY = "CREATE TABLE EXERCISESDAY ( " +
            "year INTEGER, " +
            "month INTEGER, " +
            "day INTEGER, " +
            "timeStart TEXT, " +
            "timePause INTEGER, " +
            "timeDo INTEGER, " +
            "countworkout INTEGER, " +
            "checkSucces INTEGER)";


    public WorkOutsHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist; the table has no key or unique
        // constraint, so one row per date and start time holds only through WorkOutAction's
        // delete-then-insert.
        db.execSQL(CREATE_EXERCISES_DAY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private boolean isTableExist(@NonNull String tableName) {
        return false;
    }

}
