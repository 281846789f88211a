package com.belvovio.viewer.internal.c.a.i.internal.system;

import com.belvovio.viewer.internal.core.api.common.internal.resources2.Bounds;
import com.belvovio.viewer.internal.core.api.common.internal.resources2.DateTime;

/**
 * Provides a set of methods and properties that you can use to measure elapsed time.
 */
public class Stopwatch {
    //region Constants

    public static final long ticksPerSecond = 10000000L;
    /**
     * Ticks come from DateTime.getNow(), not from a high-resolution counter.
     */
    public static final boolean isHighResolution = false;
    /**
     * Number of active timer ticks.
     */
    private long elapsedTicks = 0;
    /**
     * Timer count on start.
     */
    private long startTicks = 0;
    /**
     * True, if stopwatch is running, otherwise false.
     */
    private boolean running = false;

    //endregion

    //region Constructors

    public Stopwatch() {

    }
    //endregion

    //region Methods

    /**
     * Initializes a new {@code Stopwatch} instance, sets the elapsed time property to zero, and starts measuring elapsed time.
     *
     * @return A {@code Stopwatch} that has just begun measuring elapsed time.
     */
    public static Stopwatch startNew() {
        Stopwatch stopWatch = new Stopwatch();
        stopWatch.start();
        return stopWatch;
    }

    /**
     * The timestamp is in ticks of 100 ns (10,000,000 per second).
     */
    public static long getTimestamp() {
        return DateTime.getNow().getTicks();
    }

    /**
     * Gets the total elapsed time measured by the current {@code Stopwatch} instance.
     *
     * @return Elapsed time.
     */
    public final Bounds getElapsed() {
        // For example, 25,000,000 ticks become an interval of 2.5 seconds, which
        // getElapsedMilliseconds truncates to 2500.
        return Bounds.fromTicks(getElapsedTicks());
    }

    /**
     * Gets the total elapsed time measured by the current {@code Stopwatch} instance in milliseconds.
     *
     * @return Elapsed milliseconds.
     */
    public final long getElapsedMilliseconds() {
        return (long) getElapsed().getTotalMilliseconds();
    }

    /**
     * Gets the total elapsed time measured by the current {@code Stopwatch} instance, in timer ticks.
     *
     * @return Elapsed ticks.
     */
    public final long getElapsedTicks() {
        // While running, the current unfinished interval is added. Without that, the value would
        // only update at stop().
        if (running) {
            // If stopwatch is running: current elapsed + time elapsed during the current active timer cycle so far:
            return elapsedTicks + (getTimestamp() - startTicks);
        }

        // If stopwatch is not running, just current elapsed time:
        return elapsedTicks;
    }
    //endregion

    //region Fields


    /**
     * Gets a value indicating whether the stopwatch timer is running.
     *
     * @return True, if stopwatch is running, otherwise false.
     */
    public final boolean isRunning() {
        return running;
    }

    //endregion

    //region Public instance Methods

    /**
     * Stops time interval measurement and resets the elapsed time to zero.
     */
    public final void reset() {
        // startTicks is not cleared; start() and restart() always set it again before it is read.
        elapsedTicks = 0;
        running = false;
    }

    /**
     * Starts, or resumes, measuring elapsed time for an interval.
     */
    public final void start() {
        // Calling start on a running stopwatch is a no-op, so the interval start is not moved and
        // no time is lost.
        if (running) {
            return;
        }
        startTicks = getTimestamp();
        running = true;
    }

    /**
     * Stops measuring elapsed time for an interval.
     */
    public final void stop() {
        if (!running) {
            return;
        }
        // Typical TotalElapsed time calculation: Current TotalElapsed + Time of the elapsed active timer cycle.
        elapsedTicks += getTimestamp() - startTicks;
        // Elapsed time accumulates across start/stop pairs; only reset() or restart() set it back
        // to zero.
        running = false;
    }

    /**
     * Stops time interval measurement and resets the elapsed time to zero, and then starts measuring elapsed time.
     */
    public final void restart() {
        // Unlike start(), this runs whether or not the stopwatch is running, and discards any
        // accumulated time.
        startTicks = getTimestamp();
        elapsedTicks = 0;
        running = true;
    }
    //endregion
}
