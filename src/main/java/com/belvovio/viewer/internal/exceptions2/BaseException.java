/*
 * Root of this package's RuntimeException-based types: it wraps a message and cause, exposes the
 * cause as an inner exception, holds an integer error code set by subclasses, and renders a
 * multi-line text of class, message, cause and stack frames.
 */
package com.belvovio.viewer.internal.exceptions2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BaseException extends RuntimeException {

    /**
     * Used only by the no-argument constructor.
     */
    private static final String defaultMessage = "Exception of type System.Exception was thrown.";

    public BaseException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable innerException) {
        super(innerException);
    }

    public BaseException() {
        super(defaultMessage);
    }

    public Throwable getInnerException() {
        return super.getCause();
    }

    /**
     * Built from the runtime class, so each subclass reports its own type.
     */
    public TypeDescriptor getType() {
        return TypeHelper.typeOf(this.getClass());
    }


    /**
     * Package-private and zero until SystemException2 or TimeoutException2 sets it through
     * setErrorCode.
     */
    int _HResult;
    /**
     * Delegates to setHResult, so both setters write the same field.
     */
    protected void setErrorCode(int hr)
    {
        this.setHResult(hr);
    }

    protected int getHResult()
    {
        return _HResult;
    }

    protected void setHResult(int value) {
        _HResult = value;
    }


    @Override
    public String toString() {
        final String NL = SpecialFolders.NEW_LINE;
        String innerExceptionDelimeter = "   --- End of inner exception stack trace ---";

        String base = this.getMessage();
        // Class.toString prefixes "class ", so a message "bad" gives "class <full name>: bad"; a
        // null or empty message leaves only the class text.
        if (base == null || base.length() <= 0)
            base = this.getClass().toString();
        else
            base = this.getClass().toString() + ": " + base;

        // The cause's own text follows on the same line, then a delimiter line marks where it
        // ends.
        if (this.getCause() != null)
            base += " ---> " + this.getCause().toString() + NL + innerExceptionDelimeter;

        // Each stack frame is appended on its own line after the message and cause text.
        if (this.getStackTrace() != null && this.getStackTrace().length > 0) {
            for (StackTraceElement strace : this.getStackTrace()) {
                base += NL + strace.toString();
            }
        }

        return base;
    }
}
