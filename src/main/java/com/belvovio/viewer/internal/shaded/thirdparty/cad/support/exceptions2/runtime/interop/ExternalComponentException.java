/*
 * Exception for failures reported by an external component; each of the three constructors passes
 * its message, and its cause when given, to SystemException2 and then sets the same fixed error
 * code.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.runtime.interop;

import com.belvovio.viewer.internal.exceptions2.SystemException2;

public class ExternalComponentException extends SystemException2
{
    public ExternalComponentException()
    {
        super("External component has thrown an exception.");
        super.setErrorCode(-2147467259);
    }

    public ExternalComponentException(String message)
    {
        super(message);
        super.setErrorCode(-2147467259);
    }

    public ExternalComponentException(String message, Throwable throwable)
    {
        super(message, throwable);
        super.setErrorCode(-2147467259);
    }
}
