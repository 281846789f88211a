/*
 * Unchecked base exception carrying an optional message, an optional cause exposed as the inner
 * exception, and an integer result code set through setErrorCode or setHResult. Its toString joins
 * the class name, the message, the cause and each stack frame into one string, with
 * PlatformInfo.version placed before the cause's end marker and before each frame.
 */
package com.belvovio.viewer.internal.c.a.n.system.exceptions;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.PlatformInfo;

public class Exception extends java.lang.RuntimeException {
    /**
     * Result code, written only by setHResult; no method of this class reads it.
     */
    int hResult;

    public Exception() {
        super("Exception of type System.Exception was thrown.");
    }

    public Exception(String message) {
        super(message);
    }

    public Exception(String message, Throwable inner) {
        super(message, inner);
    }

    public Throwable getInnerException() {
        return this.getCause();
    }

    protected void setErrorCode(int hr) {
        setHResult(hr);
    }

    protected void setHResult(int _HResult) {
        hResult = _HResult;
    }

    @Override
    public String toString() {
        String message = this.getMessage();
        // An empty message is treated like null, so the text starts with the class name alone, in
        // the "class ..." form that Class.toString gives.
        String result = message != null && message.length() > 0
                ? this.getClass().toString() + ": " + message
                : this.getClass().toString();
        if (this.getCause() != null) {
            // The cause is rendered through its own toString, so a nested Exception brings its own
            // message and frames.
            result += " ---> " + this.getCause().toString() + PlatformInfo.version + "   --- End of inner exception stack trace ---";
        }

        StackTraceElement[] elements = this.getStackTrace();
        if (elements != null && elements.length > 0) {
            for (StackTraceElement element : elements) {
                result += PlatformInfo.version + element.toString();
            }
        }

        return result;
    }
}
