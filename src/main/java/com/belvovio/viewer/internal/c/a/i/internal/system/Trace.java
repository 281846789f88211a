package com.belvovio.viewer.internal.c.a.i.internal.system;

import com.belvovio.viewer.internal.core.api.common.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Static facade that forwards to Debug2. Error, information and warning messages get a level
 * prefix before they are written.
 */
public class Trace
{
    //region Constructors
    private Trace() {}
    //endregion

    //region Methods

    //region Java Debug - specific methods

    /**
     * Checks for a condition with a Java assertion; fails only when assertions are enabled.
     *
     * @param isTrue The condition to check.
     */
    public static void assertTrue(boolean isTrue) {
        // Like Debug2.assertTrue, this fails only when the JVM has assertions enabled.
        Debug2.assertTrue(isTrue);
    }

    public static void assertTrue(boolean isTrue, String shortMessage) {
        Debug2.assertTrue(isTrue, shortMessage);
    }

    public static void assertTrue(boolean isTrue, String shortMessage, String longMessage) {
        Debug2.assertTrue(isTrue, shortMessage, longMessage);
    }

    public static void notImplemented() {
        Debug2.notImplemented();
    }

    public static void fail(String str) {
        Debug2.fail(str);
    }

    public static void fail(String str, String detailedMessage) {
        Debug2.fail(str, detailedMessage);
    }

    public static void notImplemented2() {
        Debug2.notImplemented2();
    }

    public static void notImplemented3() {
        Debug2.notImplemented3();
    }

    public static void notImplemented4() {
        // This one throws directly, while notImplemented5 forwards to Debug2.notImplemented4; both
        // throw NotImplementedException.
        throw new NotImplementedException();
    }
    //endregion

    //region Methods
    /**
     * Emits the specified execution error message to log.
     *
     * @param message Execution error message.
     */
    public static void writeError(String message) {
        // The message goes in as a format argument, so braces in it are not reinterpreted. For
        // example, writeError("disk full") writes "Error: 0 : disk full".
        Debug2.writeMessage(StringHelper.format("Error: 0 : {0}", new Object[]{message}));
    }

    /**
     * Writes and formats the specified execution error message using the given
     * message formatter and message arguments.
     *
     * @param format    Execution error message format.
     * @param arguments Execution error message arguments.
     */
    public static void writeErrorFormatted(String format, Object... arguments) {
        // The caller's format is expanded first, and the result is then inserted as a plain
        // argument. A result containing braces is therefore not formatted a second time.
        Debug2.writeMessage(StringHelper.format("Error: 0 : {0}", new Object[]{StringHelper.format(format, arguments)}));
    }

    /**
     * Emits the specified information message to log.
     *
     * @param message Information message.
     */
    public static void writeInformation(String message) {
        // For example, writeInformation("started") writes "Information: 0 : started".
        Debug2.writeMessage(StringHelper.format("Information: 0 : {0}", new Object[]{message}));
    }

    /**
     * Writes and formats the specified information message using the given
     * message formatter and message arguments.
     *
     * @param format    Information message format.
     * @param arguments Information message arguments.
     */
    public static void writeInformationFormatted(String format, Object... arguments) {
        Debug2.writeMessage(StringHelper.format("Information: 0 : {0}", new Object[]{StringHelper.format(format, arguments)}));
    }

    /**
     * Emits the specified warning message to log.
     *
     * @param message Warning message.
     */
    public static void writeWarning(String message) {
        // For example, writeWarning("low memory") writes "Warning: 0 : low memory".
        Debug2.writeMessage(StringHelper.format("Warning: 0 : {0}", new Object[]{message}));
    }

    /**
     * Writes and formats the specified warning message using the given
     * message formatter and message arguments.
     *
     * @param format    Warning message format.
     * @param arguments Warning message arguments.
     */
    public static void writeWarningFormatted(String format, Object... arguments) {
        Debug2.writeMessage(StringHelper.format("Warning: 0 : {0}", new Object[]{StringHelper.format(format, arguments)}));
    }
    public static void notImplemented5() {
        Debug2.notImplemented4();
    }

    //endregion

    //endregion

    //region Non - static Methods
    /**
     * Writes the message to log.
     *
     * @param message The tracing message.
     */
    public static void writeLine(Object message) {
        // A null message throws NullPointerException in Debug2.writeLine.
        Debug2.writeLine(message);
    }

    public static void writeLine(String message) {
        Debug2.writeLine(message);
    }

    public static void writeLineWithPrefix(Object message, String category) {
        Debug2.writeLineWithPrefix(message, category);
    }

    public static void writeLineWithPrefix(String message, String category) {
        Debug2.writeLineWithPrefix(message, category);
    }

    public static void writeLineIf(boolean condition, Object message) {
        Debug2.writeLineIf(condition, message);
    }

    public static void writeLineIf(boolean condition, String message) {
        Debug2.writeLineIf(condition, message);
    }

    public static void writeLineWithPrefixIf(boolean condition, Object message, String category) {
        Debug2.writeLineWithPrefixIf(condition, message, category);
    }

    public static void writeLineWithPrefixIf(boolean condition, String message, String category) {
        Debug2.writeLineWithPrefixIf(condition, message, category);
    }
    //endregion

    //region Non - static Debug Methods

    /**
     * Writes the message to log.
     */
    public static void writeMessage(String objectName) {
        Debug2.writeMessage(objectName);
    }

    /**
     * Writes the general info about specified object to log.
     */
    public static void writeObject(Object value) {
        // Throwables are written at Debug2's current exception level; other values via toString(),
        // so null throws NullPointerException.
        Debug2.writeObject(value);
    }

    /**
     * Writes the general info about specified name-object pair to log.
     */
    public static void writeNamed(Object value, String objectName) {
        Debug2.writeNamed(value, objectName);
    }

    /**
     * Writes the general info about specified name and message to log.
     */
    public static void writeNamedMessage(String message, String objectName) {
        Debug2.writeNamedMessage(message, objectName);
    }

    /**
     * Writes the general info about specified object to log predicated with given condition.
     */
    public static void writeObjectIf(boolean condition, Object value) {
        Debug2.writeObjectIf(condition, value);
    }

    /**
     * Writes the message to log predicated with given condition.
     */
    public static void writeMessageIf(boolean condition, String objectName) {
        Debug2.writeMessageIf(condition, objectName);
    }

    /**
     * Writes the general info about specified name-object pair to log predicated with given condition.
     */
    public static void writeNamedIf(boolean condition, Object value, String objectName) {
        Debug2.writeNamedIf(condition, value, objectName);
    }

    /**
     * Writes the general info about specified name and message to log predicated with given condition.
     */
    public static void writeNamedMessageIf(boolean condition, String message, String objectName) {
        Debug2.writeNamedMessageIf(condition, message, objectName);
    }
    //endregion

    public static boolean isEnabled()
    {
        // Enabled state and indent settings are shared with Debug2, so changing them here changes
        // them there too.
        return Debug2.isEnabled();
    }
    public static void setEnabled(boolean value)
    {
        Debug2.setEnabled(value);
    }
    public static int getIndentLevel()
    {
        return Debug2.getIndentLevel();
    }
    public static void setIndentLevel(int value)
    {
        Debug2.setIndentLevel(value);
    }
    public static int getIndentSize()
    {
        return Debug2.getIndentSize();
    }
    public static void setIndentSize(int value)
    {
        Debug2.setIndentSize(value);
    }
}
