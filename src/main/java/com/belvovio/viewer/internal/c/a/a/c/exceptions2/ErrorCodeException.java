/*
 * Exception that passes an integer error code, and optionally a message, to
 * FormattedMessageException; the no-argument constructor supplies a fixed default code, and
 * getMessage returns the base class text unchanged.
 */
package com.belvovio.viewer.internal.c.a.a.c.exceptions2;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.exceptions.FormattedMessageException;

@ArrayMarker
public class ErrorCodeException extends FormattedMessageException
{
    public ErrorCodeException()
    {
        super(-2147467259);
    }

    public ErrorCodeException(int errorCode)
    {
        super(errorCode);
    }

    public ErrorCodeException(int errorCode, String message)
    {
        super(errorCode, message);
    }

	@Override
	public String getMessage()
	{
		return super.getMessage();
	}
}
