/*
 * Collects timing diagnostics in static state shared by all callers. A single labeled timer runs
 * between startLogTime and stopLogTime, with startTime at -1 meaning no timer is running. Indexed
 * accumulators keep parallel lists of start marks, totals and names that add up several timed
 * spans per index. Output goes to DiagnosticLog.trace, and the single timer does nothing unless
 * DocumentConverter.isMetered is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text4;

import com.belvovio.viewer.internal.c.a.pd.internal.converter.DocumentConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.logging.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyBag;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Clock;

public class TimeLogger extends BaseProcessor {
    public static double startTime;
    public static String label;
    public static ObjectList<Object> marks;
    public static ObjectList<Object> totals;
    public static ObjectList<String> names;

    public TimeLogger(EmptyOptions options) {
    }

    public TimeLogger() {
        TimeLogger.init(this);
    }

    protected static void init(TimeLogger d) {
    }

    /**
     * Start a timer for logging
     *
     * @param msg Label to show with the elapsed time
     */
    public static void startLogTime(String msg) {
        // Starting while a timer is running first stops it, so the previous span is logged, if
        // long enough, rather than overwritten.
        if (startTime != -1) {
            stopLogTime();
        }
        if (DocumentConverter.isMetered) {
            startTime = Clock.now();
            label = msg;
        }

    }

    /**
     * Stop the current timer and log the elapsed time
     */
    public static void stopLogTime() {
        if (DocumentConverter.isMetered) {
            double time = Clock.now() - startTime;
            // Spans of 0.1 or less, in Clock.now units, are not logged, but the timer is still
            // reset below.
            if (time > 0.1) {
                DiagnosticLog.trace.invoke(0.0, ValueConverter.asString(time) + " - " + label,
                        0.0,
                        new PropertyBag(new String[]{
                                "className", "fileName", "methodName"}, new Object[]{
                                "com.belvovio.viewer.internal.c.a.pd.flow.helpers.TimeLogger", "src/flow/src/com/aspose/pdf/flow/helpers/TimeLogger.hx",
                                "stopLogTime"},
                                new String[]{"lineNumber"},
                                new double[]{46.0}));
            }

            startTime = -1;
        }
    }

    /**
     * Names the accumulator at the given index and resets its total.
     */
    public static void startAccumulateLogger(int index, String label) {
        // Grows all three lists together to index + 1 entries, filling in a mark of -1 (not
        // running), a null name and a zero total, so the lists stay aligned. The other accumulator
        // methods do not grow the lists, so this call creates the slot they use.
        while (marks.length < index + 1) {
            marks.push(-1);
            names.push(null);
            totals.push(0);
        }
        names.set(index, label);
        // Resets the total even if the slot already existed, so reusing an index starts from zero.
        ValueConverter.toDouble(totals.set(index, 0));
    }

    /**
     * Start the timer
     */
    public static void startAccumulate(int index) {
        // Same as markStart; calling it again before accumulateTime replaces the mark, and the
        // earlier partial span is not counted.
        ValueConverter.toDouble(marks.set(index, Clock.now()));
    }

    /**
     * Stop the timer. Log the time.
     */
    public static void stopAccumulateLogger(int index) {
        // Folds in any running span first, so the logged total includes time up to now.
        accumulateTime(index);
        if (ValueConverter.toDouble(totals.get(index)) > 0) {

            DiagnosticLog.trace.invoke(0.0, ValueConverter.asString(ValueConverter.toDouble(totals.get(index))) + " - " + names.get(index),
                    0.0,
                    new PropertyBag(new String[]{
                            "className", "fileName", "methodName"}, new Object[]{
                            "com.belvovio.viewer.internal.c.a.pd.flow.helpers.TimeLogger", "src/flow/src/com/aspose/pdf/flow/helpers/TimeLogger.hx",
                            "stopAccumulateLogger"},
                            new String[]{"lineNumber"},
                            new double[]{82.0}));
        }
    }

    /**
     * Stop the timer
     */
    public static void accumulateTime(int index) {
        // A mark of -1 means no span is open, so calling this twice adds the time only once.
        if (ValueConverter.toDouble(marks.get(index)) != -1) {
            ObjectList temp = totals;
            ValueConverter.toDouble(temp.set(index, ValueConverter.toDouble(temp.get(index)) + (Clock.now() -
                    ValueConverter.toDouble(marks.get(index)))));
            ValueConverter.toDouble(marks.set(index, -1));
        }
    }

    /**
     * Mark the start of the timer
     */
    public static void markStart(int index) {
        ValueConverter.toDouble(marks.set(index, Clock.now()));
    }

    static {
        startTime = -1;

        label = null;

        marks = new ObjectList<Object>();

        totals = new ObjectList<Object>();

        names = new ObjectList<String>();
    }
}
