/*
 * Static helpers for assertions and logging, all routed to Log. The assert-based methods check
 * only when the JVM runs with assertions enabled. Otherwise they do nothing. Plain messages go to
 * Log.logInfo, and formatted messages go through the shared logSource. Exceptions are logged
 * according to a LogLevel, which defaults to Full.
 */
package com.belvovio.viewer.internal.diagnostics2;

import com.belvovio.viewer.internal.c.a.s.c.logging.Log;

public class Diagnostics
{
    // Fields
    private static boolean enabled = true;

    private static int depth = 0;

    private static int warningCount = 0;

    private static LogLevel defaultLevel = LogLevel.Full;

    /**
     * An empty anonymous Log.Source, created once and passed with every logFormatted call.
     */
    private static final Log.Source logSource = new Log.Source()
    {
    };

    // Methods

    public static void assertTrue(boolean condition)
    {
        // Like every assert here, this is skipped unless assertions are enabled, so callers must
        // not rely on it for control flow.
        assert condition;
    }

    public static void assertWithMessage(boolean condition, String message)
    {
        assert condition : message;
    }

    public static void failAssert(String message)
    {
        assert false : message;
    }

    public static void logMessage(String message)
    {
        writeLog(message);
    }

    public static void writeLog(String message)
    {
        Log.logInfo(message);
    }

    public static void logFormatted(String format, Object... args)
    {
        Log.logFormatted(logSource, format, args);
    }

    public static void logOutput(String message)
    {
        writeLog(message);
    }

    public static void logIf(boolean condition, String message)
    {
        if (condition)
        {
            logOutput(message);
        }
    }

    public static void logException(Throwable e, LogLevel level)
    {
        // Message writes only the exception text at info level. Full logs the text and the
        // Throwable as an error. None falls to default and logs nothing. A null level throws
        // NullPointerException in the switch.
        switch (level)
        {
            case Message:
                writeLog(e.toString());
                break;
            case Full:
                Log.logError(e.toString(), e);
                break;
            default:
        }
    }

    public static void logExceptionDefault(Throwable e)
    {
        // defaultLevel is private and assigned only at its declaration, so this always logs at
        // Full.
        logException(e, defaultLevel);
    }

    // Inner Types
    public enum LogLevel
    {
        None,
        Message,
        Full;

        public static LogLevel[] copyValues()
        {
            return values().clone();
        }
    }
}
