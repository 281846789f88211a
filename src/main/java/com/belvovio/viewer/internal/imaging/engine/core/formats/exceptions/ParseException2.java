/*
 * A BaseException carrying a message and, optionally, a cause given as another BaseException or
 * any Throwable, each passed straight to BaseException.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions;

import com.belvovio.viewer.internal.imaging.engine.core.system.exceptions.BaseException;

public class ParseException2 extends BaseException
{

	public ParseException2(String message, BaseException inner) 
	{
		super(message, inner);
	}

	public ParseException2(String message)
	{
		super(message);
	}

    public ParseException2(String message, Throwable cause) {
        super(message, cause);
    }
}
