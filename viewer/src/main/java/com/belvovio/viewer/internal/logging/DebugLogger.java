package com.belvovio.viewer.internal.logging;

import java.lang.reflect.Method;

/**
 * Centralized debug logger.
 */
public final class DebugLogger
{
    /**
     * Instance of log4j logger.
     */
    private static Object logger;
    private static Method getLoggerMethod;
    private static Method debugMethod;
    private static Method debugThrowableMethod;

    /**
     * Sign if debug logging is enabled.
     */
    private static boolean enabled;

    static
    {
        // Check if debug mode
        try
        {
            // The system property wins over the environment variable of the same name; only
            // "enabled", in any case, turns logging on.
            String res = System.getProperty("aspose.debug");
            if (res == null) res = System.getenv("aspose.debug");
            enabled = "enabled".equalsIgnoreCase(res);
        }
        catch (Exception e)
        {
            // Silently ignored.
        }

        if (enabled)
        {
            try
            {
                // Reflection keeps log4j an optional runtime dependency; without it, the lookup
                // fails and logging stays off.
                Class<?> lc = Class.forName("org.apache.log4j.Logger");
                getLoggerMethod = lc.getMethod("getLogger", String.class);
                debugMethod = lc.getMethod("debug", Object.class);
                debugThrowableMethod = lc.getMethod("debug", Object.class, Throwable.class);
                logger = getLoggerMethod.invoke(null, "Aspose");
            }
            catch (Exception ignore)
            {
                // Silently ignored. Occurs if Log4j is not in the classpath.
            }
        }

        // Logging is reported as enabled only when a logger was actually obtained, so the method
        // fields are non-null whenever isEnabled() is true.
        enabled &= logger != null;
    }

    /**
     * @return True if debug logging is enabled, False otherwise
     */
    public static boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Logs a debug string.
     */
    public static void logDebug(String message)
    {
        // Failures while logging are swallowed, so callers never see an exception from here.
        if (isEnabled()) try
        {
            debugMethod.invoke(logger, message);
        }
        catch (Exception ignore)
        {
            // Silently ignored.
        }
    }

    /**
     * Logs a debug string and exception.
     */
    public static void logDebugThrowable(String message, Throwable th)
    {
        if (isEnabled()) try
        {
            debugThrowableMethod.invoke(logger, message, th);
        }
        catch (Exception ignore)
        {
            // Silently ignored.
        }
    }

    public static abstract class LoggerBase
    {

    }
}
