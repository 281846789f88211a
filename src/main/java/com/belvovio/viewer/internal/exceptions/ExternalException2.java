/*
 * Signals a failure in an external component, and both constructors set the fixed error code
 * 0x80004005 through setHResult.
 */
package com.belvovio.viewer.internal.exceptions;

public class ExternalException2 extends SystemException2
{
    public ExternalException2()
    {
        super("External component has thrown an exception.");
        this.setHResult(0x80004005);
    }

    public ExternalException2(String message)
    {
        super(message);
        this.setHResult(0x80004005);
    }
}
