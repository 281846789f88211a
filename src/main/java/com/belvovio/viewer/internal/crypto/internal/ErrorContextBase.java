/*
 * Base for classes that report errors through an ErrorBarElement: reportError wraps an
 * ErrorContext in a PairOperandsB, emits it and always returns false. The context is created on
 * the first report and may be reused only for that same exception object until clearContext drops
 * it.
 */
package com.belvovio.viewer.internal.crypto.internal;

abstract class ErrorContextBase {

    private ErrorContext errorContext;
    ErrorBarElement serializer;

    protected ErrorContextBase(ErrorBarElement serializer) {
        ArchiveUtil.requireNonNull(serializer, "serializer");
        this.serializer = serializer;
    }

    private ErrorContext createContext(String message, Exception exception) {
        if (this.errorContext == null) {
            this.errorContext = new ErrorContext(message, exception);
        }

        // Exceptions are compared by reference. Reporting a different exception before
        // clearContext throws, and a repeat report for the same exception keeps the first message.
        if (this.errorContext.getException() != exception) {
            throw new IllegalStateException("Current error context error is different to requested error.");
        }

        return this.errorContext;
    }

    protected final void clearContext() {
        if (this.errorContext == null) {
            throw new IllegalStateException("Could not clear error context. Error context is already null.");
        }

        this.errorContext = null;
    }

    protected final boolean reportError(String message, Exception exception) {
        ErrorContext context = this.createContext(message, exception);
        this.serializer.emit(new PairOperandsB(context));
        return false;
    }
}
