/*
 * Hands out one ErrorLogger, created with the provider, on every getErrorHandler call.
 */
package com.belvovio.viewer.internal.c.a.cd.support.diagnostics;

public class ErrorLoggerProvider implements ErrorHandlerProvider {
    private ErrorLogger errorHandler = new ErrorLogger();

    @Override
    public final ErrorHandler getErrorHandler() {
        return errorHandler;
    }
}
