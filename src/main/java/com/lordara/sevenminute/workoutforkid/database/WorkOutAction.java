/*
 * Stores and reads workout records in one SQLite table that WorkOutsHelper creates. open must run
 * before any other data method, because it is the only place the database field is set.
 * addEventOfDay writes one EventOfDay as a row. eventOfDayArrayList reads every row back, and
 * getEventOfDay maps each cursor row by column position. close closes the helper's connection, so
 * callers open, work, then close, as DailyHistoryFragment does.
 */
package com.lordara.sevenminute.workoutforkid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lordara.sevenminute.workoutforkid.model.EventOfDay;

import java.util.ArrayList;

public class WorkOutAction {

    /**
     * Null until open is called; addEventOfDay, clearExercisesWorkOuts and eventOfDayArrayList all
     * use it without a check.
     */
    private SQLiteDatabase database;
    private WorkOutsHelper helper;

    public WorkOutAction(Context context) {
        helper = new WorkOutsHelper(context);
    }

    /**
     * true asks the helper for a writable connection, false for a readable one; on the first open
     * the helper creates the table through its onCreate.
     */
    public void open(boolean rw) {
        if (rw)
            database = helper.getWritableDatabase();
        else
            database = helper.getReadableDatabase();
    }

    /**
     * Closes the connection opened through the helper; call open again before any further query or
     * write.
     */
    public void close() {
        helper.close();
    }

    /**
     * One workout is one row: saving again with the same date and start time replaces the row
     * saved before, as the workout screen saves its totals at every stop.
     */
    public boolean addEventOfDay(EventOfDay eventOfDay) {
        ContentValues values = new ContentValues();
        values.put(WorkOutsHelper.COLUMN_YEAR, eventOfDay.getYear());
        values.put(WorkOutsHelper.COLUMN_MONTH, eventOfDay.getMonth());
        values.put(WorkOutsHelper.COLUMN_DAY, eventOfDay.getDay());
        values.put(WorkOutsHelper.COLUMN_TIME_START, eventOfDay.getTimeStart());
        values.put(WorkOutsHelper.COLUMN_TIME_PAUSE, eventOfDay.getTimePause());
        values.put(WorkOutsHelper.COLUMN_TIME_DO, eventOfDay.getTimeDo());
        values.put(WorkOutsHelper.COLUMN_COUNT_WORKOUT, eventOfDay.getCountworkout());
        values.put(WorkOutsHelper.COLUMN_CHECK_SUCCES, eventOfDay.getCheckSucces());
        // Removes any earlier row with the same year, month, day and start time before the insert,
        // so at most one row per key exists; the int parts are turned into strings by
        // concatenation with "", e.g. day 5 becomes "5", and nothing is deleted when no row
        // matches.
        database.delete(WorkOutsHelper.TABLE_EXERCISES_DAY, WorkOutsHelper.COLUMN_YEAR + "=? AND " + WorkOutsHelper.COLUMN_MONTH + "=? AND "
                        + WorkOutsHelper.COLUMN_DAY + "=? AND " + WorkOutsHelper.COLUMN_TIME_START + "=?",
                new String[]{eventOfDay.getYear() + "", eventOfDay.getMonth() + "", eventOfDay.getDay() + "", eventOfDay.getTimeStart()});
        // The insert result is not checked, and the method reports true whatever it returns.
        database.insert(WorkOutsHelper.TABLE_EXERCISES_DAY, null, values);
        return true;
    }

    /**
     * Empties the table but keeps the table itself, so later inserts work without re-creating it.
     */
    public void clearExercisesWorkOuts(){
        database.execSQL("DELETE FROM "+WorkOutsHelper.TABLE_EXERCISES_DAY);
    }

    public ArrayList<EventOfDay> eventOfDayArrayList() {
        ArrayList<EventOfDay> eventOfDays = new ArrayList<>();
        String[] columns = new String[]{
                WorkOutsHelper.COLUMN_YEAR,
                WorkOutsHelper.COLUMN_MONTH,
                WorkOutsHelper.COLUMN_DAY,
                WorkOutsHelper.COLUMN_TIME_START,
                WorkOutsHelper.COLUMN_TIME_PAUSE,
                WorkOutsHelper.COLUMN_TIME_DO,
                WorkOutsHelper.COLUMN_COUNT_WORKOUT,
                WorkOutsHelper.COLUMN_CHECK_SUCCES
        };
        // No selection or ordering is passed, so every row is returned. The order of columns fixes
        // the indexes that getEventOfDay reads.
        Cursor cursor = database.query(WorkOutsHelper.TABLE_EXERCISES_DAY, columns, null, null, null, null, null);
        if (cursor != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EventOfDay eventOfDay = getEventOfDay(cursor);
                eventOfDays.add(eventOfDay);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return eventOfDays;
    }

    /**
     * Reads by position 0 to 7 in the order of the columns array in eventOfDayArrayList; changing
     * that array's order needs the same change here.
     */
    private EventOfDay getEventOfDay(Cursor cursor) {
        EventOfDay eventOfDay = new EventOfDay();
        eventOfDay.setYear(cursor.getInt(0));
        eventOfDay.setMonth(cursor.getInt(1));
        eventOfDay.setDay(cursor.getInt(2));
        eventOfDay.setTimeStart(cursor.getString(3));
        eventOfDay.setTimePause(cursor.getInt(4));
        eventOfDay.setTimeDo(cursor.getInt(5));
        eventOfDay.setCountworkout(cursor.getInt(6));
        eventOfDay.setCheckSucces(cursor.getInt(7));
        return eventOfDay;
    }


}
