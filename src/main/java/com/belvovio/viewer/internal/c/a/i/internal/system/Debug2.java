package com.belvovio.viewer.internal.c.a.i.internal.system;

import com.belvovio.viewer.internal.core.api.common.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.api.common.internal.logging.Log;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Static logging helpers. Every write goes through Log.write or Log.writeException.
 */
public class Debug2 {
    //region Constants
    public enum LogLevel {
        None,
        Message,
        Full
    }
    //endregion

    //region Constants
    private static final Log.IFormatter2 formatter = new Log.IFormatter2() {
        // With no arguments the format string is returned unchanged, so placeholders and braces in
        // it are not interpreted.
        @Override
        public String format(String format, Object... args) {

            return (args.length == 0) ? format : StringHelper.format(format, args);
        }
    };
    //endregion


    //region Methods

    //region Debug Methods

    /**
     * Checks for a condition with a Java assertion; fails only when assertions are enabled.
     *
     * @param isTrue The condition to check.
     */
    public static void assertTrue(boolean isTrue) {
        // The check only runs when the JVM has assertions enabled (-ea); otherwise the call does
        // nothing.
        assert (isTrue);
    }

    public static void assertTrue(boolean isTrue, String shortMessage) {
        assert (isTrue) : shortMessage;
    }

    public static void assertTrue(boolean isTrue, String shortMessage, String longMessage) {
        assert (isTrue) : shortMessage + " " + longMessage;
    }

    public static void notImplemented() {
        throw new NotImplementedException();
    }

    public static void fail(String str) {
        // Like assertTrue, this fails only when assertions are enabled; otherwise it returns
        // normally.
        assert (false) : str;
    }

    public static void fail(String str, String detailedMessage) {
        assert (false) : str + " " + detailedMessage;
    }

    public static void notImplemented2() {
        throw new NotImplementedException();
    }

    public static void notImplemented3() {
        throw new NotImplementedException();
    }

    public static void notImplemented4() {
        throw new NotImplementedException();
    }

    /**
     * Writes the message to log.
     *
     * @param message The tracing message.
     */
    public static void writeLine(Object message) {
        // A null message throws NullPointerException at toString().
        write(message.toString());
    }

    public static void writeLine(String message) {
        write(message);
    }

    public static void writeLineWithPrefix(Object message, String category) {
        // The output is "category: message", for example writeLineWithPrefix("ready", "Init")
        // writes "Init: ready".
        write(StringHelper.format("{0}: {1}", new Object[]{category, message.toString()}));
    }

    public static void writeLineWithPrefix(String message, String category) {
        write(StringHelper.format("{0}: {1}", new Object[]{category, message}));
    }

    public static void writeLineIf(boolean condition, Object message) {
        if (condition) {
            writeLine(message);
        }
    }

    public static void writeLineIf(boolean condition, String message) {
        if (condition) {
            writeLine(message);
        }
    }

    public static void writeLineWithPrefixIf(boolean condition, Object message, String category) {
        if (condition) {
            writeLineWithPrefix(message, category);
        }
    }

    public static void writeLineWithPrefixIf(boolean condition, String message, String category) {
        if (condition) {
            writeLineWithPrefix(message, category);
        }
    }
    //endregion

    //region Lib Methods
    public static String getCallerClassName() {

        // requires class and method in stackframe? Assumptions dangerous!
        StackTraceElement[] stackArray = new Throwable().getStackTrace();
        // Index 0 is this method, so index 1 is the frame of whoever called getCallerClassName.
        StackTraceElement caller = stackArray[1];

        return caller.getClassName();
    }

    /**
     * Writes the text to log.
     *
     * @param text Text to output.
     */
    public static void write(String text) {
        Log.write(text);
    }

    /**
     * Writes and formats the specified message using the given message formatter and message arguments.
     *
     * @param format    The message format.
     * @param arguments The message arguments.
     */
    public static void writeFormatted(String format, Object... arguments) {
        // Formatting is left to Log through the formatter above, so calls with no arguments pass
        // the text through as-is.
        Log.writeFormatted(Debug2.formatter, format, arguments);
    }

    //region Non - static Debug Methods

