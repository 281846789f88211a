/*
 * A runtime exception base that stores an integer error code and builds its own string form. The
 * string has three parts: the class and its message, then the cause's text, then one entry per
 * stack frame. EnvironmentInfo.version goes before the inner-exception marker and before each
 * frame.
 */
package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnvironmentInfo;

public class ExceptionBase extends RuntimeException
{
    /**
     * Written only through setHResult or setErrorCode, which both store into this field.
     */
    int errorCode;

    public ExceptionBase()
    {
        super("Exception of type System.Exception was thrown.");
    }

    public ExceptionBase(String message)
    {
        super(message);
    }

    public ExceptionBase(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ExceptionBase(Throwable cause)
    {
        super(cause);
    }

    public Throwable getInnerException()
    {
        return this.getCause();
    }

    protected void setHResult(int hResult)
    {
        this.setErrorCode(hResult);
    }

    protected void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public String toString()
    {
        String message = this.getMessage();
        String result = "";
        // A null or empty message drops the ": message" part, leaving only the class text.
        if (message != null && message.length() > 0)
        {
            result = this.getClass().toString() + ": " + message;
        }
        else
        {
            result = this.getClass().toString();
        }

        if (this.getCause() != null)
        {
            // The cause is added only when one was given, so getInnerException and this part
            // agree.
            result = result + " ---> " + this.getCause().toString() + EnvironmentInfo.version + "   --- End of inner exception stack trace ---";
        }

        // Each frame is appended in stack order, so a deep stack gives a long string.
        if (this.getStackTrace() != null && this.getStackTrace().length > 0)
        {
            for (StackTraceElement stack_line : this.getStackTrace())
            {
                result = result + EnvironmentInfo.version + stack_line.toString();
            }
        }

        return result;
    }
}
