/*
 * Supplies an ErrorHandler; ErrorLoggerProvider returns the same ErrorLogger each time.
 */
package com.belvovio.viewer.internal.c.a.cd.support.diagnostics;

public interface ErrorHandlerProvider {
    ErrorHandler getErrorHandler();
}
