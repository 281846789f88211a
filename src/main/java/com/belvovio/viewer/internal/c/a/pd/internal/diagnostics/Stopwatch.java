/*
 * Measures elapsed time by reading DateTime.now() ticks when it starts and stops, keeping a
 * running total so that several start/stop intervals add up until reset or restart. While it is
 * running, the reading is computed on demand from the current timestamp plus the completed total;
 * when stopped, the stored total is returned. Conversion to TimeSpan2 and to milliseconds happens
 * only on request.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.diagnostics;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

public class Stopwatch
{
    /**
     * Ten million ticks per second means one tick is 100 ns, so 1 ms is 10,000 ticks.
     */
    public static final long TICKS_PER_SECOND = 10000000;
    public static final boolean IS_HIGH_RES = false;

    /**
     * Holds completed intervals only; startTicks marks the start of the current interval and
     * matters only while running.
     */
    private long elapsedTicks = 0L;
    private long startTicks = 0L;
    private boolean running = false;

    public static Stopwatch startNew()
    {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        return stopwatch;
    }

    public static long getTimestamp()
    {
        return DateTime.now().getTicks();
    }

    public final TimeSpan2 getElapsed()
    {
        return TimeSpan2.fromTicks( getElapsedTicks() );
    }

    public final long getElapsedMilliseconds()
    {
        // The cast drops any fractional millisecond.
        return (long) getElapsed().getTotalMilliseconds();
    }

    public final long getElapsedTicks()
    {
        if ( running ) {
            // Example: 30,000,000 ticks from an earlier interval plus 20,000,000 since the last
            // start gives 50,000,000 ticks, which is 5 s.
            return getTimestamp() - startTicks + elapsedTicks;
        }

        return elapsedTicks;
    }

    public final boolean isRunning()
    {
        return running;
    }

    public final void reset()
    {
        // startTicks is left stale, but start() overwrites it before it is read again.
        elapsedTicks = 0;
        running = false;
    }

    public final void start()
    {
        // A second start is ignored, so the interval in progress keeps its original start time.
        if ( running ) {
            return;
        }

        startTicks = getTimestamp();
        running = true;
    }

    public final void stop()
    {
        // Ignored when already stopped, so a double stop cannot add the same interval twice.
        if ( !running ) {
            return;
        }

        elapsedTicks += getTimestamp() - startTicks;
        running = false;
    }

    public final void restart()
    {
        startTicks = getTimestamp();
        elapsedTicks = 0;
        running = true;
    }
}
