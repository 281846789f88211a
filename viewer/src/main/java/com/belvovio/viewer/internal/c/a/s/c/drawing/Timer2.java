/*
 * Frame holding hours, minutes and seconds through setters only; nothing bounds or normalises
 * them, so 90 minutes stays 90.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Timer2 extends Frame {
    private int hours;
    private int minutes;
    private int seconds;

    public final void setHours(int value) {
        this.hours = value;
    }

    public final void setMinutes(int value) {
        this.minutes = value;
    }

    public final void setSeconds(int value) {
        this.seconds = value;
    }
}