    /**
     * Writes the message to log.
     */
    public static void writeMessage(String objectName) {
        Debug2.write(objectName);
    }

    /**
     * Writes the general info about specified object to log.
     */
    public static void writeObject(Object value) {
        // Exceptions are written through the exception logging:
        if (value instanceof Throwable) {
            // Throwables go through writeException, which uses the current level and so may write
            // nothing, only the message, or the full exception.
            Debug2.writeException((Throwable) value);
        } else {
            // A null value throws NullPointerException here.
            Debug2.write(value.toString());
        }
    }

    /**
     * Writes the general info about specified name-object pair to log.
     */
    public static void writeNamed(Object value, String objectName) {
        // The name and the value are written as two separate log entries, the name line first.
        Debug2.writeLine(objectName + ": ");
        Debug2.writeObject(value);
    }

    /**
     * Writes the general info about specified name and message to log.
     */
    public static void writeNamedMessage(String message, String objectName) {
        Debug2.writeLine(objectName + ": ");
        Debug2.writeMessage(message);
    }

    /**
     * Writes the general info about specified object to log predicated with given condition.
     */
    public static void writeObjectIf(boolean condition, Object value) {
        if (condition) {
            Debug2.writeObject(value);
        }
    }

    /**
     * Writes the message to log predicated with given condition.
     */
    public static void writeMessageIf(boolean condition, String objectName) {
        if (condition) {
            Debug2.writeMessage(objectName);
        }
    }

    /**
     * Writes the general info about specified name-object pair to log predicated with given condition.
     */
    public static void writeNamedIf(boolean condition, Object value, String objectName) {
        if (condition) {
            Debug2.writeNamed(value, objectName);
        }
    }

    /**
     * Writes the general info about specified name and message to log predicated with given condition.
     */
    public static void writeNamedMessageIf(boolean condition, String message, String objectName) {
        if (condition) {
            Debug2.writeNamedMessage(message, objectName);
        }
    }
    //endregion

    //region Helper methods

    /**
     * Writes an instance of Exception to log: nothing, only its message, or the message with the exception itself.
     *
     * @param exception A class derived from the Exception class to write to log.
     * @param level     How much of the exception is written.
     */
    public static void writeException(Throwable exception, LogLevel level) {

        // None writes nothing. Message writes only exception.toString(). Full also passes the
        // exception to Log.writeException.
        switch (level) {
        case None:
            break;

        case Message:
            Debug2.write(exception.toString());
            break;

        case Full:
            Log.writeException(exception.toString(), exception);
            break;
        }
    }

    /**
     * Writes an instance of Exception to log using the current log level.
     *
     * @param exception A class derived from the Exception class to write to output.
     */
    public static void writeException(Throwable exception) {
        // The level is always Full, because nothing shown here changes it.
        Debug2.writeException(exception, Debug2.level);
    }
    //endregion

    //endregion

    //region Properties

    /**
     * Returns flag enabling or disabling writing of debug messages to log.
     *
     * @return{@code true} to emit tracing messages; otherwise, {@code false}.
     * The default is {@code true}.
     */
    public static boolean isEnabled() {
        // The default is true.
        return enabled;
    }

    /**
     * Sets flag enabling or disabling writing of debug messages to log.
     *
     * @param value Flag value.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Gets the indent level.
     *
     * @return The indent level. The default is zero.
     */
    public static int getIndentLevel() {
        return indentLevel;
    }

    /**
     * Sets the indent level.
     *
     * @param value The indent level in spaces.
     */
    public static void setIndentLevel(int value) {
        indentLevel = value;
    }

    /**
     * Gets the number of spaces in an indent.
     *
     * @return The number of spaces in an indent. The default is zero.
     */
    public static int getIndentSize() {
        return indentSize;
    }

    /**
     * Sets the number of spaces in an indent.
     *
     * @param value The number of spaces in an indent.
     */
    public static void setIndentSize(int value) {
        indentSize = value;
    }

    //endregion

    //region Fields
    private static boolean enabled = true;
    private static int indentLevel = 0;
    private static int indentSize = 0;
    /**
     * This is the level used by writeException(Throwable) and writeObject for throwables.
     */
    private static LogLevel level = LogLevel.Full;
    //endregion
}
