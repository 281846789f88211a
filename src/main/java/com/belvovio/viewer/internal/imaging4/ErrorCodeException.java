package com.belvovio.viewer.internal.imaging4;

import com.belvovio.viewer.internal.auth.Diagnostics;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

@ArrayMarker
public class ErrorCodeException extends InvalidOperationException2
{
	/**
	 * Null unless the four-argument constructor is used.
	 */
	private Diagnostics diagnostics;
	
	/**
	 * The error code.
	 */
	private int errorCode5 = 16;

	///
	/// <summary>Creates a new instance of the ErrorCodeException
	///	class.
	///</summary>
	public ErrorCodeException()
	{
		super();
	}

	public ErrorCodeException(String message)
	{
		super(message);
	}

	///
	/// <summary>Creates a new instance of the ErrorCodeException
	///	class.
	///</summary>
	///
	/// <param name="message">A message describing the exception.</param>
	/// <param name="errorCode">The error code.</param>
	public ErrorCodeException(String message, int errorCode)
	{
		// The code replaces the default of 16.
		super(message);
		this.errorCode5 = errorCode;
	}

	///
	/// <summary>Creates a new instance of the ErrorCodeException
	///	class.
	///</summary>
	///
	/// <param name="message">A message describing the exception.</param>
	/// <param name="innerException">An inner exception.</param>
	/// <param name="errorCode">The error code.</param>
	public ErrorCodeException(String message, RuntimeException innerException, int errorCode)
	{
		// Unlike the four-argument form, this one takes a RuntimeException as the inner exception.
		super(message, innerException);
		this.errorCode5 = errorCode;
	}

	/**
	 * This is the only constructor that records diagnostics.
	 */
	public ErrorCodeException(String Value, ExceptionBase InnerException, int errorCode, Diagnostics diagnostics)
	{
		super(Value, InnerException);
		this.errorCode5 = errorCode;
		this.diagnostics = diagnostics;
	}

	public int getErrorCode()
	{
		return this.errorCode5;
	}
}
