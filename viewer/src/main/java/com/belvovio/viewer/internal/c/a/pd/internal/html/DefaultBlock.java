/*
 * Collects build switches plus logging and timing helpers. isEnabled always returns false, and
 * setEnabled, log, debug, info, logIf, warn and error have empty bodies, so calling them has no
 * effect. Stopwatch measures wall-clock milliseconds from its construction and passes its reports
 * to info.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import java.util.logging.Logger;

public final class DefaultBlock {

    /**
     * These are compile-time constants, so Java copies their values into the code that reads them;
     * after a change, that code must be recompiled.
     */
    private static final boolean DEBUG = false;

    public static final boolean TRACE = false;
    public static final boolean VERBOSE = false;

    public static final boolean PROFILE = false;
    public static final boolean STRICT = false;

    public static final boolean CHECKED = false;
    public static final boolean ASSERTIONS = false;
    public static final boolean WARNINGS = false;
    public static final boolean ENABLED = true;

    public static final boolean DUMP = false;
    public static final boolean MEASURE = false;

    public static final boolean CACHE = true;
    public static final boolean LEAK_CHECK = false;
    public static final boolean INTERNAL = false;
    public static final boolean SAFE = true;
    public static final boolean VALIDATE = true;
    public static final boolean NORMALIZE = true;
    public static final boolean TRACE_DOM = false;
    public static final boolean TRACE_CSS = false;
    public static final boolean TRACE_NET = false;
    public static final boolean LAZY = true;

    /**
     * Starts at 0 and changes only through setTimestamp.
     */
    private static long timestamp = 0;

    public static boolean isEnabled() {
        return false;
    }

    public static void setEnabled(boolean value) {
    }

    /**
     * With parent handlers disabled, the logger writes only through handlers attached directly to
     * it, not through those of its ancestors.
     */
    public static Logger createLogger(String name) {
        Logger logger = Logger.getLogger(name);
        logger.setUseParentHandlers(false);
        return logger;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    public static void setTimestamp(long value) {
        timestamp = value;
    }

    public static void log(Throwable throwable) {
    }

    public static void debug(String message) {
    }

    public static void info(String message) {

    }

    /**
     * condition is a boxed Boolean, so passing null throws a NullPointerException when it is
     * unboxed.
     */
    public static void logIf(Boolean condition, String message) {
        if (condition) {
        }
    }

    private static void warn(String message) {
    }

    private static void error(String message) {
    }

    public static class Stopwatch {

        /**
         * Assigned only in the constructor, and reset leaves it unchanged, so every lap measures
         * from construction.
         */
        private long startTime;

        public Stopwatch() {
            this.startTime = System.currentTimeMillis();
        }

        public static Stopwatch start() {
            return new Stopwatch();
        }

        public void reset() {
        }

        /**
         * When condition is false, this returns 0 without reading the clock. Otherwise, 150 ms
         * elapsed reports the label and returns 150, while 80 ms returns 80 without a report.
         */
        public long lapIf(String label, boolean condition) {
            if (condition) {
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 100) {
                    DefaultBlock.info(label + " -> \t" + elapsed);
                }
                return elapsed;
            }
            return 0;
        }

        /**
         * Passes false, so it neither measures nor reports.
         */
        public void lap(String label) {
            lapIf(label, false);
        }

        public long lap(String label, long maxMs) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > maxMs) {
                DefaultBlock.info(label + " -> \t" + elapsed);
            }
            return elapsed;
        }

        /**
         * Integer division truncates: 1999 ms reports 1, and 1 to 999 ms still report 0 because
         * only an elapsed time of 0 is skipped.
         */
        public void logSeconds(String timespanText) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 0) {
                DefaultBlock.info(timespanText + (elapsed / 1000));
            }
        }
    }
}
