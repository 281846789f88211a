// Stand-in for an absent class of the bundled engine: the runtime's TimeSpan, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System;

/**
 * A time interval, held in ticks of 100 ns.
 */
public final class TimeSpan implements Comparable<TimeSpan> {
    private static final long TICKS_PER_MILLISECOND = 10000L;
    private static final long TICKS_PER_DAY = 864000000000L;

    private final long ticks;

    /**
     * Creates the interval from ticks of 100 ns.
     */
    public TimeSpan(final long ticks) {
        this.ticks = ticks;
    }

    /**
     * The interval of the given milliseconds.
     */
    public static TimeSpan fromMilliseconds(final double value) {
        return new TimeSpan(Math.round(value * TICKS_PER_MILLISECOND));
    }

    /**
     * The interval in whole and fractional days.
     */
    public double getTotalDays() {
        return (double) this.ticks / TICKS_PER_DAY;
    }

    @Override
    public int compareTo(final TimeSpan o) {
        return Long.compare(this.ticks, o.ticks);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof TimeSpan && ((TimeSpan) o).ticks == this.ticks;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.ticks);
    }

    @Override
    public String toString() {
        long t = Math.abs(this.ticks);
        long days = t / TICKS_PER_DAY;
        long rem = t % TICKS_PER_DAY;
        long hours = rem / (TICKS_PER_DAY / 24);
        rem %= TICKS_PER_DAY / 24;
        long minutes = rem / 600000000L;
        rem %= 600000000L;
        long seconds = rem / 10000000L;
        long fraction = rem % 10000000L;
        StringBuilder sb = new StringBuilder();
        if (this.ticks < 0) {
            sb.append('-');
        }
        if (days != 0) {
            sb.append(days).append('.');
        }
        sb.append(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        if (fraction != 0) {
            sb.append('.').append(String.format("%07d", fraction));
        }
        return sb.toString();
    }
}
