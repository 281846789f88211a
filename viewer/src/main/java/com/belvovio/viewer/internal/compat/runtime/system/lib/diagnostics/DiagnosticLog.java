/*
 * Provides static diagnostics helpers that forward messages and exceptions to DebugLog. The
 * assertion helpers use Java assert, so they do nothing unless assertions are enabled for this
 * class. The single-argument log uses the static level, which the static initializer sets to Full,
 * so by default the throwable itself is passed to DebugLog.
 */
package com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics;

import com.belvovio.viewer.internal.c.a.t.b.debug.DebugLog;

public class DiagnosticLog {

    private static boolean debugEnabled = true;
    private static int messageCount;
    private static int fullCount;
    private static DiagnosticLog.LogLevel level;
    private static final DebugLog.Marker marker;

    public static void assertTrue(boolean c) {
        assert c;

    }

    public static void assertTrue(boolean c, String message) {
        assert c : message;

    }

    public static void fail(String message) {
        assert false : message;

    }

    /**
     * info and warn behave the same as write, and all three end in DebugLog.debug.
     */
    public static void info(String message) {
        write(message);
    }

    public static void write(String message) {
        DebugLog.debug(message);
    }

    public static void warn(String message) {
        write(message);
    }

    public static void warnIf(boolean condition, String message) {
        if (condition) {
            warn(message);
        }

    }

    /**
     * None writes nothing, Message logs only toString, and Full also passes the throwable. A null
     * level throws NullPointerException from the enum switch.
     */
    public static void log(Throwable e, DiagnosticLog.LogLevel level) {
        switch (level) {
            case None:
                break;
            case Message:
                write(e.toString());
                break;
            case Full:
                DebugLog.debugException(e.toString(), e);
        }

    }

    public static void log(Throwable e) {
        log(e, level);
    }

    static {
        messageCount = 0;
        fullCount = 0;
        level = DiagnosticLog.LogLevel.Full;
        marker = new DebugLog.Marker() {
        };
    }

    public static enum LogLevel {
        None,
        Message,
        Full;

        /**
         * Each call returns a new array.
         */
        public static DiagnosticLog.LogLevel[] copyValues() {
            return (DiagnosticLog.LogLevel[])values().clone();
        }
    }
}
