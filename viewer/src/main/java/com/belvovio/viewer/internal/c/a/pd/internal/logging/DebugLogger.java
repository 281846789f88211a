/*
 * Forwards debug messages to log4j through reflection, so log4j need not be on the classpath at
 * compile time. The static initializer turns logging on only when the aspose.debug system property
 * equals enabled, ignoring case, and the log4j Logger named Aspose can be obtained. Otherwise
 * every debug call does nothing. Errors while looking up or invoking log4j are swallowed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.logging;

import java.lang.reflect.Method;

/**
 * internal class for logging purpose (debug level)
 */
public final class DebugLogger {
    private static Object logger;
    private static Method getLoggerMethod;
    private static Method debugMethod;
    private static Method debugThrowableMethod;
    private static boolean enabled;

    static {
        try {
            // System.getProperty can throw SecurityException under a security manager, and the
            // catch then leaves enabled false.
            enabled = "enabled".equalsIgnoreCase(System.getProperty("aspose.debug"));
        } catch (Exception ignore) {
        }

        if (enabled) {
            try {
                Class<?> loggerClass = Class.forName("org.apache.log4j.Logger");
                getLoggerMethod = loggerClass.getMethod("getLogger", String.class);
                debugMethod = loggerClass.getMethod("debug", Object.class);
                debugThrowableMethod = loggerClass.getMethod("debug", Object.class, Throwable.class);

                logger = getLoggerMethod.invoke(null, "Aspose");
            } catch (Exception ignore) {
            }
        }

        // logger is assigned last, so a non-null value means all three methods were found; if any
        // lookup failed, logging stays off.
        enabled &= logger != null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String message) {
        if (isEnabled()) {
            try {
                debugMethod.invoke(logger, message);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The formatter runs only when logging is enabled, so the message is not built otherwise.
     */
    public static void debug(MessageFormatter messageFormatter, String pattern, Object... args) {
        if (isEnabled()) {
            try {
                debugMethod.invoke(logger, messageFormatter.format(pattern, args));
            } catch (Exception ignored) {
            }
        }
    }

    public static void debug(String message, Throwable exception) {
        if (isEnabled()) {
            try {
                debugThrowableMethod.invoke(logger, message, exception);
            } catch (Exception ignore) {
            }
        }
    }

    public abstract static class MessageFormatter {

        public abstract String format(String pattern, Object... args);
    }
}
