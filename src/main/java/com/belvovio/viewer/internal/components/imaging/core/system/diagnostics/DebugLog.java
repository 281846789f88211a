/*
 * Static diagnostic helpers that send text and exceptions to Logger.logDebug. log, logMessage,
 * logTrace and logIf all end in the same debug call, and logException chooses how much of a
 * throwable to write from a LogLevel, using defaultLevel (Full) when none is given. check and
 * checkMessage rely on Java assert, so they act only when the JVM runs with assertions enabled.
 */
package com.belvovio.viewer.internal.components.imaging.core.system.diagnostics;

import com.belvovio.viewer.internal.components.imaging.core.system.logging.Logger;

public class DebugLog {
    private static boolean debugEnabled = true;

    private static int warnings = 0;
    private static int errors = 0;
    private static LogLevel defaultLevel = LogLevel.Full;
    private final static Logger.LoggerBase logger = new Logger.LoggerBase() {
    };

    public static void check(boolean condition) {
        // With assertions disabled the condition is still evaluated by the caller but a false
        // value passes silently.
        assert condition;
    }

    public static void checkMessage(boolean condition, String message) {
        assert condition : message;
    }

    public static void logMessage(String message) {
        log(message);
    }

    public static void log(String message) {
        Logger.logDebug(message);
    }

    public static void logTrace(String message) {
        log(message);
    }

    public static void logIf(boolean condition, String message) {
        if (condition) {
            logTrace(message);
        }
    }

    public static void logException(Throwable ex, LogLevel level) {
        // None writes nothing, Message writes only ex.toString(), and Full hands the throwable
        // itself to the logger along with its string.
        switch (level) {
            case None:
                break;
            case Message:
                log(ex.toString());
                break;
            case Full:
                Logger.logDebug(ex.toString(), ex);
                break;
        }
    }

    public static void logException(Throwable ex) {
        logException(ex, defaultLevel);
    }

    public enum LogLevel {
        None,
        Message,
        Full;

        public static LogLevel[] getValues() {
            return values().clone();
        }
    }
}
