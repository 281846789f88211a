/*
 * Receives warning and error messages from the blob code as plain strings.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

public interface ErrorHandler {
    void logWarning(String message);

    void logError(String message);
}
