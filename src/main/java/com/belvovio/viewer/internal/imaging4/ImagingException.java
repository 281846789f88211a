package com.belvovio.viewer.internal.imaging4;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

/// <summary>
/// Thrown when an error is encountered during an imaging operation.
/// </summary>
@ArrayMarker
public class ImagingException extends InvalidOperationException2
{
	///
	/// <summary>Creates a new instance of the ImagingException
	///	class.
	///</summary>
	public ImagingException()
	{
		// Creates the exception without a message.
		super();
	}

	///
	/// <summary>Creates a new instance of the ImagingException
	///	class.
	///</summary>
	///
	/// <param name="message">A message describing the exception.</param>
	public ImagingException(String message)
	{
		// The message is passed unchanged to InvalidOperationException2.
		super(message);
	}
}
