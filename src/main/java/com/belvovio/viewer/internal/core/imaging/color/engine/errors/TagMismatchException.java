/*
 * Subtype of ComparisonException that every tag reader here throws from checkSignature when the
 * signature just read differs from its own.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.errors;

import com.belvovio.viewer.internal.core.imaging.color.exceptions.ComparisonException;

public class TagMismatchException extends ComparisonException
{
	public TagMismatchException()
	{
	}

	public TagMismatchException(String message)
	{
		super(message);
	}
}
