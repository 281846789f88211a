/*
 * Static logging facade: each log method ignores its arguments, and isDebugEnabled returns a
 * private flag that is never assigned here, so it reports false.
 */
package com.belvovio.viewer.internal.c.a.s.c.logging;

public final class Log {
    private static boolean debugEnabled;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logError(String message, Throwable error) {
    }

    public static void logInfo(String message) {
    }

    public static void log(Level level, String message, Object... args) {
    }

    public abstract static class Level {
    }
}
