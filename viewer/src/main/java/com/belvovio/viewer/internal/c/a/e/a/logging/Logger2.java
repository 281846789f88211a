/*
 * Static helpers that send messages, objects and exceptions to DebugLog.debug and wrap Java assert
 * statements. logInfo, logDebug and logIf all go through logMessage. Exceptions go through
 * logThrowableAt, using either the level the caller passes or defaultLevel.
 */
package com.belvovio.viewer.internal.c.a.e.a.logging;

import com.belvovio.viewer.internal.logging2.DebugLog;

public class Logger2 {

    private static boolean enabled = true;

    private static int messageCount;
    private static int errorCount;

    /**
     * Used by logException; set to Full here, so exceptions are logged with the throwable
     * attached.
     */
    private static LogLevel defaultLevel = LogLevel.Full;

    private static final DebugLog.Stub defaultSink = new DebugLog.Stub() {
    };

    public static enum LogLevel {
        None,
        Message,
        Full;

        /**
         * Returns a new array on each call, so a caller may change the result without affecting
         * the enum.
         */
        public static LogLevel[] copyValues() {
            return values().clone();
        }
    }

    /**
     * The check runs only when assertions are enabled in the JVM, but the caller computes the
     * condition either way.
     */
    public static void checkAssertion(boolean condition) {
        assert (condition);
    }

    public static void assertWithMessage(boolean condition, String msg) {
        // The message becomes the detail of the AssertionError.
        assert (condition) : msg;
    }

    public static void logInfo(String txt) {
        logMessage(txt);
    }

    public static void logMessage(String txt) {
        DebugLog.debug(txt);
    }


    public static void logDebug(String txt) {
        logMessage(txt);
    }


    /**
     * A null item is not a Throwable, so it falls through to item.toString(), which throws
     * NullPointerException.
     */
    public static void logObject(Object item) {
        if (item instanceof Throwable)
            logException((Throwable) item);
        else
            logMessage(item.toString());
    }

    public static void logIf(boolean condition, String txt) {
        if (condition)
            logDebug(txt);
    }

    public static void logThrowableAt(Throwable ex, LogLevel logLevel) {
        // None matches no case and logs nothing, Message logs only the text, and Full also passes
        // the throwable; a null level makes the switch throw NullPointerException.
        switch (logLevel) {
            case Message:
                logMessage(ex.toString());
                break;
            case Full:
                DebugLog.debug(ex.toString(), ex);
                break;
        }

    }

    public static void logException(Throwable ex) {
        logThrowableAt(ex, defaultLevel);
    }

}
