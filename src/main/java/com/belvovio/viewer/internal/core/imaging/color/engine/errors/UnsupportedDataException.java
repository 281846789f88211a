/*
 * Subtype of ComparisonException that can only be built with a message, which it forwards to the
 * parent.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.errors;

import com.belvovio.viewer.internal.core.imaging.color.exceptions.ComparisonException;

public class UnsupportedDataException extends ComparisonException
{
	public UnsupportedDataException(String message)
	{
		super(message);
	}
}
