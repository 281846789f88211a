/*
 * Exception that carries an integer error code beside its message. Each constructor passes the
 * message, or a fixed default, to the base class and then calls setErrorCode. The code is
 * 0x80004005 unless the caller supplies one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.interop;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.CompileException;

public class ComException extends CompileException
{
	private static final String defaultMessage = "External component has thrown an exception.";

	public ComException()
	{
		super(defaultMessage);
		super.setErrorCode(0x80004005);
	}


	public ComException(String message)
	{
		super(message);
		super.setErrorCode(0x80004005);
	}


	public ComException(String message, Throwable throwable)
	{
		super(message, throwable);
		super.setErrorCode(0x80004005);
	}


	public ComException(String message, int errorCode)
	{
		super(message);
		super.setErrorCode(errorCode);
	}


	/**
	 * Reads the code back through the base class's getHResult.
	 */
	public int getErrorCode()
	{
		return super.getHResult();
	}
}
