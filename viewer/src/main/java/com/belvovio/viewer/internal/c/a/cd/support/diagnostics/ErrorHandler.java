/*
 * Three ways to report an error: a message, a message with an exception, or an exception alone.
 */
package com.belvovio.viewer.internal.c.a.cd.support.diagnostics;

public interface ErrorHandler {
    void logError(String message);

    void logError(String message, RuntimeException exception);

    void logError(RuntimeException exception);
}
