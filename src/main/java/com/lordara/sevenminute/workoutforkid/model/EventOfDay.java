/*
 * Serializable record of one workout session: the date as separate day, month and year ints, a
 * start-time string, pause and active durations, a count and a status code. The chart fragment
 * labels bars with day/month, plots timeDo against timePause, and filters on the date parts and on
 * checkSucces.
 */
package com.lordara.sevenminute.workoutforkid.model;

import java.io.Serializable;

public class EventOfDay implements Serializable {
    private int day;
    private int month;
    private int year;
    private String timeStart;
    private int timePause;
    private int timeDo;
    private int countworkout;
    /**
     * Status code; the chart fragment's filters compare it with exactly 1 and 2.
     */
    private int checkSucces;

    /**
     * Leaves every int at 0 and timeStart null until the setters are called.
     */
    public EventOfDay() {
    }

    public EventOfDay(int day, int month, int year, String timeStart, int timePause, int timeDo, int countworkout, int checkSucces) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.timeStart = timeStart;
        this.timePause = timePause;
        this.timeDo = timeDo;
        this.countworkout = countworkout;
        this.checkSucces = checkSucces;
    }

    public int getCountworkout() {

        return countworkout;
    }

    public void setCountworkout(int countworkout) {
        this.countworkout = countworkout;
    }

    public int getCheckSucces() {
        return checkSucces;
    }

    public void setCheckSucces(int checkSucces) {
        this.checkSucces = checkSucces;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public int getTimePause() {
        return timePause;
    }

    public void setTimePause(int timePause) {
        this.timePause = timePause;
    }

    public int getTimeDo() {
        return timeDo;
    }

    public void setTimeDo(int timeDo) {
        this.timeDo = timeDo;
    }
}
